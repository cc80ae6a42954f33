// Stand-in for Minecraft's RaycastContext (class_3959): a ray from start to end and what it stops at.
package net.minecraft;

public class class_3959 {
	private final class_243 start;
	private final class_243 end;
	private final class_3960 shape;
	private final class_242 fluid;

	public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
		this.start = start;
		this.end = end;
		this.shape = shape;
		this.fluid = fluid;
	}

	public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_3726 context) {
		this.start = start;
		this.end = end;
		this.shape = shape;
		this.fluid = fluid;
	}

	public class_243 method_17750() {
		return start;
	}

	public class_243 method_17747() {
		return end;
	}

	/** Whether the ray stops in a cell holding this block and fluid. */
	boolean hits(class_2680 state, class_3610 fluidState) {
		boolean block = !state.method_26215() && fluidState.method_15769();
		return block || fluid != class_242.field_1348 && !fluidState.method_15769();
	}

	public enum class_3960 {
		field_17558,
		field_17559,
		field_23142,
		field_36338
	}

	public enum class_242 {
		field_1348,
		field_1345,
		field_1347,
		field_36338
	}
}

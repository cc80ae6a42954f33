// Stand-in for Minecraft's FallingBlockEntity (class_1540): falls by its velocity and gravity and
// sets its block where it lands.
package net.minecraft;

public class class_1540 extends class_1297 {
	private final class_2680 state;
	public boolean field_7193 = true;

	public class_1540(class_1299<? extends class_1540> type, class_1937 world) {
		super(type, world);
		this.state = class_2246.field_10124.method_9564();
	}

	public class_1540(class_1937 world, double x, double y, double z, class_2680 state) {
		super(class_1299.field_6089, world);
		this.state = state;
		method_5814(x, y, z);
	}

	public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
		class_1540 e = new class_1540(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, state);
		// Leaves air, whereas Minecraft leaves the block's fluid, such as water for a waterlogged
		// block.
		world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
		world.method_8649(e);
		return e;
	}

	public class_2680 method_6962() {
		return state;
	}

	@Override
	public void method_5773() {
		class_243 v = method_18798();
		method_18800(v.field_1352 * 0.98, v.field_1351 - 0.04, v.field_1350 * 0.98);
		method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
		class_2338 below = method_24515().method_10074();
		if (!method_37908().method_8320(below).method_26215() || method_23318() < class_1937.BOTTOM) {
			method_37908().method_8652(below.method_10084(), state, 3);
			method_31472();
		}
	}
}

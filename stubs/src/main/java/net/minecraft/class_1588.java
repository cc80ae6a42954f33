// Stand-in for Minecraft's HostileEntity (class_1588): a monster; the hostile sound category, not in
// peaceful, and it gives experience.
package net.minecraft;

public abstract class class_1588 extends class_1314 implements class_1569 {
	protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
		super(type, world);
		this.field_6194 = 5;
	}

	public static class_5132.class_5133 method_26918() {
		return class_1308.method_26828().method_26867(class_5134.field_23721);
	}

	@Override
	public class_3419 method_5634() {
		return class_3419.field_15251;
	}

	@Override
	protected boolean method_23734() {
		return true;
	}

	@Override
	public int method_6110() {
		return field_6194;
	}
}

// Stand-in for Minecraft's ThrownEntity (class_1682): a thrown thing; each tick it flies by its
// velocity, hits what is in the way, slows and falls.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
	protected class_1682(class_1299<? extends class_1682> type, class_1937 world) {
		super(type, world);
	}

	protected class_1682(class_1299<? extends class_1682> type, double x, double y, double z, class_1937 world) {
		this(type, world);
		method_5814(x, y, z);
	}

	protected class_1682(class_1299<? extends class_1682> type, class_1309 owner, class_1937 world) {
		this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world);
		method_7432(owner);
	}

	@Override
	protected double method_7490() {
		return 0.03;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		class_243 v = method_18798();
		if (method_37908() != null && !method_37908().field_9236) {
			class_239 hit = hitAlong(v);
			if (hit != null && hit.method_17783() != class_239.class_240.field_1333) {
				method_7488(hit);
				if (method_31481()) {
					return;
				}
			}
		}
		method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
		faceVelocity();
		// Minecraft also spawns bubble particles while the thrown thing is in water; this stub
		// only applies the slower 0.8 drag.
		double drag = method_5799() ? 0.8 : 0.99;
		method_18800(v.field_1352 * drag, v.field_1351 * drag - (method_5740() ? 0 : method_7490()), v.field_1350 * drag);
	}
}

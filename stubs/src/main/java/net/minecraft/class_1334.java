// Stand-in for Minecraft's JumpControl (class_1334): a jump asked for; the mob jumps on its next tick
// if it stands on the ground.
package net.minecraft;

public class class_1334 {
	private final class_1308 entity;
	private boolean active;

	public class_1334(class_1308 entity) {
		this.entity = entity;
	}

	public void method_6233() {
		active = true;
	}

	public void method_6234() {
		if (active && entity.method_24828()) {
			class_243 v = entity.method_18798();
			entity.method_18800(v.field_1352, entity.method_45325(class_5134.field_23728), v.field_1350);
			entity.method_24830(false);
		}
		active = false;
	}
}

// Stand-in for Minecraft's SwimGoal (class_1347): a mob in water jumps to keep afloat.
package net.minecraft;

import java.util.EnumSet;

public class class_1347 extends class_1352 {
	private final class_1308 mob;

	public class_1347(class_1308 mob) {
		this.mob = mob;
		method_6265(EnumSet.of(class_4134.field_18407));
	}

	@Override
	public boolean method_6264() {
		return mob.method_5799();
	}

	@Override
	public void method_6268() {
		if (mob.method_59922().method_43057() < 0.8F) {
			mob.method_5993().method_6233();
			class_243 v = mob.method_18798();
			mob.method_18800(v.field_1352, Math.max(v.field_1351, 0.04), v.field_1350);
		}
	}
}

// Stand-in for Minecraft's GoToWalkTargetGoal (class_1370): a mob away from its home walks back.
package net.minecraft;

import java.util.EnumSet;

public class class_1370 extends class_1352 {
	private final class_1314 mob;
	private final double speed;

	public class_1370(class_1314 mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		return mob.method_18410() && !mob.method_18407(mob.method_24515());
	}

	@Override
	public boolean method_6266() {
		return !mob.method_5942().method_6357();
	}

	@Override
	public void method_6269() {
		class_2338 home = mob.method_18412();
		// Walks straight to the center of home, whereas Minecraft picks a random spot on the way
		// toward it.
		mob.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, speed);
	}
}

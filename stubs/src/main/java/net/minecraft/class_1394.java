// Stand-in for Minecraft's WanderAroundFarGoal (class_1394): now and then the mob walks to a random
// spot up to ten blocks away (within its home range, if it has one).
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
	private final class_1314 mob;
	private final double speed;
	/**
	 * Stored but never read, whereas Minecraft's goal uses it to choose how the wander spot is
	 * picked.
	 */
	private final float probability;
	private final int chance;

	public class_1394(class_1314 mob, double speed, float probability) {
		this.mob = mob;
		this.speed = speed;
		this.probability = probability;
		this.chance = 120;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	public class_1394(class_1314 mob, double speed) {
		this(mob, speed, 0.001F);
	}

	@Override
	public boolean method_6264() {
		return !mob.method_5782() && mob.method_59922().method_43048(chance) == 0;
	}

	@Override
	public boolean method_6266() {
		return !mob.method_5942().method_6357() && !mob.method_5782();
	}

	@Override
	public void method_6269() {
		class_5819 r = mob.method_59922();
		double cx = mob.method_23317();
		double cz = mob.method_23321();
		double range = 10.0;
		if (mob.method_18410()) {
			class_2338 home = mob.method_18412();
			cx = home.method_10263() + 0.5;
			cz = home.method_10260() + 0.5;
			range = Math.min(range, Math.max(1.0, mob.method_18413()));
		}
		double x = cx + (r.method_43058() * 2 - 1) * range;
		double z = cz + (r.method_43058() * 2 - 1) * range;
		mob.method_5942().method_6337(x, mob.method_23318(), z, speed);
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
	}
}

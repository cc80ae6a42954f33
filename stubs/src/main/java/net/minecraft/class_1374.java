// Stand-in for Minecraft's EscapeDangerGoal (class_1374): a mob just hurt runs a few blocks away
// from what hurt it.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Function;

public class class_1374 extends class_1352 {
	private final class_1314 mob;
	private final double speed;

	public class_1374(class_1314 mob, double speed) {
		this(mob, speed, (class_6862<class_8110>) null);
	}

	public class_1374(class_1314 mob, double speed, class_6862<class_8110> dangerType) {
		this(mob, speed, m -> dangerType);
	}

	/**
	 * dangerTypes is ignored here, so only an attacker starts the goal. In Minecraft, a burning
	 * mob also panics.
	 */
	public class_1374(class_1314 mob, double speed, Function<class_1314, class_6862<class_8110>> dangerTypes) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		class_1309 by = mob.method_6065();
		return by != null && mob.field_6012 - mob.method_6117() < 40;
	}

	@Override
	public boolean method_6266() {
		return !mob.method_5942().method_6357();
	}

	@Override
	public void method_6269() {
		class_1309 by = mob.method_6065();
		double dx = mob.method_23317() - (by != null ? by.method_23317() : mob.method_23317() + mob.method_59922().method_43059());
		double dz = mob.method_23321() - (by != null ? by.method_23321() : mob.method_23321() + mob.method_59922().method_43059());
		double d = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-3);
		mob.method_5942().method_6337(mob.method_23317() + dx / d * 6, mob.method_23318(),
				mob.method_23321() + dz / d * 6, speed);
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
	}
}

// Stand-in for Minecraft's LookAtEntityGoal (class_1361): now and then the mob looks at the nearest
// entity of a kind within range, for a few seconds.
package net.minecraft;

import java.util.EnumSet;

public class class_1361 extends class_1352 {
	private final class_1308 mob;
	private final Class<? extends class_1309> targetType;
	private final float range;
	private final float chance;
	private final boolean lookForward;
	private class_1297 target;
	private int lookTime;

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range, float chance, boolean lookForward) {
		this.mob = mob;
		this.targetType = targetType;
		this.range = range;
		this.chance = chance;
		this.lookForward = lookForward;
		method_6265(EnumSet.of(class_4134.field_18406));
	}

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range, float chance) {
		this(mob, targetType, range, chance, false);
	}

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
		this(mob, targetType, range, 0.02F);
	}

	@Override
	public boolean method_6264() {
		if (mob.method_59922().method_43057() >= chance) {
			return false;
		}
		if (mob.method_5968() != null) {
			target = mob.method_5968();
			return true;
		}
		target = null;
		double best = range * range;
		for (class_1309 e : mob.method_37908().method_18467(targetType, mob.method_5829().method_1009(range, 3.0, range))) {
			double d = mob.method_5858(e);
			if (e != mob && d <= best) {
				best = d;
				target = e;
			}
		}
		return target != null;
	}

	@Override
	public boolean method_6266() {
		return target != null && target.method_5805() && mob.method_5858(target) <= range * range && lookTime > 0;
	}

	@Override
	public void method_6269() {
		// Minecraft passes this count through getTickCount, halving it for a goal not run every
		// tick; this stub keeps the raw 40 to 79.
		lookTime = 40 + mob.method_59922().method_43048(40);
	}

	@Override
	public void method_6270() {
		target = null;
	}

	@Override
	public void method_6268() {
		if (target != null && target.method_5805()) {
			double y = lookForward ? mob.method_23320() : target.method_23320();
			mob.method_5988().method_20248(target.method_23317(), y, target.method_23321());
			lookTime--;
		}
	}
}

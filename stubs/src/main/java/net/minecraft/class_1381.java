// Stand-in for Minecraft's ProjectileAttackGoal (class_1381): the mob walks toward its target until
// it is in range and seen, then shoots at it every so many ticks.
package net.minecraft;

import java.util.EnumSet;

public class class_1381 extends class_1352 {
	private final class_1308 mob;
	private final class_1603 owner;
	private final double speed;
	private final int minInterval;
	private final int maxInterval;
	private final float maxShootRange;
	private class_1309 target;
	private int updateCountdown = -1;
	private int seenTargetTicks;

	public class_1381(class_1603 mob, double speed, int minInterval, int maxInterval, float maxShootRange) {
		if (!(mob instanceof class_1309)) {
			throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
		}
		this.owner = mob;
		this.mob = (class_1308) mob;
		this.speed = speed;
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		this.maxShootRange = maxShootRange;
		method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
	}

	public class_1381(class_1603 mob, double speed, int interval, float maxShootRange) {
		this(mob, speed, interval, interval, maxShootRange);
	}

	@Override
	public boolean method_6264() {
		class_1309 t = mob.method_5968();
		if (t != null && t.method_5805()) {
			target = t;
			return true;
		}
		return false;
	}

	@Override
	public boolean method_6266() {
		return method_6264() || target.method_5805() && !mob.method_5942().method_6357();
	}

	@Override
	public void method_6270() {
		target = null;
		seenTargetTicks = 0;
		updateCountdown = -1;
		mob.method_5942().method_6340();
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		double d = mob.method_5649(target.method_23317(), target.method_23318(), target.method_23321());
		boolean seen = mob.method_6057(target);
		seenTargetTicks = seen ? seenTargetTicks + 1 : 0;
		double range = maxShootRange * maxShootRange;
		if (d <= range && seenTargetTicks >= 5) {
			mob.method_5942().method_6340();
		} else {
			mob.method_5942().method_6335(target, speed);
		}
		mob.method_5988().method_6226(target, 30.0F, 30.0F);
		if (--updateCountdown == 0) {
			if (!seen) {
				return;
			}
			float f = (float) Math.sqrt(d) / maxShootRange;
			float pull = Math.max(0.1F, Math.min(1.0F, f));
			owner.method_7105(target, pull);
			updateCountdown = (int) Math.floor(f * (maxInterval - minInterval) + minInterval);
		} else if (updateCountdown < 0) {
			updateCountdown = (int) Math.floor(Math.sqrt(d) / maxShootRange * (maxInterval - minInterval) + minInterval);
		}
	}
}

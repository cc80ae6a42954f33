// Stand-in for Minecraft's MeleeAttackGoal (class_1366): chases the target and hits it when in reach,
// once every 20 ticks.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
	private final class_1314 mob;
	private final double speed;
	private int cooldown;

	/**
	 * pauseWhenMobIdle is ignored, so the goal always checks the home range. In Minecraft, when it
	 * is false the goal instead keeps going for as long as the path is not finished.
	 */
	public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		class_1309 target = mob.method_5968();
		return target != null && target.method_5805() && mob.method_18395(target);
	}

	@Override
	public boolean method_6266() {
		class_1309 target = mob.method_5968();
		return target != null && target.method_5805() && mob.method_18395(target)
				&& mob.method_18407(target.method_24515());
	}

	@Override
	public void method_6269() {
		mob.method_5942().method_6335(mob.method_5968(), speed);
		cooldown = 0;
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		class_1309 target = mob.method_5968();
		if (target == null) {
			return;
		}
		mob.method_5988().method_6226(target, 30.0F, 30.0F);
		mob.method_5942().method_6335(target, speed);
		cooldown = Math.max(cooldown - 1, 0);
		if (cooldown <= 0 && method_28347(target)) {
			cooldown = 20;
			mob.method_6104(class_1268.field_5808);
			mob.method_6121(target);
		}
	}

	/** Whether the target is within arm's reach. */
	protected boolean method_28347(class_1309 target) {
		double reach = mob.method_17681() * 2.0;
		return mob.method_5858(target) <= reach * reach + target.method_17681();
	}
}

// Stand-in for Minecraft's TemptGoal (class_1391): the mob follows the nearest player holding food it
// likes, stopping close to them.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1391 extends class_1352 {
	private final class_1314 mob;
	private final double speed;
	private final Predicate<class_1799> foodPredicate;
	private class_1657 closestPlayer;
	private int cooldown;

	/**
	 * canBeScared is ignored, whereas in Minecraft such a mob stops being tempted when a nearby
	 * player moves or turns sharply.
	 */
	public class_1391(class_1314 mob, double speed, Predicate<class_1799> foodPredicate, boolean canBeScared) {
		this.mob = mob;
		this.speed = speed;
		this.foodPredicate = foodPredicate;
		method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		if (cooldown > 0) {
			cooldown--;
			return false;
		}
		closestPlayer = null;
		double best = 10.0 * 10.0;
		for (class_1657 p : mob.method_37908().method_18456()) {
			double d = mob.method_5858(p);
			if (d <= best && !p.method_7325() && (foodPredicate.test(p.method_6047()) || foodPredicate.test(p.method_6079()))) {
				best = d;
				closestPlayer = p;
			}
		}
		return closestPlayer != null;
	}

	@Override
	public boolean method_6266() {
		return method_6264();
	}

	@Override
	public void method_6270() {
		closestPlayer = null;
		mob.method_5942().method_6340();
		cooldown = 100;
	}

	@Override
	public void method_6268() {
		if (closestPlayer == null) {
			return;
		}
		mob.method_5988().method_6226(closestPlayer, 30.0F, 30.0F);
		if (mob.method_5858(closestPlayer) < 6.25) {
			mob.method_5942().method_6340();
		} else {
			mob.method_5942().method_6335(closestPlayer, speed);
		}
	}
}

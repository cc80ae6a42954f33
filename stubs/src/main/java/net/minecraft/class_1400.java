// Stand-in for Minecraft's ActiveTargetGoal (class_1400): the mob targets the nearest living entity
// of a kind within its follow range that passes the predicate (and that it sees, if asked).
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1352 {
	private final class_1308 mob;
	private final Class<T> targetClass;
	private final int reciprocalChance;
	private final boolean checkVisibility;
	private final Predicate<class_1309> predicate;
	private class_1309 targetEntity;

	/**
	 * checkCanNavigate is ignored, whereas Minecraft then skips targets the mob can find no path
	 * to.
	 */
	public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate,
			Predicate<class_1309> targetPredicate) {
		this.mob = mob;
		this.targetClass = targetClass;
		this.reciprocalChance = reciprocalChance;
		this.checkVisibility = checkVisibility;
		this.predicate = targetPredicate;
		method_6265(EnumSet.of(class_4134.field_18408));
	}

	public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, Predicate<class_1309> targetPredicate) {
		this(mob, targetClass, 10, checkVisibility, false, targetPredicate);
	}

	public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, boolean checkCanNavigate) {
		this(mob, targetClass, 10, checkVisibility, checkCanNavigate, null);
	}

	public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
		this(mob, targetClass, checkVisibility, false);
	}

	@Override
	public boolean method_6264() {
		if (reciprocalChance > 0 && mob.method_59922().method_43048(reciprocalChance) != 0) {
			return false;
		}
		method_18415();
		return targetEntity != null;
	}

	/** Finds the nearest suitable target. */
	protected void method_18415() {
		targetEntity = null;
		double range = mob.method_45325(class_5134.field_23717);
		double best = range * range;
		for (T e : mob.method_37908().method_18467(targetClass, mob.method_5829().method_1009(range, 4.0, range))) {
			double d = mob.method_5858(e);
			if (e != mob && d <= best && suits(e)) {
				best = d;
				targetEntity = e;
			}
		}
	}

	private boolean suits(class_1309 e) {
		return e.method_5805() && mob.method_18395(e) && (predicate == null || predicate.test(e))
				&& (!checkVisibility || mob.method_6057(e));
	}

	@Override
	public void method_6269() {
		mob.method_5980(targetEntity);
	}

	/**
	 * Unlike Minecraft, a target is kept however long it stays unseen, even with checkVisibility
	 * set.
	 */
	@Override
	public boolean method_6266() {
		class_1309 t = mob.method_5968();
		double range = mob.method_45325(class_5134.field_23717);
		return t != null && t.method_5805() && mob.method_18395(t) && mob.method_5858(t) <= range * range;
	}

	@Override
	public void method_6270() {
		mob.method_5980(null);
		targetEntity = null;
	}
}

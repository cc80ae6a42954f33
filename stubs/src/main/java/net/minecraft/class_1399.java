// Stand-in for Minecraft's RevengeGoal (class_1399): the mob targets whoever last hurt it (not those
// of the excluded kinds); with group revenge, mobs of its kind nearby join in.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1352 {
	private final class_1314 mob;
	private final Class<?>[] noRevengeTypes;
	private boolean groupRevenge;
	private Class<?>[] noHelpTypes = new Class<?>[0];
	private int lastAttackedTime;

	public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
		this.mob = mob;
		this.noRevengeTypes = noRevengeTypes;
		method_6265(EnumSet.of(class_4134.field_18408));
	}

	public class_1399 method_6318(Class<?>... noHelpTypes) {
		this.groupRevenge = true;
		this.noHelpTypes = noHelpTypes;
		return this;
	}

	@Override
	public boolean method_6264() {
		class_1309 by = mob.method_6065();
		if (by == null || mob.method_6117() == lastAttackedTime || !mob.method_18395(by)) {
			return false;
		}
		for (Class<?> c : noRevengeTypes) {
			if (c.isInstance(by)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike Minecraft's targeting goals, this does not drop a target that stays out of sight for
	 * a while.
	 */
	@Override
	public boolean method_6266() {
		class_1309 t = mob.method_5968();
		double range = mob.method_45325(class_5134.field_23717);
		return t != null && t.method_5805() && mob.method_18395(t) && mob.method_5858(t) <= range * range;
	}

	@Override
	public void method_6269() {
		class_1309 by = mob.method_6065();
		mob.method_5980(by);
		lastAttackedTime = mob.method_6117();
		if (groupRevenge) {
			double range = mob.method_45325(class_5134.field_23717);
			for (class_1314 other : mob.method_37908().method_18467(mob.getClass(), mob.method_5829().method_1009(range, 10.0, range))) {
				if (other == mob || other.method_5968() != null) {
					continue;
				}
				boolean excluded = false;
				for (Class<?> c : noHelpTypes) {
					excluded |= other.getClass() == c;
				}
				if (!excluded) {
					other.method_5980(by);
				}
			}
		}
	}

	@Override
	public void method_6270() {
		mob.method_5980(null);
	}
}

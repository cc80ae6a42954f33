// Stand-in for Minecraft's PatrolEntity (class_3732): a raider that may walk toward a patrol target.
package net.minecraft;

public abstract class class_3732 extends class_1588 {
	private class_2338 patrolTarget;

	protected class_3732(class_1299<? extends class_3732> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_16220() {
		return patrolTarget != null;
	}

	public class_2338 method_16215() {
		return patrolTarget;
	}

	public void method_16216(class_2338 target) {
		patrolTarget = target;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// Minecraft also saves the PatrolLeader and Patrolling flags; this stub saves only the
		// target.
		if (patrolTarget != null) {
			nbt.method_10539("patrol_target", new int[] {patrolTarget.method_10263(), patrolTarget.method_10264(), patrolTarget.method_10260()});
		}
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		int[] target = nbt.method_10561("patrol_target");
		patrolTarget = target.length == 3 ? new class_2338(target[0], target[1], target[2]) : null;
	}

}

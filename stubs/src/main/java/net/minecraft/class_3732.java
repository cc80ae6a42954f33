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

}

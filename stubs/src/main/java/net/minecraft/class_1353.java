// Stand-in for Minecraft's FollowParentGoal (class_1353): a baby animal follows the nearest grown one
// of its kind.
package net.minecraft;

public class class_1353 extends class_1352 {
	private final class_1429 animal;
	private final double speed;
	private class_1429 parent;
	private int delay;

	public class_1353(class_1429 animal, double speed) {
		this.animal = animal;
		this.speed = speed;
	}

	@Override
	public boolean method_6264() {
		if (!animal.method_6109()) {
			return false;
		}
		parent = null;
		double best = 9.0;
		for (class_1429 other : animal.method_37908().method_18467(animal.getClass(), animal.method_5829().method_1009(8.0, 4.0, 8.0))) {
			double d = animal.method_5858(other);
			// Picks the farthest grown animal of its kind at least three blocks away (squared
			// distance 9 or more), whereas Minecraft picks the nearest one and gives up if that
			// one is closer than three blocks.
			if (!other.method_6109() && d >= best) {
				best = d;
				parent = other;
			}
		}
		return parent != null;
	}

	@Override
	public boolean method_6266() {
		if (!animal.method_6109() || parent == null || !parent.method_5805()) {
			return false;
		}
		double d = animal.method_5858(parent);
		return d >= 9.0 && d <= 256.0;
	}

	@Override
	public void method_6269() {
		delay = 0;
	}

	@Override
	public void method_6270() {
		parent = null;
	}

	@Override
	public void method_6268() {
		if (--delay <= 0) {
			delay = 10;
			animal.method_5942().method_6335(parent, speed);
		}
	}
}

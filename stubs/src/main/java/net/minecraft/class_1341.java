// Stand-in for Minecraft's AnimalMateGoal (class_1341): an animal in love walks to a mate in love
// nearby; after three seconds together they breed.
package net.minecraft;

import java.util.EnumSet;

public class class_1341 extends class_1352 {
	private final class_1429 animal;
	private final Class<? extends class_1429> entityClass;
	private final double speed;
	private class_1429 mate;
	private int timer;

	public class_1341(class_1429 animal, double speed) {
		this(animal, speed, animal.getClass());
	}

	public class_1341(class_1429 animal, double speed, Class<? extends class_1429> entityClass) {
		this.animal = animal;
		this.speed = speed;
		this.entityClass = entityClass;
		method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		if (!animal.method_6479()) {
			return false;
		}
		mate = null;
		double best = Double.MAX_VALUE;
		for (class_1429 other : animal.method_37908().method_18467(entityClass, animal.method_5829().method_1009(8.0, 8.0, 8.0))) {
			double d = animal.method_5858(other);
			if (animal.method_6474(other) && d < best) {
				best = d;
				mate = other;
			}
		}
		return mate != null;
	}

	@Override
	public boolean method_6266() {
		return mate != null && mate.method_5805() && mate.method_6479() && timer < 60;
	}

	@Override
	public void method_6269() {
		timer = 0;
	}

	@Override
	public void method_6270() {
		mate = null;
		timer = 0;
	}

	@Override
	public void method_6268() {
		animal.method_5988().method_6226(mate, 10.0F, 40.0F);
		animal.method_5942().method_6335(mate, speed);
		timer++;
		// Minecraft checks getTickCount(60), which is 30 for a goal not run every tick; here
		// breeding waits for 60 ticks of its own.
		if (timer >= 60 && animal.method_5858(mate) < 9.0 && animal.method_37908() instanceof class_3218 world) {
			animal.method_24650(world, mate);
		}
	}
}

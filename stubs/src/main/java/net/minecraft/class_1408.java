// Stand-in for Minecraft's EntityNavigation (class_1408): a target place or entity and a speed; each
// tick the mob is sent a straight step toward it (no path finding) until it is there.
package net.minecraft;

public abstract class class_1408 {
	private final class_1308 entity;
	private final class_1937 world;
	private double tx;
	private double ty;
	private double tz;
	private class_1297 following;
	private double speed;
	private boolean active;

	protected class_1408(class_1308 entity, class_1937 world) {
		this.entity = entity;
		this.world = world;
	}

	/**
	 * Returns true every time, as method_6335 does, whereas Minecraft's navigation returns false
	 * when it finds no path.
	 */
	public boolean method_6337(double x, double y, double z, double speed) {
		following = null;
		tx = x;
		ty = y;
		tz = z;
		this.speed = speed;
		active = true;
		return true;
	}

	public boolean method_6335(class_1297 entity, double speed) {
		following = entity;
		this.speed = speed;
		active = true;
		return true;
	}

	public void method_6340() {
		active = false;
		following = null;
	}

	public boolean method_6357() {
		return !active;
	}

	public class_2338 method_6355() {
		return active ? new class_2338((int) Math.floor(tx), (int) Math.floor(ty), (int) Math.floor(tz)) : null;
	}

	public void method_6360() {
		if (!active) {
			return;
		}
		if (following != null) {
			if (following.method_31481()) {
				method_6340();
				return;
			}
			tx = following.method_23317();
			ty = following.method_23318();
			tz = following.method_23321();
		}
		double dx = tx - entity.method_23317();
		double dz = tz - entity.method_23321();
		double dy = ty - entity.method_23318();
		double reach = Math.max(0.5, entity.method_17681() / 2.0);
		if (dx * dx + dz * dz < reach * reach && (!entity.method_5740() || Math.abs(dy) < 1.0)) {
			if (following == null) {
				method_6340();
			}
			return;
		}
		entity.method_5962().method_6239(tx, ty, tz, speed);
	}
}

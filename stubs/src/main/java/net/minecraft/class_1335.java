// Stand-in for Minecraft's MoveControl (class_1335): a place to move to and a speed; each tick the
// mob takes a straight step toward it and faces that way.
package net.minecraft;

public class class_1335 {
	private final class_1308 entity;
	private double targetX;
	private double targetY;
	private double targetZ;
	private double speed;
	private boolean moving;

	public class_1335(class_1308 entity) {
		this.entity = entity;
	}

	public void method_6239(double x, double y, double z, double speed) {
		targetX = x;
		targetY = y;
		targetZ = z;
		this.speed = speed;
		moving = true;
	}

	/** One step toward the target (the speed times the mob's movement speed, at most the distance). */
	public void method_6240() {
		if (!moving) {
			entity.field_6250 = 0.0F;
			return;
		}
		moving = false;
		class_1308 mob = entity;
		double dx = targetX - mob.method_23317();
		double dy = targetY - mob.method_23318();
		double dz = targetZ - mob.method_23321();
		boolean flying = mob.method_5740();
		double dist = Math.sqrt(dx * dx + (flying ? dy * dy : 0) + dz * dz);
		if (dist < 1.0E-3) {
			mob.field_6250 = 0.0F;
			return;
		}
		double step = Math.min(dist, speed * mob.method_45325(class_5134.field_23719));
		float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		mob.method_36456(yaw);
		mob.method_5636(yaw);
		mob.field_6250 = (float) step;
		mob.method_5784(class_1313.field_6308, new class_243(dx / dist * step, flying ? dy / dist * step : 0, dz / dist * step));
	}
}

// Stand-in for Minecraft's LookControl (class_1333): a point to look at; each tick the mob turns its
// head and pitch toward it.
package net.minecraft;

public class class_1333 {
	private final class_1308 entity;
	private double x;
	private double y;
	private double z;
	private int lookAtTimer;

	public class_1333(class_1308 entity) {
		this.entity = entity;
	}

	public void method_20248(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.lookAtTimer = 2;
	}

	public void method_35111(class_1297 entity) {
		method_20248(entity.method_23317(), entity.method_23320(), entity.method_23321());
	}

	public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
		method_35111(entity);
	}

	public void method_6231() {
		if (lookAtTimer <= 0) {
			return;
		}
		lookAtTimer--;
		double dx = x - entity.method_23317();
		double dy = y - entity.method_23320();
		double dz = z - entity.method_23321();
		double h = Math.sqrt(dx * dx + dz * dz);
		entity.method_5847((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
		entity.method_36457((float) -Math.toDegrees(Math.atan2(dy, h)));
	}
}

// Stand-in for Minecraft's Entity (class_1297): position, velocity and a level; movement is a
// plain step by the velocity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 implements class_5568 {
	private final class_1299<?> type;
	class_1937 world;
	UUID uuid = UUID.randomUUID();
	private double x;
	private double y;
	private double z;
	private class_243 velocity = class_243.field_1353;
	private boolean removed;
	public boolean field_6037;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
	}

	public class_1299<?> method_5864() {
		return type;
	}

	public class_1937 method_37908() {
		return world;
	}

	@Override
	public UUID method_5667() {
		return uuid;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public int method_31477() {
		return (int) Math.floor(x);
	}

	public int method_31478() {
		return (int) Math.floor(y);
	}

	public int method_31479() {
		return (int) Math.floor(z);
	}

	@Override
	public class_2338 method_24515() {
		return new class_2338(method_31477(), method_31478(), method_31479());
	}

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public class_243 method_18798() {
		return velocity;
	}

	public void method_18799(class_243 v) {
		velocity = v;
	}

	public void method_18800(double vx, double vy, double vz) {
		velocity = new class_243(vx, vy, vz);
	}

	public void method_5762(double vx, double vy, double vz) {
		velocity = new class_243(velocity.field_1352 + vx, velocity.field_1351 + vy, velocity.field_1350 + vz);
	}

	public boolean method_7325() {
		return false;
	}

	public void method_5773() {
	}

	public void method_31472() {
		removed = true;
	}

	public boolean method_31481() {
		return removed;
	}

	public boolean method_5805() {
		return !removed;
	}
}

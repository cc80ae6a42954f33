// Stand-in for Minecraft's Vec3d (class_243): an immutable vector of doubles.
package net.minecraft;

import org.joml.Vector3f;

public class class_243 implements class_2374 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public class_243(Vector3f v) {
		this(v.x(), v.y(), v.z());
	}

	/** ofCenter: the centre of a block. */
	public static class_243 method_24953(class_2382 v) {
		return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5);
	}

	/** ofBottomCenter: the centre of a block's floor. */
	public static class_243 method_24955(class_2382 v) {
		return new class_243(v.method_10263() + 0.5, v.method_10264(), v.method_10260() + 0.5);
	}

	/** of(Vec3i): the block's corner. */
	public static class_243 method_24954(class_2382 v) {
		return new class_243(v.method_10263(), v.method_10264(), v.method_10260());
	}

	/** fromPolar(pitch, yaw): the unit vector an entity with these angles looks along. */
	public static class_243 method_1030(float pitch, float yaw) {
		// Uses exact double Math.sin and Math.cos; Minecraft's fromPolar uses MathHelper's
		// table-based float sine, so the last digits of the result can differ.
		double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
		return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
	}

	@Override
	public double method_10216() {
		return field_1352;
	}

	@Override
	public double method_10214() {
		return field_1351;
	}

	@Override
	public double method_10215() {
		return field_1350;
	}

	/** add */
	public class_243 method_1019(class_243 o) {
		return method_1031(o.field_1352, o.field_1351, o.field_1350);
	}

	/** add */
	public class_243 method_1031(double x, double y, double z) {
		return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
	}

	/** subtract */
	public class_243 method_1020(class_243 o) {
		return method_1023(o.field_1352, o.field_1351, o.field_1350);
	}

	/** subtract */
	public class_243 method_1023(double x, double y, double z) {
		return method_1031(-x, -y, -z);
	}

	/** relativize: the vector from this to o. */
	public class_243 method_1035(class_243 o) {
		return new class_243(o.field_1352 - field_1352, o.field_1351 - field_1351, o.field_1350 - field_1350);
	}

	/** multiply */
	public class_243 method_1021(double k) {
		return method_18805(k, k, k);
	}

	/** multiply */
	public class_243 method_18805(double kx, double ky, double kz) {
		return new class_243(field_1352 * kx, field_1351 * ky, field_1350 * kz);
	}

	/** negate */
	public class_243 method_22882() {
		return method_1021(-1);
	}

	/** dotProduct */
	public double method_1026(class_243 o) {
		return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350;
	}

	/** crossProduct */
	public class_243 method_1036(class_243 o) {
		return new class_243(field_1351 * o.field_1350 - field_1350 * o.field_1351,
				field_1350 * o.field_1352 - field_1352 * o.field_1350,
				field_1352 * o.field_1351 - field_1351 * o.field_1352);
	}

	/** lengthSquared */
	public double method_1027() {
		return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
	}

	/** length */
	public double method_1033() {
		return Math.sqrt(method_1027());
	}

	/** horizontalLength */
	public double method_37267() {
		return Math.sqrt(method_37268());
	}

	/** horizontalLengthSquared */
	public double method_37268() {
		return field_1352 * field_1352 + field_1350 * field_1350;
	}

	/** normalize */
	public class_243 method_1029() {
		double l = method_1033();
		return l < 1.0E-5 ? field_1353 : new class_243(field_1352 / l, field_1351 / l, field_1350 / l);
	}

	/** distanceTo */
	public double method_1022(class_243 o) {
		return Math.sqrt(method_1025(o));
	}

	/** squaredDistanceTo */
	public double method_1025(class_243 o) {
		return method_1028(o.field_1352, o.field_1351, o.field_1350);
	}

	/** squaredDistanceTo */
	public double method_1028(double x, double y, double z) {
		double dx = x - field_1352, dy = y - field_1351, dz = z - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	/** isInRange */
	public boolean method_24802(class_2374 p, double range) {
		return method_1028(p.method_10216(), p.method_10214(), p.method_10215()) < range * range;
	}

	/** lerp */
	public class_243 method_35590(class_243 to, double delta) {
		return new class_243(field_1352 + (to.field_1352 - field_1352) * delta, field_1351 + (to.field_1351 - field_1351) * delta,
				field_1350 + (to.field_1350 - field_1350) * delta);
	}

	/** rotateX */
	public class_243 method_1037(float angle) {
		// Here and in rotateY and rotateZ, exact trigonometry stands in for MathHelper's
		// table-based float sin and cos. Rotated vectors can therefore differ slightly from
		// Minecraft's.
		double c = Math.cos(angle), s = Math.sin(angle);
		return new class_243(field_1352, field_1351 * c + field_1350 * s, field_1350 * c - field_1351 * s);
	}

	/** rotateY */
	public class_243 method_1024(float angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return new class_243(field_1352 * c + field_1350 * s, field_1351, field_1350 * c - field_1352 * s);
	}

	/** rotateZ */
	public class_243 method_31033(float angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return new class_243(field_1352 * c + field_1351 * s, field_1351 * c - field_1352 * s, field_1350);
	}

	/** withAxis */
	public class_243 method_38499(class_2350.class_2351 axis, double v) {
		return new class_243(axis == class_2350.class_2351.field_11048 ? v : field_1352,
				axis == class_2350.class_2351.field_11052 ? v : field_1351, axis == class_2350.class_2351.field_11051 ? v : field_1350);
	}

	/** toVector3f */
	public Vector3f method_46409() {
		return new Vector3f((float) field_1352, (float) field_1351, (float) field_1350);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
				&& Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350);
	}

	@Override
	public String toString() {
		return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
	}
}

// Stand-in for Minecraft's Box (class_238): an axis-aligned box.
package net.minecraft;

public class class_238 {
	public final double field_1323;
	public final double field_1322;
	public final double field_1321;
	public final double field_1320;
	public final double field_1325;
	public final double field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		field_1323 = Math.min(x1, x2);
		field_1322 = Math.min(y1, y2);
		field_1321 = Math.min(z1, z2);
		field_1320 = Math.max(x1, x2);
		field_1325 = Math.max(y1, y2);
		field_1324 = Math.max(z1, z2);
	}

	public class_238(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
				pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
	}

	public class_238(class_243 a, class_243 b) {
		this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
	}

	/** of(center, dx, dy, dz): a box of these sizes around the centre. */
	public static class_238 method_30048(class_243 c, double dx, double dy, double dz) {
		return new class_238(c.field_1352 - dx / 2, c.field_1351 - dy / 2, c.field_1350 - dz / 2,
				c.field_1352 + dx / 2, c.field_1351 + dy / 2, c.field_1350 + dz / 2);
	}

	/** expand(x, y, z): grown on both sides of each axis. */
	public class_238 method_1009(double x, double y, double z) {
		return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	/** expand(d) */
	public class_238 method_1014(double d) {
		return method_1009(d, d, d);
	}

	/** contract(d) */
	public class_238 method_1011(double d) {
		return method_1014(-d);
	}

	/** stretch(x, y, z): grown on one side of each axis, the side the sign says. */
	public class_238 method_1012(double x, double y, double z) {
		return new class_238(field_1323 + Math.min(x, 0), field_1322 + Math.min(y, 0), field_1321 + Math.min(z, 0),
				field_1320 + Math.max(x, 0), field_1325 + Math.max(y, 0), field_1324 + Math.max(z, 0));
	}

	/** stretch(vec) */
	public class_238 method_18804(class_243 v) {
		return method_1012(v.field_1352, v.field_1351, v.field_1350);
	}

	/** offset(x, y, z) */
	public class_238 method_989(double x, double y, double z) {
		return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	/** offset(vec) */
	public class_238 method_997(class_243 v) {
		return method_989(v.field_1352, v.field_1351, v.field_1350);
	}

	/** intersects */
	public boolean method_994(class_238 o) {
		return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322
				&& field_1321 < o.field_1324 && field_1324 > o.field_1321;
	}

	/** contains(x, y, z) */
	public boolean method_1008(double x, double y, double z) {
		return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
	}

	/** contains(vec) */
	public boolean method_1006(class_243 v) {
		return method_1008(v.field_1352, v.field_1351, v.field_1350);
	}

	/** getCenter */
	public class_243 method_1005() {
		return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
	}

	/** getLengthX */
	public double method_17939() {
		return field_1320 - field_1323;
	}

	/** getLengthY */
	public double method_17940() {
		return field_1325 - field_1322;
	}

	/** getLengthZ */
	public double method_17941() {
		return field_1324 - field_1321;
	}

	@Override
	public String toString() {
		// Prints with a lowercase "box[" prefix, where Minecraft's Box prints "AABB[" before the
		// same corner lists.
		return "box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", "
				+ field_1324 + "]";
	}
}

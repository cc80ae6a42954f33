// Stand-in for Minecraft's MathHelper (class_3532): small numeric helpers.
package net.minecraft;

public final class class_3532 {
	public static final float field_29844 = (float) Math.PI;
	public static final float field_29845 = (float) (Math.PI / 2);
	public static final float field_29846 = (float) (Math.PI * 2);
	public static final float field_15724 = (float) (Math.PI / 180);

	private class_3532() {
	}

	/** sin */
	public static float method_15374(float v) {
		// Minecraft reads sine from a 65536-entry table, so its results are slightly coarser; this
		// stub calls Math.sin directly.
		return (float) Math.sin(v);
	}

	/** cos */
	public static float method_15362(float v) {
		// Minecraft's cosine also comes from the sine table; this stub calls Math.cos directly.
		return (float) Math.cos(v);
	}

	/** sqrt */
	public static float method_15355(float v) {
		return (float) Math.sqrt(v);
	}

	/** floor(float) */
	public static int method_15375(float v) {
		return (int) Math.floor(v);
	}

	/** floor(double) */
	public static int method_15357(double v) {
		return (int) Math.floor(v);
	}

	/** lfloor */
	public static long method_15372(double v) {
		return (long) Math.floor(v);
	}

	/** ceil(float) */
	public static int method_15386(float v) {
		return (int) Math.ceil(v);
	}

	/** ceil(double) */
	public static int method_15384(double v) {
		return (int) Math.ceil(v);
	}

	/** abs */
	public static float method_15379(float v) {
		return Math.abs(v);
	}

	/** clamp(int) */
	public static int method_15340(int v, int min, int max) {
		return Math.min(Math.max(v, min), max);
	}

	/** clamp(float) */
	public static float method_15363(float v, float min, float max) {
		return v < min ? min : Math.min(v, max);
	}

	/** clamp(double) */
	public static double method_15350(double v, double min, double max) {
		return v < min ? min : Math.min(v, max);
	}

	/** atan2 */
	public static double method_15349(double y, double x) {
		return Math.atan2(y, x);
	}

	/** fractionalPart */
	public static double method_15385(double v) {
		return v - Math.floor(v);
	}

	/** wrapDegrees(float): into [-180, 180). */
	public static float method_15393(float degrees) {
		float f = degrees % 360.0F;
		if (f >= 180.0F) {
			f -= 360.0F;
		}
		if (f < -180.0F) {
			f += 360.0F;
		}
		return f;
	}

	/** wrapDegrees(double) */
	public static double method_15338(double degrees) {
		double d = degrees % 360.0;
		if (d >= 180.0) {
			d -= 360.0;
		}
		if (d < -180.0) {
			d += 360.0;
		}
		return d;
	}

	/** lerp(float) */
	public static float method_16439(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** lerp(double) */
	public static double method_16436(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	/** lerpAngleDegrees: the short way round. */
	public static float method_17821(float delta, float start, float end) {
		return start + delta * method_15393(end - start);
	}

	/** square */
	public static float method_27285(float v) {
		return v * v;
	}

	/** nextBetween(random, min, max) */
	public static int method_32751(class_5819 random, int min, int max) {
		return min + random.method_43048(max - min + 1);
	}
}

// Stand-in for Minecraft's EntityDimensions (class_4048): an entity's width and height.
package net.minecraft;

/**
 * Unlike Minecraft's record, this one keeps no eye height and no attachment points, so scaling
 * changes only width and height.
 */
public record class_4048(float width, float height, boolean fixed) {
	public static class_4048 method_18385(float width, float height) {
		return new class_4048(width, height, false);
	}

	public static class_4048 method_18384(float width, float height) {
		return new class_4048(width, height, true);
	}

	public class_4048 method_19539(float ratio) {
		return fixed ? this : new class_4048(width * ratio, height * ratio, false);
	}

	public class_238 method_30231(double x, double y, double z) {
		double w = width / 2.0;
		return new class_238(x - w, y, z - w, x + w, y + height, z + w);
	}
}

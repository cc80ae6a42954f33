// Stand-in for Minecraft's BlockBox (class_3341): an integer box, both corners included.
package net.minecraft;

public class class_3341 {
	private final int minX;
	private final int minY;
	private final int minZ;
	private final int maxX;
	private final int maxY;
	private final int maxZ;

	public class_3341(int x1, int y1, int z1, int x2, int y2, int z2) {
		minX = Math.min(x1, x2);
		minY = Math.min(y1, y2);
		minZ = Math.min(z1, z2);
		maxX = Math.max(x1, x2);
		maxY = Math.max(y1, y2);
		maxZ = Math.max(z1, z2);
	}

	public class_3341(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263(), pos.method_10264(), pos.method_10260());
	}

	/** contains */
	public boolean method_14662(class_2382 v) {
		return v.method_10263() >= minX && v.method_10263() <= maxX && v.method_10264() >= minY && v.method_10264() <= maxY
				&& v.method_10260() >= minZ && v.method_10260() <= maxZ;
	}

	/** intersects */
	public boolean method_14657(class_3341 o) {
		return maxX >= o.minX && minX <= o.maxX && maxY >= o.minY && minY <= o.maxY && maxZ >= o.minZ && minZ <= o.maxZ;
	}

	/** getBlockCountX */
	public int method_35414() {
		return maxX - minX + 1;
	}

	/** getBlockCountY */
	public int method_14660() {
		return maxY - minY + 1;
	}

	/** getBlockCountZ */
	public int method_14663() {
		return maxZ - minZ + 1;
	}

	/** getCenter */
	public class_2338 method_22874() {
		return new class_2338(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
	}

	public int method_35415() {
		return minX;
	}

	public int method_35416() {
		return minY;
	}

	public int method_35417() {
		return minZ;
	}

	public int method_35418() {
		return maxX;
	}

	public int method_35419() {
		return maxY;
	}

	public int method_35420() {
		return maxZ;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_3341 b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY
				&& b.maxZ == maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public String toString() {
		// Minecraft prints a box as named fields from minX to maxZ; this stub prints the two
		// corners in brackets, so text made by one reads differently from the other.
		return "[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}

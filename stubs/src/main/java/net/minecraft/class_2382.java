// Stand-in for Minecraft's Vec3i (class_2382): an integer position.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
	/** ZERO */
	public static final class_2382 field_11176 = new class_2382(0, 0, 0);
	protected int x;
	protected int y;
	protected int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int method_10263() {
		return x;
	}

	public int method_10264() {
		return y;
	}

	public int method_10260() {
		return z;
	}

	/** getSquaredDistance(Vec3i): between the two corners. */
	public double method_10262(class_2382 o) {
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** getSquaredDistance(Position): from this block's centre. */
	public double method_19770(class_2374 p) {
		double dx = x + 0.5 - p.method_10216(), dy = y + 0.5 - p.method_10214(), dz = z + 0.5 - p.method_10215();
		return dx * dx + dy * dy + dz * dz;
	}

	/** getSquaredDistance(x, y, z): from this block's corner. */
	public double method_40081(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public boolean method_19771(class_2382 o, double distance) {
		return method_10262(o) < distance * distance;
	}

	/** getManhattanDistance */
	public int method_19455(class_2382 o) {
		return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z);
	}

	/** toShortString */
	public String method_23854() {
		return x + ", " + y + ", " + z;
	}

	@Override
	public int compareTo(class_2382 o) {
		if (y != o.y) {
			return Integer.compare(y, o.y);
		}
		return z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		// Prints the three numbers separated by spaces; Minecraft's Vec3i prints them through
		// Guava's toStringHelper, in the form ClassName{x=1, y=2, z=3}.
		return x + " " + y + " " + z;
	}
}

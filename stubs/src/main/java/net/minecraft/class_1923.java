// Stand-in for Minecraft's ChunkPos (class_1923): a 16 by 16 column's position.
package net.minecraft;

public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		this.field_9181 = x;
		this.field_9180 = z;
	}

	public class_1923(long packed) {
		this(method_8325(packed), method_8332(packed));
	}

	public class_1923(class_2338 pos) {
		this(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	/** toLong(x, z) */
	public static long method_8331(int x, int z) {
		return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
	}

	/** getPackedX */
	public static int method_8325(long packed) {
		return (int) (packed & 0xFFFFFFFFL);
	}

	/** getPackedZ */
	public static int method_8332(long packed) {
		return (int) (packed >>> 32 & 0xFFFFFFFFL);
	}

	/** toLong */
	public long method_8324() {
		return method_8331(field_9181, field_9180);
	}

	/** getStartX */
	public int method_8326() {
		return field_9181 << 4;
	}

	/** getStartZ */
	public int method_8328() {
		return field_9180 << 4;
	}

	/** getEndX */
	public int method_8327() {
		return (field_9181 << 4) + 15;
	}

	/** getEndZ */
	public int method_8329() {
		return (field_9180 << 4) + 15;
	}

	/** getCenterX */
	public int method_33940() {
		return (field_9181 << 4) + 8;
	}

	/** getCenterZ */
	public int method_33942() {
		return (field_9180 << 4) + 8;
	}

	/** getStartPos */
	public class_2338 method_8323() {
		return new class_2338(method_8326(), 0, method_8328());
	}

	/** getCenterAtY */
	public class_2338 method_33943(int y) {
		return new class_2338(method_33940(), y, method_33942());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180;
	}

	@Override
	public int hashCode() {
		// Hashes the packed long, which is not the game's formula for a chunk position's hash, so
		// hash values differ from the game's; equal positions still hash alike.
		return Long.hashCode(method_8324());
	}

	@Override
	public String toString() {
		return "[" + field_9181 + ", " + field_9180 + "]";
	}
}

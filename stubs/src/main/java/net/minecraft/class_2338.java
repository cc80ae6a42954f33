// Stand-in for Minecraft's BlockPos (class_2338), with its Mutable (class_2339): a block's position.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	public class_2338(class_2382 v) {
		this(v.method_10263(), v.method_10264(), v.method_10260());
	}

	/** add */
	public class_2338 method_10069(int dx, int dy, int dz) {
		return new class_2338(x + dx, y + dy, z + dz);
	}

	/** add(Vec3i) */
	public class_2338 method_10081(class_2382 v) {
		return method_10069(v.method_10263(), v.method_10264(), v.method_10260());
	}

	/** subtract(Vec3i) */
	public class_2338 method_10059(class_2382 v) {
		return method_10069(-v.method_10263(), -v.method_10264(), -v.method_10260());
	}

	/** down */
	public class_2338 method_10074() {
		return method_10069(0, -1, 0);
	}

	/** down(n) */
	public class_2338 method_10087(int n) {
		return method_10069(0, -n, 0);
	}

	/** up */
	public class_2338 method_10084() {
		return method_10069(0, 1, 0);
	}

	/** up(n) */
	public class_2338 method_10086(int n) {
		return method_10069(0, n, 0);
	}

	/** north */
	public class_2338 method_10095() {
		return method_10069(0, 0, -1);
	}

	/** north(n) */
	public class_2338 method_10076(int n) {
		return method_10069(0, 0, -n);
	}

	/** south */
	public class_2338 method_10072() {
		return method_10069(0, 0, 1);
	}

	/** south(n) */
	public class_2338 method_10077(int n) {
		return method_10069(0, 0, n);
	}

	/** west */
	public class_2338 method_10067() {
		return method_10069(-1, 0, 0);
	}

	/** west(n) */
	public class_2338 method_10088(int n) {
		return method_10069(-n, 0, 0);
	}

	/** east */
	public class_2338 method_10078() {
		return method_10069(1, 0, 0);
	}

	/** east(n) */
	public class_2338 method_10089(int n) {
		return method_10069(n, 0, 0);
	}

	/** offset(direction) */
	public class_2338 method_10093(class_2350 d) {
		return method_10069(d.method_10148(), d.method_10164(), d.method_10165());
	}

	/** offset(direction, n) */
	public class_2338 method_10079(class_2350 d, int n) {
		return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n);
	}

	/** withY */
	public class_2338 method_33096(int newY) {
		return new class_2338(x, newY, z);
	}

	/** asLong */
	public long method_10063() {
		return method_10064(x, y, z);
	}

	/** asLong(x, y, z) */
	public static long method_10064(int x, int y, int z) {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
	}

	/** fromLong */
	public static class_2338 method_10092(long packed) {
		int x = (int) (packed >> 38);
		int y = (int) (packed << 52 >> 52);
		int z = (int) (packed << 26 >> 38);
		return new class_2338(x, y, z);
	}

	/** ofFloored(x, y, z) */
	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	/** ofFloored(position) */
	public static class_2338 method_49638(class_2374 p) {
		return method_49637(p.method_10216(), p.method_10214(), p.method_10215());
	}

	/** toImmutable */
	public class_2338 method_10062() {
		// This always returns a new object, even for an immutable position; Minecraft's BlockPos
		// returns itself, so identity checks differ.
		return new class_2338(x, y, z);
	}

	/** iterate(start, end): every position of the box between the two corners. */
	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
		return method_10094(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z),
				Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
	}

	/** iterate(minX, minY, minZ, maxX, maxY, maxZ), x fastest, then y, then z. */
	public static Iterable<class_2338> method_10094(int x1, int y1, int z1, int x2, int y2, int z2) {
		// Every position is built up front as a separate immutable object; Minecraft iterates
		// lazily and reuses one mutable position, so code that keeps the yielded positions must
		// copy them there but not here.
		List<class_2338> all = new ArrayList<>();
		for (int z = z1; z <= z2; z++) {
			for (int y = y1; y <= y2; y++) {
				for (int x = x1; x <= x2; x++) {
					all.add(new class_2338(x, y, z));
				}
			}
		}
		return all;
	}

	public static class class_2339 extends class_2338 {
		public class_2339() {
			super(0, 0, 0);
		}

		public class_2339(int x, int y, int z) {
			super(x, y, z);
		}

		public class_2339(double x, double y, double z) {
			super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		}

		/** set(x, y, z) */
		public class_2339 method_10103(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		/** set(x, y, z) floored */
		public class_2339 method_10102(double x, double y, double z) {
			return method_10103((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		}

		/** set(vec) */
		public class_2339 method_10101(class_2382 v) {
			return method_10103(v.method_10263(), v.method_10264(), v.method_10260());
		}

		/** set(vec, dx, dy, dz) */
		public class_2339 method_25504(class_2382 v, int dx, int dy, int dz) {
			return method_10103(v.method_10263() + dx, v.method_10264() + dy, v.method_10260() + dz);
		}

		/** move(direction) */
		public class_2339 method_10098(class_2350 d) {
			return method_10104(d, 1);
		}

		/** move(direction, n) */
		public class_2339 method_10104(class_2350 d, int n) {
			return method_10103(x + d.method_10148() * n, y + d.method_10164() * n, z + d.method_10165() * n);
		}

		/** move(dx, dy, dz) */
		public class_2339 method_10100(int dx, int dy, int dz) {
			return method_10103(x + dx, y + dy, z + dz);
		}

		/** setX */
		public class_2339 method_20787(int v) {
			this.x = v;
			return this;
		}

		/** setY */
		public class_2339 method_33098(int v) {
			this.y = v;
			return this;
		}

		/** setZ */
		public class_2339 method_33099(int v) {
			this.z = v;
			return this;
		}
	}
}

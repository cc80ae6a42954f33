// Stand-in for Minecraft's Direction (class_2350), with its Axis (class_2351), AxisDirection
// (class_2352) and Type (class_2353): the six faces of a block.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum class_2350 implements class_3542 {
	field_11033("down", 0, 1, -1, 0, -1, 0),
	field_11036("up", 1, 0, -1, 0, 1, 0),
	field_11043("north", 2, 3, 2, 0, 0, -1),
	field_11035("south", 3, 2, 0, 0, 0, 1),
	field_11039("west", 4, 5, 1, -1, 0, 0),
	field_11034("east", 5, 4, 3, 1, 0, 0);

	private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};

	private final String name;
	private final int id;
	private final int oppositeId;
	private final int horizontal;
	private final int dx;
	private final int dy;
	private final int dz;

	class_2350(String name, int id, int oppositeId, int horizontal, int dx, int dy, int dz) {
		this.name = name;
		this.id = id;
		this.oppositeId = oppositeId;
		this.horizontal = horizontal;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	/** fromHorizontal */
	public static class_2350 method_10139(int i) {
		return HORIZONTAL[Math.abs(i % 4)];
	}

	/** byId */
	public static class_2350 method_10143(int i) {
		return values()[Math.abs(i % 6)];
	}

	/** byName: null for an unknown name. */
	public static class_2350 method_10168(String name) {
		for (class_2350 d : values()) {
			if (d.name.equals(name)) {
				return d;
			}
		}
		return null;
	}

	/** fromRotation: the horizontal direction a yaw faces. */
	public static class_2350 method_10150(double yaw) {
		return method_10139((int) Math.floor(yaw / 90.0 + 0.5) & 3);
	}

	/** getFacing(x, y, z): the direction closest to the vector. */
	public static class_2350 method_10142(double x, double y, double z) {
		class_2350 best = field_11043;
		// Because the search starts from the lowest double, a zero vector gives down, the first
		// direction; Minecraft starts from Float.MIN_VALUE and returns north.
		double bestDot = -Double.MAX_VALUE;
		for (class_2350 d : values()) {
			double dot = x * d.dx + y * d.dy + z * d.dz;
			if (dot > bestDot) {
				bestDot = dot;
				best = d;
			}
		}
		return best;
	}

	/** getFacing(x, y, z) */
	public static class_2350 method_10147(float x, float y, float z) {
		return method_10142(x, y, z);
	}

	/** random */
	public static class_2350 method_10162(class_5819 random) {
		return values()[random.method_43048(6)];
	}

	/** from(axis, axisDirection) */
	public static class_2350 method_10156(class_2351 axis, class_2352 dir) {
		for (class_2350 d : values()) {
			if (d.method_10166() == axis && d.method_10171() == dir) {
				return d;
			}
		}
		throw new IllegalArgumentException("No such direction: " + axis + " " + dir);
	}

	/** getId */
	public int method_10146() {
		return id;
	}

	/** getHorizontal */
	public int method_10161() {
		return horizontal;
	}

	/** asRotation: the yaw of a horizontal direction. */
	public float method_10144() {
		return (horizontal & 3) * 90;
	}

	public int method_10148() {
		return dx;
	}

	public int method_10164() {
		return dy;
	}

	public int method_10165() {
		return dz;
	}

	/** getVector */
	public class_2382 method_10163() {
		return new class_2382(dx, dy, dz);
	}

	/** getOpposite */
	public class_2350 method_10153() {
		return values()[oppositeId];
	}

	/** rotateYClockwise: north, east, south, west. */
	public class_2350 method_10170() {
		return switch (this) {
			case field_11043 -> field_11034;
			case field_11034 -> field_11035;
			case field_11035 -> field_11039;
			case field_11039 -> field_11043;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	/** rotateYCounterclockwise */
	public class_2350 method_10160() {
		return switch (this) {
			case field_11043 -> field_11039;
			case field_11039 -> field_11035;
			case field_11035 -> field_11034;
			case field_11034 -> field_11043;
			default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
		};
	}

	/** getAxis */
	public class_2351 method_10166() {
		return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
	}

	/** getDirection: positive or negative along its axis. */
	public class_2352 method_10171() {
		return dx + dy + dz > 0 ? class_2352.field_11056 : class_2352.field_11060;
	}

	/** getName */
	public String method_10151() {
		return name;
	}

	@Override
	public String method_15434() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public enum class_2351 implements class_3542, Predicate<class_2350> {
		field_11048("x"),
		field_11052("y"),
		field_11051("z");

		private final String name;

		class_2351(String name) {
			this.name = name;
		}

		/** isHorizontal */
		public boolean method_10179() {
			return this != field_11052;
		}

		/** isVertical */
		public boolean method_10178() {
			return this == field_11052;
		}

		/** choose(x, y, z) */
		public int method_10173(int x, int y, int z) {
			return this == field_11048 ? x : this == field_11052 ? y : z;
		}

		/** choose(x, y, z) */
		public double method_10172(double x, double y, double z) {
			return this == field_11048 ? x : this == field_11052 ? y : z;
		}

		@Override
		public boolean test(class_2350 d) {
			return d != null && d.method_10166() == this;
		}

		@Override
		public String method_15434() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public enum class_2352 {
		field_11056(1),
		field_11060(-1);

		private final int offset;

		class_2352(int offset) {
			this.offset = offset;
		}

		/** offset */
		public int method_10181() {
			return offset;
		}
	}

	public enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
		field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
		field_11064(List.of(field_11036, field_11033));

		private final List<class_2350> facings;

		class_2353(List<class_2350> facings) {
			this.facings = facings;
		}

		/** random */
		public class_2350 method_10183(class_5819 random) {
			return facings.get(random.method_43048(facings.size()));
		}

		@Override
		public boolean test(class_2350 d) {
			return facings.contains(d);
		}

		@Override
		public Iterator<class_2350> iterator() {
			return facings.iterator();
		}
	}
}

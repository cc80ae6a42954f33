// Stand-in for Minecraft's BlockRotation (class_2470): a quarter-turn rotation about the vertical.
package net.minecraft;

public enum class_2470 {
	field_11467,
	field_11463,
	field_11464,
	field_11465;

	/** random */
	public static class_2470 method_16548(class_5819 random) {
		return values()[random.method_43048(values().length)];
	}

	/** rotate(rotation): the sum of the two turns. */
	public class_2470 method_10501(class_2470 other) {
		return values()[(ordinal() + other.ordinal()) % 4];
	}

	/** rotate(direction) */
	public class_2350 method_10503(class_2350 d) {
		if (d.method_10166() == class_2350.class_2351.field_11052) {
			return d;
		}
		for (int i = 0; i < ordinal(); i++) {
			d = d.method_10170();
		}
		return d;
	}
}

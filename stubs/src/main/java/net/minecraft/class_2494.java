// Stand-in for Minecraft's NbtFloat (class_2494): a float node.
package net.minecraft;

public class class_2494 implements class_2520 {
	private final float value;

	public class_2494(float value) {
		this.value = value;
	}

	/** of */
	public static class_2494 method_23244(float value) {
		return new class_2494(value);
	}

	/** floatValue */
	public float method_10700() {
		return value;
	}

	@Override
	public byte method_10711() {
		return field_33255;
	}

	@Override
	public class_2494 method_10707() {
		return this;
	}

	@Override
	public String method_10714() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		// Here NaN equals NaN and 0.0 differs from -0.0; Minecraft compares with ==.
		return o instanceof class_2494 f && Float.compare(f.value, value) == 0;
	}

	@Override
	public int hashCode() {
		return Float.hashCode(value);
	}

	@Override
	public String toString() {
		return value + "f";
	}
}

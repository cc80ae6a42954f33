// Stand-in for Minecraft's NbtDouble (class_2489): a double node.
package net.minecraft;

public class class_2489 implements class_2520 {
	private final double value;

	public class_2489(double value) {
		this.value = value;
	}

	/** of */
	public static class_2489 method_23241(double value) {
		return new class_2489(value);
	}

	/** doubleValue */
	public double method_10697() {
		return value;
	}

	@Override
	public byte method_10711() {
		return field_33256;
	}

	@Override
	public class_2489 method_10707() {
		return this;
	}

	@Override
	public String method_10714() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		// Here NaN equals NaN and 0.0 differs from -0.0; Minecraft compares with ==.
		return o instanceof class_2489 d && Double.compare(d.value, value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}

	@Override
	public String toString() {
		return value + "d";
	}
}

// Stand-in for Minecraft's NbtIntArray (class_2495): an int array node.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike Minecraft's class, this is not a list of int nodes, so elements are reached only through
 * the array.
 */
public class class_2495 implements class_2520 {
	private final int[] value;

	public class_2495(int[] value) {
		this.value = value;
	}

	public class_2495(List<Integer> value) {
		this(value.stream().mapToInt(Integer::intValue).toArray());
	}

	/** getIntArray */
	public int[] method_10588() {
		return value;
	}

	public int size() {
		return value.length;
	}

	@Override
	public byte method_10711() {
		return field_33261;
	}

	@Override
	public class_2495 method_10707() {
		return new class_2495(value.clone());
	}

	@Override
	public String method_10714() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2495 a && Arrays.equals(a.value, value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[I;");
		for (int i = 0; i < value.length; i++) {
			b.append(i == 0 ? "" : ",").append(value[i]);
		}
		return b.append(']').toString();
	}
}

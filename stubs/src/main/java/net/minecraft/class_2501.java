// Stand-in for Minecraft's NbtLongArray (class_2501): a long array node.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Minecraft's class, this is not a list of long nodes, so elements are reached only through
 * the array.
 */
public class class_2501 implements class_2520 {
	private final long[] value;

	public class_2501(long[] value) {
		this.value = value;
	}

	public class_2501(LongSet value) {
		this(value.toLongArray());
	}

	public class_2501(List<Long> value) {
		this(value.stream().mapToLong(Long::longValue).toArray());
	}

	/** getLongArray */
	public long[] method_10615() {
		return value;
	}

	public int size() {
		return value.length;
	}

	@Override
	public byte method_10711() {
		return field_33262;
	}

	@Override
	public class_2501 method_10707() {
		return new class_2501(value.clone());
	}

	@Override
	public String method_10714() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2501 a && Arrays.equals(a.value, value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[L;");
		for (int i = 0; i < value.length; i++) {
			b.append(i == 0 ? "" : ",").append(value[i]).append('L');
		}
		return b.append(']').toString();
	}
}

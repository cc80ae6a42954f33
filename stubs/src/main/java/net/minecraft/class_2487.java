// Stand-in for Minecraft's NbtCompound (class_2487): a map node from names to nodes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
	private final Map<String, class_2520> entries;

	public class_2487() {
		// Keys keep insertion order here; Minecraft's compound is backed by a HashMap, so its keys
		// do not come back in insertion order.
		this(new LinkedHashMap<>());
	}

	public class_2487(Map<String, class_2520> entries) {
		this.entries = entries;
	}

	/** A byte, short, int or long node. */
	static final class Num implements class_2520 {
		final byte type;
		final Number value;

		Num(byte type, Number value) {
			this.type = type;
			this.value = value;
		}

		@Override
		public byte method_10711() {
			return type;
		}

		@Override
		public class_2520 method_10707() {
			return this;
		}

		@Override
		public String method_10714() {
			return toString();
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Num n && n.type == type && n.value.equals(value);
		}

		@Override
		public int hashCode() {
			return value.hashCode() * 31 + type;
		}

		@Override
		public String toString() {
			return value + (type == field_33251 ? "b" : type == field_33252 ? "s" : type == field_33254 ? "L" : "");
		}
	}

	/** The numeric value of a number node, 0 for any other node. */
	static double number(class_2520 e) {
		if (e instanceof Num n) {
			return n.value.doubleValue();
		}
		if (e instanceof class_2489 d) {
			return d.method_10697();
		}
		if (e instanceof class_2494 f) {
			return f.method_10700();
		}
		return 0;
	}

	private long integer(String key) {
		class_2520 e = entries.get(key);
		// A float or double node is truncated toward zero here, so -1.5 gives -1; Minecraft floors
		// it, so -1.5 gives -2.
		return e instanceof Num n ? n.value.longValue() : (long) number(e);
	}

	/** put */
	public class_2520 method_10566(String key, class_2520 value) {
		return entries.put(key, value);
	}

	/** get */
	public class_2520 method_10580(String key) {
		return entries.get(key);
	}

	/** remove */
	public void method_10551(String key) {
		entries.remove(key);
	}

	/** getKeys */
	public Set<String> method_10541() {
		return entries.keySet();
	}

	/** getSize */
	public int method_10546() {
		return entries.size();
	}

	/** isEmpty */
	public boolean method_33133() {
		return entries.isEmpty();
	}

	/** contains */
	public boolean method_10545(String key) {
		return entries.containsKey(key);
	}

	/** contains(key, type); type 99 means any number. */
	public boolean method_10573(String key, int type) {
		class_2520 e = entries.get(key);
		if (e == null) {
			return false;
		}
		int t = e.method_10711();
		return t == type || type == 99 && t >= field_33251 && t <= field_33256;
	}

	/** getType */
	public byte method_10540(String key) {
		class_2520 e = entries.get(key);
		return e == null ? 0 : e.method_10711();
	}

	/** putByte */
	public void method_10567(String key, byte v) {
		entries.put(key, new Num(field_33251, v));
	}

	/** putShort */
	public void method_10575(String key, short v) {
		entries.put(key, new Num(field_33252, v));
	}

	/** putInt */
	public void method_10569(String key, int v) {
		entries.put(key, new Num(field_33253, v));
	}

	/** putLong */
	public void method_10544(String key, long v) {
		entries.put(key, new Num(field_33254, v));
	}

	/** putFloat */
	public void method_10548(String key, float v) {
		entries.put(key, new class_2494(v));
	}

	/** putDouble */
	public void method_10549(String key, double v) {
		entries.put(key, new class_2489(v));
	}

	/** putBoolean: a byte, 1 or 0. */
	public void method_10556(String key, boolean v) {
		method_10567(key, (byte) (v ? 1 : 0));
	}

	/** putString */
	public void method_10582(String key, String v) {
		entries.put(key, new class_2519(v));
	}

	/** putIntArray */
	public void method_10539(String key, int[] v) {
		entries.put(key, new class_2495(v));
	}

	/** putLongArray */
	public void method_10564(String key, long[] v) {
		entries.put(key, new class_2501(v));
	}

	/** putUuid: as an array of four ints. */
	public void method_25927(String key, UUID v) {
		entries.put(key, class_2512.method_25929(v));
	}

	/** getByte */
	public byte method_10571(String key) {
		return (byte) integer(key);
	}

	/** getShort */
	public short method_10568(String key) {
		return (short) integer(key);
	}

	/** getInt */
	public int method_10550(String key) {
		return (int) integer(key);
	}

	/** getLong */
	public long method_10537(String key) {
		return integer(key);
	}

	/** getFloat */
	public float method_10583(String key) {
		return (float) number(entries.get(key));
	}

	/** getDouble */
	public double method_10574(String key) {
		return number(entries.get(key));
	}

	/** getBoolean */
	public boolean method_10577(String key) {
		// Tests the whole stored number, so an int 256 gives true; Minecraft tests the byte value,
		// where 256 casts to 0 and gives false.
		return integer(key) != 0;
	}

	/** getString: "" when absent or not a string. */
	public String method_10558(String key) {
		return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
	}

	/** getIntArray */
	public int[] method_10561(String key) {
		return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0];
	}

	/** getLongArray */
	public long[] method_10565(String key) {
		return entries.get(key) instanceof class_2501 a ? a.method_10615() : new long[0];
	}

	/** getCompound: the stored compound, else a new empty one. */
	public class_2487 method_10562(String key) {
		return entries.get(key) instanceof class_2487 c ? c : new class_2487();
	}

	/** getList: the stored list if its elements have this type (or it is empty), else a new empty list. */
	public class_2499 method_10554(String key, int type) {
		if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type)) {
			return l;
		}
		return new class_2499();
	}

	/** containsUuid */
	public boolean method_25928(String key) {
		return entries.get(key) instanceof class_2495 a && a.size() == 4;
	}

	/** getUuid */
	public UUID method_25926(String key) {
		return class_2512.method_25930(entries.get(key));
	}

	/** copyFrom: puts every entry of the other compound, merged deep into compounds. */
	public class_2487 method_10543(class_2487 other) {
		other.entries.forEach((k, v) -> {
			if (v instanceof class_2487 c && entries.get(k) instanceof class_2487 mine) {
				mine.method_10543(c);
			} else {
				entries.put(k, v.method_10707());
			}
		});
		return this;
	}

	@Override
	public byte method_10711() {
		return field_33260;
	}

	/** copy: a deep copy. */
	public class_2487 method_10553() {
		Map<String, class_2520> copy = new LinkedHashMap<>();
		entries.forEach((k, v) -> copy.put(k, v.method_10707()));
		return new class_2487(copy);
	}

	@Override
	public class_2487 method_10707() {
		return method_10553();
	}

	@Override
	public String method_10714() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 c && c.entries.equals(entries);
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		// Keys are written as they stand and never quoted; Minecraft quotes a key that holds
		// characters other than letters, digits and . _ + -.
		entries.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
		return b.append('}').toString();
	}
}

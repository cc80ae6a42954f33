// Stand-in for Minecraft's NbtList (class_2499): a list node whose elements share one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> items;
	private byte type;

	public class_2499() {
		this(new ArrayList<>(), (byte) 0);
	}

	public class_2499(List<class_2520> items, byte type) {
		this.items = items;
		this.type = type;
	}

	/** getHeldType */
	public int method_10601() {
		return type;
	}

	private void accept(class_2520 e) {
		if (e.method_10711() == 0) {
			throw new UnsupportedOperationException("Invalid type for a list element");
		}
		if (type == 0) {
			type = e.method_10711();
		} else if (type != e.method_10711()) {
			throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
		}
	}

	@Override
	public class_2520 get(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public class_2520 set(int i, class_2520 e) {
		if (items.size() == 1) {
			type = 0;
		}
		accept(e);
		return items.set(i, e);
	}

	@Override
	public void add(int i, class_2520 e) {
		accept(e);
		items.add(i, e);
	}

	@Override
	public class_2520 remove(int i) {
		class_2520 e = items.remove(i);
		if (items.isEmpty()) {
			type = 0;
		}
		return e;
	}

	/** get(i) */
	public class_2520 method_10534(int i) {
		return i >= 0 && i < items.size() ? items.get(i) : new class_2487.Num((byte) 0, 0);
	}

	/** getCompound(i): the compound at i, else an empty one. */
	public class_2487 method_10602(int i) {
		return i >= 0 && i < items.size() && items.get(i) instanceof class_2487 c ? c : new class_2487();
	}

	/** getString(i) */
	public String method_10608(int i) {
		return i >= 0 && i < items.size() ? items.get(i).method_10714() : "";
	}

	/** getInt(i) */
	public int method_10600(int i) {
		// Any byte, short, int or long node gives a value here; Minecraft gives 0 for anything but
		// an int node.
		return i >= 0 && i < items.size() && items.get(i) instanceof class_2487.Num n ? n.value.intValue() : 0;
	}

	/** getDouble(i) */
	public double method_10611(int i) {
		// Any number node counts here; Minecraft gives 0 for anything but a double node.
		return i >= 0 && i < items.size() ? class_2487.number(items.get(i)) : 0;
	}

	/** getFloat(i) */
	public float method_10604(int i) {
		// Minecraft's getFloat gives 0 for anything but a float node.
		return (float) method_10611(i);
	}

	@Override
	public byte method_10711() {
		return field_33259;
	}

	@Override
	public class_2499 method_10707() {
		List<class_2520> copy = new ArrayList<>();
		for (class_2520 e : items) {
			copy.add(e.method_10707());
		}
		return new class_2499(copy, type);
	}

	@Override
	public String method_10714() {
		return toString();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < items.size(); i++) {
			b.append(i == 0 ? "" : ",").append(items.get(i));
		}
		return b.append(']').toString();
	}
}

// Stand-in for Minecraft's Property (class_2769): a named block-state property with its allowed values.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;

	protected class_2769(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	/** getName */
	public String method_11899() {
		return name;
	}

	/** getType */
	public Class<T> method_11902() {
		return type;
	}

	/** getValues: in order; the first is the value of a block's default state unless the block sets another. */
	public abstract Collection<T> method_11898();

	/** name: the value as written in a state string. */
	public abstract String method_11901(T value);

	/** parse */
	public Optional<T> method_11900(String text) {
		for (T v : method_11898()) {
			if (method_11901(v).equals(text)) {
				return Optional.of(v);
			}
		}
		return Optional.empty();
	}

	T first() {
		return method_11898().iterator().next();
	}

	boolean allows(Object value) {
		return type.isInstance(value) && method_11898().contains(value);
	}

	@SuppressWarnings("unchecked")
	String nameOf(Comparable<?> value) {
		return method_11901((T) value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2769<?> p && name.equals(p.name) && type == p.type
				&& List.copyOf(method_11898()).equals(List.copyOf(p.method_11898()));
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + type.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

// Stand-in for Minecraft's State (class_2688): an owner and its property values; states are interned.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
	protected final O field_24739;
	private final Map<class_2769<?>, Comparable<?>> values;

	protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
		this.field_24739 = owner;
		this.values = values;
	}

	/** The interned state of the same owner with these values. */
	protected abstract S with(Map<class_2769<?>, Comparable<?>> values);

	public Map<class_2769<?>, Comparable<?>> method_11656() {
		return values;
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		return (T) values.get(property);
	}

	public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
		Map<class_2769<?>, Comparable<?>> next = new HashMap<>(values);
		next.put(property, value);
		return with(next);
	}

	@Override
	public String toString() {
		return field_24739 + (values.isEmpty() ? "" : values.toString());
	}
}

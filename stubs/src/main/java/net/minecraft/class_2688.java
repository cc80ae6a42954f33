// Stand-in for Minecraft's State (class_2688): an owner and its property values; states are interned by the owner's state manager.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;

public abstract class class_2688<O, S> {
	protected final O field_24739;
	private final Map<class_2769<?>, Comparable<?>> values;

	protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
		this.field_24739 = owner;
		this.values = values;
	}

	/** The interned state of the same owner with these values. */
	protected abstract S with(Map<class_2769<?>, Comparable<?>> values);

	/** getEntries */
	public Map<class_2769<?>, Comparable<?>> method_11656() {
		return values;
	}

	/** getProperties */
	public Collection<class_2769<?>> method_28501() {
		return values.keySet();
	}

	/** contains */
	public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) {
		return values.containsKey(property);
	}

	/** get: throws for a property the owner does not have. */
	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> v = values.get(property);
		if (v == null) {
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
		}
		return property.method_11902().cast(v);
	}

	/** getOrEmpty */
	public <T extends Comparable<T>> Optional<T> method_28500(class_2769<T> property) {
		Comparable<?> v = values.get(property);
		return v == null ? Optional.empty() : Optional.of(property.method_11902().cast(v));
	}

	/** with: throws for a property the owner does not have or a value it does not allow. */
	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
		Comparable<?> old = values.get(property);
		if (old == null) {
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
		}
		if (old.equals(value)) {
			return (S) this;
		}
		if (!property.allows(value)) {
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739 + ", it is not an allowed value");
		}
		Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
		next.put(property, value);
		return with(next);
	}

	@Override
	public String toString() {
		if (values.isEmpty()) {
			return String.valueOf(field_24739);
		}
		StringJoiner j = new StringJoiner(",", field_24739 + "[", "]");
		values.forEach((p, v) -> j.add(p.method_11899() + "=" + p.nameOf(v)));
		return j.toString();
	}
}

// Stand-in for Minecraft's StateManager (class_2689) and Builder (class_2690): an owner's properties and interned states; the default holds each first value.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class class_2689<O, S extends class_2688<O, S>> {
	private final O owner;
	private final Map<String, class_2769<?>> properties;
	private final BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory;
	private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();
	private final S defaultState;

	private class_2689(O owner, Map<String, class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
		this.owner = owner;
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
		this.factory = factory;
		Map<class_2769<?>, Comparable<?>> first = new LinkedHashMap<>();
		for (class_2769<?> p : this.properties.values()) {
			first.put(p, p.first());
		}
		this.defaultState = state(first);
	}

	/** getDefaultState: every property at its first value. */
	public S method_11664() {
		return defaultState;
	}

	/** getOwner */
	public O method_11660() {
		return owner;
	}

	/** getProperties */
	public Collection<class_2769<?>> method_11659() {
		return properties.values();
	}

	/** getProperty, by name; null if there is none. */
	public class_2769<?> method_11663(String name) {
		return properties.get(name);
	}

	/** The interned state with these values (one for each property, in the manager's order). */
	S state(Map<class_2769<?>, Comparable<?>> values) {
		Map<class_2769<?>, Comparable<?>> key = Map.copyOf(values);
		S s = states.get(key);
		if (s == null) {
			Map<class_2769<?>, Comparable<?>> ordered = new LinkedHashMap<>();
			for (class_2769<?> p : properties.values()) {
				ordered.put(p, values.get(p));
			}
			s = factory.apply(owner, Collections.unmodifiableMap(ordered));
			states.put(key, s);
		}
		return s;
	}

	/** Builder: gathers the properties an owner declares. */
	public static class class_2690<O, S extends class_2688<O, S>> {
		private final O owner;
		private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		/** add: throws for a second property of the same name. */
		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> p : added) {
				if (properties.containsKey(p.method_11899())) {
					throw new IllegalArgumentException(owner + " has property " + p.method_11899() + " twice");
				}
				properties.put(p.method_11899(), p);
			}
			return this;
		}

		class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
			return new class_2689<>(owner, properties, factory);
		}
	}
}

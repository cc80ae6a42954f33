// Stand-in for Minecraft's SimpleRegistry (class_2370): values kept in registration order, by id,
// by key and by value. A data-driven registry can make the entries it is asked for.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class class_2370<T> implements class_2378<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_5321<T>, class_6880.class_6883<T>> byKey = new LinkedHashMap<>();
	private final Map<class_2960, class_6880.class_6883<T>> byId = new HashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
	/** For a data-driven registry: makes the value of an entry asked for by key (the data the game would load). */
	private final Function<class_5321<T>, T> data;

	public class_2370(class_5321<? extends class_2378<T>> key) {
		this(key, null);
	}

	public class_2370(class_5321<? extends class_2378<T>> key, Function<class_5321<T>, T> data) {
		this.key = key;
		this.data = data;
	}

	@Override
	public class_5321<? extends class_2378<T>> method_30517() {
		return key;
	}

	/**
	 * Adding a key that is already present rebinds its entry to the new value, and adding works at
	 * any time; Minecraft's registry throws on a duplicate key or value and once it is frozen.
	 */
	@Override
	public synchronized class_6880.class_6883<T> add(class_5321<T> key, T value) {
		class_6880.class_6883<T> ref = byKey.get(key);
		if (ref == null) {
			ref = new class_6880.class_6883<>(key, value);
			byKey.put(key, ref);
			byId.put(key.method_29177(), ref);
		} else {
			byValue.remove(ref.comp_349());
			ref.bind(value);
		}
		if (value != null) {
			byValue.put(value, ref);
		}
		if (value instanceof class_2396<?> particle && particle.id == null) {
			particle.id = key.method_29177().toString();
		}
		return ref;
	}

	@Override
	public class_2960 method_10221(T value) {
		return idOf(value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public class_2960 idOf(Object value) {
		class_6880.class_6883<T> ref = byValue.get((T) value);
		return ref == null ? null : ref.method_40237().method_29177();
	}

	@Override
	public Optional<class_5321<T>> method_29113(T value) {
		class_6880.class_6883<T> ref = byValue.get(value);
		return ref == null ? Optional.empty() : Optional.of(ref.method_40237());
	}

	@Override
	public T method_10223(class_2960 id) {
		class_6880.class_6883<T> ref = byId.get(id);
		if (ref == null && data != null && id != null) {
			ref = made(class_5321.method_29179(key, id));
		}
		return ref == null ? null : ref.comp_349();
	}

	@Override
	public T method_29107(class_5321<T> key) {
		return method_40264(key).map(class_6880.class_6883::comp_349).orElse(null);
	}

	@Override
	public Optional<T> method_17966(class_2960 id) {
		class_6880.class_6883<T> ref = byId.get(id);
		return ref == null ? Optional.empty() : Optional.ofNullable(ref.comp_349());
	}

	@Override
	public boolean method_10250(class_2960 id) {
		return byId.containsKey(id);
	}

	@Override
	public Set<class_2960> method_10235() {
		return Collections.unmodifiableSet(byId.keySet());
	}

	@Override
	public Set<class_5321<T>> method_42021() {
		return Collections.unmodifiableSet(byKey.keySet());
	}

	@Override
	public Set<Map.Entry<class_5321<T>, T>> method_29722() {
		return byKey.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().comp_349(), (a, b) -> a, LinkedHashMap::new))
				.entrySet();
	}

	@Override
	public Stream<T> method_10220() {
		return byKey.values().stream().map(class_6880.class_6883::comp_349);
	}

	@Override
	public Iterator<T> iterator() {
		return method_10220().iterator();
	}

	@Override
	public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
		class_6880.class_6883<T> ref = byKey.get(key);
		// An absent key is made from the data function and registered on first lookup; Minecraft
		// returns empty for a key that was never registered.
		if (ref == null && data != null) {
			ref = made(key);
		}
		return Optional.ofNullable(ref);
	}

	private class_6880.class_6883<T> made(class_5321<T> key) {
		return add(key, data.apply(key));
	}

	@Override
	public class_6880<T> method_47983(T value) {
		class_6880.class_6883<T> ref = byValue.get(value);
		return ref != null ? ref : class_6880.method_40223(value);
	}

	@Override
	public class_7225.class_7226<T> method_46771() {
		return new class_7225.class_7226<>() {
			@Override
			public class_5321<? extends class_2378<? extends T>> method_46765() {
				return key;
			}

			@Override
			public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> k) {
				return method_40264(k);
			}

			@Override
			public Stream<class_6880.class_6883<T>> method_42017() {
				return byKey.values().stream();
			}
		};
	}

	@Override
	public String toString() {
		return "Registry[" + key.method_29177() + "]";
	}
}

// Stand-in for Minecraft's Registry (class_2378): values by id and key, with their entries.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
	class_5321<? extends class_2378<T>> method_30517();

	class_2960 method_10221(T value);

	Optional<class_5321<T>> method_29113(T value);

	T method_10223(class_2960 id);

	T method_29107(class_5321<T> key);

	Optional<T> method_17966(class_2960 id);

	boolean method_10250(class_2960 id);

	Set<class_2960> method_10235();

	Set<class_5321<T>> method_42021();

	Set<Map.Entry<class_5321<T>, T>> method_29722();

	Stream<T> method_10220();

	Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

	class_6880<T> method_47983(T value);

	class_7225.class_7226<T> method_46771();

	/** Adds a value under a key and returns its entry (what Minecraft's mutable registries do on add). */
	class_6880.class_6883<T> add(class_5321<T> key, T value);

	/** The id of a value of any type, or null when it is not registered here. */
	class_2960 idOf(Object value);

	default class_6880.class_6883<T> method_40290(class_5321<T> key) {
		return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + key));
	}

	static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
	}

	static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
		registry.add(key, entry);
		return entry;
	}

	static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
		return registry.add(class_5321.method_29179(registry.method_30517(), id), entry);
	}
}

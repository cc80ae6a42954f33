// Stand-in for Minecraft's DataTracker (class_2945): an entity's tracked values, read and set by key.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2945 {
	private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
	private final class_9221 owner;
	private final Map<class_2940<?>, Object> values;

	public class_2945(class_9221 owner, Map<class_2940<?>, Object> values) {
		this.owner = owner;
		this.values = values;
	}

	/** A new key for the given class: numbered after those of its superclasses. */
	public static <T> class_2940<T> method_12791(Class<? extends class_9221> owner, class_2941<T> handler) {
		synchronized (COUNTS) {
			// No upper bound on ids here, unlike Minecraft, which rejects ids above 254.
			int id = COUNTS.containsKey(owner) ? COUNTS.get(owner) + 1 : firstFree(owner.getSuperclass());
			COUNTS.put(owner, id);
			return handler.method_12717(id);
		}
	}

	private static int firstFree(Class<?> c) {
		while (c != null) {
			if (COUNTS.containsKey(c)) {
				return COUNTS.get(c) + 1;
			}
			c = c.getSuperclass();
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> key) {
		if (!values.containsKey(key)) {
			throw new IllegalArgumentException("Unknown tracked data " + key + " for " + owner);
		}
		return (T) values.get(key);
	}

	public <T> void method_12778(class_2940<T> key, T value) {
		method_49743(key, value, false);
	}

	public <T> void method_49743(class_2940<T> key, T value, boolean force) {
		if (!values.containsKey(key)) {
			throw new IllegalArgumentException("Unknown tracked data " + key + " for " + owner);
		}
		// Only the entity's callback follows a change here; Minecraft also marks the entry dirty
		// for syncing to clients.
		Object old = values.put(key, value);
		if (force || !java.util.Objects.equals(old, value)) {
			owner.method_5674(key);
		}
	}

	/** Collects the keys an entity declares, with their first values. */
	public static class class_9222 {
		private final class_9221 owner;
		private final Map<class_2940<?>, Object> values = new LinkedHashMap<>();

		public class_9222(class_9221 owner) {
			this.owner = owner;
		}

		public <T> class_9222 method_56912(class_2940<T> key, T value) {
			if (values.containsKey(key)) {
				throw new IllegalArgumentException("Duplicate tracked data " + key);
			}
			values.put(key, value);
			return this;
		}

		public class_2945 method_56914() {
			return new class_2945(owner, values);
		}
	}
}

// Stand-in for Minecraft's RegistryKey (class_5321): a registry's id and a value's id; interned, so
// keys compare by identity.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
	/**
	 * Keys are held here for good; Minecraft interns them weakly, so unused keys can be collected,
	 * though identity comparison holds in both.
	 */
	private static final Map<String, class_5321<?>> KEYS = new ConcurrentHashMap<>();
	private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) {
		this.registry = registry;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	private static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
		return (class_5321<T>) KEYS.computeIfAbsent(registry + "/" + value, k -> new class_5321<>(registry, value));
	}

	public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
		return of(registry.value, value);
	}

	public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
		return of(ROOT, registry);
	}

	public class_2960 method_29177() {
		return value;
	}

	public class_2960 method_41185() {
		return registry;
	}

	public boolean method_31163(class_5321<? extends class_2378<?>> registry) {
		return this.registry.equals(registry.method_29177());
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + value + "]";
	}
}

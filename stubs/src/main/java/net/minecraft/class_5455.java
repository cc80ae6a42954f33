// Stand-in for Minecraft's DynamicRegistryManager (class_5455): every registry by key, the static
// ones and the data-driven ones (damage types, configured features, enchantments, ...), which are
// filled by the constants that name their entries.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class class_5455 implements class_7225.class_7874 {
	private static final class_5455 SHARED = new class_5455();
	private final Map<class_2960, class_2378<?>> dynamic = new HashMap<>();

	/** The one registry manager of the stand-in's server and client. */
	public static class_5455 shared() {
		return SHARED;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public synchronized <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		class_2378<?> found = class_7923.byKey(key.method_29177());
		if (found == null) {
			found = dynamic.get(key.method_29177());
		}
		if (found == null) {
			class_2370 registry = new class_2370(key, data(key));
			dynamic.put(key.method_29177(), registry);
			if ((Object) key == class_7924.field_41265) {
				class_1893.bootstrap(registry::add);
			}
			found = registry;
		}
		return (class_2378<E>) found;
	}

	public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
		return Optional.of(method_30530(key));
	}

	@Override
	public <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
		return Optional.of(this.<T>method_30530(registryKey).method_46771());
	}

	/** What the game's data would give for an entry of a data-driven registry nobody registered. */
	private static Function<class_5321<Object>, Object> data(class_5321<?> registry) {
		if (registry == class_7924.field_42534) {
			return k -> new class_8110(k.method_29177().method_12832(), 0.1F);
		}
		return null;
	}
}

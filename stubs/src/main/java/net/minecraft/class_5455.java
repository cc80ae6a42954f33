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
			return k -> damageType(k.method_29177());
		}
		return null;
	}

	/** A damage type as its data file data/<ns>/damage_type/<path>.json gives it; without one, a plain one named by its path. */
	private static class_8110 damageType(class_2960 id) {
		String name = "data/" + id.method_12836() + "/damage_type/" + id.method_12832() + ".json";
		java.io.InputStream in = class_5455.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			return new class_8110(id.method_12832(), 0.1F);
		}
		try (java.io.Reader r = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
			com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
			String scaling = json.has("scaling") ? json.get("scaling").getAsString() : "when_caused_by_living_non_player";
			String effects = json.has("effects") ? json.get("effects").getAsString() : "hurt";
			return new class_8110(json.get("message_id").getAsString(),
					class_8108.values()[java.util.List.of("never", "when_caused_by_living_non_player", "always").indexOf(scaling)],
					json.get("exhaustion").getAsFloat(),
					class_8107.values()[java.util.List.of("hurt", "thorns", "drowning", "burning", "poking", "freezing").indexOf(effects)]);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}

// Stand-in for Minecraft's TagKey (class_6862): a tag of a registry; the stand-in fills each tag's
// members itself (values or keys), or matches the ids of a registry's entries.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public final class class_6862<T> {
	private final class_5321<? extends class_2378<T>> registry;
	private final class_2960 id;
	private final Set<Object> members = new HashSet<>();
	private final Predicate<class_2960> ids;

	private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id, Predicate<class_2960> ids) {
		this.registry = registry;
		this.id = id;
		this.ids = ids;
	}

	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return new class_6862<>(registry, id, null);
	}

	@SafeVarargs
	static <T> class_6862<T> of(class_5321<? extends class_2378<T>> registry, String id, T... members) {
		class_6862<T> tag = new class_6862<>(registry, class_2960.method_60654(id), null);
		tag.members.addAll(Set.of(members));
		return tag;
	}

	/** A tag holding the entries of its registry whose id passes the test, plus the given members. */
	@SafeVarargs
	static <T> class_6862<T> byId(class_5321<? extends class_2378<T>> registry, String id, Predicate<class_2960> ids, T... members) {
		class_6862<T> tag = new class_6862<>(registry, class_2960.method_60654(id), ids);
		tag.members.addAll(Set.of(members));
		return tag;
	}

	/** A tag whose members are registry keys (for data-driven registries). */
	@SafeVarargs
	static <T> class_6862<T> ofKeys(class_5321<? extends class_2378<T>> registry, String id, String... keys) {
		class_6862<T> tag = new class_6862<>(registry, class_2960.method_60654(id), null);
		for (String k : keys) {
			tag.members.add(class_5321.method_29179(registry, class_2960.method_60654(k)));
		}
		return tag;
	}

	public class_5321<? extends class_2378<T>> comp_326() {
		return registry;
	}

	public class_2960 comp_327() {
		return id;
	}

	/** Whether a value, its registry key or its registry entry is in this tag. */
	public boolean contains(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof class_6880.class_6883<?> ref) {
			return contains(ref.method_40237()) || contains(ref.comp_349());
		}
		if (value instanceof class_6880<?> entry) {
			return contains(entry.comp_349());
		}
		if (members.contains(value)) {
			return true;
		}
		if (ids == null) {
			return false;
		}
		if (value instanceof class_5321<?> key) {
			return ids.test(key.method_29177());
		}
		class_2378<?> reg = class_7923.byKey(registry.method_29177());
		class_2960 valueId = reg == null ? null : reg.idOf(value);
		return valueId != null && ids.test(valueId);
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.method_29177() + " / " + id + "]";
	}
}

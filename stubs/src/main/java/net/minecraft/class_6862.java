// Stand-in for Minecraft's TagKey (class_6862); the stand-in fills each tag's members itself.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_6862<T> {
	private final class_2960 id;
	private final Set<Object> members = new HashSet<>();

	private class_6862(class_2960 id) {
		this.id = id;
	}

	@SafeVarargs
	static <T> class_6862<T> of(String id, T... members) {
		class_6862<T> tag = new class_6862<>(class_2960.method_60654(id));
		tag.members.addAll(Set.of(members));
		return tag;
	}

	public class_2960 comp_327() {
		return id;
	}

	boolean contains(Object value) {
		return members.contains(value);
	}
}

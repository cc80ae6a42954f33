// Stand-in for Minecraft's RegistryEntry (class_6880): a holder of a value, registered (a reference,
// with its key) or direct.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
	T comp_349();

	static <T> class_6880<T> method_40223(T value) {
		return () -> value;
	}

	default Optional<class_5321<T>> method_40230() {
		return Optional.empty();
	}

	default boolean method_40225(class_5321<T> key) {
		return method_40230().map(k -> k == key).orElse(false);
	}

	default boolean method_40220(class_6862<T> tag) {
		return tag.contains(this);
	}

	/** A registered entry: its key and value. */
	class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		private T value;

		public class_6883(class_5321<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public T comp_349() {
			return value;
		}

		void bind(T value) {
			this.value = value;
		}

		public class_5321<T> method_40237() {
			return key;
		}

		@Override
		public Optional<class_5321<T>> method_40230() {
			return Optional.of(key);
		}

		@Override
		public String toString() {
			return "Reference{" + key + "=" + value + "}";
		}
	}
}

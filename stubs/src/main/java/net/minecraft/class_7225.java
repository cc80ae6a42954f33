// Stand-in for Minecraft's RegistryWrapper (class_7225): a read-only view of a registry's entries, and
// the lookup that finds one view per registry.
package net.minecraft;

import java.util.Optional;
import java.util.stream.Stream;

public interface class_7225<T> extends class_7871<T> {
	Stream<class_6880.class_6883<T>> method_42017();

	default Stream<class_5321<T>> method_42020() {
		return method_42017().map(class_6880.class_6883::method_40237);
	}

	/** The view of one registry. */
	interface class_7226<T> extends class_7225<T> {
		class_5321<? extends class_2378<? extends T>> method_46765();
	}

	/** Finds the view of a registry by its key. */
	interface class_7874 {
		<T> Optional<class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);

		default <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
			return this.<T>method_46759(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey));
		}
	}
}

// Stand-in for Minecraft's ComponentHolder (class_9322): reads data components by type.
package net.minecraft;

public interface class_9322 {
	/** get: the value, or null when absent. */
	<T> T method_57824(class_9331<? extends T> type);

	/** getOrDefault */
	default <T> T method_57825(class_9331<? extends T> type, T fallback) {
		T value = method_57824(type);
		return value != null ? value : fallback;
	}

	/** contains */
	default boolean method_57826(class_9331<?> type) {
		return method_57824(type) != null;
	}
}

// Stand-in for Minecraft's DataTracked (class_9221): what owns a data tracker (an entity).
package net.minecraft;

public interface class_9221 {
	/** Called when a tracked value changes. */
	default void method_5674(class_2940<?> data) {
	}
}

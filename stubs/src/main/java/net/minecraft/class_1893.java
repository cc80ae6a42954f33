// Stand-in for Minecraft's Enchantments (class_1893): the keys of the vanilla enchantments the parts name, and their values.
package net.minecraft;

import java.util.function.BiConsumer;

public final class class_1893 {
	public static final class_5321<class_1887> field_9122 = key("frost_walker");

	private class_1893() {
	}

	private static class_5321<class_1887> key(String id) {
		return class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "enchantment")),
				class_2960.method_60655("minecraft", id));
	}

	/** bootstrap: hands each enchantment, under its key, to the registry being filled. */
	public static void bootstrap(BiConsumer<class_5321<class_1887>, class_1887> registry) {
		registry.accept(field_9122, new class_1887(class_2561.method_43470("Frost Walker"), 2));
	}
}

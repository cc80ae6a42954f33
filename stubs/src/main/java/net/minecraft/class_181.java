// Stand-in for Minecraft's LootContextParameters (class_181): the loot parameters the parts pass.
package net.minecraft;

public final class class_181 {
	public static final class_169<class_1297> field_1226 = of("this_entity");
	public static final class_169<class_243> field_24424 = of("origin");

	private class_181() {
	}

	private static <T> class_169<T> of(String id) {
		return new class_169<>(class_2960.method_60655("minecraft", id));
	}
}

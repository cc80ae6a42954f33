// Stand-in for Minecraft's TreeConfiguredFeatures (class_6808): the tree features the parts grow,
// registered in the configured feature registry as plain trees.
package net.minecraft;

public final class class_6808 {
	public static final class_5321<class_2975<?, ?>> field_35909 = register("spruce", 1, 6);
	public static final class_5321<class_2975<?, ?>> field_35915 = register("mega_spruce", 2, 13);

	private class_6808() {
	}

	private static class_5321<class_2975<?, ?>> register(String id, int trunkWidth, int height) {
		class_5321<class_2975<?, ?>> key = class_5321.method_29179(class_7924.field_41239, class_2960.method_60655("minecraft", id));
		class_5455.shared().method_30530(class_7924.field_41239).add(key, class_2975.spruce(trunkWidth, height));
		return key;
	}
}

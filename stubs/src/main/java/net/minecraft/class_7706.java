// Stand-in for Minecraft's ItemGroups (class_7706): the keys of the vanilla creative tabs the parts add to.
package net.minecraft;

public final class class_7706 {
	public static final class_5321<class_1761> field_40197 = key("functional_blocks");
	public static final class_5321<class_1761> field_40202 = key("combat");
	public static final class_5321<class_1761> field_40205 = key("spawn_eggs");

	private class_7706() {
	}

	private static class_5321<class_1761> key(String id) {
		return class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "item_group")),
				class_2960.method_60655("minecraft", id));
	}
}

// Stand-in for Minecraft's ItemTags (class_3489): the item tags the parts name.
package net.minecraft;

public final class class_3489 {
	public static final class_6862<class_1792> field_15544 = class_6862.byId(class_7924.field_41197, "minecraft:wool",
			id -> id.method_12832().endsWith("_wool"));

	private class_3489() {
	}
}

// Stand-in for Minecraft's BlockTags (class_3481): the tags the parts test, with their members.
package net.minecraft;

public final class class_3481 {
	public static final class_6862<class_2248> field_25806 = class_6862.of("minecraft:base_stone_overworld", class_2246.field_10340);
	public static final class_6862<class_2248> field_29822 = class_6862.of("minecraft:dirt", class_2246.field_10566, class_2246.field_10219);

	private class_3481() {
	}
}

// Stand-in for Minecraft's BlockTags (class_3481): the tags the parts test, with their members.
package net.minecraft;

public final class class_3481 {
	/**
	 * Minecraft loads tag members from data packs; these are fixed in code, from listed blocks or
	 * an id-path test.
	 */
	public static final class_6862<class_2248> field_25806 = class_6862.of(class_7924.field_41254, "minecraft:base_stone_overworld", class_2246.field_10340);
	public static final class_6862<class_2248> field_29822 = class_6862.of(class_7924.field_41254, "minecraft:dirt", class_2246.field_10566, class_2246.field_10219);
	public static final class_6862<class_2248> field_15475 = class_6862.byId(class_7924.field_41254, "minecraft:logs",
			id -> id.method_12832().endsWith("_log") || id.method_12832().endsWith("_wood") || id.method_12832().endsWith("_stem") || id.method_12832().endsWith("_hyphae"),
			class_2246.field_10037, class_2246.field_10511, class_2246.field_10010);
	public static final class_6862<class_2248> field_15503 = class_6862.byId(class_7924.field_41254, "minecraft:leaves",
			id -> id.method_12832().endsWith("_leaves"), class_2246.field_9988);
	public static final class_6862<class_2248> field_16443 = class_6862.byId(class_7924.field_41254, "minecraft:beds",
			id -> id.method_12832().endsWith("_bed"));

	private class_3481() {
	}
}

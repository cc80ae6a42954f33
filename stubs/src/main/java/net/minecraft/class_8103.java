// Stand-in for Minecraft's DamageTypeTags (class_8103): the damage type tags the parts test, by key.
package net.minecraft;

public final class class_8103 {
	/**
	 * Members are fixed here, while Minecraft's TagKey only names a tag and data packs fill it.
	 */
	public static final class_6862<class_8110> field_42242 = class_6862.ofKeys(class_7924.field_42534, "minecraft:bypasses_invulnerability",
			"minecraft:out_of_world", "minecraft:generic_kill");
	public static final class_6862<class_8110> field_42250 = class_6862.ofKeys(class_7924.field_42534, "minecraft:is_fall",
			"minecraft:fall", "minecraft:stalagmite");
	public static final class_6862<class_8110> field_42251 = class_6862.ofKeys(class_7924.field_42534, "minecraft:is_freezing",
			"minecraft:freeze");
	public static final class_6862<class_8110> field_42252 = class_6862.ofKeys(class_7924.field_42534, "minecraft:is_drowning",
			"minecraft:drown");

	private class_8103() {
	}
}

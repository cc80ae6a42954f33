// Stand-in for Minecraft's DamageTypes (class_8111): keys of the damage types, under their
// Minecraft ids.
package net.minecraft;

/**
 * Holds fourteen keys only; Minecraft's DamageTypes has many more, such as in_fire and lava.
 */
public interface class_8111 {
	class_5321<class_8110> field_44869 = key("generic_kill");
	class_5321<class_8110> GENERIC = key("generic");
	class_5321<class_8110> OUT_OF_WORLD = key("out_of_world");
	class_5321<class_8110> FALL = key("fall");
	class_5321<class_8110> MAGIC = key("magic");
	class_5321<class_8110> INDIRECT_MAGIC = key("indirect_magic");
	class_5321<class_8110> FREEZE = key("freeze");
	class_5321<class_8110> MOB_ATTACK = key("mob_attack");
	class_5321<class_8110> PLAYER_ATTACK = key("player_attack");
	class_5321<class_8110> THROWN = key("thrown");
	class_5321<class_8110> EXPLOSION = key("explosion");
	class_5321<class_8110> PLAYER_EXPLOSION = key("player_explosion");
	class_5321<class_8110> MOB_PROJECTILE = key("mob_projectile");
	class_5321<class_8110> FIREWORKS = key("fireworks");

	private static class_5321<class_8110> key(String id) {
		return class_5321.method_29179(class_7924.field_42534, class_2960.method_60655("minecraft", id));
	}
}

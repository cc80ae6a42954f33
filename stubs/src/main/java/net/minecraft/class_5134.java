// Stand-in for Minecraft's EntityAttributes (class_5134): the attributes the parts use, under their
// Minecraft ids, with Minecraft's defaults and bounds.
package net.minecraft;

/**
 * Minecraft has more attributes than these, such as gravity.
 */
public final class class_5134 {
	public static final class_6880<class_1320> field_23716 = of("generic.max_health", 20.0, 1.0, 1024.0);
	public static final class_6880<class_1320> field_23717 = of("generic.follow_range", 32.0, 0.0, 2048.0);
	public static final class_6880<class_1320> field_23718 = of("generic.knockback_resistance", 0.0, 0.0, 1.0);
	public static final class_6880<class_1320> field_23719 = of("generic.movement_speed", 0.7, 0.0, 1024.0);
	public static final class_6880<class_1320> field_23720 = of("generic.flying_speed", 0.4, 0.0, 1024.0);
	public static final class_6880<class_1320> field_23721 = of("generic.attack_damage", 2.0, 0.0, 2048.0);
	public static final class_6880<class_1320> field_23722 = of("generic.attack_knockback", 0.0, 0.0, 5.0);
	public static final class_6880<class_1320> field_23723 = of("generic.attack_speed", 4.0, 0.0, 1024.0);
	public static final class_6880<class_1320> field_23724 = of("generic.armor", 0.0, 0.0, 30.0);
	public static final class_6880<class_1320> field_23725 = of("generic.armor_toughness", 0.0, 0.0, 20.0);
	public static final class_6880<class_1320> field_23726 = of("generic.luck", 0.0, -1024.0, 1024.0);
	public static final class_6880<class_1320> field_23728 = of("generic.jump_strength", 0.42, 0.0, 32.0);
	public static final class_6880<class_1320> field_47760 = of("generic.scale", 1.0, 0.0625, 16.0);
	public static final class_6880<class_1320> field_47761 = of("generic.step_height", 0.6, 0.0, 10.0);
	public static final class_6880<class_1320> field_49079 = of("generic.safe_fall_distance", 3.0, -1024.0, 1024.0);

	private class_5134() {
	}

	/**
	 * The reference made here is never added to an attribute registry, unlike Minecraft, which
	 * registers every attribute.
	 */
	private static class_6880<class_1320> of(String id, double fallback, double min, double max) {
		class_1320 attribute = new class_1320("attribute.name." + id, fallback, min, max);
		return new class_6880.class_6883<>(class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "attribute")),
				class_2960.method_60655("minecraft", id)), attribute);
	}
}

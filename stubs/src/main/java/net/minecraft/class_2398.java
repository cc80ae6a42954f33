// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types the parts use, by their id
// (a type whose Minecraft id is not known here is named after its field).
package net.minecraft;

/**
 * Each type gets its id straight from its constructor and is never added to a registry, unlike
 * Minecraft's ParticleTypes, which registers every type in the particle type registry.
 */
public final class class_2398 {
	public static final class_2400 field_11201 = new class_2400("minecraft:heart");
	public static final class_2400 field_11202 = new class_2400("minecraft:field_11202");
	public static final class_2400 field_11203 = new class_2400("minecraft:poof");
	public static final class_2400 field_11204 = new class_2400("minecraft:cloud");
	public static final class_2400 field_11205 = new class_2400("minecraft:crit");
	public static final class_2396<class_2388> field_11206 = new class_2396<>("minecraft:falling_dust") {
	};
	public static final class_2400 field_11207 = new class_2400("minecraft:end_rod");
	public static final class_2400 field_11211 = new class_2400("minecraft:happy_villager");
	public static final class_2396<class_2390> field_11212 = new class_2396<>("minecraft:dust") {
	};
	public static final class_2396<class_2388> field_11217 = new class_2396<>("minecraft:block") {
	};
	public static final class_2396<class_2392> field_11218 = new class_2396<>("minecraft:item") {
	};
	public static final class_2400 field_11220 = new class_2400("minecraft:totem_of_undying");
	public static final class_2400 field_11224 = new class_2400("minecraft:note");
	public static final class_2400 field_11230 = new class_2400("minecraft:field_11230");
	public static final class_2400 field_11231 = new class_2400("minecraft:angry_villager");
	public static final class_2400 field_11233 = new class_2400("minecraft:field_11233");
	public static final class_2400 field_11236 = new class_2400("minecraft:explosion");
	public static final class_2400 field_11237 = new class_2400("minecraft:large_smoke");
	public static final class_2400 field_11240 = new class_2400("minecraft:flame");
	public static final class_2400 field_11248 = new class_2400("minecraft:firework");
	public static final class_2400 field_11249 = new class_2400("minecraft:field_11249");
	public static final class_2400 field_11251 = new class_2400("minecraft:smoke");
	/**
	 * The String constructor always passes false for alwaysShow, so this type is not always shown
	 * here; Minecraft registers campfire cosy smoke with alwaysShow set to true.
	 */
	public static final class_2400 field_17430 = new class_2400("minecraft:campfire_cosy_smoke");
	public static final class_2400 field_17909 = new class_2400("minecraft:flash");
	public static final class_2400 field_18306 = new class_2400("minecraft:field_18306");
	public static final class_2400 field_22247 = new class_2400("minecraft:field_22247");
	public static final class_2400 field_23190 = new class_2400("minecraft:field_23190");
	public static final class_2400 field_23956 = new class_2400("minecraft:field_23956");
	public static final class_2400 field_27783 = new class_2400("minecraft:field_27783");
	public static final class_2400 field_28013 = new class_2400("minecraft:snowflake");
	public static final class_2400 field_28803 = new class_2400("minecraft:field_28803");
	public static final class_2400 field_29642 = new class_2400("minecraft:field_29642");
	public static final class_2400 field_29643 = new class_2400("minecraft:field_29643");
	public static final class_2400 field_29644 = new class_2400("minecraft:field_29644");
	public static final class_2400 field_46911 = new class_2400("minecraft:field_46911");

	private class_2398() {
	}
}

// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types the parts use.
package net.minecraft;

public final class class_2398 {
	public static final class_2396<class_2388> field_11217 = new class_2396<>("minecraft:block") {
	};
	public static final class_2400 field_11204 = new class_2400("minecraft:cloud");
	public static final class_2400 field_28013 = new class_2400("minecraft:snowflake");

	private class_2398() {
	}
}

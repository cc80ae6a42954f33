// Stand-in for Minecraft's FogShape (class_6854): fog measured as a sphere or a cylinder.
package net.minecraft;

public enum class_6854 {
	/** SPHERE */
	field_36350,
	/** CYLINDER */
	field_36351
}

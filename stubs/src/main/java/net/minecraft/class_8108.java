// Stand-in for Minecraft's DamageScaling (class_8108): whether damage scales with difficulty.
package net.minecraft;

public enum class_8108 {
	field_42286,
	field_42287,
	field_42288
}

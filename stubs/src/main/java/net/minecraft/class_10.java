// Stand-in for Minecraft's NavigationType (class_10): walking, swimming or flying through a block.
package net.minecraft;

public enum class_10 {
	field_50,
	field_48,
	field_51
}

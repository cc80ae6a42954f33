// Stand-in for Minecraft's PistonBehavior (class_3619): what a piston does to a block (held in the block's settings).
package net.minecraft;

public enum class_3619 {
	field_15974,
	field_15971,
	field_15972
}

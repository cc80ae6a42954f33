// Stand-in for Minecraft's DamageEffects (class_8107): the sound a kind of damage makes.
package net.minecraft;

public enum class_8107 {
	field_42274,
	field_42275,
	field_42276,
	field_42277,
	field_42278,
	field_42279
}

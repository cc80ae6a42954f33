// Stand-in for Minecraft's EntityAttributeModifier (class_1322): an id, an amount and how it applies.
package net.minecraft;

public record class_1322(class_2960 id, double value, class_1323 operation) {
	/** How a modifier applies: added to the base, added times the base, or multiplying the total. */
	public enum class_1323 {
		field_6328,
		field_6330,
		field_6331
	}
}

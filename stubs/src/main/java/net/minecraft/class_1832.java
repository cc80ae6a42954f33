// Stand-in for Minecraft's ToolMaterial (class_1832): durability, speed, damage and repair item of a tool tier.
package net.minecraft;

public interface class_1832 {
	/** getDurability */
	int method_8025();

	/** getMiningSpeedMultiplier */
	float method_8027();

	/** getAttackDamage */
	float method_8028();

	/** getEnchantability */
	int method_8026();

	/** getRepairIngredient */
	class_1856 method_8023();
}

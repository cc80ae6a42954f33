// Stand-in for Minecraft's ToolMaterials (class_1834): the vanilla tool tiers.
package net.minecraft;

import java.util.function.Supplier;

public enum class_1834 implements class_1832 {
	field_8922(59, 2.0F, 0.0F, 15, () -> class_1856.method_8091(class_1802.field_8113)),
	field_8927(131, 4.0F, 1.0F, 5, () -> class_1856.method_8091(class_1802.field_20412)),
	field_8923(250, 6.0F, 2.0F, 14, () -> class_1856.method_8091(class_1802.field_8620)),
	field_8930(1561, 8.0F, 3.0F, 10, () -> class_1856.method_8091(class_1802.field_8477)),
	field_8929(32, 12.0F, 0.0F, 22, () -> class_1856.method_8091(class_1802.field_8695)),
	field_22033(2031, 9.0F, 4.0F, 15, () -> class_1856.field_9017);

	private final int durability;
	private final float miningSpeed;
	private final float attackDamage;
	private final int enchantability;
	private final Supplier<class_1856> repair;

	class_1834(int durability, float miningSpeed, float attackDamage, int enchantability, Supplier<class_1856> repair) {
		this.durability = durability;
		this.miningSpeed = miningSpeed;
		this.attackDamage = attackDamage;
		this.enchantability = enchantability;
		this.repair = repair;
	}

	@Override
	public int method_8025() {
		return durability;
	}

	@Override
	public float method_8027() {
		return miningSpeed;
	}

	@Override
	public float method_8028() {
		return attackDamage;
	}

	@Override
	public int method_8026() {
		return enchantability;
	}

	@Override
	public class_1856 method_8023() {
		// Calls the supplier on each call, so each call builds a new ingredient; the game memoizes
		// the supplier and hands back one instance.
		return repair.get();
	}
}

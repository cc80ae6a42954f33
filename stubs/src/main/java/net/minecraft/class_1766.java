// Stand-in for Minecraft's MiningToolItem (class_1766): a tool that wears by one with each hit.
package net.minecraft;

public class class_1766 extends class_1831 {
	public class_1766(class_1832 material, class_1792.class_1793 settings) {
		super(material, settings);
	}

	/** createAttributeModifiers: attack damage (base plus the material's) and attack speed in the main hand. */
	public static class_9285 method_57346(class_1832 material, float baseAttackDamage, float attackSpeed) {
		return class_9285.method_57480()
				.method_57487(class_5134.field_23721, new class_1322(class_2960.method_60655("minecraft", "base_attack_damage"),
						baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328), class_9274.field_49217)
				.method_57487(class_5134.field_23723, new class_1322(class_2960.method_60655("minecraft", "base_attack_speed"),
						attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
				.method_57486();
	}

	@Override
	public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
		return true;
	}

	@Override
	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
		stack.method_7970(2, attacker, class_1304.field_6173);
	}
}

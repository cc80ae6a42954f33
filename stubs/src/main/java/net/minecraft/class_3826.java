// Stand-in for Minecraft's RuleStructureProcessor (class_3826): the first rule that matches changes the block.
package net.minecraft;

import java.util.List;

public class class_3826 extends class_3491 {
	private final List<class_3821> rules;

	public class_3826(List<? extends class_3821> rules) {
		this.rules = List.copyOf(rules);
	}

	@Override
	public class_2680 process(class_4538 world, class_2338 pos, class_2680 state, class_5819 random) {
		class_2680 there = world.method_8320(pos);
		for (class_3821 rule : rules) {
			if (rule.method_16762(state, there, random)) {
				return rule.method_16763();
			}
		}
		return state;
	}
}

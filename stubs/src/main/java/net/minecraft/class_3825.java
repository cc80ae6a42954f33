// Stand-in for Minecraft's RuleTest (class_3825): a test on a block state.
package net.minecraft;

public abstract class class_3825 {
	public abstract boolean method_16768(class_2680 state, class_5819 random);
}

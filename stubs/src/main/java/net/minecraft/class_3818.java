// Stand-in for Minecraft's AlwaysTrueRuleTest (class_3818): passes every block.
package net.minecraft;

public class class_3818 extends class_3825 {
	public static final class_3818 field_16868 = new class_3818();

	private class_3818() {
	}

	@Override
	public boolean method_16768(class_2680 state, class_5819 random) {
		return true;
	}
}

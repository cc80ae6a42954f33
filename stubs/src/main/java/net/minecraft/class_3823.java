// Stand-in for Minecraft's RandomBlockStateMatchRuleTest (class_3823): passes the given state, with a probability.
package net.minecraft;

public class class_3823 extends class_3825 {
	private final class_2680 state;
	private final float probability;

	public class_3823(class_2680 state, float probability) {
		this.state = state;
		this.probability = probability;
	}

	@Override
	public boolean method_16768(class_2680 state, class_5819 random) {
		return state == this.state && random.method_43057() < probability;
	}
}

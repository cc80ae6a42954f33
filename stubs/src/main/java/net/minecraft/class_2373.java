// Stand-in for Minecraft's TranslucentBlock (class_2373): a see-through block that hides the faces it shares with its own kind.
package net.minecraft;

public class class_2373 extends class_2248 {
	public class_2373(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
		return stateFrom.method_27852(this) || super.method_9522(state, stateFrom, direction);
	}
}

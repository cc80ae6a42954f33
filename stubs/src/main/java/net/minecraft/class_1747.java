// Stand-in for Minecraft's BlockItem (class_1747): an item that places its block where it is used.
package net.minecraft;

public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
		BLOCK_ITEMS.put(block, this);
	}

	/** getBlock */
	public class_2248 method_7711() {
		return block;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		return method_7712(new class_1750(context));
	}

	/** place: sets the block's placement state (with the stack's block_state values) and uses one up. */
	public class_1269 method_7712(class_1750 context) {
		if (!context.method_7716()) return class_1269.field_5814;
		class_2680 state = method_7707(context);
		if (state == null) return class_1269.field_5814;
		class_1937 world = context.method_8045();
		class_2338 pos = context.method_8037();
		class_9275 values = context.method_8041().method_57824(class_9334.field_49623);
		if (values != null) state = values.method_57941(state);
		if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
		class_1799 stack = context.method_8041();
		class_1657 player = context.method_8036();
		block.method_9567(world, pos, state, player, stack);
		world.method_8396(player, pos, state.method_26231().method_10598(), class_3419.field_15245, 1.0F, 0.8F);
		if (player != null) stack.method_57008(1, player);
		else stack.method_7934(1);
		return class_1269.method_29236(world.field_9236);
	}

	/** getPlacementState */
	protected class_2680 method_7707(class_1750 context) {
		return block.method_9605(context);
	}
}

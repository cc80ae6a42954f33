// Stand-in for Minecraft's TrapdoorBlock (class_2533): a hatch in the top or bottom half of its block that a hand opens and shuts.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2533 extends class_2383 {
	/** HALF */
	public static final class_2754<class_2760> field_11625 = class_2741.BLOCK_HALF;
	/** OPEN */
	public static final class_2746 field_11631 = class_2741.field_12537;

	private final class_8177 blockSetType;

	public class_2533(class_8177 type, class_4970.class_2251 settings) {
		super(settings);
		this.blockSetType = type;
		method_9590(method_9564().method_11657(field_11631, false).method_11657(field_11625, class_2760.field_12617));
	}

	@Override
	protected MapCodec<? extends class_2533> method_53969() {
		return method_54094(s -> new class_2533(blockSetType, s));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11177, field_11631, field_11625);
	}

	/** onUse: a hand opens or shuts it, with its sound. */
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!blockSetType.comp_1471()) {
			return class_1269.field_5811;
		}
		boolean open = !state.method_11654(field_11631);
		world.method_8652(pos, state.method_11657(field_11631, open), 2);
		world.method_8396(player, pos, open ? blockSetType.doorOpen() : blockSetType.doorClose(), class_3419.field_15245, 1.0f, 1.0f);
		return class_1269.method_29236(world.field_9236);
	}
}

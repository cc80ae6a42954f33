// Stand-in for Minecraft's DoorBlock (class_2323): a two-block door that a hand opens and shuts, both halves together.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2323 extends class_2248 {
	/** FACING */
	public static final class_2753 field_10938 = class_2741.field_12481;
	/** OPEN */
	public static final class_2746 field_10945 = class_2741.field_12537;
	/** HINGE */
	public static final class_2754<class_2750> field_10941 = class_2754.method_11850("hinge", class_2750.class);
	/** HALF */
	public static final class_2754<class_2756> field_10946 = class_2741.field_12533;

	private final class_8177 blockSetType;

	public class_2323(class_8177 type, class_4970.class_2251 settings) {
		super(settings);
		this.blockSetType = type;
		method_9590(method_9564().method_11657(field_10945, false).method_11657(field_10946, class_2756.field_12607));
	}

	@Override
	protected MapCodec<? extends class_2323> method_53969() {
		return method_54094(s -> new class_2323(blockSetType, s));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10946, field_10938, field_10945, field_10941);
	}

	/** getOutlineShape: a panel 3/16 thick, shut on the side opposite its facing, open on the side its hinge turns it to. */
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		class_2350 facing = state.method_11654(field_10938);
		class_2350 side = !state.method_11654(field_10945) ? facing.method_10153()
				: state.method_11654(field_10941) == class_2750.field_12586 ? facing.method_10170() : facing.method_10160();
		return class_2248.method_9541(side.method_10148() > 0 ? 13 : 0, 0, side.method_10165() > 0 ? 13 : 0,
				side.method_10148() < 0 ? 3 : 16, 16, side.method_10165() < 0 ? 3 : 16);
	}

	/** getBlockSetType */
	public class_8177 method_51169() {
		return blockSetType;
	}

	/** onUse: a hand opens or shuts a door of a set that allows it. */
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!blockSetType.comp_1471()) {
			return class_1269.field_5811;
		}
		method_10033(player, world, state, pos, !state.method_11654(field_10945));
		return class_1269.method_29236(world.field_9236);
	}

	/** setOpen: opens or shuts both halves, with the door's sound. */
	public void method_10033(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
		if (!state.method_27852(this) || state.method_11654(field_10945) == open) {
			return;
		}
		world.method_8652(pos, state.method_11657(field_10945, open), 10);
		class_2338 other = state.method_11654(field_10946) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
		class_2680 otherState = world.method_8320(other);
		if (otherState.method_27852(this) && otherState.method_11654(field_10946) != state.method_11654(field_10946)) {
			world.method_8652(other, otherState.method_11657(field_10945, open), 10);
		}
		world.method_8396(entity instanceof class_1657 p ? p : null, pos, open ? blockSetType.doorOpen() : blockSetType.doorClose(),
				class_3419.field_15245, 1.0f, 1.0f);
	}
}

// Stand-in for Minecraft's ChestBlock (class_2281): a facing block holding a chest block entity.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2281 extends class_2237 {
	/** FACING */
	public static final class_2753 field_10768 = class_2741.field_12481;

	public class_2281(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2281> method_53969() {
		return method_54094(class_2281::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10768);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2595(pos, state);
	}

	/** onUse: opens the chest's 27 slots over the player's inventory. */
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		// This always opens a single 27-slot chest; Minecraft joins the two halves of a double
		// chest and refuses to open when the lid is blocked.
		if (!world.field_9236 && world.method_8321(pos) instanceof class_2595 chest) {
			player.method_17355(new class_747((id, inv, p) -> new class_1707(class_3917.field_17326, id, inv, chest, 3),
					class_2561.method_43471("container.chest")));
		}
		return class_1269.method_29236(world.field_9236);
	}

	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11456;
	}
}

// Stand-in for Minecraft's BellBlock (class_3709): a bell that rings when struck.
package net.minecraft;

public class class_3709 extends class_2248 {
	/** FACING */
	public static final class_2753 field_16324 = class_2741.field_12481;
	/** ATTACHMENT */
	public static final class_2754<class_3867> field_16326 = class_2754.method_11850("attachment", class_3867.class);

	public class_3709(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_16324, field_16326);
	}

	/** ring: the bell sounds, struck from that side. */
	public boolean method_17026(class_1297 entity, class_1937 world, class_2338 pos, class_2350 direction) {
		if (!world.method_8320(pos).method_27852(this)) {
			return false;
		}
		world.method_8396(null, pos, class_3417.field_17265, class_3419.field_15245, 2.0f, 1.0f);
		return true;
	}

	/** onUse: a hand rings it. */
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		return method_17026(player, world, pos, hit.method_17780()) ? class_1269.method_29236(world.field_9236) : class_1269.field_5811;
	}
}

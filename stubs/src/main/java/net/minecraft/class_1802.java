// Stand-in for Minecraft's Items (class_1802): the vanilla items the parts name, registered under their ids.
package net.minecraft;

public final class class_1802 {
	/** The leather armor material: the stand-in has no ArmorMaterials table of its own. */
	private static final class_6880<class_1741> LEATHER = class_6880.method_40223(new class_1741(java.util.Map.of(class_1738.class_8051.field_41934, 1,
			class_1738.class_8051.field_41935, 3, class_1738.class_8051.field_41936, 2, class_1738.class_8051.field_41937, 1), 15,
			class_3417.field_14581, () -> class_1856.field_9017, java.util.List.of(), 0.0F, 0.0F));
	public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8428 = register("bowl", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8054 = register("gunpowder", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8071 = register("golden_carrot", new class_1792(new class_1792.class_1793().method_19265(food(6, 1.2F))));
	/**
	 * Registered under its field name, not a vanilla item id, so its name reads "Field 8075".
	 * field_8255 and field_8675 are registered the same way.
	 */
	public static final class_1792 field_8075 = register("field_8075", new class_1792(new class_1792.class_1793()));
	/**
	 * A plain item with durability only, unlike Minecraft's sword. The same holds for the wooden
	 * and iron axes, pickaxe and shovels, so none of these tools has attack modifiers or tool
	 * behaviour here.
	 */
	public static final class_1792 field_8091 = register("wooden_sword", new class_1792(new class_1792.class_1793().method_7895(59)));
	/**
	 * Only the use action is overridden, to drink. In this stub, drinking plays the drink sound
	 * and uses one up. Unlike Minecraft's milk bucket, it clears no status effects and leaves no
	 * empty bucket.
	 */
	public static final class_1792 field_8103 = register("milk_bucket", new class_1792(new class_1792.class_1793().method_7889(1)) {
		@Override
		public class_1839 method_7853(class_1799 stack) {
			return class_1839.field_8946;
		}
	});
	public static final class_1792 field_8113 = register("spruce_planks", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8116 = register("cocoa_beans", new class_1792(new class_1792.class_1793()));
	/**
	 * A plain item, not a block item as in Minecraft, so using it on a block passes and places
	 * nothing. The same goes for the planks, logs, wool, candles, door, bed and cake here.
	 */
	public static final class_1792 field_8121 = register("ladder", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8153 = register("feather", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8176 = register("cooked_beef", new class_1792(new class_1792.class_1793().method_19265(food(8, 0.8F))));
	public static final class_1792 field_8179 = register("carrot", new class_1792(new class_1792.class_1793().method_19265(food(3, 0.6F))));
	public static final class_1792 field_8208 = register("mushroom_stew", new class_1792(new class_1792.class_1793().method_7889(1).method_19265(new class_4174.class_4175().method_19238(6).method_19237(0.6F).method_60500(field_8428).method_19242())));
	public static final class_1792 field_8209 = register("salmon", new class_1792(new class_1792.class_1793().method_19265(food(2, 0.1F))));
	public static final class_1792 field_8229 = register("bread", new class_1792(new class_1792.class_1793().method_19265(food(5, 0.6F))));
	public static final class_1792 field_8246 = register("snow_block", new class_1747(class_2246.field_10491, new class_1792.class_1793()));
	public static final class_1792 field_8251 = register("compass", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8255 = register("field_8255", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8261 = register("cooked_porkchop", new class_1792(new class_1792.class_1793().method_19265(food(8, 0.8F))));
	public static final class_1792 field_8264 = register("red_dye", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8267 = register("leather_helmet", new class_1738(LEATHER, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7895(55)));
	public static final class_1792 field_8276 = register("string", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8279 = register("apple", new class_1792(new class_1792.class_1793().method_19265(food(4, 0.3F))));
	/**
	 * A plain item, so use passes and nothing is thrown, unlike Minecraft. The snowball, egg and
	 * firework rocket act the same way.
	 */
	public static final class_1792 field_8287 = register("experience_bottle", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8308 = register("rabbit_stew", new class_1792(new class_1792.class_1793().method_7889(1).method_19265(new class_4174.class_4175().method_19238(10).method_19237(0.6F).method_60500(field_8428).method_19242())));
	public static final class_1792 field_8360 = register("written_book", new class_1843(new class_1792.class_1793().method_7889(16)));
	/**
	 * Always edible but gives no status effects, unlike Minecraft's golden apples. It also keeps
	 * the default rarity and has no glint unless it is enchanted.
	 */
	public static final class_1792 field_8367 = register("enchanted_golden_apple", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(4).method_19237(1.2F).method_19240().method_19242())));
	public static final class_1792 field_8370 = register("leather_boots", new class_1738(LEATHER, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7895(65)));
	public static final class_1792 field_8373 = register("cooked_cod", new class_1792(new class_1792.class_1793().method_19265(food(5, 0.6F))));
	public static final class_1792 field_8378 = register("fishing_rod", new class_1792(new class_1792.class_1793().method_7895(64)));
	public static final class_1792 field_8397 = register("gold_nugget", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8406 = register("wooden_axe", new class_1792(new class_1792.class_1793().method_7895(59)));
	public static final class_1792 field_8407 = register("paper", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8423 = register("cookie", new class_1792(new class_1792.class_1793().method_19265(food(2, 0.1F))));
	public static final class_1792 field_8429 = register("cod", new class_1792(new class_1792.class_1793().method_19265(food(2, 0.1F))));
	public static final class_1792 field_8448 = register("name_tag", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8463 = register("golden_apple", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(4).method_19237(1.2F).method_19240().method_19242())));
	public static final class_1792 field_8475 = register("iron_axe", new class_1792(new class_1792.class_1793().method_7895(250)));
	public static final class_1792 field_8477 = register("diamond", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8479 = register("sugar", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8509 = register("cooked_salmon", new class_1792(new class_1792.class_1793().method_19265(food(6, 0.8F))));
	public static final class_1792 field_8512 = register("baked_potato", new class_1792(new class_1792.class_1793().method_19265(food(5, 0.6F))));
	public static final class_1792 field_8529 = register("book", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8543 = register("snowball", new class_1792(new class_1792.class_1793().method_7889(16)));
	public static final class_1792 field_8557 = register("clock", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8570 = register("leather_leggings", new class_1738(LEATHER, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7895(75)));
	public static final class_1792 field_8577 = register("leather_chestplate", new class_1738(LEATHER, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7895(80)));
	public static final class_1792 field_8600 = register("stick", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8639 = register("firework_rocket", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8647 = register("wooden_pickaxe", new class_1792(new class_1792.class_1793().method_7895(59)));
	public static final class_1792 field_8665 = register("charcoal", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8674 = register("writable_book", new class_1840(new class_1792.class_1793().method_7889(1)));
	public static final class_1792 field_8675 = register("field_8675", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8684 = register("spruce_log", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8687 = register("emerald", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8691 = register("oak_door", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8699 = register("iron_shovel", new class_1792(new class_1792.class_1793().method_7895(250)));
	public static final class_1792 field_8713 = register("coal", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8741 = register("pumpkin_pie", new class_1792(new class_1792.class_1793().method_19265(food(8, 0.3F))));
	public static final class_1792 field_8789 = register("red_bed", new class_1792(new class_1792.class_1793().method_7889(1)));
	public static final class_1792 field_8794 = register("ink_sac", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8803 = register("egg", new class_1792(new class_1792.class_1793().method_7889(16)));
	public static final class_1792 field_8846 = register("tropical_fish", new class_1792(new class_1792.class_1793().method_19265(food(1, 0.1F))));
	public static final class_1792 field_8861 = register("wheat", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8868 = register("shears", new class_1792(new class_1792.class_1793().method_7895(238)));
	public static final class_1792 field_8876 = register("wooden_shovel", new class_1792(new class_1792.class_1793().method_7895(59)));
	public static final class_1792 field_8895 = register("map", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_16315 = register("bell", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_16539 = register("lantern", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_16998 = register("sweet_berries", new class_1792(new class_1792.class_1793().method_19265(food(2, 0.1F))));
	public static final class_1792 field_17346 = register("campfire", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_17534 = register("cake", new class_1792(new class_1792.class_1793().method_7889(1)));
	public static final class_1792 field_17536 = register("spruce_sapling", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_19044 = register("white_wool", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_19057 = register("green_wool", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_19058 = register("red_wool", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_20412 = register("cobblestone", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_23983 = register("chain", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27024 = register("candle", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27025 = register("white_candle", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27060 = register("green_candle", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27061 = register("red_candle", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27070 = register("spyglass", new class_1792(new class_1792.class_1793().method_7889(1)));
	public static final class_1792 field_42716 = register("brush", new class_1792(new class_1792.class_1793().method_7895(64)));

	private class_1802() {
	}

	private static class_4174 food(int nutrition, float saturation) {
		return new class_4174.class_4175().method_19238(nutrition).method_19237(saturation).method_19242();
	}

	private static class_1792 register(String id, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", id), item);
	}
}

/*
 * Builds the fixed trade lists for the two hosts. offers chooses one of two lists from the who
 * string and fills a new class_1916 using two helpers: sell, where the customer hands over
 * class_1802.field_8423 and receives the item, and buy, which is the reverse. Items come either
 * from the mod's static fields or, through mod, from a registry lookup by name.
 */
package dev.hangout.santa.spirit;

import dev.hangout.santa.FestiveFood;
import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.ModArmor;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1935;
import net.minecraft.class_7923;
import net.minecraft.class_9306;

public final class HostCatalog {
	/**
	 * Passed as the third constructor argument of every offer, so all entries share
	 * Integer.MAX_VALUE there, followed by 0 and 0.0F.
	 */
	private static final int FOREVER = Integer.MAX_VALUE;

	private HostCatalog() {
	}

	/**
	 * Resolves the item registered in class_7923.field_41178 under HangoutSanta.id(name); the
	 * lookup runs on every call to offers, not once per class.
	 */
	private static class_1792 mod(String name) {
		return class_7923.field_41178.method_10223(HangoutSanta.id(name));
	}

	/**
	 * The class_9306 holds the price, cookies of field_8423, and the class_1799 holds what is
	 * received; for example, sell(PRESENT, 4, 6) takes 6 and gives 4 presents.
	 */
	private static class_1914 sell(class_1935 item, int count, int cookies) {
		return new class_1914(new class_9306(class_1802.field_8423, cookies), new class_1799(item, count), FOREVER, 0, 0.0F);
	}

	/**
	 * The mirror of sell: buy(field_8713, 16, 2) takes 16 of field_8713 and gives back 2 of
	 * field_8423.
	 */
	private static class_1914 buy(class_1935 item, int count, int cookies) {
		return new class_1914(new class_9306(item, count), new class_1799(class_1802.field_8423, cookies), FOREVER, 0, 0.0F);
	}

	/**
	 * Only the exact string "santa" gets the first list; any other value, "mrsclaus" included,
	 * gets the second. who must be non-null because equals is called on it.
	 */
	public static class_1916 offers(String who) {
		class_1916 out = new class_1916();
		if (who.equals("santa")) {
			out.add(sell(ModArmor.HELMET, 1, 16));
			out.add(sell(ModArmor.CHESTPLATE, 1, 28));
			out.add(sell(ModArmor.LEGGINGS, 1, 24));
			out.add(sell(ModArmor.BOOTS, 1, 14));

			out.add(sell(HangoutSanta.CANDY_CANE, 1, 20));
			out.add(sell(HangoutSanta.SANTA_SACK, 1, 36));
			out.add(sell(HangoutSanta.SLEIGH_ITEM, 1, 56));
			out.add(sell(HangoutSanta.MAGIC_SNOW_GLOBE, 1, 40));
			out.add(sell(HangoutSanta.PRESENT, 4, 6));

			out.add(sell(mod("christmas_star"), 1, 10));
			out.add(sell(mod("present_pile"), 1, 8));
			out.add(sell(mod("toy_train"), 1, 5));
			out.add(sell(mod("rocking_horse"), 1, 6));

			out.add(buy(class_1802.field_8713, 16, 2));
		} else {
			out.add(sell(FestiveFood.GINGERBREAD_MAN, 3, 3));
			out.add(sell(FestiveFood.MINCE_PIE, 2, 3));
			out.add(sell(FestiveFood.FRUITCAKE, 1, 5));
			out.add(sell(FestiveFood.CHRISTMAS_PUDDING, 1, 8));
			out.add(sell(FestiveFood.HOT_COCOA, 2, 4));
			out.add(sell(FestiveFood.MARSHMALLOW_COCOA, 1, 4));
			out.add(sell(FestiveFood.PEPPERMINT_COCOA, 1, 4));
			out.add(sell(FestiveFood.EGGNOG, 1, 5));
			out.add(sell(FestiveFood.PEPPERMINT_BARK, 3, 3));
			out.add(sell(FestiveFood.ROASTED_CHESTNUTS, 2, 3));

			out.add(sell(mod("cocoa_tray"), 1, 5));
			out.add(sell(mod("candy_jar"), 1, 4));
			out.add(sell(mod("gingerbread_block"), 8, 4));
			out.add(sell(mod("icing_block"), 8, 4));
			out.add(sell(HangoutSanta.ROLLING_PIN, 1, 30));

			out.add(buy(class_1802.field_8861, 12, 2));
			out.add(buy(class_1802.field_8479, 10, 2));
			out.add(buy(class_1802.field_8803, 10, 3));
			out.add(buy(class_1802.field_8103, 1, 3));
		}
		return out;
	}
}

/*
 * Builds a new trade list on each offers() call. Nine trades give mod items for
 * class_1802.field_8423, listed from cheapest to dearest, and a final trade takes 16 field_8713
 * for 3 field_8423.
 */
package dev.hangout.grinch;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1935;
import net.minecraft.class_9306;

/**
 * The catalog. Every item the grinch stocks, priced in cookies.
 */
public final class GrinchCatalog {
	private GrinchCatalog() {}

	private static final int FOREVER = Integer.MAX_VALUE;

	/**
	 * The price is always paid in field_8423, and count is the size of the stack given, so
	 * sell(WHO_HASH, 3, 3) gives 3 WHO_HASH for 3 field_8423.
	 */
	private static class_1914 sell(class_1935 item, int count, int cookies) {
		// Integer.MAX_VALUE uses means the trade practically never runs out; the 0 and 0f match
		// the buy-back trade below.
		return new class_1914(new class_9306(class_1802.field_8423, cookies),
				new class_1799(item, count), Integer.MAX_VALUE, 0, 0f);
	}

	public static class_1916 offers() {
		class_1916 out = new class_1916();
		out.add(sell(HangoutGrinch.WHO_HASH, 3, 3));
		out.add(sell(HangoutGrinch.WHO_PUDDING, 2, 4));
		out.add(sell(HangoutGrinch.ROAST_BEAST, 1, 6));
		out.add(sell(HangoutGrinch.SACK_OF_GOODIES, 1, 10));
		out.add(sell(HangoutGrinch.WHOVILLE_TREE_ITEM, 1, 14));
		out.add(sell(HangoutGrinch.GRINCH_SANTA_HAT, 1, 24));
		out.add(sell(HangoutGrinch.MAX_ANTLERS, 1, 24));
		out.add(sell(HangoutGrinch.GRINCH_GRABBER, 1, 40));
		out.add(sell(HangoutGrinch.GRINCH_HEART, 1, 64));
		// Buys coal back for a few cookies.
		out.add(new class_1914(
				new class_9306(class_1802.field_8713, 16),
				new class_1799(class_1802.field_8423, 3), Integer.MAX_VALUE, 0, 0f));
		return out;
	}
}

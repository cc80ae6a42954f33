/*
 * Places four torn diary pages into fixed columns of Globe.LEVEL and lets players collect them. A
 * server tick check places all four pages at once, and a saved flag in Data stops it from placing
 * them again. Using a page block calls found, which shows the nearest spot's diary text. The first
 * time each page is found, found also gives a page item and reports progress through player tags.
 * finish needs all four page tags, then takes every page item back.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.whoville.town.TownBuilder;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class PipDiary {

	private PipDiary() {
	}

	/**
	 * XZ columns of the pages; index i also selects TEXT[i], the tag PAGE + (i + 1) and the facing
	 * method_10139(i).
	 */
	static final int[][] SPOTS = {{5, 7}, {21, 19}, {-40, 8}, {-17, 47}};
	static final String[] TEXT = {
			"Dec. 3rd - The footsteps came again tonight. Thump. Thump. Thump. "
					+ "Mum says it's the snow settling. Snow doesn't settle that LOUD.",
			"Dec. 9th - I followed the footprints. They go all round the town, "
					+ "outside the glass, like somebody walking round a fishbowl. I think "
					+ "WE are the fishbowl.",
			"Dec. 14th - I saw it go down into the old house. HORNS. I took the key "
					+ "off the hook while it was gone and I hid it. Nobody believes me. "
					+ "I don't care.",
			"Dec. 20th - If you're reading this you found my pages. GOOD. I'm drawing "
					+ "you a map of everywhere I've been. X is where I saw the horns. "
					+ "Don't tell the Mayor."};
	public static final String PAGE = "pip_page_";
	public static final String DONE = "pip_diary";

	public static class Data extends class_18 {
		boolean placed;

		/**
		 * Stores only the placed flag; load reads it back, so a missing key yields false.
		 */
		public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
			tag.method_10556("Placed", placed);
			return tag;
		}

		static Data load(class_2487 tag, class_7225.class_7874 registries) {
			Data data = new Data();
			data.placed = tag.method_10577("Placed");
			return data;
		}
	}

	static Data data(MinecraftServer server) {
		// Data::new supplies fresh data when nothing is saved under this key; it always comes from
		// server.method_30002, not from Globe.LEVEL.
		return server.method_30002().method_17983().method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_pip_diary");
	}

	/**
	 * Example: spot 0 with surface 70 gives (5, 71, 7); a negative surface falls back to y 64.
	 */
	public static class_2338 spot(int i) {
		int x = SPOTS[i][0];
		int z = SPOTS[i][1];
		int surface = TownBuilder.surface(x, z);
		return new class_2338(x, surface < 0 ? 64 : surface + 1, z);
	}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Checks on one tick in every 100 (ticks 50, 150, ...).
			if (server.method_3780() % 100 != 50)
				return;
			var level = server.method_3847(Globe.LEVEL);
			if (level == null || level.method_18456().isEmpty() || data(server).placed)
				return;
			// All four columns must pass method_8477 before any page is placed, so a partial set
			// is never written; a failure just waits for a later check.
			for (int i = 0; i < SPOTS.length; i++)
				if (!level.method_8477(spot(i)))
					return;
			for (int i = 0; i < SPOTS.length; i++) {
				var pos = spot(i);
				// Climbs to y 70 at most; if that block is still not empty, the page replaces it.
				while (!level.method_8320(pos).method_26215() && pos.method_10264() < 70)
					pos = pos.method_10084();
				level.method_8652(pos, HangoutGrinch.TORN_PAGE.method_9564().method_11657(class_2383.field_11177, class_2350.method_10139(i)), 3);
			}
			data(server).placed = true;
			data(server).method_80();
		});

		// Only a main-hand use by a server player on a torn page in Globe.LEVEL is consumed; every
		// other case returns field_5811.
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			if (level.method_27983() != Globe.LEVEL || !(player instanceof class_3222 serverPlayer)
					|| hand != class_1268.field_5808)
				return class_1269.field_5811;
			if (!level.method_8320(hit.method_17777()).method_27852(HangoutGrinch.TORN_PAGE))
				return class_1269.field_5811;
			found(serverPlayer, hit.method_17777());
			return class_1269.field_5812;
		});
	}

	public static void found(class_3222 player, class_2338 pos) {
		// Matches the nearest column by horizontal distance, so a page raised by the climb still
		// maps to its spot; ties keep the lower index.
		int best = 0;
		double bd = Double.MAX_VALUE;
		for (int i = 0; i < SPOTS.length; i++) {
			double d = Math.hypot(pos.method_10263() - SPOTS[i][0], pos.method_10260() - SPOTS[i][1]);
			if (d < bd) {
				bd = d;
				best = i;
			}
		}
		// When this returns false, the text still shows, but no item, sound or count follows.
		boolean fresh = player.method_5780(PAGE + (best + 1));
		player.method_43496(class_2561.method_43470("A torn page, in big wobbly writing: ")
				.method_27692(class_124.field_1080).method_10852(class_2561.method_43470("\"" + TEXT[best] + "\"")
						.method_27695(class_124.field_1076, class_124.field_1056)));
		if (!fresh)
			return;
		var stack = new class_1799(HangoutGrinch.TORN_PAGE_ITEM);
		// Drops the item if the inventory cannot take it.
		if (!player.method_31548().method_7394(stack))
			player.method_7328(stack, false);
		// Counts tags 1 to 4 directly, so the message reflects the tags the player actually has.
		int count = 0;
		for (int i = 1; i <= 4; i++)
			if (player.method_5752().contains(PAGE + i))
				count++;
		player.method_51469().method_8396(null, pos, class_3417.field_17481, class_3419.field_15248, 1.0F, 1.2F);
		player.method_7353(class_2561.method_43470(count < 4
				? "One of Pip's diary pages! (" + count + " of 4)"
				: "All four of Pip's pages! Take them back to her.")
				.method_27692(class_124.field_1076), true);
	}

	/** Once all four pages are found, takes them out of the inventory and marks the diary done. */
	public static void finish(class_3222 player) {
		for (int i = 1; i <= 4; i++)
			if (!player.method_5752().contains(PAGE + i))
				return;
		// A false result stops here and leaves the page items in the inventory.
		if (!player.method_5780(DONE))
			return;
		var inv = player.method_31548();
		// Empties every slot holding the page item, whatever the stack size.
		for (int i = 0; i < inv.method_5439(); i++)
			if (inv.method_5438(i).method_31574(HangoutGrinch.TORN_PAGE_ITEM))
				inv.method_5447(i, class_1799.field_8037);
		player.method_51469().method_8396(null, player.method_24515(),
				class_3417.field_14709, class_3419.field_15248, 0.6F, 1.6F);
	}
}

/*
 * Hands out two wearable rewards, a hat and an apron, and registers both items at class load.
 * register starts a periodic server callback that walks the online players and calls check for
 * each. check reads two story-completion entries in the player's string set, and uses method_5780
 * on a per-item marker so a reward is given once. give creates the stack, drops it if the
 * inventory will not take it, then sends the player the story message.
 */
package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5151;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Cosmetic rewards. Once a player has finished Santa's or Mrs. Claus's story, the matching
 * item is handed over at the next periodic check, once per player.
 */
public final class Cosmetics {
	/**
	 * No instances: every member is static and the items are created when the class loads.
	 */
	private Cosmetics() {
	}

	/** Santa's Hat - worn in the head slot. */
	public static final class_1792 SANTAS_HAT = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("santas_hat"),
			new Hat(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));

	/** The apron's armour material: 1 protection in every slot. */
	public static final class_6880<class_1741> APRON_MAT = class_2378.method_47985(
			class_7923.field_48976, HangoutSanta.id("floury_apron"),
			new class_1741(class_156.method_654(new EnumMap<>(class_1738.class_8051.class), m -> {
				// Fills every armour type in the enum with 1, so the map has an entry for each
				// slot.
				for (class_1738.class_8051 t : class_1738.class_8051.values()) {
					m.put(t, 1);
				}
			}), 15, class_3417.field_14581, () -> class_1856.field_9017, List.of(
					new class_1741.class_9196(HangoutSanta.id("floury_apron"))), 0.0F, 0.0F));

	/** Mrs. Claus's Floury Apron - armour in the chestplate slot. */
	public static final class_1792 FLOURY_APRON = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("floury_apron"),
			new class_1738(APRON_MAT, class_1738.class_8051.field_41935,
					new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context,
						List<class_2561> tooltip, class_1836 flag) {
					tooltip.add(class_2561.method_43470("Mrs. Claus's own, still dusted with flour")
							.method_27695(class_124.field_1065, class_124.field_1056));
					tooltip.add(class_2561.method_43470(
							"Wear it, and you smell faintly of gingerbread")
							.method_27692(class_124.field_1080));
				}

				/** Now and then shakes a little flour off while worn (client side only). */
				@Override
				public void method_7888(class_1799 stack, class_1937 level, class_1297 entity,
						int slot, boolean selected) {
					// Bails out unless this is the client, the holder is a player, the player's
					// field_6174 slot holds this exact stack (an identity check, not equality),
					// and method_43048(14) rolls 0, about one call in fourteen.
					if (!level.field_9236 || !(entity instanceof class_1657 p)
							|| p.method_6118(class_1304.field_6174) != stack
							|| level.field_9229.method_43048(14) != 0) {
						return;
					}
					// The offset (random - 0.5) * 0.5 spreads the flour within 0.25 either side of
					// the player on x and z; it starts 0.9 above the feet and drifts up at 0.02.
					level.method_8406(new class_2392(class_2398.field_11218,
							new class_1799(class_1802.field_8479)),
							p.method_23317() + (level.field_9229.method_43058() - 0.5) * 0.5,
							p.method_23318() + 0.9,
							p.method_23321() + (level.field_9229.method_43058() - 0.5) * 0.5,
							0.0, 0.02, 0.0);
				}
			});

	/** Forces the class to load so the static registrations above run. */
	static void init() {
	}

	/**
	 * Adds the hat and then the apron to the given creative tab output, in that order.
	 */
	public static void creativeTab(class_1761.class_7704 out) {
		out.method_45421(SANTAS_HAT);
		out.method_45421(FLOURY_APRON);
	}

	/** Santa's hat: an ordinary item that can be equipped in the head slot. */
	public static final class Hat extends class_1792 implements class_5151 {
		public Hat(class_1792.class_1793 properties) {
			super(properties);
		}

		/**
		 * Returns field_6169, the head slot named in the class comment, so the hat equips there.
		 */
		@Override
		public class_1304 method_7685() {
			return class_1304.field_6169;
		}

		@Override
		public class_6880<class_3414> method_31570() {
			return class_3417.field_14581;
		}

		/**
		 * Using the hat goes through method_48576 with this item, the same path armour takes to
		 * put itself into its slot.
		 */
		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player,
				class_1268 hand) {
			return method_48576(this, level, player, hand);
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context,
				List<class_2561> tooltip, class_1836 flag) {
			tooltip.add(class_2561.method_43470("Santa's spare - he says it suits you better anyway")
					.method_27695(class_124.field_1065, class_124.field_1056));
			tooltip.add(class_2561.method_43470("Wear it on your head").method_27692(class_124.field_1080));
		}
	}

	/**
	 * init runs first to be sure the static item registrations above have happened before any
	 * callback can reference SANTAS_HAT or FLOURY_APRON.
	 */
	static void register() {
		init();
		Season.every(srv -> {
			// Passes only when method_3780 leaves remainder 47 modulo 100 (for example 147 or
			// 247), so the player sweep runs on one value in a hundred rather than on every call.
			if (srv.method_3780() % 100 != 47) {
				return;
			}
			for (class_3222 player : srv.method_3760().method_14571()) {
				check(player);
			}
		});
	}

	/**
	 * The two checks are independent, so a player who finished both stories can receive both items
	 * in the same sweep.
	 */
	private static void check(class_3222 player) {
		// method_5780 is evaluated only after the story entry is found; when it returns false on a
		// later sweep, the reward is skipped, which keeps it to one gift per player.
		if (player.method_5752().contains("np_santa_done")
				&& player.method_5780("cosmetic_santas_hat")) {
			give(player, SANTAS_HAT, "Santa takes off his hat, brushes the snow off it and puts it"
					+ " on your head. \"My spare,\" he says. \"It suits you better.\" (Santa's Hat)");
		}
		if (player.method_5752().contains("np_mrsclaus_done")
				&& player.method_5780("cosmetic_floury_apron")) {
			give(player, FLOURY_APRON, "Mrs. Claus unties her apron - flour everywhere - and ties it"
					+ " round you. \"For the next batch,\" she says. (Mrs. Claus's Floury Apron)");
		}
	}

	private static void give(class_3222 player, class_1792 item, String msg) {
		class_1799 stack = new class_1799(item);
		// When method_7394 reports that the stack did not fit, it goes to method_7328 instead, so
		// a full inventory still gets the reward.
		if (!player.method_31548().method_7394(stack)) {
			player.method_7328(stack, false);
		}
		// The message is sent whether the item went into the inventory or was dropped.
		player.method_43496(class_2561.method_43470(msg).method_27692(class_124.field_1065));
	}
}

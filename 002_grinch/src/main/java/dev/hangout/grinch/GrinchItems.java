/*
 * Groups item classes around Flavored, a tooltip base that adds a formatted flavor line and an
 * optional usage line; Hat, Grabber and GoodiesSack extend it. ClimbingPick extends class_1810 and
 * writes its own tooltip, and its static holding and againstWall checks gate its per-tick hook.
 * GoodiesSack draws its prize from reward with present set to false, while reward is public and
 * also accepts true.
 */
package dev.hangout.grinch;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5151;
import net.minecraft.class_6880;

/**
 * The grinch's item classes: tooltip items, hats, the climbing pick, the
 * grabber, the goodies sack, and the shared reward roll.
 */
public final class GrinchItems {
	private GrinchItems() {}

	/** Plain tooltip helper: flavor line plus an optional use line. */
	public static class Flavored extends class_1792 {
		/**
		 * usage may be null, and then only the flavor line is added.
		 */
		private final String flavor, usage;

		public Flavored(class_1793 settings, String flavor, String usage) {
			super(settings);
			this.flavor = flavor;
			this.usage = usage;
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 tooltipType) {
			lines.add(class_2561.method_43470(flavor).method_27695(class_124.field_1060, class_124.field_1056));
			if (usage != null) lines.add(class_2561.method_43470(usage).method_27692(class_124.field_1080));
		}
	}

	/** A hat. Right-click equips it into the vanilla head slot. */
	public static class Hat extends Flavored implements class_5151 {
		public Hat(class_1793 settings, String flavor) {
			// Every hat shows the same fixed usage line.
			super(settings, flavor, "Wear it on your head");
		}

		@Override
		public class_1304 method_7685() {
			return class_1304.field_6169;
		}

		@Override
		public class_6880<class_3414> method_31570() {
			return class_3417.field_14581;
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			// Delegates to the inherited method_48576 with this item; the slot comes from
			// method_7685 above.
			return method_48576(this, level, player, hand);
		}
	}

	public static class ClimbingPick extends class_1810 {
		public ClimbingPick(class_1792.class_1793 settings) {
			super(class_1834.field_8923, settings);
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 tooltipType) {
			lines.add(class_2561.method_43470("Fifty years of mountains on this one").method_27695(class_124.field_1060, class_124.field_1056));
			lines.add(class_2561.method_43470("Hold it and walk into a wall to climb").method_27692(class_124.field_1080));
			lines.add(class_2561.method_43470("Sneak to hang on").method_27692(class_124.field_1080));
		}

		/** True when this item is anywhere in the player's hands. */
		public static boolean holding(class_1657 player) {
			// Either hand is enough; the main hand is checked first.
			return player.method_6047().method_7909() instanceof ClimbingPick
					|| player.method_6079().method_7909() instanceof ClimbingPick;
		}

		/** True when a solid block lies right beside the player without overlapping the player's box. */
		public static boolean againstWall(class_1657 player) {
			// Widens the box by 0.08 on the horizontal axes and shrinks it by 0.1 vertically, so
			// the scan reaches blocks just beside the player but not below the feet: standing at y
			// 64.0, minY becomes 64.1, floor gives 64, and the block at 63 is not scanned.
			class_238 box = player.method_5829().method_1009(0.08, -0.1, 0.08);
			// Visits every block cell from the floored minimum corner to the floored maximum
			// corner, both inclusive.
			for (class_2338 pos : class_2338.method_10094(
					class_3532.method_15357(box.field_1323), class_3532.method_15357(box.field_1322),
					class_3532.method_15357(box.field_1321), class_3532.method_15357(box.field_1320),
					class_3532.method_15357(box.field_1325), class_3532.method_15357(box.field_1324))) {
				var state = player.method_37908().method_8320(pos);
				if (!state.method_26234(player.method_37908(), pos)) continue;
				// A block that overlaps the unexpanded box is inside the player, not beside them,
				// so it does not count as a wall.
				if (player.method_5829().method_994(new class_238(pos))) continue;
				// The first qualifying block ends the scan.
				return true;
			}
			return false;
		}

		@Override
		public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
			// Runs only when field_9236 is false and the holder is a player.
			if (level.field_9236 || !(entity instanceof class_1657 player)) return;
			// Clear the accumulated fall distance while clinging to a wall.
			if (holding(player) && player.field_6017 > 0f && againstWall(player)) {
				player.method_38785();
			}
		}
	}

	public static class Grabber extends Flavored {
		public Grabber(class_1793 settings) {
			super(settings, "Twenty feet of sticky green fingers", "Use: snatch nearby dropped items");
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			class_1799 stack = player.method_5998(hand);
			if (!level.field_9236) {
				// The search area is a box grown by 12 in each direction around the player's box,
				// not a sphere, so items near its corners are reached from farther away.
				var items = level.method_18467(class_1542.class, player.method_5829().method_1014(12.0));
				for (var itemEntity : items) {
					// Pull toward a point one block above the player's feet.
					class_243 delta = player.method_19538().method_1031(0.0, 1.0, 0.0).method_1020(itemEntity.method_19538());
					// Speed is 0.25 plus 0.12 per block of distance, capped at 1.4. An item 5
					// blocks away gets 0.85, and anything beyond about 9.6 blocks gets 1.4; 0.18
					// is then added upward.
					itemEntity.method_18799(delta.method_1029().method_1021(Math.min(1.4, 0.25 + delta.method_1033() * 0.12))
							.method_1031(0.0, 0.18, 0.0));
					itemEntity.method_6975();
					((class_3218) level).method_14199(class_2398.field_11211, itemEntity.method_23317(),
							itemEntity.method_23318() + 0.3, itemEntity.method_23321(), 2, 0.1, 0.1, 0.1, 0.0);
				}
				// The sound and cooldown happen once per use, however many items moved, including
				// none.
				level.method_8396(null, player.method_24515(), class_3417.field_15089.comp_349(), class_3419.field_15248, 1f, 1.4f);
				player.method_7357().method_7906(this, 40);
				// Damage goes to the hand that was used: main hand maps to field_6173, and any
				// other hand to field_6171.
				stack.method_7970(1, player, hand == class_1268.field_5808
						? class_1304.field_6173 : class_1304.field_6171);
			}
			return class_1271.method_29237(stack, level.field_9236);
		}
	}

	public static class GoodiesSack extends Flavored {
		public GoodiesSack(class_1793 settings) {
			super(settings, "Definitely not stolen. Probably.", "Use: open it");
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			class_1799 stack = player.method_5998(hand);
			if (!level.field_9236) {
				class_1799 prize = reward(level, false);
				// The fallback drops what is left of the copy passed to method_7394. The message
				// below uses prize itself.
				class_1799 given = prize.method_7972();
				if (!player.method_31548().method_7394(given)) {
					player.method_7328(given, false);
				}
				player.method_7353(class_2561.method_43470("You found " + prize.method_7947()
						+ " × " + prize.method_7964().getString() + "!").method_27692(class_124.field_1065), true);
				level.method_8396(null, player.method_24515(), class_3417.field_34375, class_3419.field_15248, 1f, 1f);
				((class_3218) level).method_14199(class_2398.field_11211, player.method_23317(),
						player.method_23318() + 1.2, player.method_23321(), 8, 0.4, 0.4, 0.4, 0.0);
				// One sack is removed only after the prize has been inserted or dropped.
				stack.method_57008(1, player);
			}
			return class_1271.method_29237(stack, level.field_9236);
		}
	}

	/** Weighted reward roll. Presents can also yield a heart or a sack,
	 *  and pay out more cookies. */
	public static class_1799 reward(class_1937 level, boolean present) {
		// roll is 0 to 99, so each bracket's width is its chance in percent. For a sack, 0–5 gives
		// a hat (6%), 22–35 roast beast (14%), and 64–99 falls to field_8423 (36%). For a present,
		// 0–2 is a heart, the hat shrinks to 3%, and 64–71 becomes a sack, leaving 28% for
		// field_8423.
		int roll = level.field_9229.method_43048(100);
		if (present && roll < 3) return new class_1799(HangoutGrinch.GRINCH_HEART);
		if (roll < 6) return new class_1799(HangoutGrinch.GRINCH_SANTA_HAT);
		if (roll < 11) return new class_1799(HangoutGrinch.MAX_ANTLERS);
		if (roll < 14) return new class_1799(HangoutGrinch.GRINCH_GRABBER);
		if (roll < 22) return new class_1799(HangoutGrinch.WHOVILLE_TREE_ITEM);
		if (roll < 36) return new class_1799(HangoutGrinch.ROAST_BEAST, present ? 2 : 1);
		if (roll < 50) return new class_1799(HangoutGrinch.WHO_PUDDING, 2);
		if (roll < 60) return new class_1799(HangoutGrinch.WHO_HASH, 3);
		if (roll < 64) return new class_1799(class_1802.field_8713, 1);
		if (present && roll < 72) return new class_1799(HangoutGrinch.SACK_OF_GOODIES, 1);
		// The bounded method_43048(9) adds 0 to 8, so a sack pays 6 to 14 field_8423 and a present
		// pays 10 to 18.
		return new class_1799(class_1802.field_8423, (present ? 10 : 6) + level.field_9229.method_43048(9));
	}
}

/*
 * Routes dialogue choices to hosts and defines the two concrete hosts. onDialogueAction finds the
 * host by entity id, checks range and eligibility, then calls openShop, giveTreat or setTalking.
 * JollySanta and KindMrsClaus each supply the id, stage gate, dialogue pools, random treat, sound
 * and colour that HostEntity uses; their who values pick the trade list in HostCatalog.
 */
package dev.hangout.santa.spirit;

import dev.hangout.santa.FestiveFood;
import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public final class Hosts {
	private Hosts() {
	}

	// Dialogue panel picked: 0 = shop, 2 = treat, anything else is goodbye.
	// Runs server-side, only for a nearby host that accepts the player.
	public static void onDialogueAction(class_3222 player, int entityId, int action) {
		// The id is resolved in the player's own world. Any mismatch returns without a message: a
		// non-host entity, method_5858 above 100.0, or a player the host rejects. At 81, for
		// example, the check passes but openShop and giveTreat return on their 64.0 limit, while
		// goodbye still clears TALKING.
		if (!(player.method_51469().method_8469(entityId) instanceof HostEntity host)
			|| host.method_5858(player) > 100.0D || !host.method_5680(player)) {
			return;
		}
		switch (action) {
			case 0 -> host.openShop(player);
			case 2 -> host.giveTreat(player);
			default -> host.setTalking(false);
		}
	}

	public static class JollySanta extends HostEntity {
		public JollySanta(class_1299<? extends class_1314> type, class_1937 level) {
			super(type, level);
		}

		@Override
		public String who() {
			// Matches the "santa" branch of HostCatalog.offers.
			return "santa";
		}

		@Override
		public String displayName() {
			return "Santa Claus";
		}

		@Override
		protected int minStage() {
			// Stage 1 or higher, or creative or spectator, per HostEntity.method_5680.
			return 1;
		}

		@Override
		protected List<String> greetings() {
			// List.of builds a new four-entry list on each call; the index HostEntity draws from
			// its size stays in range.
			return List.of(
				"HO HO HO! Welcome to my workshop!",
				"Ah, my favourite helper! Merry Christmas!",
				"Look at those elves go - the workshop's humming again, thanks to you!",
				"Ho ho! Mind the toy trains, they've got places to be!");
		}

		@Override
		protected List<String> thanks() {
			return List.of(
				"Ho ho ho! Wear it well!",
				"Straight off the nice list!",
				"Merry Christmas!",
				"Don't tell the reindeer I gave you a discount!");
		}

		@Override
		protected class_1799 treat() {
			// The roll runs from 0 to 99: 0 to 5 gives one candy cane (6%), 6 to 29 gives 3
			// presents (24%), 30 to 59 gives 2 gift blocks (30%), 60 to 79 gives 4 gingerbread men
			// (20%), and 80 to 99 gives 16 of field_8423 (20%).
			int roll = field_5974.method_43048(100);
			if (roll < 6) {
				return new class_1799(HangoutSanta.CANDY_CANE);
			}
			if (roll < 30) {
				return new class_1799(HangoutSanta.PRESENT, 3);
			}
			if (roll < 60) {
				class_2248[] gifts = {HangoutSanta.GIFT_RED, HangoutSanta.GIFT_GREEN,
					HangoutSanta.GIFT_BLUE, HangoutSanta.GIFT_GOLD};
				// Each of the four gift blocks is equally likely, 7.5% each, and is turned into
				// its item through method_8389.
				return new class_1799(gifts[field_5974.method_43048(gifts.length)].method_8389(), 2);
			}
			if (roll < 80) {
				return new class_1799(FestiveFood.GINGERBREAD_MAN, 4);
			}
			return new class_1799(class_1802.field_8423, 16);
		}

		@Override
		protected class_3414 greetSound() {
			return HangoutSanta.LAUGH;
		}

		@Override
		protected class_124 color() {
			return class_124.field_1061;
		}

		public float method_6017() {
			return 1.0F;
		}
	}

	public static class KindMrsClaus extends HostEntity {
		public KindMrsClaus(class_1299<? extends class_1314> type, class_1937 level) {
			super(type, level);
		}

		@Override
		public String who() {
			// Not "santa", so it falls into HostCatalog's second, food list.
			return "mrsclaus";
		}

		@Override
		public String displayName() {
			return "Mrs. Claus";
		}

		@Override
		protected int minStage() {
			// Requires stage 2, so players at stage 1 are greeted and served by Santa only.
			return 2;
		}

		@Override
		protected List<String> greetings() {
			return List.of(
				"Oh, hello dear! Come in, come in - the cocoa's hot!",
				"There you are! I've saved you a gingerbread man.",
				"Bless you, sweetheart. The whole North Pole is glowing again!",
				"Mind the oven, it's been going since dawn!");
		}

		@Override
		protected List<String> thanks() {
			return List.of(
				"Enjoy every crumb, dear!",
				"Fresh from my kitchen!",
				"Merry Christmas, sweetheart!",
				"Don't spoil your supper now!");
		}

		@Override
		protected class_1799 treat() {
			// Three equal outcomes of one in three each: 2 hot cocoa, 4 gingerbread men or 12 of
			// field_8423.
			int roll = field_5974.method_43048(3);
			return roll == 0 ? new class_1799(FestiveFood.HOT_COCOA, 2)
				: roll == 1 ? new class_1799(FestiveFood.GINGERBREAD_MAN, 4)
				: new class_1799(class_1802.field_8423, 12);
		}

		@Override
		protected class_3414 greetSound() {
			return class_3417.field_19152;
		}

		@Override
		protected class_124 color() {
			return class_124.field_1076;
		}

		public float method_6017() {
			return 1.25F;
		}
	}
}

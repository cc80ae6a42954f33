/*
 * Runs a three-stage hidden quest: it places one rune block in each of three dimensions, answers
 * the player with riddles, and rewards finding every rune. A periodic server callback places any
 * rune not yet placed, once that dimension has players and its column passes method_8477,
 * recording placement in a saved Data object as a bitmask plus packed positions. Using a placed
 * RuneBlock calls found, which marks the dimension's rune in the player's string set; riddle
 * counts those marks and, at three, marks the player as ally and gives the enchanted boots.
 * gloamDrains reads the ally mark later to spawn a helper and stun something through a callback.
 * status, find, reset and redo inspect or rewind this state.
 */
package dev.hangout.santa.season;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.helpers.HelperEntity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Jack Frost: a hidden character. One frost rune is placed in each of three in-between
 * dimensions, each with a riddle pointing to it. Finding all three earns the Frost Walk boots,
 * and makes Jack an ally who turns up to freeze the Gloam in the finale.
 */
public final class JackFrost {
	private JackFrost() {
	}

	/**
	 * dim is a dimension id string matched against the player's current dimension by here; yTop
	 * and yBottom bound the vertical search in floor, top first.
	 */
	record Rune(String id, String dim, int x, int yTop, int yBottom, int z, String riddle) {
	}

	/**
	 * List order matters: a rune's index is its bit in Data.placed and its slot in Data.at.
	 */
	static final List<Rune> RUNES = List.of(
			new Rune("pass", "hangoutgrinch:whistling_pass", -1, 76, 64, -72,
					"I sit at the feet of a light that never goes out. Cross the first rope bridge"
					+ " - and don't look down! - then, at the far side, look at the foot of the"
					+ " lantern post on your right."),
			new Rune("edge", "hangoutgrinch:globe_edge", 60, 20, 0, 60,
					"I'm everywhere at once, and never in one place. Follow the cold - down to"
					+ " the floor of the giant's room, out in the middle of it."),
			new Rune("aurora", "hangoutsanta:aurora_road", 2, 140, 100, -122,
					"Fine, fine: the bridge on the left is real. The other one is me. Hop out"
					+ " along the floating floes - I'm on one of them."));

	/**
	 * Entry in the player's string set meaning all three runes were found; wantsToPlay and
	 * gloamDrains read it.
	 */
	public static final String ALLY = "jack_frost_ally";
	/**
	 * Prefix for per-rune entries; with a rune id appended, for example "jack_rune_edge", it marks
	 * that rune as found.
	 */
	public static final String RUNE = "jack_rune_";

	/** The frost rune block: thin, faintly glowing and unbreakable. */
	public static final class_2248 RUNE_BLOCK = class_2378.method_10230(
			class_7923.field_41175, HangoutSanta.id("frost_rune"),
			new RuneBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16016)
					.method_9629(-1.0F, 3.6E06F).method_9626(class_2498.field_11537)
					.method_9631(s -> 8).method_22488().method_9634()
					.method_50012(class_3619.field_15972)));

	/**
	 * Same construction as the apron material elsewhere, but every armour type maps to 2.
	 */
	public static final class_6880<class_1741> FROST_MAT = class_2378.method_47985(
			class_7923.field_48976, HangoutSanta.id("frost_boots"),
			new class_1741(class_156.method_654(new EnumMap<>(class_1738.class_8051.class), m -> {
				for (class_1738.class_8051 t : class_1738.class_8051.values()) {
					m.put(t, 2);
				}
			}), 15, class_3417.field_15103, () -> class_1856.field_9017, List.of(
					new class_1741.class_9196(HangoutSanta.id("frost_boots"))), 0.0F, 0.0F));

	/** The Frost Walk boots, Jack's reward for finding all three runes. */
	public static final class_1792 BOOTS = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("frost_walk_boots"),
			new class_1738(FROST_MAT, class_1738.class_8051.field_41937,
					new class_1792.class_1793().method_7889(1).method_7895(500)
							.method_7894(class_1814.field_8904)) {
				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context,
						List<class_2561> tooltip, class_1836 flag) {
					tooltip.add(class_2561.method_43470("From Jack Frost, for answering his three riddles")
							.method_27695(class_124.field_1075, class_124.field_1056));
					tooltip.add(class_2561.method_43470("Water freezes under your feet")
							.method_27692(class_124.field_1080));
				}
			});

	/** Forces the class to load so the static registrations above run. */
	static void init() {
	}

	public static void creativeTab(class_1761.class_7704 out) {
		out.method_45421(BOOTS);
	}

	/**
	 * World-wide save data for placement; it is shared by all players, while finding is tracked
	 * per player.
	 */
	public static class Data extends class_18 {
		/**
		 * Bit i set means RUNES.get(i) needs no more placement attempts, whether it was placed or
		 * no spot was found; for example 0b101 covers pass and aurora.
		 */
		int placed;
		/**
		 * Packed block positions per rune, with 0 meaning no position recorded; redo and find
		 * treat 0 as absent.
		 */
		long[] at = new long[RUNES.size()];

		@Override
		public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
			tag.method_10569("Placed", placed);
			tag.method_10564("At", at);
			return tag;
		}

		static Data load(class_2487 tag, class_7225.class_7874 registries) {
			Data d = new Data();
			d.placed = tag.method_10550("Placed");
			long[] saved = tag.method_10565("At");
			// Copies only min(saved, current) entries, so a saved array of a different length
			// neither overflows nor throws; unmatched slots stay 0.
			System.arraycopy(saved, 0, d.at, 0, Math.min(saved.length, d.at.length));
			return d;
		}
	}

	/**
	 * Always fetched through method_30002's storage under one fixed name, so every dimension's
	 * callback shares a single Data instance.
	 */
	static Data data(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(
				new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_jack_frost");
	}

	/**
	 * Placement runs lazily: a rune is only attempted while its dimension is loaded with players
	 * present, and retried on later passes otherwise.
	 */
	static void register() {
		init();
		Season.every(srv -> {
			// Passes when method_3780 leaves remainder 33 modulo 40, for example 73 or 113.
			if (srv.method_3780() % 40 != 33) {
				return;
			}
			Data d = data(srv);
			for (int i = 0; i < RUNES.size(); i++) {
				// Skips runes whose bit is already set, so a placed rune is never placed twice.
				if ((d.placed & (1 << i)) != 0) {
					continue;
				}
				Rune r = RUNES.get(i);
				class_3218 level = srv.method_3847(class_5321.method_29179(
						class_7924.field_41223, class_2960.method_60654(r.dim())));
				// Leaves the bit unset when the level is missing, empty of players or its rune
				// column fails method_8477, so the rune is tried again on a later pass.
				if (level == null || level.method_18456().isEmpty()
						|| !level.method_8477(new class_2338(r.x(), 0, r.z()))) {
					continue;
				}
				// On failure at[i] stays 0, which status later reports as "nowhere".
				class_2338 at = floor(level, r);
				if (at == null) {
					d.placed |= 1 << i; // no spot found: mark it done so it isn't retried
					d.method_80();
					HangoutSanta.LOG.warn("Jack Frost: nowhere for the {} rune", r.id());
					continue;
				}
				// method_80 follows each change to placed or at, so the save data reflects the new
				// block.
				level.method_8652(at, RUNE_BLOCK.method_9564(), 3);
				d.placed |= 1 << i;
				d.at[i] = at.method_10063();
				d.method_80();
			}
		});
	}

	/**
	 * The first free spot on a solid floor near the rune's column, searching ring by ring
	 * outward and each column from top to bottom.
	 */
	@Nullable
	static class_2338 floor(class_3218 level, Rune rune) {
		// Searches up to ring 3, a 7 by 7 area: 1 + 8 + 16 + 24 = 49 columns in all.
		for (int rr = 0; rr <= 3; rr++) {
			for (int dx = -rr; dx <= rr; dx++) {
				for (int dz = -rr; dz <= rr; dz++) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) != rr) {
						// only the ring at distance rr; inner columns were already tried
						continue;
					}
					// Top-down, so for the pass rune heights 76 down to 64 (13 blocks) are tried
					// and the highest fitting spot in a column wins.
					for (int y = rune.yTop(); y >= rune.yBottom(); y--) {
						class_2338 pos = new class_2338(rune.x() + dx, y, rune.z() + dz);
						class_2680 state = level.method_8320(pos);
						class_2680 below = level.method_8320(pos.method_10074());
						// && binds tighter than ||: the spot is either method_26215, or
						// method_45474 with an empty fluid state, and in both cases the block
						// below must report a sturdy upward face.
						if ((state.method_26215() || state.method_45474()
								&& state.method_26227().method_15769())
								&& below.method_26206(level, pos.method_10074(), class_2350.field_11036)) {
							return pos;
						}
					}
				}
			}
		}
		// Null once all 49 columns are exhausted; the caller then gives up on that rune for good.
		return null;
	}

	@Nullable
	static Rune here(class_3222 player) {
		// The full id string of the player's dimension, compared exactly with Rune.dim.
		String dim = player.method_37908().method_27983().method_29177().toString();
		for (Rune r : RUNES) {
			if (r.dim().equals(dim)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Counts only entries for runes in RUNES, from 0 to 3.
	 */
	public static int solved(class_3222 player) {
		int n = 0;
		for (Rune r : RUNES) {
			if (player.method_5752().contains(RUNE + r.id())) {
				n++;
			}
		}
		return n;
	}

	/** Jack keeps playing until the player has become his ally. */
	public static boolean wantsToPlay(class_3222 player) {
		return !player.method_5752().contains(ALLY);
	}

	/** What Jack says to the player; hands over the boots once all three runes are found. */
	public static String riddle(class_3222 player) {
		// The all-found case is checked before the dimension, so a player with three runes gets
		// the reward from any dimension.
		int n = solved(player);
		if (n == RUNES.size()) {
			player.method_5780(ALLY);
			class_1799 stack = new class_1799(BOOTS);
			class_6880.class_6883<class_1887> ench = player.method_56673()
					.method_46762(class_7924.field_41265)
					.method_46747(class_1893.field_9122);
			// Adds level 2 of the enchantment looked up from the player's registry access before
			// the stack is inserted or dropped.
			stack.method_7978(ench, 2);
			if (!player.method_31548().method_7394(stack)) {
				player.method_7328(stack, false);
			}
			player.method_51469().method_8396(null, player.method_24515(),
					class_3417.field_14709, class_3419.field_15248, 0.8F, 1.6F);
			return "All three! Nobody's ever answered all three. Fine - you win. Here: boots that"
					+ " freeze the water under your feet. And a secret: when the dark comes down"
					+ " at the top of the world, look for me. I owe you one.";
		}
		// Outside the three dimensions the player only gets the list of places to look.
		Rune r = here(player);
		if (r == null) {
			return "Not here. I only play in the in-between places: the Whistling Pass, the"
					+ " Globe's Edge, the Aurora Road. Find me there.";
		}
		// Already found here: the remaining count is 3 minus found, for example 2 after one rune.
		if (player.method_5752().contains(RUNE + r.id())) {
			return "You've had this world's riddle - and you got it, curse you. "
					+ (RUNES.size() - n) + " more, somewhere in-between.";
		}
		// For example, with one found elsewhere, the riddle ends "(1 of 3 found)".
		return r.riddle() + " (" + n + " of " + RUNES.size() + " found)";
	}

	/** Marks the rune of the player's current dimension as found. */
	static void found(class_3222 player, class_2338 at) {
		Rune r = here(player);
		if (r == null) {
			return;
		}
		class_3218 level = player.method_51469();
		// method_5780 returns false when the entry is already present, so repeat use only shows
		// the short notice and skips the effects.
		if (!player.method_5780(RUNE + r.id())) {
			player.method_7353(class_2561.method_43470("Jack Frost's rune. You've found this one.")
					.method_27692(class_124.field_1075), true);
			return;
		}
		level.method_14199(class_2398.field_28013, at.method_10263() + 0.5,
				at.method_10264() + 0.5, at.method_10260() + 0.5, 40, 0.6, 0.6, 0.6, 0.05);
		level.method_8396(null, at, class_3417.field_26980, class_3419.field_15245, 1.2F, 1.8F);
		level.method_8396(null, at, class_3417.field_15081, class_3419.field_15245, 0.6F, 1.6F);
		// Counted after the entry was added, so the third rune reports "3 of 3" and triggers the
		// message below.
		int n = solved(player);
		player.method_7353(class_2561.method_43470(
				"Jack Frost's rune! A laugh, from nowhere in particular. (" + n + " of "
						+ RUNES.size() + ")").method_27692(class_124.field_1075), true);
		if (n == RUNES.size()) {
			player.method_43496(class_2561.method_43470(
					"\"That's all three. Come and find me, clever clogs.\" - J. F.")
					.method_27695(class_124.field_1075, class_124.field_1056));
		}
	}

	static String status(class_3222 player) {
		Data d = data(player.method_5682());
		// Example output: "solved=1/3 pass=<pos> edge=- aurora=nowhere", with " ally" after the
		// count for allies.
		StringBuilder builder = new StringBuilder("solved=" + solved(player) + "/" + RUNES.size()
				+ (player.method_5752().contains(ALLY) ? " ally" : ""));
		for (int i = 0; i < RUNES.size(); i++) {
			// Three cases per rune: bit clear prints "=-", bit set with at 0 prints "=nowhere",
			// otherwise the unpacked position.
			builder.append(" ").append(RUNES.get(i).id()).append((d.placed & (1 << i)) == 0 ? "=-"
					: d.at[i] == 0 ? "=nowhere" : "="
							+ class_2338.method_10092(d.at[i]).method_23854());
		}
		return builder.toString();
	}

	/** Counts the rune of the player's dimension as found, as if it had been clicked. */
	static void find(class_3222 player) {
		Data d = data(player.method_5682());
		Rune r = here(player);
		// Does nothing outside the three dimensions or when this dimension's rune has no stored
		// position.
		if (r == null || d.at[RUNES.indexOf(r)] == 0) {
			return;
		}
		found(player, class_2338.method_10092(d.at[RUNES.indexOf(r)]));
	}

	/** Forgets the player's found runes and alliance. */
	static void reset(class_3222 player) {
		// Removes every rune entry and the ally entry, so solved returns 0 and wantsToPlay returns
		// true again.
		for (Rune r : RUNES) {
			player.method_5738(RUNE + r.id());
		}
		player.method_5738(ALLY);
	}

	/** Removes the placed runes and lets them be placed again. */
	static void redo(MinecraftServer srv) {
		Data d = data(srv);
		for (int i = 0; i < RUNES.size(); i++) {
			class_3218 level = srv.method_3847(class_5321.method_29179(
					class_7924.field_41223, class_2960.method_60654(RUNES.get(i).dim())));
			// The block is removed only if its dimension is loaded and the stored spot still holds
			// RUNE_BLOCK, so whatever replaced it is left alone.
			if (level != null && d.at[i] != 0
					&& level.method_8320(class_2338.method_10092(d.at[i])).method_27852(RUNE_BLOCK)) {
				level.method_8650(class_2338.method_10092(d.at[i]), false);
			}
			// Positions and bits are cleared even when the block could not be removed, so the next
			// periodic pass places every rune anew.
			d.at[i] = 0;
		}
		d.placed = 0;
		d.method_80();
	}

	/**
	 * If any player present is Jack's ally, Jack appears for a while and freezes the Gloam,
	 * stunning it.
	 */
	public static void gloamDrains(class_3218 level, class_243 centre,
			Collection<class_3222> here, IntConsumer stun) {
		// One ally among the given players is enough for the whole effect to fire once.
		boolean ally = false;
		for (class_3222 player : here) {
			if (player.method_5752().contains(ALLY)) {
				ally = true;
			}
		}
		if (!ally) {
			return;
		}
		// When method_5883 returns null no helper appears, but the stun, particles, sound and
		// messages still happen.
		HelperEntity helper = HangoutSanta.HELPER.method_5883(level);
		if (helper != null) {
			helper.setHelper("jack_frost");
			// Placed 4 blocks from the centre on both x and z, with yaw 135.
			helper.method_5808(centre.field_1352 + 4, centre.field_1351, centre.field_1350 + 4,
					135, 0);
			helper.method_5780("gloam_jack");
			helper.method_5943(level, level.method_8404(helper.method_24515()),
					class_3730.field_16467, null);
			level.method_8649(helper);
			// After a delay of 220 handed to Finale.later, the helper puffs particles and is
			// removed, unless method_31481 shows it already gone.
			Finale.later(level.method_8503(), 220, srv -> {
				if (!helper.method_31481()) {
					level.method_14199(class_2398.field_28013, helper.method_23317(),
							helper.method_23318() + 1, helper.method_23321(), 40, 0.5, 0.8, 0.5, 0.05);
					helper.method_31472();
				}
			});
		}
		// Hands 140 to the caller's stun callback; what it does with the value is up to the
		// caller.
		stun.accept(140);
		level.method_14199(class_2398.field_28013, centre.field_1352, centre.field_1351 + 8.0,
				centre.field_1350, 300, 6.0, 4.0, 6.0, 0.08);
		level.method_8396(null, class_2338.method_49638(centre), class_3417.field_15081,
				class_3419.field_15251, 2.0F, 0.6F);
		for (class_3222 player : here) {
			player.method_43496(class_2561.method_43470("\"Told you I'd be here!\" ")
					.method_27695(class_124.field_1075, class_124.field_1067).method_10852(
					class_2561.method_43470(
							"Jack Frost blows on the Gloam, and it freezes solid in mid-air!")
							.method_27692(class_124.field_1075)));
		}
	}

	/** The rune: a thin plate that can't be broken; using it counts it as found. */
	public static final class RuneBlock extends class_2248 {
		public static final MapCodec<RuneBlock> CODEC = method_54094(RuneBlock::new);

		/**
		 * A plate one sixteenth high, inset one sixteenth on every side: 14 by 14 by 1.
		 */
		private static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 1, 15);

		public RuneBlock(class_4970.class_2251 properties) {
			super(properties);
		}

		@Override
		protected MapCodec<? extends class_2248> method_53969() {
			return CODEC;
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos,
				class_3726 context) {
			return SHAPE;
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
				class_1657 player, class_3965 hit) {
			// Only a server player counts the find; on the client the block just returns a result.
			if (player instanceof class_3222 serverPlayer) {
				found(serverPlayer, pos);
			}
			// method_29236 gets the level's field_9236 flag, so client and server each get a
			// result that fits their side.
			return class_1269.method_29236(level.field_9236);
		}

		@Override
		public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
			// method_43048(2) is 0 about half the time; each such call spawns one particle rising
			// at 0.03 from a random point 0.2 above the block.
			if (random.method_43048(2) == 0) {
				level.method_8406(class_2398.field_28013,
						pos.method_10263() + random.method_43058(), pos.method_10264() + 0.2,
						pos.method_10260() + random.method_43058(), 0, 0.03, 0);
			}
		}
	}
}

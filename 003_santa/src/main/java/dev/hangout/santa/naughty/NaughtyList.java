/*
 * Runs boss rematches as one shared fight at a time. A command or a book link calls start, which
 * creates the single static `fight`, brings nearby players to the stage level (or to the Reach for
 * the Gloam) and schedules the spawn. The end-of-tick handler then drives that Fight through a
 * countdown, the spawn, a once-a-second watch and an ending delay, after which it clears `fight`.
 * Progress lives only in player tags. bossDown adds WON+id and JUST to rewarded players, tick sees
 * the boss gone and calls victory, and victory removes JUST. A saved Data flag records whether the
 * stage has been built.
 */
package dev.hangout.santa.naughty;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.MrsClausEntity;
import dev.hangout.santa.SantaEntity;
import dev.hangout.santa.archive.NiceArchive;
import dev.hangout.santa.factory.FactoryContent;
import dev.hangout.santa.factory.NutcrackerGeneral;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.finale.Gloam;
import dev.hangout.santa.finale.Reach;
import dev.hangout.santa.ginger.GingerContent;
import dev.hangout.santa.ginger.StaleGiant;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1671;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9283;
import net.minecraft.class_9284;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The Naughty List: rematches against the story's bosses, one fight at a time.
 *
 * A boss's rematch opens once you have beaten it in the story and reached the
 * Archive's vault. Beat one and its name is struck off the list, with a
 * stocking of coal and a chance at a rare drop. Beat all seven for the Coal Crown.
 */
public final class NaughtyList {
	/**
	 * Holds only static members and is never instantiated.
	 */
	private NaughtyList() {}

	/**
	 * Key of the stage level. It is compared by identity in `in` and used by start for every boss
	 * except the Gloam.
	 */
	public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223,
			HangoutSanta.id("naughty_list"));

	// marks (tags on the player)
	public static final String BOSS = "naughty_boss"; // on the fight entity
	/**
	 * Prefix for the per-boss win tag, so beating Krampus adds "naughty_won_krampus". Both wins
	 * and won read these tags back against BOSSES.
	 */
	public static final String WON = "naughty_won_"; // + boss id
	/**
	 * bossDown adds this tag to each rewarded player and victory removes it. While the fight is
	 * open, tick treats it on any party member as the sign that the boss was beaten rather than
	 * lost.
	 */
	public static final String JUST = "naughty_just_won"; // just beat it
	/**
	 * victory adds this tag and gives the crown only when the add reports a new tag. Each player
	 * gets the crown and the broadcast once, until /naughty reset removes the tag.
	 */
	public static final String ALL = "naughty_all"; // flag: the coal crown was earned

	/** The list. Order is the list's order. */
	public record Boss(String id, String name, String naughtyName, String story, boolean grinchMod,
			String drop, String hint) {}

	/**
	 * The order here is the display order in status and in the book, two to a page. story names
	 * the tag that unlocks a rematch together with naughty_vault. grinchMod makes close run the
	 * "grinch naughty clear" command. Ids are matched as plain strings in start, spawn, centre and
	 * tick.
	 */
	public static final List<Boss> BOSSES = List.of(
			new Boss("grinch", "The Grinch", "The Naughty Grinch", "grinch_reformed", true,
					"the Grinch's Heart Locket", "He hides in a heap of presents. Find the right one."),
			new Boss("krampus", "Krampus", "Naughty Krampus", "krampus_beaten", true,
					"Krampus's Birch Switch", "His chains lash out and reel you in."),
			new Boss("stale_giant", "The Stale Giant", "The Naughty Stale Giant", "gingerbread_done", false,
					"the Everlasting Gingerbread", "He brings the sky down in stale crumbs. "
							+ "(Warm gingerbread still works.)"),
			new Boss("nutcracker", "The Nutcracker General", "The Naughty Nutcracker", "toy_factory_done", false,
					"the General's Sabre", "His cannonballs skip along the floor now."),
			new Boss("santa", "Santa Claus", "Naughty Santa", "np_santa_done", false,
					"Santa's Sack of Surprises", "Watch for soot. He's coming down the chimney - on you."),
			new Boss("mrs_claus", "Mrs. Claus", "Naughty Mrs. Claus", "np_mrsclaus_done", false,
					"the Peppermint Swirl Wand", "She spins out spirals of cookies."),
			new Boss("gloam", "The Gloam", "The Naughty Gloam", "star_relit", false,
					"the Gloamglass Lantern", "It eclipses every light at once."));

	/**
	 * Linear search over the seven entries. An unknown id returns null, which start, naughtify and
	 * bossDown each treat as nothing to do.
	 */
	@Nullable public static Boss boss(String id) {
		for (Boss b : BOSSES) if (b.id().equals(id)) return b;
		return null;
	}

	/** The one running fight: on the Naughty List stage, or in the Reach for the Gloam. */
	static final class Fight {
		/**
		 * The boss this fight is for; start compares it by reference to decide whether a second
		 * caller joins or is refused.
		 */
		final Boss boss;
		/**
		 * The level the party is sent to and where the boss is spawned, searched and removed.
		 */
		final class_3218 fightLevel;
		/**
		 * Party UUIDs in join order. Its size when a player joins picks that player's arrival slot
		 * in bring, and leave removes the player again.
		 */
		final Set<UUID> who = new LinkedHashSet<>();
		/**
		 * Level time at which the boss appears; start sets it 110 ticks (5.5 seconds) ahead.
		 */
		long spawnAt;
		/**
		 * Time of the spawn. tick waits 40 ticks past it before treating a missing boss as an
		 * ending.
		 */
		long spawnedAt;
		/**
		 * Stays -1 until victory (+320 ticks) or close (+100 ticks) sets it. Once level time
		 * reaches it, tick sends present players home and drops the fight.
		 */
		long endAt = -1;
		/**
		 * -1 while anyone is present; otherwise the time the stage was first seen empty.
		 */
		long emptySince = -1;
		/**
		 * spawned ends the countdown phase; over switches tick to waiting for endAt. Both start
		 * false.
		 */
		boolean spawned;
		boolean over;

		Fight(Boss b, class_3218 l) { boss = b; fightLevel = l; }
	}

	/**
	 * At most one fight exists on the server. It is cleared when the server stops, once endAt
	 * passes, or after 30 empty seconds.
	 */
	@Nullable private static Fight fight;

	/**
	 * A null level counts as not the stage.
	 */
	public static boolean in(@Nullable class_1937 l) { return l != null && l.method_27983() == LEVEL; }
	/**
	 * Fight entities are recognised only by the BOSS tag, which naughtify adds. bosses() and sweep
	 * depend on that tag.
	 */
	public static boolean is(class_1297 e) { return e.method_5752().contains(BOSS); }
	/** True while the Gloam rematch holds the Reach. */
	public static boolean holdsReach() { return fight != null && fight.boss.id().equals("gloam"); }

	/**
	 * Reads the per-boss win tag only; it does not check that the boss is in BOSSES.
	 */
	public static boolean won(class_3222 p, Boss b) { return p.method_5752().contains(WON + b.id()); }
	/**
	 * Counts only tags for ids in BOSSES, so the result runs from 0 to 7.
	 */
	public static int wins(class_3222 p) {
		int n = 0;
		for (Boss b : BOSSES) if (won(p, b)) n++;
		return n;
	}
	public static boolean unlocked(class_3222 p, Boss b) {
		// Both the vault tag and the boss's story tag are required. start lets players with
		// permission level 2 past this check.
		return p.method_5752().contains("naughty_vault") && p.method_5752().contains(b.story());
	}

	// ----- lifecycle --------------------------------------------------------

	public static class Data extends class_18 {
		/**
		 * Persisted flag. While it is false, server start builds the stage, and start refuses
		 * stage fights until it becomes true.
		 */
		boolean built;

		/**
		 * Sets the flag and calls method_80, the same call /naughty rebuild makes after clearing
		 * the flag.
		 */
		void markBuilt() { built = true; method_80(); }

		@Override
		public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
			tag.method_10556("Built", built);
			return tag;
		}

		/**
		 * Rebuilds Data from a saved tag; nothing else is stored.
		 */
		static Data load(class_2487 tag, class_7225.class_7874 registries) {
			Data d = new Data();
			d.built = tag.method_10577("Built");
			return d;
		}
	}

	/**
	 * Kept on the level returned by method_30002 under a fixed name, so there is one flag per
	 * world whichever level the fight uses. With nothing saved, Data::new gives built = false.
	 */
	public static Data data(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(
				new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_naughty_list");
	}

	/** Registers the events and the /naughty command. */
	public static void register() {
		// Content setup runs before any event is hooked.
		NaughtyContent.init();

		// Building is started only when the saved flag says the stage is missing.
		ServerLifecycleEvents.SERVER_STARTED.register(s -> {
			if (!data(s).built) NaughtyArena.start(s); // build the stage if it isn't there yet
		});
		// Prevents a Fight from one server run from surviving into the next in the same process.
		ServerLifecycleEvents.SERVER_STOPPING.register(s -> fight = null);
		// The arena's own tick runs first, then this class's fight tick, on every server tick.
		ServerTickEvents.END_SERVER_TICK.register(s -> {
			NaughtyArena.tick(s);
			tick(s);
		});

		// the stage can't be broken or built on outside creative
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) ->
				!in(level) || player.method_7337());
		// Use-block rule for the stage; outside it every use passes through.
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			if (!in(level)) return class_1269.field_5811;
			// Only the main hand counts. Any block in the EXIT column (same x and z, any height)
			// sends the player to the vault and reports success.
			if (player instanceof class_3222 p && hand == class_1268.field_5808
					&& hit.method_17777().method_10263() == NaughtyArena.EXIT.method_10263()
					&& hit.method_17777().method_10260() == NaughtyArena.EXIT.method_10260()) {
				leave(p);
				return class_1269.field_5812;
			}
			// Non-creative players may not use a block item on the stage. Every other use passes
			// on.
			if (!player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747)
				return class_1269.field_5814;
			return class_1269.field_5811;
		});

		// logging back in on the stage
		ServerPlayConnectionEvents.JOIN.register((h, sender, server) -> {
			// Checked 20 ticks after joining. The player is skipped if method_14239 is true or
			// they are not on the stage. Anyone on the stage who is not in the running fight's
			// party is sent to the vault.
			class_3222 p = h.method_32311();
			Finale.later(server, 20, s -> {
				if (p.method_14239() || !in(p.method_37908())) return;
				// a join into the fight stage outside the fight: send them home
				if (fight == null || !fight.who.contains(p.method_5667())) leave(p);
			});
		});

		// Command tree: bare /naughty prints status; fight <boss> suggests the seven ids; leave is
		// open to all. win, reset, end, book and rebuild need permission level 2.
		CommandRegistrationCallback.EVENT.register((d, ctx, env) -> d.register(class_2170.method_9247("naughty")
				.executes(c -> { status(c.getSource().method_9207()); return 1; })
				.then(class_2170.method_9247("fight").then(class_2170.method_9244("boss", StringArgumentType.word())
						.suggests((c, b) -> class_2172.method_9264(BOSSES.stream().map(Boss::id), b))
						.executes(c -> {
							start(c.getSource().method_9207(), StringArgumentType.getString(c, "boss"));
							return 1;
						})))
				.then(class_2170.method_9247("leave").executes(c -> {
					class_3222 p = c.getSource().method_9207();
					// Acts only for players on the stage or in the current party; for anyone else
					// the command does nothing.
					if (in(p.method_37908()) || (fight != null && fight.who.contains(p.method_5667()))) leave(p);
					return 1;
				}))
				.then(class_2170.method_9247("win").requires(s -> s.method_9259(2))
						.then(class_2170.method_9244("boss", StringArgumentType.word()).executes(c -> {
							// The word is not checked against BOSSES; a tag for an unknown id is
							// never counted by wins.
							c.getSource().method_9207().method_5780(WON + StringArgumentType.getString(c, "boss"));
							return 1;
						})))
				.then(class_2170.method_9247("reset").requires(s -> s.method_9259(2)).executes(c -> {
					class_3222 p = c.getSource().method_9207();
					// Removes every win tag plus ALL and JUST, so the crown can be earned again.
					for (Boss b : BOSSES) p.method_5738(WON + b.id());
					p.method_5738(ALL);
					p.method_5738(JUST);
					return 1;
				}))
				.then(class_2170.method_9247("end").requires(s -> s.method_9259(2)).executes(c -> {
					// close only marks the fight over; tick sends players home and clears it 100
					// ticks later.
					if (fight != null) close(fight, "The Naughty List snaps shut.");
					return 1;
				}))
				.then(class_2170.method_9247("book").requires(s -> s.method_9259(2))
						.then(class_2170.method_9244("page", IntegerArgumentType.integer(0, 20)).executes(c -> {
							NiceArchive.openNaughtyList(c.getSource().method_9207(),
									IntegerArgumentType.getInteger(c, "page"));
							return 1;
						})))
				.then(class_2170.method_9247("rebuild").requires(s -> s.method_9259(2)).executes(c -> {
					// Clears the flag, then starts a rebuild at once.
					data(c.getSource().method_9211()).built = false;
					data(c.getSource().method_9211()).method_80();
					NaughtyArena.start(c.getSource().method_9211());
					return 1;
				}))));
	}

	/**
	 * Prints the wins count, then one line per boss: ✔ when won, ✗ when unlocked but not won, ?
	 * when locked, each in its own colour. A last line names the open fight, if there is one.
	 */
	static void status(class_3222 p) {
		p.method_43496(class_2561.method_43470("☠ The Naughty List - struck off "
				+ wins(p) + " of " + BOSSES.size()).method_27695(class_124.field_1079, class_124.field_1067));
		for (Boss b : BOSSES) {
			p.method_43496(class_2561.method_43470(
					(won(p, b) ? " ✔ " : unlocked(p, b) ? " ✗ " : " ? ") + b.naughtyName()).method_27692(
					won(p, b) ? class_124.field_1065 : unlocked(p, b) ? class_124.field_1061 : class_124.field_1063));
		}
		if (fight != null) p.method_43496(class_2561.method_43470(" (open now: " + fight.boss.naughtyName() + ")")
				.method_27692(class_124.field_1080));
	}

	// ----- starting a fight -------------------------------------------------

	/** Official entry (the book, /naughty fight). */
	public static void start(class_3222 p, String id) {
		// Unknown ids are ignored without a message.
		Boss b = boss(id);
		if (b == null) return;
		MinecraftServer srv = p.method_5682();
		// Locked players get one of two messages: one when they lack the vault tag, another when
		// they lack only the story tag.
		if (!unlocked(p, b) && !p.method_5687(2)) {
			p.method_7353(class_2561.method_43470(p.method_5752().contains("naughty_vault")
					? "You haven't beaten " + b.name() + " in the story yet."
					: "The Naughty List is sealed in the Archive's vault.")
					.method_27692(class_124.field_1080), true);
			return;
		}
		if (fight != null) {
			// A caller for the same, still-open boss joins the fight. Anyone else is told to wait,
			// even if the running fight is already over.
			if (fight.boss == b && !fight.over) bring(p, fight);
			else p.method_7353(class_2561.method_43470("The Naughty List is open already - "
					+ fight.boss.naughtyName() + ". Wait for them to finish.")
					.method_27692(class_124.field_1080), true);
			return;
		}
		// The Gloam is fought in the Reach; every other boss uses the stage. A missing level ends
		// the attempt silently.
		class_3218 L = srv.method_3847(b.id().equals("gloam") ? Reach.LEVEL : LEVEL);
		if (L == null) return;
		// While the stage is unbuilt, a build is started unless one is running, and the player
		// must try again.
		if (!b.id().equals("gloam") && !data(srv).built) {
			if (!NaughtyArena.running()) NaughtyArena.start(srv);
			p.method_7353(class_2561.method_43470("The ink's still wet... (try again in a moment)")
					.method_27692(class_124.field_1080), true);
			return;
		}
		// A Gloam already active in the Reach blocks the rematch.
		if (b.id().equals("gloam") && Gloam.active(L)) {
			p.method_7353(class_2561.method_43470("Somebody's fighting the Gloam up there already.")
					.method_27692(class_124.field_1080), true);
			return;
		}
		// `fight` is set before anyone is brought, so bring and later calls see the new fight.
		Fight f = new Fight(b, L);
		fight = f;
		f.spawnAt = L.method_8510() + 110;
		// bring the party: everyone standing close
		List<class_3222> party = new ArrayList<>(List.of(p));
		// The party is the caller plus every other non-spectator in the caller's level within 6
		// blocks.
		for (class_3222 q : p.method_51469().method_18456()) if (q != p && !q.method_7325()
				&& q.method_5739(p) < 6.0f) party.add(q);
		// The Reach is cleared before the party arrives.
		if (b.id().equals("gloam")) Gloam.clearForRematch(L);
		for (class_3222 q : party) bring(q, f);
	}

	private static void bring(class_3222 p, Fight f) {
		// k is the party size before this player is added. (k % 3 - 1) * 1.5 gives x offsets of
		// -1.5, 0 and +1.5, so the fourth player (k = 3) shares the first player's spot.
		int k = f.who.size();
		f.who.add(p.method_5667());
		class_243 at = f.boss.id().equals("gloam")
				? new class_243(0.5 + (k % 3 - 1) * 1.5, 150.0, 14.5)
				: NaughtyArena.ARRIVAL.method_1031((k % 3 - 1) * 1.5, 0, 0);
		// Arrival with zero velocity, facing yaw 180.
		p.method_5731(new class_5454(f.fightLevel, at, class_243.field_1353,
				180.0f, 0.0f, class_5454.field_52246));
		title(p, class_2561.method_43470("THE NAUGHTY LIST").method_27695(class_124.field_1079, class_124.field_1067),
				class_2561.method_43470(f.boss.name() + " is back - and naughtier than ever.")
						.method_27695(class_124.field_1080, class_124.field_1056));
		// warm gingerbread still works on the stale giant
		if (f.boss.id().equals("stale_giant"))
			give(p, new class_1799(GingerContent.WARM_GINGERBREAD, 3));
	}

	/** Back to the Archive's vault. */
	public static void leave(class_3222 p) {
		// The party entry is removed even when the Archive level is missing, in which case the
		// player stays where they are.
		class_3218 a = p.method_5682().method_3847(NiceArchive.LEVEL);
		if (fight != null) fight.who.remove(p.method_5667());
		if (a != null) p.method_5731(new class_5454(a,
				NiceArchive.vaultSpot(), class_243.field_1353, 180.0f, 0.0f, class_5454.field_52246));
	}

	// ----- the fight, ticking ----------------------------------------------

	private static List<class_3222> here(Fight f) {
		// A party member counts as present only if online, in the fight level, passing
		// method_5805, not a spectator, and within 70 blocks of the fight centre.
		List<class_3222> l = new ArrayList<>();
		class_243 c = centre(f);
		for (UUID u : f.who) {
			class_3222 p = f.fightLevel.method_8503().method_3760().method_14602(u);
			if (p != null && p.method_37908() == f.fightLevel && p.method_5805() && !p.method_7325()
					&& p.method_19538().method_1022(c) < 70.0) l.add(p);
		}
		return l;
	}

	private static class_243 centre(Fight f) {
		// The Gloam's centre comes from Gloam; every other boss uses the stage's BOSS_AT.
		return f.boss.id().equals("gloam") ? Gloam.centre() : NaughtyArena.BOSS_AT;
	}

	private static List<class_1297> bosses(class_3218 L) {
		List<class_1297> l = new ArrayList<>();
		// Only living entities with the BOSS tag count; tick reads an empty result as the boss
		// being gone.
		for (class_1297 e : L.method_27909()) if (e.method_5805() && is(e)) l.add(e);
		return l;
	}

	static void tick(MinecraftServer srv) {
		// anyone falling off the stage is put back onto it
		class_3218 N = srv.method_3847(LEVEL);
		if (N != null && srv.method_3780() % 10 == 0) {
			// Runs every 10 ticks. The list is copied because teleporting changes the level's
			// player list. Anyone below y 46 is moved to ARRIVAL, has method_38785 applied and
			// takes 3 damage.
			for (class_3222 p : List.copyOf(N.method_18456())) if (p.method_23318() < 46) {
				p.method_14251(N, NaughtyArena.ARRIVAL.field_1352, NaughtyArena.ARRIVAL.field_1351,
						NaughtyArena.ARRIVAL.field_1350, 180.0f, 0.0f);
				p.method_38785();
				p.method_5643(p.method_48923().method_48829(), 3.0f);
				p.method_7353(class_2561.method_43470("Off the edge of the page... and the book flips you back onto it.")
						.method_27695(class_124.field_1080, class_124.field_1056), true);
			}
		}

		Fight f = fight;
		if (f == null) {
			// no fight running: clear out leftovers now and then
			if (srv.method_3780() % 200 == 77) sweep(srv);
			return;
		}
		class_3218 L = f.fightLevel;
		long now = L.method_8510();

		// where the boss appears
		class_243 c = centre(f).method_1031(0, f.boss.id().equals("gloam") ? 9.0 : 0, 0);

		if (!f.spawned && !f.over) {
			// Countdown phase. left counts down from 110 to 0.
			long left = f.spawnAt - now;
			if (left % 2 == 0) {
				for (int i = 0; i < 5; i++) {
					// Five particles spaced 1.256 radians apart circle the spawn point on every
					// other tick. The radius is left × 0.12, so 12 blocks at left = 100 and the
					// 0.4 floor once left drops below 4. Their height rises by (110 − left) ×
					// 0.025, reaching 2.75 at the spawn.
					double a = now * 0.23 + i * 1.256;
					double r = Math.max(0.4, left * 0.12);
					L.method_14199(class_2398.field_11233, c.field_1352 + Math.cos(a) * r,
							c.field_1351 + 0.3 + (110 - left) * 0.025, c.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0);
				}
			}
			// A sound plays at 100, 60 and 20 ticks left, and a different one at 40.
			if (left == 100 || left == 60 || left == 20)
				L.method_8396(null, class_2338.method_49638(c), class_3417.field_17481,
						class_3419.field_15251, 2.0f, 0.5f);
			if (left == 40)
				L.method_8396(null, class_2338.method_49638(c), class_3417.field_38067, class_3419.field_15251, 0.8f, 0.8f);
			if (now >= f.spawnAt) {
				// Difficulty follows the players present at spawn time, with at least 1 so an
				// empty stage still spawns a one-player boss.
				int n = Math.max(1, here(f).size());
				spawn(f, n);
				f.spawned = true;
				f.spawnedAt = now;
			}
			// Nothing else runs until the boss has spawned.
			return;
		}

		// the boss glows; bosses other than the Gloam are kept on the stage
		if (srv.method_3780() % 4 == 0) {
			for (class_1297 e : bosses(L)) {
				double w = e.method_17681() * 0.6, h = e.method_17682();
				L.method_14199(AURA, e.method_23317(), e.method_23318() + h * 0.5, e.method_23321(), 3, w, h * 0.35, w, 0);
				if (L.field_9229.method_43048(3) == 0) L.method_14199(class_2398.field_11237,
						e.method_23317(), e.method_23318() + h * 0.8, e.method_23321(), 1, w * 0.5, h * 0.2, w * 0.5, 0.01);
			}
		}
		// Every 10 ticks, non-Gloam bosses below y 52 are put back 2 blocks above BOSS_AT.
		if (srv.method_3780() % 10 == 0 && !f.boss.id().equals("gloam"))
			for (class_1297 e : bosses(L)) if (e.method_23318() < 52.0)
				e.method_5859(NaughtyArena.BOSS_AT.field_1352, NaughtyArena.BOSS_AT.field_1351 + 2,
						NaughtyArena.BOSS_AT.field_1350);

		if (srv.method_3780() % 20 != 0) return; // 1 Hz below

		List<class_3222> present = here(f);

		// nobody on the stage for 30 seconds: close the book
		if (present.isEmpty()) {
			// 600 ticks is 30 seconds. The timeout closes without a message and drops the fight at
			// once, skipping the endAt wait.
			if (f.emptySince < 0) f.emptySince = now;
			else if (now - f.emptySince > 600) { close(f, null); fight = null; return; }
		} else {
			f.emptySince = -1;
		}

		// After endAt only present players are sent home; absent party members are not moved.
		if (f.over) {
			if (now >= f.endAt) {
				for (class_3222 p : present) leave(p);
				fight = null;
			}
			return;
		}

		// After a 40-tick grace, a missing boss ends the fight as a victory if any party member
		// has JUST, and otherwise closes it.
		if (now - f.spawnedAt > 40 && bosses(L).isEmpty()) {
			// a member of this party just won?
			boolean won = false;
			for (UUID u : f.who) { class_3222 p = srv.method_3760().method_14602(u);
				if (p != null && p.method_5752().contains(JUST)) won = true; }
			if (won) victory(f);
			// the boss vanished without a win - end it
			else close(f, "The page goes blank. Whoever that was, they're gone.");
		}
	}

	private static void sweep(MinecraftServer srv) {
		// with no fight running, nothing naughty is left behind and only spectators and creative players stay
		class_3218 N = srv.method_3847(LEVEL);
		class_3218 R = srv.method_3847(Reach.LEVEL);
		if (N != null) {
			// The grinch clear command runs only when tagged entities remain on the stage. Tagged
			// entities in both levels are then discarded, and on the stage every player who is
			// neither a spectator nor in creative is sent to the vault.
			if (!bosses(N).isEmpty()) srv.method_3734().method_44252(
					srv.method_3739().method_9217().method_9227(N), "grinch naughty clear");
			for (class_1297 e : bosses(N)) e.method_31472();
			for (class_3222 p : List.copyOf(N.method_18456())) if (!p.method_7325() && !p.method_7337())
				leave(p);
		}
		if (R != null) for (class_1297 e : bosses(R)) e.method_31472();
	}

	/**
	 * n is the player count passed to each boss's makeNaughty or to the spawn command.
	 */
	private static void spawn(Fight f, int n) {
		class_3218 L = f.fightLevel;
		MinecraftServer srv = L.method_8503();
		class_243 at = NaughtyArena.BOSS_AT;
		class_1308 m = null;
		switch (f.boss.id()) {
			// Grinch and Krampus are spawned by a command run at BOSS_AT with the player count, so
			// m stays null and no entity is added here.
			case "grinch", "krampus" -> srv.method_3734().method_44252(
					srv.method_3739().method_9217().method_9227(L).method_9208(at),
					"grinch naughty spawn " + f.boss.id() + " " + n);
			case "stale_giant" -> {
				StaleGiant g = GingerContent.STALE_GIANT.method_5883(L);
				if (g != null) { g.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0); g.makeNaughty(n); m = g; }
			}
			case "nutcracker" -> {
				NutcrackerGeneral g = FactoryContent.GENERAL.method_5883(L);
				// The Nutcracker General is placed 2 blocks higher than the other stage bosses.
				if (g != null) { g.method_5808(at.field_1352, at.field_1351 + 2, at.field_1350, 0, 0); g.makeNaughty(n); m = g; }
			}
			case "santa" -> {
				SantaEntity s = HangoutSanta.SANTA.method_5883(L);
				// Santa and Mrs. Claus also get BOSS_AT as a block position.
				if (s != null) { s.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0); s.makeNaughty(n, class_2338.method_49638(at)); m = s; }
			}
			case "mrs_claus" -> {
				MrsClausEntity s = HangoutSanta.MRS_CLAUS.method_5883(L);
				if (s != null) { s.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0); s.makeNaughty(n, class_2338.method_49638(at)); m = s; }
			}
			case "gloam" -> {
				Gloam g = HangoutSanta.GLOAM.method_5883(L);
				if (g != null) {
					class_243 c = Gloam.centre().method_1031(0, 9.0, 0);
					g.method_5808(c.field_1352, c.field_1351, c.field_1350, 0, 0);
					g.makeNaughty(n);
					m = g;
				}
			}
			default -> {}
		}
		// If entity creation returned null, no boss is added. method_5943 runs for every boss
		// except the Gloam, before the entity joins the level.
		if (m != null) {
			if (!(m instanceof Gloam)) m.method_5943(L, L.method_8404(m.method_24515()),
					class_3730.field_16467, null);
			L.method_8649(m);
		}
		// the arrival
		class_243 c = centre(f).method_1031(0, f.boss.id().equals("gloam") ? 9.0 : 1, 0);
		L.method_14199(class_2398.field_11233, c.field_1352, c.field_1351 + 1, c.field_1350, 120, 1.2, 1.5, 1.2, 0.08);
		L.method_14199(new class_2390(new Vector3f(0.75f, 0.05f, 0.08f), 2.0f),
				c.field_1352, c.field_1351 + 1, c.field_1350, 60, 1.5, 1.5, 1.5, 0);
		L.method_8396(null, class_2338.method_49638(c), class_3417.field_14792,
				class_3419.field_15251, 0.5f, 1.4f);
		for (class_3222 p : here(f))
			title(p, class_2561.method_43470(f.boss.naughtyName().toUpperCase())
							.method_27695(class_124.field_1079, class_124.field_1067),
					class_2561.method_43470(f.boss.hint())
							.method_27695(class_124.field_1080, class_124.field_1056));
	}

	private static void victory(Fight f) {
		// endAt gives a 320-tick (16 second) celebration before tick sends everyone home.
		f.over = true;
		f.endAt = f.fightLevel.method_8510() + 320;
		MinecraftServer srv = f.fightLevel.method_8503();
		for (UUID u : f.who) {
			class_3222 p = srv.method_3760().method_14602(u);
			// Only party members holding JUST are celebrated. Removing the tag here stops the next
			// fight from reading it as a win.
			if (p == null || !p.method_5752().contains(JUST)) continue;
			p.method_5738(JUST);
			title(p, class_2561.method_43470("STRUCK OFF!").method_27695(class_124.field_1065, class_124.field_1067),
					class_2561.method_43470(f.boss.naughtyName() + " is off the Naughty List. (Until next time...)")
							.method_27695(class_124.field_1054, class_124.field_1056));
			f.fightLevel.method_8396(null, p.method_24515(), class_3417.field_15195,
					class_3419.field_15248, 1.0f, 1.0f);
			// The crown needs all seven wins and a newly added ALL tag. The message then goes to
			// every online player.
			if (wins(p) == BOSSES.size() && p.method_5780(ALL)) {
				give(p, new class_1799(NaughtyContent.COAL_CROWN));
				for (class_3222 q : srv.method_3760().method_14571())
					q.method_43496(class_2561.method_43470("👑 " + p.method_7334().getName()
							+ " has struck every name off the Naughty List! (The Coal Crown)")
							.method_27695(class_124.field_1065, class_124.field_1067));
			}
			p.method_43496(class_2561.method_43470("Struck off " + wins(p) + " of " + BOSSES.size() + ". The book will put you back in the vault in a moment (or use the lectern at the bottom of the page).")
					.method_27692(class_124.field_1080));
		}
		// fireworks around the fight
		class_243 c = centre(f);
		// Six rockets are scheduled 8 ticks apart, each at a random point within ±8 blocks of the
		// centre in x and z.
		for (int i = 0; i < 6; i++)
			Finale.later(srv, i * 8, s -> rocket(f.fightLevel, c.field_1352 + (f.fightLevel.field_9229.method_43058() - 0.5) * 16,
					c.field_1351 + (f.boss.id().equals("gloam") ? 1 : 0), c.field_1350 + (f.fightLevel.field_9229.method_43058() - 0.5) * 16));
	}

	private static void close(Fight f, @Nullable String why) {
		f.over = true;
		// A 100-tick (5 second) wait before tick moves everyone home. `fight` itself is not
		// cleared here.
		f.endAt = f.fightLevel.method_8510() + 100;
		MinecraftServer srv = f.fightLevel.method_8503();
		// Bosses spawned by command also get the clear command. Every tagged entity gets a
		// particle burst and is discarded.
		if (f.boss.grinchMod()) srv.method_3734().method_44252(
				srv.method_3739().method_9217().method_9227(f.fightLevel), "grinch naughty clear");
		for (class_1297 e : bosses(f.fightLevel)) {
			f.fightLevel.method_14199(class_2398.field_11233, e.method_23317(), e.method_23318() + 1, e.method_23321(), 60, 0.8, 1.2, 0.8, 0.05);
			e.method_31472();
		}
		// A null reason closes silently; otherwise present players see it above their hotbar.
		if (why != null) for (class_3222 p : here(f))
			p.method_7353(class_2561.method_43470(why).method_27695(class_124.field_1080, class_124.field_1056), true);
	}

	// ----- naughtifying & drops --------------------------------------------

	/** Makes a boss naughty: tagged, tougher, and renamed. */
	public static void naughtify(class_1308 m, String id, int players, @Nullable class_3213 bar) {
		// Tagging comes first, so even an unknown id produces a fight entity that bosses() finds.
		Boss b = boss(id);
		m.method_5780(BOSS);
		// everything harder, and more so with more players
		scale(m, class_5134.field_23716, 2.0 + 0.6 * Math.max(0, players - 1));
		m.method_6033(m.method_6063());
		class_1324 armor = m.method_5996(class_5134.field_23724);
		// A flat +4 on this attribute, skipped if the mob lacks it.
		if (armor != null) armor.method_6192(armor.method_6201() + 4);
		// A fixed ×1.4 regardless of player count.
		scale(m, class_5134.field_23721, 1.4);
		m.method_5971();
		// With an unknown id the mob keeps its name and the bar is left alone.
		if (b == null) return;
		class_2561 name = class_2561.method_43470(b.naughtyName()).method_27695(class_124.field_1079, class_124.field_1067);
		m.method_5665(name);
		// The bar shows "☠ " before the naughty name and gets the field_5784 style.
		if (bar != null) {
			bar.method_5413(class_2561.method_43470("☠ ").method_10852(name));
			bar.method_5416(class_1259.class_1260.field_5784);
		}
	}

	private static void scale(class_1308 m, class_6880<class_1320> a, double k) {
		// Multiplies the method_6201 value by k. A mob without the attribute is left unchanged.
		class_1324 i = m.method_5996(a);
		if (i != null) i.method_6192(i.method_6201() * k);
	}

	/**
	 * Rewards and marks for everyone who fought, or stood within 64 blocks of,
	 * the boss {@code id} when it went down.
	 */
	public static void bossDown(class_3218 L, class_1309 boss, String id) {
		// Unknown ids give no rewards.
		Boss b = boss(id);
		if (b == null) return;
		for (class_3222 p : L.method_18456()) {
			boolean fought = fight != null && fight.who.contains(p.method_5667());
			// Party members are rewarded wherever they stand in this level. Other non-spectators
			// must be within 64 blocks of the boss.
			if (p.method_7325() || !fought && p.method_5739(boss) > 64) continue;
			// first is true only when this win tag was newly added.
			boolean first = p.method_5780(WON + b.id());
			// every win: a stocking of coal with two diamonds
			give(p, new class_1799(class_1802.field_8713, 8));
			give(p, new class_1799(class_1802.field_8477, 2));
			p.method_7255(250);
			// the rare drop: first win always, after that one in four
			if (first || p.method_59922().method_43057() < 0.25f) {
				class_1799 rare = NaughtyContent.drop(b.id());
				if (!rare.method_7960()) {
					class_2561 name = rare.method_7964().method_27661();
					give(p, rare);
					p.method_43496(class_2561.method_43470("★ Rare drop: ").method_27695(class_124.field_1065, class_124.field_1067)
							.method_10852(name.method_27661().method_27692(class_124.field_1054)));
				}
			}
			p.method_43496(class_2561.method_43470("A stocking of coal for you... with two diamonds at the bottom.")
					.method_27695(class_124.field_1080, class_124.field_1056));
			// Added last; tick reads it on the next once-a-second check as the win.
			p.method_5780(JUST);
		}
	}

	// ----- the book ----------------------------------------------------------

	/** The pages of the Naughty List book, as {@code p} sees them. */
	public static List<class_2561> bookPages(class_3222 p) {
		List<class_2561> pages = new ArrayList<>();
		// The first page explains rematches and parties.
		pages.add(class_2561.method_43470("THE REMATCHES\n\n").method_27695(class_124.field_1079, class_124.field_1067)
				.method_10852(class_2561.method_43470("Everyone on this list is back, tougher than ever, "
						+ "with a new trick each.\n\nClick a name's REMATCH to step into the book and "
						+ "fight them. Bring friends: anyone standing close comes too.")
						.method_27692(class_124.field_1074).method_27694(s -> s.method_10982(false))));
		// Two bosses per page: i = 0, 2, 4, 6 gives four pages, the last holding only the Gloam.
		// With the intro and summary that makes six pages.
		for (int i = 0; i < BOSSES.size(); i += 2) {
			class_5250 page = class_2561.method_43473();
			for (int j = i; j < Math.min(BOSSES.size(), i + 2); j++) {
				Boss b = BOSSES.get(j);
				boolean won = won(p, b);
				boolean open = unlocked(p, b);
				// ✗ marks both locked and unlocked-but-unbeaten bosses, unlike status.
				page.method_10852(class_2561.method_43470((won ? "✔ " : "✗ ") + b.naughtyName() + "\n")
						.method_27695(won ? class_124.field_1077 : class_124.field_1079, class_124.field_1067));
				// Unlocked bosses get a link that runs "/naughty fight <id>" and shows the hint on
				// hover; locked ones get a grey note.
				if (open) page.method_10852(class_2561.method_43470("[ ⚔ REMATCH ]\n").method_27694(style -> style
						.method_10977(class_124.field_1061).method_10982(true)
						.method_10958(new class_2558(class_2558.class_2559.field_11750, "/naughty fight " + b.id()))
						.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(
								"Fight " + b.naughtyName() + "\n" + b.hint())))));
				else page.method_10852(class_2561.method_43470("(beat them in the story first)\n")
						.method_27695(class_124.field_1063, class_124.field_1056));
				page.method_10852(class_2561.method_43470("Rare: " + b.drop() + "\n\n")
						.method_27692(class_124.field_1064));
			}
			pages.add(page);
		}
		int n = wins(p);
		// The summary page says "all seven" only when wins equals the size of BOSSES.
		pages.add(n == BOSSES.size()
				? class_2561.method_43470("Struck off: all seven.\n\nThe Coal Crown is yours. Naughtiest of the Nice!")
						.method_27695(class_124.field_1065, class_124.field_1067)
				: class_2561.method_43470("Struck off: " + n + " of " + BOSSES.size() + ".\n\nStrike off all seven and the "
						+ "list will crown you for it.").method_27692(class_124.field_1079));
		return pages;
	}

	private static void give(class_3222 p, class_1799 s) {
		// Whatever the inventory does not accept is dropped for the player.
		if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
	}

	static void title(class_3222 p, class_2561 t, class_2561 sub) {
		// Three packets go to the player: one built from (10, 70, 20), then the subtitle, then the
		// title.
		p.field_13987.method_14364(new class_5905(10, 70, 20));
		p.field_13987.method_14364(new class_5903(sub));
		p.field_13987.method_14364(new class_5904(t));
	}

	/**
	 * Built once from a colour vector and size 1.4, and reused for every aura burst.
	 */
	private static final class_2390 AURA = new class_2390(new Vector3f(0.55f, 0.02f, 0.05f), 1.4f);

	private static void rocket(class_3218 L, double x, double y, double z) {
		// A one-item stack gets a firework component with flight value 1 and a single explosion
		// with two colours, one fade colour and both flags set; a rocket entity is then spawned
		// with it at the given point.
		class_1799 st = new class_1799(class_1802.field_8639);
		st.method_57379(class_9334.field_49616, new class_9284(1, List.of(new class_9283(
				class_9283.class_1782.field_7977, IntList.of(0xb01020, 0xf2c14e),
				IntList.of(0x202020), true, true))));
		L.method_8649(new class_1671(L, x, y, z, st));
	}
}

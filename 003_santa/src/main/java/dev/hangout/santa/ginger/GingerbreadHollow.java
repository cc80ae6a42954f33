/*
 * Runs the Gingerbread Hollow dimension on the server: register hooks server start, the end of
 * each server tick, block breaking, block use, damage and a gingerbread command. Shared progress
 * lives in Data as two saved flags, one for whether the layout is built and one for whether the
 * castle gate is open. Each player's progress is kept as the string tags DONE and BAKED. Entering
 * waits for GingerBuilder to finish, and a bake sets gateOpen. After that, the 20-tick update
 * melts the gate bars, lights the oven and spawns the StaleGiant for climbing players, and
 * giantBeaten then sets a cooldown and rewards the players near him.
 */
package dev.hangout.santa.ginger;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3922;
import net.minecraft.class_3989;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * GINGERBREAD HOLLOW: a dimension reached from the North Pole.
 * <p>
 * Bake at the oven with flour, sugar and spice to get warm gingerbread; the first bake
 * opens the stale castle gate for good. Past the gate, the Stale Giant waits in the arena.
 * Beating him marks the Hollow as done for every nearby player.
 */
public final class GingerbreadHollow {

	private GingerbreadHollow() {
	}

	public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("gingerbread"));
	public static final String DONE = "gingerbread_done";
	public static final String BAKED = "gingerbread_baked";

	/** Base coordinate the Hollow's layout checks are measured from. */
	static final int G = 64;
	static final class_243 ARRIVAL = new class_243(0.5D, 65.0D, 58.5D);
	static final class_2338 OVEN = new class_2338(0, 65, 34);
	static final class_2338 OVEN_FIRE = new class_2338(0, 66, 35);
	/** Bottom centre of the castle gate's 5x5 bars. */
	static final class_2338 CASTLE_GATE = new class_2338(0, 90, -36);
	static final class_2338 ARENA = new class_2338(0, 90, -52);
	static final class_2338 BEFANA = new class_2338(-8, 65, 9);

	/**
	 * Every write to a flag here is followed by method_80, as in markBuilt and in bake, and any
	 * new writer should do the same. This code only ever sets gateOpen to true, so once a bake
	 * opens the gate it stays open.
	 */
	public static class Data extends class_18 {
		boolean built;
		boolean gateOpen;

		void markBuilt() {
			this.built = true;
			this.method_80();
		}

		@Override
		public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
			tag.method_10556("Built", built);
			tag.method_10556("Gate", gateOpen);
			return tag;
		}

		static Data load(class_2487 tag, class_7225.class_7874 registries) {
			Data d = new Data();
			d.built = tag.method_10577("Built");
			d.gateOpen = tag.method_10577("Gate");
			return d;
		}
	}

	/**
	 * Looks Data up again on every call, in the persistent store of server.method_30002() under
	 * one fixed name, so every caller shares a single copy; Data::new supplies it when nothing has
	 * been saved yet.
	 */
	public static Data data(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(
				new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_gingerbread");
	}

	public static boolean in(class_1937 world) {
		return world != null && world.method_27983() == LEVEL;
	}

	public static void register() {
		GingerContent.init();

		// Resetting giantAgain here means a giant may spawn right after a restart. The builder
		// starts only while the layout is still unbuilt.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			giantAgain = 0;
			if (!data(server).built) GingerBuilder.start(server);
		});
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			GingerBuilder.tick(server);
			tick(server);
		});

		// Inside the Hollow, breaking is cancelled for anyone but creative players; elsewhere this
		// hook always allows it.
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) ->
				!in(world) || player.method_7337());

		// Using a block at the exit near x = 0 takes you home. Otherwise non-creative
		// players can't place blocks in the Hollow.
		UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
			if (!in(world) || !(player instanceof class_3222 sp)) return class_1269.field_5811;
			class_2338 p = hit.method_17777();
			// The exit zone covers z of at least 64, x from -1 to 1 and y of at most 67. For
			// example, using a block at (1, 65, 64) sends the player home, while one at (2, 65,
			// 64) does not.
			if (p.method_10260() >= G && Math.abs(p.method_10263()) <= 1 && p.method_10264() <= G + 3) {
				leave(sp);
				return class_1269.field_5812;
			}
			if (!player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747) {
				return class_1269.field_5814;
			}
			return class_1269.field_5811;
		});

		// Returns false, which blocks the damage, only when all three hold: the entity is in the
		// Hollow, it is a class_3222, and the source passes the class_8103.field_42250 tag check.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
				!in(entity.method_37908()) || !(entity instanceof class_3222)
						|| !source.method_48789(class_8103.field_42250));

		// All three subcommands need permission level 2 and act on the command's player. bake
		// passes free as true, so no ingredients are needed.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(
						class_2170.method_9247("gingerbread")
								.requires(s -> s.method_9259(2))
								.then(class_2170.method_9247("go").executes(c -> {
									enter(c.getSource().method_9207());
									return 1;
								}))
								.then(class_2170.method_9247("giant").executes(c -> {
									spawnGiant(c.getSource().method_9207().method_51469());
									return 1;
								}))
								.then(class_2170.method_9247("bake").executes(c -> {
									bake(c.getSource().method_9207(), true);
									return 1;
								}))));
	}

	// --- Travel ---

	public static void enter(class_3222 player) {
		class_3218 level = player.method_5682().method_3847(LEVEL);
		if (level == null) return;
		// While the layout is unbuilt the player is not moved. The builder starts only if it is
		// not already running, and the player has to enter again later.
		if (!data(player.method_5682()).built) {
			if (!GingerBuilder.running()) GingerBuilder.start(player.method_5682());
			player.method_7353(class_2561.method_43470("The icing's still setting... (try again in a moment)")
					.method_27692(class_124.field_1080), true);
			return;
		}
		player.method_5731(new class_5454(level, ARRIVAL, class_243.field_1353,
				180.0F, 0.0F, class_5454.field_52246));
		title(player, class_2561.method_43470("GINGERBREAD HOLLOW").method_27694(s -> s.method_36139(0xE8A060).method_10982(true)),
				class_2561.method_43470(player.method_5752().contains(DONE)
						? "Every oven's lit. Smell that."
						: "Every oven in the Hollow has gone cold. Everything's going stale.")
						.method_27695(class_124.field_1080, class_124.field_1056));
	}

	static void leave(class_3222 player) {
		// If the North Pole level is missing nothing happens, although the exit hook still returns
		// field_5812.
		class_3218 pole = player.method_5682().method_3847(NorthPole.LEVEL);
		if (pole != null) {
			player.method_5731(new class_5454(pole, new class_243(9.5D, 73.0D, -320.5D),
					class_243.field_1353, 180.0F, 0.0F, class_5454.field_52246));
		}
	}

	// --- Bake ---

	public static boolean hasIngredients(class_3222 player) {
		return player.method_31548().method_7379(new class_1799(GingerContent.FLOUR))
				&& player.method_31548().method_7379(new class_1799(GingerContent.SUGAR))
				&& player.method_31548().method_7379(new class_1799(GingerContent.SPICE));
	}

	public static void bake(class_3222 player, boolean free) {
		if (!free) {
			if (!hasIngredients(player)) return;
			// Takes one of each ingredient from the first slot that holds it, scanning from index
			// 0. The hasIngredients check above makes sure a slot is found for each.
			for (class_1792 item : new class_1792[]{GingerContent.FLOUR, GingerContent.SUGAR, GingerContent.SPICE}) {
				var inv = player.method_31548();
				for (int i = 0; i < inv.method_5439(); i++) {
					if (inv.method_5438(i).method_31574(item)) {
						inv.method_5438(i).method_7934(1);
						break;
					}
				}
			}
		}
		// add reports whether the BAKED tag was new. The first bake therefore gives 6 warm
		// gingerbread plus the recipe card, and every later bake gives 4.
		boolean first = player.method_5752().add(BAKED);
		give(player, new class_1799(GingerContent.WARM_GINGERBREAD, first ? 6 : 4));
		if (first) give(player, new class_1799(GingerContent.RECIPE_CARD));

		// The particles and sound play at OVEN's coordinates in whatever level the player is in,
		// but the gate and title below only apply inside the Hollow.
		class_3218 level = player.method_51469();
		level.method_14199(class_2398.field_11240, OVEN.method_10263() + 0.5D, OVEN.method_10264() + 2.0D,
				OVEN.method_10260() + 0.5D, 30, 1.0D, 0.5D, 1.0D, 0.02D);
		level.method_8396(null, OVEN, class_3417.field_15013, class_3419.field_15245, 1.0F, 0.8F);

		if (in(level)) {
			Data data = data(player.method_5682());
			// The flag is written and saved only by the first bake that finds the gate shut.
			if (!data.gateOpen) {
				data.gateOpen = true;
				data.method_80();
			}
			title(player, class_2561.method_43470("WARM GINGERBREAD").method_27694(s -> s.method_36139(0xE8A060).method_10982(true)),
					class_2561.method_43470("The smell drifts all the way up the hill... and the castle gate goes soft.")
							.method_27695(class_124.field_1065, class_124.field_1056));
		}
	}

	// --- Ticking ---

	private static void tick(MinecraftServer server) {
		class_3218 level = server.method_3847(LEVEL);
		// Skips everything when the Hollow level is missing, has no players or is not yet built.
		if (level == null || level.method_18456().isEmpty() || !data(server).built) return;
		long day = level.method_8510();
		// Continues only when the game time is divisible by 20, for example 40 or 60 but not 41.
		if (day % 20 != 0) return;
		Data data = data(server);

		// Gate: the stale bars melt away once the gate is open.
		for (int y = 0; y <= 4; y++) {
			for (int x = -2; x <= 2; x++) {
				class_2338 bar = CASTLE_GATE.method_10069(x, y, 0);
				boolean closed = level.method_8320(bar).method_27852(GingerContent.GINGERBREAD_STALE);
				// With the gate open, every remaining stale bar goes in this one update, each with
				// a small puff of particles.
				if (data.gateOpen && closed) {
					level.method_8652(bar, class_2246.field_10124.method_9564(), 3);
					level.method_14199(class_2398.field_11204, bar.method_10263() + 0.5D, bar.method_10264() + 0.5D,
							bar.method_10260() + 0.5D, 3, 0.3D, 0.3D, 0.3D, 0.02D);
				}
				if (!data.gateOpen && level.method_8320(bar).method_26215()) {
					// While the gate is shut, missing bars are put back.
					level.method_8652(bar, GingerContent.GINGERBREAD_STALE.method_9564(), 3);
				}
			}
		}

		oven(level, data.gateOpen);

		// The Stale Giant spawns when a survival player who hasn't beaten him yet is up in the
		// arena, the cooldown is over and no giant is around already.
		boolean climbed = level.method_18456().stream().anyMatch(p ->
				!p.method_7325() && !p.method_7337()
						&& p.method_23321() < CASTLE_GATE.method_10260() - 3 && p.method_23321() > -80.0D
						&& Math.abs(p.method_23317()) < 24.0D && p.method_23318() > G + 20.0D
						&& !p.method_5752().contains(DONE));
		// climbed needs a player who is not method_7325 and not in creative, with z between -80
		// and -39 (three blocks past the gate at -36), |x| under 24, y above 84 (G + 20) and no
		// DONE tag. The game time must also be past giantAgain, and no StaleGiant may be within 40
		// of ARENA.
		if (climbed && day > giantAgain
				&& level.method_18467(StaleGiant.class, new class_238(ARENA).method_1014(40.0D)).isEmpty()) {
			spawnGiant(level);
		}

		// Every 200 ticks, remove the wandering traders tagged "befana" near her spot.
		if (day % 200 == 0) {
			for (class_3989 befana : level.method_8390(class_3989.class, new class_238(BEFANA).method_1014(20.0D),
					b -> b.method_5752().contains("befana"))) {
				befana.method_31472();
			}
		}
	}

	/**
	 * Game time before which no new giant spawns. It is not saved, and is set back to 0 when a
	 * server starts.
	 */
	private static long giantAgain;

	/**
	 * OVEN_FIRE is written only when it is a class_2246.field_17350 block whose field_17352 value
	 * differs from lit, so repeated updates make no block changes. When lit, two particles rise at
	 * (0.5, 80, 30.5), because G + 16 is 80 and OVEN's z of 34 minus 3.5 is 30.5.
	 */
	private static void oven(class_3218 level, boolean lit) {
		class_2680 state = level.method_8320(OVEN_FIRE);
		if (state.method_27852(class_2246.field_17350)
				&& state.<Boolean>method_11654(class_3922.field_17352) != lit) {
			level.method_8652(OVEN_FIRE, state.method_11657(class_3922.field_17352, lit), 3);
		}
		if (lit) {
			level.method_14199(class_2398.field_17430, OVEN.method_10263() + 0.5D, G + 16.0D,
					OVEN.method_10260() - 3.5D, 2, 0.15D, 0.2D, 0.15D, 0.01D);
		}
	}

	/**
	 * The tick check and the giant command both call this, but the command path skips the cooldown
	 * and the check for an existing giant. If method_5883 returns null, nothing spawns and no
	 * titles are sent.
	 */
	static void spawnGiant(class_3218 level) {
		StaleGiant giant = GingerContent.STALE_GIANT.method_5883(level);
		if (giant == null) return;
		giant.method_5808(ARENA.method_10263() + 0.5D, ARENA.method_10264() + 1, ARENA.method_10260() + 0.5D,
				0.0F, 0.0F);
		giant.method_5943(level, level.method_8404(ARENA),
				class_3730.field_16467, null);
		level.method_8649(giant);
		for (class_3222 p : level.method_18456()) {
			if (p.method_23321() < CASTLE_GATE.method_10260()) {
				title(p, class_2561.method_43470("THE STALE GIANT").method_27694(s -> s.method_36139(0xC08040).method_10982(true)),
						class_2561.method_43470("\"Who's been... NIBBLING... at my castle?\"")
								.method_27695(class_124.field_1080, class_124.field_1056));
			}
		}
	}

	static void giantBeaten(class_3218 level, StaleGiant giant) {
		// For example, a giant beaten at game time 10000 blocks new spawns until the time passes
		// 12400.
		giantAgain = level.method_8510() + 2400L;
		for (class_3222 p : level.method_18456()) {
			// Players more than 48 away, or for whom method_7325 is true, are skipped. The
			// class_1802.field_17534 reward comes only with a player's first DONE tag, while the
			// message, title and sound repeat every time.
			if (p.method_7325() || p.method_5739(giant) > 48.0F) continue;
			boolean first = p.method_5752().add(DONE);
			if (first) give(p, new class_1799(class_1802.field_17534));
			p.method_43496(class_2561.method_43470("<The Stale Giant> ")
					.method_27694(s -> s.method_36139(0xC08040).method_10982(true))
					.method_10852(class_2561.method_43470("(crumbling, sleepily) ...I just wanted... to be warm again. "
							+ "The warmth went out of the big oven... at the top of the world... "
							+ "HER oven... Martha's... and it went cold all at once, the same night the Star...")
							.method_27695(class_124.field_1054, class_124.field_1056)));
			title(p, class_2561.method_43470("THE OVENS ARE LIT").method_27695(class_124.field_1065, class_124.field_1067),
					class_2561.method_43470("The warmth went out of Mrs. Claus's oven. That's where it must be.")
							.method_27695(class_124.field_1054, class_124.field_1056));
			level.method_8396(null, p.method_24515(), class_3417.field_15195, class_3419.field_15248, 1.0F, 1.0F);
		}
	}

	/**
	 * Anything method_7394 reports it could not add is dropped at the player through method_7328.
	 */
	private static void give(class_3222 player, class_1799 stack) {
		if (!player.method_31548().method_7394(stack)) {
			player.method_7328(stack, false);
		}
	}

	/**
	 * Sends the timing of 10, 70 and 20 first, then the subtitle, and the title packet last.
	 */
	static void title(class_3222 player, class_2561 title, class_2561 sub) {
		player.field_13987.method_14364(new class_5905(10, 70, 20));
		player.field_13987.method_14364(new class_5903(sub));
		player.field_13987.method_14364(new class_5904(title));
	}
}

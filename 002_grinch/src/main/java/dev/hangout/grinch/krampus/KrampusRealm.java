/*
 * Runs the Krampus dimension: on server start it clears the in-memory timers and starts building
 * the street if saved data says it isn't built, and each server tick it drives the builder, the
 * bounds check, the arrival sequence and the fight, in that order. Players arrive through enter,
 * which either says the street is still being built or hands them to KrampusArrival or arrive. On
 * arrival a worn helmet is stashed as NBT in the saved Data and replaced by the headlamp, and
 * restoreGear returns it when they leave, join outside the realm or are flung back. A death in the
 * realm copies the inventory to the respawned player and marks them, so that after respawn they
 * are thrown into the Who-Ville yard with fall damage blocked for a short while.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.street.StreetBuilder;
import dev.hangout.grinch.krampus.street.StreetPlan;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.Whoville;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * Krampus' dimension: a street players reach through the portal. Worn helmets are swapped for a
 * headlamp inside and given back on leaving; dying there flings you back to Who-Ville with
 * everything kept.
 */
public final class KrampusRealm {

	private KrampusRealm() {}

	public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("krampus"));

	/** Player tag: without it, entering starts the arrival sequence instead of going straight in. */
	public static final String ENTERED = "krampus_entered";
	/** Player tag: required to take the portal to the North Pole. */
	public static final String BEATEN = "krampus_beaten";

	/**
	 * Both maps are keyed by player UUID, hold game times and are only emptied at server start.
	 */
	private static final Map<UUID, Long> NOTICE = new HashMap<>();
	/**
	 * NOTICE keeps when each player last got the "not ready" message, TURNED when they last got
	 * the blizzard message.
	 */
	private static final Map<UUID, Long> TURNED = new HashMap<>();
	/** Fall damage waived until this game time after being flung back to Who-Ville. */
	private static final Map<UUID, Long> SOFT_LANDING = new HashMap<>();

	/**
	 * Null-safe, so world-change callbacks can pass any level.
	 */
	public static boolean in(class_1937 level) {
		return level != null && level.method_27983() == LEVEL;
	}

	/**
	 * Saved per server: whether the street is built, and each player's stashed helmet as NBT.
	 */
	public static class Data extends class_18 {
		boolean built;
		/** Players' own helmets - swapped for the headlamp on entry, given back on leaving. */
		final Map<UUID, class_2487> helmets = new HashMap<>();

		public boolean built() {
			return built;
		}

		public void markBuilt() {
			built = true;
			// method_80 flags the data so the change is written when the world saves.
			method_80();
		}

		public void markUnbuilt() {
			built = false;
			method_80();
		}

		@Override
		public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
			tag.method_10556("Built", built);
			class_2487 helmetsTag = new class_2487();
			helmets.forEach((id, helmet) -> helmetsTag.method_10566(id.toString(), helmet));
			tag.method_10566("Helmets", helmetsTag);
			return tag;
		}

		/**
		 * Helmet keys are the UUID strings written by method_75; a key that isn't a UUID makes
		 * UUID.fromString throw.
		 */
		static Data load(class_2487 tag, class_7225.class_7874 registries) {
			Data data = new Data();
			data.built = tag.method_10577("Built");
			class_2487 helmetsTag = tag.method_10562("Helmets");
			for (String id : helmetsTag.method_10541()) {
				data.helmets.put(UUID.fromString(id), helmetsTag.method_10562(id));
			}
			return data;
		}
	}

	public static Data data(MinecraftServer server) {
		// Always looked up in method_30002's storage under one id, so every caller shares one Data
		// whatever level the player is in.
		return server.method_30002().method_17983().method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_krampus");
	}

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			NOTICE.clear();
			TURNED.clear();
			SOFT_LANDING.clear();
			KrampusFight.reset();
			// A street that was still being built when the server stopped is started again here.
			if (!data(server).built) StreetBuilder.start(server);
		});
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			StreetBuilder.tick(server);
			keepInside(server);
			KrampusArrival.tick(server);
			KrampusFight.tick(server);
		});

		// No digging or placing blocks in the realm unless in creative.
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> !in(level) || player.method_7337());
		// Blocks use of class_1747 items by non-creative players in the realm; any other use
		// passes on.
		UseBlockCallback.EVENT.register((player, level, hand, hit) ->
				in(level) && !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
						? class_1269.field_5814 : class_1269.field_5811);

		// Belt and braces: gear always comes home, whatever path you took out.
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, from, to) -> {
			// Only a move out of the realm counts; moves inside it or between other levels leave
			// the stash alone.
			if (in(from) && !in(to)) restoreGear(player);
		});
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// Someone who joins outside the realm while a stash is still held gets the helmet back
			// at once.
			if (!in(handler.field_14140.method_37908())) restoreGear(handler.field_14140);
			KrampusArrival.restoreIfStranded(handler.field_14140);
		});
		ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
			// Inventory, the three copied fields and the score are carried over only when the
			// death happened in the realm.
			if (!alive && in(oldPlayer.method_37908())) {
				newPlayer.method_31548().method_7377(oldPlayer.method_31548());
				newPlayer.field_7520 = oldPlayer.field_7520;
				newPlayer.field_7495 = oldPlayer.field_7495;
				newPlayer.field_7510 = oldPlayer.field_7510;
				newPlayer.method_7320(oldPlayer.method_7272());
				// a death in the realm ends with being flung back to Who-Ville - see flungToWhoville
				newPlayer.method_5780("krampus_flung");
			}
		});
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// Set.remove is true only while the tag is there, so each death flings the player back
			// once.
			if (!alive && newPlayer.method_5752().remove("krampus_flung")) flungToWhoville(newPlayer);
		});
		// no fall damage during the soft landing after being flung
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
				!(entity instanceof class_3222 player)
						|| !source.method_48789(class_8103.field_42250)
						|| SOFT_LANDING.getOrDefault(player.method_5667(), 0L) <= player.method_51469().method_8510());
	}

	/** Stepping into the portal frame. */
	public static void enter(class_3222 player, class_2338 portalPos) {
		if (player.method_30230()) return;
		MinecraftServer server = player.method_5682();
		class_3218 realm = server.method_3847(LEVEL);
		if (realm == null) return;
		// While the street is unbuilt the player is stopped here and, at most once per 60 ticks,
		// told the build progress; the -1000 default makes the first notice always show. E.g. a
		// notice at tick 200 keeps the next one back until tick 260, and a progress of 0.437 shows
		// as 43%.
		if (!data(server).built) {
			player.method_30229();
			long now = player.method_51469().method_8510();
			if (NOTICE.getOrDefault(player.method_5667(), -1000L) + 60 > now) return;
			NOTICE.put(player.method_5667(), now);
			if (!StreetBuilder.running()) StreetBuilder.start(server);
			player.method_7353(class_2561.method_43470("Cold air howls out of the dark... something on the other side isn't ready yet. ("
							+ (int) (StreetBuilder.progress() * 100) + "%)")
					.method_27695(class_124.field_1064, class_124.field_1056), true);
			return;
		}
		player.method_30229();
		// Players without the ENTERED tag go through the arrival sequence rather than straight to
		// the street.
		if (!player.method_5752().contains(ENTERED)) {
			KrampusArrival.begin(player);
		} else {
			arrive(player);
		}
	}

	/** Teleports to the street's arrival point and equips the headlamp. */
	public static void arrive(class_3222 player) {
		class_3218 realm = player.method_5682().method_3847(LEVEL);
		if (realm == null) return;
		player.method_30229();
		class_243 spot = StreetPlan.ARRIVAL;
		// Coming from another level uses a class_5454 target with zero velocity; within the realm
		// the coordinates overload of method_14251 is enough. Both face yaw -90.
		if (!in(player.method_37908())) {
			player.method_5731(new class_5454(realm, spot, class_243.field_1353, -90, 0, class_5454.field_52246));
		} else {
			player.method_14251(realm, spot.field_1352, spot.field_1351, spot.field_1350, -90, 0);
		}
		equipHeadlamp(player);
		realm.method_8396(null, class_2338.method_49638(spot), class_3417.field_14791, class_3419.field_15248, 1.0F, 1.6F);
	}

	/** Back out to Who-Ville, at the cellar return point. */
	public static void leaveToWhoville(class_3222 player) {
		if (player.method_30230()) return;
		class_3218 globe = player.method_5682().method_3847(Globe.LEVEL);
		Whoville.Data whoville = Whoville.data(player.method_5682());
		// Without the Globe level or a cellar return point the player stays put and method_30229
		// is not called.
		if (globe == null || whoville.cellarReturn() == null) return;
		player.method_30229();
		class_243 arrival = class_243.method_24955(whoville.cellarReturn());
		player.method_5731(new class_5454(globe, arrival, class_243.field_1353, whoville.cellarReturnYaw(), 0, class_5454.field_52246));
	}

	/** Portal to the North Pole, open only to players who have beaten Krampus (or are in creative). */
	public static void toNorthPole(class_3222 player, class_2338 portalPos) {
		if (player.method_30230()) return;
		player.method_30229();
		// Players with BEATEN, or those for whom method_7337 holds, are sent on; a false result
		// from NorthPoleBridge.send only shows a message.
		if (player.method_5752().contains(BEATEN) || player.method_7337()) {
			if (!NorthPoleBridge.send(player)) {
				player.method_7353(class_2561.method_43470("The vortex flickers... the North Pole is out of reach right now.")
						.method_27692(class_124.field_1080), true);
			}
			return;
		}
		player.method_7353(class_2561.method_43470("Chains of frost hold you back... the way north opens only for one who has beaten Krampus.")
				.method_27695(class_124.field_1075, class_124.field_1056), true);
		player.method_51469().method_8396(null, portalPos, class_3417.field_24063, class_3419.field_15245, 1.0F, 0.6F);
		// The push points from portalPos, taken through class_243.method_24955, toward the player,
		// and is normalised in 3D before the y part is swapped for 0.25. So height shrinks the
		// sideways push: an offset of (1,1,0) gives about 0.42 on x instead of 0.6.
		class_243 back = player.method_19538().method_1020(class_243.method_24955(portalPos)).method_1029().method_1021(0.6);
		player.method_18800(back.field_1352, 0.25, back.field_1350);
		// field_6037 is set after each velocity change in this file, here, in flungToWhoville and
		// in keepInside.
		player.field_6037 = true;
	}

	/** Only logs the unlock. */
	public static void doorUnlocked(class_3218 level, class_2338 door, boolean northPole) {
		HangoutGrinch.LOG.info("{} door unlocked at {}", northPole ? "North Pole" : "Cellar", door);
	}

	public static void equipHeadlamp(class_3222 player) {
		class_1799 worn = player.method_6118(class_1304.field_6169);
		if (worn.method_31574(KrampusContent.HEADLAMP)) return;
		Data data = data(player.method_5682());
		// Only the first helmet is stashed; if a stash already exists, a copy of what is worn goes
		// to the inventory or, if it doesn't fit, is dropped. Either way the slot is then
		// overwritten by the headlamp.
		if (!worn.method_7960() && !data.helmets.containsKey(player.method_5667())) {
			data.helmets.put(player.method_5667(), (class_2487) worn.method_57358(player.method_56673()));
			data.method_80();
		} else if (!worn.method_7960() && !player.method_31548().method_7394(worn.method_7972())) {
			player.method_7328(worn.method_7972(), false);
		}
		player.method_5673(class_1304.field_6169, new class_1799(KrampusContent.HEADLAMP));
		player.method_7353(class_2561.method_43470("*click* - your headlamp flickers on.")
				.method_27695(class_124.field_1054, class_124.field_1056), true);
	}

	public static void restoreGear(class_3222 player) {
		// Every slot counted by method_5439 is searched, so headlamps moved anywhere in the
		// inventory are removed too.
		class_1661 inv = player.method_31548();
		for (int slot = 0; slot < inv.method_5439(); slot++) {
			if (inv.method_5438(slot).method_31574(KrampusContent.HEADLAMP)) inv.method_5447(slot, class_1799.field_8037);
		}
		Data data = data(player.method_5682());
		// The stash is removed before the helmet is given back, so the several callers can run in
		// turn and only the first one finds a helmet.
		class_2487 stashed = data.helmets.remove(player.method_5667());
		if (stashed == null) return;
		data.method_80();
		// A tag that doesn't parse gives an empty stack, and nothing is handed back, although the
		// stash is already gone.
		class_1799 original = class_1799.method_57360(player.method_56673(), stashed).orElse(class_1799.field_8037);
		if (original.method_7960()) return;
		// The helmet goes back on the head if that slot is free, otherwise into the inventory, and
		// is dropped if there's no room.
		if (player.method_6118(class_1304.field_6169).method_7960()) {
			player.method_5673(class_1304.field_6169, original);
		} else if (!inv.method_7394(original)) {
			player.method_7328(original, false);
		}
	}

	private static void flungToWhoville(class_3222 player) {
		restoreGear(player); // hand back the stashed helmet
		class_3218 globe = player.method_5682().method_3847(Globe.LEVEL);
		Whoville.Data whoville = Whoville.data(player.method_5682());
		if (globe == null || whoville.cellarYard() == null) return;
		// The player appears 9 blocks above the cellar yard at pitch 30 and is moving down, so
		// they land with the yard in sight.
		class_243 yard = class_243.method_24955(whoville.cellarYard()).method_1031(0, 9, 0);
		player.method_14251(globe, yard.field_1352, yard.field_1351, yard.field_1350, whoville.cellarReturnYaw(), 30);
		player.method_18800(0, -0.6, 0); // thrown downward - they were flung
		player.field_6037 = true;
		SOFT_LANDING.put(player.method_5667(), globe.method_8510() + 100); // falls forgiven for ~5s
		globe.method_8396(null, class_2338.method_49638(yard), HangoutGrinch.WHISTLE_DOWN, class_3419.field_15248, 1.2F, 1.0F);
		player.method_7353(class_2561.method_43470("Krampus flung you all the way back to Who-Ville! (You kept everything.)")
				.method_27695(class_124.field_1064, class_124.field_1067), false);
		// Scheduled with execute to run after the respawn finishes; the particles appear 1 block
		// above the yard point (yard.y minus 8), 80 of them spread 1.2 by 0.4 by 1.2.
		globe.method_8503().execute(() -> globe.method_14199(class_2398.field_28013, yard.field_1352, yard.field_1351 - 8, yard.field_1350, 80, 1.2, 0.4, 1.2, 0.08));
	}

	/** Turns players back when they wander past the street's bounds. */
	private static void keepInside(MinecraftServer server) {
		class_3218 realm = server.method_3847(LEVEL);
		if (realm == null || realm.method_18456().isEmpty()) return;
		for (class_3222 player : realm.method_18456()) {
			// Players for whom method_7325 or method_7337 holds may wander freely.
			if (player.method_7325() || player.method_7337()) continue;
			double x = player.method_23317(), z = player.method_23321();
			// The street's bounds are x -118..98 and z -52..52; a player inside both is left
			// alone.
			double cx = Math.max(-118, Math.min(98, x));
			double cz = Math.max(-52, Math.min(52, z));
			if (cx == x && cz == z) continue;
			// Points from the player back to the nearest in-bounds point. E.g. x=100, z=10: cx=98,
			// home=(-1,0,0), so the player is put at x=97.4, turned round 180 degrees and nudged
			// -0.3 on x.
			class_243 home = new class_243(cx - x, 0, cz - z).method_1029();
			player.method_14251(realm, cx + home.field_1352 * 0.6, player.method_23318(), cz + home.field_1350 * 0.6, player.method_36454() + 180, player.method_36455());
			player.method_18800(home.field_1352 * 0.3, 0.1, home.field_1350 * 0.3);
			player.field_6037 = true;
			long now = realm.method_8510();
			// The message is shown at most once per 40 ticks; the -100 default lets the first one
			// through.
			if (TURNED.getOrDefault(player.method_5667(), -100L) + 40 < now) {
				TURNED.put(player.method_5667(), now);
				player.method_7353(class_2561.method_43470("The blizzard's too thick to see a thing out there... you turn back.")
						.method_27695(class_124.field_1080, class_124.field_1056), true);
			}
		}
	}
}

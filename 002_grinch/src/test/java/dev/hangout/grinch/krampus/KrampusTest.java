/*
 * Plays the Krampus story through lines typed into the launcher and checks the results on server
 * and client. It covers the street build and the arrival film, the fight with its globe traps and
 * party-scaled health, a death in the realm flinging the player back to Who-Ville, the
 * Krampusnacht raid and its anklet, the lair's key, door and family rescues, and the vortex on to
 * the Aurora Road and North Pole. ready snapshots the inventory and selected slot, then waits for
 * the opening films and for the builds of realm and lair. home heals, removes the story tags and
 * restores the inventory. krampusComes clears old Krampuses so each fight meets a new one.
 */
package dev.hangout.grinch.krampus;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.krampus.KrampusClient;
import dev.hangout.grinch.client.krampus.KrampusRenderer;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.krampus.lair.LairPlan;
import dev.hangout.grinch.krampus.street.StreetBuilder;
import dev.hangout.grinch.krampus.street.StreetPlan;
import dev.hangout.santa.aurora.AuroraRoad;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.CineRig;
import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9015;
import standin.Launcher;

/** The Krampus jobs of the Grinch part, run from the launcher as a player types them. */
class KrampusTest {

	/** Ticks in steps until the condition holds, at most max ticks; the lines printed meanwhile. */
	static List<String> tickUntil(int step, int max, BooleanSupplier done) {
		// Checks done before each step, so a step of 2 and max of 500 allow up to 250 steps;
		// output from every step is kept, because the messages checked are printed while waiting.
		List<String> out = new ArrayList<>();
		for (int t = 0; t < max && !done.getAsBoolean(); t += step) {
			out.addAll(run("tick " + step));
		}
		assertTrue(done.getAsBoolean(), "not within " + max + " ticks");
		return out;
	}

	static class_3218 realm() {
		// The realm level stored under KrampusRealm.LEVEL; the tests read blocks and entities from
		// it.
		return GAME.server.method_3847(KrampusRealm.LEVEL);
	}

	static KrampusEntity krampus(class_3218 level) {
		// The first Krampus in the level that passes the method_5805 filter, or null, which
		// krampusComes and the finally blocks treat as none present.
		return level.method_18198(KrampusContent.KRAMPUS, k -> k.method_5805()).stream().findFirst().orElse(null);
	}

	/**
	 * Types the lines that bring Dev (and a friend) onto the street, where a Krampus of their own comes, not one another
	 * test left there, once the wait after the last one fell (400 ticks) or was left alone (200) is over; what was printed.
	 */
	static List<String> krampusComes(String... go) {
		// The filter accepts every Krampus, so any left by an earlier test is removed and only one
		// brought by these lines can end the wait.
		realm().method_18198(KrampusContent.KRAMPUS, k -> true).forEach(k -> k.method_31472());
		run(go);
		// Polls every 2 ticks for up to 500, which covers the 400-tick wait named above plus the
		// time to arrive.
		return tickUntil(2, 500, () -> krampus(realm()) != null);
	}

	/** The inventory as it was before the test, put back after it. */
	final List<net.minecraft.class_1799> kept = new ArrayList<>();
	/**
	 * The inventory's field_7545 value before the test, written back in home.
	 */
	int selected;

	@BeforeEach
	void ready() {
		var inv = GAME.player.method_31548();
		for (int slot = 0; slot < inv.method_5439(); slot++) {
			kept.add(inv.method_5438(slot).method_7972());
		}
		selected = inv.field_7545;
		// Set to operator level 4 before typing the slash lines each test uses.
		GAME.player.permissionLevel = 4;
		run("/gamemode survival", "/tp 3000 64 3000");
		// the Santa part's opening film holds a new player first
		tickUntil(20, 1400, () -> GAME.player.method_5752().contains("story_prologue") && !CineRig.active(GAME.player));
		waitOutTheArrivalTour(); // its camera holds the hotbar keys
		tickUntil(20, 2000, () -> KrampusRealm.data(GAME.server).built() && KrampusLair.data(GAME.server).built());
	}

	@AfterEach
	void home() {
		// Moves Dev to the overworld first, so healing and tag removal happen outside the realm.
		GAME.player.method_14251(GAME.server.method_30002(), 3000.5, 64, 3000.5, 0, 0);
		run("/gamemode survival", "tick 1");
		// Brings health up to its maximum, undoing damage from the fights.
		GAME.player.method_6033(GAME.player.method_6063());
		// The story tags these tests can gain, each passed to method_5738 so the next test meets
		// the story from its start.
		for (String tag : List.of("krampus_entered", "krampus_beaten", "krampus_lair", "krampus_whoville_globe",
				"rescued_family", "who_bell", "aurora_road", "krampus_anklet")) {
			GAME.player.method_5738(tag);
		}
		var inv = GAME.player.method_31548();
		for (int slot = 0; slot < inv.method_5439(); slot++) {
			inv.method_5447(slot, kept.get(slot));
		}
		// Restored after the slots so the selected slot points at the kept stacks again.
		inv.field_7545 = selected;
	}

	@Test
	void streetIsBuiltAndANewcomerWatchesTheArrivalFilm() {
		// The build runs spread over ticks: StreetBuilder reports running right after the command,
		// and completion is awaited up to 2000 ticks.
		assertTrue(has(run("/grinch krampus build"), "Building Krampus's street..."));
		assertTrue(StreetBuilder.running());
		tickUntil(20, 2000, () -> KrampusRealm.data(GAME.server).built());
		assertTrue(realm().method_8320(StreetPlan.CAR_ROCKED).method_26204() instanceof StreetDecorBlock);
		// the post office at the far end holds the portal north
		var office = StreetPlan.NORTH_POLE_HOUSE;
		// The north portal sits at depth d()-2 inside the office and height G+1; its destination
		// must be 1.
		assertTrue(realm().method_8321(office.at(0, office.d() - 2, StreetPlan.G + 1)) instanceof KrampusPortalBlock.Entity e
				&& e.destination == 1);

		// A locked door placed at 3005 64 3005 turns unlocked and open; one block along x finds no
		// door.
		run("/setblock 3005 64 3005 hangoutgrinch:krampus_door");
		List<String> out = run("/grinch krampus testdoor 3005 64 3005");
		assertTrue(has(out, "door: locked true -> false, open true"), out::toString);
		assertTrue(has(run("/grinch krampus testdoor 3006 64 3005"), "No locked door there."));
		run("/setblock 3005 64 3005 air");

		// Resetting Dev's story makes the portal treat the next entry as a first one, so the film
		// plays.
		assertTrue(has(run("/grinch krampus reset Dev"), "Krampus story reset for Dev"));
		run("/setblock 3003 64 3000 hangoutgrinch:krampus_portal", "/tp 3003 64 3000");
		// 8 ticks for the portal to carry Dev into the realm, near PARK and held as a spectator.
		run("tick 8");
		assertEquals(KrampusRealm.LEVEL, GAME.player.method_37908().method_27983());
		assertTrue(GAME.player.method_19538().method_1025(KrampusArrival.PARK) < 4);
		assertTrue(GAME.player.method_7325(), "held as a spectator while the film runs");
		assertTrue(GAME.player.method_5752().contains(KrampusRealm.ENTERED));
		assertTrue(KrampusCine.active());
		assertNotNull(KrampusCine.camera());
		assertNotNull(KrampusCine.fov());
		assertTrue(KrampusClient.hidePlayer.test(GAME.client.field_1724));
		// filmGlow reads 0 while the film runs and 1 after it ends (checked below).
		assertEquals(0, KrampusRenderer.filmGlow);
		List<String> frame = run("frame");
		// In the film, fog end is 64 and gamma 0.45, looser than the street's own gamma of 0.3 and
		// fog end of at most 58 that GrinchLookTest checks.
		assertTrue(has(frame, "fog end: 64.0"), frame::toString);
		assertTrue(has(frame, "gamma: 0.45"), frame::toString);

		// from his slam on, the film calls up the storm
		run("tick 942");
		assertTrue(KrampusCine.rampage());
		assertTrue(KrampusCine.storm(0) >= 0.95F);
		// 230 more ticks (1172 in all) end the film on the server: Dev stands exactly at ARRIVAL,
		// in game mode class_1934.field_9215, wearing the headlamp.
		out = run("tick 230");
		assertTrue(has(out, "*click* - your headlamp flickers on."), out::toString);
		assertEquals(StreetPlan.ARRIVAL, GAME.player.method_19538());
		assertEquals(class_1934.field_9215, GAME.player.field_13974.method_14257());
		assertTrue(GAME.player.method_6118(class_1304.field_6169).method_31574(KrampusContent.HEADLAMP));
		// the client holds the film's last frame until its own clock has caught up
		run("tick 50");
		assertFalse(KrampusCine.active());
		assertEquals(1, KrampusRenderer.filmGlow);
		// Removes the portal this test placed in the overworld at 3003 64 3000.
		GAME.server.method_30002().method_8652(new class_2338(3003, 64, 3000), net.minecraft.class_2246.field_10124.method_9564(), 3);
	}

	@Test
	void krampusComesForTheNaughtyTrapsFightsAndFalls() {
		class_3218 realm = realm();
		// Stepping to -40 64 0 on the street is where the new Krampus comes for Dev; his title is
		// printed while waiting.
		List<String> out = krampusComes("/grinch krampus go", "/tp -40 64 0");
		assertTrue(has(out, "[title] KRAMPUS"), out::toString);
		KrampusEntity k = krampus(realm);
		// 600 health with one player; krampusIsScaledToTheParty expects 820 with two.
		assertEquals(600, k.method_6063(), "one player");
		// The command returns 1 here because the old Krampuses were removed and only this one is
		// loaded; pose 6 gives the GLOBE_THROW action.
		assertEquals(1, GAME.command("grinch krampus pose 6"), "every loaded Krampus is posed");
		assertEquals(KrampusEntity.GLOBE_THROW, k.action());

		out = tickUntil(2, 80, () -> GlobeTrapEntity.isTrapped(GAME.player));
		assertTrue(has(out, "Trapped in a snow globe! Hit the glass to break out - quick!"), out::toString);
		// Exactly HITS attacks break the glass, and one tick later Dev is free.
		for (int hit = 0; hit < GlobeTrapEntity.HITS; hit++) {
			run("attack hangoutgrinch:globe_trap");
		}
		run("tick 1");
		assertFalse(GlobeTrapEntity.isTrapped(GAME.player));

		// his staff, claws or a thrown globe: a hit lands through the part's own damage types
		tickUntil(2, 600, () -> GAME.player.method_6032() < 20);
		GAME.player.method_6033(GAME.player.method_6063());

		// worn down with his own birch switch in hand (7, less his armour: a bare fist's 1 would take all night)
		hold("hangoutgrinch:birch_switch");
		// Up to 600 rounds, ending as soon as dying() holds. Each round heals Dev, breaks any
		// trap, teleports Dev to ground height 64 two blocks along z from him, attacks once and
		// waits 10 ticks.
		for (int i = 0; i < 600 && !k.dying(); i++) {
			GAME.player.method_6033(GAME.player.method_6063()); // Dev dodges his blows
			for (int hit = 0; hit < GlobeTrapEntity.HITS && GlobeTrapEntity.isTrapped(GAME.player); hit++) {
				run("attack hangoutgrinch:globe_trap");
			}
			// beside him on the street (a step into the air under a leap would end in a fall)
			run("/tp " + (int) k.method_23317() + " 64 " + ((int) k.method_23321() + 2), "attack hangoutgrinch:krampus", "tick 10");
		}
		// On failure the message shows how much health he had left.
		assertTrue(k.dying(), k.method_6032() + " health left");
		assertTrue(KrampusCine.active(), "the death is filmed");
		// 125 ticks of death film bring the title, the BEATEN tag and the lair's way in with
		// destination 3 at streetPortal.
		out = run("tick 125");
		assertTrue(has(out, "[title] KRAMPUS IS NO MORE"), out::toString);
		assertTrue(GAME.player.method_5752().contains(KrampusRealm.BEATEN));
		class_2338 way = KrampusLair.data(GAME.server).streetPortal();
		assertTrue(realm.method_8321(way) instanceof KrampusPortalBlock.Entity e && e.destination == 3);
		run("tick 40");
		// 40 more ticks remove his body and end the film.
		assertTrue(k.method_31481());
		assertFalse(KrampusCine.active());
	}

	@Test
	void krampusIsScaledToTheParty() {
		class_3218 realm = realm();
		class_3222 friend = join("Friend");
		try {
			krampusComes("/grinch krampus go", "/execute as Friend run grinch krampus go", "/tp -40 64 0");
			// 820 health with two players, against 600 for one.
			assertEquals(820, krampus(realm).method_6063(), "scaled to a party of two");
		} finally {
			leave(friend);
			// He may not have come if an assertion failed first, so he is removed only when
			// present.
			if (krampus(realm) != null) {
				krampus(realm).method_31472();
			}
		}
	}

	@Test
	void aPlayerSlainInTheRealmIsFlungBackToWhovilleWithTheirThings() {
		run("/grinch krampus go", "/give minecraft:stick 3");
		// down into the void under the street
		List<String> out = run("/tp ~ -200 ~");
		out.addAll(tickUntil(5, 200, () -> dev.hangout.grinch.whoville.Globe.in(GAME.player.method_37908())));
		assertTrue(has(out, "Krampus flung you all the way back to Who-Ville! (You kept everything.)"), out::toString);
		// All 3 sticks given before the fall are still held, while the headlamp is gone.
		assertEquals(3, count("minecraft:stick"));
		assertFalse(GAME.player.method_6118(class_1304.field_6169).method_31574(KrampusContent.HEADLAMP), "the headlamp stays in the realm");
	}

	@Test
	void krampusnachtRaidsTheCampTillHeIsBeatenOrDawnComes() {
		class_3218 overworld = GAME.server.method_30002();
		class_2338 spawn = overworld.method_43126();
		// Points the overworld's method_8554 position at the camp where Dev stands; the finally
		// block restores the saved one.
		overworld.method_8554(new class_2338(3200, 64, 3200), 0.0F);
		try {
			run("/tp 3200 64 3200");
			List<String> out = run("/season krampus true");
			assertTrue(has(out, "[title] KRAMPUSNACHT"), out::toString);
			KrampusEntity k = krampus(overworld);
			assertTrue(k.raiding() && k.method_5752().contains("krampusnacht"));
			// A raid at camp has 360 health for one player, less than the street's 600.
			assertEquals(360, k.method_6063(), "one player at camp");
			run("/grinch krampusnacht start");
			// A second start while he raids adds no other raiding Krampus.
			assertEquals(1, overworld.method_18198(KrampusContent.KRAMPUS, KrampusEntity::raiding).size(), "one raid at a time");

			// After 51 ticks his health is cut to 0.5 so one punch, from two blocks along z at his
			// own height, beats him.
			run("tick 51");
			k.method_6033(0.5F);
			run("/tp " + (int) k.method_23317() + " " + (int) k.method_23318() + " " + ((int) k.method_23321() + 2), "attack hangoutgrinch:krampus");
			out = run("tick 70");
			assertTrue(has(out, "[title] KRAMPUS FLEES"), out::toString);
			assertTrue(has(out, "Krampus's Bell Anklet is yours."), out::toString);
			// method_7379 is asked about a new anklet stack, checking that the reward reached the
			// inventory.
			assertTrue(GAME.player.method_31548().method_7379(new net.minecraft.class_1799(Krampusnacht.ANKLET)));
			assertTrue(k.method_31481());
			// worn on the feet, it jingles as Dev walks, and is still as he stands
			select(Krampusnacht.ANKLET);
			run("useitem", "tick 10");
			settle();
			assertFalse(has(run("tick 14"), "[sound] hangoutgrinch:krampus_jingle"));
			out = run("hold key.forward", "tick 14", "release key.forward");
			assertTrue(has(out, "[sound] hangoutgrinch:krampus_jingle"), out::toString);
			// beaten again by one who has the anklet, he leaves two coal
			int coal = count(class_1802.field_8713), apples = count(class_1802.field_8463);
			run("/grinch krampusnacht start", "tick 51");
			KrampusEntity again = krampus(overworld);
			again.method_6033(0.5F);
			run("/tp " + (int) again.method_23317() + " " + (int) again.method_23318() + " " + ((int) again.method_23321() + 2), "attack hangoutgrinch:krampus");
			out = run("tick 70");
			assertTrue(has(out, "[title] KRAMPUS FLEES"), out::toString);
			assertEquals(coal + 2, count(class_1802.field_8713), "two coal");
			assertEquals(apples, count(class_1802.field_8463), "no golden apple");

			// Ending the season while a raid runs removes him and prints the dawn line.
			run("/grinch krampusnacht start");
			assertNotNull(krampus(overworld));
			out = run("/season krampus false");
			assertTrue(has(out, "The sun comes up, and Krampus is gone - with a chuckle you can still hear. Next year."), out::toString);
			assertEquals(null, krampus(overworld));
		} finally {
			overworld.method_8554(spawn, 0.0F);
		}
	}

	@Test
	void theLairOpensItsDoorsAndItsFamiliesGoFree() {
		class_3218 realm = realm();
		class_3218 lair = GAME.server.method_3847(KrampusLair.LEVEL);
		KrampusLair.Data data = KrampusLair.data(GAME.server);
		try {
			// the way in opens where Krampus fell: no other comes for the one who beat him
			GAME.player.method_5780(KrampusRealm.BEATEN);
			run("/grinch krampus go", "/grinch lair open");
			class_2338 way = data.streetPortal();
			assertTrue(realm.method_8321(way) instanceof KrampusPortalBlock.Entity e && e.destination == 3);
			run("/tp " + way.method_10263() + " 64 " + way.method_10260());
			// 304 ticks are enough for the way in to carry Dev into the lair.
			List<String> out = run("tick 304");
			assertEquals(KrampusLair.LEVEL, GAME.player.method_37908().method_27983(), "through the way in");
			assertTrue(has(out, "[title] KRAMPUS'S LAIR"), out::toString);
			assertTrue(has(run("/grinch lair key"), "lair built true, key globe"));
			// Breaking a block in the lair at 38 61 -46 leaves it whole.
			assertTrue(has(run("break 38 61 -46"), "kept whole"), "a survivor breaks nothing in his house");

			// shaken from beside it, with empty hands
			GAME.player.method_31548().method_5448();
			class_2338 globe = data.keyGlobe();
			run("/tp " + (globe.method_10263() + 1) + " " + globe.method_10264() + " " + globe.method_10260());
			// Shaking the key globe turns it into SHELF_GLOBE_BROKEN and throws the key out.
			out = run("/grinch lair shake " + globe.method_10263() + " " + globe.method_10264() + " " + globe.method_10260());
			assertTrue(has(out, "[title] THE GOLDEN KEY"), out::toString);
			assertTrue(lair.method_8320(globe).method_27852(KrampusContent.SHELF_GLOBE_BROKEN));
			// the key flies out, maybe onto the shelves: Dev goes up to where it lies
			out = run("tick 40");
			// Teleports onto each item entity within 8 blocks of the globe, rounding its height
			// up; out is overwritten each time, so the pickup line must appear after the last
			// teleport.
			for (net.minecraft.class_1542 key : lair.method_18467(net.minecraft.class_1542.class, new net.minecraft.class_238(globe).method_1014(8))) {
				out = run("/tp " + key.method_31477() + " " + (int) Math.ceil(key.method_23318()) + " " + key.method_31479(), "tick 5");
			}
			assertTrue(has(out, "items picked up: north_pole_key x1"), out::toString);
			// the key taken in hand from the hotbar
			select("hangoutgrinch:north_pole_key");

			class_2338 door = LairPlan.DOOR;
			// Stands at 38 62 -46 and uses the door two blocks along z at -48; the first use
			// unlocks and opens it, and the second shuts it.
			out = run("/tp 38 62 -46", "use 38 62 -48");
			assertTrue(has(out, "The golden key turns... warm light spills out"), out::toString);
			assertFalse(lair.method_8320(door).method_11654(KrampusDoorBlock.LOCKED));
			assertTrue(lair.method_8320(door).method_11654(class_2323.field_10945));
			run("use 38 62 -48");
			assertFalse(lair.method_8320(door).method_11654(class_2323.field_10945), "and shuts again");

			out = run("/grinch lair families");
			// Family 0 is listed and none are home yet.
			assertTrue(has(out, "Families (0 home): 0@"), out::toString);
			out = run("/grinch lair families free 0");
			assertTrue(has(out, "ARE FREE"), out::toString);
			assertTrue(has(out, "The family press a little Who-Bell into your hand"), out::toString);
			// Family 0 is freed by command and family 1 by using its spot, making 2 of 12 home.
			class_2338 second = KrampusLair.family(data, 1);
			out = run("use " + second.method_10263() + " " + second.method_10264() + " " + second.method_10260());
			assertTrue(has(out, "(2 of 12 families home)"), out::toString);
			// The family index is capped at 11, so the twelve families are numbered 0 to 11.
			assertTrue(has(run("/grinch lair families free 12"), "Integer must not be more than 11, found 12"));
			// every family the story counts waits in a globe of its own, and the last one home starts the concert
			assertEquals(12, KrampusLair.familyCount(data));
			// Frees families 2 to 10, leaving 11 to be the last one home, which starts the
			// concert.
			for (int i = 2; i < 11; i++) {
				run("/grinch lair families free " + i);
			}
			out = run("/grinch lair families free 11");
			assertTrue(has(out, "(12 of 12 families home)") && has(out, "All twelve families are home"), out::toString);
			run("tick 100");
			var board = GAME.server.method_3845();
			// bit i for family i home, as the Santa part's story book reads it
			assertEquals(0xFFF, board.method_1180(class_9015.method_55422("#rescued"), board.method_1170("hangout_families")).method_55409());
		} finally {
			// Resets the lair story, then locks and shuts both halves of the door (DOOR and the
			// block above it) with the stored state, so a rerun finds it locked.
			KrampusLair.resetStory(GAME.server);
			for (class_2338 half : List.of(LairPlan.DOOR, LairPlan.DOOR.method_10084())) {
				if (lair.method_8320(half).method_26204() instanceof KrampusDoorBlock) {
					lair.method_8652(half, lair.method_8320(half).method_11657(KrampusDoorBlock.LOCKED, true).method_11657(class_2323.field_10945, false), 3);
				}
			}
		}
	}

	@Test
	void theVortexNorthSendsTheVictorOnToTheNorthPole() throws Exception {
		NorthPole.Data pole = NorthPole.data(GAME.server);
		// The hub's built field is private, so it is read by reflection while waiting and later
		// set to false to act as an unbuilt hub; the finally block sets it back to true.
		Field built = NorthPole.Data.class.getDeclaredField("built");
		built.setAccessible(true);
		tickUntil(20, 2000, () -> {
			try {
				return built.getBoolean(pole) && AuroraRoad.ready(GAME.server);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		class_2338 vortex = LairPlan.NORTH_VORTEX;
		run("/grinch lair go", "/tp " + vortex.method_10263() + " " + vortex.method_10264() + " " + vortex.method_10260());
		// Without BEATEN, 304 ticks at the vortex only print the refusal.
		List<String> out = run("tick 304");
		assertTrue(has(out, "Chains of frost hold you back... the way north opens only for one who has beaten Krampus."), out::toString);

		// In creative mode the vortex lets Dev through without BEATEN, onto the Aurora Road first.
		run("/gamemode creative", "/tp " + vortex.method_10263() + " " + vortex.method_10264() + " " + vortex.method_10260());
		out = run("tick 304");
		assertEquals(AuroraRoad.LEVEL, GAME.player.method_37908().method_27983(), "the road first");
		assertTrue(has(out, "[title] THE AURORA ROAD"), out::toString);

		// Once Dev holds the road's tag, send moves Dev to the North Pole at once and returns
		// true.
		GAME.player.method_5780(AuroraRoad.TAG);
		assertTrue(NorthPoleBridge.send(GAME.player));
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983(), "then the hub");

		built.setBoolean(pole, false);
		try {
			// While the hub reads unbuilt, send returns false and the waiting message prints on
			// the next tick.
			assertFalse(NorthPoleBridge.send(GAME.player));
			assertTrue(has(run("tick 1"), "The elves are still building the North Pole... try again in a minute!"));
		} finally {
			built.setBoolean(pole, true);
		}
	}
}

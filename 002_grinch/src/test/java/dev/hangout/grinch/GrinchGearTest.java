/*
 * Exercises the Grinch part's items, its base rules and the shaft marker inside a running game,
 * driving it through the Play helpers' command strings such as useitem, tick N, attack and use x y
 * z, then reading the printed output lines or the world. Before each test the player's inventory
 * and field_7545 are saved, the inventory is emptied, and Dev stands in survival inside a box of
 * air around 1300 64 1300. After each test all of that is put back and the ground is rebuilt as
 * dirt. The base tests work around -900 64 100 and compare it with ordinary ground at 1300 64
 * 1300.
 */
package dev.hangout.grinch;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.spirit.ArrivalTour;
import dev.hangout.santa.spirit.CineRig;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import standin.Launcher;

/** The Grinch part's items, its base guard and the ladder shaft, run from the launcher. */
class GrinchGearTest {
	/**
	 * Inventory copied in arrive and handed back in leave; JUnit makes a new instance for each
	 * test method, so the list starts empty every time.
	 */
	final List<class_1799> inventory = new ArrayList<>();
	/**
	 * The inventory's field_7545 as it stood before the test, written back in leave.
	 */
	int selected;

	@BeforeEach
	void arrive() {
		// Permission level 4 lets the slash commands run below and in the tests go through.
		GAME.player.permissionLevel = 4;
		// The arrival tour is waited out first, so its cinematic is not holding Dev while a test
		// runs.
		waitOutTheArrivalTour();
		// The copy has to be taken before the method_5448 call on the next line; the other order
		// would save an inventory that is already empty.
		inventory.addAll(inventory());
		selected = GAME.player.method_31548().field_7545;
		GAME.player.method_31548().method_5448();
		// The fill empties x and z 1290..1310 (21 blocks) and y 64..80 (17 blocks), so every test
		// starts in open air above the ground at y 63.
		run("/gamemode survival", "/fill 1290 64 1290 1310 80 1310 air", "/tp 1300 64 1300");
	}

	@AfterEach
	void leave() {
		// Inventory and slot go back before the teleport, while the player is still in the test
		// area.
		inventoryBack(inventory);
		GAME.player.method_31548().field_7545 = selected;
		GAME.player.method_6012();
		GAME.player.method_6033(GAME.player.method_6063());
		// Air from y 50 up, then dirt from 50 to 63, wipes out whatever the tests built (the stone
		// wall, the shaft from y 58 to 63) and leaves a floor at 63 for the next arrive.
		run("/fill 1290 50 1290 1310 80 1310 air", "/fill 1290 50 1290 1310 63 1310 dirt", "/tp 0 64 0");
	}

	@Test
	void heartGivesItsEffectsIsUsedUpAndCoolsDown() {
		// A stack of 2, so one heart left afterwards shows that exactly one was used up.
		hold("hangoutgrinch:grinch_heart 2");
		run("useitem");
		// Effect levels count from zero, so 2 is the level the message calls III, and 3 below is
		// IV.
		assertEquals(2, GAME.player.method_6112(class_1294.field_5924).method_5578(), "Regeneration III");
		assertEquals(3, GAME.player.method_6112(class_1294.field_5898).method_5578(), "Absorption IV");
		assertTrue(GAME.player.method_6112(class_1294.field_5907) != null, "Resistance");
		assertEquals(1, GAME.player.method_6047().method_7947(), "consumed");
		// A second use straight after the first must be refused while the heart cools down, so the
		// count stays at 1.
		run("useitem");
		assertEquals(1, GAME.player.method_6047().method_7947(), "cooling down");
	}

	@Test
	void wearablesGoOnTheHeadAndTheGoodiesSackOpens() {
		hold("hangoutgrinch:grinch_santa_hat");
		run("useitem");
		// After useitem the hat has to be in the class_1304.field_6169 slot, which the test name
		// calls the head.
		assertTrue(GAME.player.method_6118(class_1304.field_6169).method_31574(HangoutGrinch.GRINCH_SANTA_HAT));
		GAME.player.method_31548().method_5448();
		hold("hangoutgrinch:max_antlers");
		run("useitem");
		assertTrue(GAME.player.method_6118(class_1304.field_6169).method_31574(HangoutGrinch.MAX_ANTLERS));
		GAME.player.method_31548().method_5448();
		hold("hangoutgrinch:sack_of_goodies");
		run("useitem");
		// The sack must be gone from every slot, and some other non-empty stack must be present as
		// its prize.
		assertFalse(GAME.player.method_31548().method_43256(s -> s.method_31574(HangoutGrinch.SACK_OF_GOODIES)), "opened and used up");
		assertTrue(GAME.player.method_31548().method_43256(s -> !s.method_7960()), "something came out");
	}

	@Test
	void aSackPrizeThatFitsOnlyInPartLeavesTheRestAtDevsFeet() {
		hold("hangoutgrinch:sack_of_goodies");
		// Slot 1 holds 63 of field_8423 and slots 2..35 are filled to 64 with something else, so
		// the prize can fit into the inventory only in part and the remainder has to be dropped.
		var inv = GAME.player.method_31548();
		inv.method_5447(1, new class_1799(class_1802.field_8423, 63));
		for (int slot = 2; slot < 36; slot++) {
			inv.method_5447(slot, new class_1799(class_1802.field_20412, 64));
		}
		// Takes the first seed whose first nextInt(100) is 64 or more: if seed 0 rolls under 64,
		// the loop tries 1, then 2, and so on.
		long seed = 0;
		while (new java.util.Random(seed).nextInt(100) < 64) {
			seed++; // a roll that gives cookies
		}
		// Seeds the overworld's field_9229 with that seed, so the sack's roll comes out the way
		// the loop chose.
		overworld().field_9229.method_43052(seed);
		List<String> out = run("useitem");
		// Reads N from a "You found N × " line in the output, which is joined with newlines so one
		// search covers every line.
		java.util.regex.Matcher found = java.util.regex.Pattern.compile("You found (\\d+) × ").matcher(String.join("\n", out));
		assertTrue(found.find(), out::toString);
		// The 63 already held plus N must equal what is in the inventory and on the ground
		// together, so no prize item is lost or duplicated.
		assertEquals(63 + Integer.parseInt(found.group(1)), countWithDropped(class_1802.field_8423),
				"what went in and what was dropped make the prize, no more");
	}

	@Test
	void grabberPullsDroppedItemsAndWears() {
		// The loot lies 8 blocks along +x from Dev at 1300.5, so a pull toward Dev shows as a
		// negative value in the field checked below.
		class_1542 loot = new class_1542(overworld(), 1308.5, 64, 1300.5, new class_1799(class_1802.field_8600));
		overworld().method_8649(loot);
		hold("hangoutgrinch:grinch_grabber");
		run("useitem");
		assertTrue(loot.method_18798().field_1352 < -0.5, "pulled toward Dev: " + loot.method_18798());
		// One use has to leave exactly 1 on method_7919.
		assertEquals(1, GAME.player.method_6047().method_7919(), "one use worn off");
		// The loot is removed so it does not lie around for the later tests.
		loot.method_31472();
	}

	@Test
	void climbingPickClearsTheFallAgainstAWall() {
		// A stone column at x 1301, y 64..70, z 1299..1301, directly east of where Dev stands.
		run("/fill 1301 64 1299 1301 70 1301 stone");
		hold("hangoutgrinch:climbing_pick");
		// Dev clings to the wall: flush against its face.
		GAME.player.method_5814(1300.69, 64, 1300.5);
		// The same position is set on both the server's player and GAME.client's field_1724, so
		// both agree on the spot that touches the wall before the tick.
		GAME.client.field_1724.method_5814(1300.69, 64, 1300.5);
		// A fall of 6.0 already built up, which one tick clinging to the wall with the pick must
		// bring back to 0.
		GAME.player.field_6017 = 6.0F;
		run("tick 1");

		assertEquals(0.0F, GAME.player.field_6017);
		// facing it, jumping and walking into it climbs up the wall
		GAME.player.method_36456(-90.0F);
		// At yaw -90 Dev faces +x, toward the wall. Ten ticks of walking and jumping into it have
		// to lift Dev from 64 to above 65.5, and the yaw is then set back to 0.
		run("hold key.forward", "hold key.jump", "tick 10", "release key.jump", "release key.forward");
		GAME.player.method_36456(0.0F);
		assertTrue(GAME.player.method_23318() > 65.5, "climbed to " + GAME.player.method_23318());
		// Forty more ticks pass before leave knocks the wall down.
		run("tick 40");
	}

	@Test
	void reformedPlayersAreHandedTheScarfOnce() {
		// remove returns whether the scarf tag was there and add returns whether the reformed tag
		// is new, so the finally block undoes only what this test changed.
		boolean had = GAME.player.method_5752().remove("cosmetic_grinch_scarf");
		boolean reformed = GAME.player.method_5752().add("grinch_reformed");
		try {
			List<String> out = run("tick 100");
			assertTrue(has(out, "The Grinch unwinds his long green scarf"), out::toString);
			assertTrue(GAME.player.method_31548().method_43256(s -> s.method_31574(GrinchScarf.SCARF)));
			// A second 100 ticks must not repeat the hand-out message.
			assertFalse(has(run("tick 100"), "The Grinch unwinds"), "once");
		} finally {
			if (!had) GAME.player.method_5752().remove("cosmetic_grinch_scarf");
			if (reformed) GAME.player.method_5752().remove("grinch_reformed");
		}
	}

	@Test
	void theBaseRemovesThePhantomsAndPatrollingRaidersLoadedInIt() {
		run("/tp -900 64 100");
		// A phantom, a pillager given a patrol target and a pillager with none, all inside the
		// base, followed by one tick for the base to act.
		List<String> out = run("/summon minecraft:phantom -900 70 100", "/summon minecraft:pillager -905 64 100 {patrol_target:[I;-850,64,100]}",
				"/summon minecraft:pillager -895 64 100", "tick 1");
		// The unit box at -900 64 100 grown by 20 on each side, from -920 to -879 in x, which
		// holds all three summons.
		class_238 base = new class_238(new class_2338(-900, 64, 100)).method_1014(20);
		assertTrue(overworld().method_18467(net.minecraft.class_1593.class, base).isEmpty(), out::toString);
		List<net.minecraft.class_1604> raiders = overworld().method_18467(net.minecraft.class_1604.class, base);
		// Exactly one class_1604 may remain, and method_16220 must be false for it.
		assertTrue(raiders.size() == 1 && !raiders.get(0).method_16220(), "only the raider on no patrol stays: " + raiders);
		// The raider that stayed is removed so it does not carry into other tests.
		raiders.forEach(net.minecraft.class_1297::method_31472);
	}

	@Test
	void creepersFizzleInTheBaseAndBurstOutsideIt() {
		run("/tp -900 64 100");
		// The creeper is attacked and then given 100 ticks, enough for it to go off.
		List<String> out = run("/summon minecraft:creeper -899 64 100", "attack minecraft:creeper", "tick 100");
		// the burst's flash (its confetti is the dust a Yule lad's footprints leave too)
		assertTrue(has(out, "minecraft:poof") && !has(out, "minecraft:flash"), "a puff of smoke, no festive burst: " + out);
		run("/tp 1300 64 1300");
		// The same creeper run again at the open ground, outside the base.
		out = run("/summon minecraft:creeper 1301 64 1300", "attack minecraft:creeper", "tick 100");
		assertTrue(has(out, "minecraft:dust") && !has(out, "minecraft:poof"), "the Santa part's burst: " + out);
	}

	@Test
	void shaftMarkerBuildsTheShaftAboveItselfAndShutsTheHatch() {
		// The marker goes 5 blocks under the floor at y 63, and 10 ticks let it build the shaft
		// above itself.
		run("/setblock 1305 58 1305 hangoutgrinch:shaft_marker", "tick 10");
		assertTrue(overworld().method_8320(new class_2338(1305, 58, 1305)).method_27852(HangoutGrinch.SHAFT_MARKER), "the marker stays");
		// Ladders fill y 59..62, and the hatch takes y 63, the floor level.
		for (int y = 59; y < 63; y++) {
			assertTrue(overworld().method_8320(new class_2338(1305, y, 1305)).method_27852(net.minecraft.class_2246.field_9983), "ladder at " + y);
		}
		assertTrue(overworld().method_8320(new class_2338(1305, 63, 1305)).method_27852(HangoutGrinch.SECRET_HATCH));
		// Using the hatch opens it, so the check that follows can see the marker shut it again.
		run("use 1305 63 1305");
		assertTrue(overworld().method_8320(new class_2338(1305, 63, 1305)).method_11654(SecretHatchBlock.OPEN));
		// Knocking out one ladder makes the marker, within 10 ticks, shut the hatch and put the
		// ladder back.
		run("/setblock 1305 60 1305 air", "tick 10");
		assertFalse(overworld().method_8320(new class_2338(1305, 63, 1305)).method_11654(SecretHatchBlock.OPEN), "shut again");
		assertTrue(overworld().method_8320(new class_2338(1305, 60, 1305)).method_27852(net.minecraft.class_2246.field_9983), "rebuilt");
	}

	@Test
	void whoFoodIsEatenWithItsEffects() {
		hold("hangoutgrinch:roast_beast");
		List<String> out = run("useitem");
		// Each food prints an "[eat]" line with its name, and the first two also leave the effect
		// named in their message.
		assertTrue(has(out, "[eat] Roast Beast"), out::toString);
		assertTrue(GAME.player.method_6112(class_1294.field_5924) != null, "roast beast: Regeneration");
		GAME.player.method_31548().method_5448();
		hold("hangoutgrinch:who_pudding");
		out = run("useitem");
		assertTrue(has(out, "[eat] Who Pudding"), out::toString);
		assertTrue(GAME.player.method_6112(class_1294.field_5904) != null, "who pudding: Speed");
		GAME.player.method_31548().method_5448();
		hold("hangoutgrinch:who_hash");
		assertTrue(has(run("useitem"), "[eat] Who Hash"));
	}

	@Test
	void nothingIsDroppedOnDeathInTheKrampusRealm() {
		class_3218 realm = GAME.server.method_3847(dev.hangout.grinch.krampus.KrampusRealm.LEVEL);
		try {
			// Moves Dev through method_5731 to 0.5 80 0.5 in the Krampus realm.
			GAME.player.method_5731(new net.minecraft.class_5454(realm, new net.minecraft.class_243(0.5, 80, 0.5), net.minecraft.class_243.field_1353, 0, 0, net.minecraft.class_5454.field_52245));
			run("/give minecraft:stick");
			// 1000 damage from the realm's own damage source, far above what the player can take.
			GAME.player.method_5643(realm.method_48963().method_48830(), 1000.0F);
			List<String> out = run("tick 1");
			// The tick must print Dev's death, with no item entity in the output.
			assertTrue(has(out, "Dev died"), out::toString);
			assertFalse(has(out, "minecraft:item"), "no drops: " + out);
			// The stick given above must still be in the inventory after the death.
			assertTrue(GAME.player.method_31548().method_43256(st -> st.method_31574(class_1802.field_8600)), "kept");
		} finally {
			// Runs even when an assertion fails, bringing Dev back to the overworld at 0.5 64 0.5
			// so the other tests do not start in the realm.
			GAME.player.method_5731(new net.minecraft.class_5454(overworld(), new net.minecraft.class_243(0.5, 64, 0.5), net.minecraft.class_243.field_1353, 0, 0, net.minecraft.class_5454.field_52245));
		}
	}
}

/*
 * Exercises the Yule Fjord through the shared GAME session: tests travel into the fjord with /yule
 * commands, spawn or move a helper lad and the Yule Cat, and check output lines, item counts, tags
 * and blocks. enterFjord and catNearby are shared steps: the first loops until the player has left
 * the overworld, the second finds or spawns the single cat and places it beside the player. setUp
 * saves the inventory, the selected hotbar slot and the tags, adds Prologue.TAG and runs /yule
 * reset; tearDown discards any spawned lad, sends the player home, resets the fjord again and
 * restores the saved state. Since the fjord's lad progress is kept as the player's tags and
 * cleared by /yule reset, each test starts with no lads found.
 */
package dev.hangout.santa.yule;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.spirit.Prologue;
import dev.hangout.santa.northpole.NorthPole;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Yule Fjord and its lads, run from the launcher. */
class YuleFjordTest {
	/**
	 * Items taken before setUp empties the inventory, given back in tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	/**
	 * Set only by the test that spawns a lad; tearDown discards it when non-null.
	 */
	private HelperEntity lad;
	/**
	 * The hotbar slot at setUp; the lantern test changes the selection, so tearDown writes this
	 * back.
	 */
	private int selected;


	/** Into the fjord, waiting for its builder if it has not finished yet. */
	static class_3218 enterFjord() {
		List<String> out = new ArrayList<>();
		// Up to 300 tries of /yule go plus 20 ticks, at most 6000 ticks, end as soon as the
		// player's level differs from overworld(), which covers a builder still working.
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/yule go", "tick 20"));
		}
		class_3218 fjord = GAME.server.method_3847(YuleFjord.LEVEL);
		// All output gathered while travelling becomes the failure message, showing why the player
		// never left.
		assertEquals(fjord, GAME.player.method_37908(), String.join("\n", out));
		return fjord;
	}

	/** The fjord's one Cat, brought to stand on the jetty a few blocks from the player. */
	static YuleCat catNearby(class_3218 fjord, double dx) {
		// Spawns the cat with /yule cat only when the fjord has none, so a test never gets a
		// second one.
		YuleCat cat = YuleFjord.cat(fjord);
		if (cat == null) {
			run("/yule cat");
			cat = YuleFjord.cat(fjord);
		}
		assertNotNull(cat, "a Yule Cat");
		// The cat is placed dx blocks along x from the player at the same y and z, so a negative
		// dx puts it on the lower-x side.
		cat.method_5808(GAME.player.method_23317() + dx, GAME.player.method_23318(), GAME.player.method_23321(), 0, 0);
		return cat;
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		selected = GAME.player.method_31548().field_7545;
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		// /yule reset clears the lads and YuleFjord.ALL, as findallAndResetSetAndClearEveryLad
		// shows.
		run("/gamemode survival", "/tp 10250 64 10050", "/yule reset");
	}

	@AfterEach
	void tearDown() {
		escape();
		if (lad != null) lad.method_31472();
		GAME.player.method_6012();
		home();
		// The fjord is reset again before tagsBack, so the tags restored are those saved in setUp.
		run("/yule reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		GAME.player.method_31548().field_7545 = selected;
		inventoryBack(saved);
	}

	@Test
	void meetingALadInTheFjordGivesHisFigurineOnce() {
		class_3218 fjord = enterFjord();
		// The lad is spawned two blocks along x from the player so the interact command reaches
		// him.
		lad = new HelperEntity(HangoutSanta.HELPER, fjord);
		lad.setHelper("lad_stubby");
		lad.method_5808(GAME.player.method_23317() + 2, GAME.player.method_23318(), GAME.player.method_23321(), 0, 0);
		fjord.method_8649(lad);
		List<String> out = run("interact hangoutsanta:helper", "tick 1");
		assertTrue(has(out, "You found Stubby! (1 of 13)"), out::toString);
		// Index 2 of FIGURINES is the figurine this test expects for lad_stubby.
		class_1792 figurine = YuleContent.FIGURINES[2].method_8389();
		assertEquals(1, count(figurine));
		// Talking to the same lad again must leave the figurine count at 1.
		run("/helpers talk lad_stubby", "tick 1");
		assertEquals(1, count(figurine), "a lad gives his figurine once");
		out = run("/yule status");
		assertTrue(has(out, "lads=1/13"), out::toString);
	}

	@Test
	void findallAndResetSetAndClearEveryLad() {
		List<String> out = run("/yule findall", "/yule status");
		assertTrue(has(out, "lads=13/13"), out::toString);
		assertTrue(GAME.player.method_5752().contains(YuleFjord.ALL));
		out = run("/yule reset", "/yule status");
		assertTrue(has(out, "lads=0/13"), out::toString);
		assertFalse(GAME.player.method_5752().contains(YuleFjord.ALL));
	}

	@Test
	void spotsAndTheCatSpawnedAtItsDen() {
		List<String> out = run("/yule spots");
		double[] g = YuleBuilder.gullySpot(), v = YuleBuilder.caveSpot();
		// The expected text truncates each coordinate with an int cast: a gully x of 12.7 reads 12
		// and a cave z of -3.5 reads -3.
		assertTrue(has(out, "[yule] gully=" + (int) g[0] + "," + (int) g[2] + " cave=" + (int) v[0] + "," + (int) v[2]), out::toString);
		class_3218 fjord = GAME.server.method_3847(YuleFjord.LEVEL);
		// Every cat in a box 500 blocks across x and z from the origin is discarded, so /yule cat
		// has to spawn a new one at its den.
		for (YuleCat c : fjord.method_18467(YuleCat.class, new class_238(-500, -64, -500, 500, 320, 500))) c.method_31472();
		run("/yule cat");
		YuleCat cat = YuleFjord.cat(fjord);
		assertNotNull(cat);
		double[] den = YuleBuilder.PATROL[YuleBuilder.DEN_WP];
		// Only z is compared with the den waypoint PATROL[DEN_WP], to within 0.01.
		assertEquals(den[2], cat.method_23321(), 0.01);
		out = run("/yule status");
		assertTrue(has(out, "cat=" + cat.method_24515().method_23854() + " mood "), out::toString);
	}

	@Test
	void theCatGobblesAPlayerWithNothingNewAndSparesOneInTheSweater() {
		class_3218 fjord = enterFjord();
		class_243 arrival = GAME.player.method_19538();
		// the sweater, knitted by its recipe from eight red wool, goes on
		run("/give minecraft:red_wool 7");
		// With seven wool the craft fails and names the eight needed; the single extra wool then
		// completes the recipe.
		List<String> c = run("craft hangoutsanta:yule_sweater");
		assertTrue(has(c, "8 minecraft:red_wool needed"), c::toString);
		run("/give minecraft:red_wool 1", "craft hangoutsanta:yule_sweater");
		assertTrue(GAME.player.method_31548().method_7379(new class_1799(YuleContent.YULE_SWEATER)), "knitted");
		assertFalse(GAME.player.method_31548().method_43256(s -> s.method_31574(net.minecraft.class_1802.field_19058)), "the wool used up");
		// The inventory is emptied so only the equipped sweater counts as something worn.
		GAME.player.method_31548().method_5448();
		GAME.player.method_5673(class_1304.field_6174, new class_1799(YuleContent.YULE_SWEATER));
		// The player stands four blocks along z from the arrival point, with the cat eight blocks
		// toward lower x.
		GAME.player.method_5808(arrival.field_1352, arrival.field_1351, arrival.field_1350 + 4, 0, 0);
		YuleCat cat = catNearby(fjord, -8);
		// In 200 ticks with the sweater on, neither the warning nor the gobble may appear.
		List<String> out = run("tick 200");
		assertFalse(has(out, "The Yule Cat's eyes turn to you"), out::toString);
		assertFalse(has(out, "GOBBLED!"), out::toString);
		// Both are set back to the same places, since they may have moved during the 200 ticks.
		GAME.player.method_5673(class_1304.field_6174, class_1799.field_8037);
		GAME.player.method_5808(arrival.field_1352, arrival.field_1351, arrival.field_1350 + 4, 0, 0);
		cat.method_5808(arrival.field_1352 - 8, arrival.field_1351, arrival.field_1350 + 4, 0, 0);
		out = run("tick 20");
		assertTrue(has(out, "The Yule Cat's eyes turn to you... you're not wearing anything NEW!"), out::toString);
		// Polls one tick at a time for up to 150 ticks, keeping only the newest output, until the
		// gobble appears.
		for (int i = 0; i < 150 && !has(out, "GOBBLED!"); i++) out = run("tick 1");
		assertTrue(has(out, "GOBBLED!"), out::toString);
		// Being spat out puts the player back at the arrival z, four blocks short of where they
		// stood.
		assertEquals(arrival.field_1350, GAME.player.method_23321(), 0.01, "spat out at the jetty");
		assertNotNull(GAME.player.method_6112(class_1294.field_5919));
	}

	@Test
	void aFishTamesTheCatOnlyForASafePlayerWhoFoundEveryLad() {
		class_3218 fjord = enterFjord();
		YuleCat cat = catNearby(fjord, -6);
		hold(class_1802.field_8429, 2);
		// Without the sweater, feeding ends in a gobble and the two fish stay untaken.
		List<String> out = run("/yule feed");
		assertTrue(has(out, "GOBBLED!"), out::toString);
		assertEquals(2, count(class_1802.field_8429), "the fish is kept");
		GAME.player.method_5673(class_1304.field_6174, new class_1799(YuleContent.YULE_SWEATER));
		cat = catNearby(fjord, -3);
		// With the sweater but only part of the lads found, the cat sniffs the fish and still
		// takes none.
		out = run("interact hangoutsanta:yule_cat");
		assertTrue(has(out, "The Cat sniffs the fish..."), out::toString);
		assertEquals(2, count(class_1802.field_8429));
		run("/yule findall");
		// After /yule findall the same interact tames her: TAMED is added, one fish is used, her
		// mood becomes 3 and one lantern is given.
		out = run("interact hangoutsanta:yule_cat", "tick 1");
		assertTrue(has(out, "THE YULE CAT"), out::toString);
		assertTrue(GAME.player.method_5752().contains(YuleFjord.TAMED));
		assertEquals(1, count(class_1802.field_8429));
		assertEquals(3, cat.mood(), "she purrs");
		assertEquals(1, count(YuleContent.YULE_CAT_LANTERN));
		select(YuleContent.YULE_CAT_LANTERN);
		run("tick 4");
		// The block checked is the one at the player's eye height from method_23320.
		class_2338 head = class_2338.method_49637(GAME.player.method_23317(), GAME.player.method_23320(), GAME.player.method_23321());
		assertTrue(fjord.method_8320(head).method_27852(class_2246.field_31037), "the lantern lights the way");
		// the slot change reaches the server a tick after the key, and the lights are looked at every fourth tick
		run("key key.hotbar.9", "tick 5");
		assertFalse(fjord.method_8320(head).method_27852(class_2246.field_31037), "the light goes when it is put away");
	}

	@Test
	void aRebuildMendsTheJettyWhoseBellRingsThePlayerHome() {
		class_3218 fjord = enterFjord();
		// The block under the player's feet is replaced, giving the rebuild something to put back.
		class_2338 deck = GAME.player.method_24515().method_10074();
		fjord.method_8652(deck, class_2246.field_10124.method_9564(), 3);
		run("/yule rebuild");
		assertTrue(YuleBuilder.running());
		// Polls in 5-tick steps, up to 600 times or 3000 ticks, while YuleBuilder reports running.
		for (int i = 0; i < 600 && YuleBuilder.running(); i++) run("tick 5");
		assertFalse(fjord.method_8320(deck).method_26215(), "the jetty deck is back");
		class_2338 bell = null;
		// The bell is looked for at y 64 over x from -96 to 96 and z from 97 to 105, 1737
		// positions; the first match is kept.
		for (int x = -96; x <= 96 && bell == null; x++) {
			for (int z = 97; z <= 105 && bell == null; z++) {
				class_2338 at = new class_2338(x, 64, z);
				if (fjord.method_8320(at).method_27852(class_2246.field_16332)) bell = at;
			}
		}
		assertNotNull(bell, "the ferry bell");
		// Thirty-one ticks after the bell is used the player must be in NorthPole.LEVEL.
		run("use " + bell.method_10263() + " " + bell.method_10264() + " " + bell.method_10260(), "tick 31");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
	}
}

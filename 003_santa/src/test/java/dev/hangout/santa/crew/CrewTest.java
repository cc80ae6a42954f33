/*
 * Exercises the Crew Cabin through launcher commands: /crew stage and milestone tags growing Base
 * Camp, the achievement board being claimed, following story progress and released, and the realm
 * selector stepping the holo table. setUp saves and empties the inventory, snapshots the tags,
 * strips every milestone tag, records the camp stage and starts each test in survival at stage 0.
 * tearDown clears the three block spots the tests use, then restores the tags, the stage and the
 * inventory in that order.
 */
package dev.hangout.santa.crew;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import standin.Launcher;

/** The Crew Cabin: its growth stages, the achievement board and the holo table, run from the launcher. */
class CrewTest {
	/**
	 * Set.copyOf keeps a snapshot, so tags added during a test do not change what tearDown
	 * restores.
	 */
	private Set<String> tagsBefore;
	private int stageBefore;
	private final List<class_1799> saved = new ArrayList<>();

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		// With no milestone tag left the camp has nothing to grow from, so the single tag added in
		// the first test is what moves it from stage 0 to 1.
		for (String t : CrewCabin.MILESTONE_TAGS) GAME.player.method_5738(t);
		stageBefore = CrewCabin.stage(GAME.server);
		waitOutThePrologue(); // its camera would hold the keys
		home();
		run("/gamemode survival", "/tp 8100 64 8105", "/crew stage 0");
	}

	@AfterEach
	void tearDown() {
		run("release key.sneak", "/setblock 8100 64 8100 minecraft:air", "/setblock 8110 64 8100 minecraft:air", "/setblock 8112 64 8100 minecraft:air",
				"/gamemode survival", "/tp 0 64 0");
		tagsBack(tagsBefore);
		// The tick lets the restored stage take effect before the inventory comes back.
		run("/crew stage " + stageBefore, "tick 1");
		inventoryBack(saved);
	}

	@Test
	void theCabinIsBuiltOnceAndGrowsWithTheStory() {
		assertEquals(4, CrewCabin.data(GAME.server).built, "the edit lists were applied at start");
		List<String> out = run("/crew stage 2");
		assertTrue(has(out, "lamps light the path to the Crew Cabin"), out::toString);
		assertTrue(has(out, "Lights and icicles hang from the Crew Cabin's deck"), out::toString);
		assertTrue(has(out, "Base Camp is at stage 2."), out::toString);
		// Back to stage 0 so the milestone check below starts from nothing.
		assertTrue(has(run("/crew stage 0"), "Base Camp is at stage 0."));
		// a milestone tag on an online player grows the camp
		GAME.player.method_5780("grinch_reformed");
		// A hundred ticks give the camp time to notice the new tag; it answers by lighting the
		// lamps and reaching stage 1.
		out = run("tick 100");
		assertTrue(has(out, "lamps light the path to the Crew Cabin"), out::toString);
		assertEquals(1, CrewCabin.stage(GAME.server));
	}

	@Test
	void theAchievementBoardIsClaimedKeepsScoreAndIsGivenUp() {
		run("/setblock 8100 64 8100 hangoutsanta:achievement_board");
		// Three story tags out of ten chapters give the 30% read back at the second use; adding
		// np_intro_seen later makes it 4 of 10, shown as 40%.
		GAME.player.method_5780("story_prologue");
		GAME.player.method_5780("whoville_visited");
		GAME.player.method_5780("krampus_entered");
		List<String> out = run("use 8100 64 8100");
		assertTrue(has(out, "This board is yours now"), out::toString);
		AchievementBoard.Entity board = (AchievementBoard.Entity) GAME.server.method_30002().method_8321(new class_2338(8100, 64, 8100));
		assertEquals("Dev", board.name());
		assertTrue(has(run("use 8100 64 8100"), "Your story: 30% told."));
		// the board follows the story by itself
		GAME.player.method_5780("np_intro_seen");
		// No use in between: these 40 ticks alone let the board recompute its percentage.
		run("tick 40");
		assertEquals(40, board.percent());
		out = run("frame");
		assertTrue(has(out, "world text drawn: Dev x1, 4 of 10 chapters x1, 40% x1"), out::toString);
		// sneaking with empty hands, emptied just before (a player without the cozy scarf is handed one every 10 ticks)
		run("hold key.sneak", "tick 1");
		GAME.player.method_31548().method_5448();
		// A sneaking use releases the board, leaving owner null and the name an empty string.
		out = run("use 8100 64 8100", "release key.sneak", "tick 1");
		assertTrue(has(out, "You've taken your name off the board."), out::toString);
		assertNull(board.owner());
		assertEquals("", board.name());
	}

	@Test
	void theRealmSelectorCyclesTheHoloTableThroughReachedRealms() {
		run("/setblock 8110 64 8100 hangoutsanta:holo_table", "/setblock 8112 64 8100 hangoutsanta:realm_selector");
		HoloTable.Entity table = (HoloTable.Entity) GAME.server.method_30002().method_8321(new class_2338(8110, 64, 8100));
		// With no realm tag on the player the selector refuses and the table stays on realm 0.
		List<String> out = run("use 8112 64 8100");
		assertTrue(has(out, "No other realms charted yet"), out::toString);
		assertEquals(0, table.realm());
		GAME.player.method_5780("whoville_visited");
		// Using the table itself, not the selector, advances it once whoville_visited is set.
		out = run("use 8110 64 8100");
		assertTrue(has(out, "Who-Ville"), out::toString);
		assertEquals(1, table.realm());
		run("/gamemode creative", "use 8112 64 8100");
		assertEquals(2, table.realm(), "a creative player reaches every realm");
		// the table follows the cabin's stage
		run("/crew stage 3", "tick 40");
		assertEquals(3, table.stage());
		out = run("frame");
		assertTrue(has(out, "KRAMPUS'S STREET x1, REALM CHART x1"), out::toString);
		assertTrue(has(out, "Stage 3 of 5"), out::toString);
	}
}

/*
 * Drives the Christmas Story features through the shared GAME session: each test feeds commands
 * and ticks to run and checks the returned output lines, the player's items and tags, and the open
 * screen. setUp saves the inventory and tags, empties both, adds back two tags and puts the player
 * in survival at 6020 64 6300. tearDown releases the camera rig, stops CineClient, closes screens,
 * returns the player to the level from GAME.server.method_30002() and restores what setUp saved.
 * The restore depends on the copies setUp takes, so the two run as a pair around every test.
 */
package dev.hangout.santa.story;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.client.season.SpiritStar;
import dev.hangout.santa.client.story.StoryScreen;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Christmas Story book, its chapters and star shards, and the story compass, run from the launcher. */
class ChristmasStoryTest {
	/**
	 * Items taken from inventory() before setUp empties it, handed to inventoryBack in tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * An immutable copy, so tags added during a test cannot leak into it; tearDown clears every
	 * tag and re-adds exactly these.
	 */
	private Set<String> tagsBefore;

	/**
	 * True when the player's method_31548() reports a stack like the given one; the tests pass
	 * fresh one-item stacks.
	 */
	static boolean holds(class_1799 stack) {
		return GAME.player.method_31548().method_7379(stack);
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		// Walks a copy of the tag set so each removal does not alter the set being iterated;
		// afterwards only the two tags below are present.
		new ArrayList<>(GAME.player.method_5752()).forEach(GAME.player::method_5738);
		GAME.player.method_5780("hangout_kit");
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/tp 6020 64 6300", "tick 20");
	}

	@AfterEach
	void tearDown() {
		CineRig.release(GAME.player);
		dev.hangout.santa.client.cine.CineClient.stop();
		escape();
		// A test may end in another level; only then is the player moved to
		// GAME.server.method_30002() at 0.5, 64, 0.5 before the /tp below.
		if (GAME.player.method_37908() != GAME.server.method_30002()) {
			GAME.player.method_5731(new class_5454(GAME.server.method_30002(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		new ArrayList<>(GAME.player.method_5752()).forEach(GAME.player::method_5738);
		tagsBefore.forEach(GAME.player::method_5780);
		inventoryBack(saved);
	}

	@Test
	void theBookIsGivenOnFirstJoinAndAfterADeathAndOpensAtTheEndOfThePrologue() {
		// setUp stripped every tag, so this rejoin counts as a first join; the second rejoin
		// checks that the count stays at 1.
		run("rejoin", "tick 1");
		assertTrue(holds(new class_1799(ChristmasStory.BOOK)), "given on the first join");
		run("rejoin", "tick 1");
		assertTrue(GAME.player.method_31548().method_18861(ChristmasStory.BOOK) == 1, "only once");
		// The 1000f hit from the level's method_48963() source leads to the death the next
		// assertion relies on.
		GAME.player.method_5643(GAME.server.method_30002().method_48963().method_48830(), 1000f);
		run("tick 1");
		assertTrue(holds(new class_1799(ChristmasStory.BOOK)), "given again after a death");
		// the prologue ends by opening the book at its first chapter
		List<String> out = run("/northpole prologue", "tick 660");
		assertTrue(has(out, "Playing the prologue for Dev"), out::toString);
		assertTrue(GAME.client.field_1755 instanceof StoryScreen, out::toString);
		StoryScreen book = (StoryScreen) GAME.client.field_1755;
		// The book is 320 by 200, centred; on an 854 by 480 screen bx is 267 and by 140, so the
		// click lands at 557, 320, near its lower-right corner.
		int bx = (book.field_22789 - 320) / 2, by = (book.field_22790 - 200) / 2;
		out = run("click " + (bx + 320 - 30) + " " + (by + 200 - 20));
		assertTrue(has(out, "field_17481"), "a page turned: " + out);
		// Escape puts it away, and the hotbar keys take items in hand again
		assertTrue(has(run("escape"), "[screen] The Christmas Story closed"));
		hold(dev.hangout.santa.HangoutSanta.DEN_COMPASS, 1);
		hold(dev.hangout.santa.advent.Advent.CALENDAR, 1);
		hold(dev.hangout.santa.StarterKit.WELCOME_BAG, 1);
	}

	@Test
	void newChaptersAreAnnouncedAndTheStarShardsHandedOut() {
		GAME.player.method_5780("np_intro_seen");
		List<String> out = run("tick 20");
		assertTrue(has(out, "A new chapter has been written in your Christmas Story: The North Pole"), out::toString);
		GAME.player.method_5780("np_santa_done");
		out = run("tick 200");
		assertTrue(!has(out, "A piece of the Christmas Star!"), "the shard waits ten seconds");
		out = run("tick 30");
		assertTrue(has(out, "A piece of the Christmas Star! The Joy Shard  (1 of 4)"), out::toString);
		assertTrue(holds(new class_1799(StarShards.ITEMS[2])));
	}

	@Test
	void aRejoiningPlayerGetsTheStoryCompassAgain() throws Exception {
		// Forty ticks gives the server time to send the compass to the client after setUp.
		run("tick 40");
		// SpiritStar keeps the compass in a private static field, readable only through
		// reflection; get and set take null as the instance.
		Field state = SpiritStar.class.getDeclaredField("state");
		state.setAccessible(true);
		assertNotNull(state.get(null), "the compass reached the client");
		// a restarted client knows nothing until the server sends the compass again
		state.set(null, null);
		// A non-null value after the rejoin can only come from a new send, since the field was
		// just cleared.
		run("rejoin", "tick 40");
		assertNotNull(state.get(null), "the compass is sent again after the rejoin");
	}
}

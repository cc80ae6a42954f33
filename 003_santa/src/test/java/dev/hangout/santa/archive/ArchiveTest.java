/*
 * Drives the Nice List Archive through launcher commands and checks what the player is told, what
 * he carries and which blocks stand in the archive level. Each test first saves and clears the
 * inventory and adds the prologue tag. It then resets the archive and waits for the builder to
 * finish. The teardown moves the player to the default level and tick-settles him at the origin,
 * then restores his tags and inventory. The static helpers read a block id from the archive level,
 * use a block by position and list the titles of carried written books; the assertions check those
 * results and the printed messages.
 */
package dev.hangout.santa.archive;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import standin.Launcher;

/** The Nice List Archive, built by ArchiveBuilder, run from the launcher. */
class ArchiveTest {
	/**
	 * Inventory saved before the player's is cleared and handed back in tearDown, so item counts
	 * in a test start from zero.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * Tags the player had before the test, given back by tagsBack so keys and vault tags won in a
	 * test are not kept.
	 */
	private Set<String> tagsBefore;

	static class_3218 archive() {
		return GAME.server.method_3847(NiceArchive.LEVEL);
	}

	/**
	 * Registry id of the block at a position in the archive as a string, such as "minecraft:air",
	 * so it compares directly with expected ids.
	 */
	static String block(class_2338 at) {
		return String.valueOf(class_7923.field_41175.method_10221(archive().method_8320(at).method_26204()));
	}

	/**
	 * Sends a use command with the position's three coordinates and returns the lines that command
	 * printed.
	 */
	static List<String> use(class_2338 at) {
		return run("use " + at.method_10263() + " " + at.method_10264() + " " + at.method_10260());
	}


	/** The titles of the written books the player carries. */
	static List<String> books() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < GAME.player.method_31548().method_5439(); i++) {
			// A stack without the class_9334.field_49606 component yields null and is skipped. For
			// one that has it, the title text is taken.
			var w = GAME.player.method_31548().method_5438(i).method_57824(class_9334.field_49606);
			if (w != null) titles.add(w.comp_2419().comp_2369());
		}
		return titles;
	}

	static void built() {
		// Polls in 5-tick steps while the builder runs, at most 200 times (1000 ticks). The
		// assertion after the loop catches a build that timed out or never set the built flag.
		for (int i = 0; i < 200 && ArchiveBuilder.running(); i++) {
			run("tick 5");
		}
		assertTrue(NiceArchive.data(GAME.server).built, "the Archive was built");
	}

	@BeforeEach
	void setUp() {
		// Level 4 lets the player run the archive, gamemode and tp commands used by every test.
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		// The tag keeps the prologue from starting and taking the camera during the test.
		GAME.player.method_5780(Prologue.TAG);
		// Resetting then waiting for the build gives each test a freshly built archive.
		run("/gamemode survival", "/archive reset");
		built();
	}

	@AfterEach
	void tearDown() {
		// Moves the player to the default level at 0.5, 64, 0.5, with zero motion, before the
		// archive is reset.
		GAME.player.method_5731(new class_5454(GAME.server.method_30002(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("/archive reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}

	@Test
	void enteringWaitsForTheBuildAndTheDoorLeadsToThePole() {
		// With the flag cleared, the next /archive go finds the archive unbuilt. It refuses entry,
		// starts a build and leaves the player outside.
		NiceArchive.data(GAME.server).built = false;
		List<String> out = run("/archive go");
		assertTrue(has(out, "The Archivist is still dusting"), out::toString);
		assertTrue(ArchiveBuilder.running(), "the build started");
		assertFalse(NiceArchive.in(GAME.player.method_37908()));
		built();
		// A rebuild starts the builder again even though the archive already counts as built.
		run("/archive rebuild");
		assertTrue(ArchiveBuilder.running(), "rebuilding");
		built();
		out = run("/archive go");
		assertTrue(NiceArchive.in(GAME.player.method_37908()), out::toString);
		assertTrue(has(out, "THE NICE LIST ARCHIVE"), out::toString);
		// Arrival puts the player at z 16.5, inside the entrance.
		assertEquals(16.5, GAME.player.method_23321(), 0.01);
		assertEquals("minecraft:bookshelf", block(new class_2338(-17, 69, 0)));
		// the exit door
		use(new class_2338(0, 65, 21));
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
	}

	@Test
	void ledgerKeysVaultAndBooks() {
		run("/archive go");
		// the player's own ledger: the page
		List<String> out = run("/archive where");
		// The ledger position depends on the player's name, here Dev.
		class_2338 mine = NiceArchive.ledger("Dev");
		assertTrue(has(out, "[archive] your page: " + mine.method_23854()), out::toString);
		out = use(mine);
		assertTrue(books().contains("Dev - Nice List"), out::toString);
		assertTrue(has(out, "YOUR PAGE"), out::toString);
		// not yet: no keys
		out = use(new class_2338(2, 66, -148));
		assertTrue(has(out, "Three keyholes. You've got 0 keys"), out::toString);
		// the three keys
		out = use(ArchiveBuilder.KEY_DRAWER);
		assertTrue(has(out, "labelled 'K - for Key'. Of course. (1 of 3 keys)"), out::toString);
		// A second use of the same drawer gives no second key.
		assertTrue(has(use(ArchiveBuilder.KEY_DRAWER), "You've already got that key."));
		assertTrue(has(use(new class_2338(-14, 68, -107)), "begins with A."));
		assertTrue(has(use(ArchiveBuilder.TOP_SHELF), "(2 of 3 keys)"));
		// The secret shelf opens only after the other two keys are held; its block becomes air.
		out = use(ArchiveBuilder.SECRET);
		assertTrue(has(out, "the shelf swings open!"), out::toString);
		assertEquals("minecraft:air", block(ArchiveBuilder.SECRET));
		assertTrue(has(use(ArchiveBuilder.HIDDEN_KEY), "(3 of 3 keys)"));
		assertEquals(3, count(ArchiveContent.KEY));
		// the vault opens with three keys and the page
		out = use(new class_2338(2, 66, -148));
		assertTrue(has(out, "THE NAUGHTY LIST"), out::toString);
		assertEquals(0, count(ArchiveContent.KEY));
		assertEquals(1, count(ArchiveContent.ROSETTE));
		assertTrue(GAME.player.method_5752().contains(NiceArchive.VAULT));
		assertEquals("minecraft:air", block(new class_2338(0, 66, -149)));
		// the books: the Naughty List in the vault, the Nice List from the giant book
		use(ArchiveBuilder.NAUGHTY_LIST);
		assertTrue(books().contains("The Naughty List"), books()::toString);
		// Using the Naughty List again while holding a copy rewrites that copy instead of adding
		// another.
		out = use(ArchiveBuilder.NAUGHTY_LIST);
		assertTrue(has(out, "Your copy of the Naughty List rewrites itself."), out::toString);
		// The giant book is reached through the archive use command with its coordinates.
		run("/archive use 0 67 -116");
		assertTrue(books().contains("The Nice List"), books()::toString);
		assertTrue(has(use(new class_2338(-17, 66, 4)), "(Not your page.)"));
		// the vault door and the shelf shut again once nobody's in the way
		run("tick 600");
		assertEquals(ArchiveContent.VAULT, archive().method_8320(new class_2338(0, 66, -149)).method_26204());
		assertEquals(ArchiveContent.LEDGERS_GREEN, archive().method_8320(ArchiveBuilder.SECRET).method_26204());
		// a reset forgets the tags
		run("/archive reset");
		assertFalse(GAME.player.method_5752().contains(NiceArchive.VAULT));
		assertFalse(GAME.player.method_5752().contains("archive_key_1"));
	}

	@Test
	void survivalPlayersBreakInTheOverworldButNeitherBreakNorPlaceInTheArchive() {
		// A far corner of the overworld, away from other tests, where survival breaking is
		// allowed.
		run("/gamemode survival", "/tp 12000 64 12000", "/setblock 12001 64 12000 minecraft:bookshelf");
		assertTrue(has(run("break 12001 64 12000"), "broken"));
		assertTrue(overworld().method_8320(new class_2338(12001, 64, 12000)).method_26215());
		run("/archive go");
		// The held item is the one that, placed by a creative player below, shows as
		// minecraft:snow_block.
		hold(class_1802.field_8246, 2);
		List<String> out = use(new class_2338(5, 64, 10));
		assertTrue(has(out, "field_5814"), out::toString);
		// The survival use above left nothing on top of the clicked block.
		assertEquals("minecraft:air", block(new class_2338(5, 65, 10)));
		// a creative player builds
		run("/gamemode creative");
		use(new class_2338(5, 64, 10));
		assertEquals("minecraft:snow_block", block(new class_2338(5, 65, 10)));
		run("/setblock 5 65 10 minecraft:air", "/gamemode survival");
		// A survival player's break inside the archive leaves the bookshelf in place.
		assertTrue(has(run("break -17 69 0"), "kept whole"));
		assertEquals("minecraft:bookshelf", block(new class_2338(-17, 69, 0)));
	}
}

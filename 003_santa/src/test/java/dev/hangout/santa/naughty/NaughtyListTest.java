/*
 * Exercises the Naughty List rematches through the shared Play harness. Tests run /naughty
 * subcommands as the main player or as a joined second player, tick the server, and check output
 * lines, the player's level and the bosses alive in the stage level. setUp and tearDown end and
 * reset the list around each test. tearDown also removes every NutcrackerGeneral in a 1000-wide
 * box of the stage, so a boss left by one test is never counted by the next. noFight waits for a
 * built stage and no open rematch, and probe registers a temporary /grinch naughty command that
 * records what reaches it.
 */
package dev.hangout.santa.naughty;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.CommandNode;

import dev.hangout.santa.archive.NiceArchive;
import dev.hangout.santa.factory.NutcrackerGeneral;
import dev.hangout.santa.finale.Gloam;
import dev.hangout.santa.finale.Reach;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Naughty List rematches, run from the launcher. */
class NaughtyListTest {
	/**
	 * Stacks from inventory() before the test, handed back by inventoryBack in tearDown.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		GAME.player.method_5738("naughty_vault");
		// end runs before reset so that an open rematch is closed before its record is cleared.
		run("/gamemode survival", "/tp 10150 64 10350", "/naughty end", "/naughty reset");
	}

	@AfterEach
	void tearDown() {
		GAME.player.permissionLevel = 4;
		run("/naughty end", "/naughty reset", "tick 1");
		class_3218 stage = GAME.server.method_3847(NaughtyList.LEVEL);
		// The filter accepts every General whether alive or not, unlike generals(), which keeps
		// only those for which method_5805 holds.
		stage.method_8390(NutcrackerGeneral.class, new class_238(-500, -64, -500, 500, 320, 500), g -> true).forEach(g -> g.method_31472());
		home();
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}


	static class_3218 stage() {
		return GAME.server.method_3847(NaughtyList.LEVEL);
	}

	/**
	 * Same box as tearDown, but filtered by method_5805, so only the Generals that pass it count
	 * as a boss in play.
	 */
	static List<NutcrackerGeneral> generals() {
		return stage().method_8390(NutcrackerGeneral.class, new class_238(-500, -64, -500, 500, 320, 500), g -> g.method_5805());
	}

	/** Ends any rematch still open and waits until the book has shut it and the stage is written. */
	static void noFight() {
		// Waits up to 300 rounds of 20 ticks for the stage data to report built, then ends any
		// rematch. It then polls /naughty up to 20 times, 20 ticks apart, until the output stops
		// listing an open rematch.
		for (int i = 0; i < 300 && !NaughtyList.data(GAME.server).built; i++) {
			run("tick 20");
		}
		run("/naughty end");
		for (int i = 0; i < 20 && has(run("/naughty"), "(open now: "); i++) {
			run("tick 20");
		}
		assertFalse(has(run("/naughty"), "(open now: "), "the last rematch closed");
	}

	/** What reached the Grinch part's command, which is not loaded beside Santa alone: a probe stands in for it. */
	static final List<String> GRINCH = new ArrayList<>();

	/**
	 * Adds the probe under /grinch naughty and returns what takes it away again, so a probe of
	 * /grinch that another test adds later is not shadowed by this one.
	 */
	@SuppressWarnings("unchecked")
	static Runnable probe() throws ReflectiveOperationException {
		// assumeTrue skips the test when a real /grinch naughty node already exists. Otherwise a
		// grinch, naughty, greedy "what" chain is registered; it records "naughty " plus the rest
		// of the command and returns 1.
		var dispatcher = GAME.server.method_3734().method_9235();
		CommandNode<class_2168> grinch = dispatcher.getRoot().getChild("grinch");
		assumeTrue(grinch == null || grinch.getChild("naughty") == null, "the Grinch part's own command is there");
		dispatcher.register(class_2170.method_9247("grinch").then(class_2170.method_9247("naughty")
				.then(class_2170.method_9244("what", StringArgumentType.greedyString()).executes(c -> {
					GRINCH.add("naughty " + StringArgumentType.getString(c, "what"));
					return 1;
				}))));
		// The node's private children map is reached by reflection so that the added node can be
		// taken out again.
		Field children = CommandNode.class.getDeclaredField("children");
		children.setAccessible(true);
		// If /grinch did not exist, the whole grinch node is removed from the root. If it did,
		// only its naughty child goes, and the other /grinch node stays in place.
		CommandNode<class_2168> from = grinch == null ? dispatcher.getRoot() : grinch;
		String name = grinch == null ? "grinch" : "naughty";
		return () -> {
			try {
				((Map<String, ?>) children.get(from)).remove(name);
			} catch (IllegalAccessException e) {
				// A reflection failure becomes an AssertionError so that the Runnable need not
				// declare a checked exception.
				throw new AssertionError(e);
			}
		};
	}

	@Test
	void anyoneReadsTheListButOnlyTheUnlockedOrAnOperatorStartsARematch() {
		// Friend can read the list but is refused a rematch and stays in the overworld; Friend
		// also gets an error from win.
		class_3222 friend = join("Friend");
		try {
			List<String> out = run("as Friend /naughty");
			assertTrue(has(out, "[Friend] [chat] ☠ The Naughty List - struck off 0 of " + NaughtyList.BOSSES.size()), out::toString);
			out = run("as Friend /naughty fight nutcracker", "tick 1");
			assertTrue(has(out, "[Friend] [action bar] The Naughty List is sealed in the Archive's vault."), out::toString);
			assertEquals(overworld(), friend.method_37908());
			out = run("as Friend /naughty win nutcracker");
			assertTrue(has(out, "[Friend] [chat] (error) "), out::toString);
		} finally {
			leave(friend);
		}

		List<String> out = new ArrayList<>();
		// The main player keeps retrying the fight for up to 300 rounds of 20 ticks while still in
		// the overworld, because the stage may still be writing.
		for (int i = 0; i < 300 && GAME.player.method_37908() == overworld(); i++) {
			out.addAll(run("/naughty fight nutcracker", "tick 20"));
		}
		class_3218 stage = GAME.server.method_3847(NaughtyList.LEVEL);
		assertEquals(stage, GAME.player.method_37908(), String.join("\n", out));
		assertTrue(has(out, "THE NAUGHTY LIST"), out::toString);
		// 120 ticks outlast the countdown, which the next test shows ending between 100 and 115
		// ticks. Exactly one General must then stand, flagged as a list boss.
		out = run("tick 120");
		List<NutcrackerGeneral> bosses = stage.method_8390(NutcrackerGeneral.class, new class_238(-500, -64, -500, 500, 320, 500), g -> true);
		assertEquals(1, bosses.size(), out::toString);
		assertTrue(NaughtyList.is(bosses.get(0)));
	}

	@Test
	void aRematchCountsDownAndTheScaledBossStruckOffPaysOutAndTheSeventhBringsTheCoalCrown() {
		// Winning the other six first leaves the nutcracker as the last of the 7, so its defeat
		// triggers the Coal Crown.
		for (NaughtyList.Boss b : NaughtyList.BOSSES) {
			if (!b.id().equals("nutcracker")) run("/naughty win " + b.id());
		}
		List<String> out = run("/naughty");
		assertTrue(has(out, "struck off 6 of 7"), out::toString);
		noFight();
		out = run("/naughty fight nutcracker", "tick 100");
		assertEquals(stage(), GAME.player.method_37908(), out::toString);
		// At 100 ticks the countdown is still running; by 115 the General has appeared.
		assertTrue(generals().isEmpty(), "still counting down");
		out = run("tick 15");
		assertEquals(1, generals().size(), out::toString);
		// 600 here and 780 in the two-player test both put the General's own health at 300 (600/2
		// and 780/2.6).
		NutcrackerGeneral boss = generals().get(0);
		assertTrue(has(out, "THE NAUGHTY NUTCRACKER"), out::toString);
		// one player: twice the General's own health
		assertEquals(600.0F, boss.method_6063(), 0.01F);
		assertEquals(boss.method_6063(), boss.method_6032(), 0.01F);

		// 100000 damage far exceeds the 600 checked above, so the General falls in this one call.
		boss.method_5643(boss.method_48923().method_48829(), 100000F);
		out = run("tick 60");
		assertTrue(has(out, "A stocking of coal for you... with two diamonds at the bottom."), out::toString);
		assertTrue(has(out, "★ Rare drop: "), out::toString);
		// Exact counts pin the stocking payout, the sabre drop and the single crown from the
		// seventh strike.
		assertEquals(8, count(class_1802.field_8713));
		assertEquals(2, count(class_1802.field_8477));
		assertEquals(1, count(NaughtyContent.GENERALS_SABRE));
		assertTrue(has(out, "STRUCK OFF!"), out::toString);
		assertTrue(has(out, "Dev has struck every name off the Naughty List! (The Coal Crown)"), out::toString);
		assertEquals(1, count(NaughtyContent.COAL_CROWN));
		assertTrue(has(out, "Struck off 7 of 7."), out::toString);
		// after the fireworks the book puts the party back in the Archive's vault
		out = run("tick 340");
		assertEquals(NiceArchive.LEVEL, GAME.player.method_37908().method_27983(), out::toString);
		// Reset brings the count back to 0 of 7.
		out = run("/naughty reset", "/naughty");
		assertTrue(has(out, "struck off 0 of 7"), out::toString);
	}

	@Test
	void aRematchEndedWhileItCountsDownBringsNoBoss() {
		noFight();
		// Ending 20 ticks in, before the countdown finishes, must leave no General even 120 ticks
		// later.
		List<String> out = run("/naughty fight nutcracker", "tick 20", "/naughty end", "tick 120");
		assertTrue(generals().isEmpty(), out::toString);
	}

	@Test
	void aRematchBringsThePartyStandingCloseAndItsBossIsScaledToThem() {
		noFight();
		class_3222 friend = join("Friend");
		try {
			// Friend stands 2 blocks from the main player's 10150 64 10350, which is close enough
			// to be taken along.
			run("/execute as Friend run tp 10152 64 10350");
			List<String> out = run("/naughty fight nutcracker", "tick 115");
			assertEquals(stage(), friend.method_37908(), out::toString);
			assertEquals(1, generals().size(), out::toString);
			// two players: 2.6 times the General's own health
			assertEquals(780.0F, generals().get(0).method_6063(), 0.01F);
		} finally {
			leave(friend);
		}
	}

	@Test
	void krampusIsSpawnedThroughTheGrinchCommandAndTheEndClearsHim() throws ReflectiveOperationException {
		// The probe stands in for /grinch and is removed in the finally block even when an
		// assertion fails.
		Runnable unprobe = probe();
		try {
			GRINCH.clear();
			noFight();
			List<String> out = run("/naughty fight krampus", "tick 115");
			// Starting Krampus sends exactly one call to /grinch naughty. Leaving returns the
			// player to the Archive level while the rematch stays open; end then sends "clear".
			assertEquals(List.of("naughty spawn krampus 1"), GRINCH, out::toString);
			out = run("/naughty");
			assertTrue(has(out, "(open now: Naughty Krampus)"), out::toString);
			out = run("/naughty leave", "tick 1");
			assertEquals(NiceArchive.LEVEL, GAME.player.method_37908().method_27983(), out::toString);
			run("/naughty end");
			assertEquals(List.of("naughty spawn krampus 1", "naughty clear"), GRINCH);
		} finally {
			unprobe.run();
		}
	}

	@Test
	void theBookOpensAtAPageAndARebuiltStageHoldsRematchesUntilTheInkIsDry() {
		GAME.player.method_5780("naughty_vault");
		GAME.player.method_5780("krampus_beaten");
		// the Archive's own four pages come first; the fifth is the first of the rematches
		List<String> out = run("/naughty book 5");
		assertTrue(has(out, "[book page 1] ✗ The Naughty Grinch"), out::toString);
		assertTrue(has(out, "[ ⚔ REMATCH ]"), out::toString);
		assertTrue(has(out, "[book page 5] Struck off: 0 of 7."), out::toString);

		noFight();
		// Rebuild clears built. A fight started while writing is refused with the wet-ink line,
		// and the player stays in the overworld.
		run("/naughty rebuild");
		assertFalse(NaughtyList.data(GAME.server).built);
		out = run("/naughty fight nutcracker", "tick 1");
		assertTrue(has(out, "The ink's still wet... (try again in a moment)"), out::toString);
		assertEquals(overworld(), GAME.player.method_37908());
		// Waits up to 100 rounds of 20 ticks. After that, the block one below ARRIVAL must be one
		// for which method_26215 is false.
		for (int i = 0; i < 100 && !NaughtyList.data(GAME.server).built; i++) {
			run("tick 20");
		}
		assertTrue(NaughtyList.data(GAME.server).built);
		class_243 arrival = NaughtyArena.ARRIVAL;
		assertFalse(stage().method_8320(net.minecraft.class_2338.method_49637(arrival.field_1352, arrival.field_1351 - 1, arrival.field_1350)).method_26215());
	}

	@Test
	void theGloamIsFoughtAgainUpInTheReach() {
		class_3218 reach = GAME.server.method_3847(Reach.LEVEL);
		// The Reach builds separately; up to 80 rounds of 100 ticks wait for it.
		for (int i = 0; i < 80 && !Reach.data(GAME.server).built(); i++) {
			run("tick 100");
		}
		noFight();
		List<String> out = run("/naughty fight gloam", "tick 115");
		assertEquals(reach, GAME.player.method_37908(), out::toString);
		// This rematch runs in the Reach rather than the stage, which holdsReach reports.
		assertTrue(NaughtyList.holdsReach());
		class_238 arena = new class_238(Gloam.centre(), Gloam.centre()).method_1014(80);
		List<Gloam> gloam = reach.method_8390(Gloam.class, arena, g -> g.method_5805());
		assertEquals(1, gloam.size(), out::toString);
		assertTrue(NaughtyList.is(gloam.get(0)));
		assertEquals(960.0F, gloam.get(0).method_6063(), 0.01F);
		assertTrue(has(out, "THE NAUGHTY GLOAM"), out::toString);
		// Ending the rematch must leave no Gloam passing method_5805 in that box.
		run("/naughty end", "tick 1");
		assertTrue(reach.method_8390(Gloam.class, arena, g -> g.method_5805()).isEmpty());
	}
}

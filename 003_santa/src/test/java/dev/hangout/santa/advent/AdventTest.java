package dev.hangout.santa.advent;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.archive.NiceArchive;
import dev.hangout.santa.client.advent.AdventScreen;
import dev.hangout.santa.client.advent.OrnamentState;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.minecraft.class_7923;
import standin.Launcher;

/** The Advent calendar and the ornament hunt, run from the launcher. */
class AdventTest {
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;


	static String block(class_3218 level, class_2338 at) {
		return String.valueOf(class_7923.field_41175.method_10221(level.method_8320(at).method_26204()));
	}

	/** Clicks door n on the open calendar screen. */
	static List<String> clickDoor(int n) throws ReflectiveOperationException {
		AdventScreen screen = (AdventScreen) GAME.client.field_1755;
		Method dx = AdventScreen.class.getDeclaredMethod("doorX", int.class);
		Method dy = AdventScreen.class.getDeclaredMethod("doorY", int.class);
		dx.setAccessible(true);
		dy.setAccessible(true);
		return run("click " + ((int) dx.invoke(screen, n - 1) + 3) + " " + ((int) dy.invoke(screen, n - 1) + 3), "tick 2");
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		// the prologue a fresh join queues would take the camera in the middle of these jobs
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/tp 8010 64 8010", "/season date 12-3", "/advent reset Dev", "tick 1");
		escape(); // the calendar, which the reset's update opens on the client
	}

	@AfterEach
	void tearDown() {
		escape();
		home();
		run("/advent day 0", "/advent reset Dev", "/ornaments reset", "/season date clear", "/gamemode survival", "/tp 0 64 0", "tick 1");
		escape(); // the calendar, which the reset's update opens again on the client
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}

	@Test
	void theCalendarIsGivenOnceOnJoinAndRemindsOfTodaysDoor() {
		GAME.player.method_5738("hangout_advent");
		// The date set for the test is noticed as a new day on a 100th tick, with its own reminder.
		run("tick 100");
		run("rejoin", "tick 1", "rejoin", "tick 1");
		assertEquals(1, count(Advent.CALENDAR), "given on the first join only");
		List<String> out = run("tick 300");
		assertTrue(has(out, "Door 29 of your Advent Calendar is waiting!"), out::toString);
		out = run("/advent open", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof AdventScreen, out::toString);
	}

	@Test
	void theCalendarScreenOpensDoorsUnderTheDateRules() throws ReflectiveOperationException {
		hold(Advent.CALENDAR, 1);
		List<String> out = run("useitem", "tick 1");
		assertTrue(GAME.client.field_1755 instanceof AdventScreen, out::toString);
		// today's door gives its gifts, once
		out = clickDoor(29);
		assertEquals(8, count(item("minecraft:red_wool")), out::toString);
		assertEquals(9, count(class_1802.field_8397), out::toString);
		clickDoor(29);
		assertEquals(9, count(class_1802.field_8397), "a door opens once");
		// tomorrow's door stays shut until the day comes
		clickDoor(30);
		run("/advent open 30", "tick 1");
		assertEquals(0, count(item("hangoutsanta:nicholas_boot")));
		out = run("/advent day 30");
		assertTrue(has(out, "Advent: it's door 30's day"), out::toString);
		run("/advent open 30", "tick 1");
		assertEquals(1, count(item("hangoutsanta:nicholas_boot")));
		// a reset lets the doors be opened again
		run("/advent reset Dev", "tick 1", "/advent open 29", "tick 1");
		assertEquals(18, count(class_1802.field_8397));
		assertTrue(has(run("escape"), "[screen] Advent Calendar closed"));
	}

	@Test
	void ornamentsHangAsPlayersEnterFindsFillThePageAndTwelfthNightPacksThemAway() {
		for (int i = 0; i < 60 && dev.hangout.santa.archive.ArchiveBuilder.running(); i++) {
			run("tick 20");
		}
		class_3218 archive = GAME.server.method_3847(NiceArchive.LEVEL);
		run("/advent day 54", "/ornaments redo 54", "/archive go", "tick 41");
		class_2338 at = Ornaments.placedAt(GAME.server, 53);
		assertTrue(at != null && at.method_10262(new class_2338(-11, 67, -106)) < 50, String.valueOf(at));
		assertEquals("hangoutsanta:advent_ornament", block(archive, at));
		assertTrue(has(run("/ornaments where"), "54@" + at.method_10263() + "," + at.method_10264() + "," + at.method_10260()));
		run("/ornaments go 54");
		assertEquals(at.method_10260() + 3.5, GAME.player.method_23321(), 0.01);
		// 56 found by hand, the Inkwell last: the whole page and the Star Halo
		for (int n = 1; n <= 57; n++) {
			if (n != 54) run("/ornaments find " + n);
		}
		List<String> out = run("use " + at.method_10263() + " " + at.method_10264() + " " + at.method_10260(), "tick 1");
		assertTrue(has(out, "The Inkwell  (57 of 57)"), out::toString);
		assertTrue(has(out, "Every ornament, all 57!"), out::toString);
		assertEquals(1, count(OrnamentContent.STAR_HALO));
		assertTrue(OrnamentState.found(53));
		assertEquals(57, OrnamentState.count());
		out = run("use " + at.method_10263() + " " + at.method_10264() + " " + at.method_10260());
		assertTrue(has(out, "you've already found this one"), out::toString);
		assertTrue(has(run("/ornaments status"), "today=54"));
		// Twelfth Night's farewell packs every hanging ornament away
		// the farewell falls just after the ornaments' two-second tick, so the day's ornament is not hung again before the check
		while (GAME.server.method_3780() % 40 != 22) {
			run("tick 1");
		}
		run("/season farewell", "tick 205");
		dev.hangout.santa.client.cine.CineClient.stop();
		assertEquals("minecraft:air", block(archive, at));
		assertEquals(null, Ornaments.placedAt(GAME.server, 53));
		run("/ornaments replace");
	}

	static class_1792 item(String id) {
		return class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654(id));
	}
}

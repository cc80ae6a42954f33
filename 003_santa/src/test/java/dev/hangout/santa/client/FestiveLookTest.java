/*
 * Checks the client look of the Santa part by reading the text that frame, tick and command runs
 * print. The output gives vertex counts per render layer, post effects, fog distances, sounds and
 * gui text. frame() turns "drawn: " lines into per-layer vertex totals. go() teleports the player
 * to a position in a level and ticks once so the client catches up. setUp holds off the prologue,
 * saves the inventory and overworld time, and places the player at a fixed point in the test's
 * overworld area. tearDown stops cinematics and clears every entity in that area. It then restores
 * time, inventory and position, and removes the prologue tag only if setUp added it.
 */
package dev.hangout.santa.client;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.aurora.AuroraRoad;
import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.finale.Reach;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import dev.hangout.santa.yule.YuleFjord;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Santa part's festive look on the client: hats, skies, fog, clouds, grades, carols, ducking and the tablet bar. */
class FestiveLookTest {
	/**
	 * Matches each "name xN" entry after "drawn: " or a comma. Group 1 is the layer and group 2
	 * the count, so "drawn: sky x4, clouds x4" gives sky=4 and clouds=4.
	 */
	static final Pattern LAYER = Pattern.compile("(?:drawn: |, )([^,]+?) x(\\d+)");
	/** The block-atlas entity layer the hat's wool boxes are drawn in. */
	static final String HAT = "entity_cutout_no_cull(minecraft:textures/atlas/blocks.png)";
	/** My corner of the overworld. */
	static final class_238 AREA = new class_238(15000, -64, 15000, 15400, 320, 15400);

	/**
	 * True only when setUp added the prologue tag, so tearDown leaves a tag the player already
	 * had.
	 */
	private boolean prologueHeld;
	private final List<class_1799> saved = new ArrayList<>();
	/**
	 * Overworld time before the test; the aurora and hat tests change it, and tearDown sets it
	 * back.
	 */
	private long timeOfDay;

	/** The vertices one frame drew, per render layer. */
	static Map<String, Integer> frame(List<String> out) {
		Map<String, Integer> drawn = new HashMap<>();
		for (String line : out) {
			if (line.startsWith("drawn: ")) {
				Matcher m = LAYER.matcher(line);
				while (m.find()) {
					// merge sums a layer that appears on several lines instead of keeping the last
					// count.
					drawn.merge(m.group(1), Integer.parseInt(m.group(2)), Integer::sum);
				}
			}
		}
		return drawn;
	}

	static void go(class_5321<class_1937> level, double x, double y, double z) {
		// Teleports with zero motion and zero yaw and pitch into the given level.
		GAME.player.method_5731(new class_5454(GAME.server.method_3847(level), new class_243(x, y, z), class_243.field_1353, 0, 0,
				class_5454.field_52246));
		// One tick lets the client receive the new level before a frame is asked for.
		run("tick 1");
	}

	/** Leaves my sheep alone in my area: any mob spawned near it, naturally spawned sheep too, would get a hat too. */
	static void onlySheep() {
		// Marks for removal anything in AREA, other than the player, that is not a class_1472, or
		// that is more than 4 by method_5649 from the summoned sheep's spot.
		for (class_1297 e : overworld().method_8333(GAME.player, AREA, e -> !(e instanceof net.minecraft.class_1472) || e.method_5649(15200.5, 64, 15204.5) > 4)) {
			e.method_31472();
		}
		// Exactly one entity must remain, so the hat count below belongs to one sheep.
		assertEquals(1, overworld().method_8333(GAME.player, AREA, e -> true).size());
	}

	@BeforeEach
	void setUp() {
		// method_5780 returns whether the tag was newly added, which decides tearDown's removal.
		prologueHeld = GAME.player.method_5780(Prologue.TAG);
		waitOutThePrologue(); // a film left playing holds the camera
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		timeOfDay = overworld().method_8532();
		run("/gamemode survival", "/tp 15200 64 15200 0 0", "tick 1"); // facing south, however another test left him looking
	}

	@AfterEach
	void tearDown() {
		CineRig.release(GAME.player);
		CineClient.stop();
		escape();
		// Leaves another level first so the AREA cleanup below works on the overworld the player
		// stands in.
		if (GAME.player.method_37908() != overworld()) {
			go(class_1937.field_25179, 15200.5, 64, 15200.5);
		}
		for (class_1297 e : overworld().method_8333(GAME.player, AREA, e -> true)) {
			e.method_31472();
		}
		overworld().method_29199(timeOfDay);
		inventoryBack(saved);
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		if (prologueHeld) {
			GAME.player.method_5738(Prologue.TAG);
		}
	}

	@Test
	void aMerryTownPutsSantaHatsOnTheMobs() {
		// Records whether the player had the merry-town tag; it is removed first so the baseline
		// frame is plain.
		boolean wasHome = GAME.player.method_5738("np_home_xmas");
		try {
			run("rejoin", "tick 1", "/summon minecraft:sheep 15200 64 15204", "tick 1");
			onlySheep();
			// Hat-layer vertices with no merry town, the baseline for the difference below.
			int bare = frame(run("frame")).getOrDefault(HAT, 0);
			GAME.player.method_5780("np_home_xmas");
			run("rejoin", "tick 1");
			onlySheep();
			List<String> out = run("frame");
			// the crown's four red boxes and the brim and pom in white, six faces each
			assertEquals(bare + 6 * 24, frame(out).getOrDefault(HAT, 0), out::toString);
		} finally {
			// Puts the tag back to how it was found, then rejoins so the client sees it.
			if (wasHome) {
				GAME.player.method_5780("np_home_xmas");
			} else {
				GAME.player.method_5738("np_home_xmas");
			}
			run("rejoin", "tick 1");
		}
	}

	@Test
	void aMerryTownHangsBaublesAndLightsOnTheLeaves() {
		boolean wasHome = GAME.player.method_5738("np_home_xmas");
		try {
			run("rejoin", "tick 1");
			// Eleven spruce leaves at even x from 15200 to 15220, in view of the south-facing
			// player.
			for (int x = 15200; x <= 15220; x += 2) {
				run("/setblock " + x + " 66 15206 minecraft:spruce_leaves");
			}
			GAME.player.method_5780("np_home_xmas");
			List<String> merry = run("rejoin", "tick 1", "frame");
			// the string lights glow: emissive quads beside the leaves' own faces
			assertTrue(has(merry, "world reloads") && has(merry, " emissive x"), merry::toString);
			GAME.player.method_5738("np_home_xmas");
			List<String> plain = run("rejoin", "tick 1", "frame");
			// Without the tag the leaves' section quads are drawn but no emissive layer is.
			assertTrue(has(plain, "section quads: ") && !has(plain, " emissive x"), plain::toString);
		} finally {
			if (wasHome) {
				GAME.player.method_5780("np_home_xmas");
				run("rejoin", "tick 1");
			}
			// Clears the leaves in every case, including a failed assertion.
			run("/fill 15200 66 15206 15220 66 15206 minecraft:air");
		}
	}

	@Test
	void winterNightsShowTheAuroraOverTheOverworld() {
		// the aurora fades with rain and snow: a clear sky
		float rain = overworld().method_8430(1.0F);
		try {
			overworld().method_8519(0.0F);
			// Noon (6000) gives the baseline; midnight (18000) must add over 1000 vertices in the
			// same layer.
			overworld().method_29199(6000);
			run("tick 1");
			int day = frame(run("frame")).getOrDefault("position_texture_color", 0);
			overworld().method_29199(18000);
			run("tick 1");
			List<String> out = run("frame");
			assertTrue(frame(out).getOrDefault("position_texture_color", 0) > day + 1000, out::toString);
			assertTrue(has(out, "sky x4"), "the vanilla sky is still drawn under it: " + out);
		} finally {
			overworld().method_8519(rain);
		}
	}

	@Test
	void theAuroraRoadAndTheFjordHaveTheirOwnCloudlessSky() {
		// Both levels get the same checks at the same spot.
		for (class_5321<class_1937> level : List.of(AuroraRoad.LEVEL, YuleFjord.LEVEL)) {
			go(level, 0.5, 120, 0.5);
			List<String> out = run("frame");
			Map<String, Integer> drawn = frame(out);
			assertFalse(drawn.containsKey("sky") || drawn.containsKey("clouds"), out::toString);
			assertTrue(drawn.getOrDefault("position_color", 0) > 100, "stars and sun: " + out);
		}
	}

	@Test
	void thePrologueHidesTheClouds() {
		assertTrue(has(run("frame"), "clouds x4"), "a plain overworld sky has clouds");
		// a first join plays the prologue once the player has stood in the world a moment, to one who has not started the story
		Set<String> tags = Set.copyOf(GAME.player.method_5752());
		// Keeps only tags starting with "hangout_", so the rejoin counts as a first join for the
		// story.
		GAME.player.method_5752().removeIf(t -> !t.startsWith("hangout_"));
		try {
			run("rejoin", "tick 110");
			assertEquals(4, CineClient.kind());
			List<String> out = run("frame");
			assertTrue(has(out, "sky x4") && !has(out, "clouds"), out::toString);
		} finally {
			tagsBack(tags);
		}
	}

	@Test
	void theReachHasItsDarkSkyAndCloseFog() {
		go(Reach.LEVEL, 0.5, 120, 0.5);
		List<String> out = run("frame");
		Map<String, Integer> drawn = frame(out);
		assertFalse(drawn.containsKey("sky") || drawn.containsKey("clouds"), out::toString);
		assertTrue(drawn.getOrDefault("position_color", 0) > 0 && drawn.getOrDefault("position_texture_color", 0) > 0, "its sky: " + out);
		assertTrue(has(out, "fog start: 36.0") && has(out, "fog end: 190.0"), out::toString);
	}

	@Test
	void aGloomyNorthPoleIsGradedAndCloseInFogUnderANoonSky() {
		go(NorthPole.LEVEL, 300.5, 66, 300.5);
		// Level time saved before midnight is forced, then put back right after the frame.
		long was = GAME.server.method_3847(NorthPole.LEVEL).method_8532();
		GAME.server.method_3847(NorthPole.LEVEL).method_29199(18000);
		List<String> out = run("frame");
		// the sky follows the spirit, not the level's midnight
		float sun = GAME.client.field_1687.method_30274(0F);
		GAME.server.method_3847(NorthPole.LEVEL).method_29199(was);
		assertEquals(0F, sun, 0.001F, out::toString);
		assertTrue(has(out, "post effect: hangoutsanta:shaders/post/spirit.json x1"), out::toString);
		assertTrue(has(out, "fog end: 105.0"), "a gloomy pole keeps the fog close: " + out);
	}

	@Test
	void aGloomyPoleHasSnowAndGustsOfWind() {
		go(NorthPole.LEVEL, 300.5, 66, 300.5);
		// a gust comes 240 to 540 ticks after the last one
		List<String> out = new ArrayList<>();
		// Up to 600 ticks in 20-tick steps, longer than the 540-tick gap between gusts.
		for (int i = 0; i < 30 && !has(out, "[sound] hangoutsanta:cine.wind (master) starts"); i++) {
			out.addAll(run("tick 20"));
		}
		assertTrue(has(out, "[sound] hangoutsanta:cine.wind (master) starts") && has(out, "minecraft:snowflake"), out::toString);
	}

	@Test
	void theToyFactoryIsIndoorsAndLooksDrainedAwayFromTheSorter() {
		// Forty blocks from the sorter the drained effect must show; four blocks away it must be
		// gone.
		go(ToyFactory.LEVEL, ToyFactory.SORTER.field_1352 - 40, ToyFactory.SORTER.field_1351, ToyFactory.SORTER.field_1350);
		List<String> out = run("frame");
		assertTrue(has(out, "post effect: hangoutsanta:shaders/post/drained.json x1"), out::toString);
		assertFalse(frame(out).containsKey("sky") || frame(out).containsKey("clouds"), "no sky or clouds indoors: " + out);
		go(ToyFactory.LEVEL, ToyFactory.SORTER.field_1352 - 4, ToyFactory.SORTER.field_1351, ToyFactory.SORTER.field_1350);
		out = run("frame");
		assertFalse(has(out, "drained.json"), "colour comes back by the sorter: " + out);
	}

	@Test
	void aCarolPlaysOnArrivalInTheFjord() {
		go(YuleFjord.LEVEL, 0.5, 120, 0.5);
		// Waits 220 ticks after arrival for the carol to start.
		List<String> out = run("tick 220");
		assertTrue(has(out, "(music) starts"), out::toString);
	}

	@Test
	void cutscenesDuckTheirSounds() {
		// the arrival tour's whoosh at its tick 44, at 0.6 of full volume (the cutscene's clock follows real time)
		List<String> out = run("/northpole intro");
		// The cutscene runs on real time, so ticks are stepped in fives, up to 300, until the
		// whoosh appears.
		for (int i = 0; i < 60 && !has(out, "cine.whoosh"); i++) {
			out.addAll(run("tick 5"));
		}
		assertTrue(has(out, "[sound] hangoutsanta:cine.whoosh (master) starts at volume 0.42"), out::toString);
	}

	@Test
	void theTabletBarPointsToTheDen() {
		// The den is placed 60 blocks east of the player's spot before the compass is used.
		run("/hangoutden place 15260 15200");
		GAME.player.method_31548().method_5448();
		hold(HangoutSanta.DEN_COMPASS, 1);
		run("useitem", "tick 1");
		run("escape");
		List<String> out = run("frame");
		assertTrue(has(out, "gui text: ") && has(out, "Den") && has(out, "blocks   (152"), out::toString);
	}
}

/*
 * Each test types commands and tick counts into one shared launcher, gathers the lines it prints,
 * and checks that text together with the client's blizzard state, its wind sound and the player's
 * position. Because every test reuses the same world, client and player, calm() puts back the
 * permission level, biome, position and game mode and stops any storm before each test. A few
 * helpers build inputs or read results: snowBowl builds terrain with /fill, and fogEnd reads the
 * fog figure that a "frame" line prints.
 */
package dev.hangout.blizzard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.blizzard.client.BlizzardClient;
import dev.hangout.blizzard.client.WindSound;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1959;
import net.minecraft.class_6880;
import standin.Launcher;

/** The Blizzard jobs, run from the launcher as a player types them. */
class BlizzardTest {
	/**
	 * Started once for the whole class, so blocks, biome and client fields carry over from one
	 * test to the next unless calm() resets them.
	 */
	static final Launcher GAME = Launcher.start();

	/**
	 * Feeds the lines in order and joins all their output into one list, so a check can match text
	 * printed by any step of the sequence.
	 */
	static List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			out.addAll(GAME.run(line));
		}
		return out;
	}

	static boolean has(List<String> out, String part) {
		return out.stream().anyMatch(l -> l.contains(part));
	}

	/**
	 * Looks for a WindSound among the sounds the client's sound manager is playing right now.
	 */
	static boolean windPlaying() {
		return GAME.client.method_1483().playing().stream().anyMatch(s -> s instanceof WindSound);
	}

	@BeforeEach
	void calm() {
		// Put back every time because onlyOperatorsAndBoundedMinutes drops it to 0.
		GAME.player.permissionLevel = 4;
		// Other tests switch to a different biome, so the snowy one is set again here.
		GAME.server.method_30002().store().biome = class_6880.method_40223(new class_1959(class_1959.class_1963.field_9382));
		// Survival mode undoes the creative mode set by the climbers test, and the 220 ticks let
		// the client ease back to zero, as stopClearsTheSkyAndTheClientCalmsDown shows.
		run("/tp 0 64 0", "/gamemode survival", "/blizzard stop", "tick 220");
	}

	@Test
	void startBringsTheBlizzardToTheClient() {
		List<String> out = run("/blizzard start 5", "tick 60");
		assertTrue(has(out, "[action bar] ❄ A blizzard is rolling in... find shelter!"), out::toString);
		out = run("tick 80");
		assertEquals(BlizzardManager.intensity(), BlizzardClient.target, 0.05F);
		assertTrue(BlizzardClient.current > 0.5F);
		assertTrue(windPlaying());
		assertTrue(has(out, "minecraft:snowflake x"), out::toString);
		assertTrue(has(run("/blizzard status"), "Blizzard for about 5 min more"));
	}

	@Test
	void heavyAddsThunder() {
		List<String> out = run("/blizzard heavy", "tick 120");
		assertTrue(has(out, "❄ A heavy blizzard is hitting... get inside!"), out::toString);
		assertTrue(has(run("/blizzard status"), "Heavy blizzard for about 10 min more"));
	}

	@Test
	void stopClearsTheSkyAndTheClientCalmsDown() {
		run("/blizzard start", "tick 140");
		assertTrue(windPlaying());
		List<String> out = run("/blizzard stop", "tick 220");
		assertTrue(has(out, "❄ The blizzard is passing."), out::toString);
		assertTrue(has(out, "minecraft:field_14572 stops"), out::toString);
		assertEquals(0.0F, BlizzardClient.current);
		assertFalse(windPlaying());
		assertTrue(has(run("/blizzard status"), "No blizzard right now"));
	}

	@Test
	void rejoiningPlayerIsSentTheCurrentIntensity() {
		run("/blizzard start", "tick 139");
		// Steps past any world time whose next tick falls on a multiple of 20, so the single tick
		// after the rejoin is not such a tick and the check rests on what the join itself sends.
		while ((GAME.server.method_30002().method_8510() + 1) % 20 == 0) {
			run("tick 1");
		}
		List<String> out = run("rejoin");
		assertEquals(0.0F, BlizzardClient.target, "the disconnect resets the client");
		assertTrue(has(out, "joined again"));
		run("tick 1");
		assertEquals(BlizzardManager.intensity(), BlizzardClient.target, 0.02F);
	}

	@Test
	void devRespawnsAfterAFatalFallAndWalksOnOverThinSnowAndThroughAnOpenDoor() {
		// A fall from y 120 this far out kills the player, and the respawn puts them back at 0 64
		// 0.
		assertTrue(has(run("/tp 11000 120 11000 0 0", "tick 60"), "[respawn] Dev at 0 64 0"));
		run("hold key.forward", "tick 5", "release key.forward", "tick 5");
		assertEquals(0.5, GAME.player.method_23317(), 0.01, "from the spawn");
		assertTrue(GAME.player.method_23321() > 1.5, "walked on");
		run("/tp 11000 64 11000 0 0", "/setblock 11000 64 11002 snow[layers=1]", "/setblock 11000 64 11004 spruce_door[facing=south,open=true]",
				"/setblock 11000 65 11004 spruce_door[facing=south,open=true,half=upper]", "hold key.forward");
		double top = 0;
		// Ticks one at a time, at most 40 ticks, until z reaches 11006, keeping the highest y; a
		// top of exactly 64 means the player never climbed onto the one-layer snow.
		for (int i = 0; i < 40 && GAME.player.method_23321() < 11006; i++) {
			run("tick 1");
			top = Math.max(top, GAME.player.method_23318());
		}
		run("release key.forward");
		assertTrue(GAME.player.method_23321() >= 11006, "through the door");
		assertEquals(64.0, top, 0.001, "over the snow");
	}

	@Test
	void onlyOperatorsAndBoundedMinutes() {
		// The minutes argument is bounded to 1..120, and both ends are checked.
		assertTrue(has(run("/blizzard start 0"), "Integer must not be less than 1, found 0"));
		assertTrue(has(run("/blizzard start 121"), "Integer must not be more than 120, found 121"));
		GAME.player.permissionLevel = 0;
		List<String> out = run("/blizzard start");
		assertTrue(has(out, "Unknown or incomplete command"), out::toString);
		assertTrue(has(run("/blizzard status"), "Unknown or incomplete command"));
	}

	/** A bowl of snow around (cx, floor, cz): the surface at Chebyshev distance k from 10 to 39 is k - 9 above the floor. */
	static void snowBowl(int cx, int floor, int cz) {
		// Each ring is two blocks tall, from y-1 to y, and is drawn as four /fill edges. With a
		// floor of 63, ring 10 tops out at 64 and ring 39 at 93, which leaves the middle open.
		for (int k = 10; k < 40; k++) {
			int y = floor + k - 9;
			String ys = (y - 1) + " ";
			run("/fill " + (cx - k) + " " + ys + (cz - k) + " " + (cx + k) + " " + y + " " + (cz - k) + " snow_block",
					"/fill " + (cx - k) + " " + ys + (cz + k) + " " + (cx + k) + " " + y + " " + (cz + k) + " snow_block",
					"/fill " + (cx - k) + " " + ys + (cz - k) + " " + (cx - k) + " " + y + " " + (cz + k) + " snow_block",
					"/fill " + (cx + k) + " " + ys + (cz - k) + " " + (cx + k) + " " + y + " " + (cz + k) + " snow_block");
		}
	}

	@Test
	void avalancheOnlyOnASteepSnowSlope() {
		List<String> out = run("/blizzard avalanche");
		assertTrue(has(out, "No steep natural snow slope above you here."), out::toString);
		// Run straight through the launcher here, the command returns 0 when it finds no slope.
		assertEquals(0, GAME.command("blizzard avalanche"));

		snowBowl(400, 63, 400);
		out = run("/tp 400 64 400", "/blizzard avalanche");
		assertTrue(has(out, "An avalanche, on the slope above you."), out::toString);
		assertTrue(has(out, "AVALANCHE! Get out of its way!"), out::toString);
		out = run("tick 150");
		assertTrue(has(out, "minecraft:falling_block x"), out::toString);
	}

	@Test
	void climbersHighUpInAStormGetRolledSlidesWithCooldowns() {
		// With the floor at 190, the innermost ring tops out at 191, level with where the player
		// stands.
		snowBowl(-600, 190, 600);
		// the bowl's floor, where Dev stands
		run("/setblock -600 190 600 snow_block", "/tp -600 191 600", "/blizzard start 120", "tick 100");
		boolean slid = false;
		for (int roll = 0; roll < 40 && !slid; roll++) {
			slid = has(run("tick 200"), "AVALANCHE!");
		}
		assertTrue(slid, "a slide within 40 rolls at 1 in 4");
		// The player keeps walking uphill the whole time, so no slide in 2800 ticks comes from the
		// cooldown.
		assertFalse(has(run("tick 2800"), "AVALANCHE!"), "the player's cooldown holds");
		run("/gamemode creative");
		assertFalse(has(run("tick 4000"), "AVALANCHE!"), "no rolls for a creative player");
	}

	@Test
	void clientGoalIsZeroWithoutPrecipitationOrUnderAClearSky() {
		// In this dry biome the server still pushes the target up while the drawn intensity stays
		// at 0.
		GAME.server.method_30002().store().biome = class_6880.method_40223(new class_1959(class_1959.class_1963.field_9384));
		run("/blizzard start", "tick 140");
		assertTrue(BlizzardClient.target > 0.5F);
		assertEquals(0.0F, BlizzardClient.current, "a dry biome below y 200");

		GAME.server.method_30002().store().biome = class_6880.method_40223(new class_1959(class_1959.class_1963.field_9382));
		run("tick 100");
		assertTrue(BlizzardClient.current > 0.5F);
		// The client reads this shared key; the finally block clears it so the tests after this
		// one are not left under a clear sky.
		FabricLoader.getInstance().getObjectShare().put("hangoutgrinch:clear_sky", true);
		try {
			run("tick 1");
			assertEquals(0.0F, BlizzardClient.current);
		} finally {
			FabricLoader.getInstance().getObjectShare().put("hangoutgrinch:clear_sky", false);
		}
	}

	static float fogEnd(List<String> out) {
		// Skips the 9 characters of "fog end: "; orElseThrow fails the test if no frame line
		// prints a fog end.
		return Float.parseFloat(out.stream().filter(l -> l.startsWith("fog end: ")).findFirst().orElseThrow().substring(9));
	}

	@Test
	void mixinsWhiteOutTheFogAndDrawSnowInsteadOfRain() {
		List<String> calm = run("frame");
		// 192 is the fog end of a calm frame.
		assertEquals(192.0F, fogEnd(calm));
		assertFalse(has(calm, "weather drawn"), calm::toString);

		run("/blizzard start", "tick 140");
		List<String> storm = run("frame");
		assertTrue(fogEnd(storm) < 120.0F, storm::toString);
		assertTrue(has(storm, "weather drawn: snow x121"), storm::toString);
		assertFalse(has(storm, "rain x"), storm::toString);

		run("/blizzard stop", "tick 220");
		assertEquals(192.0F, fogEnd(run("frame")));

		// A dry biome at y 250 checks that snow is still drawn on a high peak.
		GAME.server.method_30002().store().biome = class_6880.method_40223(new class_1959(class_1959.class_1963.field_9384));
		// Dev stands on a block up there
		run("/setblock 0 249 0 stone", "/tp 0 250 0", "tick 100");
		List<String> peak = run("frame");
		run("/setblock 0 249 0 air");
		assertTrue(has(peak, "weather drawn: snow x121"), "clear weather on a dry peak still snows: " + peak);
		assertTrue(fogEnd(peak) < 192.0F);
	}
}

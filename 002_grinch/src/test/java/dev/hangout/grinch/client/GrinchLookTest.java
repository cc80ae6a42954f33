/*
 * Drives the client through lines typed into the launcher and checks how the Grinch part looks and
 * sounds. During the Who-Ville arrival film, the shared ClearSky flag makes the blizzard stand
 * aside and sounds start softer. The globe's edge draws no sky or clouds, Who-Ville spawns snow
 * and chimney smoke and shakes the camera on a stomp, and Krampus's street and lair cap the gamma
 * and pull the fog in. All tests share one player, so keep snapshots its inventory and tags before
 * each test and putBack restores them. settle waits once for the Santa part's opening film to
 * finish.
 */
package dev.hangout.grinch.client;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.blizzard.client.BlizzardClient;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.client.krampus.KrampusLights;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;
import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.grinch.whoville.Whoville;
import dev.hangout.santa.spirit.CineRig;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_6089;
import standin.Launcher;

/** The Grinch part's own look on the client: films that clear the sky and hush the sound, Who-Ville's snow and smoke, Krampus's dark, foggy realm and lair. */
class GrinchLookTest {

	/**
	 * Checks done before each 10-tick step, so a max of 1500 allows up to 150 steps, and a max of
	 * 5 still runs one full step of 10 ticks; fails the test if done is still false at the end.
	 */
	static void tickUntil(BooleanSupplier done, int max) {
		for (int t = 0; t < max && !done.getAsBoolean(); t += 10) {
			run("tick 10");
		}
		assertTrue(done.getAsBoolean(), "not within " + max + " ticks");
	}

	/** The value a frame printed under that name. */
	static float value(List<String> out, String name) {
		// The name must be followed by ": ", so a line "gamma: 0.3" with name "gamma" gives 0.3F;
		// a missing line fails with the whole output, and a tail that is not a number throws
		// NumberFormatException.
		return Float.parseFloat(out.stream().filter(l -> l.startsWith(name + ": ")).findFirst().orElseThrow(() -> new AssertionError(name + " not in " + out))
				.substring(name.length() + 2));
	}

	/** The volume a sound started at, as the client's sound system printed it. */
	static float volume(List<String> out, String sound) {
		// Takes only the first matching start line, so a chime already in the output from an
		// earlier tick would be read instead of the new one.
		String line = out.stream().filter(l -> l.startsWith("[sound] " + sound + " ") && l.contains(" starts at volume ")).findFirst()
				.orElseThrow(() -> new AssertionError(sound + " not in " + out));
		// The regex keeps only the digits and dots after " starts at volume ", so "... starts at
		// volume 0.7" parses to 0.7.
		return Float.parseFloat(line.replaceAll(".* starts at volume ([0-9.]+).*", "$1"));
	}

	/** A cinematic chime played on the client, as the films play theirs. */
	static List<String> chime() {
		// Plays the chime with both float arguments at 1.0 and ticks once so its start line is in
		// the returned output; volume() reads that line as the film-free or in-film level.
		GAME.client.method_1483().method_4873(class_1109.method_4757(HangoutGrinch.CINE_CHIMES, 1.0F, 1.0F));
		return run("tick 1");
	}

	@BeforeAll
	static void settle() {
		// the Santa part's opening film holds a new player first
		tickUntil(() -> GAME.player.method_5752().contains("story_prologue") && !CineRig.active(GAME.player), 1500);
	}

	/**
	 * Slot stacks saved before each test and written back by index in putBack; JUnit makes a new
	 * instance per test, so this list starts empty each time.
	 */
	private final List<class_1799> inventory = new ArrayList<>();
	/**
	 * The player's tags before the test; putBack trims the live set to these and adds back any the
	 * test removed.
	 */
	private final Set<String> tags = new HashSet<>();

	@BeforeEach
	void keep() {
		// Raised to operator level 4 before any of the slash lines below are typed.
		GAME.player.permissionLevel = 4;
		var inv = GAME.player.method_31548();
		for (int i = 0; i < inv.method_5439(); i++) {
			inventory.add(inv.method_5438(i).method_7972());
		}
		tags.addAll(GAME.player.method_5752());
		// Every test starts in survival at 15400 64 15400, the spot the arrival test builds its
		// portal beside.
		run("/gamemode survival", "/tp 15400 64 15400");
	}

	@AfterEach
	void putBack() {
		// Moves the player home across dimensions first, wherever the test left it, before the
		// mode and inventory are put back.
		GAME.player.method_14251(GAME.server.method_30002(), 15400.5, 64, 15400.5, 0, 0);
		// the trips set a portal cooldown the next test's portal would wait out
		GAME.player.method_51850(0);
		run("/gamemode survival", "tick 1");
		var inv = GAME.player.method_31548();
		for (int i = 0; i < inv.method_5439(); i++) {
			inv.method_5447(i, inventory.get(i));
		}
		// retainAll drops tags the test added and addAll restores ones it removed, so the set ends
		// equal to the snapshot before GrinchProgress.sync runs.
		GAME.player.method_5752().retainAll(tags);
		GAME.player.method_5752().addAll(tags);
		GrinchProgress.sync(GAME.player);
		run("tick 2");
	}

	@Test
	void theArrivalFilmClearsTheBlizzardsSkyAndHushesTheSound() {
		// The arrival film needs Who-Ville built, which may take up to 4000 ticks.
		tickUntil(() -> Whoville.data(GAME.server).built(), 4000);
		// 140 ticks let the blizzard's strength climb above 0.5 so that its drop to 0 during the
		// film can be seen.
		run("/blizzard start", "tick 140");
		try {
			assertTrue(BlizzardClient.current > 0.5F);
			// Baseline chime volume outside any film, compared with the in-film volume below.
			float full = volume(chime(), "hangoutgrinch:cinematic_chimes");

			// Removes the Who-Ville progress tags so this crossing plays the arrival film again.
			GAME.player.method_5752().removeIf(t -> t.startsWith("whoville_") || t.startsWith("wv_"));
			// The portal gets 8 ticks after placing; then Dev is marked as having found it and
			// steps in, and 4 ticks are enough for the film to start on the client.
			List<String> out = run("/setblock 15400 64 15405 hangoutgrinch:whoville_portal", "tick 8", "/grinch whoville found Dev true", "/tp 15400 64 15405", "tick 4");
			assertTrue(WhoArrivalDirector.active(), out::toString);
			run("tick 1");
			assertEquals(Boolean.TRUE, FabricLoader.getInstance().getObjectShare().get(ClearSky.KEY), "the Grinch part tells the Blizzard part");
			assertEquals(0.0F, BlizzardClient.current, "and the blizzard stands aside");
			out = run("tick 30", "frame");
			assertFalse(has(out, "weather drawn"), out::toString);
			// In the film the chime starts at 0.7 of the baseline, within 0.03: a baseline of 1.0
			// must read between 0.67 and 0.73.
			assertEquals(0.7F * full, volume(chime(), "hangoutgrinch:cinematic_chimes"), 0.03F, "sounds are softer in the film");

			tickUntil(() -> !WhoArrivalDirector.active(), 400);
			run("tick 1");
			// After the film the shared flag reads FALSE rather than disappearing, and the
			// blizzard may come back.
			assertEquals(Boolean.FALSE, FabricLoader.getInstance().getObjectShare().get(ClearSky.KEY));
		} finally {
			// Steps off the portal square before removing it; 220 ticks then let the stopped
			// blizzard fade before the next test.
			GAME.player.method_14251(GAME.server.method_30002(), 15400.5, 64, 15395.5, 0, 0);
			run("/setblock 15400 64 15405 air", "/blizzard stop", "tick 220");
		}
	}

	@Test
	void theGlobesEdgeIsIndoorsWithNoSkyOrClouds() {
		// The edge is built over up to 6000 ticks; a describe() line starting "built true" marks
		// it ready.
		tickUntil(() -> GlobeEdge.data(GAME.server).describe().startsWith("built true"), 6000);
		// The overworld frame has a sky, so its absence inside the edge comes from the edge and
		// not from the frame output.
		assertTrue(frame().containsKey("sky"), "the overworld's sky is drawn");
		run("/grinch edge go", "tick 1");
		Map<String, Integer> inside = frame();
		assertFalse(inside.containsKey("sky") || inside.containsKey("clouds"), inside::toString);
	}

	@Test
	void whoVilleSnowsAndItsChimneysSmoke() {
		run("/grinch whoville go", "tick 1", "frame");
		// The first frame after arrival starts the client effects; the next 7 ticks print the
		// particle lines checked below.
		List<String> out = run("tick 7");
		assertTrue(has(out, "minecraft:field_23956 x"), "snow falls around the camera: " + out);
		assertTrue(has(out, "minecraft:campfire_cosy_smoke x"), "smoke from the town's chimneys: " + out);
		// a giant's footfall shakes the camera
		class_243 still = GAME.client.field_1773.method_19418().method_19326();
		run("/grinch whoville stomp", "tick 4", "frame");
		assertTrue(GAME.client.field_1773.method_19418().method_19326().method_1022(still) > 0.001, "the camera shakes");
	}

	@Test
	void krampussStreetIsDarkFoggedAndLitByTheHeadlamp() {
		tickUntil(() -> KrampusRealm.data(GAME.server).built(), 2000);
		// Two ticks let the client take on the realm's settings before the frame is read.
		run("/grinch krampus go", "tick 2");
		List<String> out = run("frame");
		assertEquals(0.3F, value(out, "gamma"), 1e-4, "the realm caps the gamma");
		assertEquals(1.5F, value(out, "fog start"), 1e-4, out::toString);
		// Fog end only has an upper bound of 58, so any value up to 58 passes.
		assertTrue(value(out, "fog end") <= 58.0F, out::toString);
		assertFalse(KrampusLights.lamps().isEmpty(), "the street's lamps flicker on the client");
		// the headlamp he is handed fills the air just before his eyes with a moving light
		class_2338 eye = class_2338.method_49638(GAME.player.method_33571());
		List<class_2338> lit = new java.util.ArrayList<>();
		for (class_2338 p : class_2338.method_10097(eye.method_10069(-3, -3, -3), eye.method_10069(3, 3, 3))) {
			class_2680 s = GAME.player.method_37908().method_8320(p);
			if (s.method_27852(class_2246.field_31037) && s.method_11654(class_6089.field_31187) == 9) lit.add(p.method_10062());
		}
		assertFalse(lit.isEmpty(), "a light where the headlamp shines");
		// and takes it away again once the lamp is off (a light an earlier visit left behind may stay)
		GAME.player.method_5673(class_1304.field_6169, class_1799.field_8037);
		run("tick 2");
		// anyMatch, not allMatch: a light left by an earlier visit may stay, so one cleared
		// position is enough to show the lamp's light was taken away.
		assertTrue(lit.stream().anyMatch(p -> !GAME.player.method_37908().method_8320(p).method_27852(class_2246.field_31037)), lit::toString);
	}

	@Test
	void theLairIsDimFoggedAndSnowsInsideItsGlobes() {
		tickUntil(() -> KrampusLair.data(GAME.server).built(), 2000);
		// Two ticks after arriving, the lair's frame shows gamma 0.35 and fog end 64; one more
		// tick must print snowflakes.
		run("/grinch lair go", "tick 2");
		List<String> out = run("frame");
		assertEquals(0.35F, value(out, "gamma"), 1e-4, out::toString);
		assertEquals(64.0F, value(out, "fog end"), 1e-4, out::toString);
		assertTrue(has(run("tick 1"), "minecraft:snowflake x"), "snow inside the globes");
	}
}

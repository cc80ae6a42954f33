/*
 * Checks the part's renderers from the frame output the launcher prints: each creature or block is
 * placed at 9200 64 9204 and has to add something to a frame. Krampus's thrown staff is checked by
 * comparing the frame() counts of a render type before and after the throw, and the telescope by
 * whether the glow type is drawn. The prologue is waited out once for the whole class, and Dev's
 * position is saved before each test and restored afterwards.
 */
package dev.hangout.grinch;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusEntity;
import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import standin.Launcher;

/** Every entity and block-entity renderer of the part draws when its creature or block is in view. */
class RenderersTest {
	/**
	 * Render-type names as they appear in the frame output.
	 */
	static final String KRAMPUS = "entity_cutout_no_cull(hangoutgrinch:textures/entity/krampus.png)";
	static final String ATLAS = "entity_cutout(minecraft:textures/atlas/blocks.png)";
	static final String GLOW = "eyes(hangoutsanta:textures/effect/glow.png)";

	@BeforeAll
	static void settle() {
		// Waited out once for the class, so no cinematic holds the camera during the tests.
		waitOutThePrologue();
	}

	private class_243 home;

	@BeforeEach
	void keep() {
		// Dev's position before the test, put back in putBack.
		home = GAME.player.method_19538();
	}

	@AfterEach
	void putBack() {
		GAME.player.method_6033(GAME.player.method_6063());
		GAME.run("/gamemode survival");
		// Dev is restored, set to survival and moved back to the saved spot.
		GAME.player.method_5814(home.field_1352, home.field_1351, home.field_1350);
	}

	@Test
	void everyRendererDrawsWhatIsInView() {
		// Creative mode, so the creatures summoned next to Dev cannot hurt Dev.
		GAME.run("/gamemode creative");
		List<String> missing = new ArrayList<>();
		// Each of the nine entity types is summoned 4 blocks toward +z of where Dev stands. The
		// null second argument passes no clean-up command.
		for (String type : List.of("grinch", "grinchling", "reformed_grinch", "max", "windup_soldier", "giant_krampus",
				"memory_krampus", "krampus_globe", "coal_lump")) {
			List<String> more = drawnBy("/summon hangoutgrinch:" + type + " 9200 64 9204", null);
			if (more.isEmpty()) {
				missing.add(type);
			}
		}
		// Each block is set in the same spot and then replaced with air; the tree is given Height
		// 12.
		for (String block : List.of("grinch_tree{Height:12}", "whoville_portal", "who_decor", "street_decor", "krampus_portal")) {
			List<String> more = drawnBy("/setblock 9200 64 9204 hangoutgrinch:" + block, "/setblock 9200 64 9204 minecraft:air");
			if (more.isEmpty()) {
				missing.add(block);
			}
		}
		// Every renderer that drew nothing is gathered first, so one failure lists them all.
		assertTrue(missing.isEmpty(), "drew nothing: " + missing);
	}

	@Test
	void krampusDrawsAndSoDoesTheStaffHeThrows() {
		List<String> krampus = drawnBy("/summon hangoutgrinch:krampus 9200 64 9224", null);
		// Krampus must be drawn with both his body texture and his eyes.
		assertTrue(krampus.contains(KRAMPUS) && krampus.contains("eyes(hangoutgrinch:textures/entity/krampus_eyes.png)"), krampus::toString);

		// he winds his staff up and throws it at the player before him
		GAME.run("/tp 9200 64 9200 0 0");
		GAME.run("/summon hangoutgrinch:krampus 9200 64 9224");
		GAME.run("/grinch krampus pose " + KrampusEntity.STAFF_WINDUP);
		class_3218 level = GAME.server.method_30002();
		Map<String, Integer> before = frame();
		// Up to 40 ticks. The frame is taken before each tick, so when the staff appears, before
		// holds the last frame without it.
		for (int t = 0; t < 40 && level.method_18198(KrampusContent.STAFF_ENTITY, e -> true).isEmpty(); t++) {
			before = frame();
			GAME.run("tick");
		}
		assertFalse(level.method_18198(KrampusContent.STAFF_ENTITY, e -> true).isEmpty(), "no staff thrown");
		Map<String, Integer> with = frame();
		// Entities other than the player are copied into a new list before removal, so the removal
		// does not disturb the lookup being walked.
		for (class_1297 e : new ArrayList<>(level.method_8333(GAME.player, AREA, e -> true))) {
			e.method_31472();
		}
		// The staff has to raise the block-atlas draw count above what it was in the frame before.
		assertTrue(with.getOrDefault(ATLAS, 0) > before.getOrDefault(ATLAS, 0), "the staff: " + before + " -> " + with);
	}

	@Test
	void thePresentUnderYourTreeIsLabelledForYou() {
		// The sack block sits 5 blocks toward +z of where Dev stands when /grinch grow runs, and
		// 20 ticks let the tree and its presents appear.
		GAME.run("/setblock 9300 64 9305 hangoutgrinch:grinch_sack");
		GAME.run("/tp 9300 64 9300");
		GAME.run("/grinch grow");
		GAME.run("tick 20");
		try {
			// Out of the tree's presents, the one whose owner is Dev's UUID; orElseThrow fails the
			// test if no present is Dev's.
			class_2338 present = ((GrinchTreeBlockEntity) GAME.server.method_30002().method_8321(new class_2338(9300, 64, 9305))).presents().stream()
					.filter(p -> GAME.player.method_5667().equals(((TreePresentBlockEntity) GAME.server.method_30002().method_8321(p)).owner()))
					.findFirst().orElseThrow();
			// 4 blocks toward -z of the present, so its label is in view.
			GAME.run("/tp " + present.method_10263() + " " + present.method_10264() + " " + (present.method_10260() - 4));
			List<String> out = GAME.run("frame");
			assertTrue(out.stream().anyMatch(l -> l.contains("world text drawn: ") && l.contains("★ Dev ★ x1") && l.contains("Your present! Click to open x1")),
					out::toString);
		} finally {
			// Clears a box around the tree (61 by 47 by 61) even when an assertion fails.
			GAME.run("/fill 9270 64 9275 9330 110 9335 minecraft:air");
		}
	}

	@Test
	void theTelescopeGlowsOnceTheGrinchIsReformedTillYouHaveLooked() {
		// The reformed flag and FOUND tag as they were, put back in the finally block.
		boolean reformed = GrinchProgress.get(GAME.server).reformed();
		boolean found = GAME.player.method_5752().contains(GrinchProgress.FOUND);
		try {
			GAME.run("/grinch whoville found Dev false");
			GAME.run("/grinch whoville reformed false");
			// With both flags false the telescope must be drawn without the glow, and once
			// reformed it must be drawn with it.
			List<String> dark = drawnBy("/setblock 9200 64 9204 hangoutgrinch:telescope", "/setblock 9200 64 9204 minecraft:air");
			assertFalse(dark.contains(GLOW), dark::toString);
			GAME.run("/grinch whoville reformed true");
			List<String> glowing = drawnBy("/setblock 9200 64 9204 hangoutgrinch:telescope", "/setblock 9200 64 9204 minecraft:air");
			assertTrue(glowing.contains(GLOW), glowing::toString);
		} finally {
			GAME.run("/grinch whoville reformed " + reformed);
			GAME.run("/grinch whoville found Dev " + found);
			// One tick lets the restored flags take effect before the next test.
			GAME.run("tick");
		}
	}
}

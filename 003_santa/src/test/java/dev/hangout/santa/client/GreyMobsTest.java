/*
 * Checks that a sheep in a town without its homecoming is drawn with a grey-level texture and a
 * lowered head, and that once Merry.merry() holds it is drawn with the plain sheep texture and a
 * lifted head. setUp records the prologue tag result, whether the player had Homecoming.TAG, the
 * permission level and the position, and tearDown removes the sheep in AREA and puts each of these
 * back. Every change of town state goes through homecoming(), which changes the tag, re-runs the
 * spirit command and waits a tick. In the test each headPitch check follows a "frame" run.
 */
package dev.hangout.santa.client;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.client.xmas.GreyMobs;
import dev.hangout.santa.client.xmas.Heads;
import dev.hangout.santa.client.xmas.Merry;
import dev.hangout.santa.spirit.Homecoming;
import dev.hangout.santa.spirit.Prologue;
import dev.hangout.santa.spirit.Spirit;
import net.minecraft.class_1472;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_922;
import standin.Launcher;

/** The animals of a town without Christmas are drawn grey with drooping heads; once it is merry they look up again. */
class GreyMobsTest {
	/**
	 * Spans x and z from 14950 to 15050 over the full height, around the summon spot at 15000 64
	 * 15004, so both the clear before summoning and tearDown catch every sheep there.
	 */
	static final class_238 AREA = new class_238(14950, -64, 14950, 15050, 320, 15050);
	/**
	 * Holds what method_5780 returned for Prologue.TAG in setUp; tearDown calls method_5738 on
	 * that tag only when it was true.
	 */
	private boolean prologueHeld;
	private boolean homeBefore;
	private int permissionBefore;
	private class_243 home;

	/** Sets whether the player's town had its homecoming, synced as the spirit command does. */
	static void homecoming(boolean had) {
		if (had) {
			GAME.player.method_5780(Homecoming.TAG);
		} else {
			GAME.player.method_5738(Homecoming.TAG);
		}
		// Passes the player's current Spirit.stage back in, so the stage stays as it was and only
		// the tag change is new; the tick after it lets the change apply before a caller draws a
		// frame.
		GAME.run("/northpole spirit Dev " + Spirit.stage(GAME.player));
		GAME.run("tick 1");
	}

	@BeforeEach
	void setUp() {
		prologueHeld = GAME.player.method_5780(Prologue.TAG);
		waitOutThePrologue(); // a film left playing holds the camera
		homeBefore = GAME.player.method_5752().contains(Homecoming.TAG);
		permissionBefore = GAME.player.permissionLevel;
		// Level 4 lets the test's /tp, /summon and /northpole commands run; the old level waits in
		// permissionBefore.
		GAME.player.permissionLevel = 4;
		home = GAME.player.method_19538();
	}

	@AfterEach
	void tearDown() {
		GAME.server.method_30002().method_18467(class_1472.class, AREA).forEach(s -> s.method_31472());
		homecoming(homeBefore);
		GAME.player.method_5814(home.field_1352, home.field_1351, home.field_1350);
		// Put back only after homecoming() above, which still runs /northpole at level 4.
		GAME.player.permissionLevel = permissionBefore;
		if (prologueHeld) {
			GAME.player.method_5738(Prologue.TAG);
		}
	}

	static float headPitch(class_1472 sheep) {
		class_583<?> model = ((class_922<?, ?>) GAME.client.method_1561().method_3953(sheep)).method_4038();
		class_630[] path = Heads.path(model);
		assertNotNull(path, "the sheep model has a head");
		// The last part of the head path is the one whose field_3654 the test compares as the
		// head's pitch.
		return path[path.length - 1].field_3654;
	}

	@Test
	void aSadSheepIsDrawnGreyWithItsHeadDroopingAndLooksUpWhenTheTownIsMerry() {
		homecoming(false);
		GAME.run("/tp 15000 64 15000 0 0"); // facing it, however another test left him looking
		GAME.server.method_30002().method_18467(class_1472.class, AREA).forEach(s -> s.method_31472()); // its own sheep alone
		GAME.run("/summon minecraft:sheep 15000 64 15004 {NoAI:1b}");
		GAME.run("tick 1");
		// Since the clear above, this small box around 15000 64 15004 holds only the summoned
		// sheep, so get(0) is that sheep.
		class_1472 sheep = GAME.server.method_30002().method_18467(class_1472.class, new net.minecraft.class_238(14999, 64, 15003, 15002, 66, 15006)).get(0);
		int level = Merry.greyLevel(sheep);
		assertTrue(level > 0, "a sheep of a town without its homecoming is grey");
		List<String> out = GAME.run("frame");
		assertTrue(has(out, "(hangoutsanta:grey" + level + "/minecraft/textures/entity/sheep/sheep.png) x"), out::toString);
		// The expected droop is half the level's LEVELS entry: a LEVELS value of 0.6 would expect
		// 0.3.
		assertEquals(0.5f * GreyMobs.LEVELS[level], headPitch(sheep), 1e-4f, "the head droops by the grey level");

		homecoming(true);
		assertTrue(Merry.merry());
		out = GAME.run("frame");
		assertTrue(has(out, "(minecraft:textures/entity/sheep/sheep.png) x"), out::toString);
		// Only a prefixed path such as hangoutsanta:grey2/minecraft/textures/... contains this
		// substring, so this proves no grey variant is still drawn.
		assertFalse(has(out, "/minecraft/textures/entity/sheep/sheep.png"), out::toString);
		assertEquals(-0.12f, headPitch(sheep), 1e-4f, "a happy sheep lifts its head");
	}
}

/*
 * Spawns the helper Tobias two blocks from Dev in a corner of the overworld, then checks through
 * his talk screen that he sends Dev to the Whistling Pass level and swaps stolen presents for
 * rewards. setUp saves the inventory, waits out the Santa prologue, records Dev's tags, drops this
 * test's once-only tags and spawns Tobias. tearDown closes any screen, removes Tobias, brings Dev
 * home and then restores his tags and inventory.
 */
package dev.hangout.grinch;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.grinch.pass.WhistlingPass;
import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.helpers.HelperScreen;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperTalk;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** Old Tobias, a Santa helper, sends players up the Grinch part's Whistling Pass and takes its stolen presents. */
class TobiasTest {
	/** My corner of the overworld. */
	static final int X = 14100, Y = 64, Z = 14100;
	/**
	 * Dev's inventory and tags as they were before the test, restored in tearDown; tobias is the
	 * helper this test spawns and removes.
	 */
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	private HelperEntity tobias;

	/**
	 * Reads the private text of the open screen by reflection, so it works only while a helper
	 * screen is open.
	 */
	static String screenText() throws ReflectiveOperationException {
		Field f = HelperScreen.class.getDeclaredField("text");
		f.setAccessible(true);
		return (String) f.get(GAME.client.field_1755);
	}


	/**
	 * Releases Dev from any cinematic and brings him back to the overworld if the pass took him
	 * away, then sets him in survival at X, Y, Z. It runs both mid-test after the pass trip and in
	 * tearDown.
	 */
	static void home() {
		CineRig.release(GAME.player);
		dev.hangout.santa.client.cine.CineClient.stop(); // its film too, which would hold the next test's camera and keys
		if (GAME.player.method_37908() != overworld()) {
			GAME.player.method_5731(new class_5454(overworld(), new class_243(X + 0.5, Y, Z + 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		}
		run("/gamemode survival", "/tp " + X + " " + Y + " " + Z);
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		run("/gamemode survival");
		// the Santa part's first-join prologue holds the player in a cinematic; let it play out first
		for (int i = 0; i < 50 && (CineRig.active(GAME.player) || !GAME.player.method_5752().contains(Prologue.TAG)); i++) {
			run("tick 20");
		}
		tagsBefore = Set.copyOf(GAME.player.method_5752()); // after the prologue, whose tag the tests after this one wait for
		// once-only tags this test earns
		GAME.player.method_5738("pass_presents");
		GAME.player.method_5738("tobias_lantern");
		run("/helpers reset Dev", "/tp " + X + " " + Y + " " + Z);
		tobias = new HelperEntity(HangoutSanta.HELPER, overworld());
		tobias.setHelper("tobias");
		// Two blocks east of Dev, who stands at X, Y, Z.
		tobias.method_5808(X + 2.5, Y, Z + 0.5, 0, 0);
		overworld().method_8649(tobias);
	}

	@AfterEach
	void tearDown() {
		escape();
		tobias.method_31472();
		home();
		run("/helpers reset Dev", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}

	@Test
	void tobiasTakesYouUpThePassAndPaysForEveryStolenPresent() throws ReflectiveOperationException {
		// Waits until the pass reports it is built before asking for it.
		RealmsTest.built(() -> WhistlingPass.data(GAME.server).describe().startsWith("built true"));
		run("/helpers ask " + HelperTalk.A_PASS, "tick 1");
		assertTrue(screenText().startsWith("Another way? ...There's the Whistling Pass."), screenText());
		// 50 ticks allow the trip to the pass level to finish.
		run("tick 50");
		assertSame(GAME.server.method_3847(WhistlingPass.LEVEL), GAME.player.method_37908(), "up the pass on Tobias's arm");
		home();

		// Two stolen presents in slot 0; each becomes one sack of goodies, and this first hand-in
		// also brings the climbing pick.
		GAME.player.method_31548().method_5447(0, new class_1799(HangoutGrinch.STOLEN_PRESENT, 2));
		run("/helpers ask " + HelperTalk.A_PRESENTS, "tick 1");
		assertTrue(screenText().startsWith("2 of the village's presents!"), screenText());
		assertEquals(0, count(HangoutGrinch.STOLEN_PRESENT));
		assertEquals(2, count(HangoutGrinch.SACK_OF_GOODIES));
		assertEquals(1, count(HangoutGrinch.CLIMBING_PICK), "the pick, the first time");
		// the rest of the five bring the lantern, once
		GAME.player.method_31548().method_7394(new class_1799(HangoutGrinch.STOLEN_PRESENT, 3));
		run("/helpers ask " + HelperTalk.A_PRESENTS, "tick 1");
		assertTrue(screenText().contains("That makes five!"), screenText());
		assertEquals(5, count(HangoutGrinch.SACK_OF_GOODIES));
		assertEquals(1, count(HangoutGrinch.CLIMBING_PICK));
		assertEquals(1, count(HangoutSanta.TOBIAS_LANTERN));
	}
}

/*
 * Runs the harness-bell hunt in the North Pole: the seven spots gain bells, a found bell is given
 * once, findall gives the rest, and handing all eight to an Ember helper sets EmberBells.DONE,
 * takes the bells and gives antlers. setUp fixes the story tags, empties the inventory and resets
 * the hunt. tearDown removes the spawned Ember, brings the player back to the level from
 * method_30002, resets the hunt again and restores the tags and inventory.
 */
package dev.hangout.santa.ember;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.factory.FactoryContent;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** Ember's harness bells, run from the launcher. */
class EmberTest {
	private final List<class_1799> saved = new ArrayList<>();
	private Set<String> tagsBefore;
	/**
	 * Kept in a field so tearDown removes it even when an assertion fails before the test ends.
	 */
	private HelperEntity ember;


	/** The bell hung at or up to four blocks above or below spot i. */
	static class_2338 bell(class_3218 np, int i) {
		// Scans from four below to four above the spot and returns the lowest bell block found, or
		// null when none lies in that range.
		class_2338 spot = EmberBells.spot(i);
		for (int dy = -4; dy <= 4; dy++) {
			if (np.method_8320(spot.method_10086(dy)).method_27852(EmberContent.EMBER_BELL)) return spot.method_10086(dy);
		}
		return null;
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		GAME.player.method_5780("np_intro_seen");
		// toy_factory_done is cleared here and set only later, where the test hands over the
		// eighth bell itself.
		GAME.player.method_5738("toy_factory_done");
		run("/gamemode survival", "/emberbells reset");
	}

	@AfterEach
	void tearDown() {
		if (ember != null) ember.method_31472();
		// Moves the player out of NorthPole.LEVEL into the level from method_30002 first, so the
		// /tp below lands there.
		GAME.player.method_5731(new class_5454(GAME.server.method_30002(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("/emberbells reset", "/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
		inventoryBack(saved);
	}

	@Test
	void bellsRingQuietlyGiveTheirHarnessBellOnceAndEmberTakesAllEight() {
		// the bell spots stand on the authored world's ground, which the plain North Pole lacks: a floor for Dev and Ember
		run("/emberbells go 0", "/fill ~-3 ~-1 ~-3 ~3 ~-1 ~3 minecraft:stone");
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		class_3218 np = GAME.server.method_3847(NorthPole.LEVEL);
		// Eighty ticks let the placement pass run; status then shows placed as seven 1s, one per
		// spot, and 0 of 7 found.
		List<String> out = run("tick 80");
		assertTrue(has(run("/emberbells status"), "[ember] placed=1111111 found=0/7"));
		assertTrue(has(out, "[sound] minecraft:field_14793"), "a quiet ring nearby: " + out);
		class_2338 at = bell(np, 0);
		assertNotNull(at, "bell 0 hangs by its spot");
		out = run("use " + at.method_10263() + " " + at.method_10264() + " " + at.method_10260());
		assertTrue(has(out, "One of Ember's harness bells! (1 of 8 found)"), out::toString);
		// A second use of the same bell is refused and the count stays at 1.
		out = run("use " + at.method_10263() + " " + at.method_10264() + " " + at.method_10260());
		assertTrue(has(out, "You've already got this one."), out::toString);
		assertEquals(1, count(FactoryContent.HARNESS_BELL));
		run("/emberbells findall");
		// findall hands over the other six, making 7.
		assertEquals(7, count(FactoryContent.HARNESS_BELL));
		// the eighth came from the Toy Factory
		GAME.player.method_5780("toy_factory_done");
		GAME.player.method_31548().method_7394(new class_1799(FactoryContent.HARNESS_BELL));
		ember = HangoutSanta.HELPER.method_5883(np);
		ember.setHelper("ember");
		// Ember stands two blocks east of the player at the same height.
		ember.method_5808(GAME.player.method_23317() + 2, GAME.player.method_23318(), GAME.player.method_23321(), 0, 0);
		np.method_8649(ember);
		out = run("/helpers ask 19", "tick 2");
		assertTrue(GAME.player.method_5752().contains(EmberBells.DONE), out::toString);
		// Every spot hung, no bells left and one pair of antlers mark the handover.
		assertEquals(EmberBells.ALL, EmberBells.hung(GAME.player));
		assertEquals(0, count(FactoryContent.HARNESS_BELL));
		assertEquals(1, count(EmberContent.EMBER_ANTLERS));
		// re-placing sets every spot again on the next pass
		assertTrue(has(run("/emberbells replace", "/emberbells status"), "placed=0 "));
		assertTrue(has(run("tick 40", "/emberbells status"), "placed=1111111 "));
	}
}

/*
 * Places the five decor blocks of KINDS in a row and checks what using each produces: the tree and
 * star glow only answer field_5811, the train gives two sound lines and a puff, the carousel plays
 * a jingle of set length, the snow globe gives two sounds, and a frame draws them. setUp saves and
 * empties the inventory before placing, and tearDown sets the same spots back to air and restores
 * it.
 */
package dev.hangout.santa.decor;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1799;
import standin.Launcher;

/** The spirit decor: tree, star glow, toy train, carousel and snow globe, run from the launcher. */
class DecorTest {
	/**
	 * Index k is placed at at(k), so the test's at(0) to at(4) follow this order.
	 */
	static final String[] KINDS = {"christmas_tree", "star_glow", "north_pole_express", "carousel", "snow_globe_display"};
	private final List<class_1799> saved = new ArrayList<>();

	/**
	 * Counts matching lines, not occurrences within a line.
	 */
	static long count(List<String> out, String part) {
		return out.stream().filter(l -> l.contains(part)).count();
	}

	/**
	 * Spaces the blocks 8 apart on x: k = 3 gives "8224 64 8200".
	 */
	static String at(int k) {
		return (8200 + 8 * k) + " 64 8200";
	}

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		saved.addAll(inventory());
		GAME.player.method_31548().method_5448();
		run("/gamemode survival", "/tp 8216 64 8204");
		for (int k = 0; k < KINDS.length; k++) {
			run("/setblock " + at(k) + " hangoutsanta:" + KINDS[k]);
		}
	}

	@AfterEach
	void tearDown() {
		for (int k = 0; k < KINDS.length; k++) {
			run("/setblock " + at(k) + " minecraft:air");
		}
		run("/tp 0 64 0", "tick 1");
		inventoryBack(saved);
	}

	@Test
	void theTrainWhistlesAndPuffsTheCarouselJinglesTheGlobeChimes() {
		assertTrue(has(run("use " + at(0)), "field_5811"), "the tree is only to look at");
		assertTrue(has(run("use " + at(1)), "field_5811"), "the star glow is only to look at");
		List<String> out = run("use " + at(2));
		assertEquals(2, count(out, "minecraft:field_14989"), out::toString);
		out = run("tick 1");
		assertTrue(has(out, "minecraft:field_46911 x"), "the train puffs: " + out);
		// its own jingle, from where it stands: the overworld's carols play the same music box on the client
		String jingle = "minecraft:field_14793 (block) at " + at(3);
		// Eleven jingle lines over the use and 60 ticks, then none in the next 20, show the jingle
		// stops by itself.
		out = run("use " + at(3), "tick 60");
		assertEquals(11, count(out, jingle), "the carousel's jingle: " + out);
		assertFalse(has(run("tick 20"), jingle), "and then it stops");
		out = run("use " + at(4));
		assertTrue(has(out, "minecraft:field_26980") && has(out, "minecraft:field_14583"), out::toString);
		out = run("frame");
		assertTrue(has(out, "entity_cutout(minecraft:textures/atlas/blocks.png) x"), out::toString);
	}
}

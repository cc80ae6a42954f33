/*
 * Checks that each listed mod entity, once summoned, and each listed mod block, once set, at one
 * fixed spot gives a non-empty result from drawnBy. Every name with an empty result is collected,
 * and the test fails once with the whole list. Before each test the player's position is recorded.
 * Afterwards survival mode and that position are put back, so the creative mode used here does not
 * carry into later tests.
 */
package dev.hangout.santa;

import static dev.hangout.santa.Play.*;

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

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import standin.Launcher;

/** Every entity and block-entity renderer of the part draws when its creature or block is in view. */
class RenderersTest {
	@BeforeAll
	static void settle() {
		waitOutThePrologue();
	}

	/**
	 * Position taken before each test and restored by putBack, even when an assertion fails.
	 */
	private class_243 home;

	@BeforeEach
	void keep() {
		home = GAME.player.method_19538();
	}

	@AfterEach
	void putBack() {
		GAME.run("/gamemode survival");
		GAME.player.method_5814(home.field_1352, home.field_1351, home.field_1350);
	}

	@Test
	void everyRendererDrawsWhatIsInView() {
		// Creative mode lasts for the whole test; putBack switches back to survival.
		GAME.run("/gamemode creative");
		List<String> missing = new ArrayList<>();
		for (String type : List.of("santa", "mrs_claus", "elf", "worker_elf", "shop_elf", "reindeer", "sleigh", "jolly_santa",
				"kind_mrs_claus", "helper", "toy_soldier", "nutcracker_general", "stale_giant", "yule_cat", "lucia_singer", "gloam",
				"shadow_copy", "present", "cookie", "gloam_bolt", "toy_cannonball", "gingerbread_crumb")) {
			// Entities pass null as the second command. Each block below is paired with a setblock
			// to air at the same spot, so every block starts on an empty spot.
			List<String> more = drawnBy("/summon hangoutsanta:" + type + " 9200 64 9204", null);
			if (more.isEmpty()) {
				// Collecting instead of asserting inside the loop lets one run name every silent
				// type, not just the first.
				missing.add(type);
			}
		}
		// grand_door is set with the block state master=true and the data Width 2 and Height 3.
		// The other blocks use their defaults.
		for (String block : List.of("christmas_tree", "grand_door[master=true]{Width:2,Height:3}", "achievement_board", "holo_table")) {
			List<String> more = drawnBy("/setblock 9200 64 9204 hangoutsanta:" + block, "/setblock 9200 64 9204 minecraft:air");
			if (more.isEmpty()) {
				missing.add(block);
			}
		}
		assertTrue(missing.isEmpty(), "drew nothing: " + missing);
	}
}

/*
 * Starts the mod in the launcher and checks its setup and its first run. The first test reads
 * every static field of HangoutSanta by reflection and checks that the blocks, items and entity
 * types are all in the mod's namespace. It also checks that each command root is registered and
 * that the client accepts two payload types. The second test runs ticks and frames until the North
 * Pole is built, then plays out the opening film.
 */
package dev.hangout.santa.northpole;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.jupiter.api.Test;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.season.Nights;
import dev.hangout.santa.season.Postcards;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_7923;
import standin.Launcher;

/** The Santa part loads beside Blizzard in the launcher and starts cleanly. */
class SantaStartTest {

	@Test
	void registersItsContentCommandsAndPayloads() throws Exception {
		// Only public fields are returned, and instance fields are skipped because f.get(null)
		// needs a static one.
		for (Field f : HangoutSanta.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Object v = f.get(null);
			// Picks the block, item or entity-type registry according to the value's kind; any
			// other value gets null and is not checked.
			class_2378<?> registry = v instanceof class_2248 ? class_7923.field_41175
					: v instanceof class_1792 ? class_7923.field_41178
					: v instanceof class_1299 ? class_7923.field_41177 : null;
			if (registry != null) {
				// The id's namespace, such as "hangoutsanta" in "hangoutsanta:portal_frame", must
				// be the mod's own; the field name labels a failure.
				assertEquals("hangoutsanta", id(registry, v).split(":")[0], f.getName());
			}
		}
		for (String root : List.of("northpole", "season", "hangoutland", "hangoutden", "santamemory", "advent",
				"archive", "aurora", "crew", "emberbells", "finale", "helpers", "naughty", "ornaments",
				"gingerbread", "lostletters", "toyfactory", "yule")) {
			assertNotNull(GAME.server.method_3734().method_9235().getRoot().getChild(root), root);
		}
		assertTrue(ClientPlayNetworking.canReceive(Nights.FlagsPayload.TYPE));
		assertTrue(ClientPlayNetworking.canReceive(Postcards.PostcardPayload.TYPE));
	}

	@SuppressWarnings("unchecked")
	static String id(class_2378<?> registry, Object value) {
		return String.valueOf(((class_2378<Object>) registry).method_10221(value));
	}

	@Test
	void buildsTheNorthPoleAndRunsWithoutFault() {
		GAME.run("tick 400");
		GAME.run("frame 20");
		// The builder works to a time budget per tick, so a slow machine may need more ticks.
		for (int i = 0; i < 20 && !NorthPole.data(GAME.server).built; i++) {
			GAME.run("tick 100");
		}
		assertTrue(NorthPole.data(GAME.server).built, "the North Pole was built on the flat site");
		assertNotNull(GAME.server.method_3847(NorthPole.LEVEL));
		waitOutThePrologue(); // the opening film these ticks started plays out here, not in the next test
	}
}

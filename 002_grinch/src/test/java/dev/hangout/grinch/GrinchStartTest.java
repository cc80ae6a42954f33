/*
 * Checks that the Grinch part registers its content, its command and its client payloads, that the
 * game runs for a while with all the parts loaded, and that a second player only gets the parts'
 * operator commands once made operator.
 */
package dev.hangout.grinch;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import standin.Launcher;

/** The Grinch part loads beside Blizzard and Santa in the launcher and starts cleanly; the parts' operator commands are theirs alone. */
class GrinchStartTest {

	@Test
	@SuppressWarnings("unchecked")
	void registersItsContentCommandAndPayloads() throws Exception {
		// For each public field, a static value that is a class_2248, class_1792 or class_1299 is
		// looked up in the matching class_7923 registry. Its id, say "hangoutgrinch:grinch_heart",
		// is split at ':' and must start with "hangoutgrinch". Instance fields and values of other
		// types give null and are skipped.
		for (Field f : HangoutGrinch.class.getFields()) {
			Object v = Modifier.isStatic(f.getModifiers()) ? f.get(null) : null;
			class_2378<?> registry = v instanceof class_2248 ? class_7923.field_41175
					: v instanceof class_1792 ? class_7923.field_41178
					: v instanceof class_1299 ? class_7923.field_41177 : null;
			if (registry != null) {
				assertEquals("hangoutgrinch", String.valueOf(((class_2378<Object>) registry).method_10221(v)).split(":")[0], f.getName());
			}
		}
		// The command tree's root must hold a "grinch" node.
		assertNotNull(GAME.server.method_3734().method_9235().getRoot().getChild("grinch"));
		// Each of the eight GrinchNet payload types must be registered for the client to receive.
		for (var type : List.of(GrinchNet.CinematicPayload.TYPE, GrinchNet.GiftTagsPayload.TYPE, GrinchNet.DialoguePayload.TYPE,
				GrinchNet.ProgressPayload.TYPE, GrinchNet.TelescopePayload.TYPE, GrinchNet.KickPayload.TYPE,
				GrinchNet.StompPayload.TYPE, GrinchNet.ArrivalPayload.TYPE)) {
			assertTrue(ClientPlayNetworking.canReceive(type), type.toString());
		}
	}

	@Test
	void runsWithAllThreePartsWithoutFault() {
		// 400 ticks and 20 frames have to pass without an exception, and Who-Ville's level must
		// exist afterwards.
		GAME.run("tick 400");
		GAME.run("frame 20");
		assertNotNull(GAME.server.method_3847(dev.hangout.grinch.whoville.Globe.LEVEL), "Who-Ville is loaded from the part's data");
	}

	@Test
	void aPlayerWhoIsNoOperatorIsRefusedEachPartsCommandsTillMadeOne() {
		// A second player who has no operator rights.
		class_3222 bob = join("Bob");
		try {
			// Each part's commands must look unknown to Bob, not merely be refused.
			for (String line : List.of("/blizzard status", "/grinch memory status", "/northpole home", "/season status", "/hangoutden list",
					"/emberbells status", "/yule status")) {
				List<String> out = run("as Bob " + line);
				assertTrue(has(out, "[Bob] [chat] (error) Unknown or incomplete command"), line + ": " + out);
			}
			// After /op the season command answers Bob; after /deop it is unknown again, so the
			// refusal depends on operator status alone.
			List<String> out = run("/op Bob", "as Bob /season status");
			assertTrue(has(out, "[chat] Made Bob a server operator"), out::toString);
			assertTrue(has(out, "[Bob] [chat] [season] "), out::toString);
			out = run("/deop Bob", "as Bob /season status");
			assertTrue(has(out, "[chat] Made Bob no longer a server operator"), out::toString);
			assertTrue(has(out, "[Bob] [chat] (error) Unknown or incomplete command"), out::toString);
		} finally {
			// Bob leaves even if an assertion failed.
			leave(bob);
		}
	}
}

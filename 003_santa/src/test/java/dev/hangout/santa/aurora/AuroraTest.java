/*
 * Exercises the Aurora Road level through launcher commands. The tests cover entering it, its
 * flickering bridge segments and falls caught back at the last checkpoint. They also cover block
 * protection for survival players and the north gate that finishes the road and moves the player
 * to the North Pole level. setUp resets the road for the player Dev and waits for its builder.
 * tearDown releases the cinematic rig, stops the client film and returns the player to the
 * overworld with his old tags.
 */
package dev.hangout.santa.aurora;

import static dev.hangout.santa.Play.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.Prologue;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import standin.Launcher;

/** The Aurora Road, run from the launcher. */
class AuroraTest {
	/**
	 * Player tags before the test, restored in tearDown so road and postcard tags earned here are
	 * not kept.
	 */
	private Set<String> tagsBefore;

	@BeforeEach
	void setUp() {
		GAME.player.permissionLevel = 4;
		tagsBefore = Set.copyOf(GAME.player.method_5752());
		GAME.player.method_5780(Prologue.TAG);
		run("/gamemode survival", "/aurora reset Dev");
		// Waits in 5-tick steps, at most 1000 ticks, for the road builder before checking the road
		// is ready.
		for (int i = 0; i < 200 && AuroraBuilder.running(); i++) {
			run("tick 5");
		}
		assertTrue(AuroraRoad.ready(GAME.server), "the road was built at start");
	}

	@AfterEach
	void tearDown() {
		CineRig.release(GAME.player);
		dev.hangout.santa.client.cine.CineClient.stop(); // its film too, which would hold the next test's camera and keys
		GAME.player.method_5731(new class_5454(GAME.server.method_30002(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0, class_5454.field_52246));
		run("/gamemode survival", "/tp 0 64 0", "tick 1");
		tagsBack(tagsBefore);
	}

	@Test
	void theBridgeFlickersAndTheAuroraCatchesFallsAtTheLastCheckpoint() {
		List<String> out = run("/aurora go");
		assertTrue(AuroraRoad.in(GAME.player.method_37908()), out::toString);
		assertTrue(has(out, "THE AURORA ROAD"), out::toString);
		class_3218 road = GAME.server.method_3847(AuroraRoad.LEVEL);
		// The first block of the first flicker segment stands for the whole segment.
		class_2338 first = AuroraBuilder.flickerSegments().get(0).get(0);
		boolean sawLit = false, sawDark = false;
		// Sampling every tick across one full CYCLE must find the block both lit and dark. A
		// shorter window could fall wholly inside one phase.
		for (int i = 0; i < AuroraRoad.CYCLE; i++) {
			run("tick 1");
			boolean lit = road.method_8320(first).method_11654(AuroraBlocks.Flicker.LIT);
			sawLit |= lit;
			sawDark |= !lit;
		}
		assertTrue(sawLit && sawDark, "segment 0 went dark and lit again");
		// a fall from the first island comes back to it
		run("/tp 0 50 10", "tick 5");
		assertEquals(121.0, GAME.player.method_23318(), 0.01);
		// a checkpoint on island 2, then a fall, comes back to island 2
		out = run("/tp 14 123 -46", "tick 5", "/tp 14 50 -60", "tick 5");
		assertTrue(has(out, "The aurora catches you"), out::toString);
		// z -45.5 is the centre of block -46, the checkpoint's column.
		assertEquals(-45.5, GAME.player.method_23321(), 0.01);
		assertEquals(123.0, GAME.player.method_23318(), 0.01);
	}

	@Test
	void onlyACreativePlayerPlacesOrBreaksABlockOnTheRoad() {
		// Only this test touches the inventory, so it saves and restores the inventory itself.
		List<net.minecraft.class_1799> carried = inventory();
		GAME.player.method_31548().method_5448();
		run("/aurora go");
		hold(net.minecraft.class_1802.field_8246, 2);
		class_3218 road = GAME.server.method_3847(AuroraRoad.LEVEL);
		List<String> out = run("use 0 120 6");
		// The survival use left the block above 0 120 6 empty.
		assertTrue(road.method_8320(new class_2338(0, 121, 6)).method_26215(), out::toString);
		assertTrue(has(run("break 0 120 6"), "kept whole"));
		// In creative mode the same use places a snow block above.
		run("/gamemode creative", "use 0 120 6");
		assertEquals("minecraft:snow_block", String.valueOf(net.minecraft.class_7923.field_41175.method_10221(
				road.method_8320(new class_2338(0, 121, 6)).method_26204())));
		// Breaking the placed block in creative mode clears it again.
		assertTrue(has(run("break 0 121 6"), "broken"));
		assertTrue(road.method_8320(new class_2338(0, 121, 6)).method_26215());
		inventoryBack(carried);
	}

	@Test
	void theNorthGateFinishesTheRoadAndGoesOnToThePole() {
		// at a first start the North Pole builds over some ticks; the gate sends a player on once it stands
		for (int i = 0; i < 100 && !NorthPole.data(GAME.server).method_75(new net.minecraft.class_2487(), null).method_10577("Built"); i++) {
			run("tick 20");
		}
		run("/aurora go");
		assertEquals("hangoutsanta:north_gate", String.valueOf(net.minecraft.class_7923.field_41175.method_10221(
				GAME.server.method_3847(AuroraRoad.LEVEL).method_8320(new class_2338(0, 89, -334)).method_26204())));
		// Stepping onto the gate's block is enough; two ticks let it fire.
		run("/tp 0 89 -334", "tick 2");
		assertTrue(GAME.player.method_5752().contains(AuroraRoad.TAG));
		assertTrue(GAME.player.method_5752().contains("postcard_aurora"));
		assertEquals(NorthPole.LEVEL, GAME.player.method_37908().method_27983());
		// The reset takes the road's completion tag away again.
		run("/aurora reset Dev");
		assertFalse(GAME.player.method_5752().contains(AuroraRoad.TAG));
	}
}

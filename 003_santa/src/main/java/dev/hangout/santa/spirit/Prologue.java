package dev.hangout.santa.spirit;

import dev.hangout.santa.helpers.HelperBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

// Plays the opening cinematic once per player, shortly after joining, for
// players who have not started the story yet.
public final class Prologue {
	/**
	 * Set once the scene has played or been skipped; this is checked first on every join.
	 */
	public static final String TAG = "story_prologue";
	public static final int LENGTH = 590;

	/**
	 * Maps a player UUID to the game time of the next try. It is held in memory only, but each
	 * join adds the player again until the tag is set.
	 */
	private static final Map<UUID, Long> PENDING = new HashMap<>();

	private Prologue() {
	}

	public static void register() {
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
			consider(handler.method_32311()));
		ServerTickEvents.END_SERVER_TICK.register(Prologue::tick);
	}

	private static void consider(class_3222 player) {
		if (player.method_5752().contains(TAG)) {
			return;
		}
		// Only players who have not started the story get the scene; everyone
		// else is marked as done.
		if (HelperBook.stage(player) != 0 || player.method_5752().contains("grinch_reformed")) {
			player.method_5780(TAG);
			return;
		}
		// Give the joiner a moment to actually stand in the world.
		PENDING.put(player.method_5667(), player.method_51469().method_8510() + 100L);
	}

	private static void tick(MinecraftServer server) {
		if (PENDING.isEmpty()) {
			return;
		}
		// Loops over a copy so that entries can be removed during the loop.
		for (var entry : new ArrayList<>(PENDING.entrySet())) {
			class_3222 player = server.method_3760().method_14602(entry.getKey());
			// Players who went offline or got the tag in the meantime are dropped.
			if (player == null || player.method_5752().contains(TAG)) {
				PENDING.remove(entry.getKey());
				continue;
			}
			if (player.method_51469().method_8510() < entry.getValue()) {
				continue;
			}
			// In the overworld, alive, not already in a cinematic and able to receive one.
			if (player.method_37908().method_27983() == class_1937.field_25179 && player.method_5805()
				&& !CineRig.active(player) && SpiritNet.canSend(player, SpiritNet.CinePayload.TYPE)) {
				PENDING.remove(entry.getKey());
				start(player);
				continue;
			}
			// Not ready yet: check again shortly.
			entry.setValue(player.method_51469().method_8510() + 40L);
		}
	}

	public static void start(class_3222 player) {
		if (CineRig.active(player)) {
			return;
		}
		// The tag marks the scene as played, so leaving mid-scene does not replay it.
		player.method_5780(TAG);
		// The same start time, two ticks ahead, goes to both the rig and the client payload.
		long start = player.method_51469().method_8510() + 2;
		class_243 home = player.method_19538();
		CineRig.begin(player, start, 594, home, List.of());
		SpiritNet.send(player, new SpiritNet.CinePayload(4, start, -1, home,
			player.method_33571(), player.method_36454(), true));
	}
}

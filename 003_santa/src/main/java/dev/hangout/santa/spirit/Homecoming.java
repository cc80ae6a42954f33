package dev.hangout.santa.spirit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Plays the homecoming cinematic once for a player at spirit stage 2 who joins or arrives in the overworld.
 */
public final class Homecoming {

	/**
	 * Set on a player once the homecoming has started, so it never plays twice.
	 */
	public static final String TAG = "np_home_xmas";
	public static final int LENGTH = 440;
	private static final Map<UUID, Long> PENDING = new HashMap<>(); // UUID -> game tick when the beat may start

	private Homecoming() {}

	public static void register() {
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((p, from, to) -> consider(p));
		ServerPlayConnectionEvents.JOIN.register((h, sender, server) -> consider(h.method_32311()));
		ServerTickEvents.END_SERVER_TICK.register(Homecoming::tick);
	}

	private static void consider(class_3222 p) {
		// Only overworld players at spirit stage 2 without TAG qualify. Considering a player again
		// restarts the 60-tick delay.
		if (p.method_37908().method_27983() != class_1937.field_25179 || Spirit.stage(p) != 2 || p.method_5752().contains(TAG)) return;
		// give the client time before the curtain opens
		PENDING.put(p.method_5667(), p.method_51469().method_8510() + 60);
	}

	private static void tick(MinecraftServer server) {
		if (PENDING.isEmpty()) return;
		// The copy holds the map's own entries, so removing during the loop is allowed and
		// setValue still updates PENDING.
		for (var entry : new ArrayList<>(PENDING.entrySet())) {
			class_3222 p = server.method_3760().method_14602(entry.getKey());
			// Players who went offline, left the overworld or already have TAG are dropped.
			if (p == null || p.method_37908().method_27983() != class_1937.field_25179 || p.method_5752().contains(TAG)) {
				PENDING.remove(entry.getKey());
				continue;
			}
			if (p.method_51469().method_8510() < entry.getValue()) continue;
			if (!p.method_5805() || CineRig.active(p) || !SpiritNet.canSend(p, SpiritNet.CinePayload.TYPE)) {
				// Retry in 40 ticks if the player is dead, already in a cinematic, or the client
				// cannot receive the payload.
				entry.setValue(p.method_51469().method_8510() + 40); // not now (or not ready) - poll again later
				continue;
			}
			PENDING.remove(entry.getKey());
			start(p);
		}
	}

	public static void start(class_3222 p) {
		// If a rig is already running, TAG is not set, so a later join or world change can try
		// again.
		if (CineRig.active(p)) return;
		// The tag is set before sending, so a repeated call cannot replay it.
		p.method_5780(TAG);
		long start = p.method_51469().method_8510() + 2; // a beat so the client stages the rig before the clock ticks
		class_243 home = p.method_19538();
		// A 444-tick rig with no camera moves, held at the player's own position.
		CineRig.begin(p, start, 444, home, List.of());
		SpiritNet.send(p, new SpiritNet.CinePayload(3, start, -1, home, p.method_33571(), p.method_36454(), true));
	}
}

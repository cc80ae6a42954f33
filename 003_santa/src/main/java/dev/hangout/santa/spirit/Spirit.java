package dev.hangout.santa.spirit;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * A player's Christmas spirit stage [0..2], derived from their story tags and
 * pushed to their client.
 */
public final class Spirit {
	/** Stage 0: neither Santa nor Mrs. Claus restored. */
	public static final int GLOOM = 0;
	/** Stage 1: Santa restored. */
	public static final int HALF = 1;
	/** Stage 2: Mrs. Claus restored. */
	public static final int FULL = 2;

	/** Player tag marking that Santa has been restored. */
	public static final String SANTA_DONE = "np_santa_done";

	private Spirit() {}

	/** The spirit stage of {@code p}, read from their tags. */
	public static int stage(class_1657 p) {
		// Checked first, so FULL wins even when the Santa tag is missing.
		if (p.method_5752().contains("np_mrsclaus_done")) return FULL;
		if (p.method_5752().contains(SANTA_DONE)) return HALF;
		return GLOOM;
	}

	/** Push the spirit stage and flags (1 = wave, 2 = homecoming tag) to one player's client. */
	public static void sync(class_3222 p, boolean waveUnlocked) {
		// Flags combine as bits: wave unlocked plus the homecoming tag gives 1 | 2 = 3.
		SpiritNet.send(p, new SpiritNet.SpiritPayload(stage(p),
			(waveUnlocked ? 1 : 0) | (p.method_5752().contains("np_home_xmas") ? 2 : 0)));
	}

	/**
	 * Sync the stage on join (also restoring a player stranded in a cutscene),
	 * on respawn and on dimension change.
	 */
	public static void register() {
		ServerPlayConnectionEvents.JOIN.register((h, s, server) -> {
			// Runs before the sync, so a stranded player is restored before their stage is sent.
			CineRig.restoreIfStranded(h.method_32311());
			sync(h.method_32311(), false);
		});
		// Syncs the new player object. These event syncs never set the wave bit.
		ServerPlayerEvents.AFTER_RESPAWN.register((o, n, a) -> sync(n, false));
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD
			.register((p, from, to) -> sync(p, false));
	}
}

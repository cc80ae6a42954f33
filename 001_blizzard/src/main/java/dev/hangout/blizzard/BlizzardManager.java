package dev.hangout.blizzard;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5268;
import net.minecraft.server.MinecraftServer;

/**
 * Server side of the blizzard: follows the overworld's rain and thunder, adds a mountain factor
 * for players up high, and pushes each player's local intensity to them once a second.
 * /blizzard starts and stops it by hand.
 */
public final class BlizzardManager {
	public static final float BLIZZARD = 0.65F;

	/** Mountain factor: 0 below {@link #MOUNTAIN_FROM}, 0.3 there, rising to 0.8 at
	 *  {@link #MOUNTAIN_FULL} and above. */
	public static final int MOUNTAIN_FROM = 200;
	public static final int MOUNTAIN_FULL = 275;
	public static final float MOUNTAIN_MIN = 0.3F;
	public static final float MOUNTAIN_MAX = 0.8F;

	private static float intensity;
	private static final Map<UUID, Float> LOCAL = new HashMap<>();
	/**
	 * Starts at -1 so the first tick only records the stage, with no message.
	 */
	private static int stage = -1; // 0 clear, 1 blizzard, 2 heavy: drives the one-shot chat line

	private BlizzardManager() {
	}

	public static float intensity() {
		return intensity;
	}

	public static void tick(class_3218 level) {
		if (level.method_27983() != class_1937.field_25179) {
			return;
		}

		// rain and thunder levels fade in and out, so the intensity builds up and dies down with them
		intensity = 0.65F * level.method_8430(1.0F) + (1.0F - 0.65F) * level.method_8478(1.0F);
		// Thunder is checked first, so thunder means stage 2.
		int now = level.method_8546() ? 2 : level.method_8419() ? 1 : 0;
		if (now != stage) {
			if (stage >= 0) {
				if (now == 2) {
					broadcast(level.method_8503(), "❄ A heavy blizzard is hitting... get inside!", class_124.field_1075);
				} else if (now == 1 && stage == 0) {
					broadcast(level.method_8503(), "❄ A blizzard is rolling in... find shelter!", class_124.field_1075);
				} else if (now == 1) {
					broadcast(level.method_8503(), "❄ The worst of the blizzard has passed.", class_124.field_1080);
				} else {
					broadcast(level.method_8503(), "❄ The blizzard is passing.", class_124.field_1080);
				}
			}
			stage = now;
		}

		// Once a second at 20 ticks per second.
		if (level.method_8510() % 20 != 0) {
			return;
		}
		for (class_3222 player : level.method_8503().method_3760().method_14571()) {
			// This runs for the overworld only, so players in other dimensions are sent 0.
			boolean here = player.method_37908() == level;
			float local = here ? Math.max(intensity, mountain(level, player)) : 0.0F;
			LOCAL.put(player.method_5667(), local);
			ServerPlayNetworking.send(player, new BlizzardPayload(local));
		}
	}

	/** Blizzard strength from altitude alone: 0 below {@link #MOUNTAIN_FROM} or more than 3 blocks
	 *  under the surface, otherwise ramping from 0.3 up to 0.8 at {@link #MOUNTAIN_FULL}. */
	public static float mountain(class_3218 level, class_3222 p) {
		if (p.method_23318() < MOUNTAIN_FROM) {
			return 0.0F;
		}
		int surface = level.method_8624(class_2902.class_2903.field_13203,
				p.method_31477(), p.method_31479());
		if (p.method_23318() < surface - 3) {
			return 0.0F; // a cave under the peak is not the peak
		}
		// Example: y = 237.5 gives k = 0.5, so 0.3 + 0.5 * 0.5 = 0.55.
		float k = class_3532.method_15363((float) (p.method_23318() - MOUNTAIN_FROM) / (MOUNTAIN_FULL - MOUNTAIN_FROM), 0.0F, 1.0F);
		return MOUNTAIN_MIN + (MOUNTAIN_MAX - MOUNTAIN_MIN) * k;
	}

	/** Last blizzard factor sent to this player, or the overall intensity if none was sent yet. */
	public static float localIntensity(class_3222 p) {
		// Before the first send, it falls back to the overall intensity.
		return LOCAL.getOrDefault(p.method_5667(), intensity);
	}

	public static void start(class_3218 level, int lengthTicks, boolean heavy) {
		// no clear time; rain (and thunder if heavy) for the given length
		level.method_27910(0, lengthTicks, true, heavy);
	}

	public static void stop(class_3218 level) {
		// 24000 ticks of clear weather, with rain and thunder off.
		level.method_27910(24000, 0, false, false);
	}

	public static String status(class_3218 level) {
		if (!(level.method_8401() instanceof class_5268 data) || !data.method_156()) {
			return "No blizzard right now";
		}
		// Rain time in ticks, at 1200 ticks per minute, never under 1. 300 ticks rounds to 0 and
		// shows as 1.
		int minutes = Math.max(1, Math.round(Math.max(data.method_190(), 0) / 1200.0F));
		return (data.method_203() ? "Heavy blizzard" : "Blizzard") + " for about " + minutes + " min more";
	}

	private static void broadcast(MinecraftServer server, String message,
			class_124 colour) {
		var c = class_2561.method_43470(message).method_27692(colour);
		for (class_3222 player : server.method_3760().method_14571()) {
			if (player.method_37908().method_27983() == class_1937.field_25179) {
				player.method_7353(c, true); // action bar
			}
		}
	}
}

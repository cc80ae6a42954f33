package dev.hangout.blizzard.client;

import dev.hangout.blizzard.BlizzardPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ObjectShare;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Client side of the Hangout blizzard.
 *
 * <p>The server broadcasts an intensity. This class smooths that intensity into
 * {@link BlizzardClient#current}, spawns snow particles and keeps the wind
 * sound running while the blizzard lasts.
 */
@Environment(EnvType.CLIENT)
public class HangoutBlizzardClient implements ClientModInitializer {

	private static final class_5819 RANDOM = class_5819.method_43047();

	private static WindSound wind;

	@Override
	public void onInitializeClient() {
		// Only the target changes here. The tick eases current toward it, so a jump in the
		// received value fades in over time.
		ClientPlayNetworking.registerGlobalReceiver(BlizzardPayload.TYPE, (payload, context) -> {
			BlizzardClient.target = payload.intensity();
		});

		// Both values reset so the next session starts calm instead of easing down from the old
		// blizzard.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			BlizzardClient.target = 0f;
			BlizzardClient.current = 0f;
		});

		ClientTickEvents.END_CLIENT_TICK.register(HangoutBlizzardClient::tick);
	}

	/** Object-share keys that suppress the blizzard while set to {@code true}. */
	private static final String[] CLEAR_SKY = {"hangoutsanta:clear_sky", "hangoutgrinch:clear_sky"};

	/**
	 * True while any of the {@link #CLEAR_SKY} keys is set to {@code true}
	 * in Fabric's object share.
	 */
	static boolean clearSky() {
		ObjectShare share = FabricLoader.getInstance().getObjectShare();
		for (String k : CLEAR_SKY) {
			if (java.lang.Boolean.TRUE.equals(share.get(k))) return true;
		}
		return false;
	}

	private static void tick(class_310 mc) {
		class_746 player = mc.field_1724;
		class_638 level = mc.field_1687;

		float goal = BlizzardClient.target;
		// Below y=200 the blizzard only reaches biomes that have precipitation.
		if (player != null && level != null && player.method_23318() < 200
				&& !level.method_23753(player.method_24515()).comp_349().method_48163()) {
			goal = 0f;
		}

		// Clear sky overrides everything: current snaps to zero.
		if (clearSky()) {
			// Returning here skips particles and the wind restart. The running wind sound stops
			// itself on its own tick, since current is now below 0.02.
			BlizzardClient.current = 0f;
			return;
		}

		// Move toward the goal by a fixed step per tick.
		float rate = 0.01f;
		// At 0.01 per tick, going from 0 to 1 takes 100 ticks, which is five seconds at 20 ticks
		// per second.
		if (BlizzardClient.current < goal) {
			BlizzardClient.current = Math.min(goal, BlizzardClient.current + rate);
		} else {
			BlizzardClient.current = Math.max(goal, BlizzardClient.current - rate);
		}

		float intensity = BlizzardClient.current;
		// This uses the same 0.02 cutoff as WindSound, so the sound is only started while it would
		// keep playing.
		if (player == null || level == null || intensity < 0.02f
				|| level.method_27983() != class_1937.field_25179 || mc.method_1493()) {
			return;
		}

		// Wind drift and particle count scale with the smoothed intensity.
		double dx = 0.70D * intensity;
		double dz = 0.18D * intensity;
		// Quadratic in intensity and rounded. 1.0 gives 28 particles, 0.5 gives 7, and 0.2 gives 1
		// (28*0.04+0.5 = 1.62, truncated).
		int particles = (int) (28f * intensity * intensity + 0.5f);

		class_2338.class_2339 cursor = new class_2338.class_2339();
		for (int i = 0; i < particles; i++) {
			// The box is 28 blocks wide around the player and shifted against the x drift by ten
			// ticks' worth, so flakes blow into view. y spans from 2 below the player to 10 above.
			double x = player.method_23317() + (RANDOM.method_43058() - 0.5D) * 28.0D - dx * 10.0D;
			double y = player.method_23318() + RANDOM.method_43058() * 12.0D - 2.0D;
			double z = player.method_23321() + (RANDOM.method_43058() - 0.5D) * 28.0D;
			cursor.method_10102(x, y, z);
			if (level.method_8311(cursor)) {
				level.method_8406(
						class_2398.field_28013,
						x, y, z,
						dx + RANDOM.method_43059() * 0.05D,
						-0.12D - RANDOM.method_43058() * 0.10D,
						dz + RANDOM.method_43059() * 0.05D
				);
			}
		}

		// Start the looping wind sound if it isn't playing.
		if (wind == null || wind.method_4793()) {
			// A new instance is queued whenever there is none yet or method_4793 reports true for
			// the old one.
			wind = new WindSound();
			mc.method_1483().method_4873(wind);
		}
	}
}

/*
 * Hooks the blizzard into a Fabric server: it registers the payload for server-to-client play,
 * adds two end-of-world-tick handlers, sends each joining player the global intensity, and
 * registers the /blizzard command. The command starts a normal or heavy blizzard for a number of
 * minutes, stops it, starts an avalanche above the calling player, or reports status. Every
 * subcommand acts on the level the server returns from method_30002.
 */
package dev.hangout.blizzard;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

public class HangoutBlizzard implements ModInitializer {
	public static final String MOD_ID = "hangoutblizzard";

	@Override
	public void onInitialize() {
		// The type is registered before any handler below can send a BlizzardPayload.
		PayloadTypeRegistry.playS2C().register(BlizzardPayload.TYPE, BlizzardPayload.CODEC);

		// Registered in this order, so each tick the manager updates local intensity before
		// Avalanches reads it. Outside the overworld the manager returns early and Avalanches only
		// runs the slides started there.
		ServerTickEvents.END_WORLD_TICK.register(BlizzardManager::tick);
		ServerTickEvents.END_WORLD_TICK.register(Avalanches::tick);

		// Send a joining player the current intensity right away.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// Only clients that accept this payload type get it. It carries the global intensity,
			// not the mountain-adjusted local value, which first arrives on the next tick that is
			// a multiple of 20.
			if (ServerPlayNetworking.canSend(handler.method_32311(), BlizzardPayload.TYPE)) {
				ServerPlayNetworking.send(handler.method_32311(),
						new BlizzardPayload(BlizzardManager.intensity()));
			}
		});

		// Every subcommand needs permission level 2. Minutes are limited to 1-120, and leaving
		// them out gives 10.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(class_2170.method_9247("blizzard")
						.requires(src -> src.method_9259(2))
						.then(class_2170.method_9247("start")
								.executes(ctx -> start(ctx.getSource().method_9211().method_30002(), 10, false))
								.then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 120))
										.executes(ctx -> start(ctx.getSource().method_9211().method_30002(),
												IntegerArgumentType.getInteger(ctx, "minutes"), false))))
						.then(class_2170.method_9247("heavy")
								.executes(ctx -> start(ctx.getSource().method_9211().method_30002(), 10, true))
								.then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 120))
										.executes(ctx -> start(ctx.getSource().method_9211().method_30002(),
												IntegerArgumentType.getInteger(ctx, "minutes"), true))))
						.then(class_2170.method_9247("stop")
								.executes(ctx -> {
									BlizzardManager.stop(ctx.getSource().method_9211().method_30002());
									return 1;
								}))
						.then(class_2170.method_9247("avalanche")
								.executes(ctx -> {
									// trigger returns false when no slope passes its checks; that
									// result picks both the feedback text and the command's return
									// of 1 or 0.
									boolean ok = Avalanches.trigger(ctx.getSource().method_9207());
									ctx.getSource().method_9226(() -> class_2561.method_43470(ok
											? "An avalanche, on the slope above you." : "No steep natural snow slope above you here."), false);
									return ok ? 1 : 0;
								}))
						.then(class_2170.method_9247("status")
								.executes(ctx -> {
									ctx.getSource().method_9226(() -> class_2561.method_43470(
											BlizzardManager.status(ctx.getSource().method_9211().method_30002())), false);
									return 1;
								}))));
	}

	private static int start(class_3218 overworld, int minutes, boolean heavy) {
		// Converts minutes to ticks at 20 per second: 10 minutes gives 10*60*20 = 12000 ticks, and
		// the cap of 120 gives 144000.
		BlizzardManager.start(overworld, minutes * 60 * 20, heavy);
		return 1;
	}
}

package dev.hangout.santa.client.finale;

import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.finale.Reach;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * The Reach's client side: its sky, cloud and weather renderers, the drain
 * overlay, and the nice list received from the server.
 */
@Environment(EnvType.CLIENT)
public final class FinaleClient {
	/** The nice list, as last sent by the server. */
	private static List<String> niceList = List.of();

	public static List<String> niceList() {
		return niceList;
	}

	private FinaleClient() {
	}

	/** The drain level, as last sent by the server. */
	private static float drain;

	public static void register() {
		FinaleRenderers.register();

		DimensionRenderingRegistry.registerSkyRenderer(Reach.LEVEL, ReachSky::render);
		// Empty renderers mean no clouds or weather are drawn in the Reach.
		DimensionRenderingRegistry.registerCloudRenderer(Reach.LEVEL, context ->
		{
		});
		DimensionRenderingRegistry.registerWeatherRenderer(Reach.LEVEL, context ->
		{
		});

		ClientPlayNetworking.registerGlobalReceiver(
				Finale.DrainPayload.TYPE, (payload, context) ->
				{
					// A sharp drop in the drain flashes the screen.
					if (payload.drain() < drain - 0.2f) {
						flash = 1;
					}
					drain = payload.drain();
				}
		);
		ClientPlayNetworking.registerGlobalReceiver(
				Finale.NiceListPayload.TYPE,
				(payload, context) ->
						niceList = List.copyOf(payload.names())
		);
		HudRenderCallback.EVENT.register((graphics, tickDelta) -> overlay(graphics));
	}

	/** The drain as drawn, eased toward {@code drain} each frame. */
	private static float shown;
	/** Strength of the flash, fading each frame. */
	private static float flash;

	private static void overlay(class_332 graphics) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
			return;
		}
		if (!Reach.in(minecraft.field_1687)) {
			// Outside the Reach there is no drain.
			drain = 0;
		}
		// Moves 8% of the gap each frame, so the easing depends on frame rate. From 0 toward 1,
		// the first frame shows 0.08.
		shown += (drain - shown) * 0.08f;
		int w = graphics.method_51421();
		int h = graphics.method_51443();
		if (shown > 0.01f) {
			// At full drain the tint's alpha reaches 110 of 255.
			int vignette = (int) (110 * class_3532.method_15363(shown, 0, 1));
			graphics.method_25294(0, 0, w, h, vignette << 24 | 0x808088);
			int band = (int) (200 * class_3532.method_15363(shown, 0, 1));
			int third = h / 3;
			// The dark bands fade from the top and bottom edges inward across a third of the
			// height each, with alpha up to 200.
			graphics.method_25296(0, 0, w, third, band << 24 | 0x0006040A, 0);
			graphics.method_25296(0, h - third, w, h, 0, band << 24 | 0x0006040A);
		}
		if (flash > 0.01f) {
			int edges = (int) (flash * 120);
			graphics.method_25294(0, 0, w, h, edges << 24 | 0xFFD878);
			// Starting from 1, the flash alpha begins at 120 and drops below 0.01 after about 44
			// frames.
			flash *= 0.9f;
		}
	}
}

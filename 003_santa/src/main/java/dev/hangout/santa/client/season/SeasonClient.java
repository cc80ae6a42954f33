/*
 * Keeps client copies of server-sent season state and wires up seasonal rendering. Two network
 * receivers overwrite a flags word and a found-postcards mask; the getters read bits from them, so
 * their answers change only when a payload arrives. On solstice nights in the overworld, a
 * world-render hook draws aurora curtains with additive blending. The register method also starts
 * the carol and spirit-star hooks, registers the singer entity renderer and assigns render layers
 * to the new blocks. It should run once during client setup.
 */
package dev.hangout.santa.client.season;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.aurora.AuroraSky;
import dev.hangout.santa.season.JackFrost;
import dev.hangout.santa.season.LuciaSinger;
import dev.hangout.santa.season.Nights;
import dev.hangout.santa.season.Postcards;
import dev.hangout.santa.season.SeasonContent;
import dev.hangout.santa.season.ServerTree;
import dev.hangout.santa.season.TrophyGlobes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_909;

/**
 * Client-side glue for the seasonal content: mirrors of the night flags and the found postcards, the solstice
 * aurora, and the renderers and render layers.
 */
@Environment(EnvType.CLIENT)
public final class SeasonClient {

	/**
	 * Bit field from the night flags payload; only bit 0 is read here.
	 */
	private static int flags;
	/**
	 * Bit i set means postcard i was found, so at most 64 postcards fit.
	 */
	private static long postcards;

	private SeasonClient() {}

	/** Whether postcard {@code i} has been found, as last sent by the server. */
	public static boolean postcard(int i) {
		// i must be 0 to 63: a long shift uses only its low six bits, so 65 would read the same
		// bit as 1.
		return (postcards & (1L << i)) != 0;
	}

	public static int postcardCount() {
		// Counts set bits, e.g. a mask of 0b1011 gives 3.
		return Long.bitCount(postcards);
	}

	public static boolean solstice() {
		return (flags & 1) != 0; // bit 0: solstice
	}

	public static void register() {
		// Each payload replaces the whole value; nothing is merged with what was held before.
		ClientPlayNetworking.registerGlobalReceiver(Nights.FlagsPayload.TYPE, (payload, context) -> flags = payload.flags());
		ClientPlayNetworking.registerGlobalReceiver(Postcards.PostcardPayload.TYPE,
			(payload, context) -> postcards = payload.found());

		// On a solstice night the overworld sky gets aurora curtains.
		WorldRenderEvents.AFTER_TRANSLUCENT.register(ctx -> {
			class_310 mc = class_310.method_1551();
			if (!solstice() || mc.field_1687 == null || mc.field_1687.method_27983() != class_1937.field_25179) return;
			float partial = ctx.tickCounter().method_60637(false);
			// Brightness is stretched and clamped to 0..1.6; e.g. 0.25 gives 0.7, and any value
			// from about 0.53 upward saturates at 1.6.
			float night = class_3532.method_15363(mc.field_1687.method_23787(partial) * 3.2f - 0.1f, 0f, 1.6f);
			if (night <= 0.01f) return; // nothing to show yet
			class_4587 ps = new class_4587();
			// Starts from the render context's position matrix, so the curtains follow the camera
			// transform.
			ps.method_34425(ctx.positionMatrix());
			// Depth writes are turned off so the translucent curtains do not hide what is drawn
			// after them.
			RenderSystem.depthMask(false);
			RenderSystem.enableBlend();
			// Additive blending; the curtains are drawn 25 blocks up.
			RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE,
				GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
			ps.method_46416(0.0f, 25.0f, 0.0f);
			AuroraSky.curtains(ps.method_23760().method_23761(),
				mc.field_1687.method_8510() + partial, night);
			// Blend function, depth mask and blending are global render state and must be put back
			// for later rendering.
			RenderSystem.defaultBlendFunc();
			RenderSystem.depthMask(true);
			RenderSystem.disableBlend();
		});

		EntityRendererRegistry.register(SeasonContent.LUCIA_SINGER, Singer::new);
		CarolMusic.register();
		SpiritStar.register();

		// Renderer layers for the new block kinds.
		BlockRenderLayerMap.INSTANCE.putBlock(SeasonContent.MUSIC_BOX, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(SeasonContent.SANTA_MAILBOX, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(ServerTree.BAUBLE, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(JackFrost.RUNE_BLOCK, class_1921.method_23581());
		// Trophy globes get a different render layer from the other season blocks.
		TrophyGlobes.BLOCKS.forEach(b -> BlockRenderLayerMap.INSTANCE.putBlock(b, class_1921.method_23583()));
		BlockRenderLayerMap.INSTANCE.putBlock(SeasonContent.NICHOLAS_BOOT, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(SeasonContent.LUCIA_LANTERN, class_1921.method_23581());
	}

	@Environment(EnvType.CLIENT)
	static final class Singer extends class_909<LuciaSinger, class_591<LuciaSinger>> {

		Singer(class_5617.class_5618 ctx) {
			super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), false), 0.45f);
		}

		@Override
		public class_2960 method_3931(LuciaSinger e) {
			// floorMod keeps the index in 0..6 even for negative variants: -1 gives 6, and 9 gives
			// 2.
			return HangoutSanta.id("textures/entity/lucia/singer_" + Math.floorMod(e.variant(), 7) + ".png");
		}

		@Override
		public void method_4054(LuciaSinger e, float yaw, float partial, class_4587 pose,
			class_4597 consumers, int light) {
			// One arm's pose depends on whether the held stack is empty; the other arm always
			// takes the empty-hand pose.
			field_4737.field_3395 = e.method_6047().method_7960() ? class_572.class_573.field_3409
				: class_572.class_573.field_3410;
			field_4737.field_3399 = class_572.class_573.field_3409;
			super.method_4054(e, yaw, partial, pose, consumers, light);
		}

		@Override
		protected void method_4042(LuciaSinger e, class_4587 pose, float partial) {
			// Variant 0 is the largest; the others vary slightly by variant.
			float s = e.variant() == 0 ? 0.95f : 0.82f + 0.03f * (e.variant() % 3);
			// Variant 4 gives 0.82 + 0.03 = 0.85 and variant 2 gives 0.88; a negative variant such
			// as -1 gives 0.79, because Java's % keeps the sign.
			pose.method_22905(s, s, s);
		}

		@Override
		protected int method_24087(LuciaSinger e, class_2338 pos) {
			// Never rendered darker than block light 11.
			return Math.max(11, super.method_24087(e, pos));
		}
	}
}

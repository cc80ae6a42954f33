package dev.hangout.blizzard.client.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.blizzard.client.BlizzardClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_6854;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blizzard atmosphere: after vanilla has set up fog and fog colour, both are
 * blended toward a whiteout by the blizzard intensity. Only applies in the
 * overworld and when the camera isn't inside a fluid.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class FogRendererMixin {
	@Shadow private static float field_4034;
	@Shadow private static float field_4033;
	@Shadow private static float field_4032;

	@Inject(method = "method_3211", at = @At("TAIL"))
	private static void hangout$blizzardFog(class_4184 camera, class_758.class_4596 mode, float renderDistance, boolean darkenWorld, float tickDelta, CallbackInfo ci) {
		float g = BlizzardClient.current;
		// Below 0.01, vanilla fog is left untouched, so the effect ends once current has eased
		// out.
		if (g <= 0.01f || camera.method_19334() != class_5636.field_27888) return;
		if (camera.method_19331().method_37908().method_27983() != class_1937.field_25179) return;
		float start = RenderSystem.getShaderFogStart();
		float end = RenderSystem.getShaderFogEnd();
		// Pull the fog in toward a short view; sky fog stays farther out.
		// The end is never pushed past what vanilla already set.
		float targetEnd = mode == class_758.class_4596.field_20945 ? 90.0f : 44.0f;
		// Lerp by intensity. For example, g=0.5 with a vanilla start of 100 gives 52.
		RenderSystem.setShaderFogStart(class_3532.method_16439(g, start, 4.0f));
		// Math.min keeps the target at or below vanilla's end, so the lerp can only shorten it.
		// End 192 with target 44 at g=1 gives 44.
		RenderSystem.setShaderFogEnd(class_3532.method_16439(g, end, Math.min(end, targetEnd)));
		RenderSystem.setShaderFogShape(class_6854.field_36350);
	}

	/** Blends the fog colour toward a bright, slightly bluish white. */
	@Inject(method = "method_3210", at = @At("TAIL"))
	private static void hangout$blizzardColor(class_4184 camera, float tickDelta, class_638 level, int renderDistanceChunks, float darkenWorld, CallbackInfo ci) {
		float g = BlizzardClient.current;
		if (g <= 0.01f || camera.method_19334() != class_5636.field_27888) return;
		if (level.method_27983() != class_1937.field_25179) return;
		// Brighten the average of the current colour before blending toward it.
		float lift = Math.min(1f, (field_4034 + field_4033 + field_4032) / 3f * 1.15f + 0.05f);
		// The weight is g*0.6, so even at full intensity 40% of vanilla's colour remains. Red and
		// green aim slightly below lift and blue slightly above.
		field_4034 = class_3532.method_16439(g * 0.6f, field_4034, lift * 0.94f);
		field_4033 = class_3532.method_16439(g * 0.6f, field_4033, lift * 0.97f);
		// Only blue can exceed lift, so only its target needs the cap.
		field_4032 = class_3532.method_16439(g * 0.6f, field_4032, Math.min(1f, lift * 1.04f));
		// Reapply the clear colour with the blended tint.
		RenderSystem.clearColor(field_4034, field_4033, field_4032, 0f);
	}
}

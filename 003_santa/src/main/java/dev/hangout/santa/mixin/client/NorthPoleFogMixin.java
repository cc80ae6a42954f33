package dev.hangout.santa.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.spirit.SpiritClient;
import dev.hangout.santa.finale.Reach;
import dev.hangout.santa.northpole.NorthPole;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fog distances and fog colour for the Reach and the North Pole.
 *
 * <ul>
 *   <li><b>Reach</b> — fixed fog distances and a fixed dark violet colour.</li>
 *   <li><b>North Pole</b> — terrain fog and tint follow the Spirit level, and
 *       open up while a cutscene camera is active.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class NorthPoleFogMixin {

    /**
     * Written at TAIL, after the target method has filled them. clearColor takes them as red,
     * green and blue.
     */
    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    /** In the Reach the fog distances are fixed, tighter for the sky. */
    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void hangoutsanta$northPoleHaze(class_4184 camera, class_758.class_4596 mode, float renderDistance, boolean thick,
                                                   float partialTick, CallbackInfo ci) {
        var mc = class_310.method_1551();
        if (mc.field_1687 != null && mc.field_1687.method_27983() == Reach.LEVEL
                && camera.method_19334() == class_5636.field_27888) {
            // Injected at TAIL, so these values replace whatever the method set. Mode field_20945
            // gets start 0 and end at most 120; every other mode gets 36 and at most 190.
            RenderSystem.setShaderFogStart(mode == class_758.class_4596.field_20945 ? 0.0F : 36.0F);
            RenderSystem.setShaderFogEnd(Math.min(renderDistance, mode == class_758.class_4596.field_20945 ? 120.0F : 190.0F));
            return;
        }

        // Only on the North Pole, with the camera not inside a fluid.
        if (mc.field_1687 == null || mc.field_1687.method_27983() != NorthPole.LEVEL
                || camera.method_19334() != class_5636.field_27888) {
            return;
        }
        // Only terrain fog is adjusted here.
        if (mode != class_758.class_4596.field_20946) return;
        float end = SpiritClient.fogEnd(renderDistance);
        float level = SpiritClient.level();
        // Start never passes 30% of end. With end 100 it is at most 30, whatever the Spirit level.
        float start = Math.min(level < 1.0F ? class_3532.method_16439(level, 12.0F, 30.0F) : class_3532.method_16439(level - 1.0F, 30.0F, 45.0F), end * 0.3F);
        if (CineClient.cameraActive()) {
            // A cutscene camera sees further the higher it is above y = 90.
            float high = class_3532.method_15363((float) (camera.method_19326().field_1351 - 90.0) / 60.0F, 0.0F, 1.0F);
            // End keeps a floor of 150 inside the blend but never exceeds renderDistance.
            end = Math.min(renderDistance, class_3532.method_16439(high, Math.max(end, 150.0F), 235.0F));
            start = class_3532.method_16439(high, start, end * 0.45F);
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
    }

    /**
     * The fog colour: fixed in the Reach, tinted by the Spirit on the North Pole.
     * The clear colour is set to match.
     */
    @Inject(method = "method_3210", at = @At("TAIL"))
    private static void hangoutsanta$spiritTint(class_4184 camera, float partialTick, class_638 level, int renderDistance,
                                                float bossColor, CallbackInfo ci) {
        if (level.method_27983() == Reach.LEVEL && camera.method_19334() == class_5636.field_27888) {
            // These are assigned, not scaled, so the colour the method computed is dropped in the
            // Reach.
            field_4034 = 0.045F;
            field_4033 = 0.030F;
            field_4032 = 0.085F;
            RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0F);
            return;
        }
        if (level.method_27983() != NorthPole.LEVEL || camera.method_19334() != class_5636.field_27888) return;
        float[] tint = SpiritClient.fogTint();
        // This scales the computed colour rather than replacing it. The tint needs at least three
        // entries, and 1.0 leaves a channel unchanged.
        field_4034 *= tint[0];
        field_4033 *= tint[1];
        field_4032 *= tint[2];
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0F);
    }
}

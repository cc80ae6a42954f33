/*
 * Two TAIL injections overwrite fog distance and fog colour after vanilla has computed them, so
 * these values win for the frame. Both apply only when the camera's method_19334 value is
 * field_27888. Both test the lair before the realm and return early, so the lair settings win if
 * both report true. Lair values are fixed, while realm values come from KrampusClient.
 */
package dev.hangout.grinch.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.grinch.client.krampus.KrampusClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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

/** Fog distance and colour for the Krampus lair and realm. */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class FogRendererMixin {

    /**
     * Three shadowed static colour components, written here and then passed to clearColor as red,
     * green and blue.
     */
    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void hangoutgrinch$blizzardFog(class_4184 camera, class_758.class_4596 mode,
                                                  float renderDistance, boolean thick, float partial,
                                                  CallbackInfo ci) {
        if (KrampusClient.inLair() && camera.method_19334() == class_5636.field_27888) {
            // The end distance never exceeds renderDistance: with a render distance of 96 it is 64
            // normally and 96 in inspection mode.
            float end = Math.min(renderDistance, KrampusClient.inspect ? 180.0f : 64.0f); // Inspection mode sees further.
            RenderSystem.setShaderFogStart(mode == class_758.class_4596.field_20945 ? 0.0f : 6.0f);
            RenderSystem.setShaderFogEnd(end);
            RenderSystem.setShaderFogShape(class_6854.field_36350);
            return;
        }
        if (KrampusClient.inRealm() && camera.method_19334() == class_5636.field_27888) {
            float end = Math.min(renderDistance, KrampusClient.fogEnd());
            // In mode field_20945 fog starts at 0 and ends at 60% of the capped end, so fogEnd 50
            // under a render distance of 128 gives 30; other modes use KrampusClient's start and
            // the full end.
            if (mode == class_758.class_4596.field_20945) {
                RenderSystem.setShaderFogStart(0.0f);
                RenderSystem.setShaderFogEnd(end * 0.6f);
            } else {
                RenderSystem.setShaderFogStart(KrampusClient.fogStart());
                RenderSystem.setShaderFogEnd(end);
            }
            RenderSystem.setShaderFogShape(class_6854.field_36350);
        }
    }

    @Inject(method = "method_3210", at = @At("TAIL"))
    private static void hangoutgrinch$blizzardColour(class_4184 camera, float partial,
                                                     class_638 level, int renderDistance,
                                                     float boss, CallbackInfo ci) {
        if (KrampusClient.inLair() && camera.method_19334() == class_5636.field_27888) {
            field_4034 = 0.06f; field_4033 = 0.042f; field_4032 = 0.034f;
            RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0f);
            return;
        }
        if (KrampusClient.inRealm() && camera.method_19334() == class_5636.field_27888) {
            // fogColour must supply at least three components, read as red, green and blue; clear
            // alpha is 0 in both branches.
            float[] c = KrampusClient.fogColour();
            field_4034 = c[0]; field_4033 = c[1]; field_4032 = c[2];
            RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0f);
        }
    }
}

package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.sky.OverworldSky;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the winter night sky on top of the vanilla sky, after it has rendered.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class SkyMixin {
    /**
     * With require = 0, a missing target does not stop loading; only the winter sky is lost. At
     * TAIL, this draws over the sky already rendered.
     */
    @Inject(method = "method_3257", at = @At("TAIL"), require = 0)
    private void hangoutsanta$winterNight(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick,
                                          class_4184 camera, boolean isFoggy, Runnable skyFogSetup, CallbackInfo ci) {
        OverworldSky.render(frustumMatrix, partialTick);
        // Set the sky fog up again after drawing.
        skyFogSetup.run();
    }
}

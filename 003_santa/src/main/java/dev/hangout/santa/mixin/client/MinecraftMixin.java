/*
 * Skips the client's method_1508 entirely while CineClient.cameraActive() is true, so keybinds do
 * nothing during a cut. With no active camera it runs as usual.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No keybind does anything mid-cut. */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftMixin {

    @Inject(method = "method_1508", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$noKeys(CallbackInfo ci) {
        if (CineClient.cameraActive()) ci.cancel();
    }
}

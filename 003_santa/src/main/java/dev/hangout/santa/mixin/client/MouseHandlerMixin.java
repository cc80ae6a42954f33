/*
 * Cancels the mouse handler's method_1606 at its head while CineClient.cameraActive() is true, so
 * mouse movement cannot turn the view during a cut. Otherwise it runs unchanged.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No mouse look during a cut either. */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {

    @Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$lookLock(double timeDelta, CallbackInfo ci) {
        if (CineClient.cameraActive()) ci.cancel();
    }
}

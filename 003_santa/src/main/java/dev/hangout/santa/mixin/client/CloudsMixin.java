/*
 * Cancels the level renderer's method_3259 at its head whenever CineClient.kind() is 4. Any other
 * kind lets it run.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No clouds during the prologue cine. */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class CloudsMixin {

    /**
     * require = 0 means a missing target method does not fail mixin loading; the hook is simply
     * not applied.
     */
    @Inject(method = "method_3259", at = @At("HEAD"), cancellable = true, require = 0)
    private void hangoutsanta$clearSky(CallbackInfo ci) {
        if (CineClient.kind() == 4) {
            ci.cancel();
        }
    }
}

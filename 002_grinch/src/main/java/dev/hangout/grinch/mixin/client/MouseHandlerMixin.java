/*
 * One HEAD injection cancels method_1606 on class_312 while any of the five cinematic cameras is
 * active. The look lock therefore lasts exactly as long as the cameras report active.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.grinch.client.Showcase;
import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {

    @Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$lookLock(double delta, CallbackInfo ci) {
        // Uses the same five-way test as the keyboard and key hooks, so look, movement and keys
        // unlock together.
        if (CinematicDirector.cameraActive() || Showcase.active()
                || TelescopeDirector.cameraActive()
                || WhoArrivalDirector.active()
                || KrampusCine.active()) ci.cancel();
    }
}

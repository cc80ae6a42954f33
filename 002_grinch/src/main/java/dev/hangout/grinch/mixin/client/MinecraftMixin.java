/*
 * One HEAD injection cancels method_1508 entirely while any of the five cinematic cameras is
 * active, so the call does nothing for that time; otherwise it runs unchanged.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.grinch.client.Showcase;
import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftMixin {

    @Inject(method = "method_1508", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$noKeys(CallbackInfo ci) {
        // Same five-way test as the keyboard, mouse and render hooks; keep the lists matching when
        // adding a camera.
        if (CinematicDirector.cameraActive() || Showcase.active()
                || TelescopeDirector.cameraActive()
                || WhoArrivalDirector.active()
                || KrampusCine.active()) ci.cancel();
    }
}

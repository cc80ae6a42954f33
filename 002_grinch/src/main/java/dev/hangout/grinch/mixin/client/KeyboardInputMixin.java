/*
 * A TAIL injection on method_3129 lets vanilla read the keys first. Then, while any of five
 * cinematic cameras is active, it overwrites the result with zero movement.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.grinch.client.Showcase;
import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clears all movement input while a cinematic camera is active. */
@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

    @Inject(method = "method_3129", at = @At("TAIL"))
    private void hangoutgrinch$freeze(boolean slow, float factor, CallbackInfo ci) {
        if (!CinematicDirector.cameraActive() && !Showcase.active()
                && !TelescopeDirector.cameraActive()
                && !WhoArrivalDirector.active()
                && !KrampusCine.active()) return;
        // The fields live on class_744, so the instance is cast to it. Both float values are
        // zeroed and all six flags cleared; this must run at TAIL or vanilla would refill them.
        class_744 in = (class_744)(Object)this;
        in.field_3907 = 0.0f; in.field_3905 = 0.0f;
        in.field_3910 = false; in.field_3909 = false; in.field_3908 = false;
        in.field_3906 = false; in.field_3904 = false; in.field_3903 = false;
    }
}

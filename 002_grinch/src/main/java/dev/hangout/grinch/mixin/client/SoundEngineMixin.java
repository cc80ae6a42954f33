/*
 * Hooks the client sound engine in two independent places: right after method_4854 calls
 * method_4783 on a sound, it hands that sound to FrameCapture, and at the return of method_4853 it
 * rescales the computed volume by CineSound's level. Neither hook keeps state of its own.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CineSound;
import dev.hangout.santa.client.cine.FrameCapture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEngineMixin {

    // Hand each sound that is about to play to the frame capture.
    @Inject(method = "method_4854",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1113;method_4783"
                            + "(Lnet/minecraft/class_1144;)Lnet/minecraft/class_1146;",
                    shift = At.Shift.AFTER))
    private void hangoutgrinch$logSound(class_1113 instance, CallbackInfo ci) {
        FrameCapture.sound(instance);
    }

    // Scale each sound's volume by the cinematic level, but only while that level is below 1.
    @Inject(method = "method_4853(Lnet/minecraft/class_1113;)F", at = @At("RETURN"), cancellable = true)
    private void hangoutgrinch$softerInCutscenes(class_1113 sound, CallbackInfoReturnable<Float> cir) {
        float k = CineSound.level();
        // The 0.999 cutoff treats a level at or near 1 as full volume and leaves the result
        // untouched. For example, level 0.5 turns a computed 0.8 into 0.4, while level 1.0 returns
        // 0.8 unchanged.
        if (k < 0.999f) cir.setReturnValue(cir.getReturnValue() * k);
    }
}

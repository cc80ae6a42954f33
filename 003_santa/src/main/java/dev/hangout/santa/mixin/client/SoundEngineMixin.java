/*
 * Hooks two points of the sound engine. Each sound is handed to FrameCapture, and the volume
 * computed by method_4853 is scaled by CineSound.level(). The two injections share no state.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineSound;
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

/**
 * Hands played sounds to {@link FrameCapture} and scales sound volume by the
 * cutscene sound level.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEngineMixin {
    /**
     * Shifted AFTER, so the sound reaches FrameCapture only once method_4783 has been called on
     * it.
     */
    @Inject(method = "method_4854", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1113;method_4783(Lnet/minecraft/class_1144;)Lnet/minecraft/class_1146;",
            shift = At.Shift.AFTER
    ))
    private void hangoutsanta$logSound(class_1113 sound, CallbackInfo ci) {
        FrameCapture.sound(sound);
    }

    @Inject(method = "method_4853(Lnet/minecraft/class_1113;)F", at = @At("RETURN"), cancellable = true)
    private void hangoutsanta$softerInCutscenes(class_1113 sound, CallbackInfoReturnable<Float> cir) {
        // Read on every volume lookup, so a change to the cutscene level applies to the next
        // lookup.
        float cine = CineSound.level();
        // A level of 0.999 or above counts as full volume and leaves the result alone. For
        // example, a level of 0.5 turns a volume of 0.8 into 0.4.
        if (cine < 0.999F) cir.setReturnValue(cir.getReturnValue() * cine);
    }
}

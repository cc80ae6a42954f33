/*
 * Four HEAD injections and one TAIL injection adjust class_757 while cinematics run. The field of
 * view comes from the first director whose fov is non-null. Bobbing, hurt bobbing and hand
 * rendering are cancelled while any of the five cameras is active. Each frame ends with a call
 * into FrameCapture.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.santa.client.cine.FrameCapture;
import dev.hangout.grinch.client.Showcase;
import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Cinematic FOV, no view bobbing or hand while a cinematic camera is active, and frame capture. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(method = "method_3196", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$fov(class_4184 camera, float partial, boolean useFovSetting,
                                   CallbackInfoReturnable<Double> cir) {
        // Precedence: telescope, arrival, Krampus, general cinematic, showcase. The first non-null
        // value is returned; if all are null, vanilla computes the FOV.
        Float f = TelescopeDirector.fov();
        if (f == null) f = WhoArrivalDirector.fov();
        if (f == null) f = KrampusCine.fov();
        if (f == null) f = CinematicDirector.fov();
        if (f == null) f = Showcase.fov();
        // The boxed Float is unboxed and widened because the target returns a Double.
        if (f != null) cir.setReturnValue((double)(float)f);
    }

    @Inject(method = "method_3186", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$noBob(class_4587 pose, float partial, CallbackInfo ci) {
        // The same five-way activity test guards the hand, bob and input hooks; a camera added to
        // one list needs adding to all of them.
        if (CinematicDirector.cameraActive() || Showcase.active()
                || TelescopeDirector.cameraActive() || WhoArrivalDirector.active()
                || KrampusCine.active()) ci.cancel();
    }

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$noHurtBob(class_4587 pose, float partial, CallbackInfo ci) {
        if (CinematicDirector.cameraActive() || Showcase.active()
                || TelescopeDirector.cameraActive() || WhoArrivalDirector.active()
                || KrampusCine.active()) ci.cancel();
    }

    @Inject(method = "method_3172", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$noHand(class_4184 camera, float partial, Matrix4f m,
                                      CallbackInfo ci) {
        if (CinematicDirector.cameraActive() || Showcase.active()
                || TelescopeDirector.cameraActive() || WhoArrivalDirector.active()
                || KrampusCine.active()) ci.cancel();
    }

    /** Runs after the whole frame, GUI included, has been rendered (see {@link FrameCapture}). */
    @Inject(method = "method_3192", at = @At("TAIL"))
    private void hangoutgrinch$capture(class_9779 delta, boolean renderLevel, CallbackInfo ci) {
        // Called unconditionally on every frame, whether or not a cinematic is active.
        FrameCapture.afterFrame();
    }
}

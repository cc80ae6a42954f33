package dev.hangout.santa.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.cine.FrameCapture;
import dev.hangout.santa.client.spirit.SpiritClient;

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

/** Cine framing takes over the view: FOV, bobbing, hand, colour grade and frame capture. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    /** Cine framing overrides the player's FOV. */
    @Inject(method = "method_3196", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$fov(class_4184 camera, float partialTick, boolean useFovSetting,
                                  CallbackInfoReturnable<Double> cir) {
        // A null fov means no cine framing, so the original computation runs. The float is widened
        // for the Double return.
        Float f = CineClient.fov();
        if (f != null) cir.setReturnValue((double) f);
    }

    /** No view bobbing during a cut. */
    @Inject(method = "method_3186", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$noBob(class_4587 poseStack, float partialTick, CallbackInfo ci) {
        // Cancelled only while the cine camera is active; otherwise the original runs.
        if (CineClient.cameraActive()) ci.cancel();
    }

    /**
     * Same rule as the bob hook: skipped only while the cine camera is active.
     */
    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$noHurtBob(class_4587 poseStack, float partialTick, CallbackInfo ci) {
        if (CineClient.cameraActive()) ci.cancel();
    }

    /** No hand over a cut. */
    @Inject(method = "method_3172", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$noHand(class_4184 camera, float partialTick, Matrix4f modelViewMatrix,
                                     CallbackInfo ci) {
        // Cancelling at the head skips the whole hand render, not parts of it.
        if (CineClient.cameraActive()) ci.cancel();
    }

    /** The spirit colour grade, applied once the level has been drawn. */
    @Inject(method = "method_3192",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_761;method_3254()V",
                    shift = At.Shift.AFTER))
    private void hangoutsanta$grade(class_9779 deltaTracker, boolean tick, CallbackInfo ci) {
        // Reset the GL state left behind by level rendering before grading.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        // This runs after every call to method_3254 here, cine or not, so the resets above apply
        // each frame.
        SpiritClient.applyGrade(deltaTracker.method_60637(false));
    }

    /** Frame capture's end-of-frame point. */
    @Inject(method = "method_3192", at = @At("TAIL"))
    private void hangoutsanta$capture(class_9779 deltaTracker, boolean tick, CallbackInfo ci) {
        // At the tail, so capture sees everything method_3192 drew for this frame.
        FrameCapture.afterFrame();
    }
}

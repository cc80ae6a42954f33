package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.xmas.GreyMobs;
import dev.hangout.santa.client.xmas.Heads;
import dev.hangout.santa.client.xmas.Merry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Grey, sad mobs: their grey level around the draw, the droop or lift of the head and the cheer's hop. */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    @Shadow
    protected class_583<?> field_4737;

    /** The mob's grey level sits on the stack for its whole draw, features included. */
    @Inject(method = "method_4054", at = @At("HEAD"))
    private void hangoutsanta$greyPush(class_1309 entity, float yaw, float partialTick, class_4587 poseStack,
                                      class_4597 buffers, int light, CallbackInfo ci) {
        GreyMobs.push(Merry.greyLevel(entity));
    }

    /** Once the model is posed: the head droops or lifts, and the body hops. */
    @Inject(method = "method_4054",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_583;method_2819(Lnet/minecraft/class_1297;FFFFF)V",
                    shift = At.Shift.AFTER))
    private void hangoutsanta$droopAndHop(class_1309 entity, float yaw, float partialTick, class_4587 poseStack,
                                         class_4597 buffers, int light, CallbackInfo ci) {
        float tilt = Merry.headTilt(entity);
        if (tilt != 0f) Heads.tilt(field_4737, tilt);
        // The stack is flipped upside down here, so up is -y.
        poseStack.method_46416(0f, -Merry.hop(entity, partialTick), 0f);
    }

    @Inject(method = "method_4054", at = @At("RETURN"))
    private void hangoutsanta$greyPop(class_1309 entity, float yaw, float partialTick, class_4587 poseStack,
                                     class_4597 buffers, int light, CallbackInfo ci) {
        GreyMobs.pop();
    }
}

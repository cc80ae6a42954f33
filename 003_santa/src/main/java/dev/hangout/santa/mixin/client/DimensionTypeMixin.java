/*
 * Overrides the dimension type's day-time-to-angle method, but only on the render thread and only
 * for the current client level's own type. During cine kind 4 it returns PrologueCine.NIGHT_TIME.
 * At NorthPole.LEVEL it recomputes the angle from SpiritClient.dayTime() instead of the level's
 * time.
 */
package dev.hangout.santa.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.cine.PrologueCine;
import dev.hangout.santa.client.spirit.SpiritClient;
import dev.hangout.santa.northpole.NorthPole;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2874;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A fixed night sky during the prologue cine, and the spirit day time driving the sky at the
 * North Pole.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_2874.class)
public abstract class DimensionTypeMixin {

    @Inject(method = "method_28528", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$spiritSky(long dayTime, CallbackInfoReturnable<Float> cir) {
        // Calls off the render thread get vanilla behaviour and never read the client instance.
        if (!RenderSystem.isOnRenderThread()) return;
        class_310 mc = class_310.method_1551();
        // The identity check on this keeps other dimension types unaffected.
        if (mc.field_1687 != null && mc.field_1687.method_8597() == (Object) this
                && CineClient.kind() == 4) {
            cir.setReturnValue(PrologueCine.NIGHT_TIME);
            return;
        }
        if (mc.field_1687 == null || mc.field_1687.method_27983() != NorthPole.LEVEL
                || mc.field_1687.method_8597() != (Object) this) return;
        // Vanilla's sun-angle curve, fed with the spirit day time instead of the level's.
        double t = class_3532.method_15385(SpiritClient.dayTime() / 24000.0 - 0.25);
        // Example: a spirit time of 18000 gives 0.75 - 0.25 = 0.5, so t = 0.5. cos(0.5π) is 0, so
        // the value is 1.0 + 0.5 = 1.5, and dividing by 3 returns 0.5. A time of 6000 gives t = 0
        // and returns 0.
        double vanilla = t * 2.0 + (0.5 - Math.cos(t * Math.PI) / 2.0);
        cir.setReturnValue((float) vanilla / 3.0F);
    }
}

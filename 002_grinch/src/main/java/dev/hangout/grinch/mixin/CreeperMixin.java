package dev.hangout.grinch.mixin;

import dev.hangout.grinch.GrinchBase;

import net.minecraft.class_1548;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side, a creeper inside the base fizzles instead of going off. Its priority puts it ahead
 * of the Santa part's festive burst at the same HEAD, which would otherwise cancel first.
 */
@Mixin(value = class_1548.class, priority = 900)
public abstract class CreeperMixin {

    /**
     * Cancelling at HEAD skips the whole vanilla body for a creeper in the base; GrinchBase.fizzle
     * stands in for it.
     */
    @Inject(method = "method_7006", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$fizzleAtTheBase(CallbackInfo ci) {
        class_1548 self = (class_1548)(Object)this;
        // The field_9236 test limits this to the server side, so the client copy always runs
        // unchanged.
        if (!self.method_37908().field_9236 && GrinchBase.in(self.method_37908(), self.method_24515())) {
            GrinchBase.fizzle(self);
            ci.cancel();
        }
    }
}

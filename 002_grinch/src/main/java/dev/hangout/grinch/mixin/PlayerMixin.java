/*
 * Two HEAD injections on the player ask KrampusRealm.in about the player's level: when it is true,
 * method_16078 is skipped entirely and method_6110 reports 0 experience, otherwise both run as
 * vanilla.
 */
package dev.hangout.grinch.mixin;

import dev.hangout.grinch.krampus.KrampusRealm;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Players keep their items inside the Krampus realm. */
@Mixin(class_1657.class)
public abstract class PlayerMixin {

    /**
     * The realm test is repeated on every call, so the effect lasts only while the player's level
     * is the realm.
     */
    @Inject(method = "method_16078", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$keepInKrampusStreet(CallbackInfo ci) {
        if (KrampusRealm.in(((class_1657)(Object)this).method_37908())) ci.cancel();
    }

    /** No experience is dropped inside the Krampus realm. */
    @Inject(method = "method_6110", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$keepXpInKrampusStreet(CallbackInfoReturnable<Integer> cir) {
        if (KrampusRealm.in(((class_1657)(Object)this).method_37908())) cir.setReturnValue(0);
    }
}

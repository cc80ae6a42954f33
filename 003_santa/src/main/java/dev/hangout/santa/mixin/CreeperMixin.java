/*
 * When the hooked creeper method starts on a server level (class_3218), the original method is
 * cancelled and GentleMobs.festiveBurst runs in its place. On any other level the method runs
 * unchanged.
 */
package dev.hangout.santa.mixin;

import dev.hangout.santa.GentleMobs;

import net.minecraft.class_1548;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Creepers are festive: they burst with cheer instead of blowing up. */
@Mixin(class_1548.class)
public abstract class CreeperMixin {

    @Inject(method = "method_7006", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$christmasBurst(CallbackInfo ci) {
        class_1548 self = (class_1548) (Object) this;
        // The pattern match checks the level type and also gives festiveBurst the typed level it
        // needs. Without it, the original method also runs when there is no server level.
        if (self.method_37908() instanceof class_3218 level) {
            ci.cancel();
            GentleMobs.festiveBurst(level, self);
        }
    }
}

/*
 * After the keyboard input's per-tick update finishes, an active cine camera overwrites the values
 * the update just computed. Both floats go to zero and all six booleans to false, so the player
 * holds still during a cut.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While the cine camera is active, movement input is zeroed every tick. */
@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

    /**
     * TAIL matters here. At HEAD, the original update would set the values again from the keys
     * afterwards.
     */
    @Inject(method = "method_3129", at = @At("TAIL"))
    private void hangoutsanta$freeze(boolean slowDown, float sneakingSpeedMultiplier, CallbackInfo ci) {
        if (!CineClient.cameraActive()) return;
        class_744 input = (class_744) (Object) this;
        input.field_3907 = 0f;
        input.field_3905 = 0f;
        input.field_3910 = false;
        input.field_3909 = false;
        input.field_3908 = false;
        input.field_3906 = false;
        input.field_3904 = false;
        input.field_3903 = false;
    }
}

package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** When the cine hides the HUD, the whole HUD render is replaced by the cine's own overlay; otherwise it is added. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {

    @Inject(method = "method_1753", at = @At("HEAD"), cancellable = true)
    private void hangoutsanta$cinematicHud(class_332 g, class_9779 deltaTracker, CallbackInfo ci) {
        // The overlay is drawn first and then stands in for the whole original HUD render. When
        // hidesHud is false, a scene without the camera draws its captions beside the HUD.
        CineClient.renderHud(g);
        if (CineClient.hidesHud()) {
            ci.cancel();
        }
    }
}

/*
 * One HEAD injection on method_3950 asks each of three directors whether it hides the given
 * entity. If any does, it answers false before the vanilla checks run; otherwise vanilla decides.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Skips rendering of entities that an active cinematic hides. */
@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$hideFlyers(class_1297 entity, class_4604 frustum,
                                          double x, double y, double z,
                                          CallbackInfoReturnable<Boolean> cir) {
        // The three checks are independent and short-circuit; a new cinematic that hides real
        // entities needs its own check added here.
        if (TelescopeDirector.hidesReal(entity) || WhoArrivalDirector.hidesReal(entity)
                || KrampusCine.hidesReal(entity)) {
            cir.setReturnValue(false);
        }
    }
}

/*
 * One HEAD injection on method_1753 lets at most one cinematic draw its overlay in place of the
 * vanilla HUD. The checks run in a fixed order: Krampus, arrival, telescope, general cinematic,
 * showcase.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.grinch.client.Showcase;
import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the vanilla HUD with the active cinematic's own overlay. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {

    @Inject(method = "method_1753", at = @At("HEAD"), cancellable = true)
    private void hangoutgrinch$cinematicHud(class_332 g, class_9779 delta, CallbackInfo ci) {
        if (KrampusCine.active()) { KrampusCine.renderHud(g); ci.cancel(); return; }
        if (WhoArrivalDirector.active()) { WhoArrivalDirector.renderHud(g); ci.cancel(); return; }
        // Telescope and the general cinematic are tested with hidesHud rather than an activity
        // check. While either runs without hiding the HUD, the vanilla HUD still draws unless a
        // later check matches.
        if (TelescopeDirector.hidesHud()) { TelescopeDirector.renderHud(g); ci.cancel(); }
        else if (CinematicDirector.hidesHud()) { CinematicDirector.renderHud(g); ci.cancel(); }
        else if (Showcase.active()) { Showcase.renderHud(g); ci.cancel(); }
    }
}

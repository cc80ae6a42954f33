/*
 * Two TAIL injections rewrite the camera after vanilla setup has run. The first takes a pose from
 * the highest-priority active source, turns its position and target into yaw and pitch, and sets
 * the detached flag. The second adds the stomp shake to the position the camera holds when it
 * runs. All pose data comes from static director methods, so the mixin keeps no state.
 */
package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.CinematicDirector;
import dev.hangout.grinch.client.Showcase;
import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;
import dev.hangout.grinch.client.whoville.WhoVilleClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Overrides the camera pose at the end of setup whenever a cinematic camera is active. */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow private boolean field_18719;
    @Shadow protected abstract void method_19322(class_243 pos);
    @Shadow protected abstract void method_19325(float yRot, float xRot);
    @Shadow @Final
    private Quaternionf field_21518;
    @Shadow @Final
    private Vector3f field_18715;
    @Shadow @Final
    private Vector3f field_18716;
    @Shadow @Final
    private static Vector3f field_52124;
    @Shadow @Final
    private static Vector3f field_52125;

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void hangoutgrinch$cinematic(class_1922 level, class_1297 entity, boolean detachedArg,
                                         boolean mirror, float partial, CallbackInfo ci) {
        // Telescope, arrival and Krampus cameras take precedence over the general directors.
        TelescopeDirector.Cam tc = TelescopeDirector.camera();
        if (tc == null) tc = WhoArrivalDirector.camera();
        if (tc == null) tc = KrampusCine.camera();
        if (tc != null) {
            class_243 d = tc.target().method_1020(tc.pos());
            // Guards against a target equal to the position: below 1e-6 squared, a gap under 0.001
            // blocks, the direction gives no usable yaw or pitch, so it falls back to looking
            // along +Z.
            if (d.method_1027() < 1.0E-6) d = new class_243(0, 0, 1);
            method_19322(tc.pos());
            method_19325(CinematicDirector.yawOf(d), CinematicDirector.pitchOf(d));
            if (Math.abs(tc.roll()) > 0.01f) {
                // Roll is in degrees and 0.017453292 is pi/180, so a roll of 90 becomes about
                // 1.571 radians. The two vectors are then recomputed from the static bases so they
                // agree with the rolled rotation rather than the unrolled pose.
                field_21518.rotateZ(tc.roll() * 0.017453292f);
                field_52124.rotate(field_21518, field_18715);
                field_52125.rotate(field_21518, field_18716);
            }
            // Detached only for the telescope, and never while spectating.
            field_18719 = !WhoArrivalDirector.active() && !KrampusCine.active()
                    && TelescopeDirector.detached() && !(entity instanceof class_1657 pl && pl.method_7325());
            // Returning here stops the general directors and the showcase from overriding a
            // higher-priority camera.
            return;
        }
        // Fallback chain for the general directors: cinematic, then showcase; with neither, the
        // vanilla pose stands. The detached flag later becomes true only past 1.4 blocks from the
        // entity's eye position, so 2 blocks away draws the entity and 1 block does not; a null
        // entity counts as detached.
        CinematicDirector.Cam c = CinematicDirector.camera();
        if (c == null) c = Showcase.camera();
        if (c == null) return;
        class_243 d = c.target().method_1020(c.pos());
        if (d.method_1027() < 1.0E-6) d = new class_243(0, 0, 1);
        method_19322(c.pos());
        method_19325(CinematicDirector.yawOf(d), CinematicDirector.pitchOf(d));
        // Render the camera entity only once the camera has moved away from its eyes.
        field_18719 = entity == null || c.pos().method_1022(entity.method_5836(partial)) > 1.4;
    }

    /** Offsets the camera by the current shake, if any. */
    @Inject(method = "method_19321", at = @At("TAIL"))
    private void hangoutgrinch$stompShake(class_1922 level, class_1297 entity, boolean detachedArg,
                                          boolean mirror, float partial, CallbackInfo ci) {
        class_243 j = WhoVilleClient.shake();
        if (j != null) {
            method_19322(((class_4184)(Object)this).method_19326().method_1019(j));
        }
    }
}

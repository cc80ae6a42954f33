/*
 * After the camera setup method finishes, CineClient.camera() decides whether a cut owns the view.
 * If a cut is active, the vanilla placement is overwritten: the cut's position, a yaw and pitch
 * aimed at the cut's target, and an optional roll. If no cut is active, the vanilla placement
 * stands.
 */
package dev.hangout.santa.mixin.client;

import dev.hangout.santa.client.cine.CineClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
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

/**
 * Owns the camera on the client during a cine cut: position, direction towards the target,
 * and an optional roll.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow private boolean field_18719;
    @Shadow @Final private Quaternionf field_21518;
    @Shadow @Final private Vector3f field_18715;
    @Shadow @Final private Vector3f field_18716;
    @Shadow @Final private static Vector3f field_52124;
    @Shadow @Final private static Vector3f field_52125;

    @Shadow
    protected abstract void method_19322(class_243 position);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void hangoutsanta$cinematic(class_1922 level, class_1297 entity, boolean detachedArg,
                                        boolean mirror, float partialTicks, CallbackInfo ci) {
        CineClient.Cam cam = CineClient.camera();
        if (cam == null) return;
        // dir runs from the camera position to the target. yawOf and pitchOf turn it into angles.
        class_243 dir = cam.target().method_1020(cam.pos());
        // A target sitting on the camera position gives no usable direction, so a squared length
        // below 1e-6 falls back to +Z.
        if (dir.method_1027() < 1.0e-6) dir = new class_243(0, 0, 1);
        method_19322(cam.pos());
        method_19325(CineClient.yawOf(dir), CineClient.pitchOf(dir));
        // Rolls of 0.01 degrees or less are skipped. The roll is in degrees and converted to
        // radians. The two direction vectors are then rebuilt from the static base vectors so they
        // match the rolled quaternion.
        if (Math.abs(cam.roll()) > 0.01f) {
            field_21518.rotateZ(cam.roll() * (float) (Math.PI / 180.0));
            field_52124.rotate(field_21518, field_18715);
            field_52125.rotate(field_21518, field_18716);
        }
        // field_18719 is forced false on every frame a cut is active, whatever detachedArg was
        // passed in.
        field_18719 = false;
    }
}

package dev.hangout.grinch.mixin.client;

import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.KickPoses;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bends the player model into the cutscene pose. Vanilla {@code setupAnim} resets the pose every
 * frame, so this runs at the {@code TAIL} of it and re-applies the pose. It is entity-agnostic
 * (the owning player isn't known from here), and does nothing when no pose is active.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_591.class)
public abstract class PlayerModelMixin<T extends class_1309> extends class_572<T> {

    @Shadow @Final public class_630 field_3484; /* leftSleeve  */
    @Shadow @Final public class_630 field_3486; /* rightSleeve */
    @Shadow @Final public class_630 field_3482; /* leftPants   */
    @Shadow @Final public class_630 field_3479; /* rightPants  */
    @Shadow @Final public class_630 field_3483; /* jacket      */

    /**
     * This constructor exists only to satisfy the superclass constructor. The mixin class itself
     * is never constructed.
     */
    private PlayerModelMixin(class_630 root) { super(root); }

    /**
     * The descriptor (entity plus five floats) must match the handler's parameters. Change both
     * together.
     */
    @Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void hangoutgrinch$flail(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                     float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Lookup order is the priority order: a telescope pose beats a Who arrival pose, which
        // beats a Krampus pose. Only the first non-null one is applied.
        TelescopeDirector.Pose pose = TelescopeDirector.posing();
        if (pose == null) pose = WhoArrivalDirector.posing();
        if (pose == null) pose = KrampusCine.posing();
        // With no pose active, the vanilla result of setupAnim is left exactly as it was.
        if (pose == null) return;

        // Force every part and overlay layer visible so the whole pose shows.
        class_630 head = field_3398, hat = field_3394, body = field_3391, jacket = field_3483;
        jacket.field_3665 = true; body.field_3665 = true; hat.field_3665 = true; head.field_3665 = true;
        class_630 lArm = field_27433, rArm = field_3401, lLeg = field_3397, rLeg = field_3392;
        rLeg.field_3665 = true; lLeg.field_3665 = true; rArm.field_3665 = true; lArm.field_3665 = true;
        class_630 lSleeve = field_3484, rSleeve = field_3486, lPants = field_3482, rPants = field_3479;
        rPants.field_3665 = true; lPants.field_3665 = true; rSleeve.field_3665 = true; lSleeve.field_3665 = true;

        // Only head, right arm, left arm, right leg and left leg are posed. The body keeps its
        // vanilla transform.
        KickPoses.apply(pose, field_3398, field_3401, field_27433, field_3392, field_3397);
        // each overlay rides its base part
        field_3394.method_17138(field_3398); // Head      -> Hat
        field_3484.method_17138(field_27433); // L.Arm    -> L.Sleeve
        field_3486.method_17138(field_3401); // R.Arm     -> R.Sleeve
        field_3482.method_17138(field_3397); // L.Leg     -> L.Pants
        field_3479.method_17138(field_3392); // R.Leg     -> R.Pants
        field_3483.method_17138(field_3391); // Body      -> Jacket
    }
}

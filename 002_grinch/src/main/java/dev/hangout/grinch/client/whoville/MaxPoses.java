package dev.hangout.grinch.client.whoville;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_630;

import org.jetbrains.annotations.Nullable;

/**
 * Procedural pose overrides for the dog model, driven by the current pose. Returns false
 * when no pose is set so the regular animation keeps driving the model.
 */
@Environment(EnvType.CLIENT)
public final class MaxPoses {
    public static final int RUN = 0;
    public static final int SKID = 1;
    public static final int WINDUP = 2;
    public static final int BUCK = 3;
    public static final int SIT = 4;

    @Environment(EnvType.CLIENT)
    public record Pose(int act, float t, float gallop, float k) {}

    @Nullable
    static Pose current;

    private MaxPoses() {}

    public static boolean apply(class_630 root, class_630 head, class_630 earR, class_630 earL, class_630 tail,
                                class_630 frontRight, class_630 frontLeft, class_630 rearRight, class_630 rearLeft) {
        // The static field is read once, so every branch works from the same pose.
        Pose p = current;
        if (p == null) return false;
        float t = p.t(), k = p.k();
        switch (p.act()) {
            case RUN -> {
                float ph = p.gallop();
                // gallop: each leg swings on its own phase offset, rear legs opposed to the front
                frontRight.field_3654 = class_3532.method_15374(ph) * 1.35f;
                frontLeft.field_3654 = class_3532.method_15374(ph + 0.5f) * 1.35f;
                rearRight.field_3654 = -class_3532.method_15374(ph + 0.25f) * 1.3f;
                rearLeft.field_3654 = -class_3532.method_15374(ph + 0.75f) * 1.3f;
                // body sway and bounce, head bob, ears flapping, tail streaming out
                root.field_3654 = class_3532.method_15374(ph + 1.2f) * 0.14f;
                // The absolute sine never goes negative, so this only subtracts, peaking twice per
                // gallop cycle.
                root.field_3656 -= class_3532.method_15379(class_3532.method_15374(ph)) * 1.0f;
                head.field_3654 = -0.3f + class_3532.method_15374(ph + 2.0f) * 0.1f;
                earR.field_3654 = 1.2f;
                earL.field_3654 = 1.2f;
                earR.field_3674 += class_3532.method_15374(ph * 2f) * 0.2f;
                earL.field_3674 -= class_3532.method_15374(ph * 2f + 1f) * 0.2f;
                tail.field_3654 = 1.5f;
                tail.field_3675 = class_3532.method_15374(ph * 2f) * 0.25f;
            }
            case SKID -> {
                // braced legs, body lowered, head shaking, ears back, tail rising with k
                frontLeft.field_3654 = frontRight.field_3654 = -0.75f;
                rearLeft.field_3654 = rearRight.field_3654 = -0.35f;
                // The field_3656 and field_3655 changes add onto the value the part already holds;
                // the other rotations are assigned outright.
                root.field_3656 += 0.6f;
                head.field_3654 = -0.45f;
                head.field_3674 = class_3532.method_15374(t * 3f) * 0.12f;
                earR.field_3654 = earL.field_3654 = -1.1f;
                tail.field_3654 = 0.5f + 0.4f * k;
            }
            case WINDUP -> {
                // crouching down and rocking side to side
                root.field_3654 = 0.32f * k;
                root.field_3656 += 0.6f * k;
                root.field_3674 = class_3532.method_15374(t * 2.6f) * 0.13f * k;
                frontLeft.field_3654 = frontRight.field_3654 = -0.3f * k;
                rearLeft.field_3654 = rearRight.field_3654 = -0.45f * k;
                // head turns aside while winding up
                head.field_3675 = 1.2f * k;
                head.field_3654 = -0.25f;
                earL.field_3654 = earR.field_3654 = -0.3f;
                tail.field_3654 = 0.7f;
                tail.field_3675 = class_3532.method_15374(t * 3.1f) * 0.9f;
            }
            case BUCK -> {
                // At k = 0 the root, rear legs, front legs, head and ears match WINDUP at k = 1;
                // only the tail differs, 0.2 against 0.7.
                root.field_3654 = 0.32f + 0.3f * k;
                root.field_3656 += 0.6f;
                rearLeft.field_3654 = rearRight.field_3654 = class_3532.method_16439(k, -0.45f, 1.65f);
                // kick the rear legs up and back
                rearLeft.field_3656 -= 2.5f * k;
                rearRight.field_3656 -= 2.5f * k;
                rearLeft.field_3655 += 1.5f * k;
                rearRight.field_3655 += 1.5f * k;
                frontLeft.field_3654 = frontRight.field_3654 = -0.3f - 0.2f * k;
                // head turns back to the front and dips, ears flatten
                head.field_3675 = 1.2f * (1f - k);
                head.field_3654 = -0.25f + 0.55f * k;
                earR.field_3654 = earL.field_3654 = -0.3f - 0.7f * k;
                tail.field_3654 = 0.2f;
            }
            // Any act that is not one of the four constants above also takes the sitting pose.
            default -> { // SIT
                root.field_3654 = -0.55f * k;
                root.field_3656 += 1.6f * k;
                // lower the rear legs and fold them forward
                rearRight.field_3656 += 3.5f * k;
                rearRight.field_3654 = rearLeft.field_3654 = -1.35f * k;
                rearLeft.field_3656 += 3.5f * k;
                frontLeft.field_3654 = frontRight.field_3654 = 0.12f * k;
                tail.field_3654 = class_3532.method_16439(k, 0.9f, 1.9f);
                tail.field_3675 = class_3532.method_15374(t * 1.9f) * 0.8f;
                // head: periodic upward bobs and a slow tilt, ears spread
                float bob = Math.max(0f, class_3532.method_15374(t * 0.9f)) * 0.25f;
                head.field_3654 = -0.3f - bob;
                head.field_3674 = class_3532.method_15374(t * 0.7f) * 0.18f;
                earR.field_3674 += 0.3f;
                earL.field_3674 -= 0.3f;
            }
        }
        // Every pose set here reports true, SIT included; only a null pose hands control back.
        return true;
    }
}

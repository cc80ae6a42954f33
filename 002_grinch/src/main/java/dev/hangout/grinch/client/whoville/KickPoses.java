/*
 * Computes 13 rotation values for a figure's head, arms and legs from a TelescopeDirector.Pose and
 * writes them onto five model parts. apply picks one generator by mode, each builds a 13-entry
 * array in the order given by N, and blend mixes two such arrays value by value. The flight
 * generator stacks three blends, so later layers take over as their weights reach one. No state is
 * kept between calls, so each result depends only on the pose passed in.
 */
package dev.hangout.grinch.client.whoville;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_630;

/**
 * Procedural head, arm and leg rotations for the kick sequence, chosen by the pose mode.
 * Blends mix model rotations per value along the shortest angle.
 */
@Environment(EnvType.CLIENT)
public final class KickPoses {
    /** 13 rotation values: head XYZ, right arm XZ, left arm XZ, right leg XYZ, left leg XYZ. */
    private static final int N = 13;

    private KickPoses() {}

    /**
     * Mode 1 slides, 2 runs the timed porch sequence with tau as elapsed time, 3 walks, and any
     * other mode flies. The arrays carry only X and Z for each arm, so both arms' Y rotation is
     * reset to 0 on every call instead of keeping an earlier value.
     */
    public static void apply(TelescopeDirector.Pose p, class_630 head, class_630 rArm, class_630 lArm,
            class_630 legR, class_630 legL) {
        float[] a = switch (p.mode()) {
            case 1 -> slide(p);
            case 2 -> porch(p.tau(), p.lookYaw());
            case 3 -> walk(p);
            default -> flight(p);
        };
        head.field_3654 = a[0];
        head.field_3675 = a[1];
        head.field_3674 = a[2];
        rArm.field_3654 = a[3];
        rArm.field_3675 = 0;
        rArm.field_3674 = a[4];
        lArm.field_3654 = a[5];
        lArm.field_3675 = 0;
        lArm.field_3674 = a[6];
        legR.field_3654 = a[7];
        legR.field_3675 = a[8];
        legR.field_3674 = a[9];
        legL.field_3654 = a[10];
        legL.field_3675 = a[11];
        legL.field_3674 = a[12];
    }

    /**
     * Mid-air pose: a style-dependent flail, blended toward a tucked pose, then a hanging
     * run, then the outward launch whip.
     */
    private static float[] flight(TelescopeDirector.Pose p) {
        float tau = p.tau(), u = p.flail(), clock = p.clock();
        float[] S1;
        if (p.style() == 1) {
            // Slow arm swirl with a light head tilt and leg sway.
            float s1 = class_3532.method_15374(tau * 1.3f) * u;
            S1 = new float[] { -0.55f, 0f, class_3532.method_15374(tau * 1.6f) * 0.30f,
                    -0.20f + 0.30f * class_3532.method_15374(tau * 0.9f),
                    1.45f + 0.75f * s1,
                    -0.20f + 0.30f * class_3532.method_15374(tau * 0.9f + 1f),
                    -1.45f - 0.75f * s1,
                    class_3532.method_15374(tau * 1.7f) * 0.7f * u, 0f,
                    0.45f + 0.2f * class_3532.method_15374(tau * 1.1f),
                    -class_3532.method_15374(tau * 1.7f) * 0.7f * u, 0f,
                    -0.45f - 0.2f * class_3532.method_15374(tau * 1.1f) };
        } else {
            // Staggered flailing of head and limbs; arms wheel faster for higher styles.
            float amp = 1.0f + p.style() * 0.2f;
            // amp grows with style: style 2 gives 1.4, so the arm X angle advances at tau times
            // 2.24. Arm X values go to degrees, through method_15393 and back to radians, so they
            // stay wrapped while the arms keep wheeling. The left arm runs π behind the right.
            S1 = new float[] { class_3532.method_15374(tau * 1.5f) * 0.45f * u,
                    class_3532.method_15374(tau * 1.1f) * 0.5f * u,
                    class_3532.method_15374(tau * 2.1f) * 0.55f * u,
                    class_3532.method_15393(tau * amp * 1.6f * (float) (180 / Math.PI)) * (float) (Math.PI / 180),
                    0.9f + class_3532.method_15374(tau * 1.3f) * 0.7f * u,
                    class_3532.method_15393((tau * amp * 1.6f + (float) Math.PI) * (float) (180 / Math.PI)) * (float) (Math.PI / 180),
                    -0.9f - class_3532.method_15374(tau * 1.3f + 1f) * 0.7f * u,
                    class_3532.method_15374(tau * 1.9f) * 1.7f * u, 0f,
                    0.35f + class_3532.method_15374(tau * 0.9f) * 0.25f,
                    class_3532.method_15374(tau * 1.9f + (float) Math.PI) * 1.7f * u, 0f,
                    -0.35f - class_3532.method_15374(tau * 0.9f) * 0.25f };
        }
        // TUCK depends only on style: styles 1 and 2 have their own arrays, and any other style,
        // including 0, uses the default crouch.
        float[] TUCK = switch (p.style()) {
            case 1 -> new float[] { -0.55f, 0f, 0f, -0.40f, 0.35f, -0.40f, -0.35f, 0.20f, 0f, 0.1f, 0.20f, 0f, -0.1f };
            case 2 -> new float[] { -0.25f, 0f, 0f, -3.05f, -0.12f, -3.05f, 0.12f, 0.05f, 0f, 0.03f, 0.05f, 0f, -0.03f };
            default -> new float[] { 0.70f, 0f, 0f, -1.45f, -0.3f, -1.45f, 0.3f, -2.1f, 0f, 0.12f, -2.1f, 0f, -0.12f };
        };
        // HANG swings its limbs from clock rather than tau, so its stride runs on a separate
        // timer, and its head follows lookPitch and lookYaw.
        float s = class_3532.method_15374(clock * 1.6f) * 1.3f;
        float[] HANG = new float[] { p.lookPitch(), p.lookYaw(), 0f, -s * 0.9f, 0.25f, s * 0.9f, -0.25f,
                s, 0f, 0.08f, -s, 0f, -0.08f };
        float[] LAUNCH = new float[] { -0.9f, 0f, 0f, 2.3f, 0.5f, 2.3f, -0.5f, 0.5f, 0f, 0.15f, 0.3f, 0f, -0.15f };
        // Order matters: S1 moves toward TUCK by tuck, then toward HANG by hang, then toward
        // LAUNCH by launch. A launch weight of 0.999 or more returns LAUNCH unchanged, whatever
        // the earlier layers gave.
        float[] out = blend(S1, TUCK, p.tuck());
        out = blend(out, HANG, p.hang());
        return blend(out, LAUNCH, p.launch());
    }

    /**
     * Timed sequence of six key poses selected by elapsed time; each new key fades in
     * from the previous one over its fade duration.
     */
    private static float[] porch(float t, float yaw) {
        // All six keys are rebuilt on every call because several values move with t. C[2] also
        // turns the head by yaw.
        float[][] C = new float[6][];
        float tr = class_3532.method_15374(t * 4.7f) * 0.07f;
        C[0] = new float[] { -0.45f, 0f, class_3532.method_15374(t * 2.0f) * 0.2f,
                -2.9f + class_3532.method_15374(t * 3.0f) * 0.25f, 0.4f,
                -2.9f - class_3532.method_15374(t * 3.0f + 1f) * 0.25f, -0.4f,
                0.65f, 0f, 0.18f, -0.55f, 0f, -0.18f };
        C[1] = new float[] { 0.45f, 0f, class_3532.method_15374(t * 1.4f) * 0.25f,
                class_3532.method_15393(t * 1.5f * (float) (180 / Math.PI)) * (float) (Math.PI / 180), 1.25f,
                class_3532.method_15393((t * 1.5f + (float) Math.PI) * (float) (180 / Math.PI)) * (float) (Math.PI / 180), -1.25f,
                -0.5f * class_3532.method_15379(class_3532.method_15374(t * 0.9f)), 0f, 0.15f, 0.15f, 0f, -0.1f };
        C[2] = new float[] { -0.15f, yaw, 0.1f, -2.05f + tr, -0.45f, -2.05f - tr, 0.45f,
                0.15f, 0f, 0.12f + class_3532.method_15374(t * 5.0f) * 0.09f, 0.15f, 0f, -0.12f - class_3532.method_15374(t * 5.0f) * 0.09f };
        C[3] = new float[] { 0.4f, 0f, 0f, 0.1f, 0.12f, 0.1f, -0.12f, 0f, 0f, 0.05f, 0f, 0f, -0.05f };
        C[4] = new float[] { -0.2f + class_3532.method_15374(t * 0.8f) * 0.05f, 0.25f, 0.12f, 0.60f, -0.10f, 0.60f, 0.10f,
                class_3532.method_15374(t * 0.8f) * 0.08f, 0f, 0.04f, -class_3532.method_15374(t * 0.8f) * 0.08f, 0f, -0.04f };
        C[5] = new float[] { -0.9f, 0f, 0f, 2.3f, 0.5f, 2.3f, -0.5f, 0.5f, 0f, 0.15f, 0.3f, 0f, -0.15f };
        // start time and fade-in duration of each key pose
        float[] T = { 0, 7, 18, 33, 38, 42 };
        float[] D = { 1, 2, 3, 3, 2, 2 };
        // b ends at the last key whose start is at or below t. For t = 19 it passes 7 and 18 and
        // stops at b = 2. A negative t leaves b at 0.
        int b = 0;
        while (b + 1 < T.length && t >= T[b + 1]) b++;
        float[] out = C[b];
        // Key 0 never blends. For t = 19, t − 18 = 1 is below D[2] = 3, so the result lies one
        // third of the way from C[1] to C[2]; from t = 21 on, C[2] stands alone. After t = 44 the
        // pose holds at C[5].
        if (b > 0 && (t - T[b]) < D[b]) {
            out = blend(C[b - 1], C[b], class_3532.method_15363((t - T[b]) / D[b], 0f, 1f));
        }
        return out;
    }

    /** Wall walk: a short looping stride with arms and legs opposed. */
    private static float[] walk(TelescopeDirector.Pose p) {
        float tau = p.tau(), u = p.flail();
        // s is scaled by flail, so a flail of 0 freezes every limb at its base. The right arm
        // takes −0.8s while the right leg takes +0.9s, which opposes arms and legs.
        float s = class_3532.method_15374(tau * 0.62f) * u;
        return new float[] { p.lookPitch(), p.lookYaw(), 0f,
                -s * 0.8f, 0.05f, s * 0.8f, -0.05f,
                s * 0.9f, 0f, 0f, -s * 0.9f, 0f, 0f };
    }

    /**
     * Slide pose by slide style; limb motion dies out and settles into a rest pose
     * over the last 15% of the slide.
     */
    private static float[] slide(TelescopeDirector.Pose p) {
        float tau = p.tau(), k = p.slideK();
        // w is 0 up to k = 0.85 and reaches 1 at k = 1. At k = 0.925, w is 0.5 and d is 0.5, which
        // halves the sway terms. w also weights each method_16439 call.
        float w = class_3532.method_15363((k - 0.85f) / 0.15f, 0f, 1f);
        float d = 1f - w;
        float[] FULL = switch (p.slideStyle()) {
            case 0 -> new float[] { -0.6f, 0f, 0f, -2.8f + class_3532.method_15374(tau * 2f) * 0.3f * d, 0.5f,
                    -2.8f - class_3532.method_15374(tau * 2f) * 0.3f * d, -0.5f,
                    class_3532.method_16439(w, 0.9f + class_3532.method_15374(tau * 2.4f) * 0.7f * d, 0.3f), 0f, 0f,
                    class_3532.method_16439(w, 0.9f + class_3532.method_15374(tau * 2.4f + (float) Math.PI) * 0.7f * d, 0.2f), 0f, 0f };
            case 1 -> new float[] { class_3532.method_16439(w, 0.7f, 0f), 0f, 0f, class_3532.method_16439(w, -1.6f, -0.3f),
                    class_3532.method_16439(w, -0.3f, 1.4f), class_3532.method_16439(w, -1.6f, -0.3f), class_3532.method_16439(w, 0.3f, -1.4f),
                    class_3532.method_16439(w, -1.9f, -0.2f), 0f, class_3532.method_16439(w, 0f, 0.5f),
                    class_3532.method_16439(w, -1.9f, -0.1f), 0f, class_3532.method_16439(w, 0f, -0.5f) };
            // The default style covers any slideStyle other than 0 and 1. It damps only its arm
            // swing by d. Its head Z sway keeps full size, and the rest stays fixed.
            default -> {
                float bx = class_3532.method_15374(tau * 2.2f) * 0.9f * d;
                yield new float[] { 0f, 0f, class_3532.method_15374(tau * 0.8f) * 0.25f, -0.3f, 1.3f + bx, -0.3f, -1.3f - bx,
                        -1.5f, 0.35f, 0f, -1.5f, -0.35f, 0f };
            }
        };
        return FULL;
    }

    /** Shortest-angle partial blend a→b at t=0 (a) .. 1 (b), per value. */
    private static float[] blend(float[] a, float[] b, float t) {
        // Within 0.001 of either end, the input array itself is returned, not a copy. Otherwise
        // each difference b − a goes to degrees, through method_15393, back to radians, and is
        // scaled by t. With a wrapped difference of 0.4 and t = 0.5, a gains 0.2. Both inputs need
        // at least N values.
        if (t <= 0.001f) return a;
        if (t >= 0.999f) return b;
        float[] o = new float[N];
        for (int i = 0; i < N; i++) {
            o[i] = a[i] + class_3532.method_15393((b[i] - a[i]) * (float) (180 / Math.PI)) * (float) (Math.PI / 180) * t;
        }
        return o;
    }
}

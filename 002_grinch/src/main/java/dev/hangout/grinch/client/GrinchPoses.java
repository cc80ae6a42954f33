package dev.hangout.grinch.client;

import dev.hangout.grinch.GrinchEntity;
import dev.hangout.grinch.Timeline;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_630;

/** Client-only procedural part pose for the re-forming Grinch (animation + heartbeat math). */
@Environment(EnvType.CLIENT)
public final class GrinchPoses {

    private GrinchPoses() {
    }

    /* ===================== RE-FORMING (adoration) ===================== */

    /** Current reform animation time (game ticks plus partial tick, slowed by 1.5), 0 when there is no world. */
    public static float reformSeconds(GrinchEntity e) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return 0.0F;
        float pt = mc.method_60646().method_60637(false);
        // Elapsed ticks over 20 and then over 1.5, so 30 ticks after the reform start gives 1.0.
        // It is clamped to 0 if the start lies ahead of world time.
        return Math.max(0.0F, (mc.field_1687.method_8510() - e.getReformStart() + pt) / 20.0F / 1.5F);
    }

    /**
     * Pulse strength from the timeline beats: full strong pulses on the grow beats,
     * weaker ones on the soft beats, each decaying over 1.2s.
     */
    public static float heartbeat(float seconds) {
        float p = 0f;
        for (int b : Timeline.GROW_BEATS) {
            // Beats are tick values over 20, measured against the slowed time, so a beat at 40
            // peaks at t = 2.0, which is 60 ticks after the start.
            float d = seconds - b / 20f;
            // Overlapping beats take the max, not the sum, so the result stays within 0..1. At the
            // 1.2s cutoff a grow pulse has decayed to about 0.0025.
            if (d >= 0 && d < 1.2f) p = Math.max(p, (float) Math.exp(-d * 5f));
        }
        for (int b : Timeline.SOFT_BEATS) {
            float d = seconds - b / 20f;
            if (d >= 0 && d < 1.2f) p = Math.max(p, 0.45f * (float) Math.exp(-d * 7f));
        }
        return p;
    }

    private static float smooth(float x) {
        x = class_3532.method_15363(x, 0f, 1f);
        // Input is clamped first, so values outside 0..1 hold the end pose; 0.5 maps to 0.5.
        return x * x * (3f - 2f * x); // smoothstep
    }

    /**
     * Adoration pose driving all body parts.
     */
    public static void reforming(GrinchEntity e, float age, class_630 root, class_630 body,
                                 class_630 head, class_630 ra, class_630 la, class_630 rf, class_630 lf,
                                 class_630 rl, class_630 ll, class_630 rs, class_630 ls) {
        float t = reformSeconds(e);
        // These are zeroed on every call because only the kneeling branch sets the shiver values.
        head.field_3675 = 0;
        head.field_3674 = 0;
        body.field_3675 = 0;
        body.field_3674 = 0;

        // The early return skips the root offset and the shiver below.
        if (t < 0.8f) {
            // stand up, arms raised
            float k = smooth(t / 0.8f);
            body.field_3654 = class_3532.method_16439(k, 0.25f, -0.35f);
            head.field_3654 = -0.55f * k;
            ra.field_3654 = -2.3f + class_3532.method_15374(age * 1.3f) * 0.4f;
            la.field_3654 = -2.1f - class_3532.method_15374(age * 1.3f) * 0.4f;
            ra.field_3674 = 0.55f;
            la.field_3674 = -0.55f;
            rf.field_3654 = -0.3f;
            lf.field_3654 = -0.3f;
            rl.field_3654 = -0.2f * k;
            ll.field_3654 = 0.25f * k;
            rs.field_3654 = 0.2f;
            ls.field_3654 = 0.2f;
            return;
        }
        // kneeling pose: knees bent, bowed head, then lifted into the adoration pose
        float kneel = smooth((t - 0.8f) / 0.7f) * (1f - smooth((t - 3.0f) / 1.4f));
        float lift = smooth((t - 3.0f) / 1.4f); // return to adoration hands-clasped
        float beat = heartbeat(t);
        float shiver = kneel * class_3532.method_15374(age * 2.6f) * 0.035f;

        // lower the whole model while kneeling
        root.field_3656 += 6.2f * kneel;
        rl.field_3654 = class_3532.method_16439(lift, -0.12f * kneel, 0.18f + class_3532.method_15374(age * 0.11f) * 0.06f); // right shuffled forward
        ll.field_3654 = class_3532.method_16439(lift, -0.12f * kneel, 0.08f - class_3532.method_15374(age * 0.11f) * 0.06f);
        rs.field_3654 = class_3532.method_16439(lift, 1.62f * kneel, 0.32f);  // bent knee pointing out
        ls.field_3654 = class_3532.method_16439(lift, 1.62f * kneel, 0.38f);
        body.field_3654 = class_3532.method_16439(lift, 0.55f * kneel, -0.36f - beat * 0.32f);
        body.field_3674 = shiver;
        head.field_3654 = class_3532.method_16439(lift, 0.62f * kneel - 0.1f, -0.58f + beat * 0.25f);
        head.field_3674 = -shiver * 1.5f;
        ra.field_3654 = class_3532.method_16439(lift, -1.15f * kneel, -0.28f - beat * 0.15f);
        la.field_3654 = class_3532.method_16439(lift, -1.15f * kneel, -0.28f - beat * 0.15f);
        ra.field_3674 = class_3532.method_16439(lift, -0.50f * kneel, 1.22f + beat * 0.30f + class_3532.method_15374(age * 0.09f) * 0.05f);
        la.field_3674 = class_3532.method_16439(lift, +0.50f * kneel, -1.22f - beat * 0.30f - class_3532.method_15374(age * 0.09f) * 0.05f);
        rf.field_3654 = class_3532.method_16439(lift, -1.25f * kneel, -0.18f);
        lf.field_3654 = class_3532.method_16439(lift, -1.25f * kneel, -0.18f);

        // slow body bob once lifted
        body.field_3656 -= lift * class_3532.method_15374(age * 0.16f) * 0.3f;
    }
}

package dev.hangout.santa.client.spirit;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.xmas.Merry;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/** Client side of the Spirit of Christmas: the stage received from the
 * server, the eased level waves between stages, and the North Pole's colour
 * grade, fog, time of day, particles and ambient sounds that follow it. */
@Environment(EnvType.CLIENT)
public final class SpiritClient {

    /**
     * Always 0, 1 or 2 after onPayload clamps it.
     */
    private static int stage;
    /** The stored level; while a wave runs it keeps the starting value until
     * the wave ends. */
    private static float level;
    private static float waveFrom, waveTo;
    /** Running wave: start in game ticks (negative when none) and its length
     * in ticks. */
    private static double waveStart = -1, waveLen = 84;

    private static class_279 chain;
    private static int chainW, chainH;
    /**
     * Set only after a failed setup; nothing shown clears it, so the grade stays off from then on.
     */
    private static boolean chainFailed;

    /**
     * World tick of the next gust or bells. A start at 0 lets the first one play as soon as its
     * level condition holds; one further ahead than a full interval (left by a world whose time was
     * higher) counts as due.
     */
    private static long nextGust;

    private static long nextBells;

    private SpiritClient() {}

    public static int stage() { return stage; }

    /** Current level from 0 to 2, eased through a running wave. */
    public static float level() {
        float u = waveProgress();
        // The wave's progress is eased before blending from waveFrom to waveTo.
        return u < 0 ? level : class_3532.method_16439(Draw.smooth(u), waveFrom, waveTo);
    }

    /** World time plus partial tick, or 0 without a level. */
    private static double now() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 == null ? 0 : mc.field_1687.method_8510() + mc.method_60646().method_60637(false);
    }

    /** Whether the client's current level is the North Pole. */
    public static boolean inNorthPole() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null && mc.field_1687.method_27983() == NorthPole.LEVEL;
    }

    /** Applies a spirit update: flag 1 waves into the new stage while in the
     * North Pole, otherwise the level switches at once; flag 2 sets merry. */
    public static void onPayload(SpiritNet.SpiritPayload p) {
        int target = class_3532.method_15340(p.stage(), 0, 2);
        if ((p.flags() & 1) != 0 && target != stage && inNorthPole()) {
            // Taken before any state changes, so a wave that interrupts another starts from the
            // current eased value.
            waveFrom = level();
            waveTo = target;
            var script = CineClient.cameraActive() ? CineClient.script() : null;
            int[] spec = script != null ? script.spiritWave() : null;
            if (spec != null) {
                // the camera script sets the wave's start and length
                waveStart = CineClient.startTick() + spec[0];
                waveLen = spec[1];
            } else {
                waveStart = now();
                waveLen = 84;
            }
            level = waveFrom;
        } else {
            level = target;
            waveStart = -1;                  // no wave: switch directly
        }
        stage = target;
        Merry.setMerry((p.flags() & 2) != 0);
    }

    /** Progress 0..1 through the running wave, or -1 when there is none; a
     * finished wave settles the stored level. */
    private static float waveProgress() {
        if (waveStart < 0) return -1;
        float u = (float) ((now() - waveStart) / waveLen);
        if (u >= 1) { waveStart = -1; level = waveTo; return -1; }
        // Before a scheduled start, u is clamped to 0.
        return Math.max(0, u);
    }

    /** Colour grade per stage, interpolated along the level: saturation,
     * contrast, brightness, tint colour, vignette and film grain. */
    private static final float[][] LOOK = {
        //  sat  con   bri    tR    tG    tB   vig   grain
        {0.20f, 0.90f, 0.90f, 0.92f, 0.97f, 1.07f, 0.48f, 0.035f},   // stage 0
        {0.66f, 0.98f, 0.98f, 0.99f, 1.00f, 1.01f, 0.26f, 0.014f},   // stage 1
        {1.20f, 1.06f, 1.05f, 1.06f, 1.00f, 0.92f, 0.14f, 0.000f},   // stage 2
    };

    private static float[] look(float l) {
        // Levels between 1 and 2 use rows 1 and 2. Example: 1.5 gives a = 1, f = 0.5; 2 gives a =
        // 1, f = 1, so exactly the stage 2 row.
        int a = class_3532.method_15340((int) Math.floor(l), 0, 1);
        float f = class_3532.method_15363(l - a, 0, 1);
        float[] out = new float[8];
        for (int i = 0; i < 8; i++) out[i] = class_3532.method_16439(f, LOOK[a][i], LOOK[a + 1][i]);
        return out;
    }

    /** Runs the North Pole post effect over the main target with the current
     * grade and the running wave. */
    public static void applyGrade(float partial) {
        class_310 mc = class_310.method_1551();
        if (!inNorthPole() || chainFailed) return;
        class_276 main = mc.method_1522();
        try {
            if (chain == null) {
                chain = new class_279(mc.method_1531(), mc.method_1478(), main,
                    HangoutSanta.id("shaders/post/spirit.json"));
                // -1 never equals a real width, so the first call always sizes the chain.
                chainW = -1;
            }
            if (chainW != main.field_1482 || chainH != main.field_1481) {
                chain.method_1259(main.field_1482, main.field_1481);
                chainW = main.field_1482;
                chainH = main.field_1481;
            }
        } catch (Exception e) {
            chainFailed = true;                       // don't retry every frame
            HangoutSanta.LOG.warn("North Pole colour grade unavailable: {}", e.toString());
            return;
        }
        float u = waveProgress();
        // This also covers a scripted wave whose start lies ahead.
        if (u == 0) u = -1;                   // a wave that has not begun shows the old look
        float shown = u < 0 ? (waveStart >= 0 ? waveFrom : level) : waveTo;
        float[] now = look(shown), before = look(u < 0 ? shown : waveFrom);
        float e = u < 0 ? 1 : Draw.smooth(u);
        chain.method_57799("Saturation", now[0]);
        // Saturation gets the target and old values unblended, with WaveRadius growing from 0.02
        // to 1.82. Outside a wave both are equal and the radius is 0.
        chain.method_57799("FromSaturation", u < 0 ? now[0] : before[0]);
        chain.method_57799("WaveRadius", u < 0 ? 0f : 0.02f + 1.8f * e);
        chain.method_57799("Contrast", class_3532.method_16439(e, before[1], now[1]));
        chain.method_57799("Brightness", class_3532.method_16439(e, before[2], now[2]));
        chain.method_57799("TintR", class_3532.method_16439(e, before[3], now[3]));
        chain.method_57799("TintG", class_3532.method_16439(e, before[4], now[4]));
        chain.method_57799("TintB", class_3532.method_16439(e, before[5], now[5]));
        chain.method_57799("Vignette", class_3532.method_16439(e, before[6], now[6]));
        chain.method_57799("Grain", class_3532.method_16439(e, before[7], now[7]));
        // Cycles from 0 to 1 every 1000 ticks.
        chain.method_57799("Time", (mc.field_1687.method_8510() % 1000L) / 1000f);
        chain.method_1258(partial);
        main.method_1235(true);
    }

    /** Time of day for the North Pole sky, following the level. */
    public static long dayTime() {
        float l = level();
        // Level 0 gives 6000, level 1 gives 10500 and level 2 gives 12450.
        return (long) (l < 1 ? class_3532.method_16439(l, 6000f, 10500f)
            : class_3532.method_16439(l - 1, 10500f, 12450f));
    }

    /** Distance around the eye at which terrain gives way to seasonal sky. */
    public static float fogEnd(float renderDistance) {
        float l = level();
        // 105 blocks at level 0, 170 at 1 and 210 at 2. A camera sequence gets at least 175, and
        // the result never exceeds the render distance.
        float want = l < 1 ? class_3532.method_16439(l, 105f, 170f) : class_3532.method_16439(l - 1, 170f, 210f);
        if (CineClient.active()) want = Math.max(want, 175f);
        return Math.min(renderDistance, want);
    }

    /** Fog colour multipliers for the current level. */
    public static float[] fogTint() {
        float l = level();
        if (l < 1) return new float[] {class_3532.method_16439(l, 0.62f, 0.90f),
            class_3532.method_16439(l, 0.66f, 0.92f), class_3532.method_16439(l, 0.74f, 0.96f)};
        return new float[] {class_3532.method_16439(l - 1, 0.90f, 1.02f),
            class_3532.method_16439(l - 1, 0.92f, 0.98f), class_3532.method_16439(l - 1, 0.96f, 0.95f)};
    }

    /** Ambient snow, flames and season sounds around the camera. */
    public static void tick(class_310 mc) {
        if (!inNorthPole() || mc.method_1493() || mc.field_1724 == null) return;
        waveProgress();                           // let a finished wave settle before decoration reads it
        class_5819 r = mc.field_1687.field_9229;
        class_243 c = mc.field_1773.method_19418().method_19326();
        float l = level();
        // More particles per tick at low levels: 7 below 1, 4 up to 2, and 3 from 2.
        int snow = l < 1 ? 7 : l < 2 ? 4 : 3;
        for (int i = 0; i < snow; i++) {
            double x = c.field_1352 + (r.method_43058() - 0.5) * 40;
            double y = c.field_1351 + 6 + r.method_43058() * 14;
            double z = c.field_1350 + (r.method_43058() - 0.5) * 40;
            // Below level 1, half the particles use the other type, and both drift sideways
            // harder.
            if (l < 1 && i % 2 == 0)
                mc.field_1687.method_8406(class_2398.field_23956, x, y, z, 0.06, -0.04, 0.02);
            else
                mc.field_1687.method_8406(class_2398.field_28013, x, y, z,
                    l < 1 ? 0.08 : 0.01, -0.05, l < 1 ? 0.03 : 0);
        }
        // an occasional flame particle above level 1.5
        if (l > 1.5f && r.method_43048(6) == 0)
            mc.field_1687.method_8406(class_2398.field_11207, c.field_1352 + (r.method_43058() - 0.5) * 30,
                c.field_1351 + r.method_43058() * 8, c.field_1350 + (r.method_43058() - 0.5) * 30, 0, -0.005, 0);

        // wind gusts below level 1, sleigh bells above 1.5; none while a
        // camera sequence runs
        long now = mc.field_1687.method_8510();
        // This return skips only the sounds; the particles above were already spawned this tick.
        if (CineClient.active()) return;
        if (l < 1 && (now >= nextGust || nextGust - now > 540)) {
            // The next gust comes 240 plus a random count below 300 ticks later.
            nextGust = now + 240 + r.method_43048(300);
            mc.method_1483().method_4873(class_1109.method_4757(
                HangoutSanta.CINE_WIND, 0.7f + r.method_43057() * 0.2f, 0.22f));
        }
        if (l > 1.5f && (now >= nextBells || nextBells - now > 1800)) {
            // The next bells come 900 plus a random count below 900 ticks later.
            nextBells = now + 900 + r.method_43048(900);
            mc.method_1483().method_4873(class_1109.method_4757(
                HangoutSanta.SLEIGH_BELLS, 1.0f, 0.18f));
        }
    }
}

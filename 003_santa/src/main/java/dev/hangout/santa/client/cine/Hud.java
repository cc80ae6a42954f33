package dev.hangout.santa.client.cine;

import dev.hangout.santa.client.spirit.Draw;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5481;
import net.minecraft.class_7833;

/**
 * Screen-space cinematic elements: letterbox bars, lower-third name, subtitle caption
 * lines, full-screen title cards, and the white-out. All pure GuiGraphics — no 3D.
 */
@Environment(EnvType.CLIENT)
public final class Hud {
    private Hud() {}

    private static class_327 font() { return class_310.method_1551().field_1772; }

    /**
     * Clamps alpha to [0, 1] and puts it in the top byte: 0.5 gives 0x7F000000. Callers OR in the
     * RGB.
     */
    private static int alphaArgb(float a) {
        return ((int) (class_3532.method_15363(a, 0f, 1f) * 255f)) << 24;
    }

    /** Letterbox bar height: 11.5% of screen height, scaled by {@code barFrac}. */
    public static int barHeight(class_332 g, float barFrac) {
        // For a 720-pixel screen with barFrac 1 this is 82 pixels.
        return (int) (g.method_51443() * 0.115f * barFrac);
    }

    public static void bars(class_332 g, float barFrac) {
        int w = g.method_51421(), h = g.method_51443();
        int bh = barHeight(g, barFrac);
        if (bh <= 0) return;
        g.method_25294(0, 0, w, bh, 0xFF000000);
        g.method_25294(0, h - bh, w, h, 0xFF000000);
    }

    /** Soft cinematic vignette, gated by bar presence. */
    public static void vignette(class_332 g, float barFrac) {
        int w = g.method_51421(), h = g.method_51443();
        int bh = barHeight(g, barFrac);
        // Alpha scales with barFrac, so with no bars the gradient is fully transparent.
        int a = alphaArgb(0.45f * barFrac);
        g.method_25296(0, bh, w, bh + h / 5, a, 0);
        g.method_25296(0, h - bh - h / 5, w, h - bh, 0, a);
    }

    /** Full-screen flash of {@code rgb}. */
    public static void flash(class_332 g, float alpha, int rgb) {
        if (alpha <= 0.01f) return;
        // The mask drops any alpha bits in rgb so they cannot override the computed alpha.
        g.method_25294(0, 0, g.method_51421(), g.method_51443(), alphaArgb(alpha) | (rgb & 0x00FFFFFF));
    }

    /** Whiteout: a near-opaque pale sheet with thin diagonal streaks that dim as the
     *  sheet reaches full strength. */
    public static void whiteout(class_332 g, float alpha, float clock) {
        if (alpha <= 0.01f) return;
        int w = g.method_51421(), h = g.method_51443();
        // Boosting alpha by 5% makes the sheet fully opaque from about alpha 0.952.
        g.method_25294(0, 0, w, h, alphaArgb(Math.min(1f, alpha * 1.05f)) | 0x00F4F7FB);
        // Snowstorm streaks: thin diagonal flecks, dimmed as the sheet closes.
        float streak = class_3532.method_15363(alpha * 2f, 0f, 1f)
                * (1f - class_3532.method_15363((alpha - 0.85f) / 0.15f, 0f, 1f) * 0.6f);
        g.method_51448().method_22903();
        g.method_51448().method_46416(w / 2f, h / 2f, 0);
        g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(-18f));
        for (int i = 0; i < 70; i++) {
            float s = i * 12.9898f;
            // Each value is hashed from the index only, so a streak keeps its row, speed and
            // length from frame to frame. Only x0 moves with clock.
            float y = (frac(class_3532.method_15374(s) * 43758.55f) - 0.5f) * h * 1.6f;
            float spd = 9f + frac(class_3532.method_15374(s * 1.7f) * 9631.3f) * 16f;
            float len = 18f + frac(class_3532.method_15374(s * 2.3f) * 3311.1f) * 60f;
            // Wraps over a span 1.8 times the width, centred on zero, because the origin is the
            // screen centre. The extra span keeps the rotated band covering the corners.
            float x0 = (frac(class_3532.method_15374(s * 3.1f) * 1531.7f) * w * 1.8f + clock * spd) % (w * 1.8f) - w * 0.9f;
            int tint = frac(s) > 0.5f ? 0xB8C4D6 : 0x9FAEC4; // two pale blue-grey tints
            g.method_25294((int) x0, (int) y, (int) (x0 + len), (int) y + 1,
                    alphaArgb(0.55f * streak) | tint);
        }
        g.method_51448().method_22909();
    }

    /** Speed lines: rays radiating from screen centre, brightening toward their outer end;
     *  the pattern is re-rolled every 1.5 units of {@code clock}. {@code strength} scales
     *  ray count, brightness and reach. */
    public static void speedLines(class_332 g, float strength, float clock) {
        if (strength <= 0.02f) return;
        int w = g.method_51421(), h = g.method_51443();
        float cx = w / 2f, cy = h / 2f;
        float diag = (float) Math.sqrt(w * w + h * h) * 0.5f;
        // Truncating to an int makes the ray set jump to a new pattern at each slot boundary.
        // Adding slot into the seed below gives every slot a different layout.
        int slot = (int) (clock / 1.5f); // new set of rays every 1.5 clock units — snapping, not smearing
        g.method_51448().method_22903();
        g.method_51448().method_46416(cx, cy, 0);
        // 26 rays at strength 0 and 60 at strength 1.
        int n = (int) (26 + 34 * strength);
        for (int i = 0; i < n; i++) {
            float s = i * 7.31f + slot * 1.913f;
            float ang = frac(class_3532.method_15374(s) * 43758.55f) * 360f;
            float r0 = diag * (0.42f + 0.30f * frac(class_3532.method_15374(s * 1.3f) * 9631.3f));
            float len = diag * (0.18f + 0.35f * frac(class_3532.method_15374(s * 2.1f) * 3311.1f)) * (0.6f + 0.6f * strength);
            float wid = 0.6f + 1.4f * frac(class_3532.method_15374(s * 3.7f) * 1531.7f);
            g.method_51448().method_22903();
            g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(ang));
            // Truncation makes the left edge 0 or -1. The max keeps the right edge at 1 or more,
            // so a ray is never zero pixels wide.
            g.method_25296((int) -wid, (int) r0, (int) Math.max(1, wid), (int) (r0 + len),
                    0x00FFFFFF,
                    alphaArgb(0.42f * strength) | 0x00F2F6FF);
            g.method_51448().method_22909();
        }
        g.method_51448().method_22909();
    }

    // --- Caption / name text (bottom band) -----------------------------------

    public static void caption(class_332 g, class_2561 text, float alpha, float barFrac) {
        if (alpha < 0.05f) return;
        int w = g.method_51421(), h = g.method_51443();
        int bh = barHeight(g, barFrac);
        float scale = 1.55f;
        // Auto-fit: shrink and wrap so long narration lines never run off-screen.
        float room = w - 48;
        int tw = font().method_27525(text);
        // Shrinks to fit 24-pixel side margins, but never below 1.1. For w=480 and tw=400, 1.55
        // gives 620 > 432, so scale becomes 1.1. That gives 440, which is still over, so the text
        // wraps at 392.
        if (tw * scale > room) scale = Math.max(1.1f, room / tw);
        List<class_5481> lines =
                tw * scale > room
                        ? font().method_1728(text, (int) (room / scale))
                        : List.of(text.method_30937());
        g.method_51448().method_22903();
        // Centres the block on the bottom bar. Each extra line lifts it by 5.5 scaled units, half
        // of the 11-unit line pitch.
        g.method_51448().method_46416(w / 2f, h - bh / 2f - 4 * scale - (lines.size() - 1) * 5.5f * scale, 0);
        g.method_51448().method_22905(scale, scale, 1f);
        for (int i = 0; i < lines.size(); i++) {
            g.method_35719(font(), lines.get(i), 0, i * 11, alphaArgb(alpha) | 0x00FFFFFF); // centred per line
        }
        g.method_51448().method_22909();
    }

    /** Script-moment caption: atmospheric narration — italic, no speaker. */
    public static void narration(class_332 g, String text, float alpha, float barFrac) {
        caption(g, class_2561.method_43470(text).method_27692(class_124.field_1056), alpha, barFrac);
    }

    /** Dialogue caption: speaker name in themed colour + quoted line. */
    public static void speech(class_332 g, String speaker, int rgb, String line,
                              float alpha, float barFrac) {
        caption(g,
                class_2561.method_43470(speaker + ": ").method_27696(
                        class_2583.field_24360.method_36139(rgb).method_10982(true))
                        .method_10852(class_2561.method_43470("“" + line + "”").method_27692(class_124.field_1068)),
                alpha, barFrac);
    }

    /** Lower-third name card for a character, slides in then fades out over {@code dur}. */
    public static void lowerThird(class_332 g, String name, String blurb,
                                  float localT, float dur, float barFrac) {
        if (localT < 0 || localT > dur) return;
        int h = g.method_51443();
        int bh = barHeight(g, barFrac);
        // Fades in over the first 10 units and out over the last 10. The card shows only while
        // both are up.
        float in = Draw.smooth(localT / 10f);
        float out = 1f - Draw.smooth((localT - dur + 10) / 10f);
        float a = Math.min(in, out);
        if (a < 0.04f) return;
        int x = 28, y = h - bh - 44;
        // Accent rule sweeps in, name slides up, blurb trails.
        int ruleW = (int) (150 * Draw.smooth(localT / 8f) * out);
        g.method_25294(x, y + 22, x + ruleW, y + 23, alphaArgb(0.9f * a) | 0x00E8C060);
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y + (1 - in) * 8, 0);
        g.method_51448().method_22905(2f, 2f, 1f);
        spaced(g, name, 0, 0, alphaArgb(a) | 0x00FFFFFF, 1.2f, true, false);
        g.method_51448().method_22909();
        // The blurb starts 6 units after the name.
        float b = Math.min(Draw.smooth((localT - 6) / 10f), out);
        if (b > 0.05f) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(x, y + 27, 0);
            g.method_51448().method_22905(1.1f, 1.1f, 1f);
            g.method_51439(font(), class_2561.method_43470(blurb).method_27692(class_124.field_1056),
                    0, 0, alphaArgb(b * 0.9f) | 0x00D8DEE8, true);
            g.method_51448().method_22909();
        }
    }

    // --- Title cards ----------------------------------------------------------

    /** A soft dark gradient band behind title/credits so text reads over any sky. */
    public static void backdrop(class_332 g, float y, float baseH, float a) {
        if (a < 0.02f) return;
        int w = g.method_51421(), h = g.method_51443();
        int cy = (int) (y * h);
        // baseH is the full band height in pixels. Each half fades from 0.45·a darkness at the
        // centre line to clear.
        int bh = (int) (baseH / 2f);
        g.method_25296(0, cy - bh, w, cy, 0, alphaArgb(0.45f * a));
        g.method_25296(0, cy, w, cy + bh, alphaArgb(0.45f * a), 0);
    }

    /** Big centred title card at {@code yFrac} of screen height. */
    public static void title(class_332 g, String text, float yFrac, float scale,
                             int rgb, float alpha, float letterSpacing) {
        if (alpha < 0.05f) return;
        int w = g.method_51421(), h = g.method_51443();
        float y = h * yFrac;
        class_327 f = font();
        // The bold flag here must match the one passed to spaced below, or the centring drifts.
        float tw = spacedWidth(text, letterSpacing, true);
        g.method_51448().method_22903();
        g.method_51448().method_46416(w / 2f, y, 0);
        g.method_51448().method_22905(scale, scale, 1f);
        spaced(g, text, -tw / 2f, -f.field_2000 / 2f, alphaArgb(alpha) | rgb,
                letterSpacing, true, true);
        g.method_51448().method_22909();
    }

    /** Auto-fit title card: shrinks so {@code text} never overflows the screen width. */
    public static void fitTitle(class_332 g, String text, float yFrac, float maxScale,
                                int rgb, float alpha, float letterSpacing) {
        float tw = spacedWidth(text, letterSpacing, true);
        // Fills at most 86% of the screen width. The max guards against empty text, whose spaced
        // width is -spacing.
        float scale = Math.min(maxScale, g.method_51421() * 0.86f / Math.max(1f, tw));
        title(g, text, yFrac, scale, rgb, alpha, letterSpacing);
    }

    /** Centred small text (credits): {@code yFrac}, scale, alpha. */
    public static void centered(class_332 g, class_2561 text, float yFrac, float scale, float alpha) {
        if (alpha < 0.05f) return;
        int w = g.method_51421(), h = g.method_51443();
        g.method_51448().method_22903();
        g.method_51448().method_46416(w / 2f, h * yFrac, 0);
        g.method_51448().method_22905(scale, scale, 1f);
        g.method_27534(font(), text, 0, 0, alphaArgb(alpha) | 0x00FFFFFF);
        g.method_51448().method_22909();
    }

    // --- Letter-spaced text ---------------------------------------------------

    private static float spacedWidth(String s, float spacing, boolean bold) {
        class_327 f = font();
        float w = 0;
        for (int i = 0; i < s.length(); i++)
            w += f.method_27525(class_2561.method_43470(String.valueOf(s.charAt(i)))
                    .method_27692(bold ? class_124.field_1067 : class_124.field_1070)) + spacing;
        // Spacing is added after every character, so the trailing gap is removed here. An empty
        // string therefore returns -spacing.
        return w - spacing;
    }

    /** Letter-spaced (optionally bold) text from (x, y). */
    private static void spaced(class_332 g, String s, float x, float y, int argb,
                               float spacing, boolean bold, boolean shadow) {
        class_327 f = font();
        for (int i = 0; i < s.length(); i++) {
            class_2561 c = class_2561.method_43470(String.valueOf(s.charAt(i)))
                    .method_27692(bold ? class_124.field_1067 : class_124.field_1070);
            g.method_51448().method_22903();
            g.method_51448().method_46416(x, y, 0);
            g.method_51439(f, c, 0, 0, argb, shadow);
            g.method_51448().method_22909();
            // Each character is measured on its own, and x advances by its width plus spacing.
            x += f.method_27525(c) + spacing;
        }
    }

    // --- Pacing helper --------------------------------------------------------

    /** Trapezoid envelope: 0 before {@code from}, ramps to 1, holds, ramps to 0 by {@code to}. */
    public static float window(float t, float from, float to, float fade) {
        if (t < from || t > to) return 0;
        // For from 0, to 100 and fade 10, t=5 gives 0.5. If to - from is less than twice fade, the
        // peak stays below 1.
        return class_3532.method_15363(Math.min(t - from, to - t) / fade, 0, 1);
    }

    /**
     * Floor-based, so negative inputs still land in [0, 1): frac(-0.25) is 0.75. The sine-based
     * hashes rely on this because the sine is often negative.
     */
    private static float frac(float v) { return v - (float) Math.floor(v); }
}

package dev.hangout.grinch.client;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.cine.FrameCapture;
import dev.hangout.grinch.GrinchTreeBlockEntity;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.TreeShape;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.jetbrains.annotations.Nullable;

/**
 * Showcase flight around the nearest Grinch tree: the camera orbits the tree, pulled in
 * just enough to stay clear of the surrounding blocks, and ends low at the base under
 * the title captions.
 */
@Environment(EnvType.CLIENT)
public final class Showcase {

    /** The running flight, or null when no showcase is playing. */
    @Nullable private static Flight flight;

    /** Clearance rings are sampled every 5° around the tree. */
    @Environment(EnvType.CLIENT)
    private record Flight(class_2338 base, TreeShape shape, long start, float seconds,
                          double angle0, float[] clearHigh, float[] clearLow) {}

    private Showcase() {}

    public static boolean active() {
        return flight != null;
    }

    /** Start the flight on the nearest tree within 64 blocks horizontally and 24 vertically.
     *  {@code seconds} is the take length; the frame capture starts with it. */
    public static boolean start(float seconds) {
        // Returns false without starting a capture when there is no world or player.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return false;
        class_2338 at = mc.field_1724.method_24515();
        class_2338 best = null;
        double bd = Double.MAX_VALUE;
        // Scans a 129×49×129 box around the player and keeps the smallest squared distance, so on
        // ties the first block found wins.
        for (class_2338 p : class_2338.method_10097(at.method_10069(-64, -24, -64), at.method_10069(64, 24, 64))) {
            if (!mc.field_1687.method_8320(p).method_27852(HangoutGrinch.GRINCH_TREE)) continue;
            double d = p.method_10262(at);
            if (d < bd) { bd = d; best = p.method_10062(); }
        }
        // A tree with no block entity or no shape yet cannot be flown, so nothing starts.
        if (best == null || !(mc.field_1687.method_8321(best) instanceof GrinchTreeBlockEntity be)
                || be.shape() == null) return false;
        // The player's offset from the tree sets the start angle, so the orbit begins on the
        // player's side.
        class_243 rel = mc.field_1724.method_19538().method_1020(class_243.method_24955(best));
        TreeShape s = be.shape();
        class_243 base = class_243.method_24955(best);
        // 72 samples of 5° each cover the full 360°.
        float[] high = new float[72], low = new float[72];
        for (int i = 0; i < 72; i++) {
            double a = Math.toRadians(i * 5);
            class_243 d = new class_243(Math.cos(a), 0, Math.sin(a));
            float m = 40;
            // Three heights: 4 blocks, then 45% and 80% of the star height. The closest obstacle
            // among them sets the ring.
            for (float h : new float[]{4, s.starY() * 0.45f, s.starY() * 0.8f}) {
                // The ray starts one block outside the tree's radius so the tree's own blocks
                // don't stop it. Radius plus 1 is added back below, so with radius 3 and a hit 6
                // blocks out the clearance is 10.
                class_243 from = base.method_1031(s.cx(h) - 0.5, h, s.cz(h) - 0.5).method_1019(d.method_1021(s.radius(h) + 1));
                m = Math.min(m, clear(mc, from, d) + s.radius(h) + 1);
            }
            high[i] = m;
            // Sampled at 2.1 blocks up, the same height the camera ends at by the base.
            low[i] = clear(mc, base.method_1031(0, 2.1, 0).method_1019(d.method_1021(s.baseR + 1)), d) + s.baseR + 1;
        }
        // atan2(z, x) matches the cos/sin placement in camera(), so angle0 points at the player.
        flight = new Flight(best, s, mc.field_1687.method_8510(), seconds, Math.atan2(rel.field_1350, rel.field_1352),
                smoothRing(high), smoothRing(low));
        FrameCapture.begin("showcase_" + flight.start, flight.start, false, seconds);
        return true;
    }

    /** Distance a ray travels before hitting a block, capped at 40 — never punch a wall mid-orbit. */
    private static float clear(class_310 mc, class_243 from, class_243 dir) {
        // A ray that hits nothing reports the 40-block cap.
        class_243 to = from.method_1019(dir.method_1021(40));
        class_3965 hit = mc.field_1687.method_17742(new class_3959(from, to, class_3959.class_3960.field_23142,
                class_3959.class_242.field_1348, class_3726.method_16194()));
        return hit.method_17783() == class_239.class_240.field_1333
                ? 40 : (float) hit.method_17784().method_1022(from);
    }

    /** Take the minimum over neighbouring samples, then average, so the orbit stays inside
     *  the nearest obstacle around each angle. */
    private static float[] smoothRing(float[] v) {
        int n = v.length;
        float[] m = new float[n];
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            float x = v[i];
            // Minimum over ±4 samples (±20°).
            for (int k = -4; k <= 4; k++) x = Math.min(x, v[Math.floorMod(i + k, n)]);
            m[i] = x;
        }
        for (int i = 0; i < n; i++) {
            float sum = 0;
            // Average over ±3 samples. Every window in the sum covers index i, so out[i] never
            // exceeds v[i].
            for (int k = -3; k <= 3; k++) sum += m[Math.floorMod(i + k, n)];
            out[i] = sum / 7;
        }
        return out;
    }

    private static float at(float[] ring, double ang) {
        // Turns the angle into a fractional ring index. floorMod wraps any angle: 362.5° gives
        // index 72.5, which blends slots 0 and 1 equally.
        double deg = Math.toDegrees(ang) / 5.0;
        int i = class_3532.method_15357(deg);
        float f = (float) (deg - i);
        return class_3532.method_16439(f, ring[Math.floorMod(i, ring.length)], ring[Math.floorMod(i + 1, ring.length)]);
    }

    private static float progress() {
        class_310 mc = class_310.method_1551();
        // With no flight this reports the take as finished.
        if (flight == null || mc.field_1687 == null) return 1;
        // World ticks plus the partial tick, at 20 ticks per second, as a fraction of the take
        // length.
        return (float) ((mc.field_1687.method_8510() - flight.start + mc.method_60646().method_60637(false)) / 20.0
                / flight.seconds);
    }

    /** The camera track for the director; null once the flight is over. */
    @Nullable
    public static CinematicDirector.Cam camera() {
        Flight f = flight;
        if (f == null) return null;
        float u = progress();
        // Reading the camera ends the flight and the capture, and so does fov(), which calls this.
        if (u >= 1) { flight = null; FrameCapture.end(); return null; }
        TreeShape s = f.shape;
        class_243 base = class_243.method_24955(f.base);
        float sy = s.starY();
        // look at the tree's axis at mid height
        class_243 mid = base.method_1031(s.cx(sy * 0.45f) - 0.5, sy * 0.45, s.cz(sy * 0.45f) - 0.5);
        // The orbit completes at u = 0.68, and the angle holds from then on.
        float orbit = Draw.smooth(Math.min(1f, u / 0.68f));
        double ang = f.angle0 + orbit * Math.PI * 1.25;              // 225°
        // Stays 2 blocks inside the clearance and at most 15 + 0.4·sy, but never closer than baseR
        // + 3.5. With sy = 20 the cap is 23.
        double r = Math.max(s.baseR + 3.5, Math.min(15 + sy * 0.4, at(f.clearHigh, ang) - 2));
        // The height crests at u = 0.34, at 3 + 0.7·sy.
        class_243 ring = base.method_1031(Math.cos(ang) * r,
                3 + sy * 0.55 * Math.sin(Math.PI * Math.min(1f, u / 0.68f)) + sy * 0.15,  // rise to a crest and back down
                Math.sin(ang) * r);
        class_243 target = mid.method_1031(0, class_3532.method_16436(orbit, -sy * 0.15, sy * 0.1), 0);
        // The descent overlaps the last stretch of the orbit. k runs from 0 to 1 as u goes from
        // 0.62 to 1.
        if (u > 0.62f) {                                             // the take rolls down to the base
            float k = Draw.smooth((u - 0.62f) / 0.38f);
            // Kept between baseR + 2.2 and baseR + 4.5, and 1.2 blocks inside the low clearance.
            double rl = Math.max(s.baseR + 2.2, Math.min(s.baseR + 4.5, at(f.clearLow, ang) - 1.2));
            class_243 low = base.method_1031(Math.cos(ang) * rl, 2.1, Math.sin(ang) * rl);
            ring = ring.method_35590(low, k);
            target = target.method_35590(base.method_1031(0, 0.9, 0), k);   // settle on the foot of the trunk
            return new CinematicDirector.Cam(ring, target, class_3532.method_16439(k, 66f, 60f));
        }
        return new CinematicDirector.Cam(ring, target, 66f);
    }

    public static @Nullable Float fov() {
        CinematicDirector.Cam c = camera();
        return c == null ? null : c.fov();                   // 66 during the orbit, narrowing to 60 at the base
    }

    /** Letterbox bars and captions over the take. */
    public static void renderHud(class_332 g) {
        int w = g.method_51421(), h = g.method_51443();
        float u = progress();
        // Each bar takes 11.5% of the screen height. Bars are drawn even when no flight is
        // playing.
        int bar = (int) (h * 0.115f);
        g.method_25294(0, 0, w, bar, 0xFF000000);                    // letterbox bars
        g.method_25294(0, h - bar, w, h, 0xFF000000);
        // Fades in over u 0–0.125 and out over u 0.225–0.35.
        float a = class_3532.method_15363(Math.min(u * 8, (0.35f - u) * 8), 0, 1);
        if (a > 0.05f) {                                     // the title card
            // Alpha goes into the top byte of the ARGB colour.
            int ai = (int) (a * 255) << 24;
            g.method_51448().method_22903();
            g.method_51448().method_46416(w / 2f, h - bar / 2f - 6, 0);
            g.method_51448().method_22905(1.5f, 1.5f, 1);
            g.method_27534(class_310.method_1551().field_1772,
                    class_2561.method_43470("The Grinch's Christmas Tree")
                            .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}), 0, 0, ai | 0xFFFFFF);
            g.method_51448().method_22909();
        }
        // Fades in over u 0.7–0.825 and out over u 0.875–1.
        float b = class_3532.method_15363(Math.min((u - 0.7f) * 8, (1 - u) * 8), 0, 1);
        if (b > 0.05f) {                                     // the closing caption
            g.method_51448().method_22903();
            g.method_51448().method_46416(w / 2f, h - bar / 2f - 6, 0);
            g.method_51448().method_22905(1.35f, 1.35f, 1);
            g.method_27534(class_310.method_1551().field_1772,
                    class_2561.method_43470("A present for everyone online - one each, every day")
                            .method_27692(class_124.field_1056), 0, 0, (int) (b * 255) << 24 | 0xFFFFFF);
            g.method_51448().method_22909();
        }
    }
}

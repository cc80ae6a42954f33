/*
 * Plays a client-side cutscene on a fixed tick timeline. sleighAt traces the sleigh as cubic
 * Bezier hops between three roof spots. santaBeat gives Santa's spot, facing and scale during each
 * house visit, and pose fills body channels from the same house-local time. shot aims the camera
 * from those positions, cue fires particles, walk updates and sounds on exact integer ticks,
 * renderWorld draws the sleigh, Santa, a fox, gifts and props each frame, and renderHud overlays
 * text. Every place is the house origin x0(h) plus fixed offsets, and the santa and fox entities
 * are created lazily and then reused.
 */
package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.finale.ChristmasEve;
import dev.hangout.santa.mixin.client.FoxInvoker;
import dev.hangout.santa.spirit.SpiritNet;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4019;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * "Delivery": Santa flies the sleigh over three houses in a row, drops down
 * the chimney of the first two to leave gifts, is seen through the window of
 * the third, and then flies off into the night sky.
 */
@Environment(EnvType.CLIENT)
public final class DeliveryCine extends CineClient.Script {

    /** Timeline anchors. */
    private static final int A = 0;      // approach over the valley
    /**
     * Santa steps out of the sleigh at B - 6, just after the approach flight lands on the first
     * roof at tick 190.
     */
    private static final int B = 200;    // Santa inside house 1
    private static final int C = 530;    // sleigh hops to house 2
    private static final int Dd = 650;   // Santa inside house 2
    /**
     * The sleigh starts its hop to house 3 only at E + 30, so the first 30 ticks of the window
     * scene still hold over house 2.
     */
    private static final int E = 880;    // house 3, seen through the window
    private static final int F = 1030;   // the flight away
    /**
     * The last flight starts at F + 10 and lasts 140 ticks, so it ends exactly at END (1040 + 140
     * = 1180). renderWorld keeps drawing the sleigh until END + 10.
     */
    private static final int END = 1180; // sleigh gone
    /**
     * The closing white fade in renderHud starts at F + 106 (tick 1136), so the last ticks before
     * length are mostly white.
     */
    @Override public int length() { return 1230; }
    @Override public int returnAt() { return 2180; }
    @Override public int easeIn() { return 1; }
    @Override public float bars(float t) { return 1.0F; }
    @Override public boolean clip(float t) { return false; }

    /**
     * House origin x for house h (0 to 2). Each interior spot below adds the same offsets to it,
     * so the three houses share one layout shifted along x.
     */
    private static int x0(int h) { return ChristmasEve.NORTH_X[h]; }

    /**
     * A payload entity id of 1 enables the two extra sleighbell plays at ticks 70 and F + 30.
     */
    DeliveryCine(SpiritNet.CinePayload p) {
        super(p);
        this.bells = p.entityId() == 1;
    }

    /**
     * One sleigh object serves every frame, so renderWorld must set showSanta before each draw.
     */
    private final EndingCines.Sleigh sleigh = new EndingCines.Sleigh();
    /**
     * Created on the first frame that has a visible beat, then kept, so the limb swing that cue
     * sets carries over between ticks.
     */
    @Nullable private class_1309 santa;
    /**
     * Created and drawn only between C and E. cue also reads its position for the sleep particles.
     */
    @Nullable private class_4019 fox;
    /**
     * Starts at the zero vector, so the first measured step is large. The Math.min in cue caps its
     * effect at 1.
     */
    private class_243 santaPrev = class_243.field_1353;
    private final boolean bells;

    /**
     * Z0 is the shared z origin of every house and FLOOR is the interior floor height. All
     * standing spots and gifts use y = FLOOR.
     */
    private static final int Z0 = -16, FLOOR = 66;

    // ---- house layout ------------------------------------------------------

    /** Where the sleigh hovers over a house's roof. */
    private static class_243 roofSpot(int h) { return new class_243(x0(h) + 1.5, 81.75, Z0 + 4.5); }
    /**
     * Used for the chimney puffs and the camera's chimney-to-roof pan. It lies 4 along x and 5
     * toward -z from roofSpot.
     */
    private static class_243 chimneyTop(int h) { return new class_243(x0(h) + 5.5, 84.2, Z0 - 0.5); }
    /** Hearth spot — where every visit starts and ends. */
    private static class_243 hearth(int h) { return new class_243(x0(h) + 5.5, FLOOR, Z0 + 1.6); }
    /**
     * byTree, byTable and byStockings are the marks where Santa stops to work during a visit.
     */
    private static class_243 byTree(int h) { return new class_243(x0(h) + 4.9, FLOOR, Z0 + 3.7); }
    private static class_243 treeFoot(int h) { return new class_243(x0(h) + 3.5, FLOOR, Z0 + 5.5); }
    private static class_243 byTable(int h) { return new class_243(x0(h) + 6.9, FLOOR, Z0 + 2.6); }
    private static class_243 byStockings(int h) { return new class_243(x0(h) + 5.5, FLOOR, Z0 + 2.7); }
    /** Rug — where the fox naps in house 2. */
    private static class_243 rug(int h) { return new class_243(x0(h) + 5.5, FLOOR, Z0 + 4.5); }

    /** Gift offsets around the tree for houses 1 and 2. */
    private static final int[][] GIFT_SPOTS = {{1, 0}, {0, -1}, {1, -1}, {0, 1}, {1, 1}};

    /**
     * Yaw angles in degrees for Beat. TREE is the fixed facing at byTree, and house 2 uses WEST -
     * 80 while Santa stands by the fox.
     */
    private static final float NORTH = 180, SOUTH = 0, EAST = -90, WEST = 90, TREE = 32;

    // ---- sleigh path ------------------------------------------------------

    /** Sleigh position: Bezier hops between the roofs, holding over each one. */
    class_243 sleighAt(float t) {
        // Approach over the first 190 ticks. The third control point is 12 back along x and 4
        // above the roof spot, so the sleigh settles onto the roof from above.
        if (t < 190) {
            float u = Draw.smooth(t / 190);
            class_243 a = new class_243(-80, 118, Z0 - 24), b = new class_243(30, 92, Z0 + 24);
            return bez(a, b, roofSpot(0).method_1031(-12, 4, 0), roofSpot(0), u);
        }
        // Holds over house 1 from 190 until C, through the whole first visit.
        if (t < C) return roofSpot(0);
        // A 112-tick hop to house 2. Both inner control points sit 12 up and 10 along z, so the
        // path arcs instead of running straight.
        if (t < C + 112) {                             // H1 -> H2
            float u = Draw.smooth((t - C) / 112f);
            class_243 a = roofSpot(0), d = roofSpot(1);
            return bez(a, a.method_1031(4, 12, 10), d.method_1031(-6, 12, 10), d, u);
        }
        // Holds over house 2 through its visit and into the first 30 ticks of the window scene.
        if (t < E + 30) return roofSpot(1);
        // A 90-tick hop from E + 30 to E + 120. This arc is a little flatter: 10 up and 9 along z.
        if (t < E + 120) {                             // H2 -> H3
            float u = Draw.smooth((t - E - 30f) / 90f);
            class_243 a = roofSpot(1), d = roofSpot(2);
            return bez(a, a.method_1031(4, 10, 9), d.method_1031(-6, 10, 9), d, u);
        }
        // Holds over house 3 until F + 10.
        if (t < F + 10) return roofSpot(2);
        // Unlike the hops, this parameter is not eased, so the flight keeps an even pace. The
        // clamp below pins the sleigh at its far point once 140 ticks have passed.
        float u = (t - F - 10f) / 140;                 // the one long flourish away
        class_243 a = roofSpot(2);
        return bez(a, a.method_1031(16, 10, 12), new class_243(46, 110, 6),
                new class_243(70, 150, -60), class_3532.method_15363(u, 0, 1));
    }

    /**
     * Bernstein form a(1-u)^3 + 3b(1-u)^2u + 3c(1-u)u^2 + du^3. It returns a at u = 0 and d at u =
     * 1. At u = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125.
     */
    private static class_243 bez(class_243 a, class_243 b, class_243 c, class_243 d, float u) {
        float k = 1 - u;
        return a.method_1021(k * k * k).method_1019(b.method_1021(3 * k * k * u))
                .method_1019(c.method_1021(3 * k * u * u)).method_1019(d.method_1021(u * u * u));
    }

    /**
     * Heading from the chord between positions one tick before and after t. While the sleigh holds
     * over a roof both samples match and the squared distance falls under 1.0e-4. It then returns
     * a fixed -90 instead of taking a heading from a zero-length chord.
     */
    float sleighYaw(float t) {
        class_243 a = sleighAt(t - 1), b = sleighAt(t + 1);
        if (a.method_1025(b) < 1.0e-4) return -90f;
        return EndingCines.yawAlong(a, b);
    }

    /** Whether Santa rides in the sleigh: he leaves it just before each visit
     *  and is back in it a few ticks after. */
    boolean santaInSleigh(float t) {
        // Tracing the ranges, Santa is out of the sleigh for ticks 194 to 536, 644 to 886 and 1000
        // to 1036. From 880 to 886 the window beat has scale 0, so he is drawn nowhere in those
        // ticks.
        return t < B - 6
                || C + 6 <= t && t < C + 114
                || E + 6 <= t && t < E + 120
                || F + 6 <= t;
    }

    // ---- Santa beats -------------------------------------------------------

    /** A Santa beat: where he stands, which way he faces, and his scale
     *  (he shrinks going up and down the chimney). */
    @Environment(EnvType.CLIENT) private record Beat(class_243 at, float yaw, float scale) {}

    /** Returns null outside the house visits. */
    @Nullable Beat santaBeat(float t) {
        // Each helper gets time measured from its visit's start. house1 sees 0 to 330, house2 0 to
        // 230, and window 0 to 150.
        if (B <= t && t < C) return house1(t - B);
        if (Dd <= t && t < E) return house2(t - Dd);
        if (E <= t && t < F) return window(t - E);
        return null;
    }

    /**
     * Progress is clamped to 0..1 before easing, so times before t0 or after t1 reuse the end
     * values.
     */
    private static class_243 walk(class_243 from, class_243 to, float t, float t0, float t1) {
        return from.method_35590(to, Draw.smooth(class_3532.method_15363((t - t0) / (t1 - t0), 0, 1)));
    }

    private static float face(class_243 from, class_243 to) { return EndingCines.yawAlong(from, to); }

    Beat house1(float t) {
        int h = 0;
        // Chimney drop over 18 ticks. The offset shrinks from (0, 1.4, -0.4) to zero while scale
        // grows from a quarter to full; at t = 9 the offset is (0, 0.7, -0.2).
        if (t < 18) return new Beat(hearth(h).method_1031(0, 1.4 * (1 - t / 18), -0.4 * (1 - t / 18)), SOUTH, 0.25f + 0.75f * Draw.smooth(t / 18));
        if (t < 40) return new Beat(hearth(h), SOUTH, 1);
        // Each walk switches from the walking direction to the resting angle a few ticks before
        // arriving, here at 82 of 85, so he turns as he stops.
        if (t < 85) return new Beat(walk(hearth(h), byTree(h), t, 40, 85), t < 82 ? face(hearth(h), byTree(h)) : TREE, 1);
        if (t < 180) return new Beat(byTree(h), TREE, 1);
        if (t < 215) return new Beat(walk(byTree(h), byTable(h), t, 180, 215), t < 212 ? face(byTree(h), byTable(h)) : EAST, 1);
        if (t < 245) return new Beat(byTable(h), EAST, 1);
        if (t < 270) return new Beat(walk(byTable(h), byStockings(h), t, 245, 270), t < 266 ? face(byTable(h), byStockings(h)) : NORTH, 1);
        if (t < 286) return new Beat(byStockings(h), NORTH, 1);
        // Turns 155 degrees from NORTH; the blend input reaches 1 at 294, eight ticks in.
        if (t < 304) return new Beat(byStockings(h), class_3532.method_16439(Draw.smooth((t - 286) / 8), NORTH, NORTH - 155), 1);
        if (t < 316) return new Beat(walk(byStockings(h), hearth(h), t, 304, 316), NORTH, 1);  // home to the hearth
        // Climbs out over 14 ticks, rising 1.6 and moving 0.4 toward -z while shrinking to a fifth
        // of full size. It ends at 330, the last tick of the visit.
        float u = Draw.smooth((t - 316) / 14);
        return new Beat(hearth(h).method_1031(0, 1.6 * u, -0.4 * u), NORTH, 1 - 0.8f * u);
    }

    /**
     * The second visit walks around the rug instead of across it, then sets gifts, stands by the
     * fox, and climbs out. The climb finishes at 222 of the visit's 230 ticks.
     */
    Beat house2(float t) {
        int h = 1;
        if (t < 18) return new Beat(hearth(h).method_1031(0, 1.4 * (1 - t / 18), -0.4 * (1 - t / 18)), SOUTH, 0.25f + 0.75f * Draw.smooth(t / 18));
        // 1.6 along x and 0.6 toward -z from the rug centre, that is (x0 + 7.1, Z0 + 3.9).
        class_243 aside = rug(h).method_1031(1.6, 0, -0.6);
        if (t < 52) return new Beat(walk(hearth(h), aside, t, 18, 52), face(hearth(h), aside), 1);
        if (t < 70) return new Beat(walk(aside, byTree(h), t, 52, 70), t < 68 ? face(aside, byTree(h)) : TREE, 1);
        if (t < 128) return new Beat(byTree(h), TREE, 1);
        // Just off the rug on the hearth side, at (x0 + 5.3, Z0 + 3.1).
        class_243 byFox = rug(h).method_1031(-0.2, 0, -1.4);
        if (t < 150) return new Beat(walk(byTree(h), byFox, t, 128, 150), t < 146 ? face(byTree(h), byFox) : WEST - 80, 1);
        if (t < 184) return new Beat(byFox, WEST - 80, 1);
        if (t < 206) return new Beat(walk(byFox, hearth(h), t, 184, 206), face(byFox, hearth(h)), 1);
        // The same climb as in house 1, but over 16 ticks starting at 206.
        float u = Draw.smooth((t - 206) / 16);
        return new Beat(hearth(h).method_1031(0, 1.6 * u, -0.4 * u), NORTH, 1 - 0.8f * u);
    }

    /** House 3: Santa stands in one spot, seen from outside the window. */
    Beat window(float t) {
        int h = 2;
        class_243 at = new class_243(x0(h) + 6.6, FLOOR, Z0 + 4.2);
        // Scale 0 keeps him undrawn for 6 ticks, because renderWorld skips beats at 0.02 or less.
        if (t < 6) return new Beat(at, NORTH, 0);
        if (t < 112) return new Beat(at, NORTH, 1);
        // Turns 165 degrees over 8 ticks from 112, then holds that yaw until F.
        if (t < 122) return new Beat(at, class_3532.method_16439(Draw.smooth((t - 112) / 8), NORTH, NORTH - 165), 1);
        return new Beat(at, NORTH - 165, 1);
    }

    // ---- body pose curves -------------------------------------------------

    /** Fills the pose channels for time t; all channels are zero outside the visits. */
    void pose(float[] c, float t) {
        // Clearing first means any channel a visit does not set, such as c[2] outside house 1,
        // reads zero.
        Arrays.fill(c, 0f);
        if (B <= t && t < C) {                                             // house 1
            float u = t - B;
            // With ease 5, this rises over house ticks 16 to 21 and falls over 35 to 40. That
            // lines up with the first speech window at B + 18.
            c[4] = win(u, 16, 40, 5);
            c[0] = win(u, 86, 172, 8);
            // The larger of two things: the gift-laying window over 96 to 170, which covers the
            // gift beats at 104 to 152, and a short window at 272 to 288. The first is modulated
            // by 0.65 + 0.35 sin(0.35u), which stays within 0.3 to 1 and repeats about every 18
            // ticks.
            float w = Math.max(win(u, 96, 170, 6) * (0.65f + 0.35f * class_3532.method_15374(u * 0.35f)),
                    win(u, 272, 288, 4));
            c[1] = w;
            c[2] = win(u, 216, 244, 5);
            c[3] = win(u, 292, 306, 4);
        } else if (Dd <= t && t < E) {                                     // house 2
            float u = t - Dd;
            // The second window, by the fox, is scaled to 0.7.
            c[0] = Math.max(win(u, 70, 124, 7), win(u, 150, 182, 6) * 0.7f);
            // The fox-side term uses 0.6 + 0.25 sin(0.8u), which ranges 0.35 to 0.85 with a period
            // of about 7.9 ticks, so it moves faster and smaller than the gift term.
            c[1] = Math.max(win(u, 78, 120, 5) * (0.65f + 0.35f * class_3532.method_15374(u * 0.35f)),
                    win(u, 154, 180, 5) * (0.6f + 0.25f * class_3532.method_15374(u * 0.8f)));
            c[3] = win(u, 22, 46, 5);
        } else if (E <= t && t < F) {                                      // house 3
            float u = t - E;
            c[0] = win(u, 8, 108, 8);
            c[1] = win(u, 14, 104, 6) * (0.65f + 0.35f * class_3532.method_15374(u * 0.35f));
            // Both run after the turn at 112 to 120, with c[4] held to 60%.
            c[5] = win(u, 124, 150, 6);
            c[4] = win(u, 126, 150, 6) * 0.6f;
        }
    }

    /** Smooth-stepped window: 0 outside [a,b], 1 inside, ease-wide. */
    private static float win(float t, float a, float b, float ease) {
        // A rise that starts at a multiplied by a fall that ends at b. For win(u, 16, 40, 5), the
        // rise input (u - 16)/5 goes 0 to 1 over 16 to 21, and the fall input (u - 35)/5 goes 0 to
        // 1 over 35 to 40. If b - a is under twice ease, the two overlap and the peak may not
        // reach 1.
        return Draw.smooth((t - a) / ease) * (1 - Draw.smooth((t - (b - ease)) / ease));
    }

    // ---- gift props --------------------------------------------------------

    /** House-local gift beat inside a visit (relative to its start). */
    private static final float[] GIFTS_1 = {104, 120, 136, 152};
    /**
     * Each beat drives presents, which pops the block in, and sparkles, which bursts particles at
     * it. cue also plays a tap sound for houses 1 and 2.
     */
    private static final float[] GIFTS_2 = {84, 100, 116};
    /**
     * House 3's gifts come every 18 ticks from 20 to 92 after E, while Santa stands at the window
     * spot.
     */
    private static final float[] GIFTS_3 = {20, 38, 56, 74, 92};
    /** Gift block skins; index cycles. */
    private static final String[] GIFT_BLOCKS = {"hangoutsanta:gift_red", "hangoutsanta:gift_green",
            "hangoutsanta:gift_gold", "hangoutsanta:gift_blue", "winterly:red_gift_box"};

    // ---- camera ------------------------------------------------------------

    @Override public CineClient.Cam shot(float t) {
        // The approach is split at 110: first the camera follows the sleigh, then it closes in on
        // house 1.
        if (t < B) {
            if (t < 110) {                                                 // following the sleigh in
                // Starts at (38, 92, Z0 + 15) and drifts 10 back along x and 8 down over 110
                // ticks. It aims at the midpoint between the sleigh and a fixed point near floor
                // level.
                class_243 s = sleighAt(t);
                return new CineClient.Cam(new class_243(38, 92, Z0 + 15).method_1031(-10 * Draw.smooth(t / 110), -8 * Draw.smooth(t / 110), 0),
                        s.method_35590(new class_243(-6, FLOOR + 1, Z0 + 13), 0.5), 68, 0);
            }
            // k eases both the position and the target over 80 ticks, the target moving from the
            // sleigh toward the roof spot, 0.5 up. At 190 the sleigh already sits on the roof
            // spot, so the target settles without a jump.
            float k = Draw.smooth((t - 110) / 80);                         // closing in on the first roof
            class_243 pos = new class_243(x0(0) + 14, 72, Z0 + 18).method_35590(new class_243(x0(0) + 9, FLOOR + 3.5, Z0 + 17), k);
            return new CineClient.Cam(pos, sleighAt(t).method_35590(roofSpot(0), k).method_1031(0, 0.5, 0), 62, 0);
        }
        if (t < C) return room(0, t - B);
        if (t < Dd) {
            float u = t - C;
            class_243 s = sleighAt(t);
            // For 30 ticks after C a fixed camera pans from the chimney top to the roof spot.
            // After that it slides 0.14 per tick along x and tracks 0.6 above the sleigh through
            // the hop.
            if (u < 30) return new CineClient.Cam(new class_243(x0(0) + 9, 80, Z0 + 18),   // chimney to roof
                    chimneyTop(0).method_35590(roofSpot(0), Draw.smooth(u / 30)), 58, 0);
            return new CineClient.Cam(new class_243(x0(0) + 9 + u * 0.14, 79, Z0 + 18), s.method_1031(0, 0.6, 0), 66, 0);
        }
        if (t < E) return room(1, t - Dd);
        if (t < F) {
            float u = t - E;
            class_243 win = new class_243(x0(2) + 8, FLOOR + 1.5, Z0 + 9);       // looking in through the window
            // Over 30 ticks the camera eases to 3.4 in front of the window point. It then creeps
            // 0.008 per tick closer, from 3.6 to 2.4 by F, while the field of view narrows 0.04
            // per tick, from 58 to 52.
            if (u < 30) return new CineClient.Cam(new class_243(x0(2) + 6.5, FLOOR + 3.5, Z0 + 16).method_35590(win.method_1031(0.6, 0.1, 3.4), Draw.smooth(u / 30)),
                            new class_243(x0(2) + 6.4, FLOOR + 1, Z0 + 3), 62, 0);
            return new CineClient.Cam(win.method_1031(0, 0.2, 3.6 - 0.008 * u), new class_243(x0(2) + 6.4, FLOOR + 1, Z0 + 3.2), 58 - 0.04f * u, 0);
        }
        // ---- the flight away ----
        float u = t - F;
        class_243 s = sleighAt(t);
        float k = Draw.smooth(u / 120);
        // Over 120 ticks the camera rises 3 and moves 3 back along x, and the field of view
        // narrows from 70 to 64.
        class_243 pos = new class_243(x0(2) + 12 - 3 * k, 71 + 3 * k, 0.5);
        // The target starts a quarter of the way from the sleigh to a fixed point. From u = 80 it
        // eases over 60 ticks to a fixed point high up, no longer following the sleigh.
        class_243 look = s.method_35590(new class_243(36, 74, 0), 0.25)
                .method_35590(new class_243(30, 150, -120), Draw.smooth((u - 80) / 60));
        return new CineClient.Cam(pos, look, 70 - 6 * k, 0);
    }

    /** Inside a house: cuts between fixed shots by house-local time u, each cut
     *  blending from the previous shot over 10 ticks. */
    private CineClient.Cam room(int h, float u) {
        // House-local start ticks of each shot, matching the order of shots.
        int[] cuts = h == 0 ? new int[] {0, 40, 182, 248}
                : new int[] {0, 54, 130, 186};
        CineClient.Cam[] shots = h == 0 ? new CineClient.Cam[] {hearthShot(h), treeShot(h), tableShot(h), wideShot(h)}
                : new CineClient.Cam[] {wideShot(h), treeShot(h), foxShot(h), wideShot(h)};
        // i ends at the last cut not after u. In house 1 at u = 190 it stops at 2, the table shot.
        int i = 0;
        while (i + 1 < cuts.length && u >= cuts[i + 1]) i++;
        CineClient.Cam cam = shots[i];
        // Within 10 ticks after a cut, the previous shot blends into the new one. In house 1, u =
        // 187 is halfway through the blend after the cut at 182.
        if (i > 0 && u - cuts[i] < 10) cam = shots[i - 1].lerp(cam, Draw.smooth((u - cuts[i]) / 10));
        // Santa's beat at the same absolute tick pulls the target 30% toward a point 1.2 above his
        // feet. Without a beat, the shot's own target is used.
        Beat b = santaBeat((h == 0 ? B : Dd) + u);
        class_243 look = b != null ? cam.target().method_35590(b.at().method_1031(0, 1.2, 0), 0.3) : cam.target();
        // Sideways sway of at most 0.08 blocks along x, with a period of about 314 ticks.
        float drift = (float) Math.sin(u * 0.02) * 0.08f;
        return new CineClient.Cam(cam.pos().method_1031(drift, 0, 0), look, cam.fov(), 0);
    }

    /** Hearth close-up. */
    private static CineClient.Cam hearthShot(int h) {
        // Aimed one block above the hearth spot.
        return new CineClient.Cam(new class_243(x0(h) + 8.3, FLOOR + 2, Z0 + 6.3),
                new class_243(x0(h) + 5.5, FLOOR + 1, Z0 + 1.6), 70);
    }

    private static CineClient.Cam treeShot(int h) {
        return new CineClient.Cam(new class_243(x0(h) + 8.0, FLOOR + 1.6, Z0 + 3),
                new class_243(x0(h) + 3.8, FLOOR + 0.7, Z0 + 5), 64);
    }

    private static CineClient.Cam tableShot(int h) {
        return new CineClient.Cam(new class_243(x0(h) + 6.2, FLOOR + 1.9, Z0 + 6),
                new class_243(x0(h) + 7.8, FLOOR + 1.2, Z0 + 2.2), 62);
    }

    /**
     * Aimed just in front of where renderWorld draws the fox on the rug.
     */
    private static CineClient.Cam foxShot(int h) {
        return new CineClient.Cam(new class_243(x0(h) + 8.3, FLOOR + 1.7, Z0 + 6.6),
                new class_243(x0(h) + 5.3, FLOOR + 0.6, Z0 + 4.0), 60);
    }

    /** Wide view of the room. */
    private static CineClient.Cam wideShot(int h) {
        return new CineClient.Cam(new class_243(x0(h) + 8.6, FLOOR + 2.3, Z0 + 6.7),
                new class_243(x0(h) + 4.4, FLOOR + 1.1, Z0 + 3.0), 74);
    }

    // ---- cues --------------------------------------------------------------

    @Override public void cue(class_310 mc, int t) {
        // Without a loaded world nothing is spawned or played. Every particle call below relies on
        // this check.
        if (mc.field_1687 == null) return;
        class_243 s = sleighAt(t);
        // The trail runs outside the house-1 visit, the house-2 visit and the later window ticks:
        // two particles per tick, 0.4 above the sleigh.
        if (t < B || (C <= t && t < Dd) || (E <= t && t < E + 120) || t >= F) {
            for (int i = 0; i < 2; i++)                                    // trail behind the flying sleigh
                mc.field_1687.method_8406(i == 0 ? class_2398.field_11207 : class_2398.field_29642,
                        s.field_1352, s.field_1351 + 0.4, s.field_1350, 0, 0, 0);
        }
        // Falling particles appear only when the camera's block sees the sky, so indoor shots get
        // none. Each tick adds three, spread over a 24-block square 8 above the camera.
        class_243 eye = mc.field_1773.method_19418().method_19326();
        boolean outdoors = mc.field_1687.method_8311(class_2338.method_49638(eye));
        for (int i = 0; i < 3 && outdoors; i++)
            mc.field_1687.method_8406(class_2398.field_28013,
                    mc.field_1773.method_19418().method_19326().field_1352 + (mc.field_1687.field_9229.method_43058() - 0.5) * 24,
                    mc.field_1773.method_19418().method_19326().field_1351 + 8,
                    mc.field_1773.method_19418().method_19326().field_1350 + (mc.field_1687.field_9229.method_43058() - 0.5) * 24,
                    0, -0.08, 0);
        // Rows are {tick, house, kind}. Kind 1 puffs 26 particles at the chimney top; kind 0 puffs
        // 34 at a point 1 up and 0.6 toward -z from the hearth. Going in, the chimney puffs 4
        // ticks before the hearth; coming out, the hearth puffs first.
        for (int[] pop : new int[][] {{B - 4, 0, 1}, {B, 0, 0}, {C - 14, 0, 0}, {C + 2, 0, 1},
                {Dd - 4, 1, 1}, {Dd, 1, 0}, {E - 12, 1, 0}, {E + 2, 1, 1}, {F + 2, 2, 1}}) {   // chimney and hearth puffs
            if (t == pop[0]) burst(mc, pop[2] == 1 ? chimneyTop(pop[1]) : hearth(pop[1]).method_1031(0, 1.0, -0.6), pop[2] == 1 ? 26 : 34);
        }
        sparkles(mc, t, B, GIFTS_1, 0);
        sparkles(mc, t, Dd, GIFTS_2, 1);
        sparkles(mc, t, E, GIFTS_3, 2);
        // Fires once at house-1 tick 228. That is the tick renderWorld stops drawing house 1's
        // cocoa tray and a sound plays below.
        if (t == B + 228) {                                                // crumbs over the table
            class_243 c = table(0).method_1031(0.5, 1.1, 0.5);
            for (int i = 0; i < 8; i++) mc.field_1687.method_8406(class_2398.field_11230, c.field_1352, c.field_1351, c.field_1350,
                    (mc.field_1687.field_9229.method_43058() - 0.5) * 0.1, 0.05, (mc.field_1687.field_9229.method_43058() - 0.5) * 0.1);
        }
        // Both stockings, at x0 + 3 and x0 + 7, puff at house-1 tick 278, the tick renderWorld
        // starts drawing the small gifts there.
        if (t == B + 278) for (int sx : new int[] {3, 7})                  // stocking plop-puff
            burst(mc, new class_243(x0(0) + sx + 0.5, FLOOR + 1.3, Z0 + 1.6), 10);
        // Every 4th tick from 160 to 182 of house 2, particles rise from 0.6 above the fox.
        if (t >= Dd + 160 && t <= Dd + 182 && t % 4 == 0 && fox != null)   // sleep-zs by the rug
            mc.field_1687.method_8406(class_2398.field_11201, fox.method_23317(), fox.method_23318() + 0.6, fox.method_23321(), 0, 0.05, 0);
        // Limb swing follows how far the beat moved since the last cue. A move of 0.1 block gives
        // 0.32, and anything from 0.3125 up saturates at 1. santaPrev only advances while both a
        // beat and the entity exist.
        Beat b = santaBeat(t);
        if (santa != null && b != null) {
            double moved = b.at().method_1022(santaPrev);
            santa.field_42108.method_48568((float) Math.min(1, moved * 3.2), 0.4f);
            santaPrev = b.at();
        }
        // Every sound below depends on camera(); the particles and limb updates above do not.
        if (!p.camera()) return;
        if (t == 2 || t == C + 4 || t == F + 4) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1f, 0.55f);
        if (bells && (t == 70 || t == F + 30)) CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1.25f, 0.8f);
        if (t == B || t == Dd) CineClient.play(class_3417.field_15013, 0.6f, 1.6f);
        if (t == B + 20) CineClient.play(class_3417.field_26980, 1.1f, 0.6f);
        // The first argument varies by beat through g / 16 % 3, which gives 0.5, 1.5, 2.5 and 0.5
        // for 104, 120, 136 and 152. The values are therefore 1.35, 1.45, 1.55 and 1.35.
        for (float g : GIFTS_1) if (t == B + (int) g) CineClient.play(class_3417.field_26980, 1.3f + 0.1f * (g / 16 % 3), 0.55f);
        for (float g : GIFTS_2) if (t == Dd + (int) g) CineClient.play(class_3417.field_26980, 1.35f, 0.5f);
        if (t == B + 228) CineClient.play(class_3417.field_20614, 1.0f, 0.7f);
        if (t == B + 278) CineClient.play(class_3417.field_14725.comp_349(), 1.4f, 0.5f);  // stocking plop
        // B + 316 is the start of house 1's climb, and E - 12 is house 2's hearth puff.
        if (t == B + 316 || t == E - 12) CineClient.play(HangoutSanta.CINE_WHOOSH, 1.3f, 0.6f);
        // Plays just after the fox's sleep particles begin at Dd + 160.
        if (t == Dd + 162) CineClient.play(class_3417.field_18062, 1.0f, 1.1f);
        if (t == E + 128) CineClient.play(class_3417.field_43154, 1.2f, 0.6f);
        if (t == F + 60) CineClient.play(HangoutSanta.CINE_CHIMES, 1, 0.5f);
    }

    private static class_243 table(int h) { return new class_243(x0(h) + 8, FLOOR, Z0 + 2); }

    private void sparkles(class_310 mc, int t, int base, float[] times, int h) {
        for (int i = 0; i < times.length; i++) if (t == base + (int) times[i]) {
            class_243 g = giftAt(h, i).method_1031(0.5, 0.4, 0.5);
            for (int k = 0; k < 8; k++) mc.field_1687.method_8406(class_2398.field_29642, g.field_1352, g.field_1351, g.field_1350,
                    (mc.field_1687.field_9229.method_43058() - 0.5) * 0.2, 0.06, (mc.field_1687.field_9229.method_43058() - 0.5) * 0.2);
            mc.field_1687.method_8406(class_2398.field_11207, g.field_1352, g.field_1351 + 0.3, g.field_1350, 0, 0.03, 0);
        }
    }

    private static void burst(class_310 mc, class_243 at, int n) {
        for (int i = 0; i < n; i++) {
            mc.field_1687.method_8406(i % 3 == 0 ? class_2398.field_11237 : class_2398.field_11207,
                    at.field_1352, at.field_1351, at.field_1350,
                    (mc.field_1687.field_9229.method_43058() - 0.5) * 0.25, mc.field_1687.field_9229.method_43058() * 0.2,
                    (mc.field_1687.field_9229.method_43058() - 0.5) * 0.25);
            if (i % 2 == 0) mc.field_1687.method_8406(class_2398.field_29642, at.field_1352, at.field_1351, at.field_1350,
                    (mc.field_1687.field_9229.method_43058() - 0.5) * 0.3, mc.field_1687.field_9229.method_43058() * 0.25,
                    (mc.field_1687.field_9229.method_43058() - 0.5) * 0.3);
        }
    }

    // ---- world -------------------------------------------------------------

    @Override public void renderWorld(class_4587 ps, class_4597.class_4598 buf, class_243 cam, float t) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        // The frame's partial tick, passed to the sleigh and to entity rendering.
        float partial = mc.method_60646().method_60637(false);
        // showSanta must be set before each draw because the same sleigh object serves every
        // frame.
        if (t < END + 10) {
            sleigh.showSanta = santaInSleigh(t);
            sleigh.draw(ps, buf, cam, sleighAt(t), sleighYaw(t), partial);
        }

        Beat b = santaBeat(t);
        // A beat at scale 0.02 or less draws nothing and does not create the entity.
        if (b != null && b.scale() > 0.02f) {
            if (santa == null)
                santa = HangoutSanta.JOLLY_SANTA.method_5883(mc.field_1687);
            if (santa != null) {
                // Pose channels are rewritten every frame before the draw, so they always match
                // this frame's t.
                pose(CinePose.of(santa), t);
                draw(mc, santa, ps, buf, cam, b.at(), b.yaw(), b.scale(), partial);
            }
        }

        // Every house's gifts are drawn from every camera, and a gift stays once it pops in, so
        // earlier houses keep theirs to the end.
        presents(mc, ps, buf, cam, t, B, GIFTS_1, 0);
        presents(mc, ps, buf, cam, t, Dd, GIFTS_2, 1);
        presents(mc, ps, buf, cam, t, E, GIFTS_3, 2);

        // Cocoa trays on every table; house 1's is gone once Santa has had his.
        for (int h = 0; h < 3; h++)
            if (h != 0 || t < B + 228) block(mc, ps, buf, cam, "hangoutsanta:cocoa_tray", table(h).method_1031(0, 1, 0), 1, 0);
        // From house-1 tick 278, a small red gift at scale 0.36 sits in each stocking.
        if (t >= B + 278) for (int sx : new int[] {3, 7})
            block(mc, ps, buf, cam, "hangoutsanta:gift_red",
                    new class_243(x0(0) + sx + 0.32, FLOOR + 1.62, Z0 + 1.35), 0.36f, 0);
        // The fox is created once, in its sleeping state, and drawn only from C to E at yaw 60,
        // just off the rug centre.
        if (t >= C && t < E) {
            if (fox == null) {
                fox = class_1299.field_17943.method_5883(mc.field_1687);
                if (fox != null) {
                    fox.method_47844(class_4019.class_4039.field_17997);
                    ((FoxInvoker) fox).hangoutsanta$setSleeping(true);
                }
            }
            if (fox != null)
                draw(mc, fox, ps, buf, cam, rug(1).method_1031(-0.3, 0, 0.1), 60, 1, partial);
        }
        // Flushes the buffered geometry once, after every draw in the frame.
        buf.method_22993();
    }

    /** A visit's gifts: each pops in at its beat with a small overshoot, then stays. */
    private void presents(class_310 mc, class_4587 ps, class_4597 buf, class_243 cam, float t, int base, float[] times, int h) {
        for (int i = 0; i < times.length; i++) {
            // u counts ticks since this gift's beat; a gift whose beat is still ahead is skipped.
            float u = t - base - times[i];
            if (u < 0) continue;
            // Scale rises toward 1.12 over the first 4 ticks, with Math.min capping it at 1.12.
            // From tick 6 it falls back linearly to 1 by tick 11; at u = 8.5 it is 1 + 0.12 × 0.5
            // = 1.06.
            float s = u < 6 ? 1.12f * Draw.smooth(u / 4) : 1 + 0.12f * Math.max(0, 1 - (u - 6) / 5);
            // The skin index shifts by the house number, so house 1's first gift uses gift_green.
            // The yaw (i×37 + h×11) % 30 - 15 gives each gift a fixed tilt from -15 to 14 degrees;
            // i = 1, h = 0 gives 37 % 30 - 15 = -8.
            block(mc, ps, buf, cam, GIFT_BLOCKS[(i + h) % GIFT_BLOCKS.length], giftAt(h, i),
                    Math.min(s, 1.12f), ((i * 37 + h * 11) % 30 - 15));
        }
    }

    private static class_243 giftAt(int h, int i) {
        if (h == 2) {
            // i % 5 picks one of five distinct cells between x0 + 5 and x0 + 7.
            int pile = i % 5;                                             // all gifts in one messy pile
            int[][] o = {{6, 3}, {7, 3}, {5, 3}, {7, 2}, {6, 2}};
            return new class_243(x0(h) + o[pile][0], FLOOR, Z0 + o[pile][1]);
        }
        // Houses 1 and 2 place gifts on cells around (x0 + 3, Z0 + 5). Gift 2 of house 0, for
        // example, sits at (x0 + 4, Z0 + 4).
        int[] o = GIFT_SPOTS[i % GIFT_SPOTS.length];
        return new class_243(x0(h) + 3 + o[0], FLOOR, Z0 + 5 + o[1]);
    }

    /** A block model lit by its own cell, scaled and turned about the centre of the cell at {@code at}. */
    private static void block(class_310 mc, class_4587 ps, class_4597 buf, class_243 cam,
            String id, class_243 at, float scale, float yaw) {
        class_2680 state = class_7923.field_41175.method_10223(class_2960.method_60654(id)).method_9564();
        if (state.method_26215()) return;                                       // unknown id: nothing to draw
        // Light is sampled half a block up from at, which is the cell the block occupies.
        int light = class_761.method_23794(mc.field_1687, class_2338.method_49638(at.method_1031(0, 0.5, 0)));
        ps.method_22903();
        // Order matters: move to the cell centre, rotate, scale, then step back half a cell.
        // Because the y offset is applied before the scale, the base stays on the floor while the
        // model shrinks in x and z about the centre.
        ps.method_22904(at.field_1352 - cam.field_1352 + 0.5, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350 + 0.5);
        ps.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        ps.method_22905(scale, scale, scale);
        ps.method_22904(-0.5, 0, -0.5);
        mc.method_1541().method_3353(state, ps, buf, light, class_4608.field_21444);
        ps.method_22909();
    }

    private static void draw(class_310 mc, class_1297 e, class_4587 ps, class_4597 buf, class_243 cam,
            class_243 at, float yaw, float scale, float partial) {
        e.method_33574(at);
        e.field_6014 = at.field_1352; e.field_6036 = at.field_1351; e.field_5969 = at.field_1350;   // no tween from "last frame"
        e.method_36456(yaw); e.field_5982 = yaw;
        // Living entities also get their body and head yaws and the previous values set, so the
        // model faces the same way as its yaw.
        if (e instanceof class_1309 le) {
            le.field_6283 = yaw; le.field_6220 = yaw; le.field_6241 = yaw; le.field_6259 = yaw;
        }
        // Light is sampled one block above the feet.
        int light = class_761.method_23794(mc.field_1687, class_2338.method_49638(at.method_1031(0, 1, 0)));
        ps.method_22903();
        ps.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350);
        ps.method_22905(scale, scale, scale);
        // Block light and sky light are each raised to at least 9, so the figures stay visible in
        // dark rooms and against the night.
        mc.method_1561().method_3954(e, 0, 0, 0, yaw, partial, ps, buf, class_765.method_23687(
                Math.max(class_765.method_24186(light), 9), Math.max(class_765.method_24187(light), 9)));
        ps.method_22909();
    }

    // ---- HUD ---------------------------------------------------------------

    /** Narration and Santa's lines, with a white flash at either end. */
    @Override public void renderHud(class_332 g, float t) {
        // The opening flash fades out over the first 26 ticks.
        float wf = 1 - Draw.smooth(t / 26);
        if (wf > 0.01f) Hud.flash(g, wf, 0xFFFFFF);
        // Each line has a show window in scene ticks plus a fade width. Santa's lines are keyed to
        // the visit anchors, so they move when the anchors move.
        Hud.narration(g, "Christmas Eve - and one last round to make before home...", Hud.window(t, 24, 112, 10), 1);
        Hud.narration(g, "...a sleepy little town, every window aglow.", Hud.window(t, 116, 196, 10), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "Ho ho ho!", Hud.window(t, B + 18, B + 52, 6), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "Mmm - gingerbread! My favourite.", Hud.window(t, B + 222, B + 262, 6), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "Shh... Merry Christmas.", Hud.window(t, B + 290, B + 326, 6), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "On to the next!", Hud.window(t, B + 360, B + 420, 6), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "Well, hello there, little one...", Hud.window(t, Dd + 150, Dd + 196, 6), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "Merry Christmas to all...", Hud.window(t, E + 124, E + 160, 6), 1);
        Hud.speech(g, "Santa", 0xFF5A5A, "...and to all a good night!", Hud.window(t, F + 40, F + 110, 8), 1);
        // The fade starts at F + 106 while the last line's window runs to F + 110, so the two
        // overlap.
        float w = Draw.smooth((t - (F + 106)) / 40);                   // the closing fade to white
        if (w > 0.01f) Hud.flash(g, Math.min(1, w), 0xFFFFFF);
    }
}

/*
 * Draws a seeded Christmas tree for a decor block entity, rebuilding its geometry on every call
 * from the entity's seed and height, so the shape does not change between frames while lights,
 * tinsel, star and ornaments animate with time. axis builds a bent backbone polyline, and render
 * samples it by arc length with at and dir to place the trunk, the needle tiers, the tinsel spiral
 * and the star. Each part is oriented by pushing the pose, translating to a backbone point and
 * rotating +Y onto the local tangent, so every push needs its matching pop. Distance picks the
 * detail: tips, lights and tinsel below 140, snow, ornaments and candy canes below 70.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.GlowQueue;
import dev.hangout.grinch.whoville.WhoDecorBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The Whoville Christmas tree, procedurally seeded from the block entity: a bent trunk axis,
 *  tiers of needle slabs with branch tips, string lights, tinsel, ornaments, candy canes,
 *  a spinning voxel star with glow and light rays on top, and presents underneath. */
@Environment(EnvType.CLIENT)
final class WhoBigTree {
    private WhoBigTree() {}

    /**
     * TIERS sets both how many tiers are stacked and the scale used to map an arc position back to
     * a tier in the tinsel loop; TIPS is the number of branch tips per tier ring.
     */
    private static final int TIERS = 12, TIPS = 10;
    /**
     * A 9 by 9 silhouette in which '#' marks a voxel; column 4 and row 4 form the centre, so each
     * voxel is placed at an offset from the middle.
     */
    private static final String[] STAR = {
        "....#....", "...###...", "...###...", "#########", ".#######.",
        "..#####..", "..#####..", ".###.###.", "##.....##"
    };

    /** The trunk backbone: a polyline starting at (0.5,0,0.5), sampled by arc length;
     *  at(s) gives the position, dir(s) the tangent. Oriented in a seeded plane. */
    @Environment(EnvType.CLIENT)
    private record Axis3(Vector3f[] p, Vector3f[] d, float step) {
        /**
         * Linear interpolation between neighbouring samples: with step 0.5, s = 1.3 gives i = 2
         * and f = 0.6, so the point is 60% of the way from p[2] to p[3]. The clamp on i keeps i +
         * 1 a valid index when s runs past either end.
         */
        Vector3f at(float s) { int i = class_3532.method_15340((int) (s / step), 0, p.length - 2); float f = class_3532.method_15363(s / step - i, 0, 1); return new Vector3f(p[i]).lerp(p[i + 1], f); }
        /**
         * Rounds rather than truncates, so the tangent comes from the nearest sample, clamped to
         * the array.
         */
        Vector3f dir(float s) { return d[class_3532.method_15340(Math.round(s / step), 0, d.length - 1)]; }
    }
    /**
     * Builds n + 1 samples spaced by step; for the default H = 26, n = 53, giving 54 points
     * covering a little over H of arc length. Output depends only on seed and H.
     */
    static Axis3 axis(int seed, float H) {
        float step = 0.5f; int n = (int) (H / step) + 1; Vector3f[] p = new Vector3f[n + 1], d = new Vector3f[n + 1];
        // (ax, az) is a seeded horizontal direction and (bx, bz) is it turned a quarter turn,
        // giving the two sideways axes the sway angles act along.
        float th = WhoDraw.h(seed, 2) * 6.2831855f; float ax = class_3532.method_15362(th), az = class_3532.method_15374(th); float bx = -az, bz = ax; // axis plane
        float ph1 = WhoDraw.h(seed, 3) * 6.0f, ph2 = WhoDraw.h(seed, 4) * 6.0f;
        p[0] = WhoDraw.v(0.5f, 0, 0.5f);
        for (int i = 0; i <= n; i++) {
            float sArc = i * step, u = sArc / H;
            // The second term is the top bend; its input is 0 at u = 0.6 and reaches 1 at the top.
            float a1 = 0.16f * class_3532.method_15374(6.2831855f * u * 1.3f + ph1) + 2.3f * Draw.smooth((u - 0.6f) / 0.4f); // in-plane sway plus a strong bend near the top
            float a2 = 0.13f * class_3532.method_15374(6.2831855f * u * 0.9f + ph2);                                       // mild out-of-plane sway
            // The vertical part is cos(a1)·cos(a2), so with both angles zero the tangent points
            // straight up; the sines tip it along the two sideways axes.
            Vector3f dir = new Vector3f(ax * class_3532.method_15374(a1) + bx * class_3532.method_15374(a2), class_3532.method_15362(a1) * class_3532.method_15362(a2), az * class_3532.method_15374(a1) + bz * class_3532.method_15374(a2)).normalize();
            d[i] = dir;
            // Each point steps one step length along the current tangent, so sample spacing equals
            // arc length.
            if (i < n) p[i + 1] = new Vector3f(p[i]).add(dir.x * step, dir.y * step, dir.z * step);
        }
        return new Axis3(p, d, step);
    }
    /**
     * At k = 0 the power is 0, giving radius 5.6 times (1 + 0.16·sin 0) = 5.6; radii shrink toward
     * 1.0 at the top tier, with a sine term adding some irregularity between tiers.
     */
    static float tierRadius(int k) { return class_3532.method_16439((float) Math.pow(k / (float) (TIERS - 1), 0.75), 5.6f, 1.0f) * (1 + 0.16f * class_3532.method_15374(k * 1.9f)); }

    static void render(WhoDecorBlockEntity be, class_4587 pose, class_4588 vc, class_1937 level, float t, double dist, int lt) {
        // A height of zero or less falls back to 26. secs is t divided by 20 and drives every
        // animation below.
        int s = be.seed; float H = be.height > 0 ? be.height : 26f; float secs = t / 20f;
        Axis3 ax = axis(s, H);
        boolean near = dist < 70, mid = dist < 140;
        var needles = WhoDecorRenderer.sp("who/fir"); var dark = WhoDecorRenderer.sp("tree_needles_dark"); var bark = WhoDecorRenderer.sp("tree_bark");
        var snow = WhoDecorRenderer.sp("who/snow"); var white = WhoDecorRenderer.sp("glow_white"); var shell = WhoDecorRenderer.sp("ornament_shell"); var gold = WhoDecorRenderer.sp("star_gold");
        var tinsel = WhoDecorRenderer.sp("tree_tinsel"); var cane = WhoDecorRenderer.sp("candy_stripe");
        int[] greens = {0x58C878, 0x3CB49C, 0x8AD860};
        // The star sits at 98% of the height and the tiers span from arc length 2.2 to just under
        // it; with H = 26, tierLen is 23.28, so tiers are about 1.94 apart.
        float sTop = H * 0.98f, tierLen = sTop - 2.2f;

        // trunk: tapering segments along the backbone, thinning towards the top
        for (float sa = 0; sa < sTop - 1.5f; sa += 0.5f) {
            // Width fades from 0.5 at the base toward 0.15 near the top, and the loop stops 1.5
            // short of sTop.
            float w = class_3532.method_16439(sa / sTop, 0.5f, 0.15f);
            WhoDraw.segment(pose, vc, ax.at(sa), ax.at(sa + 0.5f), w, 0, bark, 0xFFFFFF, lt, 1);
        }
        // tiers: three stacked, shrinking needle slabs per tier, plus a ring of branch tips
        for (int k = 0; k < TIERS; k++) {
            float s0 = 2.2f + tierLen * k / TIERS, r0 = tierRadius(k);
            // Tints repeat every six tiers: k = 0..5 pick greens 0, 1, 2, 1, 0, 2.
            int tint = greens[k % 3 == 2 ? 2 : k % 2];
            for (int j = 0; j < 3; j++) {
                // Each of the three slabs climbs about 0.42 of a tier spacing and loses 24% of the
                // radius, so j = 2 is 52% of r0.
                float sj = s0 + j * (tierLen / TIERS) * 0.42f, r = r0 * (1 - 0.24f * j), hs = r * 0.74f, thick = 0.5f;
                Vector3f c = ax.at(sj), d = ax.dir(sj);
                pose.method_22903(); pose.method_46416(c.x, c.y, c.z);
                // Turns local +Y onto the backbone tangent, so the slabs tilt with the bend
                // instead of staying level.
                pose.method_22907(new Quaternionf().rotationTo(0, 1, 0, d.x, d.y, d.z));
                pose.method_22907(class_7833.field_40716.rotationDegrees(k * 27 + j * 18)); // whorl twist
                var q = pose.method_23760();
                Draw.box(q, vc, -hs*0.94f, -0.24f, -hs*0.94f, hs*0.94f, 0, hs*0.94f, dark, 0xFFFFFF, lt, 2);   // shadow inset
                Draw.box(q, vc, -hs, 0, -hs, hs, thick, hs, needles, tint, lt, 2);                              // needle slab
                if (j == 2 && near) Draw.box(q, vc, -hs*0.55f, thick, -hs*0.55f, hs*0.55f, thick+0.08f, hs*0.55f, snow, 0xFFFFFF, lt, 2); // snow cap on the top slab
                pose.method_22909();
            }
            if (mid) {
                Vector3f c = ax.at(s0), d = ax.dir(s0); pose.method_22903(); pose.method_46416(c.x, c.y, c.z);
                pose.method_22907(new Quaternionf().rotationTo(0, 1, 0, d.x, d.y, d.z));
                var q = pose.method_23760();
                for (int j = 0; j < TIPS; j++) {
                    // Odd tiers shift by half a tip spacing (18 degrees), staggering the tips
                    // against the tier below.
                    float a = (j + 0.5f * (k % 2)) / TIPS * 6.2831855f;
                    float ca = class_3532.method_15362(a), sa = class_3532.method_15374(a);
                    float tx = ca * r0 * 0.96f, tz = sa * r0 * 0.96f, hw = 0.38f;
                    Draw.box(q, vc, tx - hw, -0.36f, tz - hw, tx + hw, 0.10f, tz + hw, needles, tint, lt, 0);
                    Draw.box(q, vc, tx - hw*0.6f + ca*0.14f, -0.54f, tz - hw*0.6f + sa*0.14f, tx + hw*0.6f + ca*0.14f, -0.34f, tz + hw*0.6f + sa*0.14f, dark, 0xFFFFFF, lt, 0); // shadow inset
                    if (near && (j % 2 == 0)) Draw.box(q, vc, tx - hw*0.8f, 0.10f, tz - hw*0.8f, tx + hw*0.8f, 0.18f, tz + hw*0.8f, snow, 0xFFFFFF, lt, 0); // snow edge
                    // lit bulb at the tip
                    int bc = WhoDecorRenderer.BULBS[(j * 3 + k) % WhoDecorRenderer.BULBS.length];
                    // Twinkle brightness stays between 0.4 and 1.0, with per-tip rates and phases
                    // so the bulbs do not pulse together.
                    float tw = 0.7f + 0.3f * class_3532.method_15374(secs * (1.8f + (j % 5) * 0.2f) + j * 1.3f + k);
                    float bxp = tx + ca * 0.24f, bzp = tz + sa * 0.24f;
                    Draw.glowingBox(q, vc, bxp - 0.09f, -0.50f, bzp - 0.09f, bxp + 0.09f, -0.32f, bzp + 0.09f, white, Draw.mix(bc, 0xFFFFFF, 0.25f));
                    WhoDraw.glow(pose, bxp, -0.41f, bzp, 0.55f, bc, 0.85f * tw);
                    // swinging hanging ornament
                    if (near && (j % 3 == 1)) {
                        // Ornaments hang at j = 1, 4, 7, and because of the else branch candy
                        // canes appear only at j = 3 and 8.
                        int oc = WhoDecorRenderer.BAUBLES[(j + k * 2) % WhoDecorRenderer.BAUBLES.length];
                        float ox = ca * r0 * 0.7f, oz = sa * r0 * 0.7f, sw = class_3532.method_15374(secs * 1.2f + j + k) * 0.04f;
                        Draw.box(q, vc, ox - 0.015f, -0.75f, oz - 0.015f, ox + 0.015f, -0.25f, oz + 0.015f, gold, 0xB0A070, lt, 0);
                        Draw.cube(q, vc, ox + sw, -0.98f, oz, 0.24f, shell, oc, lt);
                        Draw.box(q, vc, ox + sw - 0.08f, -0.76f, oz - 0.08f, ox + sw + 0.08f, -0.70f, oz + 0.08f, gold, 0xFFFFFF, lt, 0);
                    } else if (near && (j % 5 == 3)) { // candy cane
                        float ox = ca * r0 * 0.75f, oz = sa * r0 * 0.75f;
                        Draw.box(q, vc, ox - 0.06f, -0.85f, oz - 0.06f, ox + 0.06f, -0.20f, oz + 0.06f, cane, 0xFFFFFF, lt, 0.25f);
                        Draw.box(q, vc, ox - 0.06f, -0.20f, oz - 0.06f, ox + 0.24f, -0.08f, oz + 0.06f, cane, 0xFFFFFF, lt, 0.25f);
                    }
                }
                pose.method_22909();
            }
        }
        // helical tinsel and string lights up the whole tree
        if (mid) {
            float turns = 6.5f; int idx = 0;
            // About 251 samples along the whole spiral; even indices place tinsel and every sixth
            // places a light.
            for (float u = 0; u <= 1.0f; u += 0.004f) {
                float sa = class_3532.method_16439(u, 2.6f, sTop - 2.4f);
                // approx tier radius beneath given u
                int tier = class_3532.method_15340((int) (((sa - 2.2f) / tierLen) * TIERS), 0, TIERS - 1);
                float rr = class_3532.method_16439(((sa - 2.2f) / tierLen) * TIERS - tier, tierRadius(tier), tierRadius(Math.min(TIERS - 1, tier + 1))) * 0.7f + 0.2f;
                Vector3f c = ax.at(sa), d = ax.dir(sa);
                // perpendicular basis
                Vector3f side1 = new Vector3f(d).cross(0, 0, 1); if (side1.lengthSquared() < 1e-4f) side1.set(1, 0, 0); side1.normalize();
                Vector3f side2 = new Vector3f(d).cross(side1).normalize();
                // The light spiral turns the other way, 15% faster and starting half a turn
                // around, so it crosses the tinsel rather than following it.
                float a = u * turns * 6.2831855f, a2 = -u * turns * 1.15f * 6.2831855f + 3.1415927f;
                if (idx % 2 == 0) {
                    float x = c.x + (side1.x * class_3532.method_15362(a) + side2.x * class_3532.method_15374(a)) * rr;
                    float y = c.y + (side1.y * class_3532.method_15362(a) + side2.y * class_3532.method_15374(a)) * rr;
                    float z = c.z + (side1.z * class_3532.method_15362(a) + side2.z * class_3532.method_15374(a)) * rr;
                    float shimmer = 0.7f + 0.3f * class_3532.method_15374(secs * 5 + u * 90);
                    Draw.cube(pose.method_23760(), vc, x, y, z, 0.11f, tinsel, Draw.mix(0xB08020, 0xFFF4C0, shimmer), lt); // gold tinsel
                }
                if (idx % 6 == 0) {
                    float x = c.x + (side1.x * class_3532.method_15362(a2) + side2.x * class_3532.method_15374(a2)) * rr;
                    float y = c.y + (side1.y * class_3532.method_15362(a2) + side2.y * class_3532.method_15374(a2)) * rr;
                    float z = c.z + (side1.z * class_3532.method_15362(a2) + side2.z * class_3532.method_15374(a2)) * rr;
                    int bc = WhoDecorRenderer.BULBS[(idx / 6) % WhoDecorRenderer.BULBS.length];
                    // CHASE pattern: a travelling hot crest running along the spiral
                    float chase = ((secs * 4f - (idx / 6f) * 0.35f) % 6f + 6f) % 6f; boolean crest = chase < 0.7f;
                    Draw.glowingBox(pose.method_23760(), vc, x - 0.08f, y - 0.08f, z - 0.08f, x + 0.08f, y + 0.08f, z + 0.08f, white, crest ? 0xFFFFFF : Draw.mix(bc, 0xFFFFFF, 0.2f));
                    WhoDraw.glow(pose, x, y, z, crest ? 0.8f : 0.45f, bc, crest ? 1.0f : 0.7f);
                }
                idx++;
            }
        }

        // the swinging top star (voxel star, glow halos and light rays)
        Vector3f tip = ax.at(sTop); float swing = class_3532.method_15374(secs * 0.8f) * 8 + class_3532.method_15374(t * 0.7f) * 18 * WhoVilleClient.tremble();
        pose.method_22903(); pose.method_46416(tip.x, tip.y, tip.z); pose.method_22907(class_7833.field_40718.rotationDegrees(swing));
        var q = pose.method_23760();
        float vox = 0.36f; // size of one star voxel
        // hanging rod
        Draw.box(q, vc, -0.03f, -0.9f, -0.03f, 0.03f, 0, 0.03f, gold, 0xB0A070, lt, 0);
        // the 3-D star: 2 crossed spinning planes, each the pointed voxel silhouette,
        // with a thicker, brighter core
        for (int plane = 0; plane < 2; plane++) {
            // The centre is four voxels below the rod end, so row 0 (y = 4·vox) touches the rod at
            // -0.9.
            pose.method_22903(); pose.method_46416(0, -0.9f - 4 * vox, 0); // star centre below the rod
            pose.method_22907(class_7833.field_40716.rotationDegrees(secs * 20 + plane * 90)); // spin per plane
            var sq = pose.method_23760();
            // Both planes draw the same silhouette, turned 90 degrees apart, so the star reads as
            // solid from every side while it spins.
            for (int row = 0; row < 9; row++) for (int col = 0; col < 9; col++) if (STAR[row].charAt(col) == '#') {
                float x = (col - 4) * vox, y = (4 - row) * vox;
                // Voxels within Manhattan distance 2 of the centre form the core, drawn 0.75
                // voxels deep on each side instead of 0.5 and in a paler colour.
                boolean core = Math.abs(col - 4) + Math.abs(row - 4) <= 2;
                float dd = vox * (core ? 0.75f : 0.5f);
                Draw.glowingBox(sq, vc, x - vox/2, y - vox/2, -dd, x + vox/2, y + vox/2, dd, gold, core ? 0xFFF8D8 : 0xFFE7A0);
            }
            pose.method_22909();
        }
        // The three halos share one pulse between 0.7 and 1.0, growing in radius while fading in
        // strength.
        float pulse = 0.85f + 0.15f * class_3532.method_15374(secs * 3);
        WhoDraw.glow(pose, 0, -0.9f - 4 * vox, 0, 1.8f, 0xFFF0C0, 0.9f * pulse);
        WhoDraw.glow(pose, 0, -0.9f - 4 * vox, 0, 4.0f, 0xFFD060, 0.45f * pulse);
        WhoDraw.glow(pose, 0, -0.9f - 4 * vox, 0, 8.0f, 0xFFB040, 0.18f * pulse);
        // rotating light rays from the star's world position
        Vector3f sw = pose.method_23760().method_23761().transformPosition(0, -0.9f - 4 * vox, 0, new Vector3f());
        var ePos = class_310.method_1551().field_1773.method_19418().method_19326();
        // Ten rays 36 degrees apart cover a full circle and rotate over time, alternating long (6)
        // and short (4) lengths with a slow breathing factor.
        for (int r = 0; r < 10; r++) {
            float od = secs * 9 + r * 36; int lc = 0xFFE7A0;
            GlowQueue.ray(ePos.field_1352 + sw.x, ePos.field_1351 + sw.y, ePos.field_1350 + sw.z, od, (r % 2 == 0 ? 6f : 4f) * (0.85f + 0.15f * class_3532.method_15374(secs * 1.7f + r)), 0.32f, lc, 0.50f);
        }
        pose.method_22909();

        // presents under the tree
        String[] cols = {"red", "blue", "gold", "green", "white", "purple"};
        for (int k = 0; k < 8; k++) {
            // Presents are spaced around the trunk base at (0.5, 0.5), with angle, distance and
            // size jittered by WhoDraw.h keyed on the seed and k, so they keep their places
            // between frames.
            float a = (k / 8f) * 6.2831855f + WhoDraw.h(s, 70 + k) * 0.5f, rr = 2.4f + 1.4f * WhoDraw.h(s, 80 + k), sz = 0.30f + 0.25f * WhoDraw.h(s, 90 + k);
            // Six colours for eight presents: k = 6 and 7 reuse red and blue.
            String col = cols[k % cols.length];
            pose.method_22903(); pose.method_46416(0.5f + class_3532.method_15362(a) * rr, 0, 0.5f + class_3532.method_15374(a) * rr);
            pose.method_22907(class_7833.field_40716.rotationDegrees(WhoDraw.h(s, 100 + k) * 90));
            var pq = pose.method_23760();
            Draw.box(pq, vc, -sz, 0, -sz, sz, sz * 1.6f, sz, WhoDecorRenderer.sp("present_" + col), 0xFFFFFF, lt, 0);
            // The lid sprite box is slightly larger than the body and overlaps its top face, so
            // the lid shows over the body's top face rather than flickering against it.
            Draw.box(pq, vc, -sz - 0.002f, sz * 1.6f - 0.004f, -sz - 0.002f, sz + 0.002f, sz * 1.6f + 0.002f, sz + 0.002f, WhoDecorRenderer.sp("present_" + col + "_top"), 0xFFFFFF, lt, 0);
            pose.method_22909();
        }
    }
}

package dev.hangout.grinch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/** Searches for the tallest tree shape that fits the space around the base and
 * picks a stage spot from which the tree can be seen. */
public final class TreePlanner {
    // Search space: dx/dz in [-RX,RX], dy in [Y0,Y1] relative to the controller.
    private static final int RX = 17;
    private static final int Y0 = -4, Y1 = 40;        // dy is index + Y0
    /**
     * W = 35 and H = 45, so each snapshot array has 35 × 45 × 35 = 55125 cells.
     */
    private static final int W = 2 * RX + 1, H = Y1 - Y0 + 1;

    public record Plan(TreeShape shape, class_243 stage, float stageYaw) {}

    private TreePlanner() {}

    /** Biggest fitting tree + stage spot. Always succeeds: a small fallback
     * tree is returned if no searched size fits. */
    public static Plan plan(class_3218 level, class_2338 base, class_243 stageFallback) {
        // Snapshot the box once so the search doesn't re-read blocks.
        boolean[] free = new boolean[W * H * W]; // cells the tree may occupy
        boolean[] block = new boolean[W * H * W]; // solid cells
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dy = Y0; dy <= Y1; dy++) {
            for (int dx = -RX; dx <= RX; dx++) {
                for (int dz = -RX; dz <= RX; dz++) {
                    m.method_10103(base.method_10263() + dx, base.method_10264() + dy, base.method_10260() + dz);
                    class_2680 st = level.method_8320(m);
                    int i = idx(dx, dy, dz);
                    // The mod's own blocks count as free, so re-planning over an existing tree or
                    // sack still fits.
                    boolean ours = st.method_27852(HangoutGrinch.GRINCH_SACK)
                            || st.method_27852(HangoutGrinch.GRINCH_TREE)
                            || st.method_27852(HangoutGrinch.TREE_VOLUME);
                    // A cell is free if it is ours, or if it has no fluid and is air, a light
                    // block, or replaceable with no collision.
                    free[i] = ours || (st.method_26227().method_15769()
                            && (st.method_26215() || st.method_27852(class_2246.field_31037)
                            || (st.method_45474() && st.method_26220(level, m).method_1110())));
                    // A cell that is neither free nor collision-free is solid. A non-free cell
                    // without collision, such as one holding fluid, is neither, and so does not
                    // block the trunk check.
                    block[i] = !free[i] && !st.method_26220(level, m).method_1110();
                }
            }
        }
        TreeShape shape = null;
        // Sizes run from 32 down to 9, and leans go from smallest up. The first fit is therefore
        // the tallest size, with the least lean for that size.
        for (int s = 32; s >= 9; s--) {
            for (float[] lean : leans()) {
                TreeShape t = new TreeShape(s, lean[0], lean[1]);
                if (fits(t, free, block)) { shape = t; break; }
            }
            if (shape != null) break;
        }
        // The fallback size-8 upright tree is used without checking that it fits.
        if (shape == null) shape = new TreeShape(8, 0, 0);

        // Stage: a standable spot 6-11 blocks out with open space ahead,
        // preferring directions across the tree's lean.
        class_243 stagePos = class_243.method_24955(base);
        double bestScore = -1e9;
        class_243 bestStage = null;
        for (int k = 0; k < 16; k++) {
            double a = k * Math.PI * 2 / 16;
            double dx = Math.cos(a), dz = Math.sin(a);
            // Radii are listed nearest to 8 first. Scoring also penalises distance from 8.
            for (int r : new int[]{8, 7, 9, 10, 6, 11}) {
                int sx = class_3532.method_15357(stagePos.field_1352 + dx * r);
                int sz = class_3532.method_15357(stagePos.field_1350 + dz * r);
                // Surfaces are tried from 2 above base down to 3 below, highest first. Only the
                // first standable, visible one per column is scored.
                for (int dy = 2; dy >= -3; dy--) {
                    int surf = base.method_10264() + dy;
                    if (!standable(level, sx, surf, sz)) continue;
                    class_243 stand = new class_243(sx + 0.5, surf, sz + 0.5);
                    // The tree has to be visible from the stage
                    if (!clearLine(level, stand.method_1031(0, 2.2, 0), stagePos.method_1031(0, 1.2, 0))) continue;
                    double score = 0;
                    // Open cells ahead add up to 12 × 6 = 72 points.
                    for (int i = 1; i <= 12; i++) {          // open cells ahead of the stage
                        for (int vy = 1; vy <= 6; vy++) {
                            m.method_10103(class_3532.method_15357(stand.field_1352 + dx * i),
                                    class_3532.method_15357(stand.field_1351 + vy),
                                    class_3532.method_15357(stand.field_1350 + dz * i));
                            if (level.method_8320(m).method_26220(level, m).method_1110()) score += 1;
                        }
                    }
                    float len = class_3532.method_15355(shape.leanX * shape.leanX + shape.leanZ * shape.leanZ);
                    // This is the cross product of the direction with the normalised lean. A
                    // direction square to the lean earns up to 8.
                    if (len > 0.1f) score += 8 * Math.abs(dx * shape.leanZ - dz * shape.leanX) / len;
                    // For example, r = 10 and dy = -2 cost 2×2 + 2×3 = 10.
                    score -= Math.abs(r - 8) * 2 + Math.abs(dy) * 3;
                    // Strict comparison means the earlier candidate wins a tie.
                    if (score > bestScore) { bestScore = score; bestStage = stand; }
                    break; // one surface per column is enough
                }
            }
        }
        if (bestStage == null) bestStage = stageFallback;
        double sdx = bestStage.field_1352 - stagePos.field_1352;
        double sdz = bestStage.field_1350 - stagePos.field_1350;
        // The factor converts radians to degrees. The yaw is that of the direction from base to
        // stage.
        float yaw = (float) (class_3532.method_15349(-sdx, sdz) * 57.2957763671875);
        return new Plan(shape, bestStage, yaw);
    }

    /** Leans to try, small first, so the tree stays as upright as it can be. */
    private static List<float[]> leans() {
        List<float[]> out = new ArrayList<>();
        out.add(new float[]{0, 0});
        for (int m = 2; m <= 9; m++) {
            for (int k = 0; k < 8; k++) {
                double a = k * Math.PI / 4;
                out.add(new float[]{(float) (Math.cos(a) * m), (float) (Math.sin(a) * m)});
            }
        }
        return out;
    }

    private static boolean fits(TreeShape t, boolean[] free, boolean[] block) {
        float starY = t.starY() + 1.8f; // room above the star
        // Heights are sampled every half block from 1 up to 1.8 above the star.
        for (float ry = 1.0f; ry <= starY; ry += 0.5f) {
            int dy = class_3532.method_15375(ry);
            // Stopping below Y1 keeps every index inside the snapshot. dy - 2 stays at or above 0
            // because ry ≥ 2.2.
            if (dy >= Y1) return false;
            // The margin is wider than fillVolume's radius (0.8 × r - 0.15), so a fit leaves a gap
            // around the placed cone.
            float r = ry > t.crownTop() ? 1.6f : (ry < 2.2f ? 0.6f : Math.max(0.8f, t.radius(ry)) + 0.7f);
            float cx = t.cx(ry), cz = t.cz(ry);
            int span = class_3532.method_15386(r) + 1;
            int cxr = class_3532.method_15375(cx), czr = class_3532.method_15375(cz);
            for (int ox = cxr - span; ox <= cxr + span; ox++) {
                for (int oz = czr - span; oz <= czr + span; oz++) {
                    float dx = ox + 0.5f - cx, dz = oz + 0.5f - cz;
                    if (dx * dx + dz * dz > r * r) continue;
                    // A cell outside the search box counts as not fitting.
                    if (Math.abs(ox) > RX || Math.abs(oz) > RX) return false;
                    if (!free[idx(ox, dy, oz)]) return false; // would carve solid terrain
                    // Above the trunk, the two cells below must not be solid.
                    if (ry >= 2.2f && (block[idx(ox, dy - 1, oz)] || block[idx(ox, dy - 2, oz)])) return false;
                }
            }
        }
        return true;
    }

    private static int idx(int dx, int dy, int dz) {
        // The layout is dy-major, then dx, then dz. idx(-17, -4, -17) is 0, and idx(17, 40, 17) is
        // W*H*W - 1.
        return ((dy - Y0) * W + (dx + RX)) * W + (dz + RX);
    }

    /** A sturdy top face below, then four cells without collision or fluid. */
    static boolean standable(class_3218 level, int x, int y, int z) {
        class_2338.class_2339 p = new class_2338.class_2339(x, y - 1, z);
        if (!level.method_8320(p).method_26206(level, p, class_2350.field_11036)) return false;
        for (int h = 0; h < 4; h++) {
            p.method_10103(x, y + h, z);
            class_2680 s = level.method_8320(p);
            if (!s.method_26220(level, p).method_1110() || !s.method_26227().method_15769()) return false;
        }
        return true;
    }

    /** True if nothing with collision, other than the sack, lies between the two points. */
    static boolean clearLine(class_3218 level, class_243 from, class_243 to) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // One sample every 0.3 blocks, skipping both endpoints. For example, 3 blocks gives 10
        // steps and checks 9 points.
        int steps = class_3532.method_15384(from.method_1022(to) / 0.3);
        for (int i = 1; i < steps; i++) {
            class_243 pt = from.method_35590(to, (double) i / steps);
            m.method_10102(pt.field_1352, pt.field_1351, pt.field_1350);
            class_2680 s = level.method_8320(m);
            if (!s.method_27852(HangoutGrinch.GRINCH_SACK)
                    && !s.method_26220(level, m).method_1110()) return false;
        }
        return true;
    }

}

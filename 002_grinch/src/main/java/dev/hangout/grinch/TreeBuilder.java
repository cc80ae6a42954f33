package dev.hangout.grinch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Places and clears the Grinch tree: its controller block, decorative volume and presents. */
public final class TreeBuilder {
    private TreeBuilder() {}

    /** Places the tree controller at base and sets it up with the shape; a grown tree
     * gets a start time far enough in the past to count as fully grown. */
    public static GrinchTreeBlockEntity plantTree(class_3218 level, class_2338 base, TreeShape shape, boolean grown) {
        level.method_8652(base, HangoutGrinch.GRINCH_TREE.method_9564(), 3);
        GrinchTreeBlockEntity tree = (GrinchTreeBlockEntity) level.method_8321(base);
        // If no tree entity is found, null is returned with nothing set up. A grown tree's start
        // is backdated by 100000 ticks, about 83 minutes.
        if (tree != null) tree.setup(shape, grown
                ? level.method_8510() - 100000L : level.method_8510());
        return tree;
    }

    /** One present spot per angle around the tree, searched outward: open and dry,
     * on a sturdy top face with headroom, and not right next to another spot. */
    public static List<class_2338> presentSpots(class_3218 level, class_2338 base, TreeShape shape) {
        List<class_2338> out = new ArrayList<>();
        for (int k = 0; k < 10; k++) {
            // Ten angles 36 degrees apart. The 0.31 radian offset keeps the first spot off the x
            // axis.
            double a = k * Math.PI * 2 / 10 + 0.31;
            // Radii step outward by 0.5 from 2.2 to baseR + 1.2. An angle that finds nothing in
            // that range gets no spot.
            for (float r = 2.2f; r <= shape.baseR + 1.2f; r += 0.5f) {
                class_2338 c = class_2338.method_49637(
                        base.method_10263() + 0.5 + Math.cos(a) * r, base.method_10264(),
                        base.method_10260() + 0.5 + Math.sin(a) * r);
                boolean ok = false;
                // Same height is tried first, then one block down, then one block up.
                for (int dy : new int[]{0, -1, 1}) {
                    class_2338 p = c.method_10086(dy);
                    // A spot is rejected if it is the controller itself, is not replaceable, holds
                    // fluid, lacks a sturdy top face beneath, or has something with collision
                    // above.
                    if (p.equals(base) || !level.method_8320(p).method_45474()
                            || !level.method_8320(p).method_26227().method_15769()
                            || !level.method_8320(p.method_10074()).method_26206(level, p.method_10074(), class_2350.field_11036)
                            || !level.method_8320(p.method_10084()).method_26220(level, p.method_10084()).method_1110()) {
                        continue;
                    }
                    boolean near = false;
                    for (class_2338 q : out) {
                        // Two spots are "near" if their Manhattan distance is below 2, or if they
                        // are within one block on both x and z regardless of height.
                        if (q.method_19455(p) < 2 || (Math.abs(q.method_10263() - p.method_10263()) <= 1
                                && Math.abs(q.method_10260() - p.method_10260()) <= 1)) { near = true; break; }
                    }
                    // Too close to an existing spot: try the next radius
                    if (near) break;
                    out.add(p.method_10062());
                    ok = true;
                    break;
                }
                if (ok) break; // next angle
            }
        }
        return out;
    }

    /** Places a present whose color follows the slot, assigns it to the tree and plays its effects. */
    public static void placePresent(class_3218 level, class_2338 pos, int k, class_2338 tree) {
        level.method_8652(pos, HangoutGrinch.TREE_PRESENT.method_9564()
                .method_11657(TreePresentBlock.COLOR, k % TreePresentBlock.COLORS.length), 3);
        if (level.method_8321(pos) instanceof TreePresentBlockEntity tp) tp.assign(tree, k, null, "", false);
        level.method_14199(class_2398.field_11203, pos.method_10263() + 0.5, pos.method_10264() + 0.4,
                pos.method_10260() + 0.5, 12, 0.25, 0.25, 0.25, 0.02);
        level.method_14199(class_2398.field_11207, pos.method_10263() + 0.5, pos.method_10264() + 0.6,
                pos.method_10260() + 0.5, 6, 0.2, 0.2, 0.2, 0.04);
        // Pitch rises 0.08 per slot. For example, slot 9 plays at 1.62.
        level.method_8396(null, pos, class_3417.field_14793.comp_349(), class_3419.field_15245, 0.9f, 0.9f + k * 0.08f);
    }

    /** Fills the tree's cone with volume blocks, skipping occupied cells and cells
     * touching a player's (slightly inflated) bounding box. Returns the count placed. */
    public static int fillVolume(class_3218 level, class_2338 base, TreeShape tree) {
        // Player boxes, grown by 0.4 on each side, are collected once. Players moving during the
        // fill are not re-checked.
        List<class_238> guards = level.method_18456().stream()
                .map(pl -> pl.method_5829().method_1014(0.4)).toList();
        int placed = 0;
        int top = class_3532.method_15386(tree.crownTop());
        for (int dy = 1; dy <= top; dy++) {            // dy==0 = controller
            float cy = dy + 0.5f;
            // Below 2.2 the trunk is a single cell of radius 0.45. Above that it is 80% of the
            // shape radius minus 0.15, never under 0.45. For example, radius 3 gives 2.25.
            float r = cy < 2.2f ? 0.45f : Math.max(0.45f, tree.radius(cy) * 0.8f - 0.15f);
            float cx = tree.cx(cy);
            float cz = tree.cz(cy);
            // One cell of slack beyond ceil(r) covers a centre that sits off the grid.
            int reach = class_3532.method_15386(r) + 1;
            for (int ox = class_3532.method_15375(cx) - reach; ox <= class_3532.method_15375(cx) + reach; ox++) {
                for (int oz = class_3532.method_15375(cz) - reach; oz <= class_3532.method_15375(cz) + reach; oz++) {
                    float dx = ox + 0.5f - cx;
                    float dz = oz + 0.5f - cz;
                    float h2 = dx * dx + dz * dz;
                    if (h2 > r * r) continue;
                    class_2338 bp = base.method_10069(ox, dy, oz);
                    class_2680 s = level.method_8320(bp);
                    // Only air, light blocks or existing volume are overwritten, so running the
                    // fill again tops up the same cone without touching terrain.
                    if (!s.method_26215() && !s.method_27852(class_2246.field_31037)
                            && !s.method_27852(HangoutGrinch.TREE_VOLUME)) continue;
                    class_238 cell = new class_238(bp);
                    if (guards.stream().anyMatch(cell::method_994)) continue;
                    // Some of the outer shell is lit, in a fixed scattered pattern
                    boolean lit = h2 > (r - 1.2f) * (r - 1.2f) && Math.floorMod(ox * 3 + dy * 5 + oz * 7, 4) == 0;
                    level.method_8652(bp, HangoutGrinch.TREE_VOLUME.method_9564().method_11657(TreeVolumeBlock.LIT, lit), 2);
                    placed++;
                }
            }
        }
        return placed;
    }

    /** Removes the tree's presents and volume, then puts the sack back at base. */
    public static void resetToSack(class_3218 level, class_2338 base) {
        if (level.method_8321(base) instanceof GrinchTreeBlockEntity tree) {
            TreeShape s = tree.shape();
            for (class_2338 p : tree.presents()) {
                // Listed positions that no longer hold a present are left alone.
                if (level.method_8320(p).method_27852(HangoutGrinch.TREE_PRESENT))
                    level.method_8652(p, class_2246.field_10124.method_9564(), 3);
            }
            if (s != null) {
                // The clearing box spans ceil(starY) + 2 upward and reaches the largest lean plus
                // baseR + 3 sideways. For example, lean 4 and baseR 5 give a reach of 12.
                int top = class_3532.method_15386(s.starY()) + 2;
                int reach = class_3532.method_15386(
                        Math.max(Math.abs(s.leanX), Math.abs(s.leanZ)) + s.baseR) + 3;
                for (class_2338 bp : class_2338.method_10097(
                        base.method_10069(-reach, 0, -reach), base.method_10069(reach, top, reach))) {
                    if (level.method_8320(bp).method_27852(HangoutGrinch.TREE_VOLUME))
                        level.method_8652(bp, class_2246.field_10124.method_9564(), 2);
                }
            }
        }
        // Also clear any presents left around the base
        for (class_2338 p : class_2338.method_10097(base.method_10069(-8, -1, -8), base.method_10069(8, 2, 8))) {
            if (level.method_8320(p).method_27852(HangoutGrinch.TREE_PRESENT))
                level.method_8652(p, class_2246.field_10124.method_9564(), 3);
        }
        // The sack goes last and replaces the controller block at base.
        level.method_8652(base, HangoutGrinch.GRINCH_SACK.method_9564(), 3);
    }

    /** True if any player stands within a Manhattan distance of 1 of the position. */
    static boolean nearPlayer(class_3218 level, class_2338 p) {
        for (class_1657 player : level.method_18456()) {
            if (player.method_24515().method_19455(p) < 2) return true;
        }
        return false;
    }
}

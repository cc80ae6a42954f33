package dev.hangout.grinch.pass;

import dev.hangout.grinch.HangoutGrinch;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.class_1767;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2488;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_3749;
import net.minecraft.class_3922;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the Whistling Pass from {@link PassPlan} incrementally, a slice of
 * jobs per tick under a time budget, while the chunks of the area are held
 * loaded.
 */
public final class PassBuilder {

    /** Nanoseconds of building per tick. */
    private static final long BUDGET_NS = 12_000_000L;
    /** Block-update flags used for every placement. */
    private static final int FLAGS = 2;

    private static PassBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    private final List<class_1923> held = new ArrayList<>();
    private int total;
    private long started;

    private PassBuilder(MinecraftServer s, class_3218 l) {
        this.server = s;
        this.level = l;
    }

    public static boolean running() {
        return active != null;
    }

    public static float progress() {
        PassBuilder b = active;
        // The Math.max(1, …) guard avoids dividing by zero when a plan has no jobs. When no build
        // is running, this reports 1.
        return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
    }

    /** Starts a build, unless one is already running or the level is missing. */
    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(WhistlingPass.LEVEL);
        // Only one build runs at a time. If the level is missing, nothing is started or held.
        if ((active != null && active.server == server) || level == null) return;
        PassBuilder b = new PassBuilder(server, level);
        b.plan();
        // This is set only after plan() has filled the queue and total, so progress() never
        // divides by an unset total. The timer starts after planning, so the logged duration
        // covers only the building itself.
        active = b;
        b.started = System.currentTimeMillis();
        HangoutGrinch.LOG.info("Building the Whistling Pass ({} jobs)...", b.total);
    }

    /** Runs queued jobs within the per-tick budget and finishes the build once none are left. */
    public static void tick(MinecraftServer server) {
        PassBuilder b = active;
        // A tick from a different server instance than the one that started the build is ignored.
        if (b == null || b.server != server) return;

        long t0 = System.nanoTime();
        // The budget is checked before each job, never during one, so a tick always runs at least
        // one job and a long feature job such as trees can run past the 12 ms on its own.
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
            b.jobs.poll().run();
        }
        if (!b.jobs.isEmpty()) return;

        // Done. Release the chunks held for the build.
        for (class_1923 c : b.held) {
            // This mirrors the call in plan() with the same arguments for every chunk in held, so
            // each hold placed there is lifted exactly once.
            b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        }
        // The pass is marked built only after every queued job has run.
        WhistlingPass.data(server).markBuilt();
        HangoutGrinch.LOG.info("The Whistling Pass built in {} s.",
            (System.currentTimeMillis() - b.started) / 1000);
        // This is cleared only after the chunks are released and the data is marked built, so
        // running() stays true until all of that is done.
        active = null;
    }

    // ---- noise --------------------------------------------------------

    private static float hash(int x, int z) {
        // The multiplications are meant to wrap on int overflow. The result depends only on x and
        // z, so every job sees the same values on every run.
        int h = x * 668265261 ^ z * 374761393;
        h = (h ^ (h >>> 15)) * 739982445;
        h = (h ^ (h >>> 12)) * 695872825;
        h = h ^ (h >>> 15);
        // This keeps the low 24 bits and divides by 2^24, so the result lies in [0, 1) and is
        // exact in a float. The largest value is 16777215 / 16777216, which callers rely on when
        // scaling it to an array index.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    static double noise(double x, double z) {
        int ix = class_3532.method_15357(x), iz = class_3532.method_15357(z);
        double fx = x - ix, fz = z - iz;
        // This applies 3t² − 2t³ to the cell fraction, so the blend has zero slope at cell edges
        // and shows no creases. At 0.5 it stays 0.5.
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = hash(ix, iz), b = hash(ix + 1, iz);
        double c = hash(ix, iz + 1), d = hash(ix + 1, iz + 1);
        return class_3532.method_16436(fz, class_3532.method_16436(fx, a, b), class_3532.method_16436(fx, c, d));
    }

    /**
     * The surface height at a column, keyed by arc-length {@code t} along the
     * road and off-centre distance {@code d}: a basin in the gorges, the road's
     * floor with its banks, and terraced peaks beyond the rim.
     * Deterministic, so later jobs use it to sit things on the ground.
     */
    static int height(int x, int z) {
        return class_3532.method_15357(heightF(x, z));
    }

    static double heightF(int x, int z) {
        // Sampling at the block's centre keeps heights consistent between column() and the feature
        // jobs that call height().
        double[] n = PassPlan.near(x + 0.5, z + 0.5);
        double t = n[0], d = n[1], y = n[2];
        double w = PassPlan.width(t);

        if (PassPlan.gorge(t) && d < w + 3.5) {
            return 14 + noise(x * 0.30, z * 0.30) * 4;        // a basin down in the floor
        }
        if (d < w) {                                          // the floor and its banks
            // Only a thin raised lip where the road hugs the wall, so this reads
            // as a valley you walk *along*, not a trench whose rim you inch up.
            double bank = d > w - 5 ? Math.pow((d - (w - 5)) / 5, 2) * 3.2 : 0;
            return y + bank + (noise(x * 0.12, z * 0.12) - 0.5) * 1.3;
        }
        // The peaks grow out of the rim and then *climb*, with quadratic steepening.
        double e = d - w;
        // The extra steepness fades in over the first 7 blocks past the floor's edge. After that
        // the slope is 2.5 per block and the large noise is at full strength.
        double ramp = Math.min(1.0, e / 7.0);
        double raw = y + 3.2 + e * (0.9 + 1.6 * ramp)
            + (noise(x * 0.05, z * 0.05) * 14 + noise(x * 0.17 + 9, z * 0.17) * 3) * ramp;

        // Toward the far end the walls rise further, by up to 30 blocks.
        if (z < -258) {
            // This adds 6 per block past z = -258 and reaches the 30-block cap by z = -263.
            raw += Math.min(30, (-258 - z) * 6);
        }

        // Soft ceiling: above the rim, height grows at a third of the rate.
        double rim = y + 42 + noise(x * 0.03, z * 0.03) * 10;
        // Above the rim, only 0.32 of the excess is kept. Raw 20 above the rim becomes 6.4.
        if (raw > rim) raw = rim + (raw - rim) * 0.32;

        // Terrace the climb into steps so it reads as cliffs and ledges, not dunes.
        double step = 5.0 + noise(x * 0.04 + 3, z * 0.04) * 3;
        double f = raw / step;
        double i = Math.floor(f);
        double fr = f - i;
        // Cubing the fraction flattens most of each step and packs the rise into its end. With
        // step 6 and raw 21, f is 3.5 and h is (3 + 0.125) × 6 = 18.75.
        double h = (i + fr * fr * fr) * step;              // mostly flat, short runs of climb
        // Terracing can pull a height down by almost a whole step, so the floor of y + 0.6 keeps
        // the flanks from dipping below the road. 185 is the hard cap.
        return Math.min(185.0, Math.max(y + 0.6, h));
    }

    // ---- blocks -------------------------------------------------------

    private void set(int x, int y, int z, class_2680 s) {
        level.method_8652(new class_2338(x, y, z), s, FLAGS);
    }

    private void set(class_2338 p, class_2680 s) {
        level.method_8652(p, s, FLAGS);
    }

    // ---- the plan -----------------------------------------------------

    private void plan() {
        // Hold every chunk of the area loaded for the whole build.
        for (int cx = Math.floorDiv(-64, 16); cx <= Math.floorDiv(64, 16); cx++) {
            // Math.floorDiv rounds toward negative infinity, so -280 maps to chunk -18, not -17. X
            // covers chunks -4..4 and z covers -18..1, which is 180 chunks in all.
            for (int cz = Math.floorDiv(-280, 16); cz <= Math.floorDiv(24, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        }

        // Terrain first - everything else stands on it.
        for (int x = -64; x <= 64; x++) {
            // Strips start every 16 blocks from -280, so the last one starts at 24 and holds just
            // that one row. The z <= 24 bound in the job stops it running past the area.
            for (int z0 = -280; z0 <= 24; z0 += 16) {
                int fx = x, fz = z0;
                // Terrain strips are queued first, and the deque is polled from the head, so every
                // column is in place before any feature job runs. Boulders, trees and the back
                // door read blocks back from the level and depend on this order.
                jobs.add(() -> {
                    for (int z = fz; z < fz + 16 && z <= 24; z++) column(fx, z);
                });
            }
        }

        // Bridges across the gorges.
        for (double[] g : PassPlan.GORGES) {
            // Each gorge's range is extended by 3.5 at both ends, so the deck reaches solid road
            // past the basin.
            jobs.add(() -> bridge(g[0] - 3.5, g[1] + 3.5));
        }

        jobs.add(() -> camp(98, 1, 0));
        jobs.add(() -> camp(222, -1, 1));
        jobs.add(this::boulders);
        jobs.add(this::shelters);
        jobs.add(this::lanterns);
        jobs.add(this::trees);
        jobs.add(this::trailhead);
        jobs.add(this::backDoor);

        // Counted only after every job is queued, so progress() measures against the full plan.
        // With 2,580 terrain strips plus the feature jobs, 500 left of 2,600 reads as about 0.81.
        total = jobs.size();
    }

    private static final class_2680[] STRATA = {
        class_2246.field_10340.method_9564(), class_2246.field_10340.method_9564(),
        class_2246.field_10115.method_9564(), class_2246.field_10340.method_9564(),
        class_2246.field_27165.method_9564(), class_2246.field_10115.method_9564(),
        class_2246.field_27114.method_9564(), class_2246.field_10340.method_9564(),
        class_2246.field_10445.method_9564(), class_2246.field_10508.method_9564(),
    };

    /** Surface a column and fill down from it, then lay snow where the slope allows. */
    private void column(int x, int z) {
        double[] n = PassPlan.near(x + 0.5, z + 0.5);
        double t = n[0], d = n[1];
        double w = PassPlan.width(t);
        double hf = heightF(x, z);
        int top = class_3532.method_15357(hf);
        int floorY = (int) Math.round(n[2]);

        boolean gorge = PassPlan.gorge(t) && d < w + 3.5;
        boolean canyon = d < w && !gorge;        // the road's own bowl, low down
        int steep = 0, low = top;
        for (int[] o : new int[][] {{1,0},{-1,0},{0,1},{0,-1}}) {
            int h = height(x + o[0], z + o[1]);
            steep = Math.max(steep, Math.abs(h - top));
            low = Math.min(low, h);
        }
        // The outermost columns of the area.
        boolean edge = x == -64 || x == 64
            || z == -280 || z == 24;
        // Fill from a few blocks under the lowest neighbour; gorges and the
        // area's edge are filled all the way down.
        int base = gorge || edge ? 1 : Math.max(1, Math.min(low, Math.min(top, floorY)) - 4);
        // Icefalls form only on noisy stretches of the flanks whose steepness is at least 2.
        boolean icefall = !canyon && !gorge && noise(x * 0.18 + 50, z * 0.05) > 0.80 && steep >= 2;
        boolean trail = canyon && d < 1.4;

        for (int y = base; y <= top; y++) {
            class_2680 s;
            int depth = top - y;
            if (canyon) {
                // The trail's top is a mix of surfaces.
                if (depth == 0 && trail) {
                    float r = hash(x, z);
                    // The trail top is about 50 %, 25 %, 13 % and 12 % of the four surfaces, fixed
                    // per column by the hash.
                    s = (r < .5f ? class_2246.field_10255 : r < .75f ? class_2246.field_10445
                        : r < .88f ? class_2246.field_10115 : class_2246.field_10340).method_9564();
                } else {
                    s = depth < 3 ? class_2246.field_10491.method_9564()
                                  : class_2246.field_10340.method_9564();
                }
            } else {
                double sy = y + (noise(x * 0.07, z * 0.07) - 0.5) * 7;
                // The strata band is chosen per 2.6-block layer of the noise-warped height. The
                // hash is below 1, so the index is always 0..9. Repeated entries in STRATA make
                // those blocks more common.
                s = STRATA[(int) (hash(class_3532.method_15357(sy / 2.6), 77) * STRATA.length)];
                if (depth == 0 && steep <= 2) s = class_2246.field_10491.method_9564();
                if (icefall && depth <= 1) {
                    s = (hash(x, y) < .3f ? class_2246.field_10384 : class_2246.field_10225).method_9564();
                }
                // Patches of it down in the basin.
                if (gorge && y < 26 && hash(x * 7, z + y) < .5f) {
                    s = class_2246.field_10225.method_9564();
                }
            }
            set(x, y, z, s);
        }
        // Gorges and faces steeper than 2 get no snow at all. A step of exactly 2 gets one layer,
        // set further down.
        if (gorge || steep > 2) return;

        // Snow on top. Only a few patches on the trail - it's been walked.
        int layers = class_3532.method_15340(1 + (int) ((hf - top) * 7), 1, 7);
        if (trail) {
            if (hash(x, z) < .18f) set(x, top + 1, z,
                class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 1));
            return;
        }
        // Steeper faces keep only a dusting.
        if (!canyon && steep == 2) layers = 1;
        set(x, top + 1, z, class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, layers));
    }

    /** Boulders along the pass, never in a gorge or on a camp. */
    private void boulders() {
        for (int i = 0; i < 90; i++) {
            double t = 6 + hash(i, 11) * (PassPlan.LENGTH - 14);
            // Boulders avoid a 4-block margin around gorges and 12 either side of the camps at 98
            // and 222. Moving a camp means updating these numbers and those in trees().
            if (PassPlan.gorge(t) || PassPlan.gorge(t - 4) || PassPlan.gorge(t + 4)
                || Math.abs(t - 98) < 12 || Math.abs(t - 222) < 12) continue;
            double[] p = PassPlan.at(t);
            double[] dv = PassPlan.dir(t);
            int side = hash(i, 12) < .5f ? 1 : -1;
            // A third sit out on the flanks above the rim; the rest crowd the
            // road, so both read in the same walk.
            double w = PassPlan.width(t);
            // Every third boulder sits 2 to 12 blocks past the road's edge. The others spread
            // inside the floor, with at least a 1-block range even where the road is narrow.
            double d = i % 3 == 0 ? w + 2 + hash(i, 13) * 10f
                                  : 3 + hash(i, 13) * Math.max(1, w - 6);
            // (-dv[1], dv[0]) is the direction turned a quarter turn in the x-z plane, so d is
            // measured square across the road.
            double cx = p[0] - dv[1] * d * side;
            double cz = p[2] + dv[0] * d * side;
            int gy = height(class_3532.method_15357(cx), class_3532.method_15357(cz));

            double r = 1.1 + hash(i, 14) * 1.5;
            double ry = r * (0.7 + hash(i, 15) * 0.3);
            class_2680 rock = (hash(i, 16) < .5f ? class_2246.field_10340
                : hash(i, 16) < .75f ? class_2246.field_10115 : class_2246.field_10445).method_9564();
            int R = (int) Math.ceil(r);
            // The lump, noise-fattened so it isn't an ellipse.
            for (int dx = -R; dx <= R; dx++) for (int dz = -R; dz <= R; dz++)
            for (int dy = -1; dy <= R; dy++) {
                double q = (dx * dx + dz * dz) / (r * r) + dy * dy / (ry * ry)
                    + (hash(dx * 5 + i, dz * 3 + dy) - 0.5) * 0.35;
                // Points where the ellipsoid sum, jittered by up to ±0.175, exceeds 1 are outside
                // the rock.
                if (q > 1) continue;
                set(class_3532.method_15357(cx) + dx, gy + dy, class_3532.method_15357(cz) + dz,
                    hash(dx + i, dy * 7 + dz) < .15f ? class_2246.field_9989.method_9564() : rock);
            }
            // The rock's own cap of snow.
            for (int dx = -R; dx <= R; dx++) for (int dz = -R; dz <= R; dz++)
            for (int dy = R + 1; dy >= -1; dy--) {
                class_2338 q = new class_2338(class_3532.method_15357(cx) + dx, gy + dy, class_3532.method_15357(cz) + dz);
                if (level.method_8320(q).method_27852(rock.method_26204()) || level.method_8320(q).method_27852(class_2246.field_9989)) {
                    if (level.method_8320(q.method_10084()).method_26215() || level.method_8320(q.method_10084()).method_27852(class_2246.field_10477))
                        set(q.method_10084(), class_2246.field_10477.method_9564()
                            .method_11657(class_2488.field_11518, 1 + (int) (hash(dx, dz + i) * 2)));
                    // The scan stops at the highest rock block in each column, so only the top of
                    // the boulder gets snow.
                    break;
                }
            }
        }
    }

    /** A sagging slab bridge with rails from t0 to t1, and lit posts at both ends. */
    private void bridge(double t0, double t1) {
        class_2680 slab = class_2246.field_10071.method_9564();
        class_2680 fence = class_2246.field_10020.method_9564();
        class_2680 post = class_2246.field_10037.method_9564();
        double[] a = PassPlan.at(t0), b = PassPlan.at(t1);
        int y = (int) Math.round(Math.max(a[1], b[1]));
        double len = t1 - t0;
        for (double t = t0; t <= t1; t += 0.33) {
            double[] p = PassPlan.at(t), dv = PassPlan.dir(t);
            double px = -dv[1], pz = dv[0];
            // A small sag, in half-block steps.
            double k = (t - t0) / len;
            double sag = Math.sin(k * Math.PI) * 1.3;
            int yy = y - (int) Math.floor(sag);
            // When the sag's fractional part is over 0.5, the default slab is used and the block
            // above is cleared. Otherwise the slab gets the other type. At mid-span, sag 1.3 gives
            // yy = y − 1 and a fraction of 0.3, which is not low.
            boolean low = sag - Math.floor(sag) > 0.5;
            for (double w = -1.6; w <= 1.6; w += 0.4) {
                int x = class_3532.method_15357(p[0] + px * w), z = class_3532.method_15357(p[2] + pz * w);
                set(x, yy, z, low ? slab
                    : slab.method_11657(class_2482.field_11501, class_2771.field_12679));
                if (low) set(x, yy + 1, z, class_2246.field_10124.method_9564());
            }
            // Rail on both sides.
            for (int s = -1; s <= 1; s += 2) {
                int x = class_3532.method_15357(p[0] + px * 2.2 * s), z = class_3532.method_15357(p[2] + pz * 2.2 * s);
                set(x, yy + 1, z, fence);
                set(x, yy, z, slab.method_11657(class_2482.field_11501, class_2771.field_12679));
            }
        }
        // The posts at both ends.
        for (double[] end : new double[][] {a, b}) for (int s = -1; s <= 1; s += 2) {
            // This relies on end being the same array reference as a or b.
            double[] dv = PassPlan.dir(end == a ? t0 : t1);
            int x = class_3532.method_15357(end[0] - dv[1] * 2.4 * s), z = class_3532.method_15357(end[2] + dv[0] * 2.4 * s);
            for (int k = 0; k <= 3; k++) set(x, y + k, z, post);
            set(x, y + 4, z, class_2246.field_16541.method_9564());
        }
    }

    /** A fire, two tents, and a cache chest with gifts around it. */
    private void camp(double t, int side, int which) {
        double[] p = PassPlan.at(t);
        double[] dv = PassPlan.dir(t);
        double px = -dv[1] * side, pz = dv[0] * side;

        int y = height(class_3532.method_15357(p[0]), class_3532.method_15357(p[2])) + 1;
        // The fire goes off the trail, to one side.
        class_2338 fire = class_2338.method_49637(p[0] + px * 5, y, p[2] + pz * 5);
        fire = fire.method_33096(height(fire.method_10263(), fire.method_10260()) + 1);
        set(fire, class_2246.field_17350.method_9564().method_11657(class_3922.field_17352, true));

        // Two tents, pitched along the road on either side of the fire.
        for (int k = -1; k <= 1; k += 2) {
            class_2338 c = class_2338.method_49637(
                fire.method_10263() + dv[0] * 6 * k + px * 3, 0, fire.method_10260() + dv[1] * 6 * k + pz * 3);
            c = c.method_33096(height(c.method_10263(), c.method_10260()) + 1);
            // The tent's ridge and the seat log both run along whichever axis the road's direction
            // is larger on.
            tent(c, Math.abs(dv[0]) > Math.abs(dv[1]) ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051,
                which * 2 + (k + 1) / 2);
        }

        // The cache - a chest beyond the fire, facing back toward the road.
        class_2338 heap = class_2338.method_49637(fire.method_10263() + px * 4, 0, fire.method_10260() + pz * 4);
        heap = heap.method_33096(height(heap.method_10263(), heap.method_10260()) + 1);
        set(heap, class_2246.field_10034.method_9564()
            .method_11657(class_2281.field_10768, class_2350.method_10142(-px, 0, -pz)));
        WhistlingPass.data(server).setChest(which, heap);

        // Gifts scattered around the cache, where there is clear air and the
        // fire isn't right next to them.
        class_2680[] wraps = {
            class_2246.field_10058.method_9564(), class_2246.field_10367.method_9564(),
            class_2246.field_10011.method_9564(), class_2246.field_10107.method_9564() };
        for (int k = 0; k < 9; k++) {
            // Truncating toward zero maps (-3, 3) to -2..2, and 0 comes up twice as often as any
            // other offset.
            int dx = (int) ((hash(k, which) - .5) * 6), dz = (int) ((hash(which, k) - .5) * 6);
            class_2338 q = heap.method_10069(dx, 0, dz);
            // The chest's own spot and spots within 4 by method_10262 of the fire are skipped.
            // This means fewer than 9 gifts may be placed.
            if (q.equals(heap) || q.method_10262(fire) < 4) continue;
            q = q.method_33096(height(q.method_10263(), q.method_10260()) + 1);
            // Gifts land only on air or snow, never over the tents or seats placed earlier.
            if (!level.method_8320(q).method_26215() && !level.method_8320(q).method_27852(class_2246.field_10477)) continue;
            set(q, wraps[k % wraps.length]);
            set(q.method_10084(), (k % 2 == 0 ? class_2246.field_10512 : class_2246.field_10536)
                .method_9564());
        }

        // Seating around the fire.
        for (int k = 0; k < 3; k++) {
            class_2338 q = class_2338.method_49637(fire.method_10263() - dv[0] * 3 + px * (k - 1) * 2,
                0, fire.method_10260() - dv[1] * 3 + pz * (k - 1) * 2);
            set(q.method_33096(height(q.method_10263(), q.method_10260()) + 1), class_2246.field_16328.method_9564());
        }
        class_2338 log = class_2338.method_49637(fire.method_10263() - px * 2.5, 0, fire.method_10260() - pz * 2.5);
        set(log.method_33096(height(log.method_10263(), log.method_10260()) + 1),
            class_2246.field_10436.method_9564().method_11657(class_2465.field_11459,
                Math.abs(dv[0]) > Math.abs(dv[1]) ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051));

        WhistlingPass.data(server).setCamp(which, fire);
    }

    /** A small striped tent, ridge along {@code along}. {@code seed} shifts the stripe. */
    private void tent(class_2338 c, class_2350.class_2351 along, int seed) {
        class_2680 a = class_2246.field_10170.method_9564();
        class_2680 b = class_2246.field_10146.method_9564();
        class_2680 pole = class_2246.field_10132.method_9564();

        // l along the ridge, o across it.
        BiFunction<Integer, Integer, class_2338> at = (l, o) ->
            along == class_2350.class_2351.field_11048 ? c.method_10069(l, 0, o) : c.method_10069(o, 0, l);
        for (int l = -2; l <= 2; l++) {
            // Java's % can be negative here, but the test is only against 0, so the stripes still
            // alternate for negative l.
            class_2680 cloth = (l + seed) % 2 == 0 ? a : b;
            for (int h = 0; h <= 3; h++)
                for (int s = -1; s <= 1; s += 2)
                    set(at.apply(l, s * (3 - h)).method_10086(h), cloth);
            // Inside: hollowed out, with a floor laid under it.
            for (int off = -2; off <= 2; off++) {
                // With |off| = 0, two blocks are cleared. With |off| = 1, one is cleared. The
                // |off| = 2 strip stays under the slope.
                for (int h = 1; h < 3 - Math.abs(off); h++)
                    set(at.apply(l, off).method_10086(h), class_2246.field_10124.method_9564());
                set(at.apply(l, off).method_10074(), class_2246.field_10491.method_9564());
                set(at.apply(l, off), (Math.abs(off) == 2
                    ? class_2246.field_10473 : class_2246.field_10338).method_9564());
            }
            set(at.apply(l, 0).method_10086(4), pole);                       // the ridge pole
        }
        // The end poles.
        for (int l : new int[] {-3, 3}) for (int h = 0; h <= 4; h++)
            set(at.apply(l, 0).method_10086(h), pole);
        // A couple of things inside.
        set(at.apply(-1, -1), class_2246.field_10466.method_9564());
        set(at.apply(1, 1), class_2246.field_16541.method_9564());
    }

    /** Three rock shelters cut into the valley wall, each with a sign and a lantern. */
    private void shelters() {
        int k = 0;
        for (double t : new double[] {128, 145, 160}) {
            int side = k++ % 2 == 0 ? 1 : -1;
            double[] p = PassPlan.at(t);
            double[] dv = PassPlan.dir(t);
            double px = -dv[1] * side, pz = dv[0] * side;
            double w = PassPlan.width(t);
            int y = (int) Math.round(p[1]) + 1;

            // A cave cut into the wall: three high, floor below it, ceiling above.
            List<class_2338> cells = new ArrayList<>();
            for (double d = w - 1.0; d <= w + 3.0; d += 0.5) {
                for (double l = -1.6; l <= 1.6; l += 0.5) {
                    for (int h = 0; h <= 2; h++) {
                        class_2338 q = class_2338.method_49637(
                            p[0] + px * d + dv[0] * l, y + h, p[2] + pz * d + dv[1] * l);
                        set(q, class_2246.field_10124.method_9564());
                        // Several fractional samples round to the same block, so each floor cell
                        // is kept once. This stops the floor and ceiling being set again for it.
                        if (h == 0 && !cells.contains(q)) cells.add(q.method_10062());
                    }
                }
            }
            // The floor and ceiling go in after the whole cave is carved. They sit at y − 1 and y
            // + 3, outside the cleared rows 0..2.
            for (class_2338 q : cells) {
                set(q.method_10074(), class_2246.field_9975.method_9564());           // the cave floor
                set(q.method_10086(3), class_2246.field_10340.method_9564());    // and ceiling
            }
            // Posts and a lintel at the mouth.
            for (int e = -1; e <= 1; e += 2) {
                class_2338 post = class_2338.method_49637(
                    p[0] + px * (w - 0.6) + dv[0] * 2.1 * e, y,
                    p[2] + pz * (w - 0.6) + dv[1] * 2.1 * e);
                for (int h = 0; h <= 2; h++) set(post.method_10086(h), class_2246.field_10037.method_9564());
            }
            for (double l = -2.1; l <= 2.11; l += 0.5) set(
                class_2338.method_49637(p[0] + px * (w - 0.6) + dv[0] * l, y + 3, p[2] + pz * (w - 0.6) + dv[1] * l),
                class_2246.field_10037.method_9564().method_11657(class_2465.field_11459,
                Math.abs(dv[0]) > Math.abs(dv[1]) ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051));

            // The sign over the mouth, facing the road.
            class_2350 out = class_2350.method_10142(-px, 0, -pz);
            sign(class_2338.method_49637(p[0] + px * (w - 0.6), y + 3, p[2] + pz * (w - 0.6)).method_10093(out), out,
                "", "SHELTER", "(avalanches)", "");

            class_2338 lamp = class_2338.method_49637(p[0] + px * (w + 2.5), y + 2, p[2] + pz * (w + 2.5));
            set(lamp, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true));
            WhistlingPass.data(server).addShelter(
                class_2338.method_49637(p[0] + px * (w + 1), y, p[2] + pz * (w + 1)));
        }
    }

    /** Lantern posts at the edge of the road, alternating sides. */
    private void lanterns() {
        int k = 0;
        // k advances even when a slot is skipped near a gorge, so the side alternates by slot, not
        // by lantern placed.
        for (double t = 10; t < PassPlan.LENGTH - 6; t += 19, k++) {
            if (PassPlan.gorge(t) || PassPlan.gorge(t - 4) || PassPlan.gorge(t + 4)) continue;
            double[] p = PassPlan.at(t);
            double[] dv = PassPlan.dir(t);
            int side = k % 2 == 0 ? 1 : -1;
            double off = Math.min(PassPlan.width(t) - 2, 4.5);
            int x = class_3532.method_15357(p[0] - dv[1] * off * side), z = class_3532.method_15357(p[2] + dv[0] * off * side);
            int y = height(x, z) + 1;
            set(x, y, z, class_2246.field_10020.method_9564());
            set(x, y + 1, z, class_2246.field_10020.method_9564());
            set(x, y + 2, z, class_2246.field_16541.method_9564());
        }
    }

    /** Trees scattered along the flanks, on ground that is level enough. */
    private void trees() {
        for (int i = 0; i < 130; i++) {
            // The position t is hashed over the whole road, and trees avoid gorges and 14 either
            // side of each camp.
            double t = hash(i, 3) * PassPlan.LENGTH;
            if (PassPlan.gorge(t) || Math.abs(t - 98) < 14 || Math.abs(t - 222) < 14) continue;
            double[] p = PassPlan.at(t);
            double[] dv = PassPlan.dir(t);
            int side = hash(i, 4) < .5f ? 1 : -1;
            double d = PassPlan.width(t) + 1 + hash(i, 5) * 15f;
            int x = class_3532.method_15357(p[0] - dv[1] * d * side), z = class_3532.method_15357(p[2] + dv[0] * d * side);
            int y = height(x, z) + 1;
            // y is one above the ground, so this compares each neighbour's ground with this
            // column's. Slopes of more than 2 blocks to +x or +z are skipped.
            if (Math.abs(height(x + 1, z) - y + 1) > 2 || Math.abs(height(x, z + 1) - y + 1) > 2) continue;

            int h = 5 + (int) (hash(i, 6) * 5f);
            // The trunk, then the canopy narrowing upward in alternating rings.
            for (int k = 0; k < h; k++) set(x, y + k, z, class_2246.field_10037.method_9564());
            for (int k = 2; k <= h; k++) {
                // The ring radius shrinks with height, with one extra block on even levels. For h
                // = 7 the radii run 3, 2, 2, 1, 1, 0 from k = 2 to 7.
                int r = Math.max(0, (h - k) / 2 + (k % 2 == 0 ? 1 : 0));
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) > r + 1 || (dx == 0 && dz == 0 && k < h)) continue;
                    class_2338 q = new class_2338(x + dx, y + k, z + dz);
                    // Leaves go only into air, so trees never cut into terrain, trunks or each
                    // other.
                    if (level.method_8320(q).method_26215())
                        set(q, class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true));
                }
            }
            set(x, y + h, z, class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true));
            // Snow on the topmost leaves of each column.
            for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++)
            for (int k = h + 1; k >= 2; k--) {
                class_2338 q = new class_2338(x + dx, y + k, z + dz);
                if (!level.method_8320(q).method_27852(class_2246.field_9988)) continue;
                if (level.method_8320(q.method_10084()).method_26215() && hash(dx + i, dz * 3 + k) < .80f)
                    set(q.method_10084(), class_2246.field_10477.method_9564());
                // Only the topmost leaf of each column is considered, whether or not it gets snow.
                break;
            }
        }
    }

    /** The arrival signpost, and beside it the lodestone back to base camp. */
    private void trailhead() {
        class_2338 a = class_2338.method_49638(WhistlingPass.ARRIVAL);
        class_2338 stone = a.method_10069(3, 0, 1);
        stone = stone.method_33096(height(stone.method_10263(), stone.method_10260()) + 1);
        set(stone, class_2246.field_23261.method_9564());

        class_2338 post = a.method_10069(-3, 0, -1);
        post = post.method_33096(height(post.method_10263(), post.method_10260()) + 1);
        for (int k = 0; k <= 2; k++) set(post.method_10086(k), class_2246.field_10037.method_9564());
        sign(post.method_10086(2).method_10072(), class_2350.field_11035,
            "THE WHISTLING", "PASS", "to Mt. Crumpit", "(the back way)");
        sign(post.method_10086(1).method_10072(), class_2350.field_11035,
            "", "lodestone:", "back to", "base camp");
        WhistlingPass.data(server).setHome(stone);
    }

    /** The back door at the far end of the pass: a small room dug into the slope. */
    private void backDoor() {
        // The room sits 8 blocks short of the road's end in z. The door faces the same direction
        // as the signs.
        double[] p = PassPlan.at(PassPlan.LENGTH);
        int x = class_3532.method_15357(p[0]);
        int y = (int) Math.round(p[1]) + 1;
        int z = class_3532.method_15357(p[2]) - 8;

        class_2680 log = class_2246.field_10037.method_9564();
        class_2680 logX = log.method_11657(class_2465.field_11459, class_2350.class_2351.field_11048);
        class_2680 dark = class_2246.field_10244.method_9564();
        class_2680 planks = class_2246.field_10075.method_9564();

        for (int dx = -4; dx <= 3; dx++) for (int dy = -1; dy <= 6; dy++) for (int dz = -1; dz <= 4; dz++) {
            boolean open = dx >= -2 && dx <= 1 && dy >= 0 && dy <= 3;
            class_2338 q = new class_2338(x + dx, y + dy, z + dz);
            if (dz == -1) {                                           // the wall behind, solid
                set(q, class_2246.field_10340.method_9564());
            } else if (dz == 0) {
                // The opening's back wall has a dark border at the sides and a dark row at dy = 2.
                // Outside the opening, only air is filled, so existing terrain is kept.
                if (open) set(q, (dx == -2 || dx == 1 || dy == 2) ? dark : planks);
                else if (level.method_8320(q).method_26215()) set(q, class_2246.field_10340.method_9564());
            } else if (dz <= 3) {
                if (open) set(q, class_2246.field_10124.method_9564());
                else if (dy == -1 && dx >= -2 && dx <= 1) set(q, class_2246.field_9975.method_9564());
                else if (level.method_8320(q).method_26215() || level.method_8320(q).method_27852(class_2246.field_10477))
                    set(q, class_2246.field_10340.method_9564());
            }
        }
        // The frame around the opening.
        for (int dy = 0; dy <= 3; dy++) {
            set(x - 3, y + dy, z + 3, log);
            set(x + 2, y + dy, z + 3, log);
        }
        for (int dx = -3; dx <= 2; dx++) set(x + dx, y + 4, z + 3, logX);
        // A roof edge with snow on it.
        for (int dx = -4; dx <= 3; dx++) {
            set(x + dx, y + 5, z + 4, class_2246.field_10071.method_9564());
            set(x + dx, y + 6, z + 4, class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 2));
        }
        // The door itself, two wide.
        class_2680 door = class_2246.field_10403.method_9564()
            .method_11657(class_2323.field_10938, class_2350.field_11035);
        // Both door leaves are set after the box loop, so they overwrite the planks at dz = 0.
        for (int s = 0; s <= 1; s++) {
            class_2680 d = door.method_11657(class_2323.field_10941, s == 0 ? class_2750.field_12586 : class_2750.field_12588);
            set(x - s, y, z, d.method_11657(class_2323.field_10946, class_2756.field_12607));
            set(x - s, y + 1, z, d.method_11657(class_2323.field_10946, class_2756.field_12609));
        }
        // A step out, and two hanging lights.
        for (int dx = -1; dx <= 0; dx++) set(x + dx, y, z + 1, class_2246.field_10338.method_9564());
        set(x - 2, y + 3, z + 3, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true));
        set(x + 1, y + 3, z + 3, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true));

        sign(new class_2338(x, y + 2, z + 1), class_2350.field_11035,
            "BACK DOOR.", "KEEP OUT.", "YES, YOU.", "- G.");
        sign(new class_2338(x - 1, y + 2, z + 1), class_2350.field_11035,
            "NO WHOS.", "NO CAROLS.", "NO SANTAS.", "NO NOTHING.");

        // A few things lying about out front.
        int oz = z + 5;
        for (int[] o : new int[][] {{-4, 0}, {3, 1}}) {
            class_2338 q = new class_2338(x + o[0], 0, oz + o[1]);
            q = q.method_33096(height(q.method_10263(), q.method_10260()) + 1);
            set(q, class_2246.field_10593.method_9564());
        }
        class_2338 br = new class_2338(x - 4, 0, oz + 2);
        set(br.method_33096(height(br.method_10263(), br.method_10260()) + 1), class_2246.field_16328.method_9564());

        class_2680[] wraps = { class_2246.field_10058.method_9564(),
            class_2246.field_10421.method_9564(), class_2246.field_10585.method_9564() };
        for (int k = 0; k < 3; k++) {
            class_2338 q = new class_2338(x + 3 + (k == 2 ? 0 : 1), 0, oz + 2 + (k % 2));
            q = q.method_33096(height(q.method_10263(), q.method_10260()) + 1);
            set(q, wraps[k]);
            set(q.method_10084(), (k == 1 ? class_2246.field_10536 : class_2246.field_10512).method_9564());
        }

        // The stored door position is the lower door block at x, not the centre of the room.
        WhistlingPass.data(server).setDoor(new class_2338(x, y, z));
    }

    private void sign(class_2338 at, class_2350 facing, String l0, String l1, String l2, String l3) {
        level.method_8652(at, class_2246.field_10088.method_9564()
            .method_11657(class_2551.field_11726, facing), FLAGS);
        // If no sign block entity is found at that spot, the sign stays blank.
        if (level.method_8321(at) instanceof class_2625 s) {
            class_8242 txt = new class_8242()
                .method_49862(class_1767.field_7963)
                .method_49857(0, class_2561.method_43470(l0))
                .method_49857(1, class_2561.method_43470(l1))
                .method_49857(2, class_2561.method_43470(l2))
                .method_49857(3, class_2561.method_43470(l3));
            s.method_49840(txt, true);
            s.method_49849(true);
            s.method_5431();
        }
    }
}

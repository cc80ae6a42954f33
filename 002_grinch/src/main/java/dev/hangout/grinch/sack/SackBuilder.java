/*
 * Builds a generated interior into the level returned for InsideSack.LEVEL, spread over many
 * server ticks. start() runs plan(), which holds the chunks around the origin and queues Runnable
 * jobs: strips of shell and heap columns, then the tree, each station, a bridge between each pair
 * of neighbouring stations, and the decoration passes. tick() runs queued jobs in order until a 12
 * ms budget is spent, and on the last job releases the held chunks, marks the InsideSack data
 * built and clears the shared static active builder that running() and progress() read. All
 * variation comes from hash() and noise() of coordinates or indices, never from a random
 * generator, so the same plan yields the same blocks.
 */
package dev.hangout.grinch.sack;

import dev.hangout.grinch.HangoutGrinch;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2399;
import net.minecraft.class_2443;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2768;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the sack's interior gradually, a few milliseconds per server tick.
 */
public final class SackBuilder {
    /**
     * Time limit per tick() call, 12,000,000 ns = 12 ms. It is checked only between jobs, so a
     * long job is never cut off and can push one call past the limit.
     */
    private static final long BUDGET_NS = 12_000_000;
    /**
     * Passed as the third argument of every method_8652 call made through both set() overloads.
     */
    private static final int FLAGS = 2;

    /**
     * Only one build can exist at a time across the process. start() does nothing while this is
     * set for the same server, and tick() clears it only after the last job has run.
     */
    private static SackBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    /**
     * FIFO queue filled once by plan(). Since jobs run in insertion order, later passes see blocks
     * placed by earlier ones, which matters for the air checks in light(), bridge(), fairyLights()
     * and top().
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * Chunk positions given to method_17297 in plan(); tick() passes the same positions with the
     * same arguments to method_17300 when the build ends.
     */
    private final List<class_1923> held = new ArrayList<>();
    /**
     * Number of jobs right after planning; progress() uses it as the denominator.
     */
    private int total;
    /**
     * Wall-clock start in milliseconds, used only for the finish log.
     */
    private long started;

    private SackBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() {
        return active != null;
    }

    /**
     * Fraction of jobs done: with total 440 and 110 jobs left it returns 1 - 110/440 = 0.75.
     * Math.max(1, total) keeps the division defined if total were 0, and with no build running it
     * reports 1.
     */
    public static float progress() {
        SackBuilder b = active;
        return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
    }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(InsideSack.LEVEL);
        // Does nothing if a build is already running on this server or the sack level is missing,
        // so calling it again cannot queue the work twice. A build left from an earlier server is
        // replaced.
        if ((active != null && active.server == server) || level == null) return;
        SackBuilder builder = new SackBuilder(server, level);
        // Planning finishes before active is assigned, so progress() never sees a builder whose
        // total is still 0.
        builder.plan();
        active = builder;
        builder.started = System.currentTimeMillis();
        HangoutGrinch.LOG.info("Building the inside of the Grinch's sack ({} jobs)...", builder.total);
    }

    public static void tick(MinecraftServer server) {
        SackBuilder b = active;
        // Calls for a different server leave the build untouched.
        if (b == null || b.server != server) return;

        long t0 = System.nanoTime();
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) b.jobs.poll().run();
        // Work remains, so the chunks stay held and the loop resumes on the next tick.
        if (!b.jobs.isEmpty()) return;

        // finished: release the chunk tickets taken in plan()
        for (class_1923 chunk : b.held) b.level.method_14178()
                .method_17300(class_3230.field_14031, chunk, 0, chunk);
        InsideSack.data(server).markBuilt();
        HangoutGrinch.LOG.info("The Grinch's sack built in {} s.",
                (System.currentTimeMillis() - b.started) / 1000);
        // Cleared last, so running() stays true until the chunks are released and the data is
        // marked.
        active = null;
    }

    // -------------------------------------------------------------------------
    // Deterministic value noise.
    // -------------------------------------------------------------------------

    static float hash(int a, int b) {
        // Integer mix of the two inputs; multiplications wrap modulo 2^32. The order of arguments
        // matters, so hash(a, b) and hash(b, a) generally differ.
        int h = a * 0x27d4eb2d ^ b * 0x165667b1;
        h ^= h >>> 15;
        h *= 0x2c1b3c6d;
        h ^= h >>> 12;
        h *= 0x297a2d39;
        h ^= h >>> 15;
        // Keeps the low 24 bits and divides by 2^24, so the result lies in [0, 1); the largest
        // possible value is 16777215/16777216.
        return (h & 0xffffff) / 16777216f;
    }

    /**
     * Value noise: xi, zi are method_15357 of x and z, xf, zf the offsets from them, and the four
     * hash values at the cell corners are blended with method_16436 using the eased offsets.
     */
    static double noise(double x, double z) {
        int xi = class_3532.method_15357(x), zi = class_3532.method_15357(z);
        double xf = x - xi, zf = z - zi;
        // Eases the offset with 3t² - 2t³, so 0.25 becomes 0.0625 * 2.5 = 0.15625 and 0.5 stays
        // 0.5, which flattens the blend near cell corners.
        xf = xf * xf * (3 - 2 * xf);
        zf = zf * zf * (3 - 2 * zf);
        return class_3532.method_16436(zf, class_3532.method_16436(xf, hash(xi, zi), hash(xi + 1, zi)),
                class_3532.method_16436(xf, hash(xi, zi + 1), hash(xi + 1, zi + 1)));
    }

    private void set(int x, int y, int z, class_2680 state) {
        level.method_8652(new class_2338(x, y, z), state, FLAGS);
    }

    private void set(class_2338 pos, class_2680 state) {
        level.method_8652(pos, state, FLAGS);
    }

    /**
     * True when the state at the position answers method_26215; light(), bridge(), fairyLights()
     * and top() use it so they do not overwrite earlier blocks.
     */
    private boolean air(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /** Places an invisible light block of the given level, only where there is air. */
    private void light(int x, int y, int z, int level) {
        if (air(x, y, z)) set(x, y, z, class_2246.field_31037.method_9564()
                .method_11657(class_6089.field_31187, level));
    }

    // -------------------------------------------------------------------------
    // Plan
    // -------------------------------------------------------------------------

    private void plan() {
        // Half-width of the built square. floorDiv(-42, 16) = -3 and floorDiv(42, 16) = 2, so the
        // loops below hold a 6 x 6 block of 36 chunks.
        int R = 42;

        // keep every chunk under the sack loaded while it is being built
        for (int cx = Math.floorDiv(-R, 16); cx <= Math.floorDiv(R, 16); cx++)
            for (int cz = Math.floorDiv(-R, 16); cz <= Math.floorDiv(R, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }

        // shell + heap, one strip of up to 17 columns per job
        for (int x = -R; x <= R; x++)
            for (int z0 = -R; z0 <= R; z0 += 17) {
                // Copies the loop variables into locals the lambda can capture.
                int finalX = x, finalZ0 = z0;
                // x runs over 85 values and z0 over -42, -25, -8, 9, 26, giving 425 strip jobs;
                // the z <= R test below stops a strip at the edge of the square.
                jobs.add(() -> {
                    for (int z = finalZ0; z < finalZ0 + 17 && z <= R; z++) {
                        cloth(finalX, z);
                        heap(finalX, z);
                    }
                });
            }

        // The tree is queued after every strip, so its trunk and leaves replace heap blocks where
        // they overlap.
        jobs.add(this::tree);
        for (int k = 0; k < SackPlan.STATIONS.length; k++) {
            int finalK = k;
            jobs.add(() -> station(finalK));
        }
        // One bridge per neighbouring pair, STATIONS.length - 1 in all, queued after every station
        // so their air checks see the presents already placed.
        for (int k = 0; k + 1 < SackPlan.STATIONS.length; k++) {
            int finalK = k;
            jobs.add(() -> bridge(finalK));
        }
        jobs.add(this::scatter);
        jobs.add(this::stockings);
        jobs.add(this::fairyLights);
        jobs.add(this::top);
        jobs.add(this::glow);

        // With S stations (S at least 1) this is 425 + 1 + S + (S - 1) + 5 = 430 + 2S jobs.
        total = jobs.size();
    }

    // -------------------------------------------------------------------------
    // Shell
    // -------------------------------------------------------------------------

    private void cloth(int x, int z) {
        // Polar position of the column: distance from the origin and angle in radians, used for
        // the wall, folds and seams.
        double d = Math.hypot(x, z);
        double ang = Math.atan2(z, x);
        for (int y = 36; y <= 123; y++) {
            double r = SackPlan.radius(y);
            // wavy folds in the cloth, weaker near the top
            double fold = 0.9 * Math.sin(ang * 11 + y * 0.07) + 0.5 * Math.sin(ang * 5 - y * 0.11);
            // below y 40 the shell narrows to a closed bottom
            boolean bottom = y < 40 && d <= SackPlan.radius(40) + 2 - (40 - y) * 1.6;
            // The fold offset, at most 1.4 blocks in magnitude, is scaled to 0.2 from y 112 up, so
            // it reaches at most 0.28 there.
            double f = (y < 112 ? 1 : 0.2) * fold;
            // Outer edge uses the largest radius of this layer and the ones above and below, plus
            // 2.6, so where the radius changes between layers the wall still overlaps its
            // neighbours with no gaps.
            double outer = Math.max(r, Math.max(SackPlan.radius(y - 1), SackPlan.radius(y + 1))) + 2.6;
            // A wall cell lies between r + f and outer + f; layers where radius(y) is 0 or less
            // get no wall. The bottom test above fills a whole disc: at y 39 it reaches radius(40)
            // + 0.4, at y 36 only radius(40) - 4.4.
            boolean wall = r > 0 && d > r + f && d <= outer + f;

            // The y 123 layer is a solid lid out to one block past radius(122), placed before the
            // wall test.
            if (y == 123 && d <= SackPlan.radius(122) + 1) {
                set(x, y, z, class_2246.field_37574.method_9564());
            } else if (bottom || wall) {
                class_2680 s = InsideSack.cloth();
                // Index of the nearest multiple of π/4, giving eight seam lines around the sack.
                int seam = (int) Math.round(ang / (Math.PI / 4));
                // Angle error times distance approximates the sideways distance to the seam, so at
                // d = 30 a cell is seam only within 0.02 rad of the line; the bottom layers are
                // excluded.
                if (Math.abs(ang - seam * Math.PI / 4) * d < 0.6 && y > 40) s = InsideSack.seam();
                // Checked after the seam, so a patch replaces a seam cell; the rope test after it
                // wins over both.
                if (noise(ang * 9 + 40, y * 0.18) > 0.86 && y > 43) s = InsideSack.patch();
                // a rope ring round the outer part of the wall at y 113-114
                if (y >= 113 && y <= 114 && d > SackPlan.radius(y) + 1.6) s = InsideSack.rope();
                set(x, y, z, s);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Heap
    // -------------------------------------------------------------------------

    /**
     * Distance from the river's wavy ring around the centre.
     */
    static double river(double x, double z) {
        // The ring's radius is 14 + 4·sin(3·ang + 1), between 10 and 18 with three lobes. Where it
        // is 18, a point at d = 16 gets 2.
        double d = Math.hypot(x, z);
        double ang = Math.atan2(z, x);
        return Math.abs(d - (14 + 4 * Math.sin(ang * 3 + 1)));
    }

    /** The heap's surface height at a column. */
    static int heapTop(int x, int z) {
        double d = Math.hypot(x, z);
        double R = SackPlan.radius(42);
        // lumpy, rising toward the wall, and lowered where the river runs
        double h = 41 + noise(x * 0.09, z * 0.09) * 4 + 3 * Math.pow(Math.min(1, d / R), 4);
        // Near the river the surface sinks by up to 2.4 blocks at the centre line; at distance 2
        // it drops by 0.8.
        double rv = river(x, z);
        if (rv < 3) h -= (3 - rv) * 0.8;

        // Rounded to a whole block; heap(), station(), scatter(), stockings() and top() all use
        // this height, so props sit on the surface heap() builds.
        return (int) Math.round(h);
    }

    private void heap(int x, int z) {
        double d = Math.hypot(x, z);
        // Only columns within half a block past radius(42) get a heap.
        double R = SackPlan.radius(42) + 0.5;
        if (d > R) return;

        int top = heapTop(x, z);
        // A tighter band than heapTop's dent (2.6 against 3), so the dent shows on both sides of
        // the field_10294 strip.
        boolean rv = river(x, z) < 2.6;
        for (int y = 39; y <= top; y++) {
            class_2680 s;
            // In the river band the top two layers are field_10294 whatever the surface noise
            // says.
            if (rv && y >= top - 1) {
                s = class_2246.field_10294.method_9564();
            } else if (y == top) {
                double n = noise(x * 0.22 + 7, z * 0.22);
                // Surface choice by noise: below 0.34 one of WRAPS, picked by a second noise
                // scaled by 997 modulo 12; below 0.62, 0.8 and above, three fixed states.
                s = n < 0.34 ? WRAPS[(int) (noise(x * 0.11, z * 0.11 + 30) * 997) % WRAPS.length]
                        : n < 0.62 ? class_2246.field_10446.method_9564()
                        : n < 0.8 ? class_2246.field_10314.method_9564()
                        : class_2246.field_10170.method_9564();
            } else {
                s = class_2246.field_10446.method_9564();
            }
            set(x, y, z, s);
        }
        // a few plates scattered on the surface
        if (!rv && hash(z, x) < 0.06f)
            set(x, top + 1, z, (hash(x, 3) < 0.5f ? class_2246.field_10536
                    : hash(x, 4) < 0.5f ? class_2246.field_10512 : class_2246.field_10040)
                    .method_9564());
    }

    // -------------------------------------------------------------------------
    // Props
    // -------------------------------------------------------------------------

    static final class_2680[] WRAPS = {
            class_2246.field_10058.method_9564(), class_2246.field_10367.method_9564(),
            class_2246.field_10011.method_9564(), class_2246.field_10206.method_9564(),
            class_2246.field_10585.method_9564(), class_2246.field_10242.method_9564(),
            class_2246.field_10421.method_9564(), class_2246.field_10434.method_9564(),
            class_2246.field_10210.method_9564(), class_2246.field_10308.method_9564(),
            class_2246.field_10107.method_9564(), class_2246.field_10542.method_9564(),
    };

    /**
     * Five ribbon states; present() picks one with seed·3 modulo 5.
     */
    static final class_2680[] RIBBONS = {
            class_2246.field_10542.method_9564(), class_2246.field_10107.method_9564(),
            class_2246.field_10058.method_9564(), class_2246.field_10205.method_9564(),
            class_2246.field_10421.method_9564(),
    };

    /**
     * Six glowing states shared by baubles, the tree, bridges, fairy lights and the top walkway;
     * every index into it is taken modulo its length or is a hash below 1 scaled by 6.
     */
    static final class_2680[] BULBS = {
            class_2246.field_37572.method_9564(), class_2246.field_37573.method_9564(),
            class_2246.field_37574.method_9564(), class_2246.field_10174.method_9564(),
            class_2246.field_22122.method_9564(), class_2246.field_10171.method_9564(),
    };

    /**
     * Hollow box centred on cx, cz, spanning 2·hx + 1 by 2·hz + 1 columns and h layers from y0. It
     * needs h of at least 1 to place anything, and it overwrites whatever is there.
     */
    private void present(int cx, int cz, int y0, int hx, int hz, int h, int seed, boolean bow) {
        // floorMod keeps negative seeds in range. For seed 5: wrap index (35 + 3) mod 12 = 2 and
        // ribbon index 15 mod 5 = 0.
        class_2680 wrap = WRAPS[Math.floorMod(seed * 7 + 3, WRAPS.length)];
        class_2680 ribbon = RIBBONS[Math.floorMod(seed * 3, RIBBONS.length)];
        // A ribbon matching the wrap falls back to field_10107 so the band stands out.
        if (ribbon.equals(wrap)) ribbon = class_2246.field_10107.method_9564();

        for (int x = cx - hx; x <= cx + hx; x++)
            for (int z = cz - hz; z <= cz + hz; z++)
                for (int y = y0; y <= y0 + h - 1; y++) {
                    // Only faces are set; with h = 1 the single layer is both top and bottom, so
                    // the box is solid.
                    boolean shell = x == cx - hx || x == cx + hx || z == cz - hz || z == cz + hz
                            || y == y0 + h - 1 || y == y0;
                    if (!shell) continue;
                    set(x, y, z, (x == cx || z == cz) ? ribbon : wrap);
                }

        // cells on the centre row or column get the ribbon, which forms a cross over the box.
        if (!bow) return;
        // The bow sits one block in from a corner: even seeds on the +x side, otherwise -x; seeds
        // divisible by 3 on +z, otherwise -z.
        int bx = cx + (seed % 2 == 0 ? hx - 1 : -hx + 1), bz = cz + (seed % 3 == 0 ? hz - 1 : -hz + 1);
        // One layer above the top face, which is at y0 + h - 1.
        int by = y0 + h;
        set(bx, by, bz, ribbon);
        set(bx + 1, by, bz, ribbon);
        set(bx - 1, by, bz, ribbon);
        set(bx, by + 1, bz - 1, ribbon);
        set(bx, by + 1, bz + 1, ribbon);
    }

    /**
     * Hollow sphere of radius r around the floored centre, shell colour picked by seed modulo 6
     * from six states.
     */
    private void bauble(double cx, double cy, double cz, double r, int seed) {
        class_2680 shell = new class_2680[]{class_2246.field_10272.method_9564(),
                class_2246.field_10060.method_9564(), class_2246.field_10049.method_9564(),
                class_2246.field_10399.method_9564(), class_2246.field_10157.method_9564(),
                class_2246.field_10574.method_9564()}[Math.floorMod(seed, 6)];
        class_2680 band = class_2246.field_10205.method_9564();
        // Cube half-width; for r = 3.1 it is 4, and cells with distance in [1.8, 3.1] are kept.
        int R = (int) Math.ceil(r);
        for (int x = -R; x <= R; x++)
            for (int y = -R; y <= R; y++)
                for (int z = -R; z <= R; z++) {
                    double q = Math.sqrt(x * x + y * y + z * z);
                    if (q > r || q < r - 1.3) continue;       // hollow shell
                    // For seeds divisible by 4, about 12% of shell cells are left out, chosen by
                    // hash.
                    if (seed % 4 == 0 && hash(x * 5 + seed, y * 3 + z) < 0.12f) continue;
                    set(class_3532.method_15357(cx) + x, class_3532.method_15357(cy) + y,
                            class_3532.method_15357(cz) + z, Math.abs(y) <= 0 ? band : shell);
                }
        set(class_3532.method_15357(cx), class_3532.method_15357(cy), class_3532.method_15357(cz),
                BULBS[Math.floorMod(seed, BULBS.length)]);
        // cap
        int cap = class_3532.method_15357(cy) + R;
        set(class_3532.method_15357(cx), cap, class_3532.method_15357(cz), class_2246.field_10205.method_9564());
        set(class_3532.method_15357(cx), cap + 1, class_3532.method_15357(cz), class_2246.field_23985.method_9564());
    }

    /**
     * Two-wide shaft of len blocks along the direction's x and z steps; the second row is offset
     * by (-dz, dx), one block to the side.
     */
    private void candyCane(int x0, int y0, int z0, int len, class_2350 along, int seed) {
        int dx = along.method_10148(), dz = along.method_10165();
        // Every third block, shifted by seed, uses field_10107 and the rest field_10058, forming
        // stripes.
        for (int i = 0; i < len; i++) {
            class_2680 s = (i + seed) % 3 == 0 ? class_2246.field_10107.method_9564()
                    : class_2246.field_10058.method_9564();
            set(x0 + dx * i, y0, z0 + dz * i, s);
            set(x0 + dx * i - dz, y0, z0 + dz * i + dx, s);
        }
        // crook
        for (int j = 1; j <= 3; j++)
            set(x0 + dx * (len - 1), y0 + j, z0 + dz * (len - 1),
                    (j + seed) % 2 == 0 ? class_2246.field_10107.method_9564()
                            : class_2246.field_10058.method_9564());
        set(x0 + dx * (len - 2), y0 + 3, z0 + dz * (len - 2), class_2246.field_10058.method_9564());
        set(x0 + dx * (len - 3), y0 + 2, z0 + dz * (len - 3), class_2246.field_10107.method_9564());
    }

    /**
     * The test x² + z² <= 5 keeps 21 of the 25 columns, dropping the four corners where the sum is
     * 8.
     */
    private void drum(int cx, int y0, int cz, int seed) {
        class_2680 body = seed % 2 == 0 ? class_2246.field_10058.method_9564()
                : class_2246.field_10011.method_9564();
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++) {
                // Layers 0 and 3 are field_10205 rims; between them the stripe test (x + z + y) %
                // 4 == 0 picks field_10107, otherwise the body state; layer 4 is a field_10466
                // cover.
                if (x * x + z * z > 5) continue;
                for (int y = 0; y <= 3; y++)
                    set(cx + x, y0 + y, cz + z, (y == 0 || y == 3) ? class_2246.field_10205.method_9564()
                            : ((x + z + y) % 4 == 0 ? class_2246.field_10107.method_9564() : body));
                set(cx + x, y0 + 4, cz + z, class_2246.field_10466.method_9564());
            }
        // the knob pokes out
        set(cx + 1, y0 + 5, cz, class_2246.field_10366.method_9564()
                .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048));
    }

    /**
     * Builds layers 40 to 101: a 3 x 3 trunk plus a disc of radius treeRadius(y) around it. It
     * runs unconditionally and overwrites the heap, and top() later caps it at y 102.
     */
    private void tree() {
        // The field_11200 property is set to true on the leaf state used for every leaf cell.
        class_2680 leaves = class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true);
        for (int y = 40; y < 102; y++) {
            // trunk: 3x3
            for (int x = -1; x <= 1; x++)
                for (int z = -1; z <= 1; z++) set(x, y, z, class_2246.field_10037.method_9564());

            double rr = SackPlan.treeRadius(y);
            int R = (int) Math.ceil(rr);
            for (int x = -R; x <= R; x++)
                for (int z = -R; z <= R; z++) {
                    double d = Math.hypot(x, z);
                    if (d > rr || (Math.abs(x) <= 1 && Math.abs(z) <= 1)) continue;
                    class_2680 s = leaves;
                    // Only the outer 1.2 blocks of each disc are decorated: a spiral strand, about
                    // 6% bulbs, then about 3% split between two states at 0.075.
                    if (d > rr - 1.2) {
                        double a = Math.atan2(z, x);
                        float h = hash(x * 13 + y, z * 7 - y);
                        // The strand's angle advances 0.42 rad (about 24°) per layer, so it wraps
                        // round once in about 15 layers; method_15338 of the degree difference
                        // must be within 9°.
                        if (Math.abs(class_3532.method_15338(Math.toDegrees(a - y * 0.42))) < 9)
                            s = class_2246.field_10205.method_9564();            // a strand spiralling round the tree
                        else if (h < 0.06f) s = BULBS[(int) (h * 1000) % BULBS.length];
                        else if (h < 0.09f) s = (h < 0.075f ? class_2246.field_10058
                                : class_2246.field_10205).method_9564();
                    }
                    set(x, y, z, s);
                }
        }
    }

    private void station(int k) {
        double[] spec = SackPlan.STATIONS[k], center = SackPlan.stationAt(k);
        int cx = class_3532.method_15357(center[0]), cz = class_3532.method_15357(center[1]);
        // From the station spec: index 0 is an angle, 1 the top height and 2 the half-size of the
        // final present.
        int top = (int) spec[1], hs = (int) spec[2];
        // Starts one below the surface so the first present's bottom face replaces the surface
        // block.
        int y = heapTop(cx, cz) - 1;
        // Room kept for the final present: 6 or 7 layers, or less if the station is lower than
        // that above the ground.
        int n = 0, hTop = Math.min(top - y, 6 + (int) (hash(k, 99) * 2));

        // a stack of presents up to the top, then one with a bow
        while (y < top - hTop) {
            // The remaining height is used whole when it is 7 or less; otherwise a present of 4 to
            // 6 layers.
            int left = top - hTop - y, h = left <= 7 ? left : 4 + (int) (hash(k, n) * 3);
            // Avoids a thin last piece: with 8 left and h = 6 only 2 would remain, so h becomes 8.
            // With 9 left and h = 6, 3 remain and the next pass uses all 3.
            if (left - h < 3 && left > h) h = left;
            // Shifts each lower present by -1 to 1 block along the station's angle, so the stack
            // looks uneven.
            int ox = (int) Math.round(Math.cos(spec[0]) * hash(n, k) * 1.5);
            int oz = (int) Math.round(Math.sin(spec[0]) * hash(k + 9, n) * 1.5);
            // Lower presents are one block wider on each side than the top one and have no bow.
            present(cx + ox, cz + oz, y + 1, hs + 1, hs + 1, h, k * 5 + n, false);
            y += h;
            n++;
        }
        // Its height top - y puts its top face exactly at the station's top height, which is the
        // level the bridges are laid at.
        present(cx, cz, y + 1, hs, hs, top - y, k * 5 + n, true);
        light(cx, top + 2, cz, 13);
    }

    // -------------------------------------------------------------------------
    // Bridges: a walkway from each station to the next one, ending at a
    // ladder up to its top.
    // -------------------------------------------------------------------------

    private void bridge(int k) {
        double[] from = SackPlan.stationAt(k), to = SackPlan.stationAt(k + 1);
        int y = (int) SackPlan.STATIONS[k][1], y1 = (int) SackPlan.STATIONS[k + 1][1];
        int hs1 = (int) SackPlan.STATIONS[k + 1][2];
        int hs0 = (int) SackPlan.STATIONS[k][2];
        // land beside the next station, on its side facing this one
        int bx = class_3532.method_15357(to[0]), bz = class_3532.method_15357(to[1]);
        int ax = class_3532.method_15357(from[0]), az = class_3532.method_15357(from[1]);
        double adx = ax - bx, adz = az - bz;
        // The axis with the larger gap from the next station toward this one picks the face: for
        // adx = 10 and adz = -3 it is field_11034. The walkway lands one block outside that face
        // of the next station's present.
        class_2350 face = Math.abs(adx) > Math.abs(adz) ? (adx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (adz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        int lx = bx + face.method_10148() * (hs1 + 1), lz = bz + face.method_10165() * (hs1 + 1);

        double sx = ax + 0.5, sz = az + 0.5, ex = lx + 0.5, ez = lz + 0.5;
        // Unit direction of the walkway; (-uz, ux) is the sideways direction used for its width.
        double len = Math.hypot(ex - sx, ez - sz), ux = (ex - sx) / len, uz = (ez - sz) / len;
        int style = k % 3;
        // Samples every 0.4 blocks along the line, with a small tolerance so the landing point
        // itself is reached.
        for (double t = 0; t <= len + 0.01; t += 0.4) {
            double px = sx + ux * t, pz = sz + uz * t;
            // skip the starting station's footprint
            if (Math.abs(px - ax - 0.5) <= hs0 + 0.5 && Math.abs(pz - az - 0.5) <= hs0 + 0.5) continue;
            // Five sideways samples from -0.9 to 0.9 make a walkway about two blocks wide.
            for (double w = -0.9; w <= 0.91; w += 0.45) {
                int x = class_3532.method_15357(px - uz * w), z = class_3532.method_15357(pz + ux * w);
                // only fill air or light blocks
                if (!air(x, y, z) && !level.method_8320(new class_2338(x, y, z))
                        .method_27852(class_2246.field_31037)) continue;
                // k modulo 3 cycles three styles along the chain of bridges.
                class_2680 block = switch (style) {
                    // the striped gangway
                    case 0 -> (((int) (t * 1.2) + (int) (w * 2)) % 3 == 0 ? class_2246.field_10107
                            : class_2246.field_10058).method_9564();
                    case 1 -> (hash(x, z) < 0.5f ? class_2246.field_10205
                            : class_2246.field_10542).method_9564();
                    default -> class_2246.field_10075.method_9564();
                };
                set(x, y, z, block);
                // Style 2 adds field_10167 along the middle three samples, with its field_11369
                // value picked by the bridge's dominant axis.
                if (style == 2 && Math.abs(w) < 0.5 && air(x, y + 1, z))
                    set(x, y + 1, z, class_2246.field_10167.method_9564()
                            .method_11657(class_2443.field_11369,
                                    Math.abs(ux) > Math.abs(uz) ? class_2768.field_12674 : class_2768.field_12665));
                // Style 1 swaps about 12% of edge cells (w of ±0.9) for bulbs.
                if (style == 1 && Math.abs(Math.abs(w) - 0.9) < 0.01 && hash(x * 3, z) < 0.12f)
                    set(x, y, z, BULBS[(int) (hash(z, x) * BULBS.length)]);
            }
        }

        // the ladder up to the next station
        set(lx, y, lz, class_2246.field_10075.method_9564());
        // The ladder climbs from the bridge's level to the next station's top, facing the same way
        // as the landing; if the next station is not higher it gets no rungs.
        for (int h = y + 1; h <= y1; h++)
            set(lx, h, lz, InsideSack.ladder().method_11657(class_2399.field_11253, face));
        // Integer division of the midpoint truncates toward zero.
        light((ax + lx) / 2, y + 2, (az + lz) / 2, 12);
    }

    private void scatter() {
        int placed = 0;
        // Up to 700 tries, stopping once 120 props are placed.
        for (int i = 0; i < 700 && placed < 120; i++) {
            double a = hash(i, 1) * Math.PI * 2;
            // Distance from 4 up to radius(42) - 3, at an angle from the try index.
            double d = 4 + hash(i, 2) * (SackPlan.radius(42) - 7);
            int x = class_3532.method_15357(Math.cos(a) * d), z = class_3532.method_15357(Math.sin(a) * d);
            if (Math.hypot(x, z) < SackPlan.treeRadius(43) + 2) continue;   // too close to the tree
            if (nearStation(x, z, 6)) continue;
            if (river(x, z) < 3.5) continue;    // keep off the river
            int y = heapTop(x, z) + 1;
            // Kind shares: 50% present, 22% bauble, 12% candy cane, 8% drum, 8% stack of thin
            // presents.
            float kind = hash(i, 3);
            if (kind < 0.5f) {
                // (int)(hash·2.4) is 0, 1 or 2, so half-sizes are 1 to 3; height is 2 to 4 layers.
                int hx = 1 + (int) (hash(i, 4) * 2.4), hz = 1 + (int) (hash(i, 6) * 2.4);
                present(x, z, y, hx, hz, 2 + (int) (hash(i, 5) * 3), i, true);
            } else if (kind < 0.72f) {
                bauble(x, y + 2, z, 1.8 + hash(i, 7) * 2.6, i);
            } else if (kind < 0.84f) {
                candyCane(x, y, z, 6 + (int) (hash(i, 8) * 6), class_2350.method_10139((int) (hash(i, 9) * 4)), i);
            } else if (kind < 0.92f) {
                drum(x, y, z, i);
            } else {
                // a stack of small presents
                int h = 3 + (int) (hash(i, 10) * 4);
                for (int j = 0; j < h; j++) present(x, z, y + j, 2, 1, 1, i + j * 3, false);
            }
            placed++;
        }
    }

    /**
     * Places about 140 stockings along the river ring, each at a jittered radius, skipping those
     * near the tree.
     */
    private void stockings() {
        class_2680[] legs = {class_2246.field_10314.method_9564(), class_2246.field_10170.method_9564(),
                class_2246.field_10314.method_9564(), class_2246.field_10028.method_9564()};
        int i = 0;
        // i rises on every step, including those skipped by continue, so each hash and leg choice
        // is tied to its angle step.
        for (double a = 0; a < Math.PI * 2; a += 0.045, i++) {
            // along the river line, jittered
            double r = 14 + 4 * Math.sin(a * 3 + 1) + (hash(i, 31) - 0.5) * 3.2;
            int x = class_3532.method_15357(Math.cos(a) * r), z = class_3532.method_15357(Math.sin(a) * r);
            if (Math.hypot(x, z) < SackPlan.treeRadius(43) + 1.5) continue;
            int y = heapTop(x, z) + 1;
            // the toe turns to one side of the leg
            class_2350 d = class_2350.method_10139((int) (hash(i, 32) * 4));
            // Either method_10170 or method_10160 of the leg direction, picked by hash.
            class_2350 toe = hash(i, 33) < 0.5f ? d.method_10170()
                    : d.method_10160();
            // The four-entry array repeats field_10314, so that state is used for half the
            // stockings.
            class_2680 leg = legs[i % legs.length];
            class_2338 p = new class_2338(x, y, z);
            set(p, class_2246.field_10446.method_9564());
            set(p.method_10093(d), leg);
            set(p.method_10079(d, 2), leg);
            set(p.method_10079(d, 2).method_10093(toe), leg);
            // sometimes something poking out of the toe
            if (hash(i, 34) < 0.3f)
                set(p.method_10079(d, 2).method_10093(toe).method_10084(), class_2246.field_10466.method_9564());
        }
    }

    /**
     * Square footprint test: true when the column is within the station's half-size plus margin on
     * both axes.
     */
    private boolean nearStation(int x, int z, double margin) {
        for (int k = 0; k < SackPlan.STATIONS.length; k++) {
            double[] c = SackPlan.stationAt(k);
            if (Math.abs(x - c[0]) < SackPlan.STATIONS[k][2] + margin
                    && Math.abs(z - c[1]) < SackPlan.STATIONS[k][2] + margin) return true;
        }
        return false;
    }

    /**
     * Strings of bulbs inside the wall: 22 random walks of 140 steps each, drifting in angle and
     * height.
     */
    private void fairyLights() {
        for (int s = 0; s < 22; s++) {
            double ang = hash(s, 21) * Math.PI * 2, y = 46 + hash(s, 22) * 45;
            // Angle drift is within ±0.04 rad per step and height drift within ±0.4 blocks, each
            // with a sine wobble added.
            double va = (hash(s, 23) - 0.5) * 0.08, vy = (hash(s, 24) - 0.5) * 0.8;
            for (int i = 0; i < 140; i++) {
                ang += va + Math.sin(i * 0.3 + s) * 0.02;
                y += vy + Math.sin(i * 0.21 + s * 2) * 0.35;
                // Outside the band from 44 to 109 the height drift reverses and no bulb is placed
                // for that step.
                if (y < 44 || y > 109) {
                    vy = -vy;
                    continue;
                }
                // 0.3 inside the wall's radius at this height, so bulbs sit just inside the cloth.
                double r = SackPlan.radius(y) - 0.3;
                int x = class_3532.method_15357(Math.cos(ang) * r), z = class_3532.method_15357(Math.sin(ang) * r);
                int yy = class_3532.method_15357(y);
                // Only every third step places a bulb, 47 per string, and only in air.
                if (i % 3 == 0 && air(x, yy, z))
                    set(x, yy, z, BULBS[(i / 3 + s) % BULBS.length]);
            }
        }
    }

    /**
     * Light blocks on a 7-block grid every 6 blocks of height, in the space
     * between the tree and the wall.
     */
    private void glow() {
        // 12 layers (44 to 110) by 13 × 13 columns (-42 to 42 in steps of 7).
        for (int y = 44; y < 112; y += 6)
            for (int x = -42; x <= 42; x += 7)
                for (int z = -42; z <= 42; z += 7) {
                    double d = Math.hypot(x, z);
                    // Keeps only points at least 2 inside the wall and 1.5 outside the tree.
                    if (d > SackPlan.radius(y) - 2 || d < SackPlan.treeRadius(y) + 1.5) continue;
                    light(x, y, z, 10);
                }
    }

    /**
     * Places the tree-top platform, the walkway to it from the last station, the arrival point and
     * the ladder up the first station; it runs after the bridges and scatter.
     */
    private void top() {
        // One layer above the last tree layer, 101.
        int y = 102;
        // cap the tree top and clear the leaves just above it
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) {
                double d = Math.hypot(x, z);
                if (d > 3.7) continue;
                set(x, y, z, d > 2.7 ? class_2246.field_10205.method_9564() : class_2246.field_10058.method_9564());
                // Removes any field_9988 block in the three layers above the platform, whatever
                // its properties.
                for (int h = 1; h <= 3; h++)
                    if (level.method_8320(new class_2338(x, y + h, z)).method_27852(class_2246.field_9988))
                        set(x, y + h, z, class_2246.field_10124.method_9564());
            }
        set(0, y + 1, 0, InsideSack.heart());
        // a walkway from the last station in to the tree top
        double[] last = SackPlan.stationAt(SackPlan.STATIONS.length - 1);
        // Walkway from the last station's centre straight to the origin, with the same 0.4 step
        // and five sideways samples as bridge().
        double lx0 = last[0], lz0 = last[1], ll = Math.hypot(lx0, lz0);
        for (double t = 0; t <= ll; t += 0.4)
            for (double w = -0.9; w <= 0.91; w += 0.45) {
                double px = lx0 * (1 - t / ll), pz = lz0 * (1 - t / ll);
                int bx = class_3532.method_15357(px - lz0 / ll * w);
                int bz = class_3532.method_15357(pz + lx0 / ll * w);
                // Stops at the platform's edge and keeps any block already there.
                if (Math.hypot(bx, bz) < 3.7 || !air(bx, y, bz)) continue;
                set(bx, y, bz,
                        (hash(bx, bz) < 0.18f ? class_2246.field_10058 : class_2246.field_9988).method_9564());
                // a few bulbs along the edges
                if (Math.abs(Math.abs(w) - 0.9) < 0.01 && hash(bz, bx) < 0.3f)
                    set(bx, y, bz, BULBS[(int) (hash(bx * 3, bz) * BULBS.length)]);
            }
        // A field_10200-free column of rope at x 2, z 0 from just above the platform up to 118.
        for (int h = y + 1; h <= 118; h++) set(2, h, 0, InsideSack.rope());
        light(-2, y + 2, 0, 14);
        light(0, y + 3, 2, 14);
        light(0, y + 3, -2, 12);

        // the arrival point, a little off the first station's direction
        double a = SackPlan.STATIONS[0][0] - 0.45;
        // Arrival is at radius 15, 0.45 rad back from the first station's angle, one block above
        // the heap surface.
        int ax = class_3532.method_15357(Math.cos(a) * 15), az = class_3532.method_15357(Math.sin(a) * 15);
        // Stores the arrival position in the InsideSack data for this server.
        InsideSack.data(server).setArrival(new class_2338(ax, heapTop(ax, az) + 1, az));
        light(ax, heapTop(ax, az) + 3, az, 13);

        // a ladder up the first station, on its side facing the arrival point
        double[] c = SackPlan.stationAt(0);
        int cx = class_3532.method_15357(c[0]), cz = class_3532.method_15357(c[1]);
        int hs = (int) SackPlan.STATIONS[0][2];
        double ddx = ax - cx, ddz = az - cz;
        // The same face choice as in bridge(), here toward the arrival point.
        class_2350 face = Math.abs(ddx) > Math.abs(ddz) ? (ddx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (ddz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        int lx = cx + face.method_10148() * (hs + 1), lz = cz + face.method_10165() * (hs + 1);
        // Rungs run from one above the heap at the ladder's column up to the first station's top
        // height.
        for (int h = heapTop(lx, lz) + 1; h <= (int) SackPlan.STATIONS[0][1]; h++)
            set(lx, h, lz, InsideSack.ladder().method_11657(class_2399.field_11253, face));
    }
}

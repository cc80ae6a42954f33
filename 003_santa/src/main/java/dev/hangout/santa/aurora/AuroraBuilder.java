/*
 * Builds a fixed scene into one level a slice at a time. start or retrofit fills a queue of jobs
 * in build order and holds the chunks the jobs touch with forced tickets. The server then calls
 * tick, which runs queued jobs until a per-tick time budget is used. Once the queue is empty, tick
 * releases the tickets and runs a completion callback that records the build or its version. All
 * geometry comes from deterministic hashes, value noise and the island table, so each run places
 * the same blocks.
 */
package dev.hangout.santa.aurora;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1767;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_2508;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the Aurora Road a slice of work each tick. Forced chunk tickets keep the touched chunks
 * loaded until every job has run, so no block set is lost between ticks.
 */
public final class AuroraBuilder {
    /** Work budget per tick, ns. */
    private static final long BUDGET_NS = 12_000_000L;
    /** Flags 2: send to clients, no neighbor updates. */
    private static final int FLAGS = 2;

    /**
     * The single builder in progress, shared across servers; tick ignores it unless its server
     * matches the caller, and it is cleared when its queue empties.
     */
    private static AuroraBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    /**
     * Jobs run front to back, so the order they are added is the order blocks are placed; a later
     * job may overwrite blocks from an earlier one.
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * Every chunk given a forced ticket, kept so the same positions can be released with matching
     * arguments when the build ends.
     */
    private final List<class_1923> held = new ArrayList<>();
    /**
     * Number of jobs queued at start, used only for the start log line.
     */
    private int total;
    private long started;
    /**
     * Completion callback, a no-op until start or retrofit replaces it; it runs once, after the
     * last job and after the tickets are released.
     */
    private Runnable done = () -> {};

    // build area: x in [-150,150], z in [-420,60]
    static final int X0 = -150, X1 = 150, Z0 = -420, Z1 = 60;

    private AuroraBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() {
        return active != null;
    }

    public static void start(MinecraftServer server) {
        // Looks up the target level before the guard, because a missing level also stops the
        // build.
        class_3218 level = server.method_3847(AuroraRoad.LEVEL);
        // Returns silently while a build runs on this server or when the level is missing, so only
        // one builder exists at a time; a build left by an earlier server is replaced.
        if ((active != null && active.server == server) || level == null) return;
        AuroraBuilder builder = new AuroraBuilder(server, level);
        // plan must run before active is set, so tick never sees a builder with a half-filled
        // queue.
        builder.plan();
        builder.done = () -> AuroraRoad.data(server).markBuilt();
        active = builder;
        builder.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Building the Aurora Road ({} jobs)...", builder.total);
    }

    /**
     * Reworks an already built Road: removes the old floes and the old flicker ribbon, lays the
     * new floes and flicker ribbon and adds the slide rails. The version is stamped only once all
     * jobs have run.
     */
    public static void retrofit(MinecraftServer server) {
        class_3218 level = server.method_3847(AuroraRoad.LEVEL);
        if ((active != null && active.server == server) || level == null) return;
        AuroraBuilder builder = new AuroraBuilder(server, level);
        // These rim points bound the z range of chunks to hold: the far rim of island 5 and the
        // near rim of island 2, padded by 8 blocks.
        double[] e1 = edge(2, 3), e2 = edge(5, 4);
        // keep the chunks between these two rims loaded while the jobs run
        for (int cx = Math.floorDiv(-40, 16); cx <= Math.floorDiv(40, 16); cx++)
            for (int cz = Math.floorDiv((int) e2[2] - 8, 16); cz <= Math.floorDiv((int) e1[2] + 8, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                builder.held.add(c);
                // Same forced ticket that plan adds, so tick releases these chunks the same way.
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        // remove what the first build laid before laying the new parts
        builder.jobs.add(builder::clearOldFloes);
        // Clears only blocks that are still flicker blocks, so anything placed over the old ribbon
        // since then stays.
        builder.jobs.add(() -> {
            for (class_2338 q : oldFlickerBlocks())
                if (level.method_8320(q).method_27852(AuroraBlocks.FLICKER))
                    builder.set(q.method_10263(), q.method_10264(), q.method_10260(), class_2246.field_10124.method_9564());
        });
        // The new floes go in after the old ones are cleared; in the other order, clearing could
        // cut holes in the new floes where the two sets overlap.
        builder.jobs.add(builder::floes);
        // Reuses the cached segments from flickerSegments, the same positions the full build lays.
        builder.jobs.add(() -> {
            for (List<class_2338> seg : flickerSegments())
                for (class_2338 q : seg)
                    level.method_8652(q, AuroraBlocks.FLICKER.method_9564(), FLAGS);
        });
        builder.jobs.add(builder::slideRails);
        // Counts the six jobs queued above; total is not logged by retrofit.
        builder.total = builder.jobs.size();
        // Stamps version 2 only when the last job has run, so a server stopped midway leaves the
        // old version recorded.
        builder.done = () -> AuroraRoad.data(server).markVersion(2);
        active = builder;
        builder.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Making the Aurora Road's floes and violet ribbon fair...");
    }

    public static void tick(MinecraftServer server) {
        AuroraBuilder b = active;
        // Also skips a builder that belongs to another server, which start or retrofit on the
        // current server will then replace.
        if (b == null || b.server != server) return;
        long t0 = System.nanoTime();
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) b.jobs.poll().run();
        // Tickets stay held while jobs remain, which keeps partly built chunks loaded between
        // ticks.
        if (!b.jobs.isEmpty()) return;
        for (class_1923 c : b.held) b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        b.done.run();
        // Integer division truncates the elapsed time, so 2500 ms logs as 2 s.
        HangoutSanta.LOG.info("The Aurora Road done in {} s.", (System.currentTimeMillis() - b.started) / 1000);
        active = null;
    }

    // --- math ---

    /** 0..1 hash, fixed per pair. */
    static float hash(int u, int v) {
        // Mixes both inputs into one int with multiply and shift steps; the same pair always gives
        // the same value.
        int x = u * 668265261 ^ v * 374761393;
        x ^= x >>> 15;
        x *= 739982445;
        x ^= x >>> 12;
        x *= 695872825;
        x ^= x >>> 15;
        // Keeps the low 24 bits and divides by 2^24, so the result lies in [0, 1); the largest
        // value is 16777215/16777216.
        return (x & 0xFFFFFF) / 16777216f;
    }

    /** Smooth value noise, period 1. */
    static double noise(double x, double z) {
        // Integer cell corners; the hash at each corner gives the four lattice values.
        int ix = class_3532.method_15357(x), iz = class_3532.method_15357(z);
        double fx = x - ix, fz = z - iz;
        // Smoothstep eases the fraction so the slope is zero at cell edges; for example 0.25
        // becomes 0.0625 × 2.5 = 0.15625.
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        // Blends along x on both rows, then along z, so the result stays inside the corner range
        // [0, 1).
        return class_3532.method_16436(fz, class_3532.method_16436(fx, hash(ix, iz), hash(ix + 1, iz)),
                class_3532.method_16436(fx, hash(ix, iz + 1), hash(ix + 1, iz + 1)));
    }

    // --- helpers ---

    private void set(int x, int y, int z, class_2680 s) {
        // Every block this builder places goes through the FLAGS constant, so no neighbor updates
        // fire while the scene is built.
        level.method_8652(new class_2338(x, y, z), s, FLAGS);
    }

    private boolean air(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /**
     * Places a light block with level lv, but only into air, so calling it again at the same spot,
     * or over a built block, leaves things unchanged.
     */
    private void light(int x, int y, int z, int lv) {
        if (air(x, y, z)) set(x, y, z, class_2246.field_31037.method_9564()
                .method_11657(class_6089.field_31187, lv));
    }

    // --- plan: the job order is the build order ---

    private void plan() {
        // x chunks run from floorDiv(-150,16) = -10 to 9 and z chunks from -27 to 3, so 20 × 31 =
        // 620 chunks are held for the full build.
        for (int cx = Math.floorDiv(X0, 16); cx <= Math.floorDiv(X1, 16); cx++)
            for (int cz = Math.floorDiv(Z0, 16); cz <= Math.floorDiv(Z1, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        // Each sea job covers two adjacent columns, x and x + 1, so the x step is 2; the last job
        // starts at x = 150.
        for (int x = X0; x <= X1; x += 2) {
            final int fx = x;
            jobs.add(() -> {
                sea(fx);
                sea(fx + 1);
            });
        }
        jobs.add(this::icebergs);
        // One job per island, so the number of island jobs follows the length of the island table.
        for (int i = 0; i < AuroraRoad.ISLANDS.length; i++) {
            final int fi = i;
            jobs.add(() -> island(fi));
        }
        jobs.add(() -> ribbon(0, 1, AuroraBlocks.RIBBON_GREEN.method_9564(), 3, 6));
        jobs.add(() -> ribbon(1, 2, AuroraBlocks.RIBBON_TEAL.method_9564(), 3, -7));
        // Floes run after the ribbons and before the flicker ribbon and the slide, matching the
        // island order 2–3, 3–4, 4–5.
        jobs.add(this::floes);
        jobs.add(() -> {
            for (List<class_2338> seg : flickerSegments())
                for (class_2338 q : seg)
                    level.method_8652(q, AuroraBlocks.FLICKER.method_9564(), FLAGS);
        });
        // slideRails must follow slide: it raises a rail only where the space above the rail line
        // is air, so the post tops that slide places are kept.
        jobs.add(this::slide);
        jobs.add(this::slideRails);
        jobs.add(this::gate);
        jobs.add(this::start);
        total = jobs.size();
    }

    /** Surface layer at y=40 picked by noise, with cracks; a solid layer below at 39. */
    private void sea(int x) {
        for (int z = Z0; z <= Z1; z++) {
            // Low-frequency noise picks the surface block, while a separate faster noise, offset
            // by 5 in x, draws the cracks.
            double n = noise(x * 0.04, z * 0.04);
            // A crack is where the second noise is within 0.025 of 0.5, which gives thin lines
            // rather than patches.
            double crack = Math.abs(noise(x * 0.11 + 5, z * 0.11) - 0.5);
            // Cracks win over the noise bands; otherwise n < 0.35, n < 0.7 and the rest choose
            // among three other blocks.
            class_2680 s = crack < 0.025 ? class_2246.field_10384.method_9564()
                    : n < 0.35 ? class_2246.field_10295.method_9564()
                    : n < 0.7 ? class_2246.field_10225.method_9564() : class_2246.field_10491.method_9564();
            set(x, 40, z, s);
            set(x, 39, z, class_2246.field_10225.method_9564());
        }
    }

    /** Icebergs at hashed spots, kept out of the corridor |x| < 30. */
    private void icebergs() {
        for (int i = 0; i < 26; i++) {
            // Centres fall in x ∈ [-140, 140) and z ∈ [-410, 50), each fixed by the iceberg index.
            int cx = -140 + (int) (hash(i, 1) * 280);
            int cz = -410 + (int) (hash(i, 2) * 460);
            double r = 6 + hash(i, 3) * 10;
            // Skips when the berg's near edge reaches inside |x| < 30; for example cx = 35 with r
            // = 8 gives 27, so that berg is not built.
            if (Math.abs(cx) - r < 30) continue; // the corridor stays clear
            double h = 10 + hash(i, 4) * 30;
            for (int y = 0; y < h; y++) {
                // The radius shrinks linearly to zero at height h and wobbles by a factor between
                // 0.8 and 1.0, which gives a ridged cone.
                double rr = r * (1 - y / h) * (0.8 + 0.2 * Math.sin(y * 0.7 + i));
                for (int x = -(int) r; x <= r; x++)
                    for (int z = -(int) r; z <= r; z++)
                        if (Math.hypot(x, z) <= rr) set(cx + x, 41 + y, cz + z,
                                y > h - 3 || hash(x + y, z) < 0.2f
                                        ? class_2246.field_10491.method_9564() : class_2246.field_10225.method_9564());
            }
        }
    }

    private void island(int i) {
        // Each island row is read as centre x, top y, centre z and radius.
        int[] is = AuroraRoad.ISLANDS[i];
        int cx = is[0], top = is[1], cz = is[2], r = is[3];
        for (int x = -r - 1; x <= r + 1; x++)
            for (int z = -r - 1; z <= r + 1; z++) {
                // The distance is jittered by noise in [-0.8, 0.8), so the outline is ragged; the
                // loop reaches r + 1 so jitter can still reach the square's edge.
                double d = Math.hypot(x, z) + (noise((cx + x) * 0.3, (cz + z) * 0.3) - 0.5) * 1.6;
                if (d > r) continue;
                // Depth grows toward the centre; with r = 10 and d = 4 it is 6 × 1.4 + 2 plus up
                // to 3, so 10 to 13 layers under the top.
                int depth = (int) ((r - d) * 1.4 + 2 + noise((cx + x) * 0.2, (cz + z) * 0.2) * 3);
                for (int y = 0; y <= depth; y++)
                    set(cx + x, top - y, cz + z, y == 0 ? class_2246.field_10491.method_9564()
                            : (hash(x * 3 + y, z) < 0.15f ? class_2246.field_10384 : class_2246.field_10225).method_9564());
                // About a quarter of rim cells get a short column hanging under the island's
                // underside, 2 to 5 blocks long.
                if (d > r - 1.5 && hash(x, z * 7) < 0.25f)
                    for (int y = depth + 1; y <= depth + 2 + (int) (hash(z, x) * 4); y++)
                        set(cx + x, top - y, cz + z, class_2246.field_10295.method_9564());
                // About 30% of cells get a block one above the surface; tree and centre placements
                // later may overwrite it.
                if (hash(x * 5, z) < 0.3f) set(cx + x, top + 1, cz + z, class_2246.field_10477.method_9564());
            }
        // trees, only on the middle islands
        for (int k = 0; k < (i == 0 || i == AuroraRoad.ISLANDS.length - 1 ? 0 : r / 3); k++) {
            // Trees sit at 55% of the radius at a hashed angle, and their count r / 3 uses integer
            // division, so r = 10 gives 3.
            double a = hash(i, k + 9) * Math.PI * 2;
            double d = r * 0.55;
            int tx = cx + (int) (Math.cos(a) * d), tz = cz + (int) (Math.sin(a) * d);
            int h = 4 + (int) (hash(k, i) * 3);
            for (int y = 1; y <= h; y++) set(tx, top + y, tz, class_2246.field_10037.method_9564());
            for (int y = 2; y <= h + 1; y++) {
                // The leaf layer's radius falls by one every two levels upward, so the crown forms
                // a stepped diamond.
                int rr = Math.max(0, (h + 1 - y) / 2);
                for (int dx = -rr; dx <= rr; dx++)
                    for (int dz = -rr; dz <= rr; dz++)
                        if (Math.abs(dx) + Math.abs(dz) <= rr && !(dx == 0 && dz == 0 && y <= h))
                            set(tx + dx, top + y, tz + dz,
                                    class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true));
            }
            set(tx, top + h + 2, tz, class_2246.field_10477.method_9564());
        }
        // centre block and light; a small fixture on the middle islands
        set(cx, top + 1, cz, class_2246.field_10477.method_9564());
        // Three blocks above the centre block, and only if that spot is air.
        light(cx, top + 4, cz, 12);
        // The first and last islands get no fixture, the same rule that keeps trees off them.
        if (i > 0 && i < AuroraRoad.ISLANDS.length - 1) {
            set(cx + 2, top + 1, cz + 2, class_2246.field_10020.method_9564());
            set(cx + 2, top + 2, cz + 2, class_2246.field_16541.method_9564());
        }
    }

    /** Ribbon layer between island rims with a sideways bulge; a light every 9 blocks. */
    private void ribbon(int fromIdx, int toIdx, class_2680 st, int width, double bulge) {
        // The rim points face each other, so the ribbon starts and ends just inside both islands.
        double[] from = edge(fromIdx, toIdx), to = edge(toIdx, fromIdx);
        double len = Math.hypot(to[0] - from[0], to[2] - from[2]);
        // A step of 0.25 / len gives about four samples per block of length, enough that floored
        // positions leave no gaps; 1.0001 lets the last step reach t = 1 despite rounding.
        for (double t = 0; t <= 1.0001; t += 0.25 / len) {
            double x = class_3532.method_16436(t, from[0], to[0]), z = class_3532.method_16436(t, from[2], to[2]);
            double y = class_3532.method_16436(t, from[1], to[1]);
            // The unit vector perpendicular to the line in the horizontal plane, used both for the
            // bulge and for the width.
            double dx = (to[2] - from[2]) / len, dz = -(to[0] - from[0]) / len;
            // The bulge is sin(tπ), zero at both ends and full at the middle; a negative bulge
            // bends to the other side.
            double s = Math.sin(t * Math.PI) * bulge;
            x += dx * s;
            z += dz * s;
            // Samples every half block across the width; width 3 gives w = -1, -0.5, 0, 0.5, 1.
            for (double w = -(width - 1) / 2.0; w <= (width - 1) / 2.0 + 0.01; w += 0.5)
                set(class_3532.method_15357(x + dx * w), (int) Math.round(y), class_3532.method_15357(z + dz * w), st);
            // Several samples round to the same t × len, so light is called more than once per
            // marker, but it only fills air; t = 0 also gets a light.
            if (Math.round(t * len) % 9 == 0)
                light(class_3532.method_15357(x), (int) Math.round(y) + 3, class_3532.method_15357(z), 11);
        }
    }

    /** Point on island {@code fromIdx}'s rim facing {@code toIdx}, just inside. */
    static double[] edge(int fromIdx, int toIdx) {
        int[] from = AuroraRoad.ISLANDS[fromIdx];
        int[] to = AuroraRoad.ISLANDS[toIdx];
        double dx = to[0] - from[0], dz = to[2] - from[2];
        double l = Math.hypot(dx, dz);
        // Moves r - 1 blocks from the centre along the unit direction to the other island; for
        // example r = 5 with the target straight along -z gives a point 4 blocks toward -z at the
        // source's top height.
        return new double[] {from[0] + dx / l * (from[3] - 1), from[1], from[2] + dz / l * (from[3] - 1)};
    }

    /** Floes between islands 2 and 3, alternating to either side of the line. */
    private void floes() {
        double[] from = edge(2, 3), to = edge(3, 2);
        int n = 12;
        for (int k = 0; k < n; k++) {
            // t runs from 1/13 to 12/13, so no floe sits on either rim.
            double t = (k + 1) / (double) (n + 1);
            // Even floes shift +2 in x and odd ones -2, which gives a zigzag to step along.
            double x = class_3532.method_16436(t, from[0], to[0]) + (k % 2 == 0 ? 2 : -2);
            double z = class_3532.method_16436(t, from[2], to[2]), y = Math.round(class_3532.method_16436(t, from[1], to[1]));
            // Radius in [2, 2.5), fixed per floe index through the hash.
            double r = 2 + hash(k, 77) * 0.5;
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++) {
                    double d = Math.hypot(dx, dz);
                    if (d > r) continue;
                    set(class_3532.method_15357(x) + dx, (int) y, class_3532.method_15357(z) + dz,
                            class_2246.field_10491.method_9564());
                    // Depth under the top layer grows toward the middle; for r = 2.2 at d = 0 it
                    // is (int) 4.4 + 1 = 5 blocks.
                    for (int yy = 1; yy <= (int) ((r - d) * 2) + 1; yy++)
                        set(class_3532.method_15357(x) + dx, (int) y - yy, class_3532.method_15357(z) + dz,
                                class_2246.field_10225.method_9564());
                }
            light(class_3532.method_15357(x), (int) y + 3, class_3532.method_15357(z), 10);
        }
    }

    /** Removes the floes of the first build and their lights. */
    private void clearOldFloes() {
        // Recomputes the first build's floe layout: 9 floes, ±3 offset, radius 1.6 to 2.4; any
        // change here would leave old blocks behind.
        double[] from = edge(2, 3), to = edge(3, 2);
        int n = 9;
        for (int k = 0; k < n; k++) {
            double t = (k + 1) / (double) (n + 1);
            double x = class_3532.method_16436(t, from[0], to[0]) + (k % 2 == 0 ? 3 : -3);
            double z = class_3532.method_16436(t, from[2], to[2]), y = Math.round(class_3532.method_16436(t, from[1], to[1]));
            double r = 1.6 + hash(k, 77) * 0.8;
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++) {
                    double d = Math.hypot(dx, dz);
                    if (d > r) continue;
                    // Starts at yy = 0, so the top layer is cleared along with the body.
                    for (int yy = 0; yy <= (int) ((r - d) * 2) + 1; yy++)
                        set(class_3532.method_15357(x) + dx, (int) y - yy, class_3532.method_15357(z) + dz,
                                class_2246.field_10124.method_9564());
                }
            class_2338 lamp = new class_2338(class_3532.method_15357(x), (int) y + 3, class_3532.method_15357(z));
            // Clears the lamp only if it is still the light block that light places, leaving any
            // other block alone.
            if (level.method_8320(lamp).method_27852(class_2246.field_31037))
                set(lamp.method_10263(), lamp.method_10264(), lamp.method_10260(), class_2246.field_10124.method_9564());
        }
    }

    /** Number of segments the flicker ribbon is split into. */
    private static final int BEATS = 6;
    /**
     * Cache filled on the first call and then shared by every build, since the result depends only
     * on the island layout.
     */
    private static List<List<class_2338>> FLICKER;

    /** The flicker ribbon between islands 3 and 4, computed once and cached. */
    static List<List<class_2338>> flickerSegments() {
        if (FLICKER == null) FLICKER = ribbonBlocks(BEATS, 2.0, 1.0);
        return FLICKER;
    }

    /** Every block of the first build's flicker ribbon: three segments, narrower. */
    static List<class_2338> oldFlickerBlocks() {
        List<class_2338> all = new ArrayList<>();
        // Flattens the segments, because removal order does not matter.
        for (List<class_2338> seg : ribbonBlocks(3, 3.0, 0.5)) all.addAll(seg);
        return all;
    }

    /** The swaying line between islands 3 and 4 split into {@code n} segments in walking order,
     *  without duplicate positions. Depends only on the island layout. */
    private static List<List<class_2338>> ribbonBlocks(int n, double sway, double half) {
        List<List<class_2338>> segs = new ArrayList<>();
        for (int s = 0; s < n; s++) segs.add(new ArrayList<>());
        double[] from = edge(3, 4), to = edge(4, 3);
        double len = Math.hypot(to[0] - from[0], to[2] - from[2]);
        Set<class_2338> seen = new HashSet<>();
        // The same sampling step as ribbon, about four samples per block.
        for (double t = 0; t <= 1.0001; t += 0.25 / len) {
            double x = class_3532.method_16436(t, from[0], to[0]), z = class_3532.method_16436(t, from[2], to[2]);
            double y = class_3532.method_16436(t, from[1], to[1]);
            double dx = (to[2] - from[2]) / len, dz = -(to[0] - from[0]) / len;
            // sin(2πt) makes one full sway, out to one side and back across to the other, zero at
            // both ends and the middle.
            double sw = Math.sin(t * Math.PI * 2) * sway;
            x += dx * sw;
            z += dz * sw;
            // The clamp catches t just above 1 from the 1.0001 bound; with n = 6, t = 0.5 falls
            // into segment 3.
            int seg = Math.min(n - 1, (int) (t * n));
            for (double w = -half; w <= half + 0.01; w += 0.5) {
                class_2338 q = new class_2338(class_3532.method_15357(x + dx * w), (int) Math.round(y),
                        class_3532.method_15357(z + dz * w));
                // A position reached again, from an overlapping sample or a later segment, stays
                // in the segment that added it first.
                if (seen.add(q)) segs.get(seg).add(q);
            }
        }
        return segs;
    }

    /** The slide between islands 4 and 5, with edge posts every 7 blocks. */
    private void slide() {
        double[] from = edge(4, 5), to = edge(5, 4);
        double len = Math.hypot(to[0] - from[0], to[2] - from[2]);
        // The same perpendicular unit vector as the ribbons, set once because the line is
        // straight.
        double dx = (to[2] - from[2]) / len, dz = -(to[0] - from[0]) / len;
        // A finer step, 0.2 / len, than the ribbons, about five samples per block.
        for (double t = 0; t <= 1.0001; t += 0.2 / len) {
            double x = class_3532.method_16436(t, from[0], to[0]), z = class_3532.method_16436(t, from[2], to[2]);
            // Smoothstep keeps the slope flat at both rims and steepest in the middle.
            double y = class_3532.method_16436(t * t * (3 - 2 * t), from[1], to[1]); // smoothstep between the heights
            // The surface is five blocks wide, w from -2 to 2, and two blocks thick.
            for (double w = -2; w <= 2.01; w += 0.5) {
                int bx = class_3532.method_15357(x + dx * w), bz = class_3532.method_15357(z + dz * w), by = (int) Math.round(y);
                set(bx, by, bz, AuroraBlocks.SLIDE.method_9564());
                set(bx, by - 1, bz, AuroraBlocks.SLIDE.method_9564());
            }
            if (Math.round(t * len) % 7 == 0) // the posts
                for (int side = -1; side <= 1; side += 2) {
                    // Posts stand at ±2.9 blocks, just outside the surface, on both sides.
                    int ex = class_3532.method_15357(x + dx * 2.9 * side), ez = class_3532.method_15357(z + dz * 2.9 * side);
                    int ey = (int) Math.round(y);
                    set(ex, ey, ez, AuroraBlocks.SLIDE.method_9564());
                    set(ex, ey + 1, ez, class_2246.field_10455.method_9564());
                }
        }
    }

    /** Continuous rails along both edges of the slide; a pass of its own so the retrofit can run it. */
    private void slideRails() {
        // Repeats slide's line, step and smoothstep height so the rails land at the same ±2.9
        // offsets as the posts.
        double[] from = edge(4, 5), to = edge(5, 4);
        double len = Math.hypot(to[0] - from[0], to[2] - from[2]);
        double dx = (to[2] - from[2]) / len, dz = -(to[0] - from[0]) / len;
        for (double t = 0; t <= 1.0001; t += 0.2 / len) {
            double x = class_3532.method_16436(t, from[0], to[0]), z = class_3532.method_16436(t, from[2], to[2]);
            int by = (int) Math.round(class_3532.method_16436(t * t * (3 - 2 * t), from[1], to[1]));
            for (int side = -1; side <= 1; side += 2) {
                int ex = class_3532.method_15357(x + dx * 2.9 * side), ez = class_3532.method_15357(z + dz * 2.9 * side);
                // widen the slide to the rail, then raise the rail where nothing stands yet
                if (!level.method_8320(new class_2338(ex, by, ez)).method_27852(AuroraBlocks.SLIDE))
                    set(ex, by, ez, AuroraBlocks.SLIDE.method_9564());
                // Only air is filled, so post tops and anything else already there are kept.
                if (air(ex, by + 1, ez)) set(ex, by + 1, ez, AuroraBlocks.SLIDE.method_9564());
            }
        }
    }

    /** The gate on the last island. */
    private void gate() {
        int[] is = AuroraRoad.ISLANDS[5];
        // The gate stands 4 blocks toward -z from the last island's centre, its centre 5 above the
        // top.
        int cx = is[0], cz = is[2] - 4, cy = is[1] + 5;
        // round frame cut off at the bottom, filled with gate blocks
        for (int x = -5; x <= 5; x++)
            for (int y = -5; y <= 5; y++) {
                double d = Math.hypot(x, y);
                // A disc of radius 5.3 in the x–y plane with rows below -3 cut off; the ring
                // beyond 4.2 becomes frame and the inside gate blocks.
                if (d > 5.3 || y < -3) continue;
                set(cx + x, cy + y, cz, d > 4.2 ? class_2246.field_10205.method_9564()
                        : AuroraBlocks.GATE.method_9564());
            }
        // A bottom bar 7 blocks wide one row below the cut, closing the frame's open base.
        for (int x = -3; x <= 3; x++) set(cx + x, cy - 4, cz, class_2246.field_10205.method_9564());
        // Three blocks toward +z from the gate, if that spot is air.
        light(cx, cy, cz + 3, 15);
    }

    /** The sign on the first island and a ring of blocks in front of it. */
    private void start() {
        int[] is = AuroraRoad.ISLANDS[0];
        // Two blocks toward -x and three toward -z from the first island's centre, standing on its
        // top.
        class_2338 p = new class_2338(is[0] - 2, is[1] + 1, is[2] - 3);
        // Placed directly with the same flags; the rotation property is set to 8.
        level.method_8652(p, class_2246.field_10411.method_9564().method_11657(class_2508.field_11559, 8), FLAGS);
        // The text is set only if a sign block entity exists at p after placement.
        if (level.method_8321(p) instanceof class_2625 sign) {
            sign.method_49840(new class_8242()
                    .method_49862(class_1767.field_7951)
                    .method_49867(true)
                    .method_49857(0, class_2561.method_43470("THE AURORA ROAD"))
                    .method_49857(1, class_2561.method_43470("north ->"))
                    .method_49857(2, class_2561.method_43470("follow the Star"))
                    .method_49857(3, class_2561.method_43470("mind your step")), true);
            sign.method_49849(true);
            // Called after the text is set.
            sign.method_5431();
        }
        // a ring of eight blocks
        for (int k = 0; k < 8; k++) {
            // Eight points 45° apart on a radius of 3, rounded, around a centre 4 blocks toward +z
            // from the island centre; at 45°, 3 × 0.707 ≈ 2.12 rounds to 2.
            double a = k * Math.PI / 4;
            set(is[0] + (int) Math.round(Math.cos(a) * 3), is[1] + 1,
                    is[2] + 4 + (int) Math.round(Math.sin(a) * 3), class_2246.field_10205.method_9564());
        }
    }

}

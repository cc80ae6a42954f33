package dev.hangout.santa.yule;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1472;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2488;
import net.minecraft.class_2508;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2742;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_3709;
import net.minecraft.class_3867;
import net.minecraft.class_3922;
import net.minecraft.class_5172;
import net.minecraft.class_5544;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the Yule Cat's fjord once: a winding valley of ice and water between dark rock cliffs, with Gryla's turf
 * farm on the east terrace and the Yule Cat's den at the north end. The work is queued as jobs and drip-fed across
 * server ticks within a fixed time budget per tick, so it never stalls the server.
 */
public final class YuleBuilder {

    /**
     * This leaves most of a 50 ms server tick (20 ticks per second) to the game itself.
     */
    private static final long BUDGET_NS = 12_000_000L;
    private static final int FLAGS = 2;

    // --- Layout ---
    static final int W = 62;     // water line
    static final int T = W + 4;  // terrace line
    static final int MIN_X = -96, MAX_X = 96;
    static final int MIN_Z = -140, MAX_Z = 136;

    static final int FARM_X = 40, FARM_Z = -2; // farm origin on the east terrace
    static final int UNIT = 8, DEPTH = 12; // one turf house: UNIT along z, DEPTH along x

    // the ferry jetty, reaching out from the east shore
    static final int JETTY_Z = 100;

    // --- Yule Cat patrol loop (waypoints): north along the fjord weaving shore to shore, into the den and out,
    // then back south and past the farm to the gully bay.
    static final double[][] PATROL;
    static final int DEN_WP;
    static {
        // cx and hw read no static fields, so they give the right values here even though HEIGHTS
        // and the block constants below are not yet initialised.
        List<double[]> wps = new ArrayList<>();
        for (int i = 0, z = 80; z >= -95; z -= 25, i++)
            wps.add(new double[] { cx(z) + ((i % 2 == 0) ? 0.45 : -0.45) * hw(z), W + 1, z });
        wps.add(new double[] { 5.5, W + 1, -108 }); // before the den mouth
        wps.add(new double[] { 5.5, W + 1, -119 });
        // DEN_WP is the index of the deep-den waypoint. The first loop adds eight points (z = 80
        // down to -95 in steps of 25), plus two before the mouth, making it 10.
        DEN_WP = wps.size();
        wps.add(new double[] { -1.5, W + 1, -126 }); // deep in the den
        wps.add(new double[] { 5.5, W + 1, -119 });
        wps.add(new double[] { 5.5, W + 1, -107 });
        for (int i = 0, z = -85; z <= 80; z += 30, i++)
            wps.add(new double[] { cx(z) + ((i % 2 == 0) ? -0.4 : 0.4) * hw(z), W + 1, z });
        wps.add(new double[] { cx(40) + hw(40) * 0.5, W + 1, 30 });
        wps.add(new double[] { 30, T + 1, 18 }); // up the green terrace past the farm...
        wps.add(new double[] { cx(10) + hw(10) * 0.3, W + 1, 10 }); // ...and out again to prowl the gully bay
        PATROL = wps.toArray(new double[0][]);
    }

    /** A standing spot inside the west-shore gully. */
    public static double[] gullySpot() {
        int z = 10;
        // This is the same x1 as gully(). x1 - 12.5 is the middle of block x1 - 13, inside the
        // carved stretch x1 - 15..x1 + 1.
        int x1 = (int) Math.floor(cx(z) - hw(z) - terrace(z, false)) + 1;
        return new double[] { x1 - 12.5, T + 1, z + 0.5 };
    }

    /** The middle of the candle cave's floor. */
    public static double[] caveSpot() {
        int z = -55;
        int x1 = (int) Math.floor(cx(z) - hw(z) - terrace(z, false)) + 1;
        // This is cc + 0.5, the centre of the domed room's floor.
        return new double[] { x1 - 10 + 0.5, T + 1, z + 0.5 };
    }

    // --- Singleton job + cross-tick state ---
    private static YuleBuilder active;

    public static boolean running() { return active != null; }

    private final MinecraftServer server;
    private final class_3218 level;
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    private final List<class_1923> held = new ArrayList<>();
    private int total;
    private long started;

    private YuleBuilder(MinecraftServer server, class_3218 level) { this.server = server; this.level = level; }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(YuleFjord.LEVEL);
        // Only one build runs at a time, and none when the fjord's level isn't available. plan()
        // runs before active is set, so running() stays false until the queue is complete.
        if (active != null && active.server != server) active = null; // a build left behind by an earlier server
        if (active != null || level == null) return;
        YuleBuilder job = new YuleBuilder(server, level);
        job.plan();
        active = job;
        // Timing starts after planning, so the logged seconds cover only the drip-fed jobs.
        job.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Building the Yule Cat's fjord ({} jobs)...", job.total);
    }

    public static void tick(MinecraftServer server) {
        YuleBuilder job = active;
        // Only the server that started the build drives it; a tick from any other server instance
        // leaves the job alone.
        if (job == null || job.server != server) return;
        long t0 = System.nanoTime();
        while (!job.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) job.jobs.poll().run();
        if (!job.jobs.isEmpty()) return;
        // Each chunk is released with the same type, position and argument it was held with in
        // plan().
        for (class_1923 c : job.held) job.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        // The fjord is marked built only after every job has run, and active is cleared last, so
        // running() is true throughout.
        YuleFjord.data(server).markBuilt();
        HangoutSanta.LOG.info("Yule Cat's fjord built in {} s.", (System.currentTimeMillis() - job.started) / 1000);
        active = null;
    }

    // --- Deterministic noise (any coordinate works; no seeded RNG needed) ---
    static float hash(int x, int z) {
        // The int multiplications overflow and wrap by design. The result depends only on x and z,
        // so every build produces the same terrain.
        int h = x * 668265261 ^ z * 374761393;
        h = (h ^ (h >>> 15)) * 739982445;
        h = (h ^ (h >>> 12)) * 695872825;
        h = h ^ (h >>> 15);
        // The low 24 bits divided by 2^24 give a value in [0, 1), exactly representable as a
        // float.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    static double noise(double x, double z) {
        int ix = class_3532.method_15357(x), iz = class_3532.method_15357(z);
        // fx and fz are eased with 3f² - 2f³, so the value has no kinks at whole-block corners.
        double fx = x - ix, fz = z - iz;
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        return class_3532.method_16436(fz,
            class_3532.method_16436(fx, hash(ix, iz), hash(ix + 1, iz)),
            class_3532.method_16436(fx, hash(ix, iz + 1), hash(ix + 1, iz + 1)));
    }

    static double fbm(double x, double z) {
        // The octave weights 0.6 + 0.3 + 0.1 sum to 1, keeping the result in [0, 1). The offsets
        // stop the three octaves from lining up.
        return noise(x, z) * 0.6 + noise(x * 2.1 + 17, z * 2.1 - 9) * 0.3 + noise(x * 4.3 - 31, z * 4.3 + 5) * 0.1;
    }

    // --- Terrain functions ---
    static double cx(double z) { return 5 * Math.sin(z * 0.018); }                     // winding fjord axis
    static double hw(double z) {                                                       // winding half-width; tapers to nothing at the north end
        double body = 20 + 5 * Math.sin(z * 0.03 + 1);
        // The body is scaled by 0 at z <= -114 and by 1 from z >= -84 (z = -99 gives half), which
        // closes the fjord at the den. Past z = 100 it widens by 1.6 per block, 57.6 extra at
        // MAX_Z.
        return body * class_3532.method_15350((z + 114) / 30.0, 0.0, 1.0) + Math.max(0, z - 100) * 1.6;
    }
    static double terrace(double z, boolean east) {                                    // width of the low shore shelf before the cliffs
        if (!east) return 9 + 5 * noise(z * 0.05, 3.3);
        // The farm bulge is the full 34 for z in [-22, 46] and fades to nothing by z = -32 and z =
        // 56.
        double farm = class_3532.method_15350(1 - (Math.abs(z - 12) - 34) / 10.0, 0.0, 1.0) * 34; // widened around the farm
        return 10 + 4 * noise(z * 0.05, 7.1) + farm;
    }

    // Every ground query goes through here, so each column inside the build area is computed once (cached).
    private static int[] HEIGHTS;
    /**
     * 193 columns by 277 rows gives 53,461 cached heights.
     */
    private static final int COLS = MAX_X - MIN_X + 1, ROWS = MAX_Z - MIN_Z + 1;

    static int ground(int x, int z) {
        // Columns outside the build area are computed on every call and never cached.
        if (x < MIN_X || x > MAX_X || z < MIN_Z || z > MAX_Z) return computeGround(x, z);
        if (HEIGHTS == null) {
            // The array is filled in a local and published only when complete, so a caller never
            // sees a half-built array. It is static: every builder shares it and nothing clears
            // it.
            int[] heights = new int[COLS * ROWS];
            for (int ix = MIN_X; ix <= MAX_X; ix++)
                for (int iz = MIN_Z; iz <= MAX_Z; iz++)
                    heights[(ix - MIN_X) * ROWS + (iz - MIN_Z)] = computeGround(ix, iz);
            HEIGHTS = heights; // assigned only once complete
        }
        // The layout is column-major: all 277 z rows of one x are stored together.
        return HEIGHTS[(x - MIN_X) * ROWS + (z - MIN_Z)];
    }

    /**
     * ground() returns exactly W for these columns and at least W + 1 for every other; column()
     * and sea() rely on this.
     */
    static boolean sea(int x, int z) { return Math.abs(x - cx(z)) < hw(z); }

    private static int computeGround(int x, int z) {
        double dist = Math.abs(x - cx(z));
        double hw = hw(z);
        if (dist < hw) return W;
        boolean east = x > cx(z);
        double t = terrace(z, east);
        double up = dist - hw;
        double y;
        // The shelf rises 0.45 per block to at most 3 above W + 1, plus noise of ±0.6; beyond the
        // shelf the cliffs start at T.
        if (up < t) y = W + 1 + Math.min(3.0, up * 0.45) + (fbm(x * 0.08, z * 0.08) - 0.5) * 1.2;
        else y = T + bands((up - t) * 1.9 + (fbm(x * 0.05 + 40, z * 0.05) - 0.5) * 10 * class_3532.method_15350((up - t) / 8, 0.0, 1.0), x, z);
        // The farm ground never rises above the terrace line...
        if (x >= 32 && x <= 64 && z >= -26 && z <= 46) y = Math.min(y, T);
        // ...and is levelled flat at it once clear of the shore
        if (x >= 32 && x <= 64 && z >= -26 && z <= 46 && up >= 4) y = T;
        if (z < -112) y = Math.max(y, T + bands((-112 - z) * 3.2 + fbm(x * 0.07, z * 0.07) * 8, x, z)); // north rim climbs: walls
        // From z = 112 to 130 the height blends toward a noisy cap of about 55 to 85, reached in
        // full from z = 130.
        if (z > 112) y = class_3532.method_16436(class_3532.method_15350((z - 112) / 18.0, 0.0, 1.0), y,
            Math.min(y, 64 + (fbm(x * 0.1, z * 0.1) - 0.3) * 30)); // south end sinks toward the open sea
        // Heights are clamped to W + 1..200, and rounding happens only here.
        return (int) Math.round(Math.min(200, Math.max(W + 1, y)));
    }

    private static double bands(double k, int x, int z) { // terraced slopes: 6-block steps with ledges between
        // Each 6-unit step of k is flat for t < 2.5 and rises over t 2.5 to 5.5. For example, k =
        // 10 gives level 6, t = 4, riser 3, so 9. The whole offset is capped at 62 plus up to 16
        // of noise.
        double level = Math.floor(k / 6) * 6;
        double t = k - level;
        return Math.min(level + class_3532.method_15350((t - 2.5) * 2, 0.0, 6.0), W + fbm(x * 0.03 + 9, z * 0.03) * 16);
    }

    // --- Block helpers ---
    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 SNOW = b(class_2246.field_10491);
    private static final class_2680 BASALT = b(class_2246.field_22091);
    private static final class_2680 DEEP = b(class_2246.field_28888);
    private static final class_2680 STONE = b(class_2246.field_10340);
    private static final class_2680 ICE = b(class_2246.field_10295);
    private static final class_2680 PACKED = b(class_2246.field_10225);
    private static final class_2680 WATER = b(class_2246.field_10382);
    private static final class_2680 GRAVEL = b(class_2246.field_10255);

    private void set(int x, int y, int z, class_2680 s) { level.method_8652(new class_2338(x, y, z), s, FLAGS); }

    private boolean air(int x, int y, int z) { return level.method_8320(new class_2338(x, y, z)).method_26215(); }

    /** Place a light source only over air. */
    private void light(int x, int y, int z, int level) {
        // The int parameter shadows the level field in this method only; set() and air() still use
        // the field. An occupied spot gets nothing.
        if (air(x, y, z)) set(x, y, z, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, level));
    }

    private static class_2680 b(class_2248 block) { return block.method_9564(); }
    /**
     * Layer counts outside 1..7 are clamped.
     */
    private static class_2680 snow(int layers) { return class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, class_3532.method_15340(layers, 1, 7)); }

    // =========================================================================
    // Plan assembly
    // =========================================================================

    private void plan() {
        // Hold every chunk we touch until the build is done; tick() releases them.
        for (int cx = Math.floorDiv(MIN_X, 16); cx <= Math.floorDiv(MAX_X, 16); cx++)
            for (int cz = Math.floorDiv(MIN_Z, 16); cz <= Math.floorDiv(MAX_Z, 16); cz++) {
                // Chunks run from x -6..6 and z -9..8, 234 in all; floorDiv rounds negative
                // coordinates down, so -140 lands in chunk -9.
                class_1923 pos = new class_1923(cx, cz);
                held.add(pos);
                level.method_14178().method_17297(class_3230.field_14031, pos, 0, pos);
            }
        jobs.add(() -> ground(0, 0)); // fill the column cache before the 193 columns fan out
        // There is one job per x column, keeping each job short. These run after the cache job and
        // before sea(), which lays water over their floors.
        for (int x = MIN_X; x <= MAX_X; x++) { final int fx = x; jobs.add(() -> column(fx)); }
        // The rim walls overwrite the edge columns, so this job must follow them.
        jobs.add(this::sea);
        // Houses run in order 0 to 4. Each shares its end wall with the next, and the later
        // house's pass decides that wall.
        for (int n = 0; n < 5; n++) { final int fn = n; jobs.add(() -> turfHouse(fn)); }
        // Furnishings follow all five houses, so no house pass overwrites them.
        jobs.add(this::farmInsides);
        jobs.add(this::sheepShed);
        jobs.add(this::yard);
        jobs.add(this::gully);
        jobs.add(this::candleCave);
        jobs.add(this::falls);
        jobs.add(this::den);
        jobs.add(this::jetty);      // landing first...
        jobs.add(this::path);      // ...then the road up to the farm
        total = jobs.size();
    }

    // =========================================================================
    // Terrain shell: columns + water + rim walls
    // =========================================================================

    private void column(int x) {
        for (int z = MIN_Z; z <= MAX_Z; z++) {
            int surface = ground(x, z);
            boolean submerged = sea(x, z) && surface == W;
            if (submerged) {
                double rel = Math.abs(x - cx(z)) / Math.max(1, hw(z));    // 0 at axis -> 1 at shore
                // rel is 0 on the axis and 1 at the shore, so the floor runs from 54 at the axis
                // to 59 at the shore; rel = 0.5 gives 55. sea() repeats this formula and must keep
                // it identical, so the water sits right on this floor.
                int floor = 59 - (int) Math.round(5 * (1 - rel * rel));   // deepest along the axis, shallowing to the shore
                for (int y = floor - 3; y <= floor; y++)
                    set(x, y, z, (y == floor) ? (hash(x, z) < 0.3f ? GRAVEL : STONE) : STONE);
                continue;
            }
            // This is the lowest of the four neighbours; near() treats neighbours outside the
            // build area as level with this column.
            int minNeighbour = Math.min(Math.min(near(x - 1, z, surface), near(x + 1, z, surface)),
                Math.min(near(x, z - 1, surface), near(x, z + 1, surface)));
            int exposed = Math.max(0, surface - minNeighbour);
            // The column reaches one block below its lowest neighbour and is at least four deep,
            // so cliff faces show no holes. For example, surface 80 next to 70 fills from 69 up,
            // with exposed = 10.
            int bottom = Math.min(minNeighbour - 1, surface - 4);
            for (int y = bottom; y <= surface; y++) {
                class_2680 s;
                if (y == surface) {
                    if (surface <= W + 1 && noise(x * 0.18, z * 0.18) < 0.62) s = b(class_2246.field_10506); // low shore
                    // Steep ground shows bare rock, with the odd patch of snow
                    else if (exposed > 2 && !(hash(x * 5, z * 9) < 0.15f)) s = rock(x, y, z);
                    else s = SNOW;
                } else if (exposed >= 3 && y > minNeighbour)
                    s = rock(x, y, z);                                       // exposed faces are always rock
                else if (surface - y <= 2 && surface <= T + 1)
                    s = b(class_2246.field_10566);                           // soil only under the low ground
                else
                    s = STONE;
                set(x, y, z, s);
            }
            // A dusting of snow on the gentler high ground
            if (surface > W + 2 && exposed <= 2 && hash(x * 11, z * 13) < 0.70f)
                set(x, surface + 1, z, snow(1 + (int) (hash(x, z * 7) * 3)));
            // The occasional loose block on the lower ground
            if (surface <= T + 1 && surface > W + 1 && hash(x * 17, z * 19) < 0.012f)
                set(x, surface + 1, z, b(class_2246.field_10445));
        }
    }

    private static class_2680 rock(int x, int y, int z) {
        float h = hash(x * 7 + y / 4, z * 3 - y / 4);                        // banded, so the rock reads as strata
        return h < 0.50f ? BASALT : h < 0.70f ? b(class_2246.field_23151) : h < 0.88f ? DEEP : b(class_2246.field_23869);
    }

    private static int near(int x, int z, int self) { // neighbour height; outside the build area counts as level
        return (x >= MIN_X && x <= MAX_X && z >= MIN_Z && z <= MAX_Z) ? ground(x, z) : self;
    }

    private void sea() {
        for (int x = MIN_X; x <= MAX_X; x++)
            for (int z = MIN_Z; z <= MAX_Z; z++) {
                // This is the same test as column()'s submerged check, so water only goes where a
                // sea floor was laid.
                if (!sea(x, z) || ground(x, z) != W) continue;
                double rel = Math.abs(x - cx(z)) / Math.max(1, hw(z));
                int floor = 59 - (int) Math.round(5 * (1 - rel * rel));
                // Water fills from one above the floor to W - 1; layer W is the ice sheet or open
                // water.
                for (int y = floor + 1; y < W; y++) set(x, y, z, WATER);
                // the water off the farm always freezes over
                boolean east = x > cx(z) && z > -30 && z < 50;
                // open water at the south end, plus a few open leads elsewhere, kept clear of the jetty
                boolean shutUp = z > MAX_Z - 32 + noise(x * 0.1, 1) * 8
                    || (!east && rel > 0.62 && noise(x * 0.07 + 5, z * 0.05) > 0.7 && Math.abs(z - (MAX_Z - 36)) > 6);
                set(x, W, z, shutUp ? WATER : (hash(x * 5, z * 3) < 0.08f ? PACKED : ICE));
                if (!shutUp && hash(x * 13, z * 7) < 0.05f) set(x, W + 1, z, snow(1));
            }
        // Rim walls along the west, east and south edges
        for (int z = MIN_Z; z <= MAX_Z; z++)
            for (int x : new int[] { MIN_X, MAX_X }) {
                // The side walls run from W - 8 to W + 4 (54 to 66); the south wall below reaches
                // two higher, to W + 6.
                int top = W - 8 + 12;
                for (int y = W - 8; y <= top; y++) set(x, y, z, b(class_2246.field_10499));
            }
        for (int x = MIN_X; x <= MAX_X; x++)
            for (int y = W - 8; y <= W + 6; y++) set(x, y, MAX_Z, b(class_2246.field_10499));
    }

    // =========================================================================
    // Gryla's farm: a row of five turf houses on the east terrace
    // =========================================================================

    /** Turf courses whose pattern shifts from row to row. */
    private static class_2680 turf(int x, int y) {
        // floorMod keeps the result in 0..3 when x - y goes negative on odd rows.
        int h = Math.floorMod(x + (y % 2 == 0 ? y : -y), 4);
        return switch (h) { case 0 -> b(class_2246.field_9989); case 1 -> b(class_2246.field_10253); case 2 -> b(class_2246.field_28681); default -> b(class_2246.field_37556); };
    }

    private void turfHouse(int n) {
        // z1 of house n is z0 of house n + 1, so neighbouring houses share one wall row.
        int z0 = FARM_Z + n * UNIT, z1 = z0 + UNIT;       // houses follow one another along z
        int x0 = FARM_X, x1 = FARM_X + DEPTH;             // gable (front) wall at x0
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                boolean wall = z == z0 || z == z1 || x == x1;
                boolean gable = x == x0;
                // FARM_Z and FARM_Z + 40 are the two ends of the whole row; only those and the
                // back wall get turf outside.
                boolean outer = x == x1 || z == FARM_Z || z == FARM_Z + 5 * UNIT;     // outside faces of the whole row
                boolean inner = !wall && !gable && (x == x1 - 1 || z == FARM_Z + 1 || z == FARM_Z + 5 * UNIT - 1);
                set(x, T, z, gable || wall ? STONE : b(class_2246.field_9975));
                for (int y = T + 1; y <= T + 4; y++) {
                    if (gable) set(x, y, z, (z == z0 || z == z1) ? b(class_2246.field_10244) : b(class_2246.field_10075));
                    else if (wall) set(x, y, z, outer
                        ? turf(x + z, y)
                        : (y == T + 4 ? b(class_2246.field_10436).method_11657(class_2465.field_11459, class_2350.class_2351.field_11048) : b(class_2246.field_9975)));
                    else if (inner) set(x, y, z, b(class_2246.field_9975));
                    else set(x, y, z, AIR);
                }
            }
        // Turf roof: ridge along the middle of the house, capped and topped with snow
        for (int x = x0 - 1; x <= x1 + 1; x++)
            for (int z = z0; z <= z1; z++) {
                int i = z - z0;
                // i runs 0..8, so the ridge peaks at i = 4 with rise 4, and the roof top goes from
                // T + 5 at the ends to T + 9 mid-house.
                int rise = 4 - Math.abs(i - 4);
                int top = T + 5 + rise;
                for (int y = T + 5; y <= top; y++) {
                    boolean edge = y == top || z == z0 || z == z1;
                    if (x == x0 - 1 || x == x1 + 1) { if (y == top) set(x, y, z, b(class_2246.field_10219)); }
                    else if (edge) set(x, y, z, y == top ? b(class_2246.field_10219) : turf(x + z, y));
                    else if (x == x0) set(x, y, z, b(class_2246.field_10075));            // the gable's face
                    else if (n != 4) set(x, y, z, y == T + 5 ? AIR : turf(x + z, y));
                }
                set(x, top + 1, z, snow(2 + (int) (hash(x, z) * 3)));
            }
        // Trim along the gable edge of the roof
        for (int i = 0; i <= UNIT; i++) {
            // This follows the roof-top profile, T + 9 - |i - 4|, so the trim replaces the cap
            // block along the x0 - 1 overhang.
            int y = (T + 9) - Math.abs(i - 4);
            set(x0 - 1, y, z0 + i, b(class_2246.field_10148));
        }
        // Ceiling under the roof; the last house is left open to it
        if (n != 4)
            for (int x = x0 + 1; x <= x1 - 1; x++)
                for (int z = z0 + 1; z <= z1 - 1; z++) set(x, T + 5, z, b(class_2246.field_9975));
        // Door in the gable wall
        class_2680 door = b(class_2246.field_37566).method_11657(class_2323.field_10938, class_2350.field_11034).method_11657(class_2323.field_10941, class_2750.field_12588);
        // mz is z0 + 4, the middle of the house and the line of the ridge.
        int mz = (z0 + z1) / 2;
        set(x0, T + 1, mz, door.method_11657(class_2323.field_10946, class_2756.field_12607));
        set(x0, T + 2, mz, door.method_11657(class_2323.field_10946, class_2756.field_12609));
        set(x0, T + 3, mz, b(class_2246.field_10148));
        // Two windows in the gable wall
        for (int i : new int[] { 2, 6 }) {
            set(x0, T + 3, z0 + i, b(class_2246.field_10285));
            set(x0, T + 2, z0 + i, b(class_2246.field_10148));
            set(x0, T + 4, z0 + i, b(class_2246.field_10148));
        }
        // a lantern beside the door
        set(x0 - 1, T + 3, mz + 1, b(class_2246.field_16541));
        set(x0 - 1, T + 2, mz + 1, b(class_2246.field_10132));
        set(x0 - 1, T + 1, mz + 1, b(class_2246.field_10132));
        light(x0 + UNIT - 2, T + 3, mz, 12);
    }

    /** Furnishings for the five houses, front to back. */
    private void farmInsides() {
        int x0 = FARM_X;
        int z = FARM_Z; // house 0
        for (int i = 0; i < 4; i++) {
            set(x0 + 6 + i % 2 * 2, T + 1, z + 2 + i / 2 * 4, b(class_2246.field_16328));
            set(x0 + 6 + i % 2 * 2, T + 2, z + 2 + i / 2 * 4, b(class_2246.field_10197));
        }
        set(x0 + 10, T + 1, z + 4, b(class_2246.field_27097));
        z = FARM_Z + UNIT; // house 1: lit hearth with a chimney up through the roof
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) set(x0 + 6 + dx, T, z + 4 + dz, b(class_2246.field_10445));
        set(x0 + 6, T + 1, z + 4, class_2246.field_17350.method_9564().method_11657(class_3922.field_17352, true));
        set(x0 + 6, T + 2, z + 4, b(class_2246.field_10593));
        // The chimney climbs from the ceiling through the ridge to T + 11, two above the ridge
        // top.
        for (int y = T + 5; y <= T + 11; y++) set(x0 + 6, y, z + 4, y == T + 11 ? b(class_2246.field_10252) : b(class_2246.field_10056));
        for (int dz = 0; dz <= 1; dz++) {
            set(x0 + 5, T + 3, z + 1 + dz, b(class_2246.field_10071).method_11657(class_2482.field_11501, class_2771.field_12681));
            set(x0 + 6, T + 3, z + 1 + dz, b(class_2246.field_10071).method_11657(class_2482.field_11501, class_2771.field_12681));
        }
        for (int y = T + 1; y <= T + 2; y++) {
            set(x0 + 5, y, z + 1, b(class_2246.field_10020));
            set(x0 + 6, y, z + 2, b(class_2246.field_10020));
        }
        for (int dx = 2; dx <= 9; dx++) set(x0 + dx, T + 4, z + 7, b(class_2246.field_10323));
        set(x0 + 10, T + 1, z + 6, b(class_2246.field_9980));
        set(x0 + 9, T + 1, z + 6, b(class_2246.field_16328));
        z = FARM_Z + 2 * UNIT; // house 2: beds along both side walls
        for (int i = 0; i < 3; i++)
            for (int side : new int[] { 1, 7 }) {
                int bx = x0 + 3 + i * 3;
                int bz = z + side;
                class_2350 f = side == 1 ? class_2350.field_11043 : class_2350.field_11035;
                set(bx, T + 1, bz, class_2246.field_10069.method_9564().method_11657(class_2244.field_11177, class_2350.field_11034).method_11657(class_2244.field_9967, class_2742.field_12557));
                set(bx + 1, T + 1, bz, class_2246.field_10069.method_9564().method_11657(class_2244.field_11177, class_2350.field_11034).method_11657(class_2244.field_9967, class_2742.field_12560));
            }
        set(x0 + 10, T + 1, z + 4, b(class_2246.field_10083));
        z = FARM_Z + 3 * UNIT; // house 3: the wool store, two stocked chests and a sign
        set(x0 + 9, T + 1, z + 2, b(class_2246.field_9980));
        set(x0 + 10, T + 1, z + 2, b(class_2246.field_10083));
        set(x0 + 8, T + 1, z + 6, b(class_2246.field_10535));
        for (int i = 0; i < 2; i++) {
            class_2338 c = new class_2338(x0 + 10, T + 1, z + 3 + i * 2);
            level.method_8652(c, class_2246.field_10034.method_9564().method_11657(class_2281.field_10768, class_2350.field_11039), FLAGS);
            // The chest is filled only if its block entity exists after placement, in slots 10, 12
            // and 14.
            if (level.method_8321(c) instanceof class_2595 chest) {
                chest.method_5447(10, new class_1799(i == 0 ? class_1802.field_19058 : class_1802.field_19044, 32));
                chest.method_5447(12, new class_1799(class_1802.field_19057, 16));
                chest.method_5447(14, new class_1799(class_1802.field_8429, 4));
            }
        }
        sign(new class_2338(x0 + 8, T + 1, z + 4), 4, "GRYLA'S WOOL", "8 wool = a NEW", "Yule Sweater", "(crafting table)");
        z = FARM_Z + 4 * UNIT; // house 4: open to the roof, a beam with chains hanging beside it, and a lit hearth
        for (int dz = 1; dz <= 7; dz++)
            set(x0 + 6, T + 4, z + dz, b(class_2246.field_10436).method_11657(class_2465.field_11459, class_2350.class_2351.field_11051));
        for (int dx : new int[] { 3, 9 })
            for (int dz : new int[] { 2, 4, 6 }) {
                for (int y = T + 3; y <= T + 7; y++)
                    set(x0 + dx, y, z + dz, b(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11052));
                set(x0 + dx, T + 2, z + dz, b(class_2246.field_10580));
            }
        set(x0 + 6, T + 1, z + 4, class_2246.field_17350.method_9564().method_11657(class_3922.field_17352, true));
        // Clear snow layers left on the roof around these two spots
        for (int[] r : new int[][] { { 47, 9 }, { 48, 34 } })
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int y = T + 6; y <= T + 12; y++)
                        if (level.method_8320(new class_2338(r[0] + dx, y, r[1] + dz)).method_27852(class_2246.field_10477))
                            set(r[0] + dx, y, r[1] + dz, AIR);
    }

    // =========================================================================
    // Sheep shed and farm yard
    // =========================================================================

    /** Turf sheep shed north of the farm houses; its flock is kept up by sheep(). */
    private void sheepShed() {
        // These coordinates are absolute, not offsets from FARM_X or FARM_Z, and sheep() uses a
        // box inside these same walls.
        int x0 = 44, x1 = 54, z0 = -20, z1 = -12;
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                boolean wall = z == z0 || z == z1 || x == x1, gable = x == x0;
                set(x, T, z, (wall || gable) ? STONE : b(class_2246.field_10253));
                for (int y = T + 1; y <= T + 3; y++)
                    set(x, y, z, gable ? b(class_2246.field_9975) : (wall ? turf(x + z, y) : AIR));
                // The ridge is at z0 + 4 = -16, and the roof top goes from T + 4 at the ends to T
                // + 8.
                int top = (T + 4) + (4 - Math.abs(z - (z0 + 4)));
                for (int y = T + 4; y <= top; y++) // turf roof, hollow inside
                    set(x, y, z, y == top ? b(class_2246.field_10219) : ((z == z0 || z == z1 || x == x0 || x == x1) ? turf(x + z, y) : AIR));
                set(x, top + 1, z, snow(3));
            }
        // doorway in the gable end
        set(x0, T + 1, z0 + 4, AIR);
        set(x0, T + 2, z0 + 4, AIR);
        for (int x = x0 + 4; x <= x1 - 1; x++) set(x, T + 1, z0 + 2, b(class_2246.field_10020));
        set(x1 - 1, T + 1, z0 + 6, b(class_2246.field_10359));
        set(x1 - 1, T + 1, z0 + 7, b(class_2246.field_10359));
        set(x1 - 2, T + 1, z0 + 7, b(class_2246.field_10359));
        light(x0 + 5, T + 3, z0 + 4, 11);
    }

    /** Tops the shed's flock back up to four sheep, once the shed is loaded. */
    static void sheep(class_3218 level) {
        class_238 shed = new class_238(45, T, -19, 54, T + 4, -13);
        // Nothing happens unless the block under the shed is loaded, nor when four or more sheep
        // are already inside.
        if (!level.method_8477(class_2338.method_49637(50, T, -16)) || level.method_18467(class_1472.class, shed).size() >= 4) return;
        class_1767[] dyes = { class_1767.field_7952, class_1767.field_7944, class_1767.field_7963, class_1767.field_7952 };
        // The loop starts at the current count, so with two sheep present only indices 2 and 3
        // spawn. Each takes its dye, position and facing from its index.
        for (int i = level.method_18467(class_1472.class, shed).size(); i < dyes.length; i++) {
            class_1472 sheep = class_1299.field_6115.method_5883(level);
            if (sheep == null) continue;
            // Index i sets x to 48.5 + 1.5i and z alternately to -15.5 or -14.5, with facing 90·i
            // degrees.
            sheep.method_5808(48.5 + i * 1.5, T + 1, -15.5 + i % 2, 90 * i, 0);
            sheep.method_6631(dyes[i]);
            sheep.method_5971();
            sheep.method_5977(true);
            level.method_8649(sheep);
        }
    }

    /** Gryla's farmyard: a hearth, two drying racks, lanterns along the road and the farm sign. */
    private void yard() {
        int px = 34, pz = -7;
        // |dx| + |dz| <= 3 drops only the four corners of the 5×5 pad.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
            if (Math.abs(dx) + Math.abs(dz) <= 3) set(px + dx, T, pz + dz, b(class_2246.field_10445));
        set(px, T + 1, pz, class_2246.field_17350.method_9564().method_11657(class_3922.field_17352, true));
        set(px, T + 2, pz, b(class_2246.field_10593));
        for (int s = -1; s <= 1; s += 2) {
            set(px + s, T + 1, pz, b(class_2246.field_10020));
            set(px + s, T + 2, pz, b(class_2246.field_10020));
            set(px + s, T + 3, pz, b(class_2246.field_10020));
        }
        set(px, T + 3, pz, b(class_2246.field_10020));
        // two drying racks with posts every five blocks
        for (int row = 0; row < 2; row++) {
            int lx = 31 + row * 3;
            for (int z = 4; z <= 14; z++) {
                // Posts stand at z = 4, 9 and 14.
                boolean hooks = z % 5 == 4;
                set(lx, T + 1, z, hooks ? b(class_2246.field_10020) : AIR);
                set(lx, T + 2, z, hooks ? b(class_2246.field_10020) : b(class_2246.field_10342));
                set(lx, T + 3, z, b(class_2246.field_10071));
            }
        }
        lantern(36, 2); lantern(36, 22); lantern(36, 38); lantern(30, -14);
        sign(new class_2338(30, T + 1, 46), 8, "GRYLA'S FARM", "Thirteen lads", "live here.", "MIND THE CAT");
    }

    private void lantern(int x, int z) {
        // The lantern stands on the ground height, not on T.
        int y = ground(x, z);
        for (int h = 1; h <= 3; h++) set(x, y + h, z, b(class_2246.field_10132));
        set(x, y + 4, z, b(class_2246.field_16541));
    }

    // =========================================================================
    // Gully, cave, falls, den, jetty and road
    // =========================================================================

    private void solid(int x0, int x1, int z0, int z1, int yMin) {
        // Only air between yMin and the ground height is filled, so blocks already placed stay.
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = yMin; y <= ground(x, z); y++)
                    if (air(x, y, z)) set(x, y, z, hash(x + y, z) < 0.7f ? BASALT : DEEP);
    }

    private void gully() {
        // A narrow cut westward into the cliffs behind the west shore at z=10
        int z = 10;
        // x1 is the westmost column of the west shelf. gullySpot() uses the same formula and must
        // match it.
        int x1 = (int) Math.floor(cx(z) - hw(z) - terrace(z, false)) + 1;
        solid(x1 - 18, x1 + 1, z - 4, z + 4, W + 2);               // fill the rock mass it is cut from
        // carve the gully, three wide, with a snow floor the whole way
        for (int x = x1 - 15; x <= x1 + 1; x++)
            for (int dz = -1; dz <= 1; dz++) {
                set(x, T, z + dz, SNOW);
                int g = ground(x, z + dz);
                for (int y = T + 1; y <= g + 2; y++) set(x, y, z + dz, AIR);
            }
        // drifts along the sides
        for (int x = x1 - 15; x <= x1; x += 3)
            if (hash(x, z) < 0.6f) set(x, T + 1, z + (hash(x, 3) < 0.5f ? -1 : 1), snow(4));
        light(x1 - 13, T + 3, z, 9);
    }

    private void candleCave() {
        // A round room in the west cliffs at z=-55, reached by a short tunnel from the shore
        int z = -55;
        // caveSpot() uses the same x1 and stands at cc, so the two must stay in step.
        int x1 = (int) Math.floor(cx(z) - hw(z) - terrace(z, false)) + 1;
        int cc = x1 - 10;
        solid(cc - 8, x1 + 1, z - 8, z + 8, W + 2);
        for (int x = cc - 5; x <= x1 + 1; x++)
            for (int dz = -5; dz <= 5; dz++)
                for (int y = T + 1; y <= T + 7; y++) {
                    // Above T + 4 the radius shrinks by 0.18 per block, doming the roof; at T + 7
                    // the room's radius is about 2.5.
                    double r = Math.hypot((x - cc) / 5.5, dz / 5.5) + Math.max(0, y - T - 4) * 0.18;
                    boolean room = x <= cc + 5 && r < 1.0;           // domed room
                    // The tunnel is three wide and four high, running from cc + 4 to the shore at
                    // x1 + 1.
                    boolean gullyZ = x > cc + 3 && Math.abs(dz) <= 1 && y <= T + 4; // the tunnel out to the shore
                    if (room || gullyZ) set(x, y, dz + z, AIR);
                }
        // lit candles scattered over the floor
        for (int x = cc - 5; x <= cc + 5; x++)
            for (int dz = -5; dz <= 5; dz++)
                if (air(x, T + 1, z + dz) && !air(x, T, z + dz)) {
                    float h = hash(x * 7, (z + dz) * 3);
                    // About 30% of open floor gets candles. Because % binds before +, 1 + (int)(h
                    // * 13) % 4 gives 1 to 4.
                    if (h < 0.30f) {
                        class_2680 candle = (h < 0.10f ? class_2246.field_27099
                            : h < 0.20f ? class_2246.field_27100 : class_2246.field_27104).method_9564();
                        set(x, T + 1, z + dz, candle
                            .method_11657(class_5544.field_27174, 1 + (int) (h * 13) % 4)
                            .method_11657(class_5544.field_27175, true));
                    }
                }
        light(cc, T + 4, z, 10);
    }

    private void falls() {
        // A frozen waterfall down the north cliff at z=-113
        int z = -113;
        int x0 = (int) Math.round(cx(z)) - 3;
        for (int x = x0; x <= x0 + 6; x++) {
            // The ice reaches the ground height three blocks north, up the cliff face.
            int top = ground(x, z - 3);
            for (int y = W + 1; y <= top; y++) {
                float h = hash(x * 3 + y, z);
                set(x, y, z, h < 0.45f ? PACKED : (h < 0.8f ? ICE : b(class_2246.field_10384)));
                set(x, y, z + 1, ((y + x) % 3 == 0) ? ICE : AIR);   // thin ice columns in front of the falls
            }
        }
        for (int x = x0 - 1; x <= x0 + 7; x++) set(x, W + 1, z + 2, PACKED); // frozen pool below
    }

    private void den() {
        // The Yule Cat's den: a mouth cut into the north cliff, opening into a domed chamber behind it.
        int x0 = (int) Math.round(cx(-113)) + 7;
        // With the current cx, cx(-113) is about -4.47, so x0 is 3. The mouth then spans x 2..8
        // over z -112..-118, and the chamber centre falls at x = -1, z = -126, where PATROL's
        // deep-den waypoint stands. Moving the den means moving those waypoints.
        int mouth = -116, deep = -134;
        solid(x0 - 22, x0 + 14, deep - 4, mouth + 4, W - 2);  // the rock mass it is carved out of
        for (int x = x0 - 1; x <= x0 + 5; x++)        // the mouth
            for (int z = mouth + 4; z >= mouth - 2; z--)
                for (int y = W + 1; y <= T + 5; y++) set(x, y, z, AIR);
        for (int x = x0 - 16; x <= x0 + 8; x++)       // the chamber: a half ellipsoid over a flat floor
            for (int z = mouth - 2; z >= deep; z--)
                for (int y = W; y <= W + 15; y++) {
                    // The chamber is centred on x0 - 4 and z = -126, midway between -118 and -134,
                    // with radii 12.5 along x and 9.5 along z. Weighting w² by 0.6 would let the
                    // roof rise past W + 15, so the loop's top row caps it.
                    double u = (x - (x0 - 4)) / 12.5, v = (z - (mouth - 2 + deep) / 2.0) / 9.5, w = (y - W) / 15.0;
                    if (u * u + v * v + w * w * 0.6 < 1 && y > W) set(x, y, z, AIR);
                    else if (y == W && u * u + v * v < 1) set(x, y, z, hash(x, z) < 0.4f ? GRAVEL : PACKED);
                }
        // the nest: a round bed with a ragged ring around it
        int lair = x0 - 6, lz = deep + 6;
        // Squared radius up to 4 is the bed, and up to 10 is the ring.
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                if (dx * dx + dz * dz <= 10) set(lair + dx, W + 1, lz + dz,
                    (dx * dx + dz * dz <= 4) ? b(class_2246.field_10146) : (hash(dx, dz) < 0.5f ? b(class_2246.field_10359) : b(class_2246.field_10106)));
        for (int i = 0; i < 9; i++) {
            // Positions come from hash, so every build tries the same nine spots; an occupied spot
            // is skipped.
            int wx = x0 - 14 + (int) (hash(i, 5) * 20), wz = deep + 2 + (int) (hash(i, 9) * 14);
            if (air(wx, W + 1, wz)) set(wx, W + 1, wz, (i % 3 == 0) ? b(class_2246.field_10166) : b(class_2246.field_10481));
        }
        for (int i = 0; i < 6; i++) {
            light(x0 - 12 + i * 4, T + 2, (mouth + deep) / 2, 10);
            light(x0 - 12 + i * 4, W + 4, deep + 4, 9);
        }
        // a few blocks hung from the chamber ceiling
        for (int i = 0; i < 14; i++) {
            int gx = x0 - 15 + (int) (hash(i, 77) * 22), gz = deep + 1 + (int) (hash(i, 78) * 16);
            // This searches down from T + 10 for the first solid block with air under it; a column
            // with none gets nothing.
            for (int y = T + 10; y > W; y--)
                if (!air(gx, y, gz) && air(gx, y - 1, gz)) {
                    set(gx, y - 1, gz, b(class_2246.field_28411).method_11657(class_2741.field_12519, true)); break;
                }
        }
    }

    private void jetty() {
        // The ferry jetty: a pier running out over the water from the east shore, with a bell at its end.
        int z = JETTY_Z, hw = (int) Math.ceil(cx(JETTY_Z) + hw(JETTY_Z)) + 2;
        // The local int hw shadows only the name, so hw(JETTY_Z) still calls the method. With the
        // current terrain, cx(100) is about 4.87 and hw(100) about 16.22, so hw is 24 and the pier
        // spans x 8..24. sea() keeps its open leads more than 6 blocks from z = MAX_Z - 36, which
        // equals JETTY_Z.
        for (int x = hw - 16; x <= hw; x++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(x, W + 1, z + dz, b(class_2246.field_9975));
                // x - hw is zero or negative here, and Java's % still gives 0 on every fourth
                // block. Pilings stand at x 24, 20, 16, 12 and 8, on the two side rows only.
                if (((x - hw) % 4) == 0 && dz != 0) {
                    for (int y = W - 6; y <= W; y++) set(x, y, z + dz, b(class_2246.field_10037));
                }
                // Air or snow layers above the deck are cleared; any other block stays.
                for (int y = W + 2; y <= W + 4; y++) if (air(x, y, z + dz) || level.method_8320(new class_2338(x, y, z + dz)).method_27852(class_2246.field_10477)) set(x, y, z + dz, AIR);
            }
        }
        // post, bell and lantern at the pier end
        int bx = hw - 16;
        set(bx, W + 2, z - 1, b(class_2246.field_10020));
        set(bx, W + 3, z - 1, b(class_2246.field_10020));
        set(bx, W + 2, z - 1, b(class_2246.field_10020));
        level.method_8652(new class_2338(bx, W + 2, z + 1),
            class_2246.field_16332.method_9564().method_11657(class_3709.field_16326, class_3867.field_17098).method_11657(class_3709.field_16324, class_2350.field_11034), FLAGS);
        set(bx, W + 4, z - 1, b(class_2246.field_16541));
        // a small boat moored off the end
        for (int x = bx - 6; x <= bx - 2; x++) {
            boolean prow = x == bx - 6;
            set(x, W, z + 3, b(class_2246.field_9975));
            if (!prow) { set(x, W + 1, z + 2, b(class_2246.field_10071)); set(x, W + 1, z + 4, b(class_2246.field_10071)); }
        }
        sign(new class_2338(bx + 1, W + 2, z + 1), 12, "THE FERRY", "ring the bell", "to go home", "");
        light(bx, W + 3, z, 12);
    }

    private void path() {
        // The road: from the jetty north along the east shore, then up onto the terrace to the farm.
        int z0 = JETTY_Z - 2, z1 = 46;
        for (int z = z0; z >= z1; z--) {
            // t runs from 0 at z0 to 1 at z = 46, moving the road from about x 25 off the jetty to
            // x 33, wandering by ±2.
            double t = (double) (z0 - z) / (z0 - z1);
            int x = (int) Math.round(class_3532.method_16436(t, cx(JETTY_Z) + hw(JETTY_Z) + 4, 33) + 2 * Math.sin(z * 0.15));
            for (int dx = -1; dx <= 1; dx++) {
                int g = ground(x + dx, z);
                // Only dry ground is paved; over water the block above is still cleared.
                if (g > W) set(x + dx, g, z, hash(x + dx, z) < 0.5f ? GRAVEL : SNOW);
                set(x + dx, g + 1, z, AIR);
            }
        }
        // ...and along the terrace at x=36 past the farm houses to the yard
        for (int z = 46; z >= -16; z--) {
            // The road is two wide at x 36 and 37 and laid at T over whatever is there. It runs
            // last, so no later job overwrites it.
            for (int dx = 0; dx <= 1; dx++) {
                set(36 + dx, T, z, hash(dx, z) < 0.5f ? GRAVEL : b(class_2246.field_10253));
                if (level.method_8320(new class_2338(36 + dx, T + 1, z)).method_27852(class_2246.field_10477)) set(36 + dx, T + 1, z, AIR);
            }
        }
    }

    // --- Sign helper ---
    private void sign(class_2338 pos, int rotation, String l1, String l2, String l3, String l4) {
        level.method_8652(pos, class_2246.field_10411.method_9564().method_11657(class_2508.field_11559, rotation), FLAGS);
        if (level.method_8321(pos) instanceof class_2625 sign) {
            sign.method_49840(new class_8242()
                .method_49862(class_1767.field_7963)
                .method_49857(0, class_2561.method_43470(l1))
                .method_49857(1, class_2561.method_43470(l2))
                .method_49857(2, class_2561.method_43470(l3))
                .method_49857(3, class_2561.method_43470(l4)), true);
            sign.method_49849(true);
            sign.method_5431();
        }
    }

}

package dev.hangout.santa.ginger;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2488;
import net.minecraft.class_2508;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_3922;
import net.minecraft.class_5544;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Lays out Gingerbread Hollow - a valley under a plateau with a castle on it - by
 * force-loading the area and placing blocks into the live chunks. The work is spread
 * across ticks in a queue, and the built flag is written only once the queue is empty.
 */
public final class GingerBuilder {

    // how much of each tick the builder may spend
    private static final long BUDGET_NS = 12_000_000L;

    // send changes to clients (2) without neighbour updates - the build is laid down in
    // a fixed order, not reactively
    private static final int FLAGS = 2;

    // ---- the land, in the hollow's own coordinates ----------------------------------

    // the valley: its bounds, the north and south ends of the basin, and its rim
    static final int MIN_X = -86, MAX_X = 86;
    static final int MIN_Z = -136, MAX_Z = 110;
    static final int N_END = -50, S_END = 24, RIM = 52;

    // the castle plateau rises on the north side
    static final int HILL_Z = -12, PLATEAU = 89, NOTCH = 4;

    // the river belt through the valley
    static final int RIVER_Z = -2;

    // the castle proper, on a promontory over the river
    static final int CZ0 = -36, CZ1 = -80, CHW = 24;

    // the keep on the plateau
    static final int KZ0 = -68, KX = 11;

    // ---- the cottage ring ----------------------------------------------------------

    static final int OX = 0, OZ = 34, RING = 26;
    /**
     * Each gap straddles 90° or 270°, keeping the roads along x = 0 clear of cottages.
     */
    static final int[] ANGLES = {15, 50, 130, 165, 195, 230, 310, 345};
    // each cottage's centre and the horizontal direction its door faces
    static final int[][] COTTAGES = new int[ANGLES.length][];

    // the three ingredient cottages (flour, sugar, spice)
    static final int[] INGREDIENT_COTTAGES = {2, 5, 7};

    static {
        for (int i = 0; i < ANGLES.length; i++) {
            double a = Math.toRadians(ANGLES[i]);
            // Angles run from +x toward +z. 15° gives (25, 41): 26·cos 15° ≈ 25.1, and 34 + 26·sin
            // 15° ≈ 40.7.
            int cx = OX + (int) Math.round(RING * Math.cos(a));
            int cz = OZ + (int) Math.round(RING * Math.sin(a));
            // doors face the village centre, to the nearest cardinal
            class_2350 to = Math.abs(Math.cos(a)) > Math.abs(Math.sin(a))
                    ? (Math.cos(a) > 0 ? class_2350.field_11039 : class_2350.field_11034)
                    : (Math.sin(a) > 0 ? class_2350.field_11043 : class_2350.field_11035);
            // The facing is stored as an int. lanes() and cottage() turn it back with
            // class_2350.method_10139, so the two calls must stay a matching pair.
            COTTAGES[i] = new int[]{cx, cz, to.method_10161()};
        }
    }

    // the pads flattened to ground level: every cottage, the village green, the gate
    // home, and Befana's stall - centre, radius
    private static final int[][] PADS = new int[COTTAGES.length + 3][];

    static {
        for (int i = 0; i < COTTAGES.length; i++) {
            PADS[i] = new int[]{COTTAGES[i][0], COTTAGES[i][1], 7};
        }
        // The green's radius of 21 covers the plaza, the ring road and the lamp ring at 20.6.
        PADS[COTTAGES.length] = new int[]{OX, OZ, 21};
        PADS[COTTAGES.length + 1] = new int[]{OX, OZ + 26, 9};
        PADS[COTTAGES.length + 2] = new int[]{GingerbreadHollow.BEFANA.method_10263(),
                GingerbreadHollow.BEFANA.method_10260(), 6};
    }

    private static final class_2680 AIR = class_2246.field_10124.method_9564();

    // ---- state -----------------------------------------------------------------------

    private static GingerBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    private final List<class_1923> held = new ArrayList<>();
    private int total;
    private long started;

    private GingerBuilder(final MinecraftServer server, final class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() {
        return active != null;
    }

    /**
     * Starts building the hollow, unless a build is already running on this server or the level
     * is missing. A build left over from a server that has since gone is replaced.
     */
    public static void start(final MinecraftServer server) {
        class_3218 level = server.method_3847(GingerbreadHollow.LEVEL);
        if ((active != null && active.server == server) || level == null) {
            return;
        }
        GingerBuilder b = new GingerBuilder(server, level);
        // plan() forces the chunks and fills the queue before active is set, so tick() never sees
        // a half-filled queue. started is taken afterwards, so the logged time leaves planning
        // out.
        b.plan();
        active = b;
        b.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Building Gingerbread Hollow ({} jobs)...", b.total);
    }

    public static void tick(final MinecraftServer server) {
        GingerBuilder b = active;
        // Jobs hold a level of the server that started them, so no other server instance runs
        // them.
        if (b == null || b.server != server) {
            return;
        }

        long t0 = System.nanoTime();
        // The budget is checked before each job, not during one, so a slow job can overrun 12 ms.
        // At least one job runs per tick, because the clock starts just before the first check.
        while (!b.jobs.isEmpty() && (System.nanoTime() - t0) < BUDGET_NS) {
            b.jobs.poll().run();
        }
        // Until the queue drains, the chunks stay forced and the built flag stays unwritten.
        if (!b.jobs.isEmpty()) {
            return;
        }

        // everything is placed: let the chunks go so a quiet, built hollow costs nothing.
        // The flag is written only now, so a server that stopped mid-layout re-builds.
        for (class_1923 c : b.held) {
            // Same ticket type, level 0 and chunk as the matching call in plan(), so each ticket
            // released here is one added there. held lists every forced chunk exactly once.
            b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        }
        GingerbreadHollow.data(server).markBuilt();
        HangoutSanta.LOG.info("Gingerbread Hollow built in {} s.",
                (System.currentTimeMillis() - b.started) / 1000L);
        // active is cleared last, so running() stays true and start() is refused until the flag is
        // written.
        active = null;
    }

    // ========================================================================
    //  Terrain
    // ========================================================================

    static float hash(final int x, final int z) {
        // Int multiplication overflow wraps deterministically, so the same (x, z) gives the same
        // value on every run, and every rebuild lays out the same hollow.
        int h = x * 668265261 ^ z * 374761393;
        h = (h ^ (h >>> 15)) * 739982445;
        h = (h ^ (h >>> 12)) * 695872825;
        h = h ^ (h >>> 15);
        // The low 24 bits over 2^24 give 0 <= value < 1, never 1, so (int) (hash * n) is always a
        // valid index below n.
        return (h & 0xffffff) / 16777216.0f;
    }

    static double noise(final double x, final double z) {
        int ix = class_3532.method_15357(x), iz = class_3532.method_15357(z);
        double fx = x - ix, fz = z - iz;
        // Smoothstep 3t² - 2t³ flattens the blend at cell edges: t = 0.25 becomes 0.15625, t = 0.5
        // stays 0.5.
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        return class_3532.method_16436(fz,
                class_3532.method_16436(fx, hash(ix, iz), hash(ix + 1, iz)),
                class_3532.method_16436(fx, hash(ix, iz + 1), hash(ix + 1, iz + 1)));
    }

    /** Three octaves of value noise, 0..1. */
    static double fbm(final double x, final double z) {
        // The weights 0.6 + 0.3 + 0.1 sum to 1, keeping the total in 0..1. The offsets stop the
        // octaves lining up at the origin.
        return noise(x, z) * 0.6 + noise(x * 2.1 + 17, z * 2.1 - 9) * 0.3
                + noise(x * 4.3 - 31, z * 4.3 + 5) * 0.1;
    }

    /** Signed distance from the valley rim: negative inside. */
    static double md(final double x, final double z) {
        // Distance from the z-axis segment N_END..S_END, so the valley is a stadium shape. At (0,
        // 0) it is -52. At (0, -100) the nearest point is (0, -50), giving 50 - 52 = -2. At (60,
        // 0) it is 8.
        return Math.hypot(x, z - class_3532.method_15350(z, N_END, S_END)) - RIM;
    }

    /** The river's centre line: a sine through the belt. */
    static double riverZ(final int x) {
        // Amplitude 3 and a wavelength of about 105 blocks (2π / 0.06), so the centre line stays
        // within z -5..1.
        return RIVER_Z + 3.0 * Math.sin(x * 0.06);
    }

    /** Where the river bed is, or 64 if this column has no river. */
    static int riverBed(final int x, final int z) {
        // No channel within 4 blocks of the rim.
        if (md(x, z) > -4) {
            return 64;
        }
        double d = Math.abs(z - riverZ(x)) / 6.0;
        // A parabolic bed six blocks to each side of the line: 60 at the centre (63 - 2.8 rounds
        // from 60.2), 61 halfway out, 63 at the edge. Every caller tests against 64 for "no
        // river".
        return d >= 1 ? 64 : (int) Math.round(63 - 2.8 * (1 - d * d));
    }

    /**
     * The surface height. One field for everything, so terrain, buildings and decoration
     * all agree about where the ground is. Cached inside the hollow's bounds.
     */
    static int ground(final int x, final int z) {
        // The cache is laid out as (x - MIN_X) * 247 + (z - MIN_Z): 173 × 247 = 42,731 entries,
        // all filled on the first in-bounds call. The first job in plan() makes that call, so the
        // fill costs one job of its own.
        if (x >= MIN_X && x <= MAX_X && z >= MIN_Z && z <= MAX_Z) {
            int w = MAX_Z - MIN_Z + 1;
            if (HEIGHTS == null) {
                HEIGHTS = new int[(MAX_X - MIN_X + 1) * w];
                for (int i = MIN_X; i <= MAX_X; i++) {
                    for (int k = MIN_Z; k <= MAX_Z; k++) {
                        HEIGHTS[(i - MIN_X) * w + (k - MIN_Z)] = computeGround(i, k);
                    }
                }
            }
            return HEIGHTS[(x - MIN_X) * w + (z - MIN_Z)];
        }

        // Outside the bounds the height is recomputed on every call.
        return computeGround(x, z);
    }

    private static int computeGround(final int x, final int z) {
        double m = md(x, z);

        // the basin floor: gentle near the middle, rougher toward the sides
        double amp = class_3532.method_15350(Math.abs(x) / 16.0, 0.2, 1.0) * 2.2;
        // amp runs from 0.44 on the centre line to 2.2 from |x| = 16 outward, so before rounding
        // the floor varies by at most ±0.44 in the middle and ±2.2 at the sides.
        double h = 64 + (fbm(x * 0.04, z * 0.04) - 0.5) * 2.0 * amp;

        // one level plaza under every fixed structure
        for (int[] p : PADS) {
            double d = Math.hypot(x - p[0], z - p[1]);
            if (d < p[2] + 5) {
                // Inside a pad's radius the weight is 1 and the ground is exactly 64, fading to
                // the natural height over the next 5 blocks. A cottage pad (radius 7) is flat to 7
                // and half-blended at 9.5. Later steps override this.
                h = class_3532.method_16436(class_3532.method_15350((p[2] + 5 - d) / 5.0, 0, 1), h, 64);
            }
        }

        // the river valley
        double dz = Math.abs(z - riverZ(x));
        if (dz < 11) {
            // Flat at 64 within 8 blocks of the river line, fading to natural by 11. busy() keeps
            // sweets off the same 11-block belt.
            h = class_3532.method_16436(class_3532.method_15350((11 - dz) / 3.0, 0, 1), h, 64);
        }
        int bed = riverBed(x, z);
        if (bed < 64) {
            h = bed;
        }

        // the castle promontory over the river, with the plateau behind it
        double edge = -13 - 5 * noise(x * 0.07 + 3, 0.5) * class_3532.method_15350((Math.abs(x) - 6) / 8.0, 0, 1);
        if (z < edge) {
            // s is only ever 0 or 1, so the blend below is a switch and the plateau is a sheer
            // cliff. Columns with z between edge - 1 and edge keep the lower ground.
            double s = (edge - z) >= 1 ? 1 : 0;
            boolean castle = Math.abs(x) <= 34 && z >= -90 && z <= -26;
            // The castle rectangle is held at exactly PLATEAU, because the yard, walls and towers
            // are all built from PLATEAU up. Elsewhere the plateau varies by up to 1.2 either way.
            h = class_3532.method_16436(s, h, PLATEAU + (castle ? 0 : (fbm(x * 0.05 + 40, z * 0.05) - 0.5) * 2.4));
        }
        // a stepped notch up the face of the plateau, for the gumdrop climb
        if (Math.abs(x) <= NOTCH && z <= HILL_Z && z > HILL_Z - 15) {
            // The notch climbs five blocks every three: z -13 and -14 stay at 64, z -15 is 69, and
            // z -26 reaches 84, five short of PLATEAU. It overrides the plateau cliff, and climb()
            // puts its gumdrops on exactly these heights, so the two must change together.
            h = 64 + 5 * ((HILL_Z - z) / 3);
        }

        // the mountains beyond the rim: folded and broken
        if (m > -6) {
            // Mountains start 6 blocks inside the rim and reach full height 34 blocks outside it,
            // smoothstepped. range adds 22..52 and ripple ±6, and past m = 30 the ground keeps
            // climbing 0.7 per block.
            double t = class_3532.method_15350((m + 6) / 40.0, 0, 1);
            t = t * t * (3 - 2 * t);
            double range = 22 + 30 * fbm(x * 0.025 + 100, z * 0.025 - 50);
            double ripple = (fbm(x * 0.08 + 7, z * 0.08 - 3) - 0.5) * 12;
            h += t * (range + ripple) + Math.max(0, m - 30) * 0.7;
        }

        return (int) Math.round(Math.min(250, h));
    }

    /** Cached surface heights inside the hollow's bounds. */
    private static int[] HEIGHTS;

    // ========================================================================
    //  Placement
    // ========================================================================

    private void set(final int x, final int y, final int z, final class_2680 state) {
        level.method_8652(new class_2338(x, y, z), state, FLAGS);
    }

    private void top(final int x, final int z, final class_2680 state) {
        set(x, ground(x, z), z, state);
    }

    private boolean air(final int x, final int y, final int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /**
     * Fills only an empty cell, so a light never replaces a built block. Here level is the int
     * argument, not the field.
     */
    private void light(final int x, final int y, final int z, final int level) {
        if (air(x, y, z)) {
            set(x, y, z, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, level));
        }
    }

    // ---- blocks, named so the layout reads as layout ---------------------------------

    private static class_2680 gb() {
        return GingerContent.GINGERBREAD.method_9564();
    }

    private static class_2680 stale() {
        return GingerContent.GINGERBREAD_STALE.method_9564();
    }

    private static class_2680 icing() {
        return GingerContent.ICING.method_9564();
    }

    private static class_2680 choc() {
        return GingerContent.CHOCOLATE.method_9564();
    }

    private static class_2680 bricks() {
        return HangoutSanta.GINGERBREAD_BRICKS.method_9564();
    }

    private static class_2680 cane(final class_2350.class_2351 axis) {
        return HangoutSanta.CANDY_CANE_LOG.method_9564().method_11657(class_2465.field_11459, axis);
    }

    private static class_2680 gum(final int i) {
        class_2248[] g = {HangoutSanta.GUMDROP_RED, HangoutSanta.GUMDROP_GREEN, HangoutSanta.GUMDROP_PURPLE,
                HangoutSanta.GUMDROP_ORANGE, GingerContent.GUMDROP_YELLOW};
        // floorMod keeps negative indices in range: gum(-4) picks index 1.
        return g[Math.floorMod(i, g.length)].method_9564();
    }

    // ========================================================================
    //  The plan: an ordered queue, so what is built on goes in before what
    //  is built on top of it.
    // ========================================================================

    private void plan() {
        // Forced, so the server keeps the whole valley loaded while there is no one near
        // to keep it loaded.
        for (int cx = Math.floorDiv(MIN_X, 16); cx <= Math.floorDiv(MAX_X, 16); cx++) {
            // floorDiv, not division, so negative block coordinates map to the chunk that holds
            // them: -86 goes to chunk -6 (blocks -96..-81). The loops force 12 × 16 = 192 chunks.
            for (int cz = Math.floorDiv(MIN_Z, 16); cz <= Math.floorDiv(MAX_Z, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        }

        // fill the height cache first
        jobs.add(() -> ground(0, 0));

        // terrain first: it is what everything else is laid on
        for (int x = MIN_X; x <= MAX_X; x++) {
            final int fx = x;
            // One job per x: 173 column jobs of 247 cells each.
            jobs.add(() -> column(fx));
        }
        // Water goes in only once every column has cut its bed.
        jobs.add(this::river);
        jobs.add(this::lanes);
        jobs.add(this::bridges);

        for (int i = 0; i < COTTAGES.length; i++) {
            final int fi = i;
            jobs.add(() -> cottage(fi));
        }
        jobs.add(this::oven);
        jobs.add(this::climb);
        jobs.add(this::castleWalls);
        jobs.add(this::gatehouse);
        // the four corner towers of the curtain wall
        for (int[] t : new int[][]{{-24, -36}, {24, -36}, {-24, -80}, {24, -80}}) {
            // Centred on the curtain wall's corners (±CHW, CZ0 or CZ1).
            jobs.add(() -> tower(t[0], t[1], 90, 110, 5.0, 10));
        }
        jobs.add(this::keep);
        // After keep(), so this tower stands on the keep's roof: yb 110 is one above the keep's
        // top at PLATEAU + 20.
        jobs.add(() -> tower(0, -74, 110, 121, 4.5, 11));
        jobs.add(this::gateHome);
        jobs.add(this::befanaStall);
        jobs.add(this::lamps);
        // the sweets, three 9-block grid columns per job
        for (int gx = Math.floorDiv(MIN_X, 9); gx <= Math.floorDiv(MAX_X, 9); gx += 3) {
            final int fx = gx;
            jobs.add(() -> sweets(fx, fx + 2));
        }
        jobs.add(this::heroes);

        // total counts every job, including the cache fill. It is only logged.
        total = jobs.size();
    }

    /**
     * One column of the valley: fill to the surface and skin it, down far enough to meet
     * the lowest neighbour so slopes never gap. Past the rim an invisible wall is set.
     */
    private void column(final int x) {
        for (int z = MIN_Z; z <= MAX_Z; z++) {
            int top = ground(x, z);
            // near() gives this column's own height for neighbours off the map, so edge columns
            // don't dig toward a missing neighbour.
            int lo = Math.min(Math.min(near(x - 1, z, top), near(x + 1, z, top)),
                    Math.min(near(x, z - 1, top), near(x, z + 1, top)));
            int exposed = Math.max(0, top - lo);

            boolean river = riverBed(x, z) < 64;
            boolean bare = md(x, z) > -7 && top < snowline(x, z);

            // how far the icing drips down an exposed face
            float dh = hash(x * 3 + 1, z * 5 - 2);
            // Faces under 3 blocks get no drip. Otherwise 60% drip 1, 25% drip 2 and 15% drip
            // 3..6.
            int drip = exposed < 3 ? 0
                    : dh < 0.60f ? 1
                    : dh < 0.85f ? 2
                    : 3 + (int) (hash(z + 9, x - 4) * 4);

            // At least five blocks deep (top - 4), and deeper where a neighbour is lower, so the
            // face below is filled. y never goes below 1. Example: top 80 with lowest neighbour 70
            // fills from 69.
            for (int y = Math.max(1, Math.min(lo - 1, top - 4)); y <= top; y++) {
                class_2680 s;
                if (river) {
                    s = y == top ? gb() : choc();
                } else if (y == top) {
                    s = bare ? bareTop(x, z) : surface(x, z, exposed);
                } else if (y <= lo) {
                    // under the neighbours: plain body, so the slope below never gaps
                    s = gb();
                } else if (y < 64 && lo < 64) {
                    s = choc();
                } else if (bare) {
                    s = exposed <= 2 ? bareTop(x, z) : strata(x, y, z);
                } else if (exposed > 1 && top - y > drip) {
                    s = strata(x, y, z);
                } else {
                    s = icing();
                }
                set(x, y, z, s);
            }

            // a three-high wall in a thin band beyond the rim
            double m = md(x, z);
            if (m >= 16 && m < 17.5) {
                for (int y = top + 1; y <= top + 3; y++) {
                    set(x, y, z, class_2246.field_10499.method_9564());
                }
            }
        }
    }

    /**
     * Below this line the mountainside shows bare gingerbread, above it it is iced;
     * it wavers enough that it never reads as a contour.
     */
    static int snowline(final int x, final int z) {
        // noise is below 1, so times 16 it truncates to 0..15, and the line sits between 78 and
        // 95.
        return 80 + (int) (noise(x * 0.045 + 5, z * 0.045 - 8) * 16)
                + (hash(x * 9, z * 11) < 0.25f ? -2 : 0);
    }

    /** Bare ground: plain gingerbread with the odd stale block. */
    private static class_2680 bareTop(final int x, final int z) {
        return hash(x * 5 - 3, z * 9 + 1) < 0.07f ? stale() : gb();
    }

    private static int near(final int x, final int z, final int self) {
        return x >= MIN_X && x <= MAX_X && z >= MIN_Z && z <= MAX_Z ? ground(x, z) : self;
    }

    /**
     * The iced surface, with the odd block of something else showing through on flat
     * ground inside the rim, south of the plateau.
     */
    private class_2680 surface(final int x, final int z, final int exposed) {
        // Only on flat ground south of HILL_Z and more than 6 blocks inside the rim. The four
        // thresholds give chances of 0.5%, 0.4%, 0.3% and 0.2%.
        if (z > HILL_Z && md(x, z) < -6 && exposed <= 1) {
            float h = hash(x * 13 + 7, z * 11 - 3);
            if (h < 0.005f) {
                return class_2246.field_10522.method_9564();
            }
            if (h < 0.009f) {
                return class_2246.field_10321.method_9564();
            }
            if (h < 0.012f) {
                return class_2246.field_10133.method_9564();
            }
            if (h < 0.014f) {
                return class_2246.field_10145.method_9564();
            }
        }
        return icing();
    }

    /**
     * A banded cake face: bands of icing, chocolate and gingerbread at wavering heights,
     * with the odd stale block.
     */
    private static class_2680 strata(final int x, final int y, final int z) {
        double wave = y + (noise(x * 0.03 + 11, z * 0.03 - 4) - 0.5) * 2.5;
        // Bands repeat every 8 blocks: one icing, two chocolate, five gingerbread. floorMod keeps
        // negative wave values in 0..7.
        int band = Math.floorMod((int) Math.floor(wave), 8);
        if (band == 0) {
            return icing();
        }
        if (band <= 2) {
            return choc();
        }
        return hash(x * 7 + y * 31, z * 3 - y) < 0.05f ? stale() : gb();
    }

    /** Water over the river bed, up to y 63. */
    private void river() {
        for (int x = MIN_X; x <= MAX_X; x++) {
            // riverZ stays in -5..1 and the bed reaches 6 to either side, so z -12..8 covers every
            // channel column. Where the bed is 64 the inner loop is empty.
            for (int z = HILL_Z; z <= 8; z++) {
                int b = riverBed(x, z);
                for (int y = b + 1; y <= 63; y++) {
                    set(x, y, z, class_2246.field_10382.method_9564());
                }
            }
        }
    }

    /**
     * Paths: the village plaza and its ring road, the main road from the gate home to
     * the river and on up on the plateau, and a road from every cottage door to the ring.
     */
    private void lanes() {
        // the plaza disc with an icing edge, and a ring road around it
        for (int x = OX - 21; x <= OX + 21; x++) {
            for (int z = OZ - 21; z <= OZ + 21; z++) {
                double d = Math.hypot(x - OX, z - OZ);
                // Radius bands: brick to 12, icing rim to 12.9, bare to 16.5, ring road to 19.5.
                // All lie inside the green's 21-block pad, so top() lands at 64.
                if (d <= 12) {
                    top(x, z, bricks());
                } else if (d <= 12.9) {
                    top(x, z, icing());
                } else if (d >= 16.5 && d <= 19.5) {
                    top(x, z, bricks());
                }
            }
        }

        for (int x = -1; x <= 1; x++) {
            // the road south to the gate home
            for (int z = OZ + 19; z <= OZ + 29; z++) {
                top(x, z, bricks());
            }
            // and north to the river, stopping at the water
            for (int z = 17; z >= HILL_Z; z--) {
                // Skips channel columns. The bridge at x 0 spans them.
                if (riverBed(x, z) >= 64) {
                    top(x, z, bricks());
                }
            }
            // up on the plateau, from the top of the climb to the castle gate
            for (int z = HILL_Z - 15; z > HILL_Z - 24; z--) {
                top(x, z, bricks());
            }
        }

        // and one from each door to the ring road
        for (int[] c : COTTAGES) {
            class_2350 f = class_2350.method_10139(c[2]);
            // Starts 5 out, on the doorstep line, and stops once within 18 of the centre, inside
            // the ring road. RING - 12 caps it at 13 steps.
            for (int k = 5; k < RING - 12; k++) {
                int px = c[0] + f.method_10148() * k, pz = c[1] + f.method_10165() * k;
                if (Math.hypot(px - OX, pz - OZ) <= 18) {
                    break;
                }
                for (int w = -1; w <= 1; w++) {
                    // Widens the path sideways: ±1 in x for a path along z, and ±1 in z for one
                    // along x.
                    top(px + (f.method_10165() != 0 ? w : 0), pz + (f.method_10148() != 0 ? w : 0), bricks());
                }
            }
        }

        // a little gumdrop heap in each of the eight wedges of the green
        for (int a = 0; a < 8; a++) {
            double t = Math.toRadians(22.5 + 45 * a);
            // Radius 14.7 falls between the icing rim (12.9) and the ring road (16.5).
            int x = (int) Math.round(OX + 14.7 * Math.cos(t));
            int z = (int) Math.round(OZ + 14.7 * Math.sin(t));
            int y = ground(x, z) + 1;
            set(x, y, z, gum(a));
            set(x + 1, y, z, gum(a + 2));
            set(x, y, z + 1, gum(a + 3));
            set(x, y + 1, z, gum(a + 1));
        }
    }

    // ---- the bridges -----------------------------------------------------------------

    private void bridges() {
        for (int bx : new int[]{-28, 0, 28}) {
            // The span is centred on the channel at this x and runs 19 blocks, zc - 9..zc + 9,
            // past the 6-block bed.
            int zc = (int) Math.round(riverZ(bx));
            int zA = zc - 9, zB = zc + 9;
            for (int z = zA; z <= zB; z++) {
                // an arch: up over the channel, highest at the middle of the span
                int y = 64 + (int) Math.round(3.0 * Math.sin(((z - zA) / 18.0) * Math.PI));
                for (int dx = -3; dx <= 3; dx++) {
                    // an icing walkway three wide down the middle, brick either side
                    set(bx + dx, y, z, Math.abs(dx) <= 1 ? icing() : bricks());
                    if (Math.abs(dx) == 3) {
                        set(bx + dx, y + 1, z, cane(class_2350.class_2351.field_11051));
                    } else {
                        // headroom over the walk, so it never clips its own bridge
                        for (int k = 1; k <= 3; k++) {
                            // Clears three cells above the walk, touching only non-empty ones.
                            if (!air(bx + dx, y + k, z)) {
                                set(bx + dx, y + k, z, AIR);
                            }
                        }
                    }
                }
            }
            // a candy-cane lamp post at each corner of the bridge
            for (int s = -1; s <= 1; s += 2) {
                for (int e = -1; e <= 1; e += 2) {
                    // Posts stand at zc ± 10, one past each end of the span, on the outer kerb
                    // columns.
                    int x = bx + 3 * s, z = zc + 10 * e;
                    set(x, 65, z, cane(class_2350.class_2351.field_11052));
                    set(x, 66, z, cane(class_2350.class_2351.field_11052));
                    set(x, 67, z, class_2246.field_16541.method_9564());
                }
            }
        }
    }

    // ---- cottages --------------------------------------------------------------------

    /** A local coordinate on a cottage, turned by its facing, landing in world X/Z. */
    private void put(final int cx, final int cz, final class_2350 f,
                     final int lx, final int y, final int lz, final class_2680 s) {
        // put() and at() must map alike, or the chest lookup misses the chest. In case order, the
        // door cell (0, y, hd) lands hd blocks from the centre along -z, +x, -x, then +z.
        int x, z;
        switch (f) {
            case field_11043 -> {
                x = cx - lx;
                z = cz - lz;
            }
            case field_11034 -> {
                x = cx + lz;
                z = cz - lx;
            }
            case field_11039 -> {
                x = cx - lz;
                z = cz + lx;
            }
            default -> {
                x = cx + lx;
                z = cz + lz;
            }
        }
        set(x, y, z, s);
    }

    /**
     * One cottage: a gingerbread house on a chocolate footing, with windows, a door to
     * the village, a snowy stepped roof and, on every other one, a chimney. Every third
     * one is crumbling: stale patches, holes in walls and roof, and fallen blocks around
     * it. The ingredient cottages also get a chest with their ingredient.
     */
    private void cottage(final int i) {
        int cx = COTTAGES[i][0], cz = COTTAGES[i][1];
        // A 7 × 9 footprint at the pad's level 64. The roof overhang reaches 5 out, still inside
        // the 7-block pad.
        int y0 = 64, hw = 3, hd = 4;
        class_2350 f = class_2350.method_10139(COTTAGES[i][2]);
        // Crumbling: 1, 4 and 7. Chimneys: 0, 2, 4 and 6. Ingredient cottage 7 is crumbling and
        // has no chimney.
        boolean crumbling = i % 3 == 1;
        boolean chimney = i % 2 == 0;         // not every house has one

        class_2680 win = new class_2680[]{
                class_2246.field_10272.method_9564(), class_2246.field_10157.method_9564(),
                class_2246.field_10049.method_9564(), class_2246.field_10271.method_9564()
        }[i & 3];   // the panes vary from house to house

        // walls: gingerbread with icing corners and an icing top course (stale patches on
        // the crumbling ones), and windows
        for (int lx = -hw; lx <= hw; lx++) {
            for (int lz = -hd; lz <= hd; lz++) {
                boolean wall = Math.abs(lx) == hw || Math.abs(lz) == hd;
                boolean corner = Math.abs(lx) == hw && Math.abs(lz) == hd;

                // a chocolate foundation, plus the floor
                for (int y = y0 - 3; y < y0; y++) {
                    put(cx, cz, f, lx, y, lz, choc());
                }
                put(cx, cz, f, lx, y0, lz, wall ? choc() : bricks());

                for (int y = y0 + 1; y <= y0 + 5; y++) {
                    class_2680 s;
                    if (!wall) {
                        s = AIR;
                    } else if (corner || y == y0 + 5) {
                        s = icing();
                    } else {
                        s = crumbling && hash(lx * 7 + y, lz + i) < 0.35f ? stale() : gb();
                    }

                    // Windows sit at lx ±2 on the door wall, at lz ±2 on both side walls and in
                    // the middle of the back wall, on y0 + 2..3. The sill test below uses the same
                    // cells one lower.
                    boolean window = (y == y0 + 2 || y == y0 + 3) && !corner && (
                            lz == hd && Math.abs(lx) == 2 || Math.abs(lx) == hw && Math.abs(lz) == 2
                                    || lz == -hd && lx == 0);
                    if (window) {
                        s = win;
                    }

                    // an icing sill under each window
                    if (wall && !corner && y == y0 + 1 && (
                            lz == hd && Math.abs(lx) == 2 || Math.abs(lx) == hw && Math.abs(lz) == 2
                                    || lz == -hd && lx == 0)) {
                        s = icing();
                    }
                    // Holes are never cut at a window and only from y0 + 3 up, so the sills and
                    // lowest course stay whole.
                    if (crumbling && wall && !window && y >= y0 + 3 && hash(lx, lz * 3 + y + i) < 0.22f) {
                        s = AIR;   // holes in the upper walls
                    }

                    put(cx, cz, f, lx, y, lz, s);
                }
            }
        }

        // the door, lower and upper halves
        class_2680 door = class_2246.field_10521.method_9564()
                .method_11657(class_2323.field_10938, f.method_10153())
                .method_11657(class_2323.field_10941, class_2750.field_12588);
        // Placed after the walls, so the door replaces the wall cells at (0, y0 + 1..2, hd).
        put(cx, cz, f, 0, y0 + 1, hd, door.method_11657(class_2323.field_10946, class_2756.field_12607));
        put(cx, cz, f, 0, y0 + 2, hd, door.method_11657(class_2323.field_10946, class_2756.field_12609));

        // roof: a stepped chocolate gable with an icing ridge, overhanging by one
        for (int k = 0; k <= hw + 1; k++) {
            for (int lz = -hd - 1; lz <= hd + 1; lz++) {
                for (int sgn = -1; sgn <= 1; sgn += 2) {
                    // Each step moves one in from the overhang: k = 0 is at lx ±4, and k = 4 is
                    // the ridge at lx 0, written twice. The roof spans lz -5..5 and y 70..74.
                    int lx = sgn * (hw + 1 - k);
                    int y = y0 + 6 + k;
                    boolean hole = crumbling && k > 0 && k < hw + 1 && hash(lx + 31 * lz, k + i) < 0.12f;
                    put(cx, cz, f, lx, y, lz, hole ? AIR
                            : k == hw + 1 ? icing() : choc());
                    // snow on the steps, two to four layers deep
                    if (k < hw + 1 && !hole) {
                        put(cx, cz, f, lx, y + 1, lz, class_2246.field_10477.method_9564()
                                .method_11657(class_2488.field_11518, 2 + (int) (hash(lx * 5 + lz, i + k) * 3)));
                    }
                    // and icing drips under every other eave block
                    if (k == 0 && Math.floorMod(lz + i, 2) == 0) {
                        put(cx, cz, f, lx, y - 1, lz, icing());
                    }
                }
            }
        }
        for (int k = 0; k <= hw; k++) {
            for (int lz : new int[]{-hd, hd}) {
                for (int lx = -(hw - k); lx <= hw - k; lx++) {
                    put(cx, cz, f, lx, y0 + 6 + k, lz, k % 2 == 0
                            ? (crumbling ? stale() : gb()) : icing());
                }
            }
        }
        for (int lz = -hd; lz <= hd; lz += 2) {
            // y0 + hw + 8 = 75, one above the ridge at 74. gum() maps the negative lz + i into
            // range.
            put(cx, cz, f, 0, y0 + hw + 8, lz, gum(lz + i));
        }

        // chimney (sometimes)
        if (chimney) {
            // Placed after the roof, so its column replaces the roof blocks it passes through. The
            // cap at 76 clears the ridge.
            for (int y = y0 + 6; y <= y0 + 11; y++) {
                put(cx, cz, f, 2, y, -2, bricks());
            }
            put(cx, cz, f, 2, y0 + 12, -2, icing());
        }

        // doorstep: candy-cane posts either side, one with a lantern
        for (int s = -1; s <= 1; s += 2) {
            put(cx, cz, f, 2 * s, y0 + 1, hd + 1, cane(class_2350.class_2351.field_11052));
            put(cx, cz, f, 2 * s, y0 + 2, hd + 1, cane(class_2350.class_2351.field_11052));
        }
        put(cx, cz, f, 2, y0 + 3, hd + 1, class_2246.field_16541.method_9564());

        // the doorstep and the middle of the floor get the same dressing
        put(cx, cz, f, 0, y0 + 1, hd + 1, class_2246.field_10536.method_9564());
        for (int lx = -1; lx <= 1; lx++) {
            for (int lz = -1; lz <= 1; lz++) {
                put(cx, cz, f, lx, y0 + 1, lz, class_2246.field_10536.method_9564());
            }
        }

        // furnishings, with a light on top that burns only in the whole cottages
        put(cx, cz, f, -2, y0 + 1, -3, class_2246.field_16328.method_9564());
        put(cx, cz, f, -2, y0 + 1, 2, class_2246.field_10020.method_9564());
        put(cx, cz, f, -2, y0 + 2, 2, class_2246.field_27099.method_9564()
                .method_11657(class_5544.field_27175, !crumbling));
        light(cx, y0 + 4, cz, 12);

        if (crumbling) {
            // a few fallen blocks around the house
            for (int k = 0; k < 10; k++) {
                // Truncation gives lx -7..6 and lz -8..7. Only offsets outside the footprint get a
                // block, so fewer than ten may fall.
                int lx = (int) ((hash(k, i) - 0.5) * 14.0);
                int lz = (int) ((hash(i, k + 7) - 0.5) * 16.0);
                if (Math.abs(lx) > hw || Math.abs(lz) > hd) {
                    put(cx, cz, f, lx, y0, lz, class_2246.field_10023.method_9564());
                }
            }
        }

        // the ingredient cottages: a chest holding eight of their ingredient
        for (int k = 0; k < INGREDIENT_COTTAGES.length; k++) {
            if (INGREDIENT_COTTAGES[k] == i) {
                put(cx, cz, f, 1, y0 + 1, -hd + 1, class_2246.field_10034.method_9564()
                        .method_11657(class_2281.field_10768, f));
                class_2338 chest = at(cx, cz, f, 1, y0 + 1, -hd + 1);
                // The inventory is written after the chest is set, through the block entity at the
                // same turned position. If there is none, the cottage gets no ingredient.
                if (level.method_8321(chest) instanceof class_2595 c) {
                    // The position k in INGREDIENT_COTTAGES picks the item: flour for cottage 2,
                    // sugar for 5, spice for 7.
                    c.method_5447(13, new class_1799(k == 0 ? GingerContent.FLOUR
                            : k == 1 ? GingerContent.SUGAR : GingerContent.SPICE, 8));
                }
            }
        }
    }

    private static class_2338 at(final int cx, final int cz, final class_2350 f,
                                 final int lx, final int y, final int lz) {
        return switch (f) {
            case field_11043 -> new class_2338(cx - lx, y, cz - lz);
            case field_11034 -> new class_2338(cx + lz, y, cz - lx);
            case field_11039 -> new class_2338(cx - lz, y, cz + lx);
            default -> new class_2338(cx + lx, y, cz + lz);
        };
    }

    // ---- the great oven --------------------------------------------------------------

    /**
     * The great oven on the village green: a brick dome with an iced top and an
     * iron-lined mouth, a campfire inside, a chimney, gumdrops round its foot, piles of
     * logs either side, a chequered mat before the mouth and a sign.
     */
    private void oven() {
        int cx = OX, cz = OZ, y1 = 65, r = 6;
        class_2680 brick = class_2246.field_10104.method_9564();
        class_2680 ice = icing();
        class_2680 iron = class_2246.field_28896.method_9564();

        for (int x = -r - 1; x <= r + 1; x++) {
            for (int z = -r - 1; z <= r + 1; z++) {
                double d = Math.hypot(x, z);
                // the brick floor
                if (d <= r + 0.3) {
                    set(cx + x, y1, cz + z, brick);
                }
                // the dome: shell layers, hollow within
                for (int k = 0; k <= 6; k++) {
                    // Course radii shrink: 5.6 at k = 0, about 4.9 at k = 3, about 1.5 at k = 6.
                    // rDome(7) is -1, so every cell of the top course counts as an outer step.
                    double rr = rDome(k);
                    if (d > rr) {
                        continue;
                    }
                    boolean wall = d > rr - 1.3;
                    // The mouth opens toward +z from z = 2: three wide on the two lowest courses,
                    // one wide on the third.
                    boolean door = z >= r - 4 && (k <= 1 && Math.abs(x) <= 1 || k == 2 && x == 0);
                    // icing on the outer steps of the upper courses, patchy lower down
                    boolean stepped = d > rDome(k + 1) && k >= 3
                            && (hash(x * 5 + k, z * 7) < (k >= 4 ? 0.85f : 0.45f));
                    // The order of tests matters: the mouth first, then the hollow, then the iron
                    // lining at the front, then icing.
                    class_2680 s = door ? AIR
                            : !wall ? AIR
                            : z >= r - 3 && Math.abs(x) <= 2 && k <= 3 ? iron
                            : stepped ? ice : brick;
                    set(cx + x, y1 + 1 + k, cz + z, s);
                }
            }
        }

        // the campfire in the oven, unlit
        class_2338 fire = GingerbreadHollow.OVEN_FIRE;
        level.method_8652(fire, class_2246.field_17350.method_9564()
                .method_11657(class_3922.field_17352, false)
                .method_11657(class_3922.field_17564, class_2350.field_11035), FLAGS);

        // chimney
        for (int x = -1; x <= 1; x++) {
            for (int z = -r + 1; z <= -r + 3; z++) {
                for (int y = y1 + 5; y <= y1 + 14; y++) {
                    // The two lowest chimney courses are solid. The flue is open from y1 + 7 up.
                    boolean flue = x == 0 && z == -r + 2;
                    set(cx + x, y, cz + z, flue && y > y1 + 6
                            ? AIR
                            : y == y1 + 12 || y == y1 + 14 ? ice : brick);
                }
            }
        }

        // gumdrops round the oven's foot, leaving the mouth clear
        for (int a = 0; a < 8; a++) {
            // a = 2 is 90°, straight out along +z in front of the mouth.
            if (a == 2) {
                continue;
            }
            double t = Math.toRadians(45 * a);
            int x = (int) Math.round(r * Math.cos(t));
            int z = (int) Math.round(r * Math.sin(t));
            set(cx + x, y1 + 1, cz + z, gum(a));
        }

        // piles of logs either side of the oven
        for (int s = -1; s <= 1; s += 2) {
            for (int x = r; x <= r + 1; x++) {
                for (int z = 4; z <= 5; z++) {
                    for (int y = 65; y <= 66; y++) {
                        set(cx + s * x, y, cz + z, class_2246.field_10037.method_9564()
                                .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048));
                    }
                }
            }
            set(cx + s * (r + 1), 65, cz + 1, class_2246.field_16328.method_9564());
            set(cx + s * (r + 1), 65, cz, class_2246.field_10446.method_9564());
            set(cx + s * (r + 1), 66, cz + 1, class_2246.field_10446.method_9564());
        }

        // a chequered mat in front of the mouth
        for (int x = -r + 3; x <= r - 3; x++) {
            // z is in world terms here, cz + 7..10, just past the dome. y1 - 1 is ground level.
            for (int z = cz + 7; z <= cz + 10; z++) {
                set(cx + x, y1 - 1, z,
                        ((x + z) & 1) == 0 ? class_2246.field_10058.method_9564()
                                : class_2246.field_10107.method_9564());
            }
        }

        // and a sign on the green
        standingSign(new class_2338(cx - 5, y1, cz + 8), 0,
                "THE GREAT OVEN", "of Gingerbread", "Hollow", "");

        // y1 + 3 is inside the hollow dome, so the cell is empty.
        light(cx, y1 + 3, cz, 11);
    }

    /** The dome's radius at a course, or -1 above its apex. */
    private static double rDome(final int k) {
        double t = 5.6 * 5.6 - k * 0.9 * (k * 0.9);
        // Courses 0.9 apart on a sphere of radius 5.6: 5.6² - (0.9k)².
        return t <= 0 ? -1 : Math.sqrt(t);
    }

    // ---- lanterns --------------------------------------------------------------------

    /** Candy-cane lanterns in a ring round the green, and in pairs along the main road. */
    private void lamps() {
        // Radius 20.6 lies just outside the ring road (19.5). The list skips 90° and 270°, where
        // the roads leave the green along x = 0.
        for (int a : new int[]{0, 32, 78, 102, 148, 180, 212, 258, 282, 328}) {
            double t = Math.toRadians(a);
            int x = (int) Math.round(OX + 20.6 * Math.cos(t));
            int z = (int) Math.round(OZ + 20.6 * Math.sin(t));
            lamp(x, z);
        }
        // by the gate home, before the river, and on the plateau
        for (int s = -1; s <= 1; s += 2) {
            // x ±3 flanks the three-wide road. z is 61 by the gate home, 12 before the river, and
            // -31 on the plateau.
            lamp(OX + 3 * s, OZ + 27);
            lamp(OX + 3 * s, HILL_Z + 24);
            lamp(OX + 3 * s, HILL_Z - 19);
        }
    }

    private void lamp(final int x, final int z) {
        int y = ground(x, z);
        set(x, y + 1, z, cane(class_2350.class_2351.field_11052));
        set(x, y + 2, z, cane(class_2350.class_2351.field_11052));
        set(x, y + 3, z, cane(class_2350.class_2351.field_11052));
        set(x, y + 4, z, class_2246.field_16541.method_9564());
    }

    // ---- the climb to the castle -----------------------------------------------------

    /**
     * Gumdrop steps up the notch in the plateau face to the castle, lantern posts either
     * side, and a sign at the foot.
     */
    private void climb() {
        int x = 0;
        for (int k = 0; k < 5; k++) {
            // Step k sits at z = HILL_Z - 3k - 1 and y = 64 + 5k, the height ground() gives the
            // notch there, so each gumdrop replaces its step's surface block. k runs 0..4, ending
            // at y 84.
            int z = HILL_Z - 3 * k - 1;
            int y = 64 + 5 * k;
            for (int lx = -1; lx <= 1; lx++) {
                set(x + lx, y, z, gum(k));
            }
            for (int s = -1; s <= 1; s += 2) {
                set(x + 4 * s, y + 1, HILL_Z - 3 * k, cane(class_2350.class_2351.field_11052));
                set(x + 4 * s, y + 2, HILL_Z - 3 * k, class_2246.field_16541.method_9564());
            }
        }
        standingSign(new class_2338(3, 65, -10), 12,
                "TO THE CASTLE", "hop on a", "gumdrop!", "(crouch to stop)");
    }

    // ---- castle ----------------------------------------------------------------------

    /** The wall mix: bricks at the foot, above that mostly stale gingerbread with some fresh. */
    private class_2680 staleMix(final int x, final int y, final int z) {
        // Up to PLATEAU + 3 the base is brick. Above it: 8% the first block, 12% fresh
        // gingerbread, 80% stale.
        if (y <= PLATEAU + 3) {
            return bricks();
        }
        float h = hash(x * 3 + y * 17, z * 5 - y);
        return h < 0.08f ? class_2246.field_10023.method_9564()
                : h < 0.20f ? gb() : stale();
    }

    /** The curtain wall: two blocks thick, iced and crenellated, round a paved yard, the gate in the south. */
    private void castleWalls() {
        int y0 = PLATEAU;
        for (int x = -CHW; x <= CHW; x++) {
            for (int z = CZ1; z <= CZ0; z++) {
                // The outer ring plus one ring inside makes the wall two thick. Only the outer
                // ring gets crenellations.
                boolean axis = Math.abs(x) == CHW || z == CZ0 || z == CZ1;
                boolean parapet = axis || Math.abs(x) == CHW - 1 || z == CZ0 - 1 || z == CZ1 + 1;
                if (!parapet) {
                    // the yard, paved at the plateau's own level
                    set(x, y0, z, ((x >> 1) + (z >> 1) & 1) == 0 ? icing() : gb());
                    continue;
                }

                // p runs along the wall: z on the walls at |x| = CHW or CHW - 1, x on the others.
                int p = Math.abs(x) == CHW || Math.abs(x) == CHW - 1 ? z : x;
                for (int y = y0 + 1; y <= y0 + 11; y++) {
                    class_2680 s;
                    if (y >= y0 + 10) {
                        s = icing();                               // capping
                    } else if ((y == y0 + 6 || y == y0 + 7) && Math.floorMod(p, 6) == 3) {
                        s = class_2246.field_10049.method_9564();  // windows
                    } else {
                        s = staleMix(x, y, z);
                    }
                    set(x, y, z, s);
                }
                // crenellations, outer line only
                if (axis) {
                    set(x, y0 + 12, z, (Math.floorMod(p, 2) == 0) && hash(x, z) > 0.15f
                            ? icing() : AIR);
                }
            }
        }

        // the gate: a stale gingerbread door in the outer wall, cleared behind, framed in icing
        for (int x = -2; x <= 2; x++) {
            // The door fills the outer ring at x -2..2 and clears the inner ring behind it. The
            // lintel at y0 + 6 then caps both.
            for (int y = y0 + 1; y <= y0 + 5; y++) {
                set(x, y, CZ0, stale());
                set(x, y, CZ0 - 1, AIR);
            }
        }
        for (int y = y0 + 1; y <= y0 + 6; y++) {
            for (int s = -1; s <= 1; s += 2) {
                set(3 * s, y, CZ0, icing());
            }
        }
        for (int x = -3; x <= 3; x++) {
            set(x, y0 + 6, CZ0, icing());
            set(x, y0 + 6, CZ0 - 1, icing());
        }
        // peppermint over the gate
        for (int x = -1; x <= 1; x++) {
            // Peppermint replaces the outer wall at y0 + 8..10, its capping course included.
            for (int y = y0 + 8; y <= y0 + 10; y++) {
                set(x, y, CZ0, HangoutSanta.PEPPERMINT_BLOCK.method_9564());
            }
        }

        // lamps in the yard
        for (int[] c : new int[][]{{-12, CZ0 - 8}, {12, CZ0 - 8}, {-12, CZ1 + 18}, {12, CZ1 + 18}}) {
            lamp(c[0], c[1]);
        }

        // light over the yard
        for (int x = -CHW + 8; x <= CHW - 8; x += 8) {
            // x -16..16 in steps of 8 and z -42, -53, -64: fifteen lights, all in the yard in
            // front of the keep.
            for (int z = CZ0 - 6; z >= CZ1 + 16; z -= 11) {
                light(x, y0 + 5, z, 13);
            }
        }
    }

    /** The gate itself: twin towers flanking the arch. */
    private void gatehouse() {
        int y0 = PLATEAU;
        for (int s = -1; s <= 1; s += 2) {
            for (int ax = 4; ax <= 8; ax++) {
                for (int z = CZ0 - 2; z <= CZ0 + 2; z++) {
                    int x = s * ax;
                    // The towers are solid. face only decides the crown.
                    boolean face = ax == 4 || ax == 8
                            || z == CZ0 - 2 || z == CZ0 + 2;
                    boolean corner = (ax == 4 || ax == 8)
                            && (z == CZ0 - 2 || z == CZ0 + 2);
                    for (int y = y0 + 1; y <= y0 + 16; y++) {
                        class_2680 b;
                        if (corner || y == y0 + 10 || y == y0 + 16) {
                            b = icing();                                  // string courses
                        } else {
                            b = staleMix(x, y, z);
                        }
                        // the arrow slits
                        if (z == CZ0 + 2 && ax == 6 && (y == y0 + 12 || y == y0 + 13)) {
                            b = class_2246.field_10049.method_9564();
                        }
                        set(x, y, z, b);
                    }
                    // This is (ax + z) & 1. Using ax, not x, mirrors the crown between the two
                    // towers.
                    if (face && (ax + z & 1) == 0) {
                        set(x, y0 + 17, z, icing());          // crown
                    } else if (face) {
                        set(x, y0 + 17, z, AIR);
                    }
                }
            }
        }
    }

    /** A round tower: a corner turret or the one on the keep. */
    private void tower(final int cx, final int cz, final int yb, final int yt,
                       final double r, final int roofH) {
        // R covers the roof's widest ring, r + 1, with a block to spare: r 5.0 and r 4.5 both give
        // 7.
        int R = (int) Math.ceil(r) + 2;
        for (int dx = -R; dx <= R; dx++) {
            for (int dz = -R; dz <= R; dz++) {
                double d = Math.hypot(dx, dz);
                int x = cx + dx, z = cz + dz;
                boolean axis = dx == 0 || dz == 0;
                if (d <= r) {
                    for (int y = yb; y < yt; y++) {
                        boolean shell = d > r - 1.2;
                        int k = y - yb;
                        class_2680 s = !shell ? AIR
                                : k % 7 == 6 ? icing()
                                : axis && (k % 7 == 3 || k % 7 == 4) && k > 2
                                ? class_2246.field_10049.method_9564()
                                : staleMix(x, y, z);
                        set(x, y, z, s);
                    }
                }
                // parapet
                if (d <= r && d > r - 1.2
                        && (int) Math.floor((Math.atan2(dz, dx) + Math.PI) / (Math.PI * 2) * 16) % 2 == 0) {
                    set(x, yt, z, icing());
                }
                if (d <= r && d <= r - 1.2) {
                    set(x, yt - 1, z, icing());               // floor of the top storey
                }
                // the roof: a striped cone
                for (int i = 0; i < roofH; i++) {
                    // The ring shrinks linearly from r + 1 at the eaves. Each ring is 1.4 thick,
                    // and under 1.6 the whole disc fills to close the tip.
                    double ri = (r + 1) * (1 - (double) i / roofH);
                    if (d <= ri && (d > ri - 1.4 || ri < 1.6)) {
                        // Ten stripes per turn, twisting 0.7 of a stripe per layer.
                        int sector = (int) Math.floor((Math.atan2(dz, dx) / (Math.PI * 2) + .5) * 10 + i * .7);
                        set(x, yt + 1 + i, z, (sector & 1) == 0
                                ? class_2246.field_10058.method_9564()
                                : class_2246.field_10107.method_9564());
                    }
                }
            }
        }
        set(cx, yt + 1 + roofH, cz, class_2246.field_10020.method_9564());
        set(cx, yt + 2 + roofH, cz, gum(cx + cz));
        light(cx, yb + 2, cz, 12);
    }

    /**
     * The keep: a tall hall at the back of the yard, with windows on every storey, an
     * arched doorway, a chocolate dais at the back flanked by gumdrop pillars, and light.
     */
    private void keep() {
        int y0 = PLATEAU;
        int top = y0 + 20;
        // kz1 = -79, so the keep runs z -79..-68 with its doorway wall on KZ0.
        int kz1 = KZ0 - 11;

        for (int x = -KX; x <= KX; x++) {
            for (int z = kz1; z <= KZ0; z++) {
                boolean shell = Math.abs(x) == KX || z == KZ0 || z == kz1;
                for (int y = y0 + 1; y <= top; y++) {
                    class_2680 s;
                    if (!shell) {
                        s = y == top ? icing() : AIR;
                    } else {
                        s = (y - y0) % 7 == 0 ? icing() : staleMix(x, y, z);
                        // windows on every storey
                        int p = Math.abs(x) == KX ? z : x;
                        // Windows every 4 along a wall and more than 4 from its centre line, so
                        // the front ones keep clear of the doorway.
                        if (((y - y0) % 7 == 4 || (y - y0) % 7 == 5) && Math.floorMod(p, 4) == 1
                                && Math.abs(p) > 4) {
                            s = class_2246.field_10049.method_9564();
                        }
                        // the doorway, arched
                        if (z == KZ0 && (Math.abs(x) <= 3 && y <= y0 + 6
                                || Math.abs(x) <= 2 && y == y0 + 7
                                || Math.abs(x) <= 1 && y == y0 + 8)) {
                            // The doorway narrows from 7 wide up to y0 + 6, to 5, then 3, under
                            // the arch set below.
                            s = AIR;
                        }
                    }
                    set(x, y, z, s);
                }
                // This is (x + z) & 1, alternating the crenels.
                if (shell) {
                    set(x, top + 1, z, (x + z & 1) == 0 ? icing() : AIR);
                }
                if (!shell) {
                    // the hall: chequerboard floor
                    set(x, y0, z, ((x >> 1) + (z >> 1) & 1) == 0 ? choc() : bricks());
                }
            }
        }

        // an icing arch over the doorway
        for (int x = -4; x <= 4; x++) {
            set(x, y0 + 7 + (Math.abs(x) <= 2 ? 2 : Math.abs(x) == 3 ? 1 : 0), KZ0, icing());
        }

        // the chocolate backdrop and dais at the back of the hall
        for (int x = -2; x <= 2; x++) {
            for (int y = y0 + 1; y <= y0 + 7; y++) {
                set(x, y, kz1 + 1, choc());
            }
            for (int z = kz1 + 2; z <= kz1 + 3; z++) {
                set(x, y0 + 1, z, choc());
                set(x, y0 + 2, z, choc());
            }
        }
        // chocolate pillars topped with gumdrops either side
        for (int s = -1; s <= 1; s += 2) {
            for (int z = kz1 + 2; z <= kz1 + 4; z++) {
                set(3 * s, y0 + 1, z, choc());
                set(3 * s, y0 + 2, z, choc());
                set(3 * s, y0 + 3, z, gum(z));
            }
        }
        set(0, y0 + 8, kz1 + 1, gum(2));
        set(-2, y0 + 8, kz1 + 1, gum(0));
        set(2, y0 + 8, kz1 + 1, gum(4));

        // light down the hall
        for (int x = -8; x <= 8; x += 8) {
            light(x, y0 + 5, KZ0 - 6, 12);
        }
    }

    /** The gate at the south end of the road, back to the North Pole. */
    private void gateHome() {
        // z 64 is one past the road south, which ends at 63. The back wall stands at z + 1.
        int z = 64, y = 64;
        // a brick back wall, candy-cane posts and lintel, and double doors
        for (int x = -3; x <= 4; x++) {
            for (int k = 1; k <= 10; k++) {
                set(x, y + k, z + 1, k == 10 ? icing() : bricks());
            }
        }
        for (int x : new int[]{-1, 2}) {
            for (int k = 1; k <= 7; k++) {
                set(x, y + k, z, cane(class_2350.class_2351.field_11052));
            }
        }
        for (int x = -2; x <= 3; x++) {
            set(x, y + 8, z, cane(class_2350.class_2351.field_11048));
        }
        set(0, y + 9, z, gum(0));
        set(1, y + 9, z, gum(3));

        int door = y + 1;
        class_2680 d = class_2246.field_10521.method_9564()
                .method_11657(class_2323.field_10938, class_2350.field_11043);
        // The two leaves differ only in the field_10941 value, so they pair up between the posts
        // at -1 and 2.
        for (int s = 0; s <= 1; s++) {
            class_2680 h = d.method_11657(class_2323.field_10941, s == 0 ? class_2750.field_12588 : class_2750.field_12586);
            set(s, door, z, h.method_11657(class_2323.field_10946, class_2756.field_12607));
            set(s, door + 1, z, h.method_11657(class_2323.field_10946, class_2756.field_12609));
        }
        // Hung on the back wall above the doors, which end at y + 2.
        sign(new class_2338(0, y + 4, z), class_2350.field_11043,
                "TO THE", "NORTH POLE", "", "");
        sign(new class_2338(1, y + 4, z), class_2350.field_11043,
                "(come back", "soon!)", "", "");
    }

    /** A market stall for Befana. */
    private void befanaStall() {
        class_2338 b = GingerbreadHollow.BEFANA;
        int bx = b.method_10263(), bz = b.method_10260();
        int y = 64;
        // posts at the corners, a counter, and a striped awning
        for (int x : new int[]{bx - 4, bx}) {
            for (int z : new int[]{bz - 2, bz + 3}) {
                for (int k = 1; k <= 3; k++) {
                    set(x, y + k, z, class_2246.field_10020.method_9564());
                }
            }
        }
        for (int x = bx - 4; x <= bx; x++) {
            for (int z = bz - 3; z <= bz + 4; z++) {
                set(x, y + 4, z, ((z & 1) == 0 ? class_2246.field_10314 : class_2246.field_10446)
                        .method_9564());
            }
        }
        // a counter with her wares
        for (int z = bz - 1; z <= bz + 2; z++) {
            set(bx - 3, y + 1, z, class_2246.field_16328.method_9564());
        }
        set(bx - 3, y + 2, bz, class_2246.field_10183.method_9564());
        set(bx - 3, y + 2, bz + 2, class_2246.field_10381.method_9564());
        set(bx - 4, y + 1, bz - 1, class_2246.field_10146.method_9564());
        set(bx - 4, y + 1, bz + 1, class_2246.field_10359.method_9564());
    }

    // ---- sweets ----------------------------------------------------------------------

    /** Keep sweets off buildings, the roads, the river and steep ground, and inside the valley. */
    private boolean busy(final int x, final int z) {
        // A margin of 4 from the bounds, and no more than 13 outside the rim, short of the wall
        // band at 16.
        if (x < MIN_X + 4 || x > MAX_X - 4 || z < MIN_Z + 4 || z > MAX_Z - 4
                || md(x, z) > 13) {
            return true;
        }
        // RING + 8 = 34 clears the cottages, 26 out, along with their pads.
        if (Math.hypot(x - OX, z - OZ) < RING + 8) {
            return true;                                  // the village and its ring
        }
        if (Math.hypot(x, z - (OZ + 26)) < 11) {
            return true;                                  // the gate home
        }
        if (Math.abs(x) <= 6 && z >= -42 && z <= 72) {
            return true;                                  // the road: gate to castle
        }
        if (Math.abs(z - riverZ(x)) < 11) {
            return true;                                  // the river
        }
        if (Math.abs(x) <= CHW + 8 && z >= CZ1 - 6 && z <= CZ0 + 16) {
            return true;                                  // the castle and its surroundings
        }
        if (Math.hypot(x - GingerbreadHollow.BEFANA.method_10263(), z - GingerbreadHollow.BEFANA.method_10260()) < 9) {
            return true;                                  // Befana's stall
        }
        // and nothing on steep ground
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // Samples a 3 × 3 grid 2 apart over a 5 × 5 patch. A spread of over 3 blocks counts as
        // steep.
        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                int h = ground(x + dx, z + dz);
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        }
        return hi - lo > 3;
    }

    /** One sweet per 9-block cell, placed and chosen by hash. */
    private void sweets(final int gx0, final int gx1) {
        for (int gx = gx0; gx <= gx1; gx++) {
            for (int gz = Math.floorDiv(MIN_Z, 9); gz <= Math.floorDiv(MAX_Z, 9); gz++) {
                // Jitter 0..6 in each 9-block cell, so trunks in neighbouring cells stand at least
                // 3 apart.
                int x = gx * 9 + (int) (hash(gx, gz) * 7);
                int z = gz * 9 + (int) (hash(gz + 3, gx - 7) * 7);
                if (busy(x, z)) {
                    continue;
                }
                float kind = hash(gx * 5 + 1, gz * 3 + 2);
                float r = hash(gx - 11, gz + 13);
                int y = ground(x, z) + 1;

                double m = md(x, z);
                if (m > -9) {
                    // near and beyond the rim: mostly pines
                    if (kind < 0.75f) {
                        pine(x, y, z, r);
                    } else {
                        cotton(x, y, z, r);
                    }
                    continue;
                }
                // Inside the rim: cotton 32%, lollipops 23%, cane trees 19%, gumdrop bushes 16%,
                // pines 10%.
                if (kind < 0.32f) {
                    cotton(x, y, z, r);
                } else if (kind < 0.55f) {
                    // Stick 5..8, head radius 2.2..3.2, turned along X when r < 0.5.
                    lollipop(x, y, z, r, r < 0.5f, 5 + (int) (r * 4), 2.2 + r);
                } else if (kind < 0.74f) {
                    caneTree(x, y, z, r);
                } else if (kind < 0.90f) {
                    gumBush(x, y, z, r);
                } else {
                    pine(x, y, z, r);
                }
            }
        }
    }

    /** Two big lollipops by the gate home. */
    private void heroes() {
        lollipop(OX - 7, 65, 59, 0.2f, true, 8, 3.2);
        lollipop(OX + 8, 65, 59, 0.7f, true, 8, 3.2);
    }

    private void pine(final int x, final int y, final int z, final float r) {
        int h = 7 + (int) (r * 5);
        class_2680 leaf = HangoutSanta.FROSTED_LEAVES.method_9564()
                .method_11657(class_2397.field_11200, true);
        for (int k = 0; k < h; k++) {
            set(x, y + k, z, class_2246.field_10037.method_9564());
        }
        for (int k = 2; k <= h; k++) {
            // A 0.42-per-layer taper plus alternating wide (+1.0) and narrow (+0.4) tiers. With h
            // 7 the radius is 3.1 at k 2 and 0.4 at k 7, which leaves that layer bare below the
            // tip blocks.
            double rad = (h - k) * 0.42 + (k % 2 == 0 ? 1.0 : 0.4);
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if ((dx != 0 || dz != 0) && Math.hypot(dx, dz) <= rad) {
                        set(x + dx, y + k, z + dz, leaf);
                    }
                }
            }
        }
        set(x, y + h, z, leaf);
        set(x, y + h + 1, z, leaf);
    }

    private void cotton(final int x, final int y, final int z, final float r) {
        int h = 4 + (int) (r * 3);
        for (int k = 0; k < h; k++) {
            set(x, y + k, z, class_2246.field_10366.method_9564());
        }
        class_2680[][] pals = {
                {class_2246.field_10459.method_9564()},
                {class_2246.field_10294.method_9564()},
                {class_2246.field_10459.method_9564(), class_2246.field_10446.method_9564()},
                {class_2246.field_10459.method_9564(), class_2246.field_10294.method_9564()},
                {class_2246.field_10215.method_9564(), class_2246.field_10459.method_9564()},
        };
        class_2680[] pal = pals[(int) (hash(x, z) * pals.length)];

        double R = 2.8 + r * 1.4;
        int cy = y + h + 1;
        for (int dx = -5; dx <= 5; dx++) {
            for (int dy = -4; dy <= 5; dy++) {
                for (int dz = -5; dz <= 5; dz++) {
                    // Squashed vertically by 1.3 and roughened by ±0.55. The largest head reaches
                    // about 4.75 across and 4 up or down, inside the loop bounds.
                    double d = Math.sqrt(dx * dx + dy * dy * 1.3 + dz * dz)
                            + (hash(x + dx * 7, z + dz * 5 + dy * 31) - 0.5) * 1.1;
                    if (d <= R) {
                        set(x + dx, cy + dy, z + dz,
                                pal[(int) (hash(x + dx + dy * 13, z + dz) * pal.length)]);
                    }
                }
            }
        }
    }

    private void lollipop(final int x, final int y, final int z, final float r, final boolean alongX,
                          final int stick, final double R) {
        // a two-tone swirl: a base colour and white
        class_2680[] cols = {
                class_2246.field_10434.method_9564(), class_2246.field_10242.method_9564(),
                class_2246.field_10421.method_9564(), class_2246.field_10542.method_9564(),
                class_2246.field_10210.method_9564(), class_2246.field_10058.method_9564(),
                class_2246.field_10206.method_9564(),
        };
        class_2680 c = cols[(int) (hash(x * 3, z * 7) * cols.length)];
        class_2680 white = class_2246.field_10107.method_9564();

        for (int k = 0; k < stick; k++) {
            set(x, y + k, z, white);
        }
        // The head centre is one R above the stick. With R 3.2 the disc's lowest row (b = -3) sits
        // at y + stick, right on the stick.
        int cy = y + stick + (int) R;
        int n = (int) Math.ceil(R);
        // the head is a flat disc, along X or along Z
        for (int a = -n; a <= n; a++) {
            for (int b = -n; b <= n; b++) {
                double d = Math.hypot(a, b);
                if (d > R + 0.3) {
                    continue;
                }
                // a spiral: the stripe turns with both angle and radius
                double sw = Math.atan2(b, a) / (Math.PI * 2) * 2 + d * 0.32;
                // Each turn adds 2 to sw, so four stripes go round, two of each colour. The radius
                // term shifts them 0.64 of a stripe per block outward.
                class_2680 s = Math.floorMod((int) Math.floor(sw * 2), 2) == 0 ? c : white;
                if (alongX) {
                    set(x + a, cy + b, z, s);
                } else {
                    set(x, cy + b, z + a, s);
                }
            }
        }
    }

    private void caneTree(final int x, final int y, final int z, final float r) {
        // 6..10 tall. The hook runs two blocks sideways at the top, then two down at three out,
        // and sg picks the side.
        int h = 6 + (int) (r * 4);
        boolean alongX = r < 0.5f;
        int sx = alongX ? 1 : 0, sz = alongX ? 0 : 1;
        int sg = hash(x, z) < 0.5f ? 1 : -1;
        class_2350.class_2351 ax = alongX ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051;
        for (int k = 0; k < h; k++) {
            set(x, y + k, z, cane(class_2350.class_2351.field_11052));
        }
        set(x + sx * sg, y + h, z + sz * sg, cane(ax));
        set(x + 2 * sx * sg, y + h, z + 2 * sz * sg, cane(ax));
        set(x + 3 * sx * sg, y + h - 1, z + 3 * sz * sg, cane(class_2350.class_2351.field_11052));
        set(x + 3 * sx * sg, y + h - 2, z + 3 * sz * sg, cane(class_2350.class_2351.field_11052));
    }

    private void gumBush(final int x, final int y, final int z, final float r) {
        int[][] at = {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 0},
                {-1, 0, 0}, {0, 0, -1}, {1, 1, 1}};
        // n is 4..7, always within the 8 offsets.
        int n = 4 + (int) (r * 4);
        for (int i = 0; i < n; i++) {
            set(x + at[i][0], y + at[i][1], z + at[i][2], gum((int) (hash(x + i, z - i) * 5)));
        }
    }

    // ---- signs -----------------------------------------------------------------------

    private void sign(final class_2338 at, final class_2350 facing,
                      final String l0, final String l1, final String l2, final String l3) {
        level.method_8652(at, class_2246.field_10088.method_9564()
                .method_11657(class_2551.field_11726, facing), FLAGS);
        text(at, l0, l1, l2, l3);
    }

    private void standingSign(final class_2338 at, final int rotation,
                              final String l0, final String l1, final String l2, final String l3) {
        level.method_8652(at, class_2246.field_10411.method_9564()
                .method_11657(class_2508.field_11559, rotation), FLAGS);
        text(at, l0, l1, l2, l3);
    }

    /** Writes four lines onto the front of the sign at the position, and waxes it. */
    private void text(final class_2338 at, final String l0, final String l1,
                      final String l2, final String l3) {
        // Text is written only if the block entity is there.
        if (level.method_8321(at) instanceof class_2625 s) {
            s.method_49840(new class_8242()
                    .method_49862(class_1767.field_7957)
                    .method_49857(0, class_2561.method_43470(l0))
                    .method_49857(1, class_2561.method_43470(l1))
                    .method_49857(2, class_2561.method_43470(l2))
                    .method_49857(3, class_2561.method_43470(l3)), true);
            s.method_49849(true);
            s.method_5431();
        }
    }

    /** Turns the climb's sign to rotation 12 if it still stands at rotation 0. */
    public static void fixSigns(final class_3218 level) {
        // Must match the sign's position in climb().
        class_2338 at = new class_2338(3, 65, -10);
        class_2680 s = level.method_8320(at);
        if (s.method_27852(class_2246.field_10411)
                && s.method_11654(class_2508.field_11559) == 0) {
            // Only a standing sign at rotation 0 is changed. Anything else there is left alone.
            level.method_8652(at, s.method_11657(class_2508.field_11559, 12), FLAGS);
        }
    }
}

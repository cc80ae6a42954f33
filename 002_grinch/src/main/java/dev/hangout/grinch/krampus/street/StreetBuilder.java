/*
 * Builds a snow-covered suburban street in one server level, spreading the work over many server
 * ticks. start() resolves the level, and plan() turns the whole street into an ordered queue of
 * small jobs: ground columns per chunk, then houses, yards, props, cars, lights, poles, the portal
 * and trees. tick() drains that queue in FIFO order until a 25 ms budget is used. When the queue
 * is empty, it releases the chunk tickets taken during planning, marks the realm as built, and
 * clears the static builder. Because jobs run in the order they were queued, later jobs that test
 * for air or snow see whatever earlier jobs placed.
 */
package dev.hangout.grinch.krampus.street;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusPortalBlock;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.StreetDecor;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;
import dev.hangout.grinch.krampus.StreetSolidBlock;
import dev.hangout.grinch.krampus.YardBlock;
import dev.hangout.grinch.whoville.WhoHash;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

/**
 * One-time construction of Krampus's street: ground, road, sidewalks, houses,
 * yards and props, queued as jobs and run within a time budget each tick.
 *
 * <p>The street's chunks hold a ticket until the build finishes.</p>
 */
public final class StreetBuilder {

    /**
     * Vertical reference for every placement here: column() fills rows G-6 to G-3, then G-2, the
     * surface at G-1 and snow at G, and props, trees and fences are all positioned relative to it.
     */
    public static final int G = 64;

    /** Extent of the graded street, in block columns. */
    static final class Extent {
        /**
         * Inclusive x bounds of the graded area; plan() widens them by 8 on each side when
         * choosing chunks and columns, and drift() and the backdrop trees measure the margins from
         * them.
         */
        static final int GX0 = -124, GX1 = 104;
        static final int GZ = 64;
    }

    /**
     * 25,000,000 ns, so each tick spends about 25 ms on jobs. The check runs before each job, so
     * one long job can overrun the budget.
     */
    private static final long BUDGET_NS = 25_000_000L;
    /**
     * Flags passed to every block placement in this class except the portal itself, which passes
     * 3.
     */
    private static final int FLAGS = 2;

    /**
     * The single builder in progress, shared by start(), tick(), progress() and running(); null
     * when no build is underway.
     */
    private static StreetBuilder active;
    private final MinecraftServer server;
    private final class_3218 level;
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * Every chunk given a ticket in plan(); tick() removes the same tickets once the queue
     * empties.
     */
    private final List<class_1923> held = new ArrayList<>();
    private long started;
    /**
     * Queue length right after plan(), used as the denominator for progress().
     */
    private int total;

    private StreetBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() {
        return active != null;
    }

    public static float progress() {
        StreetBuilder b = active;
        // Fraction of jobs already run. For example, with a total of 1000 and 250 still queued,
        // the result is 1 - 250/1000 = 0.75. Math.max keeps an empty plan from dividing by zero,
        // and the result is 1 when nothing is building.
        return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
    }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(KrampusRealm.LEVEL);
        // A builder left over from a different server instance is dropped, so this server can
        // start its own build.
        if (active != null && active.server != server) active = null;
        if (active != null || level == null) return;
        StreetBuilder b = new StreetBuilder(server, level);
        // plan() fills the queue and sets total before the builder is published, so tick() and
        // progress() never see a half-planned queue.
        b.plan();
        active = b;
        b.started = System.currentTimeMillis();
        HangoutGrinch.LOG.info("Building Krampus's street ({} jobs)...", b.total);
    }

    public static void tick(MinecraftServer server) {
        StreetBuilder b = active;
        if (b == null || b.server != server) return;
        long t0 = System.nanoTime();
        // Jobs are polled from the head, which is the same order plan() queued them in, so ground
        // columns are in place before anything is set on top of them.
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
            b.jobs.poll().run();
        }
        if (b.jobs.isEmpty()) {
            // This runs on the same tick as the final jobs. After this, the street chunks are no
            // longer kept loaded by this builder.
            for (class_1923 c : b.held) {
                b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
            }
            KrampusRealm.data(server).markBuilt();
            HangoutGrinch.LOG.info("Krampus's street built in {} s.",
                    (System.currentTimeMillis() - b.started) / 1000);
            active = null;
        }
    }

    /**
     * Clamps the layer count to the property's 1–8 range: snow(0) gives 1 layer and snow(10) gives
     * 8.
     */
    private static class_2680 snow(int layers) {
        return class_2246.field_10477.method_9564()
                .method_11657(class_2488.field_11518, class_3532.method_15340(layers, 1, 8));
    }

    /** The snow field's roughness, by plan position. */
    private static int drift(int x, int z) {
        // edge is how far the column lies beyond the inner field (|z| over 40, or within 20 of
        // either x bound), scaled by 1/18. For example, z = 58 gives 18/18 = 1.
        double edge = Math.max(0, Math.max(Math.abs(z) - 40,
                Math.max(Extent.GX0 + 20 - x, x - (Extent.GX1 - 20)))) / 18.0;
        double ridges = 0.5 + 0.5 * Math.sin(x * 0.06 + z * 0.11) * Math.cos(z * 0.045 - x * 0.03);
        // ridges lies in 0..1 and the edge term is capped at 4, so the result is 1 to 7 layers.
        // Worked example at x 0, z 0: edge 0 and ridges 0.5, so round(1.1) = 1 and the result is
        // 2. At x 0, z 58: ridges ≈ 0.458 plus 4, so round(5.0) = 5 and the result is 6.
        return 1 + (int) Math.round(ridges * 2.2 + Math.min(4.0, edge * 4.0));
    }

    /**
     * Lays one full ground column at (x, z): four rows of one fill, one row of another, a surface
     * chosen by road, sidewalk or field, and snow on top.
     */
    private void column(int x, int z) {
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int y = G - 6; y < G - 2; y++) {
            level.method_8652(p.method_10103(x, y, z), class_2246.field_10340.method_9564(), FLAGS);
        }
        level.method_8652(p.method_10103(x, G - 2, z), class_2246.field_10566.method_9564(), FLAGS);
        // The plan is tested at the column's centre (+0.5), so a column belongs to the road or
        // sidewalk only if its middle does.
        boolean road = StreetPlan.road(x + 0.5, z + 0.5);
        boolean walk = StreetPlan.sidewalk(x + 0.5, z + 0.5);

        if (road) {
            level.method_8652(p.method_10103(x, G - 1, z), KrampusContent.street("krampus_asphalt"), FLAGS);
            int rut;
            // Packed ruts: only where |z| is exactly 2 and x is below 44 is the snow a single
            // layer. Other road columns get 2 layers, or 3 where h(x, z*3) is below 0.25.
            if (Math.abs(Math.abs(z) - 2) <= 0 && x < 44) rut = 1;
            else rut = 2 + (WhoHash.h(x, z * 3) < 0.25f ? 1 : 0);
            level.method_8652(p.method_10103(x, G, z), snow(rut), FLAGS);
        } else if (walk) {
            level.method_8652(p.method_10103(x, G - 1, z), KrampusContent.street("krampus_sidewalk"), FLAGS);
            level.method_8652(p.method_10103(x, G, z), snow(1 + (WhoHash.h(x * 7, z) < 0.5f ? 1 : 0)), FLAGS);
        } else {
            level.method_8652(p.method_10103(x, G - 1, z), class_2246.field_10491.method_9564(), FLAGS);
            level.method_8652(p.method_10103(x, G, z), snow(drift(x, z)), FLAGS);
        }
    }

    /** Queue one prop at a column; the block entity waits its turn in the queue. */
    private void decor(class_2338 at, StreetDecorBlock.Kind kind, class_2350 facing,
                       Consumer<StreetDecorBlockEntity> setup) {
        // Only queues the job. The prop and its setup consumer run later, in queue order, so the
        // prop lands after the terrain beneath it.
        jobs.add(() -> StreetDecor.put(level, at, kind, facing, setup));
    }

    /** An invisible light block at a lamp head, placed only into air or snow. */
    private void light(class_2338 at, int lightLevel) {
        jobs.add(() -> {
            // Checked when the job runs, not when it is queued, so a prop or block placed by an
            // earlier job in that spot is left alone.
            class_2680 s = level.method_8320(at);
            if (s.method_26215() || s.method_27852(class_2246.field_10477)) {
                level.method_8652(at, class_2246.field_31037.method_9564()
                        .method_11657(class_6089.field_31187, lightLevel), FLAGS);
            }
        });
    }

    /**
     * Height is clamped to 1–16 before it is stored in the block's HEIGHT property.
     */
    private void solid(class_2338 p, int height16) {
        level.method_8652(p, KrampusContent.STREET_SOLID.method_9564()
                .method_11657(StreetSolidBlock.HEIGHT, class_3532.method_15340(height16, 1, 16)), FLAGS);
    }

    /** A parked car prop; cars in state 0 or 1 also get collision blocks around it. */
    private void car(class_2338 c, class_2350 facing, int seed, int state, float yaw) {
        // Computed at plan time and captured in the setup lambda, so the variant depends only on
        // the seed.
        int variant = (int) (WhoHash.h(seed, 1) * 5);
        decor(c, StreetDecorBlock.Kind.CAR, facing, be -> {
            be.seed = seed;
            be.variant = variant;
            be.state = state;
            be.yaw = yaw;
        });
        // Cars in state 2 or higher are placed as the prop alone, with no collision blocks.
        if (state >= 2) return;
        jobs.add(() -> {
            // Full-height collision along the body, leaving the centre block to the prop.
            for (int a = -2; a <= 2; a++) {
                class_2338 p = c.method_10079(facing, a);
                // Offsets -2 to 2 along the facing give a five-block body. Only air or snow is
                // replaced, so an existing block in that line keeps its place.
                if (a != 0 && (level.method_8320(p).method_26215() || level.method_8320(p).method_27852(class_2246.field_10477))) {
                    solid(p, 16);
                }
            }
            for (int a = -1; a <= 1; a++) {
                class_2338 p = c.method_10079(facing, a).method_10084();
                // Cabin blocks go one row up over offsets -1 to 1, and only into air. State 1 gets
                // height 4 and state 0 gets height 10.
                if (level.method_8320(p).method_26215()) {
                    // State 1 gets a lower cabin.
                    solid(p, state == 1 ? 4 : 10);
                }
            }
        });
    }

    /** A snow-laden spruce at a plan column. */
    private void spruce(int x, int z, int seed) {
        // Trunk height is 8 plus a seeded part, and the canopy radius is 3, or 4 when h(seed, 2)
        // is below 0.4.
        int hgt = 8 + (int) (WhoHash.h(seed, 1) * 7);
        int r0 = 3 + (WhoHash.h(seed, 2) < 0.4f ? 1 : 0);
        // Deep drifts lift the canopy: drift 1–2 adds nothing, 3–5 adds 1, and 6–7 adds 2.
        int y0 = G + drift(x, z) / 3;
        jobs.add(() -> {
            class_2338.class_2339 p = new class_2338.class_2339();
            class_2680 log = class_2246.field_10037.method_9564();
            class_2680 leaves = class_2246.field_9988.method_9564()
                    .method_11657(class_2397.field_11200, true);
            // The trunk starts at G-1, replacing the ground surface, and stops one below y0+hgt,
            // which is where the solid canopy top begins.
            for (int y = G - 1; y < y0 + hgt; y++) {
                level.method_8652(p.method_10103(x, y, z), log, FLAGS);
            }
            for (int y = y0 + 2; y <= y0 + hgt + 1; y++) {
                // k runs from 0 at the lowest leaf row to 1 at the top row, so the radius shrinks
                // toward 0.5. Alternate rows use 0.75 of the radius. For example, with hgt 8 and
                // r0 3, row y0+2 gets 3 × 0.75 + 0.5 = 2.75 and row y0+3 gets about 3.07.
                double k = (double) (y - y0 - 2) / (hgt - 1);
                double r = (1 - k) * r0 * (0.75 + 0.25 * ((y - y0) % 2)) + 0.5;
                for (int dx = -4; dx <= 4; dx++) {
                    for (int dz = -4; dz <= 4; dz++) {
                        double d = Math.hypot(dx, dz);
                        // Cells beyond the radius are skipped, as is the centre cell below y0+hgt,
                        // because the trunk occupies it there. Leaves then go only into air or
                        // snow; p is already moved to the cell by the first test.
                        if (d > r || (d == 0 && y < y0 + hgt)) continue;
                        if (level.method_8320(p.method_10103(x + dx, y, z + dz)).method_26215()
                                || level.method_8320(p).method_27852(class_2246.field_10477)) {
                            level.method_8652(p, leaves, FLAGS);
                        }
                    }
                }
            }
            // Snow on every leaf block with air above it.
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    // Scans each canopy column from above the top row downward and checks every
                    // cell for a leaf.
                    for (int y = y0 + hgt + 2; y >= y0 + 2; y--) {
                        if (!level.method_8320(p.method_10103(x + dx, y, z + dz)).method_27852(class_2246.field_9988)) continue;
                        if (!level.method_8320(p.method_10103(x + dx, y + 1, z + dz)).method_26215()) continue;
                        // p was last moved to y+1 by the air test, so the snow lands in the empty
                        // cell above the leaf, not on the leaf itself.
                        level.method_8652(p, snow(1 + (int) (WhoHash.h(seed + dx * 5, dz + y) * 3)), FLAGS);
                    }
                }
            }
        });
    }

    /**
     * Queues the whole street. Chunk tickets are added immediately, but every block change is a
     * job, and the queue order sets the layering: ground, then houses, drifts, props, cars,
     * lights, poles, the portal clearing, the far rows and the trees.
     */
    private void plan() {
        // Hold the street chunks loaded while building.
        for (int cx = Math.floorDiv(Extent.GX0 - 8, 16); cx <= Math.floorDiv(Extent.GX1 + 8, 16); cx++) {
            for (int cz = Math.floorDiv(-72, 16); cz <= Math.floorDiv(72, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                // Chunks span floorDiv(-132,16) = -9 to floorDiv(112,16) = 7 in x and -5 to 4 in
                // z, which is 170 chunks, each with one ground job.
                held.add(c);
                // The ticket is taken now, during planning, so the chunk stays loaded through all
                // the queued jobs until tick() removes it.
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
                jobs.add(() -> {
                    // Columns outside the building area stay untouched.
                    for (int x = c.method_8326(); x <= c.method_8327(); x++) {
                        for (int z = c.method_8328(); z <= c.method_8329(); z++) {
                            // Chunks overhang the area, so each column is filtered to x from -132
                            // to 112 and |z| up to 72.
                            if (x < Extent.GX0 - 8 || x > Extent.GX1 + 8 || Math.abs(z) > 72) {
                                continue;
                            }
                            column(x, z);
                        }
                    }
                });
            }
        }

        // For each street house: its build, then a drift pass, then seeded front props, an
        // optional driveway car, and its yard.
        for (int i = 0; i < StreetPlan.HOUSES.size(); i++) {
            SuburbHouse house = StreetPlan.HOUSES.get(i);
            int idx = i;
            // The house, then deeper drifts along its front and back walls.
            jobs.add(() -> house.build(level));
            jobs.add(() -> {
                int hw = house.w() / 2;
                // Covers the front row (v = -1) and the back row (v = d), one column past each
                // side wall. Only cells still holding the column's snow are deepened, to 3 or more
                // layers.
                for (int u = -hw - 1; u <= hw + 1; u++) {
                    for (int v : new int[]{-1, house.d()}) {
                        class_2338 p = house.at(u, v, G);
                        if (level.method_8320(p).method_27852(class_2246.field_10477)) {
                            level.method_8652(p, snow(3 + (int) (WhoHash.h(house.seed() + u, v) * 3)), FLAGS);
                        }
                    }
                }
            });
            // The incidentals. WhoHash throughout, so the street dresses itself
            // identically every build.
            int s = house.seed();
            int hw = house.w() / 2;
            class_2350 toStreet = house.front();

            class_2338 mail = house.at(house.doorU() + 2, -6, G);
            decor(mail, StreetDecorBlock.Kind.MAILBOX, toStreet, be -> {
                be.seed = s;
                be.variant = (int) (WhoHash.h(s, 50) * 3);
            });
            if (WhoHash.h(s, 51) < 0.55f) {
                class_2338 sm = house.at(-hw + 1, -5, G);
                decor(sm, StreetDecorBlock.Kind.SNOWMAN, toStreet, be -> be.seed = s + 1);
            }
            // The front oak goes on the side opposite the garage; with no garage (0), a seeded
            // coin decides.
            int oakSide = house.garage() > 0 ? -1 : house.garage() < 0 ? 1 : (WhoHash.h(s, 53) < 0.5f ? -1 : 1);
            if (WhoHash.h(s, 52) < 0.60f) {
                class_2338 oak = house.at(oakSide * (hw + 3), -3, G);
                decor(oak, StreetDecorBlock.Kind.OAK, toStreet, be -> {
                    be.seed = s + 2;
                    be.size = 0.85f + WhoHash.h(s, 54) * 0.4f;
                });
            }
            // An inflatable, else sometimes a lawn deer.
            if (WhoHash.h(s, 55) < 0.30f) {
                class_2338 inf = house.at(2, -5, G);
                decor(inf, StreetDecorBlock.Kind.INFLATABLE, toStreet, be -> {
                    be.seed = s + 3;
                    be.variant = (int) (WhoHash.h(s, 56) * 2);
                    be.yaw = WhoHash.h(s, 57) * 60 - 30;
                });
            } else if (WhoHash.h(s, 55) < 0.45f) {
                // Uses the same h(s, 55) roll as the inflatable, so a deer appears only when that
                // roll is from 0.30 up to below 0.45.
                class_2338 deer = house.at(3, -5, G);
                decor(deer, StreetDecorBlock.Kind.LAWN_DEER, toStreet, be -> {
                    be.seed = s + 4;
                    be.yaw = WhoHash.h(s, 58) * 90 - 45;
                });
            }
            int du = house.drivewayU();
            // Integer.MIN_VALUE marks a house with no driveway, and then no car is parked. The car
            // faces away from the street, and its yaw is h(s, 61) × 6 − 3.
            if (du != Integer.MIN_VALUE && WhoHash.h(s, 60) < 0.70f) {
                car(house.at(du, -3, G), toStreet.method_10153(), s + 9, 0, WhoHash.h(s, 61) * 6 - 3);
            }
            // Houses with role 1 get no yard at all.
            if (house.role() != 1) {
                yard(house);
            }
        }

        // Cars on the street.
        car(StreetPlan.CAR_ROCKED, class_2350.field_11034, 4001, 1, 2f);
        // Each entry is {x, z, heading}: heading 0 takes one direction and any other value the
        // other. All these cars use state 0.
        int[][] parked = {{-86, -3, 0}, {-70, 3, 1}, {-58, -3, 0}, {-46, 3, 1},
                {2, 3, 1}, {26, -3, 0}, {34, 3, 1}};
        for (int[] c : parked) {
            // Worked example: for {-86, -3, 0} the seed is 4100 − 258 − 3 = 3839, and the yaw is
            // (−86 % 3) × 1.5. Java's remainder keeps the sign, giving −2 × 1.5 = −3.
            car(new class_2338(c[0], G, c[1]), c[2] == 0 ? class_2350.field_11034 : class_2350.field_11039,
                    4100 + c[0] * 3 + c[1], 0, (c[0] % 3) * 1.5f);
        }

        // Each entry is {x, side, state}: the base sits at z = side × 6, and the side's sign picks
        // the facing. The first lamp is in state 2 and so gets no light block.
        int[][] lights = {{-92, -1, 2}, {-76, 1, 0}, {-60, -1, 1}, {-44, 1, 0}, {-28, -1, 0},
                {-12, 1, 1}, {4, -1, 0}, {20, 1, 0}, {36, -1, 1}};
        for (int[] l : lights) {
            streetlight(new class_2338(l[0], G, l[1] * 6),
                    l[1] < 0 ? class_2350.field_11035 : class_2350.field_11043, l[2], 3000 + l[0]);
        }
        // Lamps round the circle at x 52, on its east half only.
        for (int k = 0; k < 4; k++) {
            // Angles are 45°, 135°, 225° and 315°, giving points 15 blocks from (52, 0).
            double a = Math.toRadians(45 + 90 * k);
            class_2338 p = class_2338.method_49637(52.0 + Math.cos(a) * 15.0,
                    G, Math.sin(a) * 15.0);
            // cos is negative at 135° and 225°, so only k = 0 and k = 3 get lamps; k = 0 is in
            // state 1.
            if (Math.cos(a) < 0) continue;
            // The facing comes from the vector (−cos, 0, −sin), which points from the lamp back
            // toward the circle's centre.
            streetlight(p, class_2350.method_10142(-Math.cos(a), 0, -Math.sin(a)),
                    k == 0 ? 1 : 0, 3100 + k);
        }

        // One span of old wire between successive poles, always along the street.
        int[] poles = {-96, -72, -48, -24, 0, 24, 44};
        for (int i = 0; i < poles.length; i++) {
            class_2338 p = new class_2338(poles[i], G, -7);
            // The last pole, at 44, has no next pole, so its span fields are left unset. For
            // example, the pole at 0 spans 24 blocks east and the one at 24 spans 20.
            class_2338 q = i + 1 < poles.length
                    ? new class_2338(poles[i + 1], G, -7) : null;
            // The pole at -48 alone gets state 1.
            int st = poles[i] == -48 ? 1 : 0;
            int sd = 3200 + i;
            decor(p, StreetDecorBlock.Kind.POLE, class_2350.field_11035, be -> {
                be.seed = sd;
                be.state = st;
                if (q != null) {
                    be.spanX = q.method_10263() - p.method_10263();
                    be.spanZ = q.method_10260() - p.method_10260();
                }
            });
        }

        // Hydrants with positive z face one way and those with negative z the other. The setup
        // lambda is empty, so only the position, kind and facing apply.
        for (int[] hy : new int[][]{{-80, 7}, {-38, -7}, {10, 7}}) {
            decor(new class_2338(hy[0], G, hy[1]), StreetDecorBlock.Kind.HYDRANT,
                    hy[1] > 0 ? class_2350.field_11043 : class_2350.field_11035, be -> {
                    });
        }
        decor(new class_2338(-93, G, 7), StreetDecorBlock.Kind.SIGN,
                class_2350.field_11034, be -> be.seed = 1);
        // Barricades across the road at the west end.
        for (int z : new int[]{-3, 0, 3}) {
            // Barricade seeds are z + 10, which gives 7, 10 and 13.
            decor(new class_2338(-96, G, z), StreetDecorBlock.Kind.BARRICADE,
                    class_2350.field_11034, be -> be.seed = z + 10);
        }

        // Snow cleared to one layer round the portal home, then the portal itself.
        jobs.add(() -> {
            class_2338.class_2339 p = new class_2338.class_2339();
            // A 6 × 7 patch at G, from PORTAL_IN.x − 3 to + 2 and z −3 to 3, is overwritten with
            // one snow layer whatever it held.
            for (int x = StreetPlan.PORTAL_IN.method_10263() - 3; x <= StreetPlan.PORTAL_IN.method_10263() + 2; x++) {
                for (int z = -3; z <= 3; z++) {
                    level.method_8652(p.method_10103(x, G, z), snow(1), FLAGS);
                }
            }
            // The portal is placed with flags 3, unlike every other placement here.
            level.method_8652(StreetPlan.PORTAL_IN,
                    KrampusContent.KRAMPUS_PORTAL.method_9564()
                            .method_11657(KrampusPortalBlock.FACING, class_2350.field_11034), 3);
            // The entity is configured only if it is present right after placement, and is then
            // flagged as changed.
            if (level.method_8321(StreetPlan.PORTAL_IN) instanceof KrampusPortalBlock.Entity pe) {
                pe.destination = 2;
                pe.method_5431();
            }
        });

        // The far rows: each house with a back fence and two spruces behind it.
        for (SuburbHouse far : FAR) {
            // Each far house builds as one job, followed by a privacy fence six rows behind it and
            // two spruces.
            jobs.add(() -> far.build(level));
            int fs = far.seed();
            fence(far, -12, 12, far.d() + 6, far.d() + 6, far.front().method_10153(), fs);
            for (int k = 0; k < 2; k++) {
                // The spruces sit on either side at |u| of 9 plus a seeded part, three rows behind
                // the house.
                class_2338 t = far.at((k == 0 ? -1 : 1) * (9 + (int) (WhoHash.h(fs, 70 + k) * 3)),
                        far.d() + 3, G);
                spruce(t.method_10263(), t.method_10260(), fs * 3 + k);
            }
        }

        // Roadside oaks and birches on both sides.
        for (int k = 0; k < 18; k++) {
            // k / 2 is integer division, so the two trees of each pair share one band and stand on
            // opposite sides (k % 2). For example, k = 0 with h = 0 gives x = −110, and k = 17
            // gives about −110 + (8 + h) × 22.2.
            int x = -110 + (int) ((k / 2 + WhoHash.h(k, 95)) * 200.0f / 9.0f);
            int z = (k % 2 == 0 ? -1 : 1) * (37 + (int) (WhoHash.h(k, 96) * 8));
            int sd = 3400 + k;
            boolean birch = WhoHash.h(sd, 3) < 0.45f;
            decor(new class_2338(x, G, z), StreetDecorBlock.Kind.OAK,
                    class_2350.field_11035, be -> {
                        be.seed = sd;
                        be.variant = birch ? 1 : 0;
                        be.size = (birch ? 0.80f : 0.95f) + WhoHash.h(sd, 1) * 0.45f;
                    });
        }
        // Scattered oaks out on the snow field.
        for (int k = 0; k < 14; k++) {
            // x starts at GX0 + 20 = −104 and extends over the 188-column middle of the field; |z|
            // is 36 plus a seeded part of up to 10.
            int x = Extent.GX0 + 20 + (int) (WhoHash.h(k, 90) * (Extent.GX1 - Extent.GX0 - 40));
            int z = (WhoHash.h(k, 91) < 0.5f ? -1 : 1) * (36 + (int) (WhoHash.h(k, 92) * 10));
            int sd = 3300 + k;
            decor(new class_2338(x, G, z), StreetDecorBlock.Kind.OAK,
                    class_2350.field_11035, be -> {
                        be.seed = sd;
                        be.size = 1.0f + WhoHash.h(sd, 1) * 0.5f;
                    });
        }

        // Backdrop spruces on a jittered five-block grid along the margins.
        for (int x = Extent.GX0 - 4; x <= Extent.GX1 + 4; x += 5) {
            for (int z = -68; z <= 68; z += 5) {
                // Each grid point is jittered by (int)(h × 4) − 2 on each axis.
                int jx = x + (int) (WhoHash.h(x * 13 + z, 1) * 4) - 2;
                int jz = z + (int) (WhoHash.h(x + z * 17, 2) * 4) - 2;
                // Trees are wanted only in the margins: |z| of at least 42, or within about 14 of
                // the west or 12 of the east bound.
                boolean woods = Math.abs(jz) >= 42 || jx <= Extent.GX0 + 14 || jx >= Extent.GX1 - 12;
                // Keep the road past the portal and the far houses clear.
                boolean clear = Math.abs(jz) < 8
                        && jx > StreetPlan.PORTAL_IN.method_10263() - 6;
                for (SuburbHouse far : FAR) {
                    // A point in the outer rows (|jz| ≥ 48) within 10 blocks in x of any far house
                    // is kept clear.
                    if (Math.abs(jx - far.x()) <= 10 && Math.abs(jz) >= 48) clear = true;
                }
                // Where the seeded value is above 0.62 the point is skipped, thinning the woods.
                if (woods && !clear && !(WhoHash.h(jx, jz) > 0.62f)) spruce(jx, jz, jx * 7 + jz);
            }
        }

        // Everything, including yard, fence, shed and spruce jobs, has been queued by now, so this
        // count fixes progress()'s denominator.
        total = jobs.size();
    }

    /** The far houses, one row north and one row south of the street. */
    static final List<SuburbHouse> FAR = new ArrayList<>();

    static {
        // Twelve far houses, six per row at z −64 and 64, offset in x between the rows, with seeds
        // that step by 29 and by 31.
        int[] north = {-92, -68, -44, -20, 4, 28};
        int[] south = {-80, -56, -32, -8, 16, 40};
        for (int i = 0; i < north.length; i++) {
            FAR.add(new SuburbHouse(north[i], -64, class_2350.field_11043,
                    1500 + i * 29, 0));
        }
        for (int i = 0; i < south.length; i++) {
            FAR.add(new SuburbHouse(south[i], 64, class_2350.field_11035,
                    1700 + i * 31, 0));
        }
    }

    /** Air or snow layers: ground yard clutter may take. */
    private static boolean open(class_2680 st) {
        // Yard clutter is allowed to replace only air or snow.
        return st.method_26215() || st.method_27852(class_2246.field_10477);
    }

    private void put(class_2338 p, class_2680 st) {
        // The open() test runs when the job runs, so a block placed by an earlier job (house, prop
        // or fence) blocks this one.
        jobs.add(() -> {
            if (open(level.method_8320(p))) level.method_8652(p, st, FLAGS);
        });
    }

    /**
     * Sets both the facing and the VARIANT property on a block from KrampusContent.
     */
    private static class_2680 yardBlock(String name, class_2350 facing, int variant) {
        return KrampusContent.street(name).method_11657(YardBlock.field_11177, facing)
                .method_11657(YardBlock.VARIANT, variant);
    }

    /**
     * A privacy fence over a u/v rectangle in house-local coordinates, placed
     * only into open ground; a few seeded panels use variants 1 and 2.
     */
    private void fence(SuburbHouse h, int u0, int u1, int v0, int v1, class_2350 facing, int seed) {
        for (int u = u0; u <= u1; u++) {
            for (int v = v0; v <= v1; v++) {
                float r = WhoHash.h(seed + u * 31, v * 17 + 5);
                // Roughly: r below 0.07 gives variant 1, 0.07 up to 0.12 gives variant 2, and
                // anything else gives 0.
                int variant = r < 0.07f ? 1
                        : r < 0.12f ? 2 : 0;
                put(h.at(u, v, G), yardBlock("krampus_privacy_fence", facing, variant));
            }
        }
    }

    /**
     * This house's yard: back and side fences, a front picket fence or hedges,
     * and seeded back-yard props.
     */
    private void yard(SuburbHouse h) {
        // Every part goes through put(), fence() or decor(), so nothing here overwrites the house
        // or earlier props except the shed walls and roof.
        int s = h.seed();
        int hw = h.w() / 2;
        int D = h.d();
        int vb = D + 9;   // back fence row
        class_2350 front = h.front();
        class_2350 back = front.method_10153();
        class_2350 along = front.method_10160();

        // Back fence, then side borders with one gate gap each.
        fence(h, -12, 12, vb, vb, back, s);
        // The side fences run along u = ±12 from v = 2 up to the back fence. They face opposite
        // directions, and each side has its own seed, s − 1 or s + 1.
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            // The single skipped row per side, v = 3, 4 or 5 from a seeded pick, leaves a gate.
            int gate = 3 + (int) (WhoHash.h(s, 40 + sgn) * 3);
            for (int v = 2; v < vb; v++) {
                if (v != gate) {
                    fence(h, sgn * 12, sgn * 12, v, v, sgn < 0 ? along.method_10153() : along, s + sgn);
                }
            }
        }
        // A front picket fence at v = −6, or, failing that roll, a hedge strip down one side.
        if (WhoHash.h(s, 41) < 0.4f) {
            int du = h.drivewayU();
            for (int u = -11; u <= 11; u++) {
                // Gaps are left at the door and the columns on each side of it, at the mailbox
                // column (doorU + 2), and within 3 of the driveway.
                if (Math.abs(u - h.doorU()) > 1 && u != h.doorU() + 2
                        && (du == Integer.MIN_VALUE || Math.abs(u - du) > 3)) {
                    put(h.at(u, -6, G), yardBlock("krampus_picket_fence", front, 0));
                }
            }
        } else if (WhoHash.h(s, 42) < 0.6f) {
            // Side hedge on u = ±12 from v −5 to −1, with two snow layers queued on top of each
            // hedge block.
            int sgn = WhoHash.h(s, 43) < 0.5f ? -1 : 1;
            for (int v = -5; v <= -1; v++) {
                put(h.at(sgn * 12, v, G), KrampusContent.street("krampus_hedge"));
                put(h.at(sgn * 12, v, G + 1), snow(2));
            }
        }
        // A foundation hedge along v = −1 inside the house width, leaving 2 columns clear each
        // side of the door.
        if (WhoHash.h(s, 44) < 0.3f) {
            for (int u = -hw + 1; u <= hw - 1; u++) {
                if (Math.abs(u - h.doorU()) > 2) {
                    put(h.at(u, -1, G), KrampusContent.street("krampus_hedge"));
                    put(h.at(u, -1, G + 1), snow(1));
                }
            }
        }

        // Rolls for the left, right and middle of the back yard.
        float l = WhoHash.h(s, 45), r = WhoHash.h(s, 46), m = WhoHash.h(s, 47);
        // Left back yard: below 0.35 a swing set, below 0.6 a doghouse, otherwise a spruce at (−9,
        // D+6).
        if (l < 0.35f) {
            decor(h.at(-6, D + 4, G), StreetDecorBlock.Kind.SWING_SET, front, be -> be.seed = s + 11);
        } else if (l < 0.6f) {
            put(h.at(-6, D + 3, G), yardBlock("krampus_doghouse", front, 0));
        } else {
            class_2338 t = h.at(-9, D + 6, G);
            spruce(t.method_10263(), t.method_10260(), s * 3 + 1);
        }
        // The right back yard mirrors the left: a trampoline, a shed at (5, D+3), or a spruce at
        // (9, D+6).
        if (r < 0.3f) {
            decor(h.at(6, D + 4, G), StreetDecorBlock.Kind.TRAMPOLINE, front, be -> be.seed = s + 12);
        } else if (r < 0.6f) {
            shed(h, 5, D + 3, s);
        } else {
            class_2338 t = h.at(9, D + 6, G);
            spruce(t.method_10263(), t.method_10260(), s * 3 + 2);
        }
        // A clothesline or a grill, or neither.
        if (m < 0.4f) {
            // Middle roll: below 0.4 a clothesline, below 0.7 a grill, and nothing for higher
            // rolls.
            decor(h.at(0, D + 2, G), StreetDecorBlock.Kind.CLOTHESLINE, front, be -> be.seed = s + 13);
        } else if (m < 0.7f) {
            put(h.at(-1, D + 1, G), yardBlock("krampus_grill", front, 0));
        }
        if (WhoHash.h(s, 48) < 0.3f) {
            // The sled's facing comes from a seeded index, (int)(h × 4).
            put(h.at(1, D + 6, G), yardBlock("krampus_sled", class_2350.method_10139((int) (WhoHash.h(s, 49) * 4)), 0));
        }
        if (WhoHash.h(s, 50) < 0.55f) {
            // Three woodpile blocks at u 2–4 against the back wall row, facing back.
            for (int u = 2; u <= 4; u++) put(h.at(u, D, G), yardBlock("krampus_woodpile", back, 0));
        }
        // Trash cans on the side away from the garage.
        if (WhoHash.h(s, 51) < 0.75f) {
            // Cans go on the side without the garage, at u = ±(hw + 1), in rows D−3 and D−2; with
            // no garage, a coin decides.
            int sgn = h.garage() > 0 ? -1 : h.garage() < 0 ? 1 : (WhoHash.h(s, 52) < 0.5f ? -1 : 1);
            for (int v = D - 3; v <= D - 2; v++) {
                put(h.at(sgn * (hw + 1), v, G), yardBlock("krampus_trash_can", front, 0));
            }
        }
        // An oak or birch near the back fence.
        if (WhoHash.h(s, 53) < 0.45f) {
            // The same tree kind is used for both: variant 1 when birch is chosen, and a size of
            // 0.8 plus up to a seeded 0.35.
            boolean birch = WhoHash.h(s, 54) < 0.4f;
            decor(h.at(0, vb - 2, G), StreetDecorBlock.Kind.OAK, front, be -> {
                be.seed = s + 14;
                be.variant = birch ? 1 : 0;
                be.size = 0.8f + WhoHash.h(s, 55) * 0.35f;
            });
        }
    }

    /** A 4x4 shed: siding walls, a garage door at the front, a flat roof with snow on it. */
    private void shed(SuburbHouse h, int u0, int v0, int seed) {
        // The siding name is picked by scaling h(seed, 60) by the SIDINGS length to index the
        // array.
        class_2680 wall = KrampusContent.street("krampus_siding_"
                + KrampusContent.SIDINGS[(int) (WhoHash.h(seed, 60) * KrampusContent.SIDINGS.length)]);
        class_2680 roof = KrampusContent.street("krampus_roof");
        class_2680 door = KrampusContent.street("krampus_garage_door");
        // The footprint is 4 × 4 from (u0, v0), with walls 3 rows tall at G to G+2.
        int w = 4, dp = 4, wall_h = 3;
        for (int u = u0; u < u0 + w; u++) {
            for (int v = v0; v < v0 + dp; v++) {
                boolean edge = u == u0 || u == u0 + w - 1 || v == v0 || v == v0 + dp - 1;
                for (int y = G; y < G + wall_h; y++) {
                    // Interior cells are overwritten too, not skipped. The front row's middle two
                    // columns get the door state for the lower two rows, leaving wall above it.
                    class_2680 st = !edge ? class_2246.field_10124.method_9564()
                            : v == v0 && (u == u0 + 1 || u == u0 + 2) && y < G + wall_h - 1 ? door : wall;
                    class_2338 p = h.at(u, v, y);
                    // Unlike put(), these jobs place unconditionally, so the shed replaces
                    // whatever occupies its cells.
                    jobs.add(() -> level.method_8652(p, st, FLAGS));
                }
            }
        }
        // The roof overhangs by one on every side (6 × 6 at G+3), and two snow layers are queued
        // above it through put().
        for (int u = u0 - 1; u <= u0 + w; u++) {
            for (int v = v0 - 1; v <= v0 + dp; v++) {
                class_2338 p = h.at(u, v, G + wall_h);
                jobs.add(() -> level.method_8652(p, roof, FLAGS));
                put(h.at(u, v, G + wall_h + 1), snow(2));
            }
        }
    }

    /** A streetlight prop facing {@code out}, with a light block under its lamp head. */
    private void streetlight(class_2338 base, class_2350 out, int state, int seed) {
        // The prop is queued first, then the light job, so the light's air-or-snow test runs after
        // the prop is in place.
        decor(base, StreetDecorBlock.Kind.STREETLIGHT, out, be -> {
            be.seed = seed;
            be.state = state;
        });
        // Lamps in state 2 stay dark.
        if (state < 2) {
            // The light goes 2 blocks out along the facing and 6 up from the base: level 13 for
            // state 0 and 11 for state 1.
            light(base.method_10079(out, 2).method_10086(6),
                    state == 0 ? 13 : 11);
        }
    }
}

/*
 * Builds a fixed structure into one server level over many ticks. start() makes a plan: it holds a
 * grid of 16-block columns around the site and fills a queue with block-placing jobs. Each call to
 * tick() then runs queued jobs within a time budget until the queue is empty. Jobs run in queue
 * order, so the hall shell for every x slice is laid first and the later room jobs overwrite it
 * with pits, machines, props and lights. Only one build exists at a time, kept in a static field
 * shared by start() and tick(). When the last job finishes, tick() releases the held columns,
 * marks the factory built in ToyFactory data and clears that field.
 */
package dev.hangout.santa.factory;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1767;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2465;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_6089;
import net.minecraft.class_7923;
import net.minecraft.class_8242;
import net.minecraft.class_8922;
import net.minecraft.server.MinecraftServer;

/**
 * Places the Toy Factory into its level piece by piece, a few milliseconds each server tick, so
 * building it never hitches the game.
 */
public final class FactoryBuilder {
    /** Wall time the builder may spend per server tick. */
    private static final long BUDGET_NS = 12_000_000L;
    /**
     * Flag value passed with every block write in this class, fixThroneDoor included.
     */
    private static final int FLAGS = 2;

    /**
     * The hall spans x from X0 to X1 inclusive and z from -Z to Z, a floor of 177 by 45 blocks at
     * y 64; TOP is the ceiling height.
     */
    static final int X0 = -6, X1 = 170, Z = 22;
    static final int TOP = 86;

    /**
     * The one build in progress, or null; start() sets it and tick() clears it once the queue
     * drains, so a second start() while it is set does nothing.
     */
    private static FactoryBuilder active;

    public static boolean running() {
        return active != null;
    }

    /**
     * The plan and the column holds are made synchronously here; only the jobs are deferred to
     * tick().
     */
    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(ToyFactory.LEVEL);
        // A build left queued by an earlier server instance is dropped, since its level is gone.
        if (active != null && active.server != server) {
            active = null;
        }
        // A missing level, or a build already running on this same server, leaves everything
        // unchanged and running() keeps its current answer.
        if (active != null || level == null) {
            return;
        }
        FactoryBuilder builder = new FactoryBuilder(server, level);
        builder.plan();
        active = builder;
        // started is stamped after plan(), so the build time logged by tick() leaves out planning.
        builder.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Building the Toy Factory ({} jobs)...", builder.total);
    }

    /**
     * Does nothing for a builder that belongs to another server instance.
     */
    public static void tick(MinecraftServer server) {
        FactoryBuilder builder = active;
        if (builder == null || builder.server != server) {
            return;
        }
        long t0 = System.nanoTime();
        // The budget is checked before each job, so at least one job runs per call and a job
        // already begun finishes even past 12 ms; each hall job covers four slices.
        while (!builder.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
            builder.jobs.poll().run();
        }
        // While jobs remain, the columns stay held and the build is not marked.
        if (!builder.jobs.isEmpty()) {
            return;
        }
        // Releases each column registered in plan(), with the same arguments used to hold it, once
        // nothing more will be written.
        for (class_1923 c : builder.held) {
            builder.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        }
        ToyFactory.data(server).markBuilt();
        HangoutSanta.LOG.info("The Toy Factory built in {} s.",
                (System.currentTimeMillis() - builder.started) / 1000);
        active = null;
    }

    /** Stable 0..1 from a seed - same layout every world, every run. */
    static float hash(int seed, int salt) {
        // Int multiplications wrap on overflow as part of the mixing, so the same seed and salt
        // give the same value on every run.
        int x = seed * 668_265_261 ^ salt * 374_761_393;
        x = (x ^ (x >>> 15)) * 739_982_445;
        x = (x ^ (x >>> 12)) * 695_872_825;
        x ^= x >>> 15;
        // The low 24 bits divided by 2^24 give a value from 0 up to, but not including, 1, in
        // steps of 1/16777216.
        return (x & 0xFFFFFF) / (float) 0x1000000;
    }

    private final MinecraftServer server;
    private final class_3218 level;
    /**
     * Pending work in FIFO order; plan() fills it and tick() drains it from the front.
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * Column coordinates held during the build, kept so tick() can release exactly the same set.
     */
    private final List<class_1923> held = new ArrayList<>();
    /**
     * Job count at plan time, used only in the start log.
     */
    private int total;
    private long started;

    private FactoryBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    /**
     * Writes one state at absolute coordinates with FLAGS; every plan job except sign placement
     * writes through here.
     */
    private void set(int x, int y, int z, class_2680 state) {
        level.method_8652(new class_2338(x, y, z), state, FLAGS);
    }

    /**
     * True when the state currently at the spot reports air.
     */
    private boolean air(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /**
     * Places a light block of level lv only into air, so it never replaces anything an earlier job
     * built; since jobs run in order, the check sees every block laid before it.
     */
    private void light(int x, int y, int z, int lv) {
        if (air(x, y, z)) {
            set(x, y, z, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, lv));
        }
    }

    /**
     * Resolves a block by this mod's id and places its default state; a lookup that returns
     * class_2246.field_10124 places nothing. Facing is applied only when the state has that
     * property, so other blocks keep their default.
     */
    private void prop(String name, int x, int y, int z, class_2350 facing) {
        class_2248 b = class_7923.field_41175.method_10223(HangoutSanta.id(name));
        if (b == class_2246.field_10124) {
            return;
        }
        class_2680 s = b.method_9564();
        if (s.method_28498(class_2383.field_11177)) {
            s = s.method_11657(class_2383.field_11177, facing);
        }
        set(x, y, z, s);
    }

    // --- The plan -------------------------------------------------------------------------------

    private void plan() {
        // Columns cover the hall plus a two-block margin: cx runs from floorDiv(-8, 16) = -1 to
        // floorDiv(172, 16) = 10 and cz from -2 to 1, 12 by 4 = 48 entries in held.
        for (int cx = Math.floorDiv(X0 - 2, 16); cx <= Math.floorDiv(X1 + 2, 16); cx++) {
            for (int cz = Math.floorDiv(-Z - 2, 16); cz <= Math.floorDiv(Z + 2, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                // Every column is held before any job runs and stays held until tick() finds the
                // queue empty.
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        }
        // The long hall, four slices at a time.
        for (int x = X0; x <= X1; x += 4) {
            // The loop variable is copied because the lambda can capture only an effectively final
            // value.
            int fx = x;
            jobs.add(() -> {
                // The bound i <= X1 trims the last group: starts run -6, -2, ... 170, giving 45
                // jobs, and the job starting at 170 builds only that slice.
                for (int i = fx; i < fx + 4 && i <= X1; i++) {
                    hall(i);
                }
            });
        }
        // Room jobs follow every hall job, so they overwrite the shell; total comes to 45 + 6 =
        // 51.
        jobs.add(this::shipping);
        jobs.add(this::belts);
        jobs.add(this::sorter);
        jobs.add(this::parade);
        jobs.add(this::generalsHall);
        jobs.add(this::lamps);
        total = jobs.size();
    }

    // --- The hall shell -------------------------------------------------------------------------

    private static final int[] DIVIDERS = {30, 72, 98, 128};

    /**
     * Builds one full-width x slice: floor, sub-floor, ceiling, both side walls, the end wall when
     * x is X0 or X1, and any divider whose x matches.
     */
    private void hall(int x) {
        for (int z = -Z; z <= Z; z++) {
            // Rows at z = ±21, one inside each wall, get a stripe that changes block every two x
            // (floorMod(x, 4) < 2). Other tiles use a second block where (x + offset) mod 7 is 0,
            // and the offset of 3 on negative z shifts that pattern between the halves.
            boolean stripe = Math.abs(z) == Z - 1;
            set(x, 64, z, stripe
                    ? (Math.floorMod(x, 4) < 2 ? class_2246.field_10542 : class_2246.field_10458).method_9564()
                    : (Math.floorMod(x + (z >= 0 ? 0 : 3), 7) == 0 ? class_2246.field_10558 : class_2246.field_9975).method_9564());
            set(x, 63, z, class_2246.field_10056.method_9564());
            set(x, TOP, z, Math.floorMod(x, 12) == 0
                    ? class_2246.field_10010.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11051)
                    : class_2246.field_10075.method_9564());
            // Every twelfth x gets a beam both in the ceiling and one block below it.
            if (Math.floorMod(x, 12) == 0) {
                set(x, TOP - 1, z, class_2246.field_10010.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11051));
            }
        }
        // The side walls, with windows.
        for (int y = 65; y < TOP; y++) {
            for (int s = -1; s <= 1; s += 2) {
                int z = s * Z;
                // Windows are 5 wide (x mod 12 from 4 to 8) and 7 high (y 75 to 81). Elsewhere the
                // three lowest rows use one block, and x mod 12 = 0 gives a pillar in line with
                // the ceiling beams.
                boolean window = y >= 75 && y <= 81 && Math.floorMod(x, 12) >= 4 && Math.floorMod(x, 12) <= 8;
                class_2680 block = window ? class_2246.field_10087.method_9564()
                        : y <= 67 ? class_2246.field_10075.method_9564()
                        : Math.floorMod(x, 12) == 0 ? class_2246.field_10056.method_9564() : class_2246.field_10104.method_9564();
                set(x, y, z, block);
                if (window) {
                    // A pane just outside each window block.
                    set(x, y, z + s, class_2246.field_10174.method_9564());
                }
            }
        }
        // End slices are filled wall to wall after the side walls, so the corners at z = ±22 take
        // the end-wall blocks.
        if (x == X0 || x == X1) {
            for (int y = 65; y < TOP; y++) {
                for (int z = -Z; z <= Z; z++) {
                    set(x, y, z, y <= 67 ? class_2246.field_10075.method_9564() : class_2246.field_10104.method_9564());
                }
            }
        }
        // The dividing walls, each with its opening.
        for (int d : DIVIDERS) {
            // Only the slice at a divider's own x builds it; every x checks all four values.
            if (x != d) {
                continue;
            }
            for (int y = 65; y < TOP; y++) {
                for (int z = -Z + 1; z < Z; z++) {
                    // At x 30 and 72 the openings are 7 wide (|z| <= 3) and 5 high (y 65 to 69),
                    // and at 128 they are 9 wide and 7 high (to y 71). At 98 the same 7 by 5 area
                    // is filled with field_10576 instead of being left empty.
                    boolean opening = d == 98 ? Math.abs(z) <= 3 && y <= 69
                            : Math.abs(z) <= (d == 128 ? 4 : 3) && y <= 64 + (d == 128 ? 7 : 5);
                    set(x, y, z, opening ? (d == 98 ? class_2246.field_10576 : class_2246.field_10124).method_9564()
                            : y <= 67 ? class_2246.field_10075.method_9564() : class_2246.field_10104.method_9564());
                }
            }
        }
    }

    /**
     * Places a door two wide and two high across z and z + 1, the two columns taking opposite
     * values of one property, then a sign above it.
     */
    private void door(int x, int z, class_2350 facing, String line0, String line1) {
        class_2680 base = class_2246.field_10403.method_9564().method_11657(class_2323.field_10938, facing);
        for (int side = 0; side <= 1; side++) {
            class_2680 half = base.method_11657(class_2323.field_10941, side == 0 ? class_2750.field_12588 : class_2750.field_12586);
            set(x, 65, z + side - (facing == class_2350.field_11034 ? 0 : 0), half.method_11657(class_2323.field_10946, class_2756.field_12607));
            set(x, 66, z + side, half.method_11657(class_2323.field_10946, class_2756.field_12609));
        }
        // The sign goes at y 67, offset in x by facing.method_10148(), with the text on its middle
        // two lines.
        sign(new class_2338(x + facing.method_10148(), 67, z), facing, "", line0, line1, "");
    }

    // --- The shipping hall ----------------------------------------------------------------------

    private void shipping() {
        // The entry door sits just inside the end wall at x -5, across z -1 and 0.
        door(-5, -1, class_2350.field_11034, "BACK TO THE", "NORTH POLE");
        // Shelves line both side walls at z = ±21 for x 2, 5, ... 26, nine on each side.
        for (int x = 2; x <= X0 + 32; x += 3) {
            prop("toy_shelf", x, 65, -Z + 1, class_2350.field_11035);
            prop("toy_shelf", x, 65, Z - 1, class_2350.field_11043);
        }
        for (int k = 0; k < 10; k++) {
            // x falls in 6..25, and z, truncated toward zero from (-15, 15), falls in -14..14.
            // Spots with |z| < 4 are skipped to keep props off z -3..3, so fewer than ten may
            // appear.
            int x = X0 + 12 + (int) (hash(k, 1) * 20);
            int z = (int) ((hash(k, 2) - 0.5) * 30);
            if (Math.abs(z) < 4) {
                continue;
            }
            String[] names = {"present_pile", "rocking_horse", "teddy_bear", "toy_train", "jack_in_the_box", "toy_drum", "wrapping_table"};
            // k % 7 picks the prop and k % 4 the facing index passed to method_10139.
            prop(names[k % names.length], x, 65, z, class_2350.method_10139(k % 4));
        }
        // Two-high posts either side of the middle.
        for (int x = X0 + 14; x <= X0 + 30; x += 8) {
            // Posts stand at x 8, 16 and 24.
            for (int z : new int[]{-12, 12}) {
                for (int y = 1; y <= 2; y++) {
                    set(x, 64 + y, z, class_2246.field_16328.method_9564());
                }
            }
        }
        // The assembly lines: a belt with stations and toys, and a second belt overhead.
        assemblyLine(X0 + 10, X0 + 33, -7, class_2350.field_11035);
        // The two lines mirror across z = 0: their belt and overhead rows fall at z -6 and z 6,
        // each covering x 4..27.
        assemblyLine(X0 + 10, X0 + 33, 7, class_2350.field_11043);
        // Three scatters, centred at x 24, 14 and -2.
        toyBlocks(X0 + 30, -17, 5);
        toyBlocks(X0 + 20, 17, 4);
        toyBlocks(X0 + 4, 15, 3);
        sign(new class_2338(X0 + 9, 67, -Z + 1), class_2350.field_11035,
                "SHIPPING &", "RECEIVING", "", "all toys grey");
    }

    /** A belt with stations and toys every few blocks, and a second belt hung overhead. */
    private void assemblyLine(int x0, int x1, int z, class_2350 facing) {
        String[] stations = {"workbench", "paint_station", "sewing_machine", "wrapping_table"};
        for (int x = x0; x <= x1; x++) {
            // The lower belt takes a fixed facing whatever the line's facing is; the row offset is
            // +1 for field_11035 and -1 otherwise.
            prop("conveyor_belt", x, 65, z + (facing == class_2350.field_11035 ? 1 : -1), class_2350.field_11035);
            // Every third x from x0 gets a station, cycling through four: with x0 = 4, workbench
            // at 4, paint_station at 7, sewing_machine at 10, wrapping_table at 13, then workbench
            // again at 16.
            if ((x - x0) % 3 == 0) {
                prop(stations[(x - x0) / 3 % stations.length], x, 65, z, facing);
            } else if ((x - x0) % 3 == 1) {
                // The toy on the belt is picked by absolute x / 3, not by position along the line,
                // and sits at y 66 on top of the belt.
                prop(new String[]{"teddy_bear", "toy_drum", "jack_in_the_box", "toy_train"}[x / 3 % 4],
                        x, 66, z + (facing == class_2350.field_11035 ? 1 : -1), facing);
            }
            set(x, 73, z + (facing == class_2350.field_11035 ? 1 : -1), class_2246.field_10085.method_9564());
            // The overhead belt rests on the block placed at y 73.
            prop("conveyor_belt", x, 74, z + (facing == class_2350.field_11035 ? 1 : -1), class_2350.field_11035);
            // Hangers rise from y 75 to 85 above every x divisible by 4.
            if (x % 4 == 0) {
                for (int y = 75; y < TOP; y++) {
                    // Hangers from the overhead belt up to the ceiling.
                    set(x, y, z + (facing == class_2350.field_11035 ? 1 : -1), class_2246.field_23985.method_9564());
                }
            }
            // The present pile is placed after the hangers, so at x = 12 (12 % 4 = 0 and 12 % 5 =
            // 2) it replaces the hanger's lowest block at y 75.
            if (x % 5 == 2) {
                prop("present_pile", x, 75, z + (facing == class_2350.field_11035 ? 1 : -1), facing);
            }
        }
    }

    /** A scatter of 2x2x2 toy blocks, some stacked on others. */
    private void toyBlocks(int cx, int cz, int n) {
        class_2680[] paint = {class_2246.field_10058.method_9564(), class_2246.field_10011.method_9564(), class_2246.field_10542.method_9564(),
                class_2246.field_10421.method_9564(), class_2246.field_10210.method_9564()};
        for (int k = 0; k < n; k++) {
            // Blocks sit on a grid of 2: k % 3 picks x offsets -2, 0 and 2, while k = 3..5 shift 2
            // in z toward z = 0 and rise to y 67. For toyBlocks(24, -17, 5), k = 0 fills x 22..23,
            // z -17..-16, y 65..66 with paint[4].
            int bx = cx + (k % 3) * 2 - 2;
            int bz = cz + ((k / 3) % 2) * 2 * (cz > 0 ? -1 : 1);
            int by = 65 + (k >= 3 ? 2 : 0);
            // Adding cx makes scatters at different x start on different colours.
            class_2680 c = paint[Math.floorMod(k + cx, paint.length)];
            for (int dx = 0; dx < 2; dx++) {
                for (int dz = 0; dz < 2; dz++) {
                    for (int dy = 0; dy < 2; dy++) {
                        set(bx + dx, by + dy, bz + dz, c);
                    }
                }
            }
        }
    }

    // --- The conveyor hall ----------------------------------------------------------------------

    private void belts() {
        // Digging overwrites the hall floor and sub-floor laid earlier: for x 31..71 and z
        // -21..21, y 55 to 64 is cleared and y 54 becomes the pit floor.
        for (int x = 31; x <= 71; x++) {
            for (int z = -Z + 1; z <= Z - 1; z++) {
                for (int y = 54; y <= 64; y++) {
                    // Dig out the pit, leaving a floor at the bottom.
                    set(x, y, z, y == 54 ? class_2246.field_10446.method_9564() : class_2246.field_10124.method_9564());
                }
                // The outermost rows (|z| = 21) are refilled solid, so the pit walls stand one
                // block inside the hall walls.
                if (Math.abs(z) == Z - 1) {
                    for (int y = 54; y <= 64; y++) {
                        set(x, y, z, class_2246.field_10056.method_9564());
                    }
                }
            }
        }
        // Striped edges at both ends of the pit.
        for (int z = -Z + 1; z <= Z - 1; z++) {
            // x 30 and 72 are divider positions, so these stripes replace the floor beneath those
            // walls.
            for (int x : new int[]{30, 72}) {
                set(x, 64, z, (Math.floorMod(z, 4) < 2 ? class_2246.field_10542 : class_2246.field_10458).method_9564());
            }
        }
        // The belt runs across the pit.
        int[][] runs = {{31, 40, 3}, {42, 50, 0}, {52, 60, 3}, {64, 71, 1}};
        for (int[] run : runs) {
            for (int x = run[0]; x <= run[1]; x++) {
                for (int z = -1; z <= 1; z++) {
                    // The third entry picks the direction: 0 and 1 each map to one constant, and
                    // any other value, here 3, maps to a third. prop receives method_10160() of
                    // that direction, and each belt stands on a block at y 63 across z -1..1.
                    class_2350 travel = run[2] == 0 ? class_2350.field_11035 : run[2] == 1 ? class_2350.field_11034 : class_2350.field_11039;
                    prop("conveyor_belt", x, 64, z, travel.method_10160());
                    set(x, 63, z, class_2246.field_10085.method_9564());
                }
            }
        }
        // Pads between the runs.
        for (int z = -1; z <= 1; z++) {
            set(51, 64, z, class_2246.field_9975.method_9564());
            set(62, 64, z, class_2246.field_9975.method_9564());
            set(63, 64, z, class_2246.field_9975.method_9564());
        }
        // Toys at the bottom of the pit.
        for (int k = 0; k < 14; k++) {
            // Toys are spread along x 32..71 every three blocks, with z in -15..14 from hash(k,
            // 5).
            prop(k % 2 == 0 ? "teddy_bear" : "toy_drum", X0 + 38 + k * 3, 55, (int) ((hash(k, 5) - 0.5) * 30),
                    class_2350.method_10139(k % 4));
        }
        // Seven lights at y 68 over x 34, 40, ... 70, each placed only where air remains.
        for (int x = 34; x <= 70; x += 6) {
            light(x, 68, 0, 13);
        }
        sign(new class_2338(29, 67, 4), class_2350.field_11039,
                "MIND THE BELTS", "(they don't", "mind you)", "");
    }

    // --- The sorting machine --------------------------------------------------------------------

    private void sorter() {
        class_2680 casing = class_2246.field_10085.method_9564();
        class_2680 dark = class_2246.field_10038.method_9564();
        for (int x = 94; x <= 96; x++) {
            for (int z = -9; z <= 9; z++) {
                for (int y = 65; y <= 76; y++) {
                    // The machine spans x 94..96, z -9..9, y 65..76. Its face at x 94 uses the
                    // darker block from y 67 up, except on the top layer and in the end columns at
                    // |z| = 9.
                    class_2680 s = y == 76 || Math.abs(z) == 9 ? casing : (x == 94 && y >= 67 ? dark : casing);
                    set(x, y, z, s);
                }
            }
        }
        // Three signal ports along the front, one per sequence position.
        class_2680[] glass = {class_2246.field_10272.method_9564(), class_2246.field_10157.method_9564(), class_2246.field_10060.method_9564()};
        class_2680[] key = {class_2246.field_10058.method_9564(), class_2246.field_10421.method_9564(), class_2246.field_10011.method_9564()};
        // Port i takes its z from ToyFactory.KEYS[i], and its lamp uses LAMPS[i] for x and y but
        // KEYS[i] for z. The glass and key arrays are therefore matched to KEYS and LAMPS by
        // index.
        for (int i = 0; i < 3; i++) {
            int z = ToyFactory.KEYS[i].method_10260();
            // The glass column at x 94 overwrites the dark face for y 66..70.
            for (int y = 66; y <= 70; y++) {
                set(94, y, z, glass[i]);
            }
            set(95, 71, z, class_2246.field_10524.method_9564());
            set(ToyFactory.LAMPS[i].method_10263(), ToyFactory.LAMPS[i].method_10264(), z, class_2246.field_10524.method_9564());
            set(94, 71, z, class_2246.field_10524.method_9564());
            // The coloured key block for each port, with another block on top.
            set(ToyFactory.KEYS[i].method_10263(), ToyFactory.KEYS[i].method_10264(), z, key[i]);
            set(ToyFactory.KEYS[i].method_10263(), ToyFactory.KEYS[i].method_10264() + 1, z, class_2246.field_23863.method_9564());
        }
        // Hangers from the machine up to the ceiling.
        for (int z = -8; z <= 8; z += 4) {
            // Hangers stand at z -8, -4, 0, 4 and 8, from y 77 to 85.
            for (int y = 77; y < 86; y++) {
                set(95, y, z, class_2246.field_23985.method_9564());
            }
        }
        for (int z = -8; z <= 8; z++) {
            for (int y = 72; y <= 75; y++) {
                // Panel at x 93, z -8..8, y 72..75 with a one-block border. Inside, tiles where (z
                // + y) % 3 == 0 use field_47076 with a boolean property set true, and the rest use
                // field_47068; at y 73, z = -1 the sum is 72, so it takes the first.
                boolean edge = Math.abs(z) == 8 || y == 72 || y == 75;
                set(93, y, z, edge ? class_2246.field_27133.method_9564()
                        : ((z + y) % 3 == 0
                        ? class_2246.field_47076.method_9564().method_11657(class_8922.field_47082, true)
                        : class_2246.field_47068.method_9564()));
            }
        }
        // z steps by 16, so only z = -8 and 8 get supports, from y 65 to 71 under the panel's edge
        // columns.
        for (int z = -8; z <= 8; z += 16) {
            for (int y = 65; y <= 71; y++) {
                set(93, y, z, class_2246.field_27138.method_9564());
            }
        }
        set(93, 76, 0, class_2246.field_10312.method_9564());
        set(93, 77, 0, class_2246.field_10312.method_9564());
        // The feed belt runs along z -14 over x 74..92.
        for (int x = 74; x <= 92; x++) {
            prop("conveyor_belt", x, 65, -Z + 8, class_2350.field_11035);
        }
        for (int x = 75; x <= 91; x += 3) {
            // Toys sit at x 75, 78, ... 90: odd x gets a jack_in_the_box, even x a teddy_bear.
            prop(x % 2 == 0 ? "teddy_bear" : "jack_in_the_box", x, 66, -Z + 8, class_2350.field_11035);
        }
        sign(new class_2338(90, 67, -Z + 14), class_2350.field_11034,
                "SORTING MACHINE", "watch the lamps",
                "press the colours", "in the same order");
        light(88, 69, 0, 14);
        light(84, 69, -10, 12);
        light(84, 69, 10, 12);
    }

    // --- The parade ground and the general's hall -----------------------------------------------

    private void parade() {
        // The strip covers x 100..126 and z -4..4.
        for (int x = 100; x <= 126; x++) {
            for (int z = -4; z <= 4; z++) {
                // The parade strip, edged in a second colour.
                set(x, 64, z, Math.abs(z) == 4 ? class_2246.field_10542.method_9564() : class_2246.field_10058.method_9564());
            }
        }
        // Six drums per side, at x 102, 106, ... 122 and z = ±10.
        for (int x = 102; x <= 124; x += 4) {
            prop("toy_drum", x, 65, -10, class_2350.field_11035);
            prop("toy_drum", x, 65, 10, class_2350.field_11043);
        }
        // Posts along both sides, each with a cap.
        for (int x = 104; x <= 124; x += 10) {
            // Posts stand at x 104, 114 and 124 on z = ±16, six blocks tall (y 65..70), with the
            // cap at y 71.
            for (int s = -1; s <= 1; s += 2) {
                for (int y = 1; y <= 6; y++) {
                    set(x, 64 + y, s * 16, class_2246.field_10020.method_9564());
                }
                set(x, 71, s * 16, class_2246.field_10154.method_9564());
            }
        }
        // Lights go at x 102, 110, 118 and 126, y 70.
        for (int x = 102; x <= 126; x += 8) {
            light(x, 70, 0, 13);
        }
        sign(new class_2338(99, 67, -6), class_2350.field_11034,
                "PARADE GROUND", "by order of", "THE GENERAL", "");
    }

    private void generalsHall() {
        // A checkered floor.
        for (int x = X1 - 41; x <= X1 - 1; x++) {
            // The floor covers x 129..169 inside the walls; (x + z) & 1 gives the right parity for
            // negative sums too, so the checker has no seam at z = 0.
            for (int z = -Z + 1; z <= Z - 1; z++) {
                set(x, 64, z, (((x + z) & 1) == 0 ? class_2246.field_10107 : class_2246.field_10458).method_9564());
            }
        }
        // The throne, built against the end wall.
        class_2680[] blocks = {class_2246.field_10058.method_9564(), class_2246.field_10011.method_9564(),
                class_2246.field_10542.method_9564(), class_2246.field_10421.method_9564()};
        // The throne spans x 164..168 and z -4..4. It is two high up to x 166 and eight high (y
        // 65..72) at 167 and 168 against the end wall, with colour index floorMod(x + 2y + z, 4)
        // giving a diagonal pattern.
        for (int x = X1 - 6; x <= X1 - 2; x++) {
            for (int z = -4; z <= 4; z++) {
                for (int y = 1; y <= (x >= X1 - 3 ? 8 : 2); y++) {
                    set(x, 64 + y, z, blocks[Math.floorMod(x + y * 2 + z, blocks.length)]);
                }
            }
        }
        // Tall posts along both walls, hung with alternating blocks.
        for (int s = -1; s <= 1; s += 2) {
            // Posts stand at x 132, 140, 148, 156 and 164 on z = ±20, fourteen high.
            for (int x = X1 - 38; x <= X1 - 6; x += 8) {
                for (int y = 1; y <= 14; y++) {
                    set(x, 64 + y, s * (Z - 2), class_2246.field_10020.method_9564());
                }
                // Hangings one row in, at z = ±19, run y 72..77 and alternate two blocks by y
                // parity.
                for (int y = 8; y <= 13; y++) {
                    set(x, 64 + y, s * (Z - 3), y % 2 == 0 ? class_2246.field_10314.method_9564() : class_2246.field_10446.method_9564());
                }
            }
        }
        // The door stands at x 169 against the end wall, and its sign falls into the throne
        // columns, which is what fixThroneDoor looks for.
        door(X1 - 1, -1, class_2350.field_11039, "BACK TO THE", "NORTH POLE");
        // The door's sign lands inside the throne: move it and cut a passage through.
        fixThroneDoor(level);
        // Shelves stacked beside the throne.
        for (int z = -Z + 8; z <= Z - 8; z++) {
            // Shelves climb the throne face at x 168, y 65, 67, ... 73, only where |z| > 5, which
            // keeps them clear of the throne's z -4..4.
            for (int y = 1; y <= 9; y += 2) {
                if (Math.abs(z) > 5) {
                    prop("toy_shelf", X1 - 2, 64 + y, z, class_2350.field_11039);
                }
            }
        }
        // Scatters centred at x 150, one on each side of the hall.
        toyBlocks(X0 + 156, -16, 6);
        toyBlocks(X0 + 156, 16, 6);
        // Lights at x 134, 141, 148, 155 and 162, each on three rows, at y 72.
        for (int x = X1 - 36; x <= X1 - 8; x += 7) {
            for (int z : new int[]{-10, 0, 10}) {
                light(x, 72, z, 14);
            }
        }
    }

    // --- Fixed lighting -------------------------------------------------------------------------

    private void lamps() {
        // Workshop lamps under the ceiling, except over the conveyor hall, with light blocks below them.
        for (int x = 0; x <= X1 - 4; x += 12) {
            // x takes 0, 12, ... 156, and 36, 48 and 60 are skipped, leaving 11 positions on each
            // of z = ±8, or 22 lamps. This job runs last, so light() fills only spaces still empty
            // after every other job.
            for (int z : new int[]{-8, 8}) {
                if (x <= 30 || x >= 72) {
                    prop("workshop_lamp", x, 84, z, class_2350.field_11043);
                    light(x, 82, z, 13);
                    light(x, 67, z, 10);
                }
            }
        }
    }

    // --- Helpers --------------------------------------------------------------------------------

    private void sign(class_2338 at, class_2350 facing, String line0, String line1, String line2, String line3) {
        // Places a wall sign state with its facing set, then writes text through its block entity;
        // if no block entity of the expected type is there, the sign stays blank.
        level.method_8652(at, class_2246.field_10088.method_9564()
                .method_11657(class_2551.field_11726, facing), FLAGS);
        if (level.method_8321(at) instanceof class_2625 be) {
            // All four lines and one colour go to the side chosen by the boolean true, then
            // method_49849(true) and method_5431() are called on the block entity.
            be.method_49840(new class_8242()
                    .method_49862(class_1767.field_7963)
                    .method_49857(0, class_2561.method_43470(line0))
                    .method_49857(1, class_2561.method_43470(line1))
                    .method_49857(2, class_2561.method_43470(line2))
                    .method_49857(3, class_2561.method_43470(line3)), true);
            be.method_49849(true);
            be.method_5431();
        }
    }

    /**
     * Moves the wall sign at (168, 67, -1) out of the throne and cuts a passage through the throne,
     * putting the sign back on its new face with the same text. Does nothing unless a wall sign is
     * still at the old spot.
     */
    public static void fixThroneDoor(class_3218 level) {
        // 168 is X1 - 2. The fix only proceeds while a wall sign stands at exactly this spot; it
        // overwrites that spot, so a second call returns at once.
        class_2338 old = new class_2338(168, 67, -1);
        if (!(level.method_8320(old).method_26204() instanceof class_2551)) {
            return;
        }
        // The text is read before the spot is overwritten; with no matching block entity it is
        // null and the new sign stays blank.
        class_8242 text = level.method_8321(old) instanceof class_2625 be ? be.method_49853() : null;
        // Fill the old sign's spot with the block two above it.
        level.method_8652(old, level.method_8320(old.method_10086(2)), FLAGS);
        // Clear a two-high passage through the throne.
        for (int x = X1 - 6; x <= X1 - 2; x++) {
            // The passage covers x 164..168, z -1..0, y 65..66, in line with the door columns at x
            // 169.
            for (int z = -1; z <= 0; z++) {
                for (int y = 1; y <= 2; y++) {
                    level.method_8652(new class_2338(x, 64 + y, z), class_2246.field_10124.method_9564(), FLAGS);
                }
            }
        }
        // The new sign goes at x 166, y 67, z -1, just above the passage.
        class_2338 at = new class_2338(X1 - 4, 67, -1);
        level.method_8652(at, class_2246.field_10088.method_9564().method_11657(class_2551.field_11726,
                class_2350.field_11039), FLAGS);
        if (text != null && level.method_8321(at) instanceof class_2625 be) {
            // The saved text is applied once with true and once with false, so both calls carry
            // the same lines.
            be.method_49840(text, true);
            be.method_49840(text, false);
            be.method_49849(true);
            be.method_5431();
        }
    }
}

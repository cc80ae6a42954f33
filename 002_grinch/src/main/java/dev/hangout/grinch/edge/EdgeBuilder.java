/*
 * Builds a large decorated room, the Globe's Edge, in one level by queuing block-placing jobs and
 * running them a few at a time over many server ticks. start() looks up the level, keeps every
 * chunk of the footprint loaded with a ticket, fills the job queue through plan() and stores the
 * builder in the shared static active slot. tick() then runs queued jobs in order until the queue
 * is empty or the time budget for that tick is spent. Once the queue is empty, tick() releases the
 * tickets, records the build as done in GlobeEdge's data and clears active, which running() and
 * progress() read. Jobs run in the order they were queued, so later jobs overwrite blocks from
 * earlier ones, and the final lighting pass only fills air that is left.
 */
package dev.hangout.grinch.edge;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1767;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2453;
import net.minecraft.class_2465;
import net.minecraft.class_2510;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * The Globe's Edge needs a lot of blocks placed, so the work runs a little
 * each tick, within a time budget, and saves a marker when it's done.
 */
public final class EdgeBuilder {

    private static final long BUDGET_NS = 12_000_000L; // ~12ms of placing blocks per tick
    /**
     * Flag value passed with every block write in this class, including the sign.
     */
    private static final int FLAGS = 2;

    /**
     * Only one build exists at a time. start() returns while this is set for the same server, and
     * drops a build left by an earlier server. tick() clears it only after the marker is written.
     */
    private static EdgeBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    /**
     * Run first in, first out: plan() adds at the tail and tick() polls from the head, so
     * structures are built in the order they were planned.
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * Chunk positions that plan() ticketed; tick() releases exactly these, with the same ticket
     * type and arguments, once the build finishes.
     */
    private final List<class_1923> held = new ArrayList<>();
    /**
     * Job count at the end of plan(), kept as the denominator for progress() while the queue
     * shrinks.
     */
    private int total;
    /**
     * Wall-clock start time, used only for the duration in the completion log.
     */
    private long started;

    private EdgeBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() {
        return active != null;
    }

    /**
     * Reports 1 when nothing is building; otherwise it gives the share of jobs already run. For
     * example, with 176 planned jobs and 44 still queued, it returns 1 - 44/176 = 0.75. Math.max
     * keeps the division defined even if total were zero.
     */
    public static float progress() {
        EdgeBuilder b = active;
        return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
    }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(GlobeEdge.LEVEL);
        // A build left in the slot by a different server object is discarded, so a new server can
        // start its own build.
        if (active != null && active.server != server) active = null;
        // Does nothing if a build is already running on this server or the target level is not
        // present on this server.
        if (active != null || level == null) return;
        EdgeBuilder b = new EdgeBuilder(server, level);
        // plan() adds the chunk tickets and fills the queue before the builder is published in
        // active, so tick() never sees a half-planned builder.
        b.plan();
        active = b;
        b.started = System.currentTimeMillis();
        HangoutGrinch.LOG.info("Building the Globe's Edge ({} jobs)...", b.total);
    }

    /**
     * Does nothing unless the active build belongs to this server. The budget is checked only
     * between jobs, so one large job, such as a two-column slab, still runs to the end even if it
     * goes past the 12 ms.
     */
    public static void tick(MinecraftServer server) {
        EdgeBuilder b = active;
        if (b == null || b.server != server) return;
        long t0 = System.nanoTime();
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
            b.jobs.poll().run();
        }
        // Work remains, so the builder stays in active and continues on the next tick.
        if (!b.jobs.isEmpty()) return;

        // Finished: release the chunk tickets and write the marker.
        for (class_1923 c : b.held) {
            // Removes the same ticket that plan() added for each held chunk, so the footprint can
            // unload again.
            b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        }
        // The marker is written before active is cleared, so running() stays true until the build
        // is recorded.
        GlobeEdge.data(server).markBuilt();
        HangoutGrinch.LOG.info("The Globe's Edge built in {} s.",
                (System.currentTimeMillis() - b.started) / 1000L);
        active = null;
    }

    /* ------------------------------------------------------------- planning */

    private void plan() {
        // Keep the whole footprint loaded so we never write into an unloaded chunk.
        for (int cx = Math.floorDiv(-137, 16); cx <= Math.floorDiv(137, 16); cx++) {
            // The footprint spans x -137..137 and z -30..112. floorDiv gives chunk x -9..8 and
            // chunk z -2..7, which is 18 by 10 = 180 ticketed chunks, all added before any job
            // runs.
            for (int cz = Math.floorDiv(-30, 16); cz <= Math.floorDiv(112, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        }

        // The room is two columns per job; the rest are coarse structure jobs.
        for (int x = -136; x <= 136; x += 2) {
            // A copy is needed because the lambda can only capture an effectively final variable,
            // not the loop counter.
            int fx = x;
            // Stepping by 2 from -136 gives 137 slab jobs. The last one asks for column 137, which
            // slab() rejects.
            jobs.add(() -> { slab(fx); slab(fx + 1); });
        }
        jobs.add(this::hearth);
        // Batches of eight shelf columns start at -115, -107, ... 109; that is 29 jobs, and the
        // last batch stops at column 115 instead of 116.
        for (int x = -115; x <= 115; x += 8) {
            int fx = x;
            jobs.add(() -> { for (int i = fx; i < fx + 8 && i <= 115; i++) shelf(i); });
        }
        jobs.add(() -> globe(0));
        jobs.add(() -> globe(1));
        jobs.add(this::candle);
        jobs.add(this::things);
        jobs.add(this::ribbon);
        jobs.add(this::floorThings);
        jobs.add(this::door);
        jobs.add(this::glow);
        // Counted once after queuing: 137 slab jobs, 1 hearth, 29 shelf batches, 2 globes and 7
        // single jobs make 176.
        this.total = jobs.size();
    }

    /* --------------------------------------------------------------- helpers */

    /** Deterministic value in [0,1) from two ints. */
    static float hash(int a, int b) {
        // Int multiplication wraps on overflow, which Java defines, so the same (a, b) always
        // gives the same bits. The shifts and multiplies mix the high bits into the low ones.
        int x = a * 668265261 ^ b * 374761393;
        x ^= x >>> 15; x *= 739982445; x ^= x >>> 12; x *= 695872825; x ^= x >>> 15;
        // The low 24 bits divided by 2^24 give a value from 0 up to, but never reaching, 1.
        return (x & 0xFFFFFF) / 16777216f;
    }

    /**
     * Every block write except the sign's goes through here, always with FLAGS.
     */
    private void set(int x, int y, int z, class_2680 state) {
        level.method_8652(new class_2338(x, y, z), state, FLAGS);
    }

    /**
     * Reads the current state, so the answer depends on which jobs have already run.
     */
    private boolean air(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /**
     * Fills only air, so lights never replace blocks placed earlier. This is why the glow job,
     * queued last, only adds light where space is still empty.
     */
    private void light(int x, int y, int z, int lightLevel) {
        if (air(x, y, z)) {
            set(x, y, z, class_2246.field_31037.method_9564()
                    .method_11657(class_6089.field_31187, lightLevel));
        }
    }

    /* ---------------------------------------------------------------- build */

    private void slab(int x) {
        // room(fx + 1) can step one column past the east end
        if (x < -136 || x > 136) return;
        // Floor: plank lanes nine columns wide, picked per lane, with a gap column between them.
        int lane = Math.floorDiv(x + 400, 9);
        // hash * 4 falls in [0,4), so each lane takes one of four cases. Cases 0 and 2 give the
        // same state, which therefore covers about half the lanes. Offsetting x by 400 keeps the
        // lane index steady across x = 0. For example, x = -136 gives 264 / 9 = lane 29.
        class_2680 wood = switch ((int) (hash(lane, 5) * 4)) {
            case 0 -> class_2246.field_10075.method_9564();
            case 1 -> class_2246.field_9975.method_9564();
            case 2 -> class_2246.field_10075.method_9564();
            default -> class_2246.field_10374.method_9564();
        };
        for (int z = -27; z <= 112; z++) {
            // One column in nine is the gap, where (x + 400) is a multiple of 9. For example, x =
            // -130 gives 270, so it is a gap, while x = -136 gives a remainder of 3, so it is not.
            boolean gap = Math.floorMod(x + 400, 9) == 0;
            set(x, 9, z, gap ? class_2246.field_10458.method_9564() : wood);
            set(x, 8, z, class_2246.field_10075.method_9564());
        }
        // North wall: baseboard, then a pillared band, then striped wallpaper up to the ceiling.
        for (int y = 10; y <= 150; y++) {
            for (int z = -28; z <= -27; z++) {
                class_2680 s;
                // Bands by height: up to y 17 the baseboard; from 18 to 62 a pillar in each column
                // where x mod 14 is 0, otherwise filler; from 63 upward the wallpaper.
                if (y < 18) {
                    s = class_2246.field_10075.method_9564();
                } else if (y < 63) {
                    s = Math.floorMod(x, 14) < 1 ? class_2246.field_10010.method_9564()
                            : class_2246.field_10374.method_9564();
                } else {
                    // Within each 16-column repeat, offsets 0-5 take one stripe, 6 and 15 take a
                    // thin divider, and 7-14 take the other stripe. Flecks then replace offsets 2
                    // and 3 in every twelfth row. For example, x = 18 has offset 2 and x/16 = 1,
                    // so the fleck rows are y = 67, 79, 91 and so on.
                    int s8 = Math.floorMod(x, 16);
                    s = s8 < 6 ? class_2246.field_10526.method_9564()
                            : s8 >= 7 && s8 != 15
                            ? s8 < 15 ? class_2246.field_10328.method_9564() : class_2246.field_10526.method_9564()
                            : class_2246.field_10143.method_9564();
                    // scattered flecks inside the wide stripes
                    if (s8 < 6 && Math.floorMod(y + x / 16 * 5, 12) == 0 && (s8 == 2 || s8 == 3)) {
                        s = class_2246.field_10143.method_9564();
                    }
                }
                set(x, y, z, s);
            }
        }
        // Ceiling, with a beam every 24 columns.
        for (int z = -28; z <= 112; z++) {
            set(x, 151, z, class_2246.field_10075.method_9564());
            // Offsets 0-2 of every 24 columns carry a four-block-deep beam from y 147 to 150 along
            // the whole depth of the room.
            if (Math.floorMod(x, 24) < 3) {
                for (int y = 147; y <= 150; y++) {
                    set(x, y, z, class_2246.field_10010.method_9564()
                            .method_11657(class_2465.field_11459, class_2350.class_2351.field_11051));
                }
            }
        }
        // South wall
        for (int y = 10; y <= 150; y++) {
            set(x, y, 112, y < 17
                    ? class_2246.field_10107.method_9564()
                    : (Math.floorMod(x, 16) < 6 ? class_2246.field_10526
                            : Math.floorMod(x, 16) < 7 ? class_2246.field_10143 : class_2246.field_10328)
                            .method_9564());
        }
        // East and west end walls, striped along z.
        if (Math.abs(x) >= 135) {
            // Only the outer two columns on each side (±135 and ±136) become end walls. They
            // overwrite the floor-to-ceiling column already written above, and row 16 takes a
            // different state to cap the baseboard.
            for (int z = -27; z <= 112; z++) {
                for (int y = 10; y <= 150; y++) {
                    set(x, y, z, y < 17
                            ? (y == 16
                                    ? class_2246.field_9978.method_9564()
                                    : class_2246.field_10107.method_9564())
                            : (Math.floorMod(z, 16) < 6 ? class_2246.field_10526 : Math.floorMod(z, 16) < 7
                                    ? class_2246.field_10143 : class_2246.field_10328)
                                    .method_9564());
                }
            }
        }
    }

    /**
     * Builds a solid mass of 141 x 41 x 54 blocks and leaves the arch empty. Logs are laid before
     * the flame scan because the scan climbs over whatever is already in the opening.
     */
    private void hearth() {
        // Fireplace against the north wall: solid mass with an arched opening.
        for (int x = -70; x <= 70; x++) {
            for (int z = -26; z <= 14; z++) {
                for (int y = 10; y <= 63; y++) {
                    // The arch raises the straight opening by up to 4 blocks at the centre: x = 0
                    // reaches y 50, and at |x| = 36 the cosine is 0, so the top stays at 46. Both
                    // checks need z > -14, which leaves a back wall 13 deep.
                    boolean opening = Math.abs(x) <= 36 && y <= 46 && z > -14;
                    boolean arch = Math.abs(x) <= 36
                            && y <= 46 + (int) (4.0 * Math.cos(x / 36.0 * Math.PI / 2.0))
                            && z > -14;
                    if (opening || arch) {
                        // Inside the opening, only the two back rows (z -13 and -12) and the y 10
                        // floor are written; other cells keep whatever they held before.
                        if (z <= -12 || y == 10) {   // back of the opening and its floor
                            set(x, y, z, class_2246.field_23869.method_9564());
                        }
                        continue;
                    }
                    // On the outer faces, a joint is laid in every fourth row and in every eighth
                    // column, with the column joints shifted by 4 on alternate courses to make a
                    // running bond. Inner blocks are all the plain state.
                    boolean face = z == 14 || Math.abs(x) == 70;   // front and flanks
                    class_2680 s = face
                            ? (Math.floorMod(y, 4) != 0 && Math.floorMod(x + Math.floorDiv(y, 4) % 2 * 4, 8) != 0
                               ? class_2246.field_10104.method_9564()
                               : class_2246.field_37557.method_9564())
                            : class_2246.field_10104.method_9564();
                    set(x, y, z, s);
                }
            }
        }
        // hearth floor out into the room
        for (int x = -50; x <= 50; x++) {
            // Every twelfth diagonal (x + z a multiple of 12) takes the accent state.
            for (int z = 14; z <= 30; z++) {
                set(x, 9, z, (Math.floorMod(x + z, 12) == 0
                        ? class_2246.field_23873 : class_2246.field_10360).method_9564());
            }
        }
        // three round logs in the opening, the middle one stacked higher
        for (int k = 0; k < 3; k++) {
            // The three logs sit at z -8, -2 and 4 and are shifted by -3, 0 and +3 in x. The
            // middle one is raised by 6.
            int logZ = -8 + k * 6, logY = 10 + (k == 1 ? 6 : 0);
            for (int lx = -24; lx <= 24; lx++) {
                for (int dz = -3; dz <= 3; dz++) for (int dy = 0; dy <= 6; dy++) {
                    // Keeps the cells of a disk of radius 3 centred on dy = 3, so each log is a
                    // round cylinder running along x.
                    if (dz * dz + (dy - 3) * (dy - 3) > 9) continue;
                    set(lx + k * 3 - 3, logY + dy, logZ + dz,
                            class_2246.field_10010.method_9564()
                                    .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048));
                }
            }
        }
        // scattered flames and embers on top of whatever is in the opening
        for (int x = -30; x <= 30; x++) {
            for (int z = -12; z <= 12; z++) {
                int y = 10;
                while (!air(x, y, z) && y < 26) y++;
                if (y >= 26) continue;
                float h = hash(x, z);
                // About a quarter of the cells get a two-block flame (the top of the fuel and the
                // cell above it). Another tenth and another twentieth each replace only the top of
                // the fuel.
                if (h < 0.25f) {
                    set(x, y - 1, z, class_2246.field_10515.method_9564());
                    set(x, y, z, class_2246.field_10036.method_9564());
                } else if (h < 0.35f) set(x, y - 1, z, class_2246.field_10092.method_9564());
                else if (h < 0.4f) set(x, y - 1, z, class_2246.field_22122.method_9564());
            }
        }
        // light in front of the fire
        for (int x = -30; x <= 30; x += 10) {
            for (int y = 24; y <= 40; y += 8) {
                // Seven columns by three heights (24, 32, 40) in front of the opening, placed only
                // where air remains.
                light(x, y, 4, 15);
            }
        }
    }

    /**
     * Builds one column of the shelf board, six high from y 64 to 69, running from the north wall
     * to z 22.
     */
    private void shelf(int x) {
        for (int z = -26; z <= 22; z++) {
            for (int y = 64; y <= 69; y++) {
                class_2680 s = class_2246.field_10075.method_9564();
                if (y == 69 && Math.floorMod(z, 7) == 0)
                    s = class_2246.field_10374.method_9564();
                // The last two rows (z 21-22), below the top layer, form a front lip with an
                // oriented block. One cell at z 22, y 66 takes a different state.
                if (z >= 21 && y <= 68)
                    s = class_2246.field_10244.method_9564().method_11657(
                            class_2465.field_11459, class_2350.class_2351.field_11048);
                if (z == 22 && y == 66)
                    s = class_2246.field_10205.method_9564();
                set(x, y, z, s);
            }
        }
        // supports under the shelf at both sides
        if (Math.abs(x) >= 76 && Math.abs(x) <= 84) {
            for (int y = 39; y < 64; y++) {
                // The brace grows forward as it rises: at y 39 the depth is 0 (only z -26), and at
                // y 63 it is 24*36/25 = 34, reaching z 8. This gives a sloped support for columns
                // 76 to 84 on each side.
                int depth = (y - 39) * 36 / 25;
                for (int z = -26; z <= -26 + depth; z++) {
                    set(x, y, z, class_2246.field_10075.method_9564());
                }
            }
        }
    }

    private void globe(int i) {
        int[] g = EdgePlan.GLOBES[i];
        int cx = g[0], cz = g[1], r = g[2];
        int base = 70;
        // The plinth is one block wider than the dome. Its layers run from y 70 to 74, and the
        // dome floor starts at y 75.
        int pr = r + 1;
        // plinth
        for (int x = -pr; x <= pr; x++) {
            for (int z = -pr; z <= pr; z++) {
                double d = Math.hypot(x, z);
                if (d > pr + 0.5) continue;
                for (int y = 0; y < 5; y++) {
                    set(cx + x, base + y, cz + z,
                            y == 2 && d > pr - 1 ? class_2246.field_10205.method_9564()
                                    : class_2246.field_10075.method_9564());
                }
            }
        }
        int ballY = base + 5;
        // the dome: a thin shell over a flat floor
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = 0; y <= r; y++) {
                    double d = Math.sqrt(x * x + y * y + z * z);
                    if (d > r + 0.5) continue;
                    // Cells within 0.6 of radius r form the shell and cells on the bottom layer
                    // form the floor. Cells inside get null and are left untouched.
                    class_2680 s = d > r - 0.6
                            ? class_2246.field_10033.method_9564()
                            : y == 0 ? class_2246.field_10491.method_9564() : null;
                    if (s != null) set(cx + x, ballY + y, cz + z, s);
                }
            }
        }

        if (i == 0) {
            // a ring of little houses
            for (int k = 0; k < 14; k++) {
                double a = k * Math.PI * 2 / 14;
                // Radii cycle 7, 9.5, 12 across the 14 houses, and the wall state cycles through
                // four entries, so neighbouring houses differ. Each house is a 3x3x3 block with a
                // cap, plus a light two blocks to the side, toward -z when sin(a) > 0 and toward
                // +z otherwise.
                double rr = 7 + (k % 3) * 2.5;
                int hx = cx + (int) (Math.cos(a) * rr), hz = cz + (int) (Math.sin(a) * rr);
                class_2680 wall2 = new class_2680[]{
                        class_2246.field_10434.method_9564(),
                        class_2246.field_10242.method_9564(),
                        class_2246.field_10542.method_9564(),
                        class_2246.field_10421.method_9564()}[k % 4];
                for (int y = 1; y <= 3; y++)
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dz = -1; dz <= 1; dz++)
                            set(hx + dx, ballY + y, hz + dz, wall2);
                set(hx, ballY + 4, hz, class_2246.field_10314.method_9564());
                set(hx, ballY + 2, hz + (Math.sin(a) > 0 ? -2 : 2),
                        class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 11));
            }
            // a stepped tree of persistent leaves in the middle, with a top block
            for (int y = 1; y <= 7; y++) {
                // Half-width (7 - y)/2: 3 at y 1, then 2, 2, 1, 1, 0, 0, so the tree narrows in
                // steps toward the block at y + 8.
                int r2 = Math.max(0, (7 - y) / 2);
                for (int dx = -r2; dx <= r2; dx++)
                    for (int dz = -r2; dz <= r2; dz++)
                        set(cx + dx, ballY + y, cz + dz, class_2246.field_9988.method_9564()
                                .method_11657(class_2397.field_11200, true));
            }
            set(cx, ballY + 8, cz, class_2246.field_10171.method_9564());
            // an opening cut through the east side of the dome
            for (int y = 1; y <= 3; y++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int dx = r - 2; dx <= r + 1; dx++)
                        set(cx + dx, ballY + y, cz + dz, class_2246.field_10124.method_9564());
            // After the wall is cut, the floor under the opening is re-laid with the shell state
            // one column further out, so the exit has a solid sill.
            for (int dz = -1; dz <= 1; dz++)
                for (int dx = r - 1; dx <= r + 2; dx++)
                    set(cx + dx, ballY, cz + dz, class_2246.field_10033.method_9564());
            // scattered blocks on the shelf outside the opening
            for (int k = 0; k < 18; k++) {
                // Eighteen spots fall from r+3 to r+10 east of the centre and within 5 blocks
                // either side of it in z. Every third one uses the other state.
                int sx = cx + r + 3 + (int) (hash(k, 7) * 8), sz = cz - 5 + (int) (hash(k, 8) * 10);
                set(sx, 70, sz,
                        (k % 3 == 0 ? class_2246.field_9991 : class_2246.field_10285).method_9564());
            }
            // stairs down from the opening to the shelf
            for (int s = 0; s < 5; s++)
                for (int dz = -1; dz <= 1; dz++)
                    set(cx + pr + 1 + s, base + 4 - s, cz + dz, class_2246.field_10616.method_9564()
                            .method_11657(class_2510.field_11571, class_2350.field_11039));
            // The arrival point is two columns past the foot of the five-step stair (pr+1 ..
            // pr+5), at shelf height. Only the first globe records it.
            GlobeEdge.data(server).setArrival(new class_2338(cx + pr + 7, 70, cz));
            sign(new class_2338(cx, base + 3, cz + pr + 1), class_2350.field_11035,
                    "", "WHO-VILLE", "", "");
        } else {
            // low stumps with a spike and a glow on top, around a central column
            for (int k = 0; k < 9; k++) {
                // Nine stumps alternate between radius 4 and 7, with the angle turned 0.3 rad.
                // Each is 3x3 and 2 high with two blocks stacked on top; the centre column is four
                // blocks of one state under three of another.
                double a = k * Math.PI * 2 / 9 + 0.3;
                double rr = 4 + (k % 2) * 3;
                int hx = cx + (int) (Math.cos(a) * rr), hz = cz + (int) (Math.sin(a) * rr);
                for (int y = 1; y <= 2; y++)
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dz = -1; dz <= 1; dz++)
                            set(hx + dx, ballY + y, hz + dz, class_2246.field_10075.method_9564());
                set(hx, ballY + 3, hz, class_2246.field_28896.method_9564());
                set(hx, ballY + 4, hz, class_2246.field_28899.method_9564());
            }
            for (int y = 1; y <= 7; y++) {
                set(cx, ballY + y, cz,
                        y < 5 ? class_2246.field_10056.method_9564()
                                : class_2246.field_28899.method_9564());
            }
            sign(new class_2338(cx, base + 3, cz + pr + 1), class_2350.field_11035,
                    "", "GRUNWALD", "(before)", "");
        }
    }

    /**
     * Columns stay inside radius 6 for all 34 rows, and the ring just outside is filled only where
     * drips are drawn. The top layer is then overwritten, and the wick, flame and smoke go above
     * it.
     */
    private void candle() {
        // A giant candle on the shelf: wax column with drips near the top, a flame and its smoke.
        int cx = -40, cz = -12, base = 70, height = 34, r = 6;
        for (int x = -(r + 1); x <= r + 1; x++) {
            for (int z = -(r + 1); z <= r + 1; z++) {
                double d = Math.hypot(x, z);
                // A drip needs a direction bucket whose hash is below 0.35; atan2*6 rounds to
                // about 38 buckets around the column. The drip then runs only above y 20-29,
                // chosen per cell.
                for (int y = 0; y < height; y++) {
                    // drips hang just outside the column in some directions
                    boolean drip = d <= r + 1 && d > r
                            && hash((int) Math.round(Math.atan2(z, x) * 6), 3) < 0.35f
                            && y > height - 14 + (int) (hash(x, z) * 10);
                    if (d > r && !drip) continue;
                    // Cells in the outer layer take the speckle state about 15% of the time.
                    class_2680 s = (d > r - 1 && hash(x * 3, y) < 0.15f ? class_2246.field_10107
                                    : class_2246.field_10611).method_9564();
                    set(cx + x, base + y, cz + z, s);
                }
                // top surface
                if (d <= r - 1) {
                    set(cx + x, base + height - 1, cz + z,
                            class_2246.field_10197.method_9564());
                }
            }
        }
        // wick + the flame
        set(cx, base + height - 1, cz, class_2246.field_10515.method_9564());
        set(cx, base + height, cz, class_2246.field_10036.method_9564());
        // Above the flame at y 104, three smoke blocks of one state are followed by two of
        // another, covering y 105-109.
        for (int y = 0; y < 5; y++) {
            set(cx, base + height + 1 + y, cz,
                    y < 3 ? class_2246.field_22122.method_9564() : class_2246.field_37572.method_9564());
        }
        // light down the candle's south side
        for (int k = 0; k < 6; k++) {
            // Six lights at z -3, three columns apart by 8 in x, stepping down 4 each from y 100
            // to 80.
            light(cx + ((k % 3) - 1) * 8, base + height - 4 - k * 4, cz + 9, 15);
        }
    }

    private void things() {
        int base = 70;
        // a rounded, banded shape
        for (int y = 0; y < 10; y++) {
            // The radius follows a half sine over the 10 layers: about 1.5 at y 0 and y 9, and
            // about 4 at y 4 and 5.
            double rr = 3.5 * Math.sin((y + 1) / 11.0 * Math.PI) + 0.5;
            for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) {
                if (Math.hypot(x, z) > rr) continue;
                set(-24 + x, base + y, 10 + z,
                        ((x + z + y) % 3 == 0 ? class_2246.field_10123 : class_2246.field_9975).method_9564());
            }
        }
        // a long cylinder lying along x, tied in the middle, with narrower ends
        for (int x = -16; x <= 16; x++) for (int y = -3; y <= 3; y++)
            for (int z = -3; z <= 3; z++) {
                // The radius squared is 9 in the body and 5 for |x| > 12, which narrows the ends.
                // The three columns |x| <= 1 become the tie.
                if (y * y + z * z > 9 + (Math.abs(x) > 12 ? -4 : 0)) continue;
                boolean tie = Math.abs(x) <= 1;
                set(x, base + 3 + y, 6 + z, tie ? class_2246.field_10314.method_9564()
                        : ((y + z) % 2 == 0 ? class_2246.field_10511 : class_2246.field_10366)
                                 .method_9564()
                                 .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048));
            }
        // Six loose blocks trail off the west end at x -18 to -23, zigzagging in y and z.
        for (int k = 0; k < 6; k++) {
            set(-18 - k, base + 3 + k % 3 - 1, 6 + (k % 2) * 2 - 1, class_2246.field_10299.method_9564());
        }

        // a hollow ball with a band round its middle and a lit lamp inside
        for (int x = -5; x <= 5; x++) for (int y = 0; y <= 10; y++) for (int z = -5; z <= 5; z++) {
            double dd = Math.sqrt(x * x + (y - 5) * (y - 5) + z * z);
            // Keeps a shell 4.0 to 5.2 from the centre (18, 75, -14); hash then drops about 8% of
            // it as holes. The band is the single layer y == 5.
            if (dd > 5.2 || dd < 4.0) continue;
            if (hash(x * 3 + y, z) < 0.08f) continue;   // a few holes in the shell
            set(18 + x, base + y, -14 + z,
                    Math.abs(y - 5) <= 0 ? class_2246.field_10205.method_9564()
                            : class_2246.field_10272.method_9564());
        }
        set(18, base + 5, -14,
                class_2246.field_10524.method_9564().method_11657(class_2453.field_11413, true));
        // a tapering hollow vessel, closed at the top, with two bands
        for (int y = 0; y <= 18; y++) {
            // The radius shrinks from 9 at y 0 to 7.8 at y 3, then by 0.36 a layer to 2.56 at y
            // 18. Walls are 1.2 thick below y 14 and solid above, which closes the top.
            double rr = y < 4 ? 9 - y * 0.4 : 7.6 - (y - 4) * 0.36;
            for (int x = -10; x <= 10; x++) for (int z = -10; z <= 10; z++) {
                double d = Math.hypot(x, z);
                if (d > rr || (d < rr - 1.2 && y < 14)) continue;
                boolean band = (y == 2 || y == 12);
                set(34 + x, base + y, -6 + z,
                        band ? class_2246.field_10143.method_9564()
                                 : class_2246.field_10205.method_9564());
            }
        }
        // A four-block column rises from the closed top of the vessel, at y 89-92.
        for (int y = 19; y <= 22; y++) set(34, base + y, -6, class_2246.field_23985.method_9564());

        // a stack of three books, each a little smaller and shifted
        int bx = 86, bz = 6;
        for (int k = 0; k < 3; k++) {
            class_2680 cover = new class_2680[]{class_2246.field_10328.method_9564(),
                    class_2246.field_10526.method_9564(),
                    class_2246.field_10409.method_9564()}[k];
            // The half-widths are 9, 8, 7 and the half-depths 6, 6, 5; the books are shifted -2,
            // 0, +2 in x and stacked 3 blocks apart.
            int w = 9 - k, d = 6 - k / 2, ox = k * 2 - 2;
            for (int x = -w; x <= w; x++) for (int z = -d; z <= d; z++)
                for (int y = 0; y < 3; y++) {
                    boolean pages = Math.abs(z) < d && Math.abs(x) < w && y == 1;
                    // On the middle layer, the inner cells and the rim take the page state, except
                    // the z = -d row, which keeps the cover on that side.
                    boolean edge = (Math.abs(z) == d && y == 1) || (Math.abs(x) == w && y == 1);
                    set(bx + ox + x, base + k * 3 + y, bz + z,
                            edge && z != -d ? class_2246.field_10446.method_9564()
                                    : pages ? class_2246.field_10446.method_9564() : cover);
                }
        }
    }

    private void ribbon() {
        int base = 70, cx = 104, cz = 6;
        // a wrapped box with the ribbon crossing through its middle
        for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) for (int y = 0; y < 9; y++) {
            // The two centre planes, x == 0 and z == 0, take the ribbon block, so the ribbon
            // crosses the 11x11x9 box.
            boolean ribbon = (x == 0 || z == 0);
            set(cx + x, base + y, cz + z,
                    ribbon ? GlobeEdge.ribbonBlock() : class_2246.field_10367.method_9564());
        }
        // the ribbon runs south along the shelf...
        for (int z = cz + 6; z <= 22; z++) {
            // Runs at the shelf's top height, y 69, from just south of the box to the front edge
            // at z 22, replacing shelf blocks placed by the earlier shelf jobs.
            for (int dx = -1; dx <= 1; dx++)
                set(cx + dx, 69, z, GlobeEdge.ribbonBlock());
        }
        // ...then slopes down to the floor, two blocks thick
        int steps = 60;
        for (int s = 0; s <= steps; s++) {
            // Each step drops 1 and moves 1 south: from y 69 at z 23 to y 9 at z 83, with a second
            // layer underneath.
            int y = 69 - s, lz = 23 + s;
            for (int dx = -1; dx <= 1; dx++) {
                set(cx + dx, y, lz, GlobeEdge.ribbonBlock());
                set(cx + dx, y - 1, lz, GlobeEdge.ribbonBlock());
            }
        }
        // a landing pad on the floor past the end of the slope
        for (int z = 22 + steps + 2; z <= 22 + steps + 12; z++)
            for (int dx = -2; dx <= 2; dx++)
                set(cx + dx, 9, z, class_2246.field_10314.method_9564());
        sign(new class_2338(cx, 70, 21), class_2350.field_11035, "", "wheee", "", "");
    }

    private void floorThings() {
        // Four round pieces along the floor from the end of the ribbon toward the door,
        // alternating sides, each with a small flame and a light above.
        double x0 = 104, z0 = 96, x1 = 122, z1 = 70;
        for (int i = 0; i < 4; i++) {
            // t is 0.125, 0.375, 0.625 and 0.875, the midpoints of four equal segments of the
            // line. The x offset alternates +6 and -6. For example, i = 0 gives (106 + 6, 92).
            double t = (i + 0.5) / 4;
            int tx = (int) class_3532.method_16436(t, x0, x1)
                    + (i % 2 == 0 ? 6 : -6), tz = (int) class_3532.method_16436(t, z0, z1);
            for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) {
                double d = Math.hypot(x, z);
                if (d > 4.2) continue;
                for (int y = 0; y < 3; y++) {
                    // A disk of radius 4.2: the rim past 3.4 is one state on all three layers;
                    // inside, the two lower layers are the body and the third is the top.
                    class_2680 s = d > 3.4 ? class_2246.field_10085.method_9564()
                            : y < 2 ? class_2246.field_10107.method_9564()
                            : class_2246.field_10197.method_9564();
                    set(tx + x, 10 + y, tz + z, s);
                }
            }
            set(tx, 12, tz, class_2246.field_10515.method_9564());
            set(tx, 13, tz, class_2246.field_10036.method_9564());
            set(tx, 14, tz, class_2246.field_22122.method_9564());
            // The light at y 16 sits two blocks above the smoke at 14.
            light(tx, 16, tz, 15);
        }
    }

    private void door() {
        // The Krampus door in the east wall, facing west into the room.
        int x = 135, z = 70;
        // Shared base state; the two halves differ only in the half property set below.
        class_2680 d = KrampusContent.KRAMPUS_DOOR.method_9564()
                .method_11657(class_2323.field_10938, class_2350.field_11039)
                .method_11657(class_2323.field_10941, class_2750.field_12588);
        set(x, 10, z, d.method_11657(class_2323.field_10946, class_2756.field_12607));
        set(x, 11, z, d.method_11657(class_2323.field_10946, class_2756.field_12609));
        // frame around it
        for (int dz = -1; dz <= 1; dz++)
            for (int y = 10; y <= 12; y++)
                if (dz != 0 || y == 12)
                    set(x, y, z + dz, class_2246.field_28892.method_9564());
        set(x, 12, z, class_2246.field_28904.method_9564());
        // Blocks at x 134, two columns either side of the door, form two-high posts at y 13-14,
        // with another state beneath each at y 12.
        for (int dz = -1; dz <= 1; dz += 2) {
            set(x - 1, 13, z + dz * 2, class_2246.field_28899.method_9564());
            set(x - 1, 14, z + dz * 2, class_2246.field_28899.method_9564());
        }
        set(x - 1, 12, z - 2, class_2246.field_22110.method_9564());
        set(x - 1, 12, z + 2, class_2246.field_22110.method_9564());
        // Placed inside the room at x 133, and only if that cell is air.
        light(x - 2, 12, z, 12);
        // Stores the lower half's position, which is where the door's first block is set.
        GlobeEdge.data(server).setDoor(new class_2338(x, 10, z));
    }

    private void glow() {
        // rows of light above the shelf
        for (int x = -111; x <= 111; x += 8)
            for (int z : new int[]{-18, -4, 10}) {
                // 29 columns from -111 to 111, each in three rows along z at y 73, just above the
                // shelf top.
                light(x, 73, z, 13);
            }
        // Stepping 14 from -127 gives 19 columns, the last at 125. Each column gets six floor
        // positions at two heights, three wall heights (81, 103, 125) and three heights under the
        // shelf (18, 34, 50).
        for (int x = -127; x <= 127; x += 14) {
            // the open floor, low and mid height
            for (int z = 24; z <= 104; z += 14) {
                light(x, 14, z, 11);
                light(x, 50, z, 10);
            }
            // along the north wall above the shelf
            for (int y = 81; y <= 130; y += 22)
                light(x, y, -24, 12);
            // in front of the shelf, below it
            for (int y = 18; y <= 59; y += 16)
                light(x, y, 18, 12);
        }
    }

    /** Places a wall sign with glowing, waxed text. */
    private void sign(class_2338 at, class_2350 facing, String line0, String line1, String line2, String line3) {
        level.method_8652(at, class_2246.field_10265.method_9564()
                .method_11657(class_2551.field_11726, facing), FLAGS);
        // The text is written only if a sign block entity is present at the position after the
        // state is placed.
        if (level.method_8321(at) instanceof class_2625 s) {
            class_8242 txt = new class_8242()
                    .method_49862(class_1767.field_7947).method_49867(true)
                    .method_49857(0, class_2561.method_43470(line0))
                    .method_49857(1, class_2561.method_43470(line1))
                    .method_49857(2, class_2561.method_43470(line2))
                    .method_49857(3, class_2561.method_43470(line3));
            // Applies the four-line text built above with its color and glow flag, then marks the
            // sign as waxed.
            s.method_49840(txt, true);
            s.method_49849(true);
            s.method_5431();
        }
    }
}

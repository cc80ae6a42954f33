/*
 * Places one large build into the level named by LostLetters.LEVEL, spread across many server
 * ticks as a queue of small jobs. start builds the builder, runs plan to hold the chunk columns
 * and queue every job, then publishes it as the single static active instance. tick drains the
 * queue under a time budget and, once it is empty, releases the held chunks, marks the build done
 * in LostLetters data and clears active. Job order matters: the hull and vault go down first,
 * later jobs cut openings and overwrite parts of them, and the drift jobs run last because they
 * test for air.
 */
package dev.hangout.santa.letters;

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
import net.minecraft.class_2397;
import net.minecraft.class_2399;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2488;
import net.minecraft.class_2510;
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
import net.minecraft.class_5172;
import net.minecraft.class_5544;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the Dead Letter Hall. One plan of discrete jobs, placed under a per-tick
 * budget: chunks are force-loaded up front, and only when every job has been placed
 * are they released and the hall marked built.
 */
public final class LettersBuilder {
    /**
     * Wall-time budget per tick, 12 ms. It is checked before each job, so a job that starts inside
     * the budget runs to completion and can push that tick past 12 ms.
     */
    private static final long BUDGET_NS = 12_000_000L;
    /**
     * The same update flags are passed to every placement in this class, including those in gear
     * and sign.
     */
    private static final int FLAGS = 2;

    private final MinecraftServer server;
    private final class_3218 level;
    /**
     * Filled once by plan and polled from the front, so jobs run in the order they were added.
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * Chunk positions held in plan. tick releases them only after the last job has run.
     */
    private final List<class_1923> held = new ArrayList<>();
    /**
     * Job count taken after planning. It is used only in the start log line.
     */
    private int total;
    /**
     * At most one build runs at a time, and it belongs to the server it was started for. tick
     * ignores calls from any other server.
     */
    private static LettersBuilder active;
    /**
     * Wall-clock milliseconds at start, used for the elapsed-time log line.
     */
    private long started;

    private LettersBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    /**
     * True from a successful start until tick finishes the final job.
     */
    public static boolean running() { return active != null; }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(LostLetters.LEVEL);
        // A call made while this same server is already building does nothing, and so does one
        // whose level is absent. A build owned by a different server is replaced.
        if ((active != null && active.server == server) || level == null) return;
        LettersBuilder b = new LettersBuilder(server, level);
        // The queue is complete before the builder is published as active.
        b.plan();
        active = b;
        b.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Building the Dead Letter Hall ({} jobs)...", b.total);
    }

    /**
     * Meant to be called every server tick. It returns at once unless a build for this server is
     * active.
     */
    public static void tick(MinecraftServer server) {
        LettersBuilder b = active;
        if (b == null || b.server != server) return;
        long t0 = System.nanoTime();
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) b.jobs.poll().run();
        // Returns while jobs remain, so the finishing steps below run once per builder, because
        // active is cleared at the end.
        if (!b.jobs.isEmpty()) return;
        // Releases each chunk with the same ticket type, level 0 and chunk argument that plan used
        // to hold it.
        for (class_1923 c : b.held) b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        LostLetters.data(server).markBuilt();
        // Integer division gives whole seconds, so 4500 ms logs as 4.
        HangoutSanta.LOG.info("Dead Letter Hall built in {} s.", (System.currentTimeMillis() - b.started) / 1000);
        active = null;
    }

    // ---- shared noise ------------------------------------------------------------------

    static float hash(int x, int z) {
        // Integer mixing of both coordinates. Java int multiplication wraps on overflow, and the
        // xor-shifts spread the high bits down into the low bits.
        int h = (x * 0x27D4EB2D) ^ (z * 0x165667B1);
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        h *= 0x297A2D39;
        h ^= h >>> 15;
        // Keeps the low 24 bits, which fit exactly in a float mantissa. The result lies in [0, 1):
        // the largest is 0xFFFFFF / 0x1000000, about 0.99999994.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    static double noise(double x, double z) {
        // Floors to the lattice cell, which also works for negative inputs (-0.3 floors to -1), so
        // the fraction tx and tz stays in [0, 1).
        int x0 = class_3532.method_15357(x), z0 = class_3532.method_15357(z);
        double tx = x - x0, tz = z - z0;
        // Smoothstep easing 3t² − 2t³. For example, t = 0.25 becomes 0.15625 and t = 0.5 stays
        // 0.5, so the value eases flat into each corner.
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);
        // Blends the four corner hashes first along x within each row, then between the rows along
        // z. The output stays in [0, 1).
        return class_3532.method_16436(tz, class_3532.method_16436(tx, hash(x0, z0), hash(x0 + 1, z0)),
                class_3532.method_16436(tx, hash(x0, z0 + 1), hash(x0 + 1, z0 + 1)));
    }

    // ---- geometry ---------------------------------------------------------------------

    static final int NAVE = 15;
    static final int PILLAR = NAVE + 2;          // 17
    static final int WALL = PILLAR + 11;         // 28 perimeter
    /**
     * The hall runs along z from the entrance wall at 26 back to −116. Walls stand at x = ±28, and
     * shell reaches one block past each of these limits.
     */
    static final int FRONT = 26;
    static final int BACK = -116;
    /**
     * Height where the vault starts. vault never returns less than this.
     */
    static final int SPRING = 94;
    static final int SORT_Z = -70;
    /**
     * The dais starts here. chancel raises it and drifts leaves every z at or behind this line
     * bare.
     */
    static final int DAIS_Z = -96;
    /**
     * Twelve bay centres spaced 10 apart, from 18 down to −92. They are used for pillars, vault
     * ribs, shelves and furnishing.
     */
    static final int[] BAYS = {18, 8, -2, -12, -22, -32, -42, -52, -62, -72, -82, -92};

    static int vault(int x) {
        // Returns the height of a circular arc of radius 26 whose centre sits 10 blocks beyond the
        // axis, with |x| clamped to 16. At x = 0, a = 10 and √(676 − 100) = 24, giving 118. At |x|
        // = 16 or more, a = 26, giving SPRING (94).
        double r = 26, a = Math.min(Math.abs(x), NAVE + 1) + 10;
        return SPRING + (int) Math.floor(Math.sqrt(Math.max(0, r * r - a * a)));
    }

    /**
     * Every block placement goes through here except those in gear and the sign's own placement.
     */
    private void set(int x, int y, int z, class_2680 state) {
        level.method_8652(new class_2338(x, y, z), state, FLAGS);
    }

    private boolean air(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    private void light(int x, int y, int z, int level_) {
        // Only fills air, so a light never replaces a block that is already built. It sets the
        // block's field_31187 property to level_.
        if (air(x, y, z)) {
            set(x, y, z, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, level_));
        }
    }

    private static class_2680 block(class_2248 b) {
        return b.method_9564();
    }

    /**
     * Shared default states reused by every job.
     */
    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 STONE = block(class_2246.field_28892);
    private static final class_2680 BRICK = block(class_2246.field_28900);
    private static final class_2680 OAK = block(class_2246.field_10075);
    private static final class_2680 SPRUCE = block(class_2246.field_9975);
    private static final class_2680 COPPER = block(class_2246.field_27138);
    private static final class_2680 GRATE = block(class_2246.field_47068);
    private static final class_2680 COPPER_BLOCK = block(class_2246.field_27135);
    private static final class_2680 GLOW = block(class_2246.field_37572);

    /**
     * Deterministic in the position, so the sparse and full pattern comes out the same on every
     * build. Folding y into both arguments gives vertically stacked cells different hash inputs.
     */
    private static class_2680 holes(int x, int y, int z) {
        // roughly a third of the pigeonholes come out sparse
        return hash(x * 7 + y, z * 3 - y) < 0.30f
                ? block(LettersContent.PIGEONHOLES_SPARSE) : block(LettersContent.PIGEONHOLES);
    }

    // ---- the plan ----------------------------------------------------------------------

    private void plan() {
        // Holds every chunk column that covers blocks x −30..30 and z −118..28. floorDiv rounds
        // negatives down, so cx runs −2..1 and cz runs −8..1: 40 chunks in all.
        for (int cx = Math.floorDiv(-30, 16); cx <= Math.floorDiv(30, 16); cx++)
            for (int cz = Math.floorDiv(-118, 16); cz <= Math.floorDiv(28, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }

        // One shell job per z from 27 to −117 (145 jobs). Going one past each end makes the end
        // walls two blocks thick.
        for (int z = FRONT + 1; z >= BACK - 1; z--) { final int fz = z; jobs.add(() -> shell(fz)); }
        // One vault slice per z from 26 to −116, 143 jobs.
        for (int z = FRONT; z >= BACK; z--) { final int fz = z; jobs.add(() -> vaultSlice(fz)); }
        // The enhanced-for variable is effectively final, so the lambda can capture it directly.
        for (int zp : BAYS) jobs.add(() -> bay(zp));
        jobs.add(this::entrance);
        jobs.add(this::chutes);
        jobs.add(this::sorter);
        jobs.add(this::chancel);
        jobs.add(this::clock);
        jobs.add(this::furnish);
        // Four drift slices per job, starting at z = 25 and stepping 4. That gives 36 jobs, the
        // last covering −115..−118, for 342 jobs in total.
        for (int z = FRONT - 1; z >= BACK + 1; z -= 4) { final int fz = z; jobs.add(() -> {
            for (int k = 0; k < 4; k++) drifts(fz - k);
        }); }
        total = jobs.size();
    }

    // ---- the outer hull: floor, end walls, pigeonhole walls and gallery ceiling --------

    private void shell(int z) {
        // True only for z = 26 and 27 at the front and z = −116 and −117 at the back.
        boolean end = z > FRONT - 1 || z < BACK + 1;
        for (int x = -WALL - 1; x <= WALL + 1; x++) {
            int ax = Math.abs(x);
            // Two stone layers with a plank layer at y = 64 in a 2×2 checker. The arithmetic shift
            // floors negatives (−1 and −2 both give −1), so the squares stay aligned across zero.
            for (int y = 62; y <= 64; y++) set(x, y, z, y < 64 ? STONE : (((x >> 1) + (z >> 1)) & 1) == 0 ? OAK : SPRUCE);
            if (end) {
                // Inside the nave (|x| ≤ 16) the end wall rises to one above the vault curve, with
                // oak above 84. Outside the nave it stops at 84.
                int top = ax <= NAVE + 1 ? vault(x) + 1 : 84;
                for (int y = 65; y <= top; y++) set(x, y, z, ax <= NAVE + 1 && y > 84 ? OAK : BRICK);
            } else if (ax >= WALL) {
                for (int y = 65; y <= 83; y++) set(x, y, z, ax == WALL ? holes(x, y, z) : OAK);
            } else if (ax >= NAVE + 1) {
                set(x, 83, z, OAK);
                // Side-aisle beams under the gallery ceiling for |x| 19..27, on every z that is a
                // multiple of 5. floorMod keeps this correct for negative z.
                if (ax > NAVE + 3 && Math.floorMod(z, 5) == 0) set(x, 82, z,
                        block(class_2246.field_10244).method_11657(class_2465.field_11459, class_2350.class_2351.field_11048));
            }
        }
    }

    private void vaultSlice(int z) {
        // rib is set only when z equals one of the bay centres exactly.
        boolean rib = false;
        for (int zp : BAYS) if (Math.abs(z - zp) <= 0) rib = true;
        for (int x = -NAVE - 1; x <= NAVE + 1; x++) {
            // Fills from this column's height up to one above the taller neighbour, so steep steps
            // leave no holes. At x = 15 the height is 101 and its neighbour x = 14 is 104, so the
            // column fills 101..105.
            int y = vault(x), hi = Math.max(y, Math.max(vault(x - 1), vault(x + 1)));
            for (int k = y; k <= hi + 1; k++) set(x, k, z, rib ? STONE : x == 0 ? STONE : OAK);
        }
        // Brick walls at x = ±16 fill the gap between the gallery ceiling at 83 and the springing.
        for (int s = -1; s <= 1; s += 2)
            for (int y = 84; y <= SPRING; y++) set((NAVE + 1) * s, y, z, BRICK);
    }

    // ---- one bay: pillars, crossing arch, window, shelves, lamps ----------------------

    private void bay(int zp) {
        // For each side s = ±1: a 3×3 pillar at x = ±17 centred on the bay, with copper bands at y
        // 65, 76 and 94.
        for (int s = -1; s <= 1; s += 2) {
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int y = 65; y <= SPRING; y++) {
                        // 65 + 11 puts the middle band level with y 76.
                        boolean band = y == 65 || y == 65 + 11 || y == SPRING;
                        set(PILLAR * s + dx, y, zp + dz, band ? COPPER : STONE);
                    }
            for (int dz = -8; dz <= -2; dz++) {       // the crossing: an arch cut through the nave wall
                // u is the distance from the arch centre at dz = −5, from 0 to 3.
                double u = Math.abs(dz + 5);
                // Arch crown height. At u = 0, floor(√40) = 6 gives 83. At u = 3, floor(√13) = 3
                // gives 80.
                int top = 65 + 12 + (int) Math.floor(Math.sqrt(Math.max(0, 7 * 7 - (u + 3) * (u + 3))));
                // Brick above the arch and air beneath it. This cuts the arch into x = ±16 after
                // the pillar loop, whose dz range −1..1 does not overlap −8..−2.
                for (int y = top + 1; y <= 83; y++) set((NAVE + 1) * s, y, zp + dz, BRICK);
                for (int y = 65; y <= top; y++) set((NAVE + 1) * s, y, zp + dz, AIR);
                // A three-column window at dz −6..−4: y 86..92 in the middle column and 86..91
                // beside it. Two blocks alternate by parity, and a glow block sits behind the
                // window at x = ±17.
                if (Math.abs(dz + 5) <= 1)
                    for (int y = 86; y <= 86 + 6 - (dz + 5 == 0 ? 0 : 1); y++) {
                        set((NAVE + 1) * s, y, zp + dz, ((y + dz) & 1) == 0 ? block(class_2246.field_10496) : block(class_2246.field_10578));
                        set(PILLAR * s, y, zp + dz, GLOW);
                    }
            }
            // A column at x = ±27 from y 65 to 81. The facing property is chosen by side.
            for (int y = 65; y <= 81; y++)
                set((WALL - 1) * s, y, zp, block(class_2246.field_9983)
                        .method_11657(class_2399.field_11253, s > 0 ? class_2350.field_11039 : class_2350.field_11034));
            // The shelf row sits 5 behind the bay centre. zs ranges from 13 down to −97, so the
            // bays at −72, −82 and −92 get no shelves.
            int zs = zp - 5;
            if (zs > -68 || zs < -98) // shelves stay clear of the sorter and the dais
                for (int ax = 20; ax <= 25; ax++) {
                    // Six shelf columns at |x| 20..25, each eight blocks high and capped at 73.
                    for (int y = 65; y <= 72; y++) set(ax * s, y, zs, holes(ax, y, zs));
                    set(ax * s, 73, zs, block(class_2246.field_10500));
                }
            // Three lights per side per bay. Each is placed only where air remains.
            light(22 * s, 70, zp - 2, 11);
            light(22 * s, 70, zp - 8, 11);
            light(22 * s, 78, zp - 5, 9);
        }
    }

    // ---- the entrance: paired doors, the way-out sign and the rose window -------------

    private void entrance() {
        // Frames the doorway at z = 26 with stone on x = −3, x = 4 and the row y = 70, then clears
        // the inside to air.
        for (int x = -3; x <= 4; x++) for (int y = 65; y <= 70; y++)
            set(x, y, FRONT, x == -3 || x == 4 || y == 70 ? STONE : AIR);
        class_2680 door = block(class_2246.field_37566).method_11657(class_2323.field_10938, class_2350.field_11035);
        // Each pair is {x, choice}. The choice picks the field_10941 value, and h picks the
        // field_10946 value for the lower and upper block.
        int[][] doorway = {{-2, 0}, {-1, 1}, {1, 0}, {2, 1}};
        for (int[] dr : doorway) for (int h = 0; h <= 1; h++)
            set(dr[0], 65 + h, FRONT, door.method_11657(class_2323.field_10941,
                    dr[1] == 0 ? class_2750.field_12588 : class_2750.field_12586)
                    .method_11657(class_2323.field_10946, h == 0 ? class_2756.field_12607 : class_2756.field_12609));
        // Piers at x = 0 and x = 3 together with the infill at y 67..69 leave openings only at x
        // −2..−1 and 1..2, two blocks high.
        for (int x : new int[]{0, 3}) for (int y = 65; y <= 69; y++) set(x, y, FRONT, BRICK);
        for (int x = -2; x <= 3; x++) for (int y = 67; y <= 69; y++) if (x != 0) set(x, y, FRONT, BRICK);
        // The sign sits just inside the entrance at z = 25.
        sign(new class_2338(0, 68, FRONT - 1), class_2350.field_11043, "RETURN", "TO SENDER", "(the way out)", "");
        // the rose window above the entrance
        int cy = SPRING + 4;
        // The rose window is centred at (0, 98) on the front wall. Glow blocks go behind it at z =
        // 27.
        for (int x = -10; x <= 10; x++) for (int y = cy - 10; y <= cy + 10; y++) {
            double r = Math.hypot(x, y - cy), a = Math.atan2(y - cy, x);
            if (r > 10.4) continue;
            // Rings by radius: a stone rim beyond 9.3, a centre block inside 1.5, one block up to
            // 3.5, and petals between.
            class_2680 g = r > 9.3 ? STONE : r < 1.5 ? block(class_2246.field_10118)
                    : r < 3.5 ? block(class_2246.field_9991) : null;
            if (g == null) {
                // Splits the full angle into 12 sectors of 30° each, numbered from 0 at angle −π.
                int petal = (int) Math.floor((a + Math.PI) / (2 * Math.PI) * 12);
                // Tracery marks sector edges, where the fractional position is below 0.08 or above
                // 0.92, plus a ring at radius 6..7. At a = 0 the position is exactly 6.0, giving
                // fraction 0, so it is tracery.
                boolean tracery = Math.abs((a + Math.PI) / (2 * Math.PI) * 12 - petal - 0.5) > 0.42 || Math.abs(r - 6.5) < 0.5;
                g = tracery ? STONE : ((petal & 1) == 0) ? block(class_2246.field_10496) : block(class_2246.field_10578);
            }
            set(x, y, FRONT, g);
            set(x, y, FRONT + 1, GLOW);
        }
    }

    // ---- the chutes: ducts from the vault down, with grating rings ---------------------

    private void chutes() {
        // Each entry is {x, z, mouth y}. The same x, z pairs reappear as the drift mounds.
        int[][] at = {{0, 12, 89}, {-9, -15, 80}, {9, -15, 80}, {-9, -45, 80}, {9, -45, 80}};
        for (int[] c : at) {
            // top is one above the vault at this x, so the duct meets the ceiling. At x = ±9,
            // vault is 111, so top is 112.
            int cx = c[0], cz = c[1], mouth = c[2], top = vault(cx) + 1;
            for (int y = mouth + 1; y <= top; y++) {
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                    boolean inside = dx == 0 && dz == 0;
                    set(cx + dx, y, cz + dz, inside && y < mouth + 4 ? AIR : ((y - mouth) % 6 == 0 ? GRATE : COPPER_BLOCK));
                }
            }
            // A 5×5 rim at mouth height with copper edges around a cleared 3×3.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
                if (Math.abs(dx) == 2 || Math.abs(dz) == 2) set(cx + dx, mouth, cz + dz, COPPER);
                else set(cx + dx, mouth, cz + dz, AIR);
            // Overwrites the shaft's lowest layer, which the loop above just set, with a copper
            // ring around an open centre. This must run after that loop.
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                set(cx + dx, mouth + 1, cz + dz, Math.abs(dx) + Math.abs(dz) == 0 ? AIR : COPPER);
        }
    }

    // ---- the sorter: five slots, columns, the central duct and the gear plate ---------

    private void sorter() {
        // A solid box x −11..11, z −80..−70, y 65..71, filled with oak.
        int z0 = -70, z1 = -80;
        for (int x = -11; x <= 11; x++) for (int z = z1; z <= z0; z++) for (int y = 65; y <= 71; y++) {
            // && binds tighter than ||. Edges are the whole side faces at |x| = 11, the top and
            // bottom rows of the front face, and the top rows at the back and sides.
            boolean edge = Math.abs(x) == 11 || z == z0 && (y == 65 || y == 71) || y == 71 && (z == z1 || Math.abs(x) == 11);
            set(x, y, z, edge ? COPPER : OAK);
        }
        // Five slots at x −8, −4, 0, 4, 8 on the front face, each with a sign one block in front
        // at z −69. SLOTS and PLACES need at least five entries.
        for (int i = 0; i < 5; i++) {
            int x = -8 + 4 * i;
            set(x, 66, z0, block(LettersContent.SLOTS[i]).method_11657(class_2383.field_11177, class_2350.field_11035));
            sign(new class_2338(x, 67, z0 + 1), class_2350.field_11035, "", LettersContent.PLACES[i], "", "");
        }
        // The same block at each of the four top corners, at y 72.
        for (int s = -1; s <= 1; s += 2) {
            set(11 * s, 72, z0, block(class_2246.field_16541));
            set(11 * s, 72, z1, block(class_2246.field_16541));
        }
        for (int x = -10; x <= 10; x += 2) {        // copper columns, tallest in the middle
            // Height is 84 plus 1.8 per block toward the centre, truncated. x = 0 gives 102, x =
            // ±4 gives 94 (10.8 → 10) and x = ±10 gives 84.
            int h = 72 + 12 + (int) ((10 - Math.abs(x)) * 1.8) ;
            for (int y = 72; y <= h; y++) set(x, y, -74, (y - 64) % 5 == 0 ? GRATE : COPPER_BLOCK);
            set(x, h + 1, -74, COPPER);
        }
        // A 3×3 duct centred on (0, −77) running to the vault crown at 118, with grate layers
        // where (y − 64) is a multiple of 6.
        for (int y = 72; y <= vault(0); y++)   // the central duct up to the vault
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                set(dx, y, -77 + dz, (y - 64) % 6 == 0 ? GRATE : COPPER_BLOCK);
        // Draws the outer ring of the gear plate in the GEAR plane, with x taken as absolute from
        // −7 to 7.
        for (int x = -7; x <= 7; x++) for (int y = LostLetters.GEAR.method_10264() - 7; y <= LostLetters.GEAR.method_10264() + 7; y++) { // the gear plate
            double r = Math.hypot(x, y - LostLetters.GEAR.method_10264()), a = Math.toDegrees(Math.atan2(y - LostLetters.GEAR.method_10264(), x));
            // Folds the angle in degrees into 0..30, since atan2 can be negative. A tooth lies
            // within 6° of each multiple of 30°, which makes twelve teeth. For example, 3° is a
            // tooth and 15° is not.
            boolean tooth = r > 6.0 && r <= 7.3 && Math.abs(((a % 30) + 30) % 30 - 15) > 9;
            if (r > 4.6 && r <= 6.0 || tooth) set(x, y, LostLetters.GEAR.method_10260(), COPPER_BLOCK);
        }
        // Draws the interior in phase 0. gear is static and takes the level, so it can redraw
        // without a builder.
        gear(level, 0);
        light(0, 74, -67, 13);
        light(-9, 68, -68, 12);
        light(9, 68, -68, 12);
    }

    /** Redraws the gear's inside: a plus of spokes for phase 0, a cross otherwise. */
    static void gear(class_3218 level, int phase) {
        class_2338 g = LostLetters.GEAR;
        for (int x = -4; x <= 4; x++) for (int y = -4; y <= 4; y++) {
            double r = Math.hypot(x, y);
            // Only the disc inside radius 4.6 is written, so the ring drawn in sorter is never
            // touched.
            if (r > 4.6) continue;
            boolean spoke = phase == 0 ? x == 0 || y == 0 : Math.abs(x) == Math.abs(y);
            // The hub covers r ≤ 1.2: the centre and its four neighbours, not the diagonals at
            // 1.41. Non-spoke cells are set to air, which erases the other phase's spokes. Any
            // nonzero phase gives the diagonal cross.
            class_2680 state = r <= 1.2 ? class_2246.field_10205.method_9564()
                    : spoke ? class_2246.field_27138.method_9564()
                    : class_2246.field_10124.method_9564();
            level.method_8652(g.method_10069(x, y, 0), state, FLAGS);
        }
    }

    // ---- the chancel: the raised dais, Santa's postbox, candles, back windows, trees --

    private void chancel() {
        // The dais spans x −15..15 from −96 back to −115. It steps 65, 66, then 67, with the same
        // plank checker as the floor on its top layer.
        for (int x = -NAVE; x <= NAVE; x++)
            for (int z = DAIS_Z; z >= BACK + 1; z--) {
                int top = z == DAIS_Z ? 65 : z == DAIS_Z - 1 ? 66 : 67;
                for (int y = 65; y <= top; y++)
                    set(x, y, z, y == top && top == 67 ? (((x >> 1) + (z >> 1)) & 1) == 0 ? OAK : SPRUCE : STONE);
            }
        int pz = DAIS_Z - 10; // -106
        set(0, 68, pz, block(class_2246.field_10205));
        set(0, 69, pz, block(LettersContent.SANTA_POSTBOX).method_11657(class_2383.field_11177, class_2350.field_11035));
        // The sign sits in front of the postbox at z −105.
        sign(new class_2338(0, 68, pz + 1), class_2350.field_11035, "TO SANTA", "post your own", "letter here", "");
        for (int s = -1; s <= 1; s += 2)
            for (int k = 0; k < 2; k++) {           // candle stands either side of the postbox
                // Candle stands at x ±3 and ±7, two blocks in front of the postbox, standing on
                // the dais top at 67.
                int x = s * (3 + 4 * k);
                set(x, 68, pz + 2, block(class_2246.field_10132));
                set(x, 69, pz + 2, block(class_2246.field_10132));
                set(x, 70, pz + 2, block(class_2246.field_27100).method_11657(class_5544.field_27174, 3).method_11657(class_5544.field_27175, true));
            }
        light(0, 72, pz + 3, 13);
        light(-8, 71, DAIS_Z - 6, 11);
        light(8, 71, DAIS_Z - 6, 11);
        // stained-glass bays at the back corners, behind the chancel
        for (int s = -1; s <= 1; s += 2)
            for (int dx = 0; dx <= 2; dx++)
                for (int y = 72; y <= 90 - (dx == 1 ? 0 : 1); y++) {
                    set(s * (13 + dx), y, BACK + 1, ((y + dx) & 1) == 0 ? block(class_2246.field_10496) : block(class_2246.field_10578));
                    set(s * (13 + dx), y, BACK, GLOW);
                }
        // a tree in each back corner
        for (int s = -1; s <= 1; s += 2) {
            // Each tree's base is at y 68, just above the dais surface, at x ±11 and z −111.
            tree(11 * s, 68, BACK + 5);
            light(9 * s, 71, BACK + 8, 13);
            light(13 * s, 73, BACK + 7, 12);
        }
    }

    /**
     * Builds a trunk 9 blocks high (y to y + 8). Leaf tiers on k = 1..9 shrink as they rise, and
     * the radius alternates between +0.9 and +0.4.
     */
    private void tree(int x, int y, int z) {
        class_2680 leaf = block(class_2246.field_9988).method_11657(class_2397.field_11200, true);
        for (int k = 0; k < 9; k++) set(x, y + k, z, block(class_2246.field_10037));
        for (int k = 1; k <= 9; k++) {
            // k = 1 gives radius 3.44, k = 2 gives 3.56, k = 8 gives 1.28 (four neighbours only),
            // and k = 9 gives 0.4, which places no leaves because the centre is skipped.
            double r = (9 - k) * 0.38 + (k % 2 == 0 ? 0.9 : 0.4);
            for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++)
                if (dx != 0 || dz != 0)
                    if (Math.hypot(dx, dz) <= r)
                        set(x + dx, y + k, z + dz, hash(x + dx * 5 + k, z + dz * 3) < 0.12f && k < 8
                                ? block(class_2246.field_16541) : leaf);
        }
        set(x, y + 10, z, leaf);  // apex and topper
        set(x, y + 11, z, block(class_2246.field_10205));
    }

    // ---- the Great Clock on the back wall, stopped at 11:59 ----------------------------

    private void clock() {
        // The clock face is centred at height 94 on the back wall plane z −115: a disc of radius
        // 11.5 with a rim beyond 10.2.
        int cy = SPRING;
        int z = BACK + 1;
        for (int x = -12; x <= 12; x++) for (int y = cy - 12; y <= cy + 12; y++) {
            double r = Math.hypot(x, y - cy);
            if (r > 11.5) continue;
            set(x, y, z, r > 10.2 ? block(class_2246.field_10205) : block(class_2246.field_9978));
        }
        for (int k = 0; k < 12; k++) {              // hour marks, widened at twelve
            // Angles are measured clockwise from straight up, since x uses sin and y uses cos.
            // Samples at r = 8.2, 8.7 and 9.2 give three blocks per mark.
            double a = Math.toRadians(k * 30);
            for (double r = 8.2; r <= 9.6; r += 0.5) {
                int x = (int) Math.round(Math.sin(a) * r), y = (int) Math.round(Math.cos(a) * r);
                set(x, cy + y, z, block(class_2246.field_23873));
                if (k == 0) set(x - 1, cy + y, z, block(class_2246.field_23873));
                if (k == 0) set(x + 1, cy + y, z, block(class_2246.field_23873));
            }
        }
        // 354° is 59 minutes at 6° per minute.
        hand(cy, z, 354, 9.2, false);               // the minute hand, just before the peak
        // 359.5° is 11 hours at 30° each plus 59 minutes at 0.5° each, which is 330 + 29.5.
        hand(cy, z, 359.5, 6.0, true);              // the hour hand
        set(0, cy, z, block(class_2246.field_10205));
        // The sign sits in front of the wall at z −114, with brick placed behind it at the wall
        // position.
        sign(new class_2338(0, 69, z + 1), class_2350.field_11035, "THE GREAT CLOCK", "stopped 11:59", "Christmas Eve", "");
        set(0, 69, z, BRICK);
    }

    private void hand(int cy, int z, double deg, double len, boolean thick) {
        double a = Math.toRadians(deg);
        // Steps out from the centre in 0.4 steps and rounds each point to a block. At 354° and t =
        // 9.2 this gives x = −1 and y = 9. A thick hand adds x + 1 for all but its last block.
        for (double t = 0; t <= len; t += 0.4) {
            int x = (int) Math.round(Math.sin(a) * t), y = (int) Math.round(Math.cos(a) * t);
            set(x, cy + y, z, block(class_2246.field_23873));
            if (thick && t < len - 1) set(x + 1, cy + y, z, block(class_2246.field_23873));
        }
    }

    // ---- furnishing: the aisle carpet, pews, hanging lanterns, chandeliers, lamps ------

    private void furnish() {
        // The carpet is three wide along the aisle from z 25 to −68 and stops short of the sorter
        // front at −70.
        for (int z = FRONT - 1; z >= -68; z--)
            for (int x = -1; x <= 1; x++) set(x, 65, z, block(class_2246.field_10536));
        for (int zp : BAYS) {
            // Mid-bay skips zc ≤ −67, so only the eight bays from 18 down to −52 are furnished.
            int zc = zp - 5; // mid-bay
            if (zc <= -67) continue;
            for (int s = -1; s <= 1; s += 2) {
                for (int dz = -1; dz <= 1; dz++) {      // one pew per wing
                    set(12 * s, 65, zc + dz, block(class_2246.field_10500).method_11657(class_2482.field_11501, class_2771.field_12679));
                }
                set(12 * s, 66, zc - 1, block(class_2246.field_16541));
                set(12 * s, 66, zc + 1, block(LettersContent.LETTER_DRIFT).method_11657(class_2488.field_11518, 3));
                set(10 * s, 65, zc, block(class_2246.field_10569).method_11657(class_2510.field_11571, s > 0 ? class_2350.field_11034 : class_2350.field_11039));
                // The hanging chain starts at y 85, with its end block at 84.
                chain(7 * s, zc, 65 + 20);
            }
            // floorMod(zp, 20) is 18 for bays 18, −2, −22, −42 and −62. Bay 18 is excluded and −62
            // was already skipped, so chandeliers go at z −7, −27 and −47.
            if (Math.floorMod(zp, 5 * 4) == 18 && zp != 18) chandelier(zc); // every other bay
        }
        // x takes −12, −4, 4, 12 and z runs 20 down to −90 in steps of 10: 48 spots at y 71, each
        // lit only if air.
        for (int x = -12; x <= 12; x += 8) for (int z = 20; z >= BACK + 20; z -= 10)
            light(x, 71, z, 10); // light sources along the hall
    }

    private void chain(int x, int z, int bottom) {
        // The chain runs from bottom up to just under the vault at this x. The end block hangs one
        // below bottom.
        for (int y = bottom; y < vault(x); y++) set(x, y, z, block(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11052));
        set(x, bottom - 1, z, block(class_2246.field_16541).method_11657(class_3749.field_16545, true));
    }

    private void chandelier(int z) {
        // Hangs at 88, six below the springing. The chain climbs to 117, just under the crown at x
        // = 0.
        int y = SPRING - 6;
        for (int k = y; k < vault(0); k++) set(0, k, z, block(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11052));
        set(0, y - 1, z, block(class_2246.field_10205));
        for (int s = -1; s <= 1; s += 2) {          // four chain arms
            set(s, y - 1, z, block(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11048));
            set(2 * s, y - 1, z, block(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11048));
            set(0, y - 1, z + s, block(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11051));
            set(0, y - 1, z + 2 * s, block(class_2246.field_23985).method_11657(class_5172.field_11459, class_2350.class_2351.field_11051));
            set(3 * s, y - 1, z, block(class_2246.field_16541));
            set(0, y - 1, z + 3 * s, block(class_2246.field_16541));
        }
        // Light at y 85, two below the hub, only where air.
        light(0, y - 3, z, 14);
    }

    // ---- letter drifts: noise piles, deeper along the walls, mounds under the chutes ---

    private void drifts(int z) {
        // Each entry is {x, z, peak layers}, at the chute positions.
        double[][] mounds = {{0, 12, 34}, {-9, -15, 26}, {9, -15, 26},
                {-9, -45, 26}, {9, -45, 26}};
        for (int x = -WALL + 1; x <= WALL - 1; x++) {
            int ax = Math.abs(x);
            // Skips the sorter footprint (|x| ≤ 12, z −81..−69), the whole chancel, and a small
            // patch at x 11..15, z −68..−64.
            if (z <= -69 && z >= -81 && ax <= 12) continue;           // the sorter floor
            if (z <= DAIS_Z) continue;                                 // the chancel
            if (Math.abs(x - 13) <= 2 && Math.abs(z + 66) <= 2) continue; // a clear patch
            // Two noise octaves. Both noise values lie in [0, 1), so the low-frequency term spans
            // about ±11 and the high-frequency term about ±3.
            double v = (noise(x * 0.11 + 3, z * 0.11) - 0.5) * 22 + (noise(x * 0.31, z * 0.31 + 7) - 0.5) * 6;
            // Nave columns gain 1.4 per block beyond |x| = 8 (+9.8 at 15). The outer aisle gains 4
            // plus 2.5 per block beyond 24 (11.5 at 27). |x| 16..18 loses 4.
            v += ax <= NAVE ? Math.max(0, ax - 8) * 1.4                    // deeper toward the nave walls
                    : ax >= PILLAR + 2 ? 4 + Math.max(0, ax - 24) * 2.5     // high drifts along both outer walls
                    : -4;                                                   // bare side aisles
            // The −14 keeps the aisle clear from z 25 to −68, which covers the carpet strip and
            // one block either side.
            if (ax <= 2 && z <= FRONT - 1 && z >= -68) v -= 14;          // bare nave aisle
            // Each mound lifts v to its peak minus 4.2 per block of distance. Under the chute at
            // (0, 12) that is 34, clamped to 30, and the lift fades out about 8 blocks away.
            for (double[] m : mounds) v = Math.max(v, m[2] - Math.hypot(x - m[0], z - m[1]) * 4.2);
            // Rounded and clamped to 0..30 layers. Zero or below places nothing.
            int layers = class_3532.method_15340((int) Math.round(v), 0, 30);
            if (layers <= 0) continue;
            // Finds the first air from 65 to 68 above whatever already stands there, such as
            // carpet or pews. Columns with no air in that range are skipped.
            int y = 65;
            while (y <= 68 && !air(x, y, z)) y++;
            if (y > 68) continue;
            // Eight layers fill one pile block. For example, 19 gives two full piles and a drift
            // of 3 on top.
            int full = layers / 8, rest = layers % 8;
            int k = 0;
            // Stacking stops at the first non-air cell, so piles never overwrite built blocks.
            while (k < full && air(x, y, z)) { set(x, y, z, block(LettersContent.LETTER_PILE)); y++; k++; }
            if (rest > 0 && air(x, y, z)) set(x, y, z, block(LettersContent.LETTER_DRIFT).method_11657(class_2488.field_11518, rest));
        }
    }

    // ---- helpers -----------------------------------------------------------------------

    private void sign(class_2338 at, class_2350 facing, String l0, String l1, String l2, String l3) {
        // Places the block facing the given direction at the position, using FLAGS directly rather
        // than set.
        level.method_8652(at, block(class_2246.field_10265).method_11657(class_2551.field_11726, facing), FLAGS);
        // Text is written only when the lookup at that position yields a class_2625. Otherwise the
        // block stays without lines.
        if (level.method_8321(at) instanceof class_2625 sign) {
            sign.method_49840(new class_8242()
                    .method_49862(class_1767.field_7947).method_49867(true)
                    .method_49857(0, class_2561.method_43470(l0))
                    .method_49857(1, class_2561.method_43470(l1))
                    .method_49857(2, class_2561.method_43470(l2))
                    .method_49857(3, class_2561.method_43470(l3)), true);
            sign.method_49849(true);
            sign.method_5431();
        }
    }
}

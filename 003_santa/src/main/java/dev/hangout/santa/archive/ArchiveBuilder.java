package dev.hangout.santa.archive;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.OrnamentContent;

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
import net.minecraft.class_2399;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3715;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Builds the Nice List Archive. One plan of discrete jobs, placed under a per-tick
 * budget: chunks are force-loaded up front, and only when every job has been placed
 * are they released and the Archive marked built.
 *
 * The way in is at the south end (z 21). North of it runs the Hall of Names, with
 * the ledger walls at x -17 (A-N) and x 17 (O-Z and #), then a short gallery, the
 * rotunda (card catalogue, top shelf, giant book), the vault corridor, the vault
 * door at z -150..-148 and the Naughty Vault behind it. The room behind the Lost &
 * Found opens off the east wall.
 */
public final class ArchiveBuilder {
    private static final long BUDGET_NS = 12_000_000L;
    /**
     * set, sign and clearCatalogue use this value. door uses 3, like the secret shelf in
     * NiceArchive, because it runs while players are in the room.
     */
    private static final int FLAGS = 2;

    private final MinecraftServer server;
    private final class_3218 level;
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    private final List<class_1923> held = new ArrayList<>();
    private int total;
    private static ArchiveBuilder active;
    private long started;

    private ArchiveBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() { return active != null; }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(NiceArchive.LEVEL);
        // A build left over from an earlier server is dropped; that server's tickets went with it.
        if (active != null && active.server != server) active = null;
        // Only one build runs at a time. A second start while one is active, or when the level is
        // null, does nothing.
        if (active != null || level == null) return;
        ArchiveBuilder b = new ArchiveBuilder(server, level);
        b.plan();
        active = b;
        // Timing starts after plan, so the logged duration excludes chunk setup.
        b.started = System.currentTimeMillis();
        HangoutSanta.LOG.info("Building the Nice List Archive ({} jobs)...", b.total);
    }

    public static void tick(MinecraftServer server) {
        ArchiveBuilder b = active;
        if (b == null || b.server != server) return;
        // The budget is checked before each job, so every tick runs at least one job and a job
        // that overruns is still finished.
        long t0 = System.nanoTime();
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) b.jobs.poll().run();
        if (!b.jobs.isEmpty()) return;
        // Releases exactly the tickets plan added, only once the last job has placed its blocks.
        for (class_1923 c : b.held) b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        // The Archive is marked built only here, so enter() keeps everyone out until then.
        NiceArchive.data(server).markBuilt();
        HangoutSanta.LOG.info("Nice List Archive built in {} s.", (System.currentTimeMillis() - b.started) / 1000);
        active = null;
    }

    // ---- geometry ---------------------------------------------------------------------

    /** The rotunda: a circle of radius R round (0, RZ). */
    static final int RZ = -104, R = 20;

    /** The K drawer of the card catalogue: x -12, y 66 in the drawer row x -14..-9, y 68..65. */
    static final class_2338 KEY_DRAWER = new class_2338(-12, 66, -107);
    /** The red cushion on the very top shelf in the rotunda; the shelf itself is just below. */
    static final class_2338 TOP_SHELF = new class_2338(13, 75, -104);
    /** The lantern on the little shelf in the room behind the Lost & Found; the shelf is below. */
    static final class_2338 HIDDEN_KEY = new class_2338(21, 66, -68);
    /** The lower green ledger in the Lost & Found bay of the east wall; the upper one is above. */
    static final class_2338 SECRET = new class_2338(17, 65, zc(13));
    /** The lectern at the far end of the Naughty Vault. */
    static final class_2338 NAUGHTY_LIST = new class_2338(0, 65, -161);

    /**
     * Centre z of ledger column k: 10, 4, -2 ... -68 for k 0..13. Each column is five blocks
     * (z - 2..z + 2) with a one-block shelf fin between columns at 13 - 6k. The east wall has only
     * 13 letter columns, so its column 13 is the Lost & Found.
     */
    static int zc(int k) {
        return 10 - 6 * k;
    }

    /**
     * The ceiling height over floor column (x, z), or 0 outside the Archive. The floor is at 64
     * everywhere; where two parts meet, the higher ceiling wins.
     */
    static int ceiling(int x, int z) {
        int ax = Math.abs(x), c = 0;
        if (ax <= 16 && z <= 20 && z >= -72) c = 74;                    // the way in and the Hall of Names
        if (ax <= 3 && z < -72 && z >= -85) c = 74;                     // the gallery
        if (x * x + (z - RZ) * (z - RZ) <= R * R) c = 80;              // the rotunda
        if (ax <= 2 && z <= -121 && z >= -147) c = Math.max(c, 70);    // the vault corridor
        if (ax <= 1 && z <= -148 && z >= -150) c = 68;                  // the vault doorway
        if (ax <= 6 && z <= -151 && z >= -163) c = 72;                  // the Naughty Vault
        if (x >= 18 && x <= 22 && z >= -70 && z <= -66) c = 68;         // behind the Lost & Found
        return c;
    }

    private void set(int x, int y, int z, class_2680 state) {
        level.method_8652(new class_2338(x, y, z), state, FLAGS);
    }

    private boolean air(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /** Lights go only into air, so they never overwrite structure. */
    private void light(int x, int y, int z, int lv) {
        if (air(x, y, z)) set(x, y, z, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, lv));
    }

    private static class_2680 block(class_2248 b) {
        return b.method_9564();
    }

    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 SHELF = block(class_2246.field_10504);
    private static final class_2680 OAK = block(class_2246.field_10075);
    private static final class_2680 SPRUCE = block(class_2246.field_9975);
    private static final class_2680 STONE = block(class_2246.field_10056);
    private static final class_2680 CARPET = block(class_2246.field_10536);
    private static final class_2680 LANTERN = block(class_2246.field_16541);

    // ---- the plan ----------------------------------------------------------------------

    private void plan() {
        // x -24..24 and z -165..23 give chunks -2..1 by -11..1, every block the jobs touch.
        for (int cx = Math.floorDiv(-24, 16); cx <= Math.floorDiv(24, 16); cx++)
            for (int cz = Math.floorDiv(-165, 16); cz <= Math.floorDiv(23, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        // Jobs run in the order they were added, and later jobs overwrite earlier ones: the
        // fittings go into the shell, and lights last, into air only.
        for (int z = 22; z >= -164; z--) { final int fz = z; jobs.add(() -> shell(fz)); }
        jobs.add(this::hall);
        jobs.add(this::lostAndFound);
        jobs.add(this::entrance);
        jobs.add(this::rotunda);
        jobs.add(this::vault);
        jobs.add(this::lights);
        total = jobs.size();
    }

    // ---- the shell: floor, walls and ceiling, one z slice per job ----------------------

    private void shell(int z) {
        // From z -124 north (the vault corridor and the vault) it is stone; the rest is wood and
        // bookshelves.
        boolean stone = z <= -124;
        for (int x = -24; x <= 24; x++) {
            int c = ceiling(x, z), top = 0;
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) top = Math.max(top, ceiling(x + dx, z + dz));
            // Every cell from 64 to 81 is written, so a rebuild also clears what was there.
            for (int y = 64; y <= 81; y++) {
                class_2680 s = AIR;
                if (c > 0) {
                    // The ceiling fills up to the highest neighbour so a step in height has no gap.
                    if (y == 64) s = stone ? STONE : (((x >> 1) + (z >> 1)) & 1) == 0 ? OAK : SPRUCE;
                    else if (y >= c && y <= top) s = stone ? STONE : OAK;
                } else if (top > 0 && y <= top) {
                    s = stone ? STONE : SHELF;      // a wall: any column next to the inside
                }
                set(x, y, z, s);
            }
        }
    }

    // ---- the Hall of Names: ledger columns, shelf fins, letter signs ------------------

    private void hall() {
        String west = "ABCDEFGHIJKLMN", east = "OPQRSTUVWXYZ#";
        for (int k = 0; k < 14; k++) {
            for (int s = -1; s <= 1; s += 2) {
                // The east wall has no column 13; that bay is the Lost & Found.
                if (s > 0 && k >= east.length()) continue;
                for (int dz = -2; dz <= 2; dz++)
                    for (int y = 65; y <= 67; y++) set(17 * s, y, zc(k) + dz, block(ArchiveContent.LEDGERS));
                String letter = String.valueOf((s < 0 ? west : east).charAt(k));
                sign(new class_2338(16 * s, 68, zc(k)), s < 0 ? class_2350.field_11034 : class_2350.field_11039,
                        "", letter, letter.equals("#") ? "(and the rest)" : "", "");
            }
        }
        // Fins between the columns make the alcoves; a lantern stands on each.
        for (int k = 0; k <= 14; k++) {
            int z = zc(k) + 3;
            for (int s = -1; s <= 1; s += 2) {
                for (int ax = 14; ax <= 16; ax++)
                    for (int y = 65; y <= 70; y++) set(ax * s, y, z, SHELF);
                set(15 * s, 71, z, LANTERN);
            }
        }
    }

    // ---- the Lost & Found bay, the secret shelf and the room behind it ---------------

    private void lostAndFound() {
        int z = SECRET.method_10260();
        sign(new class_2338(16, 68, z), class_2350.field_11039, "", "LOST & FOUND", "", "");
        // The closed shelf: two green ledgers in the bookshelf wall. NiceArchive swings them open.
        set(17, 65, z, block(ArchiveContent.LEDGERS_GREEN));
        set(17, 66, z, block(ArchiveContent.LEDGERS_GREEN));
        // The gold key lies by a lantern on a little shelf at the back of the room.
        set(HIDDEN_KEY.method_10263(), HIDDEN_KEY.method_10264() - 1, HIDDEN_KEY.method_10260(), SHELF);
        level.method_8652(HIDDEN_KEY, LANTERN, FLAGS);
    }

    // ---- the way in: the door back to the North Pole -------------------------------

    private void entrance() {
        // One door in the middle of the south wall (z 21), in line with the arrival point.
        class_2680 door = block(class_2246.field_10403).method_11657(class_2323.field_10938, class_2350.field_11035)
                .method_11657(class_2323.field_10941, class_2750.field_12588);
        for (int h = 0; h <= 1; h++)
            set(0, 65 + h, 21, door.method_11657(class_2323.field_10946, h == 0 ? class_2756.field_12607 : class_2756.field_12609));
        sign(new class_2338(0, 67, 20), class_2350.field_11043, "THE WAY OUT", "to the", "North Pole", "");
        // The carpet runs from the door through the hall and the gallery.
        for (int z = 20; z >= -85; z--)
            for (int x = -1; x <= 1; x++) set(x, 65, z, CARPET);
    }

    // ---- the rotunda: the card catalogue, the top shelf and the giant book -------------

    private void rotunda() {
        // The card catalogue: 24 index drawers, four to a column, A at x -14, y 68 down to X at
        // x -9, y 65. The row in front of it (z -106) stays clear.
        for (int x = -14; x <= -9; x++)
            for (int y = 65; y <= 68; y++) set(x, y, KEY_DRAWER.method_10260(), block(class_2246.field_16328));
        // The very top shelf: a three-wide stack of shelves with a ladder up its west face and
        // the red cushion on top.
        int sx = TOP_SHELF.method_10263(), sz = TOP_SHELF.method_10260();
        for (int dz = -1; dz <= 1; dz++)
            for (int y = 65; y < TOP_SHELF.method_10264(); y++) set(sx, y, sz + dz, SHELF);
        for (int y = 65; y < TOP_SHELF.method_10264(); y++)
            set(sx - 1, y, sz, block(class_2246.field_9983).method_11657(class_2399.field_11253, class_2350.field_11039));
        level.method_8652(TOP_SHELF, CARPET, FLAGS);
        // The giant book lies open on a low dais north of the middle: covers below, pages on
        // top, the spine down x 0. The dais edge at z -113/-114 is left in front of it.
        for (int x = -5; x <= 5; x++)
            for (int z = -113; z >= -118; z--) set(x, 65, z, SPRUCE);
        for (int x = -4; x <= 4; x++)
            for (int z = -115; z >= -118; z--) {
                set(x, 66, z, block(ArchiveContent.COVER));
                set(x, 67, z, x == 0 ? block(ArchiveContent.COVER) : block(ArchiveContent.PAGE));
            }
    }

    // ---- the vault: the door, the lock and the Naughty List ------------------------------

    private void vault() {
        door(level, true);
        // The lock sits in the vault wall beside the door, facing the corridor.
        set(2, 66, -148, block(ArchiveContent.VAULT_LOCK));
        sign(new class_2338(0, 68, -147), class_2350.field_11035, "THE NAUGHTY", "LIST", "(three keys)", "");
        for (int z = -151; z >= NAUGHTY_LIST.method_10260() + 1; z--) set(0, 65, z, CARPET);
        level.method_8652(NAUGHTY_LIST, block(class_2246.field_16330).method_11657(class_3715.field_16404, class_2350.field_11035), FLAGS);
    }

    /** The vault door: three wide, three high and three thick, all vault blocks when shut. */
    static void door(class_3218 level, boolean shut) {
        class_2680 s = shut ? ArchiveContent.VAULT.method_9564() : AIR;
        for (int x = -1; x <= 1; x++)
            for (int y = 65; y <= 67; y++)
                for (int z = -148; z >= -150; z--) level.method_8652(new class_2338(x, y, z), s, 3);
    }

    // ---- lighting --------------------------------------------------------------------

    private void lights() {
        for (int z = 16; z >= -70; z -= 8)
            for (int x = -10; x <= 10; x += 10) light(x, 71, z, 12);                // the hall
        for (int a = 0; a < 8; a++)                                                  // the rotunda
            light((int) Math.round(Math.sin(a * Math.PI / 4) * 12), 76, RZ + (int) Math.round(Math.cos(a * Math.PI / 4) * 12), 13);
        light(0, 77, RZ, 14);
        for (int z = -122; z >= -146; z -= 6) light(0, 68, z, 11);                 // the corridor
        for (int z = -153; z >= -161; z -= 4) for (int x = -4; x <= 4; x += 8) light(x, 69, z, 12);
    }

    // ---- the refit -------------------------------------------------------------------

    /**
     * Refit for an Archive that is already built: clears the row in front of the card
     * catalogue (z -106, x -14..-9, y 65..68), so every drawer can be reached and the Inkwell
     * ornament has its floor. Air, light and a hung ornament are left as they are, so on an
     * Archive this builder laid it changes nothing.
     */
    public static void clearCatalogue(class_3218 level) {
        // An unbuilt Archive has no catalogue yet; the builder lays the row clear itself.
        if (!level.method_8320(KEY_DRAWER).method_27852(class_2246.field_16328)) return;
        int z = KEY_DRAWER.method_10260() + 1;
        for (int x = -14; x <= -9; x++)
            for (int y = 65; y <= 68; y++) {
                class_2338 at = new class_2338(x, y, z);
                class_2680 s = level.method_8320(at);
                if (s.method_26215() || s.method_45474() || s.method_27852(OrnamentContent.ORNAMENT)) continue;
                level.method_8652(at, AIR, FLAGS);
            }
    }

    // ---- helpers -----------------------------------------------------------------------

    private void sign(class_2338 at, class_2350 facing, String l0, String l1, String l2, String l3) {
        level.method_8652(at, block(class_2246.field_10088).method_11657(class_2551.field_11726, facing), FLAGS);
        // Lines are written only when the placed block has a sign block entity; otherwise the
        // sign stays blank.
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

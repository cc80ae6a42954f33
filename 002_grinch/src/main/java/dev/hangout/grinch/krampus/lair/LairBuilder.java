package dev.hangout.grinch.krampus.lair;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.krampus.KrampusPortalBlock;
import dev.hangout.grinch.krampus.StreetDecor;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetSolidBlock;
import dev.hangout.grinch.krampus.YardBlock;
import dev.hangout.grinch.krampus.street.SuburbHouse;
import dev.hangout.grinch.whoville.WhoHash;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1767;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2399;
import net.minecraft.class_2488;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_3749;
import net.minecraft.class_3922;
import net.minecraft.class_5172;
import net.minecraft.class_5544;
import net.minecraft.class_6089;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Builds Krampus's lair from {@link LairPlan} in tick-budgeted slices.
 * The chunks are held during the build and released after.
 */
public final class LairBuilder {

    private static final long BUDGET_NS = 25_000_000L; // 25 ms/tick
    /** block-change flag: notify clients only */
    private static final int FLAGS = 2;

    private static LairBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    private final List<class_1923> held = new ArrayList<>();
    private final List<class_2338> candidates = new ArrayList<>();
    private long started;
    private int total;

    private LairBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() { return active != null; }

    public static float progress() {
        LairBuilder b = active;
        // The fraction of jobs done. For example, with 400 jobs and 100 left it is 0.75. Math.max
        // keeps an empty plan from dividing by zero.
        return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
    }

    /** Does nothing if a build is underway or the lair's level is missing. */
    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(KrampusLair.LEVEL);
        // A build left over from a server that has since closed is dropped.
        if (active != null && active.server != server) active = null;
        if (active != null || level == null) return;
        LairBuilder b = new LairBuilder(server, level);
        // The queue is filled and the chunk tickets added before active is set, so tick() never
        // sees a half-planned build. total is only set at the end of plan().
        b.plan();
        active = b;
        b.started = System.currentTimeMillis();
        HangoutGrinch.LOG.info("Building Krampus's lair ({} jobs)...", b.total);
    }

    public static void tick(MinecraftServer server) {
        LairBuilder b = active;
        // Only the server that started the build drives it.
        if (b == null || b.server != server) return;
        // Jobs run whole, and the clock is checked only between them, so one long job can push a
        // tick past the 25 ms budget. A job never runs twice, because poll() removes it before it
        // runs.
        long t0 = System.nanoTime();
        while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) b.jobs.poll().run();
        if (b.jobs.isEmpty()) {
            // Each held chunk is released with the same ticket type, position and level 0 it was
            // added with in plan(); any other arguments would leave the ticket in place and keep
            // the chunk loaded.
            for (class_1923 c : b.held)
                b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
            KrampusLair.Data d = KrampusLair.data(server);
            // The saved candidates are replaced, not merged, so a rebuild does not keep positions
            // from an earlier one.
            d.candidates.clear();
            d.candidates.addAll(b.candidates);
            d.markBuilt();
            KrampusLair.hideKey(b.level, d);
            KrampusLair.chooseFamilies(b.level, d);
            HangoutGrinch.LOG.info("Krampus's lair built in {} s ({} globes on the shelves within reach).",
                (System.currentTimeMillis() - b.started) / 1000, b.candidates.size());
            // Cleared last, so running() stays true until the key and families are chosen.
            active = null;
        }
    }

    private void set(class_2338 p, class_2680 s) { level.method_8652(p, s, FLAGS); }

    private void job(Runnable r) { jobs.add(r); }

    private static class_2680 snow(int layers) {
        // Clamped to 1..8 layers, so snow(0) still places one layer.
        return class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, class_3532.method_15340(layers, 1, 8));
    }

    /** Natural rock, hashed per block into three kinds. */
    private static class_2680 rock(int x, int y, int z) {
        // The hash splits the rock: about 5% the plain block, 7% frost rock and 88% lair rock.
        float r = WhoHash.h(x * 31 + z * 7, y);
        if (r < 0.05f) return class_2246.field_10225.method_9564();
        if (r < 0.12f) return KrampusContent.street("krampus_lair_rock_frost");
        return KrampusContent.street("krampus_lair_rock");
    }

    private static class_2680 yard(String name, class_2350 facing, int variant) {
        return KrampusContent.street(name)
            .method_11657(YardBlock.field_11177, facing).method_11657(YardBlock.VARIANT, variant);
    }

    private static class_2680 candles(int n) {
        return class_2246.field_27099.method_9564()
            .method_11657(class_5544.field_27174, class_3532.method_15340(n, 1, 4))
            .method_11657(class_5544.field_27175, true);
    }

    /** Height of the vault at a column: an arch across z, jittered a little per column. */
    static int vault(int x, int z) {
        double k = Math.min(1.0, Math.abs(z) / 36.0);
        // The arch rises 17 above a base of 79, plus a jitter of (h - 0.5) * 2. At z = 0 that
        // gives 96 ± 1. At z = ±34, k = 0.944 and the arch adds about 6, giving about 85. From |z|
        // ≥ 36 it is 79 ± 1.
        return 79 + (int) Math.round(17.0 * Math.sqrt(1.0 - k * k) + (WhoHash.h(x * 3, z * 5) - 0.5) * 2.0);
    }

    private void plan() {
        // floorDiv(-70, 16) = -5 and floorDiv(70, 16) = 4, so chunks -5..4 on each axis are held,
        // 100 chunks covering blocks -80..79. That spans the shell's x -64..64 and z -42..42.
        int R = 70;

        // --- Hold the chunks against the dig -------------------------------
        for (int cx = Math.floorDiv(-R, 16); cx <= Math.floorDiv(R, 16); cx++)
            for (int cz = Math.floorDiv(-R, 16); cz <= Math.floorDiv(R, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                held.add(c);
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }

        // --- Shell: carve the hollow, floor it -----------------------------
        for (int x = -64; x <= 64; x++) {
            // The shell comes first in the queue, as one job per x slice: 85 columns of 47 blocks
            // each. Every later job builds on its carved air and rock, and the jobs that check for
            // air rely on it.
            int fx = x;
            job(() -> {
                for (int z = -42; z <= 42; z++) column(fx, z);
            });
        }

        // --- Shelves along the walls ---------------------------------------
        // The west wall leaves room for the way home, the east for the fire.
        shelvesAlong(class_2350.field_11043);
        shelvesAlong(class_2350.field_11035);
        shelvesAlong(class_2350.field_11034);
        shelvesAlong(class_2350.field_11039);

        // --- Great globes on the floor -------------------------------------
        for (int i = 0; i < LairPlan.GLOBES.size(); i++) greatGlobe(i);

        // --- Lanterns hung on chains from the vault, in rows over the aisles
        for (int x = -48; x <= 48; x += 10)
            for (int z : new int[]{-25, 0, 25}) {
                int fx = x, fz = z;
                job(() -> {
                    int top = vault(fx, fz) - 1;
                    int bottom = 75 + (int) (WhoHash.h(fx, fz) * 4);
                    for (int y = top; y > bottom; y--)
                        set(new class_2338(fx, y, fz), class_2246.field_23985.method_9564()
                            .method_11657(class_5172.field_11459, class_2350.class_2351.field_11052));
                    set(new class_2338(fx, bottom, fz), class_2246.field_16541.method_9564()
                        .method_11657(class_3749.field_16545, true));
                });
            }
        // Extra light in a grid over the hall floor.
        for (int x = -52; x <= 52; x += 10)
            for (int z = -29; z <= 29; z += 10) {
                class_2338 p = new class_2338(x, 66, z);
                job(() -> {
                    if (level.method_8320(p).method_26215())
                        set(p, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 8));
                });
            }

        // --- Candles or small globes ringed round each great globe ---------
        for (class_2338 g : LairPlan.GLOBES)
            for (int k = 0; k < 14; k++) {
                // Fourteen spots, 2π/14 apart with up to 0.3 rad of jitter, at a radius of
                // 11.8..13.0. That lies outside the plinth's 10.5 and the dome's 11.
                double a = k * Math.PI * 2 / 14 + WhoHash.h(g.method_10263(), k) * 0.3;
                double r = 11.8 + WhoHash.h(g.method_10260(), k) * 1.2;
                class_2338 p = new class_2338((int) Math.floor(g.method_10263() + 0.5 + Math.cos(a) * r),
                    62, (int) Math.floor(g.method_10260() + 0.5 + Math.sin(a) * r));
                int kk = k;
                job(() -> {
                    // Only air is filled, so anything placed by an earlier job stays.
                    if (!level.method_8320(p).method_26215()) return;
                    set(p, WhoHash.h(p.method_10263(), kk) < 0.55f
                        ? candles(1 + (int) (WhoHash.h(p.method_10260(), kk) * 4)) : globe(p, kk));
                });
            }

        // --- Candle posts along the aisles ---------------------------------
        for (int x = -50; x <= 46; x += 8)
            for (int z : new int[]{-4, 4, -30, 30}) {
                class_2338 p = new class_2338(x + ((z == 4 || z == -4) ? 3 : 0), 62, z);
                // On the x = 38 line at z = -30, this drops the one post that would block the walk
                // to the north gap. At z = -4, the posts shift to x = 41 and are kept.
                if (Math.abs(p.method_10263() - 38) > 2 || z >= 0) // leave the way to the north gap clear
                    job(() -> {
                        if (!level.method_8320(p).method_26215()) return;
                        set(p, KrampusContent.street("krampus_lair_post"));
                        set(p.method_10084(), KrampusContent.street("krampus_lair_post"));
                        set(p.method_10086(2), candles(4));
                    });
            }

        // --- The hearth's room ---------------------------------------------
        job(this::hearth);

        // --- The way home, in its alcove in the west wall -------------------
        job(() -> exitAlcove(level));

        // --- A hidden corridor north to the portal-room door ---------------
        job(this::secretWay);

        // --- The opening in the north wall onto that corridor --------------
        job(() -> openGap(level));

        // --- The galleries round the hall ----------------------------------
        job(() -> galleries(level));

        // --- Sweep snow off the floor under the galleries ------------------
        job(() -> tidyFloor(level));

        // total counts every queued job, including those queued by shelvesAlong and greatGlobe. No
        // job queues another, so the count stays correct for progress().
        total = jobs.size();
    }

    /** One shelf globe, turned and styled by a hash of its position, so the
     *  globes aren't all alike. */
    private class_2680 globe(class_2338 p, int salt) {
        // side is 0..3 and goes to method_10139 in the order south, west, north, east; stand is
        // 0..2.
        int side = (int) (WhoHash.h(p.method_10263() * 7 + salt, p.method_10260()) * 4); // south, west, north, east
        int stand = (int) (WhoHash.h(p.method_10263(), p.method_10260() + salt) * 3);
        return KrampusContent.street("krampus_shelf_globe")
            .method_11657(YardBlock.field_11177, class_2350.method_10139(side))
            .method_11657(YardBlock.VARIANT, stand);
    }

    private void column(int x, int z) {
        class_2338.class_2339 p = new class_2338.class_2339();
        boolean hall = LairPlan.inHall(x, z);
        // This is above the highest vault (about 97), so rock always closes the arch over.
        int top = 102;
        for (int y = 56; y <= top; y++) {
            class_2680 st;
            // Outside the hall the column is solid rock. Inside it, the floor block covers only
            // |x| ≤ 53 and |z| ≤ 31. The band under the galleries gets rock here, and tidyFloor
            // lays floor there later.
            if (!hall) st = rock(x, y, z);
            else if (y < 61) st = rock(x, y, z);
            else if (y == 61) st = (Math.abs(x) <= 53 && Math.abs(z) <= 31)
                ? KrampusContent.street("krampus_lair_floor") : rock(x, y, z);
            else if (y < vault(x, z)) st = class_2246.field_10124.method_9564();
            else st = rock(x, y, z);
            set(p.method_10103(x, y, z), st);
        }
        // A few icicles hang from the crest.
        if (hall && WhoHash.h(x * 11, z * 13) < 0.035f) {
            int v = vault(x, z);
            for (int k = 1; k <= 1 + (int) (WhoHash.h(x, z) * 3); k++)
                set(p.method_10103(x, v - k, z), class_2246.field_10295.method_9564());
        }
    }

    /** Shelves along one wall: the north and south walls stand at z = ±34,
     *  the east and west walls at x = ±56. Uprights every six blocks, shelf
     *  tiers between them with globes and candles on them. */
    private void shelvesAlong(class_2350 wall) {
        boolean ns = wall.method_10166() == class_2350.class_2351.field_11051; // shelves run along x
        // North and south walls run along x for a = -55..55 at z = ±34. East and west walls run
        // along z for a = -33..33 at x = ±56. sign is +1 for the south and east walls.
        int len = ns ? 56 : 34, edge = ns ? 34 : 56;
        int sign = (wall == class_2350.field_11035 || wall == class_2350.field_11034) ? 1 : -1;
        class_2350 facing = wall.method_10153(); // faces into the hall
        for (int a = -len + 1; a <= len - 1; a++) {
            int fa = a;
            job(() -> {
            // the way home and the fire keep their wall clear
            boolean door = !ns && wall == class_2350.field_11039 && Math.abs(fa) <= 4;
            boolean fire = !ns && wall == class_2350.field_11034 && Math.abs(fa) <= 6;
            if (door || fire) { return; }
            // the opening through the north wall to the secret way
            boolean gap = ns && wall == class_2350.field_11043 && fa == 38;
            boolean post = Math.floorMod(fa, 6) == 0 && !gap; // uprights along the wall
            for (int y = 62; y <= 77; y++) {
                // the opening is two blocks high, clear through back and front
                if (gap && y <= 63) {
                    set(at(ns, fa, sign * edge, y), class_2246.field_10124.method_9564());
                    set(at(ns, fa, sign * (edge - 1), y), class_2246.field_10124.method_9564());
                    continue;
                }
                set(at(ns, fa, sign * edge, y),
                    KrampusContent.street(post ? "krampus_lair_post" : "krampus_lair_panel"));
                if (post) set(at(ns, fa, sign * (edge - 1), y),
                    KrampusContent.street("krampus_lair_post"));
                else {
                    int tier = -1;
                    // A shelf sits at y = 61 + t and its contents one block above. For example, t
                    // = 4 puts the shelf at 65 and a globe or candles at 66.
                    for (int t : LairPlan.TIERS) if (y == 62 + t - 1) tier = t;
                    if (tier >= 0) set(at(ns, fa, sign * (edge - 1), y), yard("krampus_lair_shelf", facing, 0));
                    else {
                        // globe or candles in the space just above a tier
                        boolean onShelf = false; for (int t : LairPlan.TIERS) if (y == 62 + t) onShelf = true;
                        if (onShelf) {
                            // With this hash, 74% of these spaces get a globe, 19% get candles and
                            // 7% stay empty.
                            float r = WhoHash.h(fa * 13 + y, sign * 7 + (ns ? 1 : 2));
                            // the opening's column keeps this space empty
                            if (gap && y == 66) continue;
                            if (r < 0.74f) {
                                set(at(ns, fa, sign * (edge - 1), y), globe(at(ns, fa, sign * (edge - 1), y), y));
                                if (y <= 62 + LairPlan.TIERS[1]) // the lower tiers are within reach
                                    candidates.add(at(ns, fa, sign * (edge - 1), y).method_10062());
                            } else if (r < 0.93f)
                                set(at(ns, fa, sign * (edge - 1), y), candles(1 + (int) (r * 40) % 4));
                        }
                    }
                }
            }
            // panel the back of the opening's column above it
            if (gap) for (int y = 64; y <= 77; y++)
                if (y != 62 + LairPlan.TIERS[1] - 1)
                    set(at(ns, fa, sign * edge, y), KrampusContent.street("krampus_lair_panel"));
            // panel up to the vault so the arch has a wall to run into
            for (int y = 78; y < vault(ns ? fa : sign * edge, ns ? sign * edge : fa); y++)
                set(at(ns, fa, sign * edge, y), KrampusContent.street("krampus_lair_panel"));
            // a ladder up some of the uprights
            if (post && WhoHash.h(fa, sign) < 0.30f) ladder(level, ns, fa, sign, edge, facing);
            });
        }
    }

    /**
     * a runs along the wall and b across it. North and south walls put a on x; east and west walls
     * put it on z.
     */
    private static class_2338 at(boolean ns, int a, int b, int y) {
        return ns ? new class_2338(a, y, b) : new class_2338(b, y, a);
    }

    /** A great globe on the floor: its plinth, a suburb house with its family
     *  and snowman, lights round it, and the dome over all. */
    private void greatGlobe(int i) {
        class_2338 g = LairPlan.GLOBES.get(i);
        SuburbHouse house = LairPlan.GLOBE_HOUSES.get(i);
        int cx = g.method_10263(), cz = g.method_10260();
        // the plinth: gold rim, panel base, snow inside
        job(() -> {
            for (int dx = -11; dx <= 11; dx++)
                for (int dz = -11; dz <= 11; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // The plinth is a disc of radius 10.5. Its outer ring, 9.5 < d ≤ 10.5, gets
                    // gold trim with a panel on top. The inside gets panel, a layer above, and
                    // 1..2 layers of snow at y 64.
                    if (d > 10.5) continue;
                    class_2338 b = new class_2338(cx + dx, 62, cz + dz);
                    boolean rim = d > 9.5;
                    set(b, rim ? KrampusContent.street("krampus_gold_trim")
                        : KrampusContent.street("krampus_lair_panel"));
                    set(b.method_10084(), rim ? KrampusContent.street("krampus_lair_panel")
                        : class_2246.field_10491.method_9564());
                    if (!rim) set(b.method_10086(2), snow(1 + (int) (WhoHash.h(cx + dx, cz + dz) * 2)));
                }
        });
        job(() -> house.build(level));
        int s = house.seed();
        class_2350 toAisle = house.front();
        // the family round the house
        int[][] spots = {{-7, -1}, {6, 1}, {7, -1}, {-4, -4}, {-6, 1}};
        // n is 3..5, so spots must keep at least five entries.
        int n = 3 + (int) (WhoHash.h(s, 1) * 3);
        for (int k = 0; k < n; k++) {
            class_2338 p = house.at(spots[k][0], spots[k][1], 64);
            // The first two figures take roles 0 and 1, the rest 2..5. The fourth always gets pose
            // 2.
            int role = k < 2 ? k : 2 + (int) (WhoHash.h(s, 10 + k) * 4);
            int pose = k == 3 ? 2 : (int) (WhoHash.h(s, 20 + k) * 2);
            int kk = k;
            job(() -> StreetDecor.put(level, p, StreetDecorBlock.Kind.FAMILY, toAisle, be -> {
                be.seed = s * 7 + kk;
                be.variant = role;
                be.state = pose;
            }));
        }
        // six lights round the house, at two heights
        for (int k = 0; k < 6; k++) {
            double a = k * Math.PI / 3;
            // Radius 6, 60° apart. For example, k = 1 lands at (+3, 70, +5), and even k sit at 67.
            class_2338 lp = new class_2338(cx + (int) Math.round(Math.cos(a) * 6), 67 + k % 2 * 3,
                cz + (int) Math.round(Math.sin(a) * 6));
            job(() -> {
                if (level.method_8320(lp).method_26215())
                    set(lp, class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 12));
            });
        }
        class_2338 sm = house.at(4, -4, 64);
        job(() -> StreetDecor.put(level, sm, StreetDecorBlock.Kind.SNOWMAN, toAisle, be -> be.seed = s + 1));
        class_2338 under = new class_2338(cx, 62, cz);
        // Placed on the plinth's centre at y 62, after the plinth job has filled it.
        job(() -> StreetDecor.put(level, under, StreetDecorBlock.Kind.GIANT_GLOBE, class_2350.field_11043, be -> {
            be.seed = s;
            be.size = 11.0F;
        }));
        // the dome: a solid shell of radius 11, closed at the top
        job(() -> {
            class_2680 solid = KrampusContent.STREET_SOLID.method_9564().method_11657(StreetSolidBlock.HEIGHT, 16);
            double cy = 70.5;
            for (int y = 64; y <= 81; y++) {
                // A sphere of radius 11 centred at y 70.5, measured to block centres. At y 64, rs
                // = √85 ≈ 9.2. At y 81, rs² = 0 and the row is skipped.
                double rs2 = 121.0 - (y + 0.5 - cy) * (y + 0.5 - cy);
                if (rs2 <= 0) continue;
                double rs = Math.sqrt(rs2);
                for (int dx = -11; dx <= 11; dx++)
                    for (int dz = -11; dz <= 11; dz++) {
                        double d = Math.sqrt(dx * dx + dz * dz);
                        // The shell is 1.5 blocks thick. From y 80 the disc is filled whole, so at
                        // y 80 (rs ≈ 4.6) the top is closed.
                        if (Math.abs(d - rs) <= 0.75 || (y >= 80 && d < rs)) {
                            class_2338 b = new class_2338(cx + dx, y, cz + dz);
                            // Only air and snow are replaced, so the house and figures under the
                            // dome are kept.
                            if (level.method_8320(b).method_26215()
                                    || level.method_8320(b).method_27852(class_2246.field_10477))
                                set(b, solid);
                        }
                    }
            }
        });
    }

    /** A ladder in front of one upright; it only fills air, so it can be rerun. */
    static void ladder(class_3218 level, boolean ns, int fa, int sign, int edge, class_2350 facing) {
        for (int y = 62; y <= 74; y++) {
            // The ladder stands at edge - 2, in front of the upright, which fills edge and edge -
            // 1. Because it fills only air, a rerun adds nothing where a ladder already stands.
            class_2338 p = at(ns, fa, sign * (edge - 2), y);
            if (level.method_8320(p).method_26215())
                level.method_8652(p, class_2246.field_9983.method_9564()
                    .method_11657(class_2399.field_11253, facing), 2);
        }
    }

    /** The shelf ladders, put back where they are missing, and any dropped
     *  ladder items in the hall cleared away. */
    static void ladders(class_3218 level) {
        for (class_2350 wall : new class_2350[]{class_2350.field_11043, class_2350.field_11035,
                class_2350.field_11034, class_2350.field_11039}) {
            boolean ns = wall.method_10166() == class_2350.class_2351.field_11051;
            int len = ns ? 56 : 34, edge = ns ? 34 : 56;
            int sign = (wall == class_2350.field_11035 || wall == class_2350.field_11034) ? 1 : -1;
            for (int a = -len + 1; a <= len - 1; a++) {
                boolean door = !ns && wall == class_2350.field_11039 && Math.abs(a) <= 4;
                boolean fire = !ns && wall == class_2350.field_11034 && Math.abs(a) <= 6;
                boolean gap = ns && wall == class_2350.field_11043 && a == 38;
                if (door || fire || gap || Math.floorMod(a, 6) != 0 || WhoHash.h(a, sign) >= 0.30f)
                    continue;
                ladder(level, ns, a, sign, edge, wall.method_10153());
            }
        }
        // The box reaches past the walls at x ±56 and z ±34 and spans y 60..82. Only entities
        // holding that one item are discarded.
        for (class_1542 it : level.method_8390(class_1542.class,
                new class_238(-58, 60, -36, 58, 82, 36),
                e -> e.method_6983().method_31574(class_1802.field_8121))) it.method_31472();
    }

    /** The galleries round the hall: a floor along the walls with a rail on
     *  its inner edge, and lanterns. Only air is filled; the rail shapes are
     *  settled once everything is placed. */
    static void galleries(class_3218 level) {
        class_2680 floor = KrampusContent.street("krampus_lair_floor");
        class_2680 rail = class_2246.field_10132.method_9564();
        java.util.List<class_2338> rails = new java.util.ArrayList<>();
        for (int lv : LairPlan.GALLERIES) {
            int y = 62 + lv;
            for (int x = -54; x <= 54; x++)
                for (int z = -32; z <= 32; z++) {
                    // d is the distance in from the nearer wall. The loop bounds keep it at 2 or
                    // more: floor goes at d 2..3 and the rail one block up at d = 4.
                    int d = Math.min(56 - Math.abs(x), 34 - Math.abs(z));
                    if (d > 4) continue;
                    // By the hearth, only the rows at z = ±8 get floor and rail, which closes each
                    // gallery end beside the open space.
                    boolean byFire = x >= 52 && Math.abs(z) <= 8; // by the hearth
                    class_2338 p = new class_2338(x, y, z);
                    if (byFire) {
                        if (Math.abs(z) == 8 && d <= 3 && d >= 2) { // railed ends either side of the hearth
                            rails.add(p.method_10084()); place(level, p, floor);
                            place(level, p.method_10084(), rail);
                        }
                        continue; // the space over the hearth stays open
                    }
                    if (d <= 3) {
                        place(level, p, floor);
                        // lanterns hung under the lowest gallery
                        if (d == 3 && Math.floorMod(x + z, 12) == 0 && lv == LairPlan.GALLERIES[0])
                            place(level, p.method_10074(), class_2246.field_16541.method_9564()
                                .method_11657(class_3749.field_16545, true));
                    }
                    else {
                        if (place(level, p.method_10084(), rail)) rails.add(p.method_10084());
                        // lanterns stood on the rail
                        if (Math.floorMod(x + z, 12) == 6)
                            place(level, p.method_10086(2), class_2246.field_16541.method_9564());
                    }
                }
        }
        // Shapes are settled only after every level is placed, so each rail sees its final
        // neighbours.
        for (class_2338 r : rails) level.method_8652(r, class_2248.method_9510(
            level.method_8320(r), level, r), 2); // settle the rail's shape to its neighbours
    }

    /**
     * Returns whether the block was placed; anything not air is left alone.
     */
    private static boolean place(class_3218 level, class_2338 p, class_2680 s) {
        if (!level.method_8320(p).method_26215()) return false;
        level.method_8652(p, s, 2);
        return true;
    }

    /** The way home: a portal set in an alcove cut into the west wall. */
    static void exitAlcove(class_3218 level) {
        int w = -56;
        // The recess is walled first and the passage cut after, so the cut wins. The whole method
        // can be rerun from retrofit.
        for (int z = -4; z <= 4; z++)     // re-wall the whole recess line
            for (int y = 62; y <= 77; y++)
                level.method_8652(new class_2338(w, y, z), KrampusContent.street("krampus_lair_panel"), 2);
        // clear the passage back to the portal
        for (int z = -1; z <= 1; z++) for (int y = 62; y <= 64; y++)
            for (int x = LairPlan.EXIT.method_10263(); x <= w; x++)
                level.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 2);
        for (int z = -1; z <= 1; z++) for (int x = LairPlan.EXIT.method_10263(); x <= w; x++)
            level.method_8652(new class_2338(x, 61, z), KrampusContent.street("krampus_lair_floor"), 2);
        for (int y = 62; y <= 65; y++)
            for (int s = -2; s <= 2; s += 4)
                level.method_8652(new class_2338(w, y, s), KrampusContent.street("krampus_lair_post"), 2);
        for (int z = -1; z <= 1; z++)
            level.method_8652(new class_2338(w, 65, z), KrampusContent.street("krampus_gold_trim"), 2);
        for (int s = -3; s <= 3; s += 6)
            level.method_8652(new class_2338(w + 1, 62, s), class_2246.field_16541.method_9564(), 2);
        level.method_8652(LairPlan.EXIT, KrampusContent.KRAMPUS_PORTAL.method_9564()
            .method_11657(KrampusPortalBlock.FACING, class_2350.field_11034), 2);
        if (level.method_8321(LairPlan.EXIT) instanceof KrampusPortalBlock.Entity e) {
            // Marked changed so the destination is saved with the block entity.
            e.destination = 4; e.method_5431();
        }
    }

    /** Cut the opening in the north wall through to the secret way, with gold
     *  trim round it and candles either side. */
    static void openGap(class_3218 level) {
        int edge = -34;
        // Clears x 37..39, y 62..64 from z -36 to -33, through the wall and into the secretWay
        // passage. This runs after secretWay has filled that area with rock.
        for (int x = 37; x <= 39; x++) {
            for (int y = 62; y <= 64; y++)
                for (int z = edge - 2; z <= edge + 1; z++)
                    level.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 2);
            level.method_8652(new class_2338(x, 65, edge + 1), KrampusContent.street("krampus_gold_trim"), 2);
            for (int z = edge - 2; z <= edge; z++)
                level.method_8652(new class_2338(x, 61, z), KrampusContent.street("krampus_lair_rock"), 2);
        }
        for (int y = 62; y <= 65; y++)
            for (int s = -2; s <= 2; s += 4) {
                class_2338 q = new class_2338(38 + s, y, edge + 1);
                if (!level.method_8320(q).method_27852(class_2246.field_9983)) // leave a ladder standing
                    level.method_8652(q, KrampusContent.street("krampus_gold_trim"), 2);
            }
        for (int s = -3; s <= 3; s += 6)
            place(level, new class_2338(38 + s, 62, edge + 2), candles(4));
    }

    /** Sweep snow from the floor under the galleries, and lay the lair floor
     *  there wherever it is missing. */
    static void tidyFloor(class_3218 level) {
        var p = new class_2338.class_2339();
        for (int x = -56; x <= 56; x++)
            for (int z = -34; z <= 34; z++) {
                // The band under the galleries: |z| > 31 or |x| > 53, which column() left without
                // floor.
                boolean gallery = Math.abs(z) > 31 || Math.abs(x) > 53;
                if (!gallery) continue;
                // The mutable position stays at the height just tested, so each following set hits
                // that block.
                if (level.method_8320(p.method_10103(x, 62, z)).method_26204() instanceof class_2488)
                    level.method_8652(p, class_2246.field_10124.method_9564(), 2);
                // The exception matches the hearth chamber's z -6..6, which has its own stone.
                boolean hearth = x >= 54 && Math.abs(z) <= 6; // the hearth's floor is its own
                if (!hearth && Math.abs(x) <= 55 && Math.abs(z) <= 33
                        && !level.method_8320(p.method_10103(x, 61, z)).method_27852(KrampusContent.street("krampus_lair_floor").method_26204()))
                    level.method_8652(p, KrampusContent.street("krampus_lair_floor"), 2);
            }
    }

    /**
     * Bring a lair built by an older version up to date: {@code had} is the
     * version it was built at, and each step added since then is run.
     */
    static void retrofit(class_3218 level, int had) {
        // Steps run newest first and each guard is independent. had = 3 runs only the <5 and <4
        // steps; had = 0 runs all five.
        if (had < 5) { // galleries, the way home in its alcove, the north gap
            if (level.method_8320(LairPlan.OLD_EXIT).method_27852(KrampusContent.KRAMPUS_PORTAL))
                level.method_8652(LairPlan.OLD_EXIT, class_2246.field_10124.method_9564(), 2);
            tidyFloor(level);
            exitAlcove(level);
            openGap(level);
            galleries(level);
            // re-hide the key if nobody has taken it and its globe is gone
            KrampusLair.Data d = KrampusLair.data(level.method_8503());
            // Checked after the rebuild steps above, so it sees the blocks as they now stand.
            if (d.keyTakenAt < 0 && d.keyGlobe != null
                    && !level.method_8320(d.keyGlobe).method_27852(KrampusContent.SHELF_GLOBE))
                KrampusLair.hideKey(level, d);
            HangoutGrinch.LOG.info("Krampus's lair: galleries round the hall, the way home set in its alcove, the way on opened up.");
        }
        if (had < 4) { // the shelf ladders
            ladders(level);
            HangoutGrinch.LOG.info("Krampus's lair: the shelf ladders put back up.");
        }
        if (had < 2) { KrampusLair.chooseFamilies(level, KrampusLair.data(level.method_8503())); }
        if (had < 3) { grunwald(level); HangoutGrinch.LOG.info("Krampus's lair: his own globe set on the mantel."); }
        if (had < 1) {
            // open the hearth
            int x = 54;
            // Matches the hearth's opening: x0 - 1 = 54, |z| ≤ 3, y ≤ 66.
            for (int z = -3; z <= 3; z++) for (int y = 62; y <= 66; y++)
                level.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 2);
            whoVille(level);
            HangoutGrinch.LOG.info("Krampus's lair: hearth opened, Who-Ville set on the mantel.");
        }
    }

    /** Who-Ville's globe on the hearth's mantel, with a sign under it and a
     *  light beside it. */
    static void whoVille(class_3218 level) {
        class_2338 g = LairPlan.WHO_GLOBE;
        level.method_8652(g.method_10095(), class_2246.field_10124.method_9564(), 2);
        level.method_8652(g.method_10072(), class_2246.field_10124.method_9564(), 2);
        StreetDecor.put(level, g, StreetDecorBlock.Kind.WHO_GLOBE, class_2350.field_11039,
            be -> {});
        // the sign under it, facing west into the hall
        class_2338 note = g.method_10074().method_10067();
        level.method_8652(note, class_2246.field_10265.method_9564()
            .method_11657(class_2551.field_11726, class_2350.field_11039), 2);
        if (level.method_8321(note) instanceof class_2625 sign) {
            class_8242 text = new class_8242()
                .method_49862(class_1767.field_7947).method_49867(true)
                .method_49857(0, class_2561.method_43470("~ WHO-VILLE ~"))
                .method_49857(1, class_2561.method_43470("the first one."))
                .method_49857(2, class_2561.method_43470("kept from the"))
                .method_49857(3, class_2561.method_43470("cold.    - K."));
            sign.method_49840(text, true);
            sign.method_49849(true);
            sign.method_5431();
            // Passing the same state as old and new resends the block to clients, carrying the new
            // sign text.
            level.method_8413(note, sign.method_11010(), sign.method_11010(), 2);
        }
        // a light beside the globe
        level.method_8652(g.method_10067().method_10084(),
            class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 10), 2);
    }

    /** His own small globe on the mantel, beside Who-Ville, with its sign. */
    static void grunwald(class_3218 level) {
        // This is a mantel slot (x 54, y 68). hearth() runs this after filling the mantel, so the
        // own globe replaces the globe placed at z = -4.
        class_2338 g = new class_2338(54, 68, -4);
        level.method_8652(g, KrampusContent.street("krampus_own_globe"), 2);
        class_2338 note = g.method_10074().method_10067();
        level.method_8652(note, class_2246.field_10265.method_9564()
            .method_11657(class_2551.field_11726, class_2350.field_11039), 2);
        if (level.method_8321(note) instanceof class_2625 sign) {
            class_8242 text = new class_8242()
                .method_49862(class_1767.field_7947).method_49867(true)
                .method_49857(0, class_2561.method_43470("~ GRUNWALD ~"))
                .method_49857(1, class_2561.method_43470("home."))
                .method_49857(2, class_2561.method_43470("before the cold."))
                .method_49857(3, class_2561.method_43470("- K."));
            sign.method_49840(text, true);
            sign.method_49849(true);
            sign.method_5431();
            level.method_8413(note, sign.method_11010(), sign.method_11010(), 2);
        }
        level.method_8652(g.method_10067().method_10084(),
            class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 8), 2);
    }

    /** The hearth's room: a fireplace recessed into the east wall, its mantel,
     *  its chimney, and a nook across from it. */
    private void hearth() {
        int x0 = 55; // the hearth's front face; the chamber runs east into the wall
        class_2680 stone = class_2246.field_23874.method_9564();
        class_2680 carved = class_2246.field_23876.method_9564();
        for (int z = -6; z <= 6; z++)
            for (int y = 62; y <= 71; y++)
                for (int x = x0 - 1; x <= x0 + 3; x++) {
                    // x ≥ x0 - 1 always holds here, so the opening is cut through the whole depth,
                    // x 54..58.
                    boolean opening = Math.abs(z) <= 3 && y <= 66 && x >= x0 - 1;
                    class_2338 p = new class_2338(x, y, z);
                    if (opening) set(p, class_2246.field_10124.method_9564());
                    // the front course is open above the mantel and beyond its sides
                    else if (x == x0 - 1 && (y > 67 || Math.abs(z) > 4)) set(p, class_2246.field_10124.method_9564());
                    else set(p, (Math.abs(z) == 4 || y == 67) && x == x0 - 1 ? carved : stone);
                }
        // the fire itself, always lit
        for (int z = -2; z <= 2; z++)
            set(new class_2338(x0 + 1, 62, z), class_2246.field_17350.method_9564()
                .method_11657(class_3922.field_17352, true).method_11657(class_3922.field_17353, false));
        // the mantel: globes and candles in turn
        for (int z = -5; z <= 5; z++) {
            class_2338 m = new class_2338(x0 - 1, 68, z);
            set(m.method_10074(), stone);
            set(m, Math.abs(z) % 2 == 0 ? globe(m, z) : candles(2 + Math.floorMod(z, 3)));
        }
        whoVille(level);
        grunwald(level);
        // the fire has a chimney: the air above the hearth
        for (int y = 72; y < 100; y++)
            for (int z = -2; z <= 2; z++)
                set(new class_2338(x0 + 1, y, z), class_2246.field_10124.method_9564());
        // the nook opposite, with a panelled back wall
        int cx = x0 - 9;
        class_2680 wood = KrampusContent.street("krampus_lair_panel");
        class_2680 post = KrampusContent.street("krampus_lair_post");
        class_2680 seat = class_2246.field_10314.method_9564();
        for (int z = -2; z <= 2; z++) {
            set(new class_2338(cx, 62, z), wood);                                    // floor
            set(new class_2338(cx, 63, z), Math.abs(z) == 2 ? post : seat);
            set(new class_2338(cx, 64, z), Math.abs(z) == 2 ? post : class_2246.field_10124.method_9564());
            for (int y = 63; y <= 70; y++)                                          // back wall
                set(new class_2338(cx - 1, y, z), (Math.abs(z) == 2 || y == 70) ? post : wood);
        }
        for (int z = -1; z <= 1; z++) set(new class_2338(cx + 1, 62, z), seat);
        set(new class_2338(cx - 1, 71, -2), class_2246.field_23985.method_9564());
        set(new class_2338(cx - 1, 71, 2), class_2246.field_23985.method_9564());
    }

    /**
     * The secret way: a passage north from the hall's north gap to a locked
     * door, and the portal room behind it.
     */
    private void secretWay() {
        class_2680 air = class_2246.field_10124.method_9564();
        // --- solid rock round the passage and the room ----------------------
        for (int z = -35; z >= LairPlan.NORTH_VORTEX.method_10260() - 6; z--) for (int x = 32; x <= 44; x++)
            for (int y = 59; y <= 71; y++)
                set(new class_2338(x, y, z), rock(x, y, z));
        // the passage, cut through to the door
        for (int x = 37; x <= 39; x++) for (int y = 62; y <= 64; y++)
            for (int z = -35; z >= LairPlan.DOOR.method_10260() + 1; z--) set(new class_2338(x, y, z), air);
        // the passage floor, with drifted snow and a candle every four blocks
        for (int z = -37; z >= LairPlan.DOOR.method_10260() + 1; z--) {
            set(new class_2338(38, 61, z), KrampusContent.street("krampus_lair_rock"));
            if (WhoHash.h(z, 5) < 0.4f)
                set(new class_2338(38 + (WhoHash.h(z, 6) < 0.5f ? -1 : 1), 62, z),
                    snow(1 + (int) (WhoHash.h(z, 7) * 3)));
            // With Java's signed %, this puts candles at z = -36, -40 and so on.
            if (z % 4 == 0) set(new class_2338(39, 62, z), candles(1));
        }
        // the trim round the door
        for (int y = 62; y <= 64; y++) for (int x = 37; x <= 39; x++) {
            // Leaves x 38, y 62..63 for the two door halves. This lines up only while DOOR sits at
            // x 38, y 62.
            if (x == 38 && y < 64) continue;
            set(new class_2338(x, y, LairPlan.DOOR.method_10260()), KrampusContent.street("krampus_gold_trim"));
        }
        // the secret door, locked; its key is hidden in the lair
        class_2680 door = KrampusContent.NORTH_POLE_DOOR.method_9564()
            .method_11657(class_2323.field_10938, class_2350.field_11035)
            .method_11657(KrampusDoorBlock.LOCKED, true);
        set(LairPlan.DOOR, door.method_11657(class_2323.field_10946, class_2756.field_12607));
        set(LairPlan.DOOR.method_10084(), door.method_11657(class_2323.field_10946, class_2756.field_12609));
        // --- the room behind the door: floored, hollow, lit ----------------
        for (int z = LairPlan.DOOR.method_10260() - 1; z >= LairPlan.NORTH_VORTEX.method_10260() - 2; z--)
            for (int x = 35; x <= 41; x++) for (int y = 61; y <= 67; y++)
                set(new class_2338(x, y, z), y == 61
                    ? class_2246.field_9975.method_9564() : air);
        // Lights at x 35 and 41, every three blocks north from DOOR.z - 2.
        for (int x = 35; x <= 41; x += 6) for (int z = LairPlan.DOOR.method_10260() - 2;
                z >= LairPlan.NORTH_VORTEX.method_10260() - 1; z -= 3)
            set(new class_2338(x, 64, z), class_2246.field_31037.method_9564()
                .method_11657(class_6089.field_31187, 13));
        // --- the vortex, facing south into the room ------------------------
        set(LairPlan.NORTH_VORTEX, KrampusContent.KRAMPUS_PORTAL.method_9564()
            .method_11657(KrampusPortalBlock.FACING, class_2350.field_11035));
        if (level.method_8321(LairPlan.NORTH_VORTEX) instanceof KrampusPortalBlock.Entity e) {
            // Marked changed so the destination is saved.
            e.destination = 1; e.method_5431();
        }
    }
}

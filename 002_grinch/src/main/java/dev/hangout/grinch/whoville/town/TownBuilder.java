package dev.hangout.grinch.whoville.town;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.WhoDecorBlock;
import dev.hangout.grinch.whoville.WhoDecorBlockEntity;
import dev.hangout.grinch.whoville.WhoHash;
import dev.hangout.grinch.whoville.WhoShowcase;
import dev.hangout.grinch.whoville.Whoville;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3532;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

/**
 * Builds Who-Ville inside the Globe, time-sliced so a server tick stays cheap.
 * The work is queued as jobs - one per chunk of terrain, street, house and
 * decoration - and each tick runs as many of them as fit in the budget.
 */
public final class TownBuilder {

    /**
     * The loop checks the clock only between jobs. So each tick runs at least one job, and it can
     * overrun the budget by the length of the last job it starts.
     */
    private static final long BUDGET_NS = 25_000_000L; // ~25 ms per tick
    private static final int FLAGS = 2; // no neighbor updates

    /**
     * Only one build can run at a time. start() does nothing while this is set.
     */
    private static TownBuilder active;

    private final MinecraftServer server;
    private final class_3218 level;
    /**
     * Jobs run first in, first out. Terrain, paving, decor, houses and the portal land in the
     * order plan() queues them.
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    /**
     * These chunks got a load ticket in plan(). The same list releases them when the queue drains.
     */
    private final List<class_1923> held = new ArrayList<>();
    private long started;
    private int total;

    private TownBuilder(MinecraftServer server, class_3218 level) {
        this.server = server;
        this.level = level;
    }

    public static boolean running() {
        return active != null;
    }

    public static void start(MinecraftServer server) {
        class_3218 level = server.method_3847(Globe.LEVEL);
        // Also returns when the Globe level is not loaded; a build left by an earlier server is
        // replaced. plan() runs before active is set, so no tick ever sees a half-planned queue.
        if ((active != null && active.server == server) || level == null) {
            return;
        }
        TownBuilder builder = new TownBuilder(server, level);
        builder.plan();
        active = builder;
        builder.started = System.currentTimeMillis();
        HangoutGrinch.LOG.info("Building Who-Ville ({} jobs)...", builder.total);
    }

    public static void tick(MinecraftServer server) {
        TownBuilder builder = active;
        // A tick from any server other than the one that started the build leaves the queue alone.
        if (builder == null || builder.server != server) {
            return;
        }
        long t0 = System.nanoTime();
        while (!builder.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
            builder.jobs.poll().run();
        }
        if (builder.jobs.isEmpty()) {
            // Each release repeats the ticket type, level 0 and chunk used when the ticket was
            // added in plan(), so it removes that same ticket.
            for (class_1923 c : builder.held) {
                builder.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
            }
            // The town is marked built, and active cleared, only once every job has run.
            Whoville.data(server).markBuilt();
            HangoutGrinch.LOG.info("Who-Ville built in {} s.", (System.currentTimeMillis() - builder.started) / 1000);
            active = null;
        }
    }

    // ---- terrain ----

    /** Surface height for a column, or -1 where the glass comes down too low. */
    public static double height(int x, int z) {
        double cx = x + 0.5 - 0.5;
        double cz = z + 0.5 - 0.5;
        double r = Math.hypot(cx, cz);
        // Never build into the glass: places the rim cannot reach are skipped.
        if (Globe.glassY(r) < 64.5) {
            return -1;
        }
        double th = Math.atan2(cz, cx);
        double h = 64.0;
        // Example: r = 76 gives rise 0.5, eased to 0.5, and 0.5^1.2 ≈ 0.435, so about 7 blocks
        // above 64 before the ripple. From r = 92 the full 16 applies.
        if (r > 60.0) {
            // Beyond radius 60 the ground rises into hills with a gentle ripple.
            double rise = class_3532.method_15350((r - 60.0) / 32.0, 0.0, 1.0);
            // The ripple's 1.8 amplitude fades in between r = 60 and r = 70, so the hills start
            // without a step. th * 5 gives five crests around the circle.
            h += 16.0 * Math.pow(rise * rise * (3.0 - 2.0 * rise), 1.2)
                    + 1.8 * Math.sin(r * 0.21 + th * 5.0) * class_3532.method_15350((r - 60.0) / 10.0, 0.0, 1.0);
        }
        // Keeps the ground at least 0.6 below the glass at this radius, even on the hills.
        return Math.min(h, Globe.glassY(r) - 0.6);
    }

    public static int surface(int x, int z) {
        double h = height(x, z);
        // -1 stays the "no ground here" marker. Callers check for it before using the value as a
        // y.
        return h < 0 ? -1 : (int) Math.floor(h);
    }

    private void column(int x, int z) {
        int s = surface(x, z);
        if (s < 0) {
            return;
        }
        class_2338.class_2339 p = new class_2338.class_2339();
        // Fills y 52 up to s - 1, so y = s is the first open block and anything placed at s stands
        // on the ground. A surface at or below 52 places nothing.
        for (int y = 52; y < s; y++) {
            int depth = s - 1 - y;
            // Depth counts down from the top block. The top three, the next two and everything
            // deeper each get a different block.
            class_2680 st = depth < 3 ? class_2246.field_10491.method_9564()
                    : depth < 5 ? class_2246.field_10225.method_9564()
                    : class_2246.field_10340.method_9564();
            level.method_8652(p.method_10103(x, y, z), st, FLAGS);
        }
        // Snow layers on the raised slopes, matching the fractional part of the height.
        int layers = (int) Math.round((height(x, z) - s) * 8.0);
        // Example: height 70.4 gives s = 70 and round(3.2) = 3 layers at y 70. A fraction that
        // rounds to 0 or 8 places nothing, and ground at s = 64 never gets snow.
        if (s > 64 && layers > 0 && layers < 8) {
            level.method_8652(p.method_10103(x, s, z),
                    class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, layers), FLAGS);
        }
    }

    // ---- surfacing ----

    private static class_2680 who(String name) {
        return HangoutGrinch.WHO_BLOCKS.get(name).method_9564();
    }

    /** Two-tone swirled plaza on the square, edged with a gold trim ring. */
    private void paveSquare() {
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = -15; x <= 15; x++) {
            for (int z = -15; z <= 15; z++) {
                // Distances are measured to block centres.
                double r = Math.hypot(x + 0.5, z + 0.5);
                double th = Math.atan2(z + 0.5, x + 0.5);
                if (r > 14.2) {
                    continue; // outside the square
                }
                class_2680 st;
                // Blocks whose centre lies between 13.2 and 14.2 form the trim ring; everything
                // nearer gets the swirl.
                if (r > 13.2) {
                    st = who("who_trim_gold");
                } else {
                    // The angle term gives three spiral arms, and r / 5 turns them once every 5
                    // blocks outward. Java's % keeps the dividend's sign, so negative angles give
                    // a negative fraction that needs the +1 before the 0.5 split.
                    double sw = (th / (2 * Math.PI) * 3 + r / 5.0) % 1.0;
                    st = (sw < 0 ? sw + 1 : sw) < 0.5 ? who("who_plaza_a") : who("who_plaza_b");
                }
                // Paving goes at y 63, replacing the top terrain block of the flat ground (surface
                // 64, filled up to 63).
                level.method_8652(p.method_10103(x, 63, z), st, FLAGS);
            }
        }
    }

    private void paveStreet(class_2350 dir) {
        class_2350 side = dir.method_10170();
        class_2338.class_2339 p = new class_2338.class_2339();
        // The street is five blocks wide, from t = 13 to 61. The part inside the square's radius
        // is skipped, so the trim ring and swirl are not overwritten.
        for (int t = 13; t <= 61; t++) {
            for (int l = -2; l <= 2; l++) {
                int x = dir.method_10148() * t + side.method_10148() * l;
                int z = dir.method_10165() * t + side.method_10165() * l;
                if (Math.hypot(x + 0.5, z + 0.5) <= 14.2) {
                    continue;
                }
                // Two cobble variants, picked per block by hash.
                class_2680 st = WhoHash.h(x * 73 + z, 1) < 0.5f ? who("who_cobble_a") : who("who_cobble_b");
                level.method_8652(p.method_10103(x, 63, z), st, FLAGS);
            }
        }
    }

    /** Street-relative placement: t along the direction from the centre, lateral across it. */
    private class_2338 street(class_2350 dir, int t, int lateral) {
        class_2350 side = dir.method_10170();
        // Always at y 64, one above the paving.
        return new class_2338(dir.method_10148() * t + side.method_10148() * lateral,
                64,
                dir.method_10165() * t + side.method_10165() * lateral);
    }

    // ---- queued decor helpers (run in job order) ----

    private void decor(class_2338 at, WhoDecorBlock.Kind kind, class_2350 facing, Consumer<WhoDecorBlockEntity> setup) {
        // Position, facing and setup are captured now and applied when the job runs, after all
        // terrain and paving queued earlier.
        jobs.add(() -> WhoShowcase.put(level, at, kind, facing, setup));
    }

    /** An invisible light source, placed only where there is air. */
    private void light(class_2338 at, int lightLevel) {
        jobs.add(() -> {
            // The air test runs when the job runs, so whatever earlier jobs placed here is kept.
            // The result depends on queue order.
            if (level.method_8320(at).method_26215()) {
                level.method_8652(at, class_2246.field_31037.method_9564()
                        .method_11657(class_6089.field_31187, lightLevel), FLAGS);
            }
        });
    }

    private void barrier(class_2338 from, class_2338 to) {
        jobs.add(() -> {
            // Covers the whole box, both corners inclusive, but fills only blocks that are still
            // air when the job runs.
            for (class_2338 p : class_2338.method_10097(from, to)) {
                if (level.method_8320(p).method_26215()) {
                    level.method_8652(p, class_2246.field_10499.method_9564(), FLAGS);
                }
            }
        });
    }

    private void lamp(class_2338 at, class_2350 facing, int seed) {
        decor(at, WhoDecorBlock.Kind.CURLY_LAMP, facing, be -> be.seed = seed);
        // Light source three blocks up, one step in the facing direction.
        light(at.method_10093(facing).method_10086(3), 15);
    }

    // ---- the plan ----

    private void plan() {
        // Chunks: force them loaded for the whole build.
        int rim = (int) Math.ceil(Globe.RIM) + 2;
        // A square of chunks covering the rim plus 2 blocks. Chunks beyond RIM + 24 are dropped
        // below.
        for (int cx = Math.floorDiv(-rim, 16); cx <= Math.floorDiv(rim, 16); cx++) {
            for (int cz = Math.floorDiv(-rim, 16); cz <= Math.floorDiv(rim, 16); cz++) {
                class_1923 c = new class_1923(cx, cz);
                if (Math.hypot(c.method_33940(), c.method_33942()) > Globe.RIM + 24) {
                    continue; // too far outside the glass
                }
                held.add(c);
                // The ticket is added at plan time, so every chunk is held before its column job
                // runs on a later tick.
                level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
                jobs.add(() -> {
                    // Both ends are inclusive: all 16 by 16 columns of the chunk.
                    for (int x = c.method_8326(); x <= c.method_8327(); x++) {
                        for (int z = c.method_8328(); z <= c.method_8329(); z++) {
                            column(x, z);
                        }
                    }
                });
            }
        }

        // Squares and streets.
        jobs.add(this::paveSquare);
        // Paving is queued after every terrain job, so it overwrites finished ground.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            jobs.add(() -> paveStreet(d));
        }

        // The big Who-Tree in the centre, with barriers around its trunk.
        decor(new class_2338(0, 64, 0), WhoDecorBlock.Kind.BIG_TREE, class_2350.field_11035, be -> {
            be.seed = 7;
            be.height = 27;
        });
        // A 3 by 3 by 3 box around the trunk. It is queued after the tree, so it fills only the
        // air the tree leaves.
        barrier(new class_2338(-1, 64, -1), new class_2338(1, 66, 1));

        // Light blocks around the tree at staggered heights.
        for (int k = 0; k < 8; k++) {
            double angle = Math.toRadians(45 * k);
            // Eight lights 4 blocks out at 45° steps. k % 3 cycles the heights 68, 74, 80.
            light(class_2338.method_49637(Math.cos(angle) * 4, 68 + (k % 3) * 6, Math.sin(angle) * 4), 13);
        }

        // Lamps on a ring, strung with garland between the evens.
        class_2338[] ring = new class_2338[8];
        for (int k = 0; k < 8; k++) {
            // The 22.5° offset puts the lamps between the tree-light bearings. Radius 11.5 keeps
            // them inside the trim ring at 13.2.
            double angle = Math.toRadians(22.5 + 45 * k);
            ring[k] = class_2338.method_49637(Math.cos(angle) * 11.5, 64.0, Math.sin(angle) * 11.5);
            // The axis direction nearest the inward vector, so each lamp faces the tree.
            class_2350 in = class_2350.method_10142(-Math.cos(angle), 0.0, -Math.sin(angle));
            lamp(ring[k], in, 20 + k);
        }
        // This is a separate loop because garland k reads ring[k + 1], which the first loop must
        // already have filled.
        for (int k = 0; k < 8; k++) {
            class_2338 a = ring[k], b = ring[(k + 1) % 8];
            // Only even k start a garland, so the lamps are strung in four pairs: 0-1, 2-3, 4-5,
            // 6-7.
            if (k % 2 == 1) {
                continue;
            }
            final int seed = k;
            decor(a.method_10086(3), WhoDecorBlock.Kind.GARLAND, class_2350.field_11035, be -> {
                be.seed = seed;
                // The span is the offset from lamp a to lamp b, hung 3 blocks above a.
                be.spanX = b.method_10263() - a.method_10263();
                be.spanZ = b.method_10260() - a.method_10260();
            });
        }

        // Benches facing the tree.
        for (int k = 0; k < 4; k++) {
            // Diagonal bearings 8.5 out, between the tree and the lamp ring, each bench facing
            // inward.
            double angle = Math.toRadians(45 + 90 * k);
            class_2338 b = class_2338.method_49637(Math.cos(angle) * 8.5, 64.0, Math.sin(angle) * 8.5);
            int sd = 90 + k;
            decor(b, WhoDecorBlock.Kind.BENCH, class_2350.method_10142(-Math.cos(angle), 0.0, -Math.sin(angle)), be -> be.seed = sd);
        }

        // Houses, one job each.
        for (WhoHouse house : layout(level.method_8412())) {
            // One job per house, built on ground level 64. The level's seed picks the same key
            // house that layout() gives elsewhere.
            jobs.add(() -> house.build(level, 64));
        }

        // Street lamps on both sides of every street.
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_2350 side = dir.method_10170();
            for (int t : new int[]{28, 41}) {
                for (int sgn = -1; sgn <= 1; sgn += 2) {
                    // Lamps stand 4 blocks either side of the centre line and face across toward
                    // it. The paving stops at 2.
                    class_2338 p = street(dir, t, sgn * 4);
                    lamp(p, sgn > 0 ? side.method_10153() : side, t * 3 + sgn);
                    // A garland across the street between each pair of lamps.
                    if (sgn < 0) {
                        // Only the -4 lamp starts a garland, reaching the +4 lamp: a span of 8
                        // along the side axis and 0 along the street.
                        final class_2338 q = street(dir, t, 4);
                        decor(p.method_10086(3), WhoDecorBlock.Kind.GARLAND, class_2350.field_11035, be -> {
                            be.seed = t;
                            be.spanX = q.method_10263() - p.method_10263();
                            be.spanZ = q.method_10260() - p.method_10260();
                        });
                    }
                }
            }
            // Who-trees flanking the streets; the far end of the west street has none.
            for (int t : new int[]{17, 54}) {
                for (int sgn = -1; sgn <= 1; sgn += 2) {
                    if (dir == class_2350.field_11039 && t == 54) {
                        continue;
                    }
                    // Example: t = 17, sgn = -1 on the direction with index 0 gives 220. The 101
                    // step keeps the streets' seeds apart.
                    final int seed = t * 13 + sgn + dir.method_10161() * 101;
                    decor(street(dir, t, sgn * 5), WhoDecorBlock.Kind.WHO_TREE, class_2350.field_11035, be -> be.seed = seed);
                }
            }
            // Candy-cane arch where each street leaves the square.
            class_2350 archFacing = side.method_10166() == class_2350.class_2351.field_11048 ? class_2350.field_11035 : class_2350.field_11034;
            decor(street(dir, 15, 0), WhoDecorBlock.Kind.CANDY_ARCH, archFacing, be -> {
                be.seed = dir.method_10161();
                be.size = 6.4f;
            });
        }

        // The clock tower on the square's north-east corner, behind a barrier.
        decor(new class_2338(15, 64, -15), WhoDecorBlock.Kind.CLOCK_TOWER, class_2350.field_11035, be -> {
            be.seed = 4;
            be.height = 17;
        });
        // A 3 by 3 box, six high (y 64-69), around the tower at (15, -15), outside the round
        // plaza.
        barrier(new class_2338(14, 64, -16), new class_2338(16, 69, -14));

        // Presents on the south-east corner.
        decor(new class_2338(14, 64, 14), WhoDecorBlock.Kind.PRESENTS, class_2350.field_11043, be -> be.seed = 9);
        // A snowman beside them.
        decor(new class_2338(16, 64, 12), WhoDecorBlock.Kind.SNOWMAN, class_2350.field_11043, be -> be.seed = 5);

        // More snowmen on the south-west corner.
        for (int k = 0; k < 3; k++) {
            final int sd = 30 + k;
            // x steps -13, -15, -17 while z alternates 13, 15, 13.
            decor(new class_2338(-13 - k * 2, 64, 13 + (k % 2) * 2), WhoDecorBlock.Kind.SNOWMAN, class_2350.field_11043, be -> be.seed = sd);
        }
        // Pinwheels on the north-west corner.
        for (int k = 0; k < 5; k++) {
            final int sd = 50 + k;
            // Two rows two blocks apart: three at z -13, then two at z -15.
            decor(new class_2338(-13 - (k % 3) * 2, 64, -14 - (k / 3) * 2 + 1), WhoDecorBlock.Kind.PINWHEEL, class_2350.field_11035, be -> be.seed = sd);
        }

        // Who-flowers in the north-west corner.
        for (int k = 0; k < 6; k++) {
            final int sd = 60 + k;
            decor(new class_2338(-16 + k % 3, 64, -17 + k / 3), WhoDecorBlock.Kind.WHO_FLOWER, class_2350.field_11035, be -> be.seed = sd);
        }

        // A small park to the south-east: a round patch edged in teal trim, trees and canes around it.
        jobs.add(() -> {
            class_2338.class_2339 p = new class_2338.class_2339();
            for (int x = 22; x <= 40; x++) {
                for (int z = 22; z <= 40; z++) {
                    // Centred on (31, 31). Within 6.5 the blocks are replaced, and out to 7.4 they
                    // get teal trim, both at y 63 like the plaza.
                    double r = Math.hypot(x - 31, z - 31);
                    if (r <= 6.5) {
                        level.method_8652(p.method_10103(x, 63, z), class_2246.field_10295.method_9564(), FLAGS);
                    } else if (r <= 7.4) {
                        level.method_8652(p.method_10103(x, 63, z), who("who_trim_teal"), FLAGS);
                    }
                }
            }
        });
        for (int k = 0; k < 6; k++) {
            double angle = Math.toRadians(60 * k + 15);
            final int sd = 70 + k;
            // Six pieces 60° apart at radius 9.5, just outside the trim, alternating tree and
            // cane.
            decor(class_2338.method_49637(31 + Math.cos(angle) * 9.5, 64.0, 31 + Math.sin(angle) * 9.5),
                    k % 2 == 0 ? WhoDecorBlock.Kind.WHO_TREE : WhoDecorBlock.Kind.CANDY_CANE, class_2350.field_11035, be -> be.seed = sd);
        }

        // Trees and canes scattered over the outer slopes.
        for (int k = 0; k < 40; k++) {
            // Angles are evenly spaced, plus a hash jitter scaled to 0.6 of a step.
            double a = (k + WhoHash.h(k, 1) * 0.6) / 40 * Math.PI * 2;
            double r = 64f + 20f * WhoHash.h(k, 2);
            int x = (int) Math.round(Math.cos(a) * r), z = (int) Math.round(Math.sin(a) * r);
            if (Math.abs(x) <= 4 || Math.abs(z) <= 4) {
                continue; // keep the axis streets unobstructed
            }
            // Placed at s, the first open block above the filled column. Spots where the glass
            // comes too low are skipped.
            int s = surface(x, z);
            if (s < 0) {
                continue;
            }
            final int sd = 200 + k;
            WhoDecorBlock.Kind kind = (k % 5 == 4) ? WhoDecorBlock.Kind.CANDY_CANE : WhoDecorBlock.Kind.WHO_TREE;
            decor(new class_2338(x, s, z), kind, class_2350.field_11035, be -> {
                be.seed = sd;
                if (kind == WhoDecorBlock.Kind.WHO_TREE) {
                    be.height = 7 + WhoHash.h(sd, 3) * 5;
                }
            });
        }

        // The Who-Ville portal.
        class_2338 portal = new class_2338(-60, 64, 0);
        // Flag 3, unlike FLAGS, also notifies neighbours when the portal is set.
        jobs.add(() -> level.method_8652(portal, HangoutGrinch.WHOVILLE_PORTAL.method_9564(), 3));
        // Beside the portal: a welcome sign and a pile of presents.
        decor(new class_2338(-52, 64, 5), WhoDecorBlock.Kind.WELCOME_SIGN, class_2350.field_11039, be -> {});
        decor(new class_2338(-52, 64, -5), WhoDecorBlock.Kind.PRESENTS, class_2350.field_11039, be -> be.seed = 3);

        // Counted before any job runs; used only for the start log.
        total = jobs.size();
    }

    /**
     * Every house in the town, in street order. Stable for a given world seed,
     * which picks the key house.
     */
    public static List<WhoHouse> layout(long worldSeed) {
        List<WhoHouse> out = new ArrayList<>();
        // hs counts every house in loop order, the cellar house included.
        int hs = 0;
        int houses = 0;
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            houses += dir == class_2350.field_11039 ? 4 : 6; // the west street has no third pair
        }
        // The key index ranges over every house but the cellar one: with four streets that is 22 -
        // 1 = 21, giving 0..20. floorMod keeps it non-negative when the folded seed overflows int.
        int keyHouse = Math.floorMod((int) (worldSeed ^ (worldSeed >>> 32)) * 31 + 7, houses - 1);
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_2350 side = dir.method_10170();
            int[] at = {22, 34, 47};
            for (int i = 0; i < at.length; i++) {
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                if (dir == class_2350.field_11039 && i == 2) {
                    continue;
                }
                int seed = 100 + hs * 7;
                // Exactly one cellar house: the far one (at 47) on the positive side of its
                // street, fixed at 7 by 6 and two floors.
                boolean cellar = dir == class_2350.field_11035 && i == 2 && sgn > 0;
                int w = cellar ? 7 : (WhoHash.h(seed, 30) < 0.5f ? 5 : 7);
                int d = cellar ? 6 : (WhoHash.h(seed, 31) < 0.5f ? 5 : 6);
                // Adds 0 to 2 floors for a hash in [0, 1).
                int floors = cellar ? 2 : 2 + (int) (WhoHash.h(seed, 32) * 2.4f);
                // Set back by half the depth: d = 5 gives 8 blocks from the centre line, d = 6
                // gives 9.
                int lat = sgn * (6 + d / 2);
                class_2338 c = new class_2338(dir.method_10148() * at[i] + side.method_10148() * lat,
                        64,
                        dir.method_10165() * at[i] + side.method_10165() * lat);
                // Either way the front faces back toward the street.
                class_2350 front = sgn > 0 ? side.method_10153() : side;
                // Skips the cellar in the numbering, so the other 21 houses map onto 0..20 and the
                // key never falls on the cellar house.
                int realHs = hs - (hs > cellarIndex() ? 1 : 0);
                // Roles: 1 = cellar house, 2 = key house, 0 = plain.
                int role = cellar ? 1 : (realHs == keyHouse ? 2 : 0);
                out.add(new WhoHouse(c.method_10263(), c.method_10260(), front, w, d, floors, seed, role));
                hs++;
            }
            }
        }
        return out;
    }

    private static int cellarIndex() {
        // Walks houses in exactly the order and with the same skips as layout(), which relies on
        // this index for the key numbering.
        int hs = 0;
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            for (int i = 0; i < 3; i++) {
                for (int sgn = -1; sgn <= 1; sgn += 2) {
                    if (dir == class_2350.field_11039 && i == 2) {
                        continue;
                    }
                    if (dir == class_2350.field_11035 && i == 2 && sgn > 0) {
                        return hs;
                    }
                    hs++;
                }
            }
        }
        return -1;
    }

    /** The Whoville arrival point, a few blocks in from the portal. */
    public static class_2338 arrival() {
        // Six blocks along x from the portal at x -60, on the flat ground.
        return new class_2338(-54, 64, 0);
    }
}

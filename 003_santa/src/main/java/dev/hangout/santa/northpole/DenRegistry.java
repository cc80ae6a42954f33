/*
 * Records den centres for the server and exposes them through the /hangoutden command. Centres
 * arrive two ways: DenStructure pieces push them onto PENDING during placement and tick drains
 * that queue on the server thread, while the place command builds a den itself and calls add
 * directly. add ignores any centre closer than 24 to a recorded one, so a den queued more than
 * once is kept only once. A build by place runs site search (siteScore), levelling (medianHeight,
 * then the fill and clear passes), template placement and then grade, in that order; smooth
 * re-runs grade alone over every recorded den.
 */
package dev.hangout.santa.northpole;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_18;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2501;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Where the lodges are, kept as saved data so they survive restarts. Structure placement may run
 * off the server thread, so it pushes new centres onto a concurrent queue and the server thread
 * drains it into the list in {@link #tick}.
 */
public final class DenRegistry extends class_18 {
    /**
     * Recorded centres in insertion order, read by nearest, list and smooth; entries are added
     * through add, or directly by load when restoring.
     */
    final List<class_2338> dens = new ArrayList<>();

    /** Filled by structure placement on any thread, drained into {@link #dens} on the server
     *  thread. */
    static final ConcurrentLinkedQueue<class_2338> PENDING = new ConcurrentLinkedQueue<>();

    // --- save plumbing ---------------------------------------------------------------------

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        // Each centre is packed into one long by method_10063 and the list is written as one long
        // array under "Dens"; load reverses this with method_10092, so the key and the packing
        // must match in both places.
        tag.method_10566("Dens", new class_2501(dens.stream().mapToLong(class_2338::method_10063).toArray()));
        return tag;
    }

    /**
     * Rebuilds the registry from a saved tag, adding centres directly without the 24-block
     * duplicate check that add applies.
     */
    static DenRegistry load(class_2487 tag, class_7225.class_7874 registries) {
        DenRegistry d = new DenRegistry();
        for (long l : tag.method_10565("Dens")) d.dens.add(class_2338.method_10092(l));
        return d;
    }

    /**
     * Every caller shares the one instance kept in method_30002's data storage under
     * "hangoutsanta_dens": a new empty registry when nothing is stored, otherwise the result of
     * load.
     */
    public static DenRegistry get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(DenRegistry::new, DenRegistry::load, null), "hangoutsanta_dens");
    }

    void add(class_2338 centre) {
        // A centre closer than 24, as measured by method_19455, to any recorded one counts as the
        // same den and is dropped; e.g. one 10 blocks east of a stored centre returns here, one 30
        // blocks away is kept. The scan grows linearly with the number of dens.
        for (class_2338 p : dens) if (p.method_19455(centre) < 24) return;
        dens.add(centre.method_10062());
        method_80();
    }

    /** Server-thread drain of {@link #PENDING}. */
    public static void tick(MinecraftServer server) {
        // Polling until null empties everything queued so far; an entry another thread adds during
        // the loop is taken in this pass or on the next tick.
        class_2338 p;
        while ((p = PENDING.poll()) != null) get(server).add(p);
    }

    /**
     * Compares squared horizontal distance only, ignoring Y, and returns null when no den is
     * recorded. The differences are widened to long before squaring because an offset of 100000
     * squares to 1e10, past the int range.
     */
    public static class_2338 nearest(MinecraftServer server, class_2338 from) {
        class_2338 best = null;
        long bd = Long.MAX_VALUE;
        for (class_2338 p : get(server).dens) {
            long dx = p.method_10263() - from.method_10263(), dz = p.method_10260() - from.method_10260();
            long d = dx * dx + dz * dz;
            // Strict less-than keeps the earliest of equally near dens in list order.
            if (d < bd) { bd = d; best = p; }
        }
        return best;
    }

    // --- commands -------------------------------------------------------------------------

    /**
     * /hangoutden list — prints the centre of every recorded den.
     * /hangoutden place X Z — builds one at the flattest dry site found within 64 blocks of X Z.
     * /hangoutden smooth — re-grades the ground around every recorded den.
     */
    public static void register(CommandDispatcher<class_2168> d) {
        // Every subcommand requires a source that passes the level-2 permission check.
        d.register(class_2170.method_9247("hangoutden").requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("place")
                        .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                        .executes(c -> place(c.getSource(),
                                                IntegerArgumentType.getInteger(c, "x"),
                                                IntegerArgumentType.getInteger(c, "z"))))))
                .then(class_2170.method_9247("smooth").executes(c -> {
                    class_3218 level = c.getSource().method_9211().method_30002();
                    List<class_2338> l = get(c.getSource().method_9211()).dens;
                    for (class_2338 p : l) {
                        // The graded box spans 10 blocks on each side of the centre and 1 below to
                        // 14 above it. The floor passed is the centre's Y minus 1, which matches
                        // the floor place used, because place stores centres at floor + 1.
                        grade(level, new class_3341(p.method_10263() - 10, p.method_10264() - 1,
                                p.method_10260() - 10, p.method_10263() + 10, p.method_10264() + 14,
                                p.method_10260() + 10), p.method_10264() - 1);
                    }
                    c.getSource().method_9226(() -> class_2561.method_43470(
                            "Re-graded the ground around " + l.size() + " dens"), true);
                    // The command result is the number of dens, so it is 0 when none are recorded.
                    return l.size();
                }))
                .then(class_2170.method_9247("list").executes(c -> {
                    List<class_2338> l = get(c.getSource().method_9211()).dens;
                    c.getSource().method_9226(() -> class_2561.method_43470(l.size() + " dens: "
                            + l.stream().map(p -> p.method_10263() + " " + p.method_10264() + " " + p.method_10260()).toList()),
                            false);
                    return l.size();
                })));
    }

    /**
     * Returns 1 when a den is built and 0 when no site in range scores 4 or less.
     */
    private static int place(class_2168 src, int cx, int cz) {
        class_3218 level = src.method_9211().method_30002();
        class_3499 t = level.method_14183().method_15091(DenStructure.TEMPLATE);
        class_5819 rnd = level.method_8409();
        class_2338 bestPos = null;
        class_2470 bestRot = null;
        int bestScore = Integer.MAX_VALUE;
        // ring search outward in 8-block steps, stopping once a nearly flat site is found
        for (int r = 0; r <= 64 && bestScore > 1; r += 8) {
            for (int dx = -r; dx <= r; dx += 8) {
                for (int dz = -r; dz <= r; dz += 8) {
                    // Only offsets on the square ring of half-width r get through, so r = 0 tests
                    // the given point alone, r = 8 tests 8 points and r = 16 tests 16, each spaced
                    // 8 apart and each tried at every rotation. The outer loop ends after a whole
                    // ring once any site has scored 0 or 1.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (class_2470 rot : class_2470.values()) {
                        // Y is 0 here because scoring reads only the box's horizontal extent; the
                        // real height comes later from medianHeight.
                        class_2338 corner = new class_2338(cx + dx, 0, cz + dz);
                        class_3341 box = t.method_16187(DenStructure.settings(rot), corner);
                        int score = siteScore(level, box);
                        if (score < bestScore) { bestScore = score; bestPos = corner; bestRot = rot; }
                    }
                }
            }
        }
        // A best score of 2 to 4 still builds, since it only keeps the search from stopping early.
        // MAX_VALUE means every site sampled fluid, a block in the rejected tag, or ground below
        // method_8615.
        if (bestPos == null || bestScore > 4) {
            src.method_9213(class_2561.method_43470("No dry, flat spot within 64 blocks of "
                    + cx + ", " + cz + " (best slope " + bestScore + ")"));
            return 0;
        }
        class_3341 box = t.method_16187(DenStructure.settings(bestRot), bestPos);
        // The floor is the median sampled surface, so some samples sit above it and some below,
        // and the passes that follow cut and fill to meet it.
        int floor = medianHeight(level, box);
        class_2338 at = bestPos.method_33096(floor);
        // The box is recomputed at the floor height so that the fill, clear and grade passes all
        // use the final position.
        box = t.method_16187(DenStructure.settings(bestRot), at);
        for (int x = box.method_35415(); x <= box.method_35418(); x++)
            for (int z = box.method_35417(); z <= box.method_35420(); z++) {
                // Fills at most 7 blocks under each footprint column, floor-1 down to floor-7,
                // stopping at the first dry block that is not method_45474. Gaps get dirt directly
                // under the floor and class_2246.field_10340 lower down.
                for (int y = floor - 1; y > floor - 8; y--) {
                    class_2338 p = new class_2338(x, y, z);
                    class_2680 s = level.method_8320(p);
                    if (!s.method_45474() && s.method_26227().method_15769()) break;
                    level.method_8652(p, y == floor - 1 ? class_2246.field_10566.method_9564()
                            : class_2246.field_10340.method_9564(), 2);
                }
                class_2338 top = new class_2338(x, floor, z);
                // A dirt block at floor level is turned to grass.
                if (level.method_8320(top).method_27852(class_2246.field_10566))
                    level.method_8652(top, class_2246.field_10219.method_9564(), 2);
            }
        // clear what's on top
        for (int x = box.method_35415() - 4; x <= box.method_35418() + 4; x++)
            for (int z = box.method_35417() - 4; z <= box.method_35420() + 4; z++)
                for (int y = floor - 2; y <= floor + 30; y++) {
                    // Clears a 4-block margin around the box from floor-2 up to floor+30. Blocks
                    // in either tag are always replaced; other dry, non-air method_45474 blocks
                    // are replaced only above the floor. A replaced block becomes dirt at or below
                    // the floor and air above it.
                    class_2338 p = new class_2338(x, y, z);
                    class_2680 s = level.method_8320(p);
                    if (s.method_26164(net.minecraft.class_3481.field_15475)
                            || s.method_26164(net.minecraft.class_3481.field_15503)
                            || (s.method_45474() && !s.method_26215()
                                && s.method_26227().method_15769() && y > floor))
                        level.method_8652(p, y <= floor ? class_2246.field_10566.method_9564()
                                : class_2246.field_10124.method_9564(), 2);
                }
        // The settings add this level's random source to the chosen rotation; the template's
        // random replacement rules draw from it.
        class_3492 ps = DenStructure.settings(bestRot).method_15112(rnd).method_15131(true);
        t.method_15172(level, at, at, ps, rnd, 2);
        grade(level, box, floor);
        // The centre is stored one above the floor, which is the height nearest returns and smooth
        // reads back.
        class_2338 centre = box.method_22874().method_33096(floor + 1);
        get(src.method_9211()).add(centre);
        class_2338 c = centre;
        src.method_9226(() -> class_2561.method_43470("Built a North Pole Den at "
                + c.method_10263() + " " + c.method_10264() + " " + c.method_10260()), true);
        return 1;
    }

    /**
     * Blend the terrain around a footprint into {@code floor}. Each column up to {@code R}
     * blocks outside the box, at its distance {@code d} (rounded up), is cut down to at most
     * {@code floor+d}, re-grassing the new top, or filled with dirt under a grass cap up to at
     * least {@code floor-d}. The footprint itself is left alone.
     */
    static void grade(class_3218 level, class_3341 box, int floor) {
        int R = 12;      // blend radius around the footprint
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = box.method_35415() - R; x <= box.method_35418() + R; x++)
            for (int z = box.method_35417() - R; z <= box.method_35420() + R; z++) {
                // per-axis offset outside the footprint rectangle
                int ox = Math.max(0, Math.max(box.method_35415() - x, x - box.method_35418()));
                // Example: for a box over x 0..20 and z 0..20, column (23, 23) has ox = oz = 3, so
                // d = ceil(sqrt 18) = 5 and the column is held between floor-5 and floor+5.
                // Columns whose distance exceeds 12 are skipped, which rounds the corners of the
                // blend area.
                int oz = Math.max(0, Math.max(box.method_35417() - z, z - box.method_35420()));
                if (ox == 0 && oz == 0) continue; // inside the footprint
                int d = (int) Math.ceil(Math.sqrt(ox * ox + oz * oz));
                if (d > R) continue;
                // The heightmap gives the first free Y, so subtracting one yields the topmost
                // block of the column.
                int top = level.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z) - 1;
                int hi = floor + d;     // allowed height rises one block per block of distance
                int lo = floor - d;
                if (top > hi) {
                    // Cutting starts six above top and works down to hi + 1, skipping air and
                    // class_2246.field_9987.
                    for (int y = top + 6; y > hi; y--) {
                        class_2680 s = level.method_8320(p.method_10103(x, y, z));
                        if (s.method_26215() || s.method_27852(class_2246.field_9987)) continue;
                        level.method_8652(p, class_2246.field_10124.method_9564(), 2);
                    }
                    // re-grass the newly exposed surface block
                    class_2680 t = level.method_8320(p.method_10103(x, hi, z));
                    // Only the listed kinds of block are re-grassed; any other block exposed at hi
                    // stays as it is.
                    if (t.method_27852(class_2246.field_10566) || t.method_27852(class_2246.field_10340)
                            || t.method_26164(net.minecraft.class_3481.field_25806)
                            || t.method_27852(class_2246.field_10253) || t.method_27852(class_2246.field_10255))
                        level.method_8652(p, class_2246.field_10219.method_9564(), 2);
                } else if (top < lo) {
                    // Only method_45474 blocks are replaced, so solid blocks already in the column
                    // stay, and the block at lo becomes grass.
                    for (int y = top + 1; y <= lo; y++) {
                        class_2680 s = level.method_8320(p.method_10103(x, y, z));
                        if (!s.method_45474()) continue;
                        // fill with dirt, grass on the top block
                        level.method_8652(p, y == lo ? class_2246.field_10219.method_9564()
                                : class_2246.field_10566.method_9564(), 2);
                    }
                }
            }
    }

    /**
     * Samples a 4-by-4 grid across the box and returns the spread between the highest and lowest
     * surface. It returns MAX_VALUE as soon as any sample holds fluid, is in the rejected tag or
     * lies below method_8615. For a box 21 blocks wide the offsets (21-1)*i/3 are 0, 6, 13 and 20.
     */
    private static int siteScore(class_3218 level, class_3341 box) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i <= 3; i++)
            for (int j = 0; j <= 3; j++) {
                int x = box.method_35415() + (box.method_35414() - 1) * i / 3;
                int z = box.method_35417() + (box.method_14663() - 1) * j / 3;
                // Requests the chunk that holds the column, using block coordinates shifted right
                // by 4, before its height is read.
                level.method_8497(x >> 4, z >> 4);
                int y = level.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z) - 1;
                class_2680 s = level.method_8320(new class_2338(x, y, z));
                if (!s.method_26227().method_15769() || s.method_26164(net.minecraft.class_3481.field_15475)
                        || y < level.method_8615()) return Integer.MAX_VALUE;
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        return max - min;
    }

    /**
     * Reads the same 16 points as siteScore. After sorting, index 8 is the upper of the two middle
     * heights: eight samples at 60 and eight at 62 give 62.
     */
    private static int medianHeight(class_3218 level, class_3341 box) {
        java.util.List<Integer> hs = new java.util.ArrayList<>();
        for (int i = 0; i <= 3; i++)
            for (int j = 0; j <= 3; j++) {
                int x = box.method_35415() + (box.method_35414() - 1) * i / 3;
                int z = box.method_35417() + (box.method_14663() - 1) * j / 3;
                hs.add(level.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z) - 1);
            }
        hs.sort(Integer::compare);
        return hs.get(hs.size() / 2);
    }
}

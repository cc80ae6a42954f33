package dev.hangout.grinch.whoville.town;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusPortalBlock;
import dev.hangout.grinch.whoville.WhoDecorBlock;
import dev.hangout.grinch.whoville.WhoHash;
import dev.hangout.grinch.whoville.WhoShowcase;
import dev.hangout.grinch.whoville.Whoville;

import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2320;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2482;
import net.minecraft.class_2488;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3709;
import net.minecraft.class_3749;
import net.minecraft.class_3867;

/**
 * One Who house: a deterministic, box-shaped structure assembled from Who
 * blocks. Each storey is reached by a vertical ladder column, and the whole
 * house is rebuilt the same way from the record's few stored numbers.
 */
public record WhoHouse(int x, int z, class_2350 front, int w, int d, int floors, int seed, int role) {

    /** Roles: an ordinary home. */
    public static final int PLAIN = 0;
    /** The haunted home with the cellar under it. */
    public static final int CELLAR = 1;
    /** The key keeper: the top-floor chest holds the key. */
    public static final int KEY = 2;

    /** Who plasters, by name. */
    static final String[] PLASTERS = {"pink", "mint", "lilac", "butter", "sky", "peach"};

    static final String[] TRIMS = {"red", "teal", "gold"};

    /** Height of one storey, in blocks. */
    static final int FLOOR = 4;
    private static final int FLAGS = 2;

    /**
     * Maps house-local (u, v, y) to the world. u runs along the side direction, and v runs from
     * the front wall (v = 0) toward the back. (x, z) is the point u = 0, v = d/2. Example: with d
     * = 6, v = 0 gives back = -3, three blocks frontward of (x, z), and v = -1 is the row just
     * outside the front wall.
     */
    private class_2338 at(int u, int v, int y) {
        class_2350 side = front.method_10170();
        int back = v - d / 2;
        return new class_2338(x + side.method_10148() * u - front.method_10148() * back,
                y,
                z + side.method_10165() * u - front.method_10165() * back);
    }

    /** Public alias for street furniture that wants to sit on a footprint. */
    public class_2338 spot(int u, int v, int y) {
        return at(u, v, y);
    }

    /**
     * Every name built in this class must be a key of WHO_BLOCKS, including each PLASTERS and
     * TRIMS entry with its prefix.
     */
    private static class_2680 who(String name) {
        return HangoutGrinch.WHO_BLOCKS.get(name).method_9564();
    }

    /** Floorplan style: 0 drifting storeys, 1 wider above the ground floor, 2 zig-zag storeys. */
    private int style() {
        // Only 5-wide houses vary. Assuming h is in [0, 1): below 0.4 gives style 1, 0.4 to 0.7
        // gives style 2, and the rest give style 0. Indexing PLASTERS and TRIMS by h * length also
        // needs h below 1.
        return this.w == 5 ? (WhoHash.h(seed, 70) < 0.4f ? 1 : WhoHash.h(seed, 70) < 0.7f ? 2 : 0) : 0;
    }

    /** Sideways offset of a storey, in blocks. */
    private int shift(int k) {
        if (style() == 2) {
            // Storeys above the ground alternate one block to either side, and h(seed, 71) picks
            // the side for the odd storeys.
            return k == 0 ? 0 : (k % 2 == 1 ? 1 : -1) * (WhoHash.h(seed, 71) < 0.5f ? 1 : -1);
        }
        if (style() == 1) {
            return 0;
        }
        // Otherwise the shift is a walk. Each storey adds -1, 0 or +1 to the previous shift,
        // clamped to [-1, 1]. Example: draws 0.9, 0.8, 0.1 give 1, 1, 0. shift(0) is 0 in every
        // style, which the door and the rug rely on.
        int s = 0;
        for (int i = 1; i <= k; i++) {
            s = Math.max(-1, Math.min(1, s + (int) (WhoHash.h(seed, 10 + i) * 3) - 1));
        }
        return s;
    }

    /** Storey width in blocks. */
    private int width(int k) {
        if (style() == 1) {
            // Style 1 only occurs with w == 5, so its upper storeys are 7 wide, one extra block on
            // each side.
            return k == 0 ? w : w + 2; // tower grows wider upward
        }
        // A single-storey house with w >= 7 also gets this narrower width, on its only storey.
        if (k == floors - 1 && w >= 7) { // a setback attic
            return w - 2;
        }
        return w;
    }

    /** The Y just above the top storey's ceiling — where the roof ornaments sit. */
    public int top(int ground) {
        // Example: ground 64 and 2 floors give 72. The top ceiling at 71 is replaced by the roof
        // trim course.
        return ground + floors * FLOOR;
    }

    private boolean haunted() {
        return this.role == CELLAR;
    }

    /** Builds the house. {@code ground} is the Y of the first floor's floor block. */
    public void build(class_3218 level, int ground) {
        // Haunted houses always get lilac, sky and teal; other houses draw their colours by hash.
        class_2680 wallA = who("who_plaster_" + (haunted() ? "lilac" : PLASTERS[(int) (WhoHash.h(seed, 1) * PLASTERS.length)]));
        class_2680 wallB = who("who_plaster_" + (haunted() ? "sky" : PLASTERS[(int) (WhoHash.h(seed, 2) * PLASTERS.length)]));
        class_2680 trim = who("who_trim_" + (haunted() ? "teal" : TRIMS[(int) (WhoHash.h(seed, 3) * TRIMS.length)]));
        class_2680 beam = who(haunted() || WhoHash.h(seed, 7) >= 0.7f ? "who_beam_plum" : "who_beam_cream");
        class_2680 glass = haunted() ? class_2246.field_27115.method_9564() : who("who_window");
        class_2680 ceiling = class_2246.field_9975.method_9564();
        class_2680 air = class_2246.field_10124.method_9564();

        // The ladder column is fixed at world u = 0, one block inside the back wall, and never
        // moves with a storey's shift. It stays inside a storey only while |shift(k)| <
        // width(k)/2. The furniture code compares positions with u = 0 to keep this column free.
        int ladderU = 0;
        int ladderV = d - 2;

        for (int k = 0; k < floors; k++) {
            int floorY = ground + k * FLOOR;
            int shift = shift(k);

            // Floor and walls.
            int half = width(k) / 2;
            class_2680 wall = k % 2 == 0 ? wallA : wallB;
            for (int u = -half; u <= half; u++) {
                for (int v = 0; v < d; v++) {
                    int ru = u + shift;
                    boolean edgeU = u == -half || u == half;
                    boolean edgeV = v == 0 || v == d - 1;
                    boolean perim = edgeU || edgeV;
                    boolean corner = edgeU && edgeV;

                    // Floorboards.
                    level.method_8652(at(ru, v, floorY - 1), perim ? trim : ceiling, 2);

                    // Each storey has three wall rows (floorY to floorY + 2) under a ceiling row
                    // at floorY + 3. That ceiling row is also the next storey's floorY - 1, and
                    // the next storey's floorboards overwrite it where they overlap.
                    for (int y = floorY; y < floorY + FLOOR - 1; y++) {
                        class_2680 state = air;
                        if (perim) {
                            state = corner ? beam : wall;
                            // One window row per storey: every other block on the front
                            // and back walls, every odd block along the sides.
                            boolean winRow = y == floorY + 1;
                            // On the front and back walls, the parity is chosen so the corners at
                            // ±half never qualify. Half 2 puts windows at u = ±1, and half 3 puts
                            // them at u = -2, 0, 2. Side windows sit at odd v short of the back
                            // wall.
                            if (winRow && !corner
                                    && ((edgeV && Math.floorMod(u, 2) == (half % 2 == 0 ? 1 : 0))
                                    || (edgeU && v % 2 == 1 && v < d - 1))) {
                                state = glass;
                            }
                        }
                        level.method_8652(at(ru, v, y), state, 2);
                    }
                }
            }
            // Ceiling over interior.
            for (int u = -half; u <= half; u++) {
                for (int v = 0; v < d; v++) {
                    boolean perim = u == -half || u == half || v == 0 || v == d - 1;
                    level.method_8652(at(u + shift, v, floorY + FLOOR - 1),
                            perim ? trim : ceiling, 2);
                }
            }

            // Where this storey's outline pulls inward, the exposed ledge of
            // the storey below gets a snow layer.
            if (k > 0) {
                int prevShift = shift(k - 1);
                int prevHalf = width(k - 1) / 2;
                for (int u = -prevHalf; u <= prevHalf; u++) {
                    for (int v = 0; v < d; v++) {
                        // Only u is compared, because every storey has the same depth d. Example:
                        // the storey below has half 2 and shift 0, so it covers -2..2. This storey
                        // with shift 1 covers -1..3, so column -2 gets snow. A storey that
                        // overhangs the one below leaves no ledge.
                        if (u + prevShift < -half + shift || u + prevShift > half + shift) {
                            level.method_8652(at(u + prevShift, v, floorY),
                                    class_2246.field_10477.method_9564()
                                            .method_11657(class_2488.field_11518, 2),
                                    2);
                        }
                    }
                }
            }

            // Ladder column.
            if (k > 0) {
                level.method_8652(at(ladderU, ladderV, floorY - 1), air, 2);
            }
            // For k > 0 the ladder starts one row lower, replacing the ceiling block between the
            // storeys, so the column is unbroken. Facing front hangs it on the back wall at v = d
            // - 1. The top storey's ladder stops below its ceiling, so the roof stays closed.
            for (int y = floorY - (k > 0 ? 1 : 0); y < floorY + FLOOR - 1; y++) {
                level.method_8652(at(ladderU, ladderV, y),
                        class_2246.field_9983.method_9564()
                                .method_11657(class_2399.field_11253, front), 2);
            }

            // A hanging lantern on each floor.
            level.method_8652(at(shift + (half > 2 ? -1 : 0), d / 2, floorY + 2),
                    (haunted() ? class_2246.field_22110 : class_2246.field_16541).method_9564()
                            .method_11657(class_3749.field_16545, true), 2);

            if (k == 0) {
                furnishGround(level, floorY, shift, half);
            } else {
                furnishUpstairs(level, floorY, shift, half, k);
            }

            // Window boxes in front of the front-wall window columns; none in
            // front of the door, none on the haunted house.
            for (int u = -half + 1; u <= half - 1; u++) {
                if (haunted() || Math.floorMod(u, 2) != (half % 2 == 0 ? 1 : 0)) {
                    continue;
                }
                // This is the door column. It is only reachable when half is odd, since then the
                // window parity includes u = 0.
                if (k == 0 && u == 0) {
                    continue;
                }
                if (WhoHash.h(seed, 50 + k * 7 + u) > 0.7f) {
                    continue;
                }
                int boxSeed = seed * 13 + k * 5 + u;
                WhoShowcase.put(level, at(u + shift, -1, floorY), WhoDecorBlock.Kind.WINDOW_BOX,
                        front, be -> be.seed = boxSeed);
            }
        }

        // The door and, except on the haunted house, its wreath.
        final class_2680 door = (haunted() ? class_2246.field_10403 : class_2246.field_42748)
                .method_9564()
                .method_11657(class_2323.field_10938, front)
                .method_11657(class_2323.field_10941, class_2750.field_12588);
        // The door is written after the storey loop, replacing the wall and window at u = 0. This
        // relies on shift(0) being 0. The trim at ground + 2 is its lintel.
        level.method_8652(at(0, 0, ground), door
                .method_11657(class_2323.field_10946, class_2756.field_12607), 2);
        level.method_8652(at(0, 0, ground + 1), door
                .method_11657(class_2323.field_10946, class_2756.field_12609), 2);
        level.method_8652(at(0, 0, ground + 2), trim, 2);
        if (!haunted()) {
            WhoShowcase.put(level, at(0, -1, ground + 2), WhoDecorBlock.Kind.WREATH,
                    front, be -> be.seed = seed);
        }

        // Roof: a trim course over the top storey, then Who roof ornaments.
        int topY = top(ground);
        // The roof course follows the top storey's own width and shift.
        int topHalf = width(floors - 1) / 2;
        int roofShift = shift(floors - 1);
        for (int u = -topHalf; u <= topHalf; u++) {
            for (int v = 0; v < d; v++) {
                level.method_8652(at(u + roofShift, v, topY - 1), trim, 2);
            }
        }
        // Example: top width 5 and d 6 give roofW 6 and a spire size of 2.9.
        final int roofW = Math.max(width(floors - 1), d);
        class_2338 spire = at(roofShift, d / 2, topY);
        WhoShowcase.put(level, spire, WhoDecorBlock.Kind.SPIRE, front, be -> {
            be.seed = seed * 31 + 5;
            be.size = roofW / 2f - 0.1f; // curve to the roof edge
        });
        class_2338 chimney = at(roofShift + (WhoHash.h(seed, 4) < 0.5f ? -topHalf + 1 : topHalf - 1), d - 2, topY);
        // Chimney and spire coincide only when topHalf is 1 and d - 2 equals d / 2, that is, when
        // d is 3 or 4.
        if (!chimney.equals(spire) && !haunted()) {
            WhoShowcase.put(level, chimney, WhoDecorBlock.Kind.CHIMNEY, front, be -> {
                be.seed = seed * 17 + 3;
                be.height = 3.2f + 2.4f * WhoHash.h(seed, 5);
            });
        }

        // A short path apron so homes feel grounded.
        for (int v = -1; v >= -3; v--) {
            level.method_8652(at(0, v, ground - 1),
                    who(WhoHash.h(seed, 6 + v) < 0.5f ? "who_cobble_a" : "who_cobble_b"),
                    2);
        }

        // The cellar is built after the ground floor, because its hatch replaces a floorboard at
        // ground - 1.
        if (haunted()) {
            cellar(level, ground);
        } else {
            // The haunted house keeps no flowers; the rest get Who flowers at
            // both front corners.
            WhoShowcase.put(level, at(-this.w / 2, -1, ground), WhoDecorBlock.Kind.WHO_FLOWER,
                    front, be -> be.seed = seed + 1);
            WhoShowcase.put(level, at(this.w / 2, -1, ground), WhoDecorBlock.Kind.WHO_FLOWER,
                    front, be -> be.seed = seed + 2);

            // Who styling: some homes wear a turret or a little balcony.
            if (WhoHash.h(seed, 40) < 0.35f && style() != 1) {
                turret(level, ground, WhoHash.h(seed, 41) < 0.5f ? -this.w / 2 : this.w / 2);
            }
            // The balcony lines up with storey 1 through shift(1).
            if (floors >= 3 && WhoHash.h(seed, 60) < 0.45f) {
                balcony(level, ground + FLOOR);
            }
        }
    }

    /** Weathered mix of stone blocks for the cellar walls. */
    private class_2680 oldStone(int u, int v, int y) {
        // Hashed per position, so a rebuild gives the same pattern, split 55%, 25%, 13% and 7%.
        float roll = WhoHash.h(this.seed * 7 + u * 31 + v * 17, 200 + y);
        class_2248 base = roll < 0.55f
                ? class_2246.field_29031
                : roll < 0.8f
                ? class_2246.field_28900
                : roll < 0.93f ? class_2246.field_29222 : class_2246.field_9989;
        return base.method_9564();
    }

    /** Tunnel wall block; a higher {@code cold} freezes more of it over. */
    private class_2680 frozen(int u, int v, int y, float cold) {
        float roll = WhoHash.h(this.seed * 11 + u * 29 + v * 13, 300 + y);
        // Below 0.45 * cold the first frozen block is used, and below cold the second. Example:
        // cold 0.5 gives thresholds 0.225 and 0.5.
        if (roll < cold * 0.45f) {
            return class_2246.field_10384.method_9564();
        }
        if (roll < cold) {
            return class_2246.field_10225.method_9564();
        }
        return (roll < 0.85f ? class_2246.field_29031 : class_2246.field_23869).method_9564();
    }

    /**
     * The haunted house's cellar: a stone room under the house with a hatch
     * and ladder up, a Krampus door in the side wall, and a tunnel leading to
     * the Krampus portal. Its spots are stored in the Whoville data.
     */
    private void cellar(class_3218 level, int ground) {
        class_2680 air = class_2246.field_10124.method_9564();
        class_2350 out = this.front.method_10170();

        // The core room: 7 wide, 6 deep, 5 tall including its floor.
        for (int u = -3; u <= 3; u++) {
            for (int v = 0; v <= 5; v++) {
                for (int y = ground - 6; y <= ground - 2; y++) {
                    // The room's ceiling is the house's floorboards at ground - 1. Its bottom row
                    // at ground - 6 is floor everywhere, walls included. The room spans u -3..3,
                    // wider than a 5-wide house.
                    boolean wall = Math.abs(u) == 3 || v == 0 || v == 5;
                    class_2680 state = y == ground - 6
                            ? (WhoHash.h(this.seed, 400 + u * 7 + v) < 0.3f ? class_2246.field_10253 : class_2246.field_10075)
                            .method_9564()
                            : wall ? oldStone(u, v, y) : air;
                    level.method_8652(at(u, v, y), state, 2);
                }
            }
        }

        // A hatch in the ground floor, with a ladder down under it.
        level.method_8652(at(1, 4, ground - 1),
                class_2246.field_10246.method_9564().method_11657(class_2533.field_11625, class_2760.field_12619)
                        .method_11657(class_2533.field_11177, this.front), 2);
        // The ladder sits under the hatch at (1, 4), and facing front hangs it on the back wall at
        // v = 5.
        for (int y = ground - 5; y <= ground - 2; y++) {
            level.method_8652(at(1, 4, y), class_2246.field_9983.method_9564()
                    .method_11657(class_2399.field_11253, this.front), 2);
        }
        // One hanging lantern.
        level.method_8652(at(-1, 2, ground - 2), class_2246.field_22110.method_9564()
                .method_11657(class_3749.field_16545, true), 2);
        // A few decorations up near the ceiling and in the back corner.
        for (int[] c : new int[][]{{-2, 1, 2}, {2, 1, 2}, {-2, 4, 2}, {2, 3, 2}, {-2, 1, 3}}) {
            level.method_8652(at(c[0], c[1], ground - c[2]), class_2246.field_10343.method_9564(), 2);
        }
        for (int[] c : new int[][]{{-2, 4, 0}, {-2, 3, 0}, {-2, 4, 1}, {-1, 4, 0}}) {
            level.method_8652(at(c[0], c[1], ground - 5 + c[2]),
                    class_2246.field_16328.method_9564(), 2);
        }
        level.method_8652(at(-2, 1, ground - 5), class_2246.field_17563.method_9564(), 2);
        for (int y = ground - 3; y <= ground - 2; y++) {
            level.method_8652(at(1, 1, y), class_2246.field_23985.method_9564(), 2);
        }

        // The Krampus door in the side wall, with a lintel over it.
        class_2680 door = KrampusContent.KRAMPUS_DOOR.method_9564()
                .method_11657(class_2323.field_10938, out)
                .method_11657(class_2323.field_10941, class_2750.field_12588);
        // The Krampus door replaces the side wall at u = 3 and faces out along +u, toward the
        // tunnel.
        level.method_8652(at(3, 2, ground - 5), door.method_11657(class_2323.field_10946, class_2756.field_12607), 2);
        level.method_8652(at(3, 2, ground - 4), door.method_11657(class_2323.field_10946, class_2756.field_12609), 2);
        level.method_8652(at(3, 2, ground - 3), class_2246.field_28904.method_9564(), 2);
        level.method_8652(at(3, 1, ground - 3), class_2246.field_28892.method_9564(), 2);
        level.method_8652(at(3, 3, ground - 3), class_2246.field_28892.method_9564(), 2);

        // The tunnel beyond the door, colder the farther it runs.
        for (int u = 4; u <= 7; u++) {
            for (int v = 1; v <= 3; v++) {
                for (int y = ground - 6; y <= ground - 2; y++) {
                    boolean open = v == 2 && y >= ground - 5 && y <= ground - 3;
                    // Coldness grows with distance: about 0.17 at u 4 and about 0.67 at u 7. Only
                    // v = 2, from ground - 5 to ground - 3, is open; the rest is a solid shell.
                    level.method_8652(at(u, v, y), open ? air : frozen(u, v, y, (u - 3) / 6f),
                            2);
                }
            }
        }
        // Snow drifting deeper along the tunnel floor.
        for (int u = 5; u <= 7; u++) {
            // Snow depth is 1, 2, 3 layers for u 5, 6, 7.
            level.method_8652(at(u, 2, ground - 5),
                    class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, u - 4), 2);
        }
        // The portal chamber at the tunnel's end.
        for (int u = 8; u <= 12; u++) {
            for (int v = 0; v <= 4; v++) {
                for (int y = ground - 7; y <= ground - 2; y++) {
                    // The open space is u 8..11, v 1..3, y ground - 6 to ground - 3, so u = 12 is
                    // the back wall. The chamber floor is one row below the tunnel floor.
                    boolean open = u <= 11 && v >= 1 && v <= 3 && y >= ground - 6 && y <= ground - 3;
                    level.method_8652(at(u, v, y), open ? air : frozen(u, v, y, 0.75f),
                            2);
                }
            }
        }
        // Layer counts follow 1 + (u + v) % 3, giving 1, 3, 2, 2 in list order.
        for (int[] s : new int[][]{{8, 1}, {8, 3}, {9, 1}, {10, 3}}) {
            level.method_8652(at(s[0], s[1], ground - 6),
                    class_2246.field_10477.method_9564()
                            .method_11657(class_2488.field_11518, 1 + (s[0] + s[1]) % 3), 2);
        }
        // Two mounted fixtures in the chamber.
        for (int[] c : new int[][]{{9, 1}, {9, 3}}) {
            level.method_8652(at(c[0], c[1], ground - 3),
                    class_2246.field_16332.method_9564()
                            .method_11657(class_3709.field_16326, class_3867.field_17099)
                            .method_11657(class_3709.field_16324, out.method_10170()), 2);
        }
        // The Krampus portal at the far end of the chamber.
        class_2338 breach = at(11, 2, ground - 6);
        // Flag 3 also updates neighbours, unlike flag 2 elsewhere, which only sends the change to
        // clients. The portal faces back toward the house.
        level.method_8652(breach, KrampusContent.KRAMPUS_PORTAL.method_9564()
                .method_11657(KrampusPortalBlock.FACING, out.method_10153()), 3);

        Whoville.Data data = Whoville.data(level.method_8503());
        // Stores the hatch, the Krampus door's lower half, a chamber floor spot, a value from the
        // inward direction, and a spot above the outermost path block.
        data.cellar(at(1, 4, ground - 1), at(3, 2, ground - 5), at(9, 2, ground - 6),
                out.method_10153().method_10144(), at(0, -3, ground));
    }

    /** A small plus-shaped tower on one front corner, with a spire and windows. */
    private void turret(class_3218 level, int ground, int centerU) {
        class_2680 wall = who("who_plaster_" + PLASTERS[(int) (WhoHash.h(seed, 42) * PLASTERS.length)]);
        class_2680 band = who("who_trim_" + TRIMS[(int) (WhoHash.h(seed, 43) * TRIMS.length)]);
        class_2680 glass = who("who_window");
        int topY = top(ground) + 3;
        for (int y = ground; y < topY; y++) {
            for (int[] c : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                boolean edge = c[0] != 0 || c[1] != 0;
                // Bands every 4 rows at offset 3 and windows at offset 1 match the house's ceiling
                // and window rows.
                boolean cap = (y - ground) % 4 == 3;
                // The turret is built after the house, so its arms overwrite house blocks. The arm
                // at v = 1 runs along the side wall and gets no glass.
                level.method_8652(at(centerU + c[0], c[1], y),
                        cap ? band : edge && (y - ground) % 4 == 1 && c[1] <= 0 ? glass : wall,
                        2);
            }
        }
        WhoShowcase.put(level, at(centerU, 0, topY), WhoDecorBlock.Kind.SPIRE, front, be -> {
            be.seed = seed * 7 + 1;
            be.size = 1.45f;
            be.height = 4.2f;
        });
    }

    /** A small balcony off the second storey, over the front path. */
    private void balcony(class_3218 level, int floorY) {
        int shift = shift(1);
        for (int u = -1; u <= 1; u++) {
            level.method_8652(at(shift + u, -1, floorY - 1),
                    class_2246.field_10071.method_9564()
                            .method_11657(class_2482.field_11501, class_2771.field_12679), 2);
            level.method_8652(at(shift + u, -1, floorY), class_2246.field_10020.method_9564(), 2);
        }
        level.method_8652(at(shift - 1, -1, floorY + 1), class_2246.field_10598.method_9564(), 2);
        level.method_8652(at(shift + 1, -1, floorY + 1), class_2246.field_10365.method_9564(), 2);
    }

    /** Ground floor: rug, table, a Who Christmas tree in the corner and a fireplace. */
    private void furnishGround(class_3218 level, int floorY, int shift, int half) {
        class_2350 out = front.method_10170();
        class_2350 in = out.method_10153();

        // Rug near the door.
        class_2680 rugBlock = (haunted() ? class_2246.field_10591 : class_2246.field_10482).method_9564();
        for (int u = -1; u <= 1; u++) {
            // The rug stops at v = d - 3, which keeps it off the ladder row.
            for (int v = 2; v <= 3 && v < d - 2; v++) {
                if (u != 0 || v != d - 2) {
                    level.method_8652(at(shift + u, v, floorY), rugBlock, 2);
                }
            }
        }

        // A table by the side wall, with a seat on either side of it.
        int treeU = shift + half - 1;
        int treeV = 2;
        if (half >= 2) {
            level.method_8652(at(treeU, treeV, floorY), class_2246.field_10020.method_9564(), 2);
            level.method_8652(at(treeU, treeV, floorY + 1), class_2246.field_10466.method_9564(), 2);
            // The back seat fits only when d > 4.
            if (treeV + 1 < d - 1) {
                level.method_8652(at(treeU, treeV + 1, floorY),
                        class_2246.field_42744.method_9564()
                                .method_11657(class_2510.field_11571, front), 2);
            }
            level.method_8652(at(treeU, treeV - 1, floorY),
                    class_2246.field_42744.method_9564()
                            .method_11657(class_2510.field_11571, front.method_10153()), 2);
        }

        // The back corner, away from the door.
        int cornerU = shift - half + 1;
        int cornerV = d - 2;
        if (haunted()) {
            // No tree here: a few blocks up high and one in the corner instead.
            for (int[] c : new int[][]{{-half + 1, 1}, {half - 1, d - 2}, {-half + 1, d - 2}}) {
                level.method_8652(at(shift + c[0], c[1], floorY + 2), class_2246.field_10343.method_9564(), 2);
            }
            level.method_8652(at(cornerU, cornerV, floorY), class_2246.field_10446.method_9564(), 2);
            return;
        }
        // With shift(0) at 0, this is false only when half is 1, where the corner is the ladder
        // column.
        if (cornerU != 0 || cornerV != d - 2) {
            // A Who Christmas tree in the corner, two blocks tall.
            level.method_8652(at(cornerU, cornerV, floorY),
                    HangoutGrinch.WHOVILLE_TREE.method_9564()
                            .method_11657(class_2320.field_10929, class_2756.field_12607), 2);
            level.method_8652(at(cornerU, cornerV, floorY + 1),
                    HangoutGrinch.WHOVILLE_TREE.method_9564()
                            .method_11657(class_2320.field_10929, class_2756.field_12609), 2);
        }
        // A block in the other back corner, and the fireplace showcase against
        // the side wall; both stay off the ladder column.
        if (half >= 2 && shift + half - 1 != 0) {
            level.method_8652(at(shift + half - 1, d - 2, floorY), class_2246.field_10504.method_9564(), 2);
        }
        // The fireplace stands against the -u wall and faces +u, into the room.
        if (shift - half + 1 != 0) {
            WhoShowcase.put(level, at(shift - half + 1, d / 2, floorY),
                    WhoDecorBlock.Kind.FIREPLACE, front.method_10170(), be -> be.seed = seed);
        }
    }

    /** Bedrooms; on the key keeper's top floor the chest holds the key. */
    private void furnishUpstairs(class_3218 level, int floorY, int shift, int half, int k) {
        // Bed along a side wall, at the back.
        int bedU = shift - half + 1;
        // The bed goes on the -u side unless that is column 0, and then on the +u side.
        if (bedU == 0) {
            bedU = shift + half - 1;
        }
        // This happens only when half is 1 and shift is 0. The floor then gets no bed, chest or
        // furniture.
        if (bedU == 0) {
            return; // keep the ladder column clear
        }
        class_2350 head = front.method_10153();
        class_2680 bed = (k % 2 == 0 ? class_2246.field_10621 : class_2246.field_10069)
                .method_9564().method_11657(class_2244.field_11177, head);
        // Example: d = 5 puts the bed halves at v 3 and 2, leaving v 1 for the chest.
        if (d >= 5) {
            level.method_8652(at(bedU, d - 2, floorY),
                    bed.method_11657(class_2244.field_9967, class_2742.field_12560), 2);
            level.method_8652(at(bedU, d - 3, floorY),
                    bed.method_11657(class_2244.field_9967, class_2742.field_12557), 2);
        }
        // A chest by the front wall, filled by WhoChests.
        class_2338 stand = at(bedU, 1, floorY);
        // The chest exists before WhoChests.fill runs on its position. Only the KEY house's top
        // floor asks for the key.
        level.method_8652(stand,
                class_2246.field_10034.method_9564().method_11657(class_2281.field_10768, front.method_10153()), 2);
        WhoChests.fill(level, stand, this.seed * 5 + k,
                this.role == KEY && k == this.floors - 1);

        // Furniture along the opposite side wall.
        int wu = shift + (bedU < shift ? half - 1 : -half + 1);
        if (wu != 0) {
            level.method_8652(at(wu, d - 2, floorY), class_2246.field_10504.method_9564(), 2);
            level.method_8652(at(wu, 1, floorY), class_2246.field_10495.method_9564(), 2);
        }
        level.method_8652(at(shift, 2, floorY), class_2246.field_10290.method_9564(), 2);
    }
}

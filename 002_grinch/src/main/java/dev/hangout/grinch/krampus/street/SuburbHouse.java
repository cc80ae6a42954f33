package dev.hangout.grinch.krampus.street;

import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusPortalBlock;
import dev.hangout.grinch.krampus.StreetDecor;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;
import dev.hangout.grinch.whoville.WhoHash;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2482;
import net.minecraft.class_2488;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3922;
import net.minecraft.class_5544;
import net.minecraft.class_6089;

/**
 * One house on the suburb street.
 *
 * Two roles share {@code build()}:
 *   {@code PLAIN}:     a procedural family house — style (row / palace /
 *                      cottage), siding, a garage on some, chimney, driveway.
 *   {@code NORTH_POLE}: the post office, with the Krampus portal inside.
 */
public record SuburbHouse(int x, int z, class_2350 front, int seed, int role) {

    public static final int PLAIN = 0;
    public static final int NORTH_POLE = 1;

    /**
     * Flag 2 sends the change to clients without neighbour updates. The portal is the one
     * placement that uses 3, so its neighbours are updated too.
     */
    private static final int FLAGS = 2;

    /** Ground level: the house floor sits at this y. */
    public static final int G = 64;

    public int w() {                                // front width, local U
        // Both widths are odd, so the front is symmetric about u = 0 with half-width hw of 5 or 6.
        return WhoHash.h(seed, 1) < 0.5f ? 11 : 13;
    }

    public int d() {                                // depth, local V (front is V 0)
        return WhoHash.h(seed, 2) < 0.5f ? 9 : 11;
    }

    public int style() {                            // 0 row, 1 palace, 2 cottage
        // The north pole is always a row house: door at u = 0, two storeys, gable roof.
        return role == NORTH_POLE ? 0 : (int) (WhoHash.h(seed, 3) * 3);
    }

    public int storeys() {                          // walls: 1 or 2
        return style() == 2 ? 1 : 2;
    }

    /**
     * Read by garage(), chimney() and drivewayU(). It depends only on seed, so all three agree.
     */
    public int garage() {                           // -1 left, 1 right, 0 none
        float r = WhoHash.h(seed, 4);
        return r < 0.4f ? 1 : r < 0.8f ? -1 : 0;
    }

    /** Eave y: the top course of the walls. */
    public int eave() {
        // Four blocks per storey: G + 4 = 68 for a cottage, 72 otherwise.
        return G + storeys() * 4;
    }

    /** World position at local (u, v, y): u along the house's right, v = depth from front. */
    public class_2338 at(int u, int v, int y) {
        // Right is front turned clockwise, and v grows away from front, so negative v lies out
        // toward the street. Facing south (right is west), at(2, 3, 64) gives (x - 2, 64, z - 3).
        class_2350 r = front.method_10160();
        return new class_2338(x + r.method_10148() * u - front.method_10148() * v,
                y,
                z + r.method_10165() * u - front.method_10165() * v);
    }

    private class_2350 right() {
        return front.method_10160();
    }

    /** Place at local coords with FLAGS (no neighbour updates per block). */
    private void set(class_3218 level, int u, int v, int y, class_2680 st) {
        level.method_8652(at(u, v, y), st, FLAGS);
    }

    private static class_2680 defaultState(class_2248 block) {
        return block.method_9564();
    }

    private class_2680 siding() {
        // This is recomputed from the seed on every call, so the shell, roof, dormers and garage
        // all get the same siding.
        return KrampusContent.street("krampus_siding_" + KrampusContent.SIDINGS[
                (int) (WhoHash.h(seed, 5) * KrampusContent.SIDINGS.length)]);
    }

    /** A few windows are lit; none at the north pole. */
    private boolean litWindow(int u, int v, int y) {
        // Each (u, v, y) hashes on its own, so the two blocks of one window can differ.
        return role != NORTH_POLE && WhoHash.h(seed * 31 + u * 7 + v * 13, y) < 0.06f;
    }

    // ---- Geometry ----

    /** Front door column (local U). Palaces put the door off-centre. */
    public int doorU() {
        // windowAt, porch, steps, wreath and lamp all key off this column.
        return style() == 1 ? -2 : 0;
    }

    /** The ground tile just past the porch steps. */
    public class_2338 frontStep() {
        // Keep this one beyond the step row at v = -4 laid in porch(). Facing south with the door
        // at u = 0, this is (x, 64, z + 5).
        return at(doorU(), -5, G);
    }

    // ---- Build ----

    /** Stamp the whole house and its decor. */
    public void build(class_3218 level) {
        int hw = w() / 2;
        int depth = d();
        int top = eave();
        class_2680 wall = siding();
        class_2680 trim = KrampusContent.street("krampus_trim");
        class_2680 found = defaultState(class_2246.field_10056);
        class_2680 air = defaultState(class_2246.field_10124);
        class_2680 floor = defaultState(class_2246.field_9975);

        // Shell: stone fill under the footprint, foundation ring and floor at G,
        // walls with a trim/floor course every fourth block, a ceiling course at
        // the eave.
        for (int u = -hw; u <= hw; u++) {
            for (int v = 0; v < depth; v++) {
                boolean edgeU = u == -hw || u == hw;
                boolean edgeV = v == 0 || v == depth - 1;
                boolean perim = edgeU || edgeV;
                boolean corner = edgeU && edgeV;
                for (int y = G - 3; y < G; y++) {     // stone fill under the floor
                    set(level, u, v, y, defaultState(class_2246.field_10340));
                }
                set(level, u, v, G, perim ? found : floor);
                for (int y = G + 1; y < top; y++) {
                    // Phases 0 to 2 are wall rows and 3 is the floor course. With top = G + 8 the
                    // course falls at G + 4. A one-storey house (top = G + 4) never reaches phase
                    // 3; its eave course takes that place.
                    int phase = (y - G - 1) % 4; // storey mark every 4
                    class_2680 st = air;
                    if (phase == 3) {
                        st = perim ? trim : floor;
                    } else if (perim) {
                        st = corner ? trim : wall;
                        // windows in the upper two rows of each storey
                        if (!corner && phase >= 1 && windowAt(u, v, hw, depth)) {
                            st = litWindow(u, v, y)
                                    ? KrampusContent.street("krampus_window_lit")
                                    : KrampusContent.street("krampus_window");
                        }
                    }
                    set(level, u, v, y, st);
                }
                set(level, u, v, top, perim ? trim : floor);
            }
        }

        // Shutters: one block out front, flanking each run of front windows, only
        // where there is air.
        for (int y0 = G + 2; y0 < top; y0 += 4) {
            for (int u = -hw + 1; u < hw; u++) {
                // Only the first window of a run starts a scan, so each run gets one shutter pair.
                // With hw = 6 and the door at 0, front windows sit at ±2, ±3 and ±5. That gives
                // runs {-5}, {-3, -2}, {2, 3}, {5} and shutters at -6, -4, -1, 1, 4, 6.
                if (windowAt(u, 0, hw, depth) && !windowAt(u - 1, 0, hw, depth)) {
                    // contiguous run of windows = one shutter per side
                    int u1 = u;
                    while (windowAt(u1 + 1, 0, hw, depth)) {
                        u1++;
                    }
                    for (int y = y0; y <= y0 + 1; y++) {
                        shutter(level, u - 1, y);
                        shutter(level, u1 + 1, y);
                    }
                }
            }
        }

        roof(level, hw, depth, top);
        porch(level, hw);
        if (garage() != 0) {
            garage(level, hw);
        }
        // This runs after roof(), so the chimney column replaces whatever roof blocks lie at u =
        // ±(hw + 1) in its rows.
        chimney(level, hw, depth, top);
        interior(level, hw, depth);

        // Front door + lintel.
        class_2680 door = (role == NORTH_POLE
                ? KrampusContent.NORTH_POLE_DOOR
                : (WhoHash.h(seed, 8) < 0.5f ? class_2246.field_10403 : class_2246.field_10521))
                .method_9564().method_11657(class_2323.field_10938, front.method_10153())
                .method_11657(class_2323.field_10941, class_2750.field_12588);
        set(level, doorU(), 0, G + 1,
                door.method_11657(class_2323.field_10946, class_2756.field_12607));
        set(level, doorU(), 0, G + 2,
                door.method_11657(class_2323.field_10946, class_2756.field_12609));
        set(level, doorU(), 0, G + 3, trim);                 // lintel
        // The wreath on the door, the lamp by it.
        int wseed = seed;
        // The wreath hangs one block in front of the lintel; the lamp goes one block to the right
        // at G + 2.
        StreetDecor.put(level, at(doorU(), -1, G + 3), StreetDecorBlock.Kind.WREATH, front, be -> {
            be.seed = wseed;
            be.variant = role == NORTH_POLE ? 1 : 0;
        });
        StreetDecor.put(level, at(doorU() + 1, -1, G + 2), StreetDecorBlock.Kind.PORCH_LIGHT, front, be -> {
            be.seed = wseed + 3;
            be.state = role == NORTH_POLE ? 0 : (WhoHash.h(wseed, 9) < 0.5f ? 2 : 1);
        });

        // Eave lights on most houses, always on the north pole; icicles on every house.
        int ly = eaveY();
        if (role == NORTH_POLE || WhoHash.h(seed, 10) < 0.75f) {
            class_2338 leftEnd = at(-hw - 1, -1, ly);
            class_2338 rightEnd = at(hw + 1, -1, ly);
            int pattern = role == NORTH_POLE ? 9 : (int) (WhoHash.h(seed, 11) * 4);
            StreetDecor.put(level, leftEnd, StreetDecorBlock.Kind.EAVE_LIGHTS, front, be -> {
                be.seed = wseed + 5;
                be.variant = pattern;
                // This is the signed world offset from the left end to the right end along
                // right(), 2 * hw + 2 long. Facing south with hw = 5 it gives spanX = -12, spanZ =
                // 0.
                be.spanX = rightEnd.method_10263() - leftEnd.method_10263();
                be.spanZ = rightEnd.method_10260() - leftEnd.method_10260();
            });
        }
        class_2338 icicleLeft = at(-hw - 1, -1, ly - 1);
        class_2338 icicleRight = at(hw + 1, -1, ly - 1);
        StreetDecor.put(level, icicleLeft, StreetDecorBlock.Kind.ICICLES, front, be -> {
            be.seed = wseed + 7;
            be.spanX = icicleRight.method_10263() - icicleLeft.method_10263();
            be.spanZ = icicleRight.method_10260() - icicleLeft.method_10260();
        });

        // This runs last, after interior(), whose ground floor it clears and refloors.
        if (role == NORTH_POLE) {
            northPole(level, hw, depth);
        }
    }

    private int eaveY() {
        // Both branches give eave(), so lights sit at top and icicles at top - 1.
        return style() == 1 ? eave() : eave();
    }

    /** Should the wall have a window here? The door bay stays clear. */
    private boolean windowAt(int u, int v, int hw, int depth) {
        if (v == 0) {
            // The door column and one block either side stay solid wall.
            if (Math.abs(u - doorU()) <= 1) return false;
            int a = Math.abs(u);
            // For a palace with hw = 6, the door bay clears -3 to -1, leaving front windows at -5,
            // 2, 3 and 5.
            return hw >= 6 ? (a == 2 || a == 3 || a == 5) && u != doorU()
                    : (a == 2 || a == 3 || a == 4) && a != hw;
        }
        if (v == depth - 1) return Math.abs(u) == 2 || Math.abs(u) == 3;
        if (Math.abs(u) == hw) return v == 3 || v == 4 || (depth >= 11 && v == 7);
        return false;
    }

    private void shutter(class_3218 level, int u, int y) {
        class_2338 p = at(u, -1, y);
        // Any non-air block already at v = -1 is left in place.
        if (!level.method_8320(p).method_26215()) {
            return;
        }
        level.method_8652(p, class_2246.field_10246.method_9564()
                .method_11657(class_2533.field_11631, true)
                .method_11657(class_2533.field_11177, front.method_10153())
                .method_11657(class_2533.field_11625, class_2760.field_12619), FLAGS);
    }

    private class_2680 stairs(class_2350 up) {
        return KrampusContent.STREET_BLOCKS.get("krampus_roof_stairs")
                .method_9564().method_11657(class_2510.field_11571, up);
    }

    private void roof(class_3218 level, int hw, int depth, int top) {
        class_2680 wall = siding();
        class_2680 roofBlock = KrampusContent.street("krampus_roof");
        class_2680 slab = KrampusContent.STREET_BLOCKS.get("krampus_roof_slab").method_9564();
        class_2350 back = front.method_10153();
        class_2350 r = right();

        if (style() != 1) {
            // Gable roof: stair rows climbing from front and back toward the ridge,
            // one block of overhang, siding filling the gable ends.
            int rows = (depth + 2) / 2;
            for (int k = 0; k < rows; k++) {
                int y = top + k;
                int vf = -1 + k;           // front stair row
                int vb = depth - k;        // back stair row
                for (int u = -hw - 1; u <= hw + 1; u++) {
                    if (vf < vb) {
                        set(level, u, vf, y, stairs(back));
                        set(level, u, vb, y, stairs(front));
                    } else { // ridge line
                        set(level, u, vf, y, roofBlock);
                    }
                    if (Math.abs(u) == hw) {
                        for (int v = vf + 1; v < vb; v++) {
                            set(level, u, v, y, wall);          // gable pediment
                        }
                    }
                }
                // the ridge cap: a row of slabs where one row is left between the
                // last stair pair
                if (vb - vf == 2) {
                    for (int u = -hw - 1; u <= hw + 1; u++) {
                        set(level, u, vf + 1, y, slab
                                .method_11657(class_2482.field_11501, class_2771.field_12681));
                    }
                }
            }
            // Cottage dormers, one each side of the middle.
            if (style() == 2) {
                // hw / 2 + 1 puts the dormers at u = ±3 (hw 5) or ±4 (hw 6). They come after the
                // stair rows, so they overwrite them at v 0 to 2.
                for (int s = -1; s <= 1; s += 2) {
                    dormer(level, s * (hw / 2 + 1), top);
                }
            }
        } else {
            // Palace roof: pitched side to side, ridge running front to back, gable
            // walls front and back.
            int rows = (2 * hw + 4) / 2;
            for (int k = 0; k < rows; k++) {
                int y = top + k;
                int ul = -hw - 1 + k;
                int ur = hw + 1 - k;
                for (int v = -1; v <= depth; v++) {
                    if (ul < ur) {
                        set(level, ul, v, y, stairs(r));
                        set(level, ur, v, y, stairs(r.method_10153()));
                    } else {
                        set(level, ul, v, y, roofBlock);
                    }
                    if (v == 0 || v == depth - 1) {
                        for (int u = ul + 1; u < ur; u++) {
                            set(level, u, v, y, wall);
                        }
                    }
                }
                if (ur - ul == 2) {
                    for (int v = -1; v <= depth; v++) {
                        set(level, ul + 1, v, y, slab
                                .method_11657(class_2482.field_11501, class_2771.field_12681));
                    }
                }
            }
            // Window in the front gable.
            set(level, 0, 0, top + 2, KrampusContent.street("krampus_window"));
            set(level, 0, 0, top + 3, KrampusContent.street("krampus_window"));
        }
    }

    /** A small dormer with a front window. */
    private void dormer(class_3218 level, int u0, int top) {
        class_2680 wall = siding();
        class_2680 roofBlock = KrampusContent.street("krampus_roof");
        class_2350 r = right();
        for (int v = 0; v <= 2; v++) {
            for (int y = top + 1; y <= top + 2; y++) {
                for (int u = u0 - 1; u <= u0 + 1; u++) {
                    boolean face = v == 0;
                    boolean side = Math.abs(u - u0) == 1;
                    set(level, u, v, y, face
                            ? (u == u0 ? KrampusContent.street("krampus_window") : wall)
                            : (side ? wall : defaultState(class_2246.field_10124)));
                }
            }
        }
        for (int v = -1; v <= 2; v++) {
            set(level, u0 - 1, v, top + 3, stairs(r));
            set(level, u0 + 1, v, top + 3, stairs(r.method_10153()));
            set(level, u0, v, top + 3, v == 0 ? wall : roofBlock);
        }
        set(level, u0, 0, top + 4, KrampusContent.STREET_BLOCKS.get("krampus_roof_slab").method_9564());
    }

    private void porch(class_3218 level, int hw) {
        // pw is 3 for cottages, else hw - 1 (4 or 5). A palace porch centred on u = -2 reaches u =
        // -hw - 1, one past the left wall.
        int pw = style() == 2 ? 3 : (hw - 1);        // porch half-width
        int c0 = doorU();                             // centred on the door
        class_2680 planks = defaultState(class_2246.field_9975);
        class_2680 col = defaultState(class_2246.field_10437);
        class_2680 rail = defaultState(class_2246.field_10299);
        class_2680 slab = KrampusContent.STREET_BLOCKS.get("krampus_roof_slab").method_9564();
        for (int u = c0 - pw; u <= c0 + pw; u++) {
            for (int v = -3; v <= -1; v++) {
                for (int y = G - 2; y < G; y++) {   // stone under the deck
                    set(level, u, v, y, defaultState(class_2246.field_10340));
                }
                set(level, u, v, G, planks);
                boolean edge = u == c0 - pw || u == c0 + pw || v == -3;
                // Posts stand on the front edge at both ends, and where u - c0 is 2 mod 4 outside
                // the opening. pw = 5 gives posts at c0 ± 2 and c0 ± 5.
                boolean post = (u == c0 - pw || u == c0 + pw
                        || (Math.floorMod(u - c0, 4) == 2 && Math.abs(u - c0) > 1)) && v == -3;
                for (int y = G + 1; y <= G + 3; y++) {
                    set(level, u, v, y, post ? col
                            : (y == G + 1 && edge && (v != -3 || Math.abs(u - c0) > 1)) ? rail
                            : defaultState(class_2246.field_10124));
                }
                set(level, u, v, G + 4, slab
                        .method_11657(class_2482.field_11501, class_2771.field_12681));
            }
        }
        // Porch roof: slabs over the deck with a one-block rim.
        for (int u = c0 - pw - 1; u <= c0 + pw + 1; u++) {
            set(level, u, -4, G + 4, slab
                    .method_11657(class_2482.field_11501, class_2771.field_12681));
        }
        for (int v = -4; v <= -1; v++) {
            set(level, c0 - pw - 1, v, G + 4, slab
                    .method_11657(class_2482.field_11501, class_2771.field_12681));
            set(level, c0 + pw + 1, v, G + 4, slab
                    .method_11657(class_2482.field_11501, class_2771.field_12681));
        }
        // Porch steps.
        for (int u = c0 - 1; u <= c0 + 1; u++) {
            set(level, u, -4, G, class_2246.field_10569.method_9564()
                    .method_11657(class_2510.field_11571, front.method_10153()));
        }
        // A gap in the rail at one corner, and snow layers on the deck.
        set(level, c0 - pw, -3, G + 1, defaultState(class_2246.field_10124));
        level.method_8652(at(c0 + pw - 1, -2, G + 1),
                class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 2), FLAGS);
        level.method_8652(at(c0 - pw + 1, -2, G + 1),
                class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, 1), FLAGS);
    }

    private void garage(class_3218 level, int hw) {
        int s = garage();
        int gw = 7, gd = 8;                           // garage width/depth
        // A right garage spans u = hw + 1 to hw + 7, a left one -hw - 7 to -hw - 1, touching the
        // house wall either way. Its front at v = 1 sits one block back from the house front.
        int u0 = s > 0 ? hw + 1 : -hw - gw;
        int u1 = u0 + gw - 1;
        class_2680 wall = siding();
        class_2680 trim = KrampusContent.street("krampus_trim");
        class_2680 door = KrampusContent.street("krampus_garage_door");
        int topG = G + 4;
        for (int u = u0; u <= u1; u++) {
            for (int v = 1; v <= gd; v++) {
                boolean perim = u == u0 || u == u1 || v == 1 || v == gd;
                boolean corner = (u == u0 || u == u1) && (v == 1 || v == gd);
                for (int y = G - 3; y < G; y++) {   // stone fill under the floor
                    set(level, u, v, y, defaultState(class_2246.field_10340));
                }
                set(level, u, v, G, perim
                        ? defaultState(class_2246.field_10056) : defaultState(class_2246.field_10360));
                for (int y = G + 1; y < topG; y++) {
                    class_2680 st = defaultState(class_2246.field_10124);
                    if (perim) {
                        st = corner ? trim : wall;
                    }
                    // The door is five wide (u0 + 1 to u1 - 1) and three high, G + 1 to G + 3.
                    if (v == 1 && u > u0 && u < u1 && y <= G + 3) {
                        st = door;                      // overhead door spans the open front
                    }
                    set(level, u, v, y, st);
                }
                set(level, u, v, topG, perim ? trim : defaultState(class_2246.field_9975));
            }
        }
        // Garage roof: pitched side to side.
        class_2350 r = right();
        int rows = (gw + 2) / 2;
        for (int k = 0; k < rows; k++) {
            int ul = u0 - 1 + k, ur = u1 + 1 - k, y = topG + k;
            for (int v = 0; v <= gd + 1; v++) {
                if (ul < ur) {
                    set(level, ul, v, y, stairs(r));
                    set(level, ur, v, y, stairs(r.method_10153()));
                } else {
                    set(level, ul, v, y, KrampusContent.street("krampus_roof"));
                }
                if (v == 1 || v == gd) {
                    for (int u = ul + 1; u < ur; u++) {
                        set(level, u, v, y, wall);      // gable ends
                    }
                }
            }
            if (ur - ul == 2) {
                for (int v = 0; v <= gd + 1; v++) {
                    set(level, ul + 1, v, y, KrampusContent.street("krampus_roof_slab")
                            .method_11657(class_2482.field_11501, class_2771.field_12681));
                }
            }
        }
        // Driveway: asphalt forward from the garage door over the snow ground,
        // stopping at the first block that isn't snow.
        for (int u = u0 + 1; u <= u1 - 1; u++) {
            // Each lane runs at most 21 blocks, v 0 to -20, at ground y G - 1. Only snow blocks
            // are replaced, so the first block of anything else ends that lane.
            for (int v = 0; v >= -20; v--) {
                class_2338 p = at(u, v, G - 1);
                if (!level.method_8320(p).method_27852(class_2246.field_10491)) {
                    break;
                }
                level.method_8652(p, KrampusContent.street("krampus_asphalt"), FLAGS);
                // a thin snow layer on the drive
                level.method_8652(p.method_10084(), class_2246.field_10477.method_9564()
                        .method_11657(class_2488.field_11518, 1 + (int) (WhoHash.h(seed * 3 + u, 40 - v) * 3)), FLAGS);
            }
        }
    }

    /** Local U of the middle of this house's driveway; Integer.MIN_VALUE when there is no garage. */
    public int drivewayU() {
        int hw = w() / 2;
        int s = garage();
        if (s == 0) return Integer.MIN_VALUE;
        // This must match u0 and the width of 7 in garage(). u0 + 3 is the middle of the seven
        // columns and of the five driveway lanes.
        int u0 = s > 0 ? hw + 1 : -hw - 7;
        return u0 + 3;
    }

    private void chimney(class_3218 level, int hw, int depth, int top) {
        // Outside the side wall away from a right-hand garage (else on the right):
        // a column up past the ridge, widened below the eave, snow on top.
        int s = garage() > 0 ? -1 : 1;
        int u = s * (hw + 1);
        int v = depth / 2;
        // The column ends two above the highest roof row. A two-storey gable house of depth 9 has
        // top = 72 and 5 rows, so it reaches 78 with the snow at 79.
        int ridge = top + (style() == 1 ? (2 * hw + 4) / 2 : (depth + 2) / 2) + 1;
        for (int y = G; y <= ridge; y++) {
            set(level, u, v, y, defaultState(class_2246.field_10104));
        }
        for (int y = G; y <= top + 1; y++) {       // chimney breast
            set(level, u, v - 1, y, defaultState(class_2246.field_10104));
            set(level, u, v + 1, y, defaultState(class_2246.field_10104));
        }
        set(level, u, v, ridge + 1, class_2246.field_10477.method_9564()
                .method_11657(class_2488.field_11518, 3));
    }

    // ---- Interior ----

    private void interior(class_3218 level, int hw, int depth) {
        int y = G + 1;
        class_2680 rug = (WhoHash.h(seed, 20) < 0.5f
                ? class_2246.field_10536 : class_2246.field_10473).method_9564();
        // Rug in the middle of the room, kept off the back wall.
        for (int u = -2; u <= 2; u++) {
            // The v < depth - 1 guard only matters below depth 7. d() gives 9 or 11, so the rug
            // covers v 3 to 5 and the stairs land at v = 6.
            for (int v = 3; v <= 5 && v < depth - 1; v++) {
                set(level, u, v, y, rug);
            }
        }
        // A row of stairs behind the rug, facing the front.
        class_2350 r = right();
        for (int u = -1; u <= 1; u++) {
            set(level, u, 6 < depth - 1 ? 6 : depth - 2, y, class_2246.field_10569.method_9564()
                    .method_11657(class_2510.field_11571, front.method_10153()));
        }
        int tu = -hw + 2;
        // The leaves are persistent, so they do not decay with no log nearby.
        if (role != NORTH_POLE) {
            // Two persistent leaf blocks by the front wall.
            set(level, tu, 1, y, defaultState(class_2246.field_9988).method_11657(class_2397.field_11200, true));
            set(level, tu, 1, y + 1, defaultState(class_2246.field_9988).method_11657(class_2397.field_11200, true));
        }
        // In the other front corner: a block with two candles on it.
        set(level, hw - 1, 1, y, defaultState(class_2246.field_10020));
        set(level, hw - 1, 1, y + 1, defaultState(class_2246.field_27099)
                .method_11657(class_5544.field_27174, 2));
    }

    // ---- The north pole post office ----

    private void northPole(class_3218 level, int hw, int depth) {
        int y = G + 1;
        // Clear the ground floor and lay a new floor.
        for (int u = -hw + 1; u < hw; u++) {
            for (int v = 1; v < depth - 1; v++) {
                for (int yy = y; yy < y + 3; yy++) {
                    set(level, u, v, yy, defaultState(class_2246.field_10124));
                }
            }
        }
        for (int u = -hw + 1; u < hw; u++) {
            for (int v = 1; v < depth - 1; v++) {
                set(level, u, v, G, defaultState(class_2246.field_10075));   // lobby floor
            }
        }
        // A runner down the middle.
        for (int u = -2; u <= 2; u++) {
            for (int v = 2; v <= depth - 3; v++) {
                set(level, u, v, y, defaultState(class_2246.field_10536));
            }
        }
        // Fireplace on the left wall: a three-wide surround with a campfire at its foot.
        int fu = -hw + 1, fv = depth / 2;
        // The campfire then replaces the bottom middle of the surround and faces right(), out from
        // the left wall into the hall.
        for (int v = fv - 1; v <= fv + 1; v++) {
            for (int yy = y; yy <= y + 2; yy++) {
                set(level, fu, v, yy, defaultState(class_2246.field_10104));
            }
        }
        set(level, fu, fv, y, defaultState(class_2246.field_17350)
                .method_11657(class_3922.field_17564, right()));
        // A column of leaves with a block on top, near the front right corner.
        int tu = hw - 2, tv = 2;
        // Persistent for the same reason as the interior leaves. The block on top, at y + 3 = G +
        // 4, sits in the floor course.
        for (int yy = y; yy <= y + 2; yy++) {
            set(level, tu, tv, yy, defaultState(class_2246.field_9988)
                    .method_11657(class_2397.field_11200, true));
        }
        set(level, tu, tv, y + 3, defaultState(class_2246.field_10171));
        // Light sources at three points in the hall.
        for (int[] p : new int[][]{{0, 3}, {-3, depth - 3}, {3, depth - 3}}) {
            set(level, p[0], p[1], y + 2, class_2246.field_31037.method_9564()
                    .method_11657(class_6089.field_31187, 12));
        }
        // The Krampus portal at the back of the hall, facing the front.
        class_2338 portal = at(0, depth - 2, y);
        // The block entity is read back after placement. The instanceof check skips setup when
        // none is there, and method_5431 marks it changed after destination is set.
        level.method_8652(portal, KrampusContent.KRAMPUS_PORTAL.method_9564()
                .method_11657(KrampusPortalBlock.FACING, front), 3);
        if (level.method_8321(portal) instanceof KrampusPortalBlock.Entity e) {
            e.destination = 1;
            e.method_5431();
        }
        // Light every front window.
        for (int u = -hw; u <= hw; u++) {
            // Only the plain window block matches, so wall and trim in the row stay. The scan
            // covers G + 2 and G + 3.
            for (int yy = G + 2; yy <= G + 3; yy++) {
                if (level.method_8320(at(u, 0, yy)).method_27852(KrampusContent.STREET_BLOCKS.get("krampus_window"))) {
                    set(level, u, 0, yy, KrampusContent.street("krampus_window_lit"));
                }
            }
        }
    }

    /** Knock a hole in the front wall, ragged at the edges. Deterministic from the seed. */
    public void smash(class_3218 level, int uc, int y0, int w, int hgt) {
        // w / 2 is taken on each side, so w = 3 clears three columns and w = 4 clears five. Only
        // the side columns and the top row can stay standing (hash under 0.4), so the bottom row
        // is always opened. The same seed gives the same hole.
        for (int u = uc - w / 2; u <= uc + w / 2; u++) {
            for (int y = y0; y < y0 + hgt; y++) {
                boolean ragged = (u == uc - w / 2 || u == uc + w / 2 || y == y0 + hgt - 1)
                        && WhoHash.h(seed * 5 + u, y) < 0.4f;
                if (!ragged) {
                    for (int v = 0; v <= 1; v++) { // the wall and the block behind it
                        set(level, u, v, y, defaultState(class_2246.field_10124));
                    }
                }
            }
        }
    }
}

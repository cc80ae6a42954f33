/*
 * Implements a multi-tile door that acts as one unit. Every open, close and closing check begins
 * with door(), a flood fill from the tile in question. Using a closed tile opens all the tiles
 * found and schedules a tick on that tile 140 ticks later. That tick either closes them all or,
 * while a living entity overlaps any tile, tries again every 20 ticks.
 */
package dev.hangout.grinch;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * The Grinch's lair door, built from many tiles. Using any tile opens every connected
 * tile at once; after a delay the door shuts again, unless a living entity stands in it.
 */
public class LairDoorBlock extends class_2383 {
    public static final MapCodec<LairDoorBlock> CODEC = method_54094(LairDoorBlock::new);
    public static final class_2758 PART = class_2758.method_11867("part", 0, 48);
    public static final class_2746 OPEN = class_2741.field_12537;
    private static final int CLOSE_DELAY = 140; // 7 seconds

    public LairDoorBlock(class_4970.class_2251 p) {
        super(p);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043).method_11657(PART, 0).method_11657(OPEN, false));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, PART, OPEN);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Open tiles have empty outline and collision shapes, so entities pass through them;
        // closed tiles are full cubes.
        return state.method_11654(OPEN) ? class_259.method_1073() : class_259.method_1077();
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return state.method_11654(OPEN) ? class_259.method_1073() : class_259.method_1077();
    }

    @Override
    protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
        return state.method_11654(OPEN);
    }

    /** Flood-fills the connected door tiles, at most 81, within 14 blocks (Manhattan) of the start. */
    private static List<class_2338> door(class_1937 level, class_2338 start) {
        List<class_2338> out = new ArrayList<>();
        Set<class_2338> seen = new HashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        queue.add(start); seen.add(start);
        // The fill runs breadth-first from start across all six faces. Positions that aren't door
        // tiles are dequeued but never expanded, so the fill stays within the door, and a start
        // that isn't a door tile yields an empty list. The 81 cap and the Manhattan limit of 14
        // bound how far it reaches.
        while (!queue.isEmpty() && out.size() < 81) {
            class_2338 p = queue.poll();
            if (!(level.method_8320(p).method_26204() instanceof LairDoorBlock)) continue;
            out.add(p);
            for (class_2350 d : class_2350.values()) {
                class_2338 n = p.method_10093(d);
                if (n.method_19455(start) <= 14 && seen.add(n)) queue.add(n);
            }
        }
        return out;
    }

    /** Opens or closes every tile of the door at once; on the server also puffs particles and plays the sounds. */
    private static void setOpen(class_1937 level, class_2338 origin, boolean open) {
        List<class_2338> tiles = door(level, origin);
        for (class_2338 p : tiles) {
            // Flag 2 sends the change to clients without neighbour updates, and FACING and PART
            // keep their values.
            level.method_8652(p, level.method_8320(p).method_11657(OPEN, open), 2);
        }
        if (level instanceof class_3218 server) {
            for (class_2338 p : tiles) {
                // About one tile in four puffs particles.
                if (server.field_9229.method_43048(4) == 0) {
                    server.method_14199(class_2398.field_28013, p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, 2, 0.4, 0.4, 0.4, 0.02);
                }
            }
            // The middle of the fill order, not a geometric centre, places the three sounds; an
            // empty door falls back to the origin.
            class_2338 mid = tiles.isEmpty() ? origin : tiles.get(tiles.size() / 2);
            server.method_8396(null, mid,
                    open ? class_3417.field_14567 : class_3417.field_14819, class_3419.field_15245, 2.0f, 0.45f);
            server.method_8396(null, mid,
                    open ? class_3417.field_14664 : class_3417.field_14541, class_3419.field_15245, 2.0f, 0.5f);
            server.method_8396(null, mid,
                    class_3417.field_24063, class_3419.field_15245, 1.5f, 0.6f);
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only the server acts, and only on a closed tile, so using an open door neither replays
        // the sounds nor pushes back the closing tick.
        if (!level.field_9236 && !state.method_11654(OPEN)) {
            level.method_8396(null, pos, class_3417.field_14562, class_3419.field_15245, 0.8f, 0.5f);
            setOpen(level, pos, true);
            level.method_39279(pos, this, CLOSE_DELAY);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Only the tile that was used carries the tick, and its state stands for the whole door.
        if (!state.method_11654(OPEN)) return; // already shut
        for (class_2338 p : door(level, pos)) {
            // Each tile's full block box is tested, and a living entity inside any tile delays
            // closing by 20 ticks, so no one is shut inside the door.
            if (!level.method_18467(class_1309.class, new class_238(p)).isEmpty()) {
                level.method_39279(pos, this, 20);
                return;
            }
        }
        setOpen(level, pos, false);
    }
}

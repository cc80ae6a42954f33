/*
 * Implements a gate that opens its whole connected group when a player uses it on the server while
 * it is closed. If a tag is required, the player must carry it or be in creative mode. After
 * opening, a check is scheduled 100 ticks later, and each check either closes the group or retries
 * 20 ticks on while any living entity overlaps one of its blocks. Opening and closing share
 * group(), a breadth-first search for matching neighbours, and setOpen(), which writes OPEN to
 * each found block and plays two sounds at the used position. OPEN switches both shapes between
 * empty and a full cube.
 */
package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * A secret gate that opens, together with the connected gate blocks, for a player who has the given
 * command tag (or is in creative mode). It closes again on its own once no living entity is inside.
 */
public class SecretDoorBlock extends class_2383 {
    public static final class_2746 OPEN = class_2741.field_12537;

    @Nullable
    private final String requiredTag;
    private final String lockedMessage;

    public SecretDoorBlock(class_4970.class_2251 settings, @Nullable String requiredTag, String lockedMessage) {
        super(settings);
        this.requiredTag = requiredTag;
        this.lockedMessage = lockedMessage;
        // The default state faces north and is closed.
        method_9590(field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(OPEN, false));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, OPEN);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The facing is the reverse of the direction the placement context reports.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // When open, this shape is empty, and when closed it is a full cube.
        return state.method_11654(OPEN) ? class_259.method_1073() : class_259.method_1077();
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // This mirrors the shape above, so the open state both hides and lets entities through.
        return state.method_11654(OPEN) ? class_259.method_1073() : class_259.method_1077();
    }

    /**
     * Connected gate blocks of the same kind (at most 40, within a Manhattan distance of 8), so the
     * whole group opens/closes as one.
     */
    private List<class_2338> group(class_1937 level, class_2338 start) {
        List<class_2338> out = new ArrayList<>();
        Set<class_2338> seen = new HashSet<>();
        ArrayDeque<class_2338> q = new ArrayDeque<>();
        q.add(start);
        seen.add(start);
        // Only matching blocks count toward the cap of 40, and non-matching positions are polled
        // and dropped.
        while (!q.isEmpty() && out.size() < 40) {
            class_2338 p = q.poll();
            // The start is tested too, so an empty list comes back if it no longer holds this
            // block.
            if (level.method_8320(p).method_26204() != this) continue;
            out.add(p);
            for (class_2350 d : class_2350.values()) {
                class_2338 n = p.method_10093(d);
                // Distance is measured from start, not p, so a row of 12 gates used at one end
                // yields only the 9 within 8; seen.add stops any position being queued twice.
                if (n.method_19455(start) <= 8 && seen.add(n)) q.add(n);
            }
        }
        return out;
    }

    private void setOpen(class_1937 level, class_2338 pos, boolean open) {
        for (class_2338 p : group(level, pos)) {
            level.method_8652(p, level.method_8320(p).method_11657(OPEN, open), 2);
        }
        // Sounds play once at pos however many blocks changed.
        level.method_8396(null, pos, open ? class_3417.field_40973 : class_3417.field_40970,
                class_3419.field_15245, 1.2f, 0.6f);
        level.method_8396(null, pos, open ? class_3417.field_14664 : class_3417.field_14541,
                class_3419.field_15245, 1.0f, 0.7f);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Using an already open gate on the server changes nothing.
        if (!level.field_9236 && !state.method_11654(OPEN)) {
            if (requiredTag != null && !player.method_5752().contains(requiredTag) && !player.method_7337()) {
                player.method_7353(class_2561.method_43470(lockedMessage)
                        .method_27694(s -> s.method_36139(0xE8C060).method_10978(true)), true);
                level.method_8396(null, pos, class_3417.field_24062, class_3419.field_15245, 1f, 0.6f);
                // Returning here leaves the gate closed and schedules no check.
                return class_1269.field_5812;
            }
            setOpen(level, pos, true);
            level.method_39279(pos, this, 100);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        if (!state.method_11654(OPEN)) return;
        for (class_2338 p : group(level, pos)) {
            // Any living entity, not only players, holds the gate open.
            if (!level.method_18467(class_1309.class, new class_238(p)).isEmpty()) {
                // The retry is scheduled on pos, so the same block keeps running the check.
                level.method_39279(pos, this, 20);
                return;
            }
        }
        setOpen(level, pos, false);
    }
}

/*
 * Registers an op-only /hangoutland command with two subcommands. Each reads integer coordinates,
 * hands them to a public world-editing routine and reports the result to the command source. blend
 * reshapes the ring around a rectangle into a smoothstepped slope from a given height toward the
 * ground beyond the margin, capping the slope's top block. dress plants spruces only on that cap
 * block outside the rectangle and scatters snow layers on open ground. terrace flattens a
 * rectangle's interior and is not called from the command. Every block write passes flag 2, and
 * the loops expect x0 ≤ x1 and z0 ≤ z1; swapped corners shrink or empty the ranges.
 */
package dev.hangout.santa;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2488;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2975;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_6808;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/** Op-only terrain sculpting tools.
 *
 *  {@code /hangoutland blend <x0> <z0> <x1> <z1> <y> <margin>}  — a smooth-stepped slope around the
 *      rectangle, over <margin> blocks, from height <y> out to the surrounding ground.
 *  {@code /hangoutland dress <x0> <z0> <x1> <z1> <margin>}  — plants spruces in the margin outside the
 *      rectangle and scatters snow layers over the rectangle and its margin. */
public final class LandscapeCommand {
    /**
     * No instances; everything here is static.
     */
    private LandscapeCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Requires permission level 2. Each argument is nested in the previous one, so only the
        // full sequence reaches executes, and a partial command fails to parse.
        dispatcher.register(class_2170.method_9247("hangoutland")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("blend")
                        .then(arg("x0").then(arg("z0").then(arg("x1").then(arg("z1")
                                .then(arg("y").then(arg("margin").executes(LandscapeCommand::blend))))))))
                .then(class_2170.method_9247("dress")
                        .then(arg("x0").then(arg("z0").then(arg("x1").then(arg("z1")
                                .then(arg("margin").executes(LandscapeCommand::dress))))))));
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    private static RequiredArgumentBuilder<class_2168, Integer> arg(String name) {
        return class_2170.method_9244(name, IntegerArgumentType.integer());
    }

    private static int intArg(CommandContext<class_2168> context, String name) {
        return IntegerArgumentType.getInteger(context, name);
    }

    private static int blend(CommandContext<class_2168> context) {
        // Works on the source's own world. The handler returns 1 whatever number of blocks
        // changed.
        int changed = blend(context.getSource().method_9225(), intArg(context, "x0"), intArg(context, "z0"),
                intArg(context, "x1"), intArg(context, "z1"), intArg(context, "y"), intArg(context, "margin"));
        context.getSource().method_9226(() -> class_2561.method_43470("Blended terrain: " + changed + " blocks changed"), true);
        return 1;
    }

    /** Cut/fill the rectangle's interior to a flat surface at {@code y}: clears everything from y up to
     *  one block above the surface, and fills the gap below y (at most 24 blocks, down to the first solid
     *  ground) with dirt over stone. */
    public static void terrace(class_3218 world, int x0, int z0, int x1, int z1, int y) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            // If the column's height is below y, the clearing loop still runs from y to y+1. For
            // example, surface 70 and y 64 clears 64..71, while surface 60 and y 64 clears only
            // 64..65.
            int surface = world.method_8624(class_2902.class_2903.field_13202, x, z);
            for (int cy = y; cy <= Math.max(surface, y) + 1; cy++) {   // strip everything from y up
                pos.method_10103(x, cy, z);
                if (!world.method_8320(pos).method_26215()) world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
            }
            // Walks down from y-1 and stops at the first block that is not air, holds no fluid and
            // fails the replaceability check. Within 24 blocks, y-1..y-3 get the first block type
            // and deeper blocks get stone; with y 64, that is 63..61 and then 60..40.
            for (int cy = y - 1; cy >= y - 24; cy--) {                 // fill the gap y-24..y-1
                pos.method_10103(x, cy, z);
                class_2680 state = world.method_8320(pos);
                if (state.method_26215() || !state.method_26227().method_15769() || state.method_45474()) {
                    world.method_8652(pos, cy > y - 4 ? class_2246.field_10566.method_9564() : class_2246.field_10340.method_9564(), 2);
                } else break;
            }
        }
    }

    /** Fill the terrain around an axis-aligned rectangle into a smooth-stepped slope ring.
     *  @return number of blocks cleared or filled */
    public static int blend(class_3218 world, int x0, int z0, int x1, int z1, int rectY, int margin) {
        int changed = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();
        // Scans the rectangle grown by margin on every side. A margin of zero or less changes
        // nothing, because interior cells are skipped and every outer cell fails dist > margin.
        for (int x = x0 - margin; x <= x1 + margin; x++)
            for (int z = z0 - margin; z <= z1 + margin; z++) {
                // Per-axis distance to the nearest rectangle edge, 0 within that axis's span.
                int dx = x < x0 ? x0 - x : x > x1 ? x - x1 : 0;
                int dz = z < z0 ? z0 - z : z > z1 ? z - z1 : 0;
                if (dx == 0 && dz == 0) continue;                 // inside: the rectangle owns it
                // Euclidean distance rounds the ring's corners. With margin 4, the cell at dx 3,
                // dz 3 has a distance of about 4.24 and is skipped.
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > margin) continue;
                // Natural surface 3 blocks beyond the margin:
                int probeX = x < x0 ? x0 - margin - 3 : x > x1 ? x1 + margin + 3 : x;
                // A cell beside only one edge keeps its other coordinate for the probe; corner
                // cells probe diagonally outward.
                int probeZ = z < z0 ? z0 - margin - 3 : z > z1 ? z1 + margin + 3 : z;
                // The heightmap value minus one is the y of the column's top counted block, not
                // the space above it.
                int natural = world.method_8624(class_2902.class_2903.field_13203, probeX, probeZ) - 1;
                double t = dist / margin;
                // t runs from 0 at the rectangle edge to 1 at the margin. Smoothstep keeps both
                // ends and eases between them: 0.25 becomes 0.15625, while 0.5 stays 0.5.
                t = t * t * (3 - 2 * t);                          // smoothstep
                // Interpolates from rectY-1 at the edge to natural at the margin. With rectY 64,
                // natural 70 and t 0.5, 63 + 3.5 = 66.5, which rounds to 67.
                int blendTop = (int) Math.round(class_3532.method_16436(t, rectY - 1, natural));
                int surface = world.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
                // 1. clear everything above the slope:
                for (int cy = blendTop + 1; cy <= Math.max(surface, blendTop) + 30; cy++) {
                    pos.method_10103(x, cy, z);
                    class_2680 state = world.method_8320(pos);
                    if (!state.method_26215()) {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                        changed++;
                    }
                }
                // 2. fill up to the slope, dirt near the top and stone below:
                for (int cy = surface + 1; cy <= blendTop; cy++) {
                    pos.method_10103(x, cy, z);
                    class_2680 state = blendTop - cy < 3 ? class_2246.field_10566.method_9564() : class_2246.field_10340.method_9564();
                    world.method_8652(pos, state, 2);
                    changed++;
                }
                // 3. cap natural ground at the top of the slope:
                pos.method_10103(x, blendTop, z);
                class_2680 top = world.method_8320(pos);
                // Caps only when the top is one of these five blocks, so fluids and other blocks
                // at that height stay. The cap is not added to changed.
                if (top.method_27852(class_2246.field_10566) || top.method_27852(class_2246.field_10219)
                        || top.method_27852(class_2246.field_10340) || top.method_27852(class_2246.field_10520)
                        || top.method_27852(class_2246.field_10253)) {
                    world.method_8652(pos, class_2246.field_10491.method_9564(), 2);
                }
            }
        // Counts cleared and filled blocks only.
        return changed;
    }

    private static int dress(CommandContext<class_2168> context) {
        String result = dress(context.getSource().method_9225(), intArg(context, "x0"), intArg(context, "z0"),
                intArg(context, "x1"), intArg(context, "z1"), intArg(context, "margin"));
        context.getSource().method_9226(() -> class_2561.method_43470(result), true);
        return 1;
    }

    public static String dress(class_3218 world, int x0, int z0, int x1, int z1, int margin) {
        // Uses the world's random source, so results differ between runs.
        class_5819 random = world.method_8409();
        // Looks up two configured features; the second is picked in 1 of 5 plantings.
        class_6880<class_2975<?, ?>> spruce = world.method_30349()
                .method_30530(class_7924.field_41239).method_40290(class_6808.field_35909);
        class_6880<class_2975<?, ?>> mega = world.method_30349()
                .method_30530(class_7924.field_41239).method_40290(class_6808.field_35915);
        int trees = 0, drifts = 0;
        for (int x = x0 - margin; x <= x1 + margin; x++)
            for (int z = z0 - margin; z <= z1 + margin; z++) {
                // Being inside only changes the odds below; trees are never tried inside.
                boolean inside = x >= x0 && x <= x1 && z >= z0 && z <= z1;
                // The first position above the column's surface by this heightmap type.
                class_2338 top = world.method_8598(class_2902.class_2903.field_13197, new class_2338(x, 0, z));
                class_2680 below = world.method_8320(top.method_10074());
                // About 1 in 70 outside columns try a tree, and only on the cap block that blend
                // lays. Dirt is placed first as ground for the feature.
                if (!inside && random.method_43048(70) == 0 && below.method_27852(class_2246.field_10491)) {
                    world.method_8652(top.method_10074(), class_2246.field_10566.method_9564(), 2);
                    // The feature is generated with the world's chunk generator at the position
                    // above the ground.
                    boolean generated = (random.method_43048(5) == 0 ? mega : spruce).comp_349()
                            .method_12862(world, world.method_14178().method_12129(), random, top);
                    // On failure, the cap block goes back so the column is as it was.
                    if (generated) trees++;
                    else world.method_8652(top.method_10074(), class_2246.field_10491.method_9564(), 2);
                } else if (world.method_8320(top).method_26215() && world.method_8311(top)
                        && (below.method_27852(class_2246.field_10491) || below.method_27852(class_2246.field_10219) || below.method_27852(class_2246.field_10566))
                        && random.method_43048(inside ? 3 : 2) == 0) {
                    // Needs air at top, the extra world check and one of three ground blocks.
                    // Inside, it gets 1 to 2 layers at 1 in 3 odds; outside, 1 to 3 layers at 1 in
                    // 2 odds.
                    world.method_8652(top, class_2246.field_10477.method_9564()
                            .method_11657(class_2488.field_11518, 1 + random.method_43048(inside ? 2 : 3)),
                            2);
                    drifts++;
                }
            }
        // Only successful trees and placed snow are counted.
        return "Dressed landscape: " + trees + " trees, " + drifts + " snow drifts";
    }
}

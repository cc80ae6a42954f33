package dev.hangout.santa.client.decor;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.spirit.SpiritClient;
import dev.hangout.santa.decor.SpiritDecorBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5614;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_827;

/**
 * One renderer for the whole holiday-decor line, driven by the spirit level.
 *
 * Lit parts are drawn as glowing boxes and feed point lights and rays into {@link GlowQueue}.
 */
@Environment(EnvType.CLIENT)
public class SpiritDecorRenderer implements class_827<SpiritDecorBlockEntity> {
    /** Bulb colors. */
    private static final int[] BULBS = {0xFF3B30, 0xFFC93C, 0x3D8BFF, 0x4BE36A, 0xFF5FCB, 0xFFF1D0};
    private static final int[] BAUBLES = {0xC8102E, 0xE8B830, 0xC8D0E0, 0x2858C8, 0x8A2BE2, 0x1E8038};

    /** 9x9 five-point star, '#' = filled voxel. */
    private static final String[] STAR = {
            "....#....",
            "...###...",
            "...###...",
            "#########",
            ".#######.",
            "..#####..",
            "..#####..",
            ".###.###.",
            "##.....##",
    };

    /**
     * Each name forms the sprite paths present_<name> and present_<name>_bow.
     */
    private static final String[] PRESENTS = {"red", "blue", "gold", "green", "white"};

    public SpiritDecorRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public boolean method_3563(SpiritDecorBlockEntity be) {
        // The decor extends well beyond its own block.
        return true;
    }

    @Override
    public int method_33893() {
        // Render distance for this block entity, raised so large decor stays visible from far
        // away.
        return 256;
    }

    private static class_1058 sp(String path) {
        // A namespaced path is used as is; a bare path resolves under the mod's block/decor/.
        return Draw.sprite(path.contains(":") ? class_2960.method_60654(path) : HangoutSanta.id("block/decor/" + path));
    }

    /** Spirit level at this block: 2 outside the North Pole; inside an active cinematic the script's light
     * track at this position; otherwise the client's current level. */
    public static float spiritAt(class_2338 pos) {
        // 2 is at or above the top of every level ramp in this renderer, so decor outside the
        // North Pole shows fully awake.
        if (!SpiritClient.inNorthPole()) return 2f;
        CineClient.Script s = CineClient.cameraActive() ? CineClient.script() : null;
        if (s != null) {
            float[] w = s.lightAt(class_243.method_24953(pos), CineClient.time());
            // The second channel is weighted 0.4: {1, 0.5} gives 1.2. A null from lightAt falls
            // back to the client level.
            if (w != null) return w[0] + 0.4f * w[1];
        }
        return SpiritClient.level();
    }

    /** Packed light at p with the block light raised to at least min. */
    private static int light(class_1937 level, class_2338 p, int min) {
        int l = class_761.method_23794(level, p);
        // Block light is raised to at least min while sky light is kept, so the decor never
        // renders darker than min at night.
        return class_765.method_23687(Math.max(min, class_765.method_24186(l)),
                class_765.method_24187(l));
    }

    @Override
    public void method_3569(SpiritDecorBlockEntity be, float tick, class_4587 pose, class_4597 buffers,
                            int packedLight, int overlay) {
        class_1937 level = be.method_10997();
        if (level == null) return;
        // Game time is wrapped to 240000 ticks before it becomes a float, so the animation clocks
        // keep sub-tick precision in long-running worlds. At the wrap, time drops back toward 0
        // once.
        float time = level.method_8510() % 240000L + tick;
        float lvl = spiritAt(be.method_11016());
        class_243 cam = class_310.method_1551().field_1773.method_19418().method_19326();
        double dist = cam.method_1022(class_243.method_24953(be.method_11016()));
        switch (be.kind()) {
            case CHRISTMAS_TREE -> tree(be, pose, buffers, level, time, lvl, dist);
            case STAR_GLOW -> starGlow(be, time, lvl);
            case TOY_TRAIN -> train(be, pose, buffers, level, time, lvl, dist);
            case CAROUSEL -> carousel(be, pose, buffers, level, time, lvl, dist);
            case SNOW_GLOBE -> globe(be, pose, buffers, level, time, lvl, dist);
        }
    }

    // ---------------------------------------------------------------------
    //  Christmas tree - tiers, tinsel, ornaments, star
    // ---------------------------------------------------------------------

    private static void tree(SpiritDecorBlockEntity be, class_4587 pose, class_4597 buffers,
                             class_1937 level, float time, float lvl, double dist) {
        class_2338 pos = be.method_11016();
        // Size sets the height.
        float height = be.size == 1 ? 5.5f : be.size == 2 ? 8.5f : 12.5f;
        float skirt = 1.05f;
        // Taller trees are wider, within limits.
        float baseR = class_3532.method_15363(height * 0.25f, 1.5f, 3.6f);
        // Example: heights 5.5, 8.5 and 12.5 give 2.12 → 2 (raised to 3), 3.55 → 4 and 5.45 → 5
        // tiers.
        int tiers = Math.max(3, Math.round((height - skirt) / 2.1f));
        // Detail levels by camera distance: ornaments and snow caps only near, presents, tips and tinsel up to mid.
        boolean near = dist < 48.0;
        boolean mid = dist < 96.0;

        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_4587.class_4665 p = pose.method_23760();

        class_1058 needles = sp("tree_needles");
        class_1058 dark = sp("tree_needles_dark");
        class_1058 bark = sp("tree_bark");
        class_1058 tinsel = sp("tree_tinsel");
        class_1058 white = sp("glow_white");
        class_1058 shell = sp("ornament_shell");
        class_1058 gold = sp("star_gold");
        class_1058 velvet = sp("tree_skirt");
        class_1058 fur = sp("tree_skirt_fur");
        class_1058 snow = sp("tree_snow");

        // Light is sampled one block up, with block light of at least 6.
        int L = light(level, pos.method_10084(), 6);

        // The needle tint greys off-season and clears as the spirit level rises.
        float gloom = 1f - class_3532.method_15363(lvl, 0f, 1f);
        int needleTint = Draw.mix(0xFFFFFF, 0xC8D2CC, gloom * 0.6f);

        // Skirt on the floor, trunk at the core.
        Draw.box(p, vc, 0.5f - baseR * 0.62f, 0.005f, 0.5f - baseR * 0.62f,
                0.5f + baseR * 0.62f, 0.06f, 0.5f + baseR * 0.62f, fur, 0xFFFFFF, L, 1f);
        Draw.box(p, vc, 0.5f - baseR * 0.55f, 0.01f, 0.5f - baseR * 0.55f,
                0.5f + baseR * 0.55f, 0.1f, 0.5f + baseR * 0.55f, velvet, 0xFFFFFF, L, 1f);
        Draw.box(p, vc, 0.28f, 0f, 0.28f, 0.72f, height - 1.5f, 0.72f, bark, 0xFFFFFF, L, 1f);

        // A few presents around the skirt.
        if (mid) {
            int n = be.size + 2;
            for (int i = 0; i < n; i++) {
                // Offsetting by block coordinates lays out presents differently per tree, while
                // each tree keeps the same layout every frame.
                double a = Math.toRadians(i * (360.0 / n) + pos.method_10263() * 37 + pos.method_10260() * 11);
                float r = baseR * 0.55f + (i % 2) * 0.2f;
                // Sizes are 0.22, 0.28 or 0.34, picked from x and the index.
                float s = 0.22f + Math.floorMod(i * 7 + pos.method_10263(), 3) * 0.06f;
                float x = 0.5f + (float) Math.cos(a) * r;
                float z = 0.5f + (float) Math.sin(a) * r;
                present(pose, vc, x, 0.1f, z, s, (float) Math.toDegrees(a),
                        PRESENTS[Math.floorMod(i + pos.method_10260(), PRESENTS.length)], L);
            }
        }

        // Tiers: overlapping layers, widest at the bottom, narrowing toward the top.
        for (int i = 0; i < tiers; i++) {
            float b = skirt + (height - skirt) * i / tiers;
            // Each tier spans 1.45 steps, so neighbouring tiers overlap by 45% of a step and the
            // cone shows no seams. Example: height 8.5 with 4 tiers has a step of 1.8625, and tier
            // 0 runs from 1.05 to about 3.75.
            float t = b + (height - skirt) / tiers * 1.45f;
            // The radius goes from baseR at the bottom tier to 0.7 at the top. The 0.92 exponent
            // narrows the lower tiers a little faster than linear, and max(1, …) keeps tiers - 1
            // from being 0.
            float tr = class_3532.method_16439((float) Math.pow((float) i / Math.max(1, tiers - 1), 0.92),
                    baseR, 0.7f);
            // Mottled: tiers vary between the base tint and a paler mix.
            int tint = Draw.mix(needleTint,
                    Draw.mix(needleTint, 0xCDEBCD, 0.5f), (i * 7 % 4) / 4f);

            // Four stacked, rotated boxes per tier, each one narrower than the last.
            for (int k = 0; k < 4; k++) {
                float y = b + k * (t - b) / 4f * 0.95f;
                // The layers only reach about 0.71 of the tier height, so the top layer keeps
                // about 56% of tr.
                float r = tr * (1f - 0.62f * (y - b) / (t - b));
                // A half-side of 0.74 r puts the square's corners at about 1.05 r.
                float hs = r * 0.74f;
                pose.method_22903();
                pose.method_22904(0.5, y, 0.5);
                // Each layer turns 18° from the one below and each tier turns 29°, so square
                // corners don't stack.
                pose.method_22907(class_7833.field_40716.rotationDegrees(i * 29 + k * 18));
                class_4587.class_4665 q = pose.method_23760();
                Draw.box(q, vc, -hs * 0.94f, -0.22f, -hs * 0.94f, hs * 0.94f, 0f, hs * 0.94f, dark, 0xFFFFFF, L, 1f);
                Draw.box(q, vc, -hs, 0f, -hs, hs, 0.42f, hs, needles, tint, L, 1f);
                // Snow on the top layer while the tree is still dim.
                if (k == 3 && gloom > 0.3f) {
                    Draw.box(q, vc, -hs * 0.6f, 0.42f, -hs * 0.6f, hs * 0.6f, 0.46f, hs * 0.6f, snow, 0xFFFFFF, L, 0f);
                }
                pose.method_22909();
            }

            // Branch tips around each tier's rim, each carrying a bulb.
            if (mid) {
                int tips = 7 + i;
                for (int j = 0; j < tips; j++) {
                    double a = Math.toRadians(j * 360.0 / tips + i * 17);
                    float ca = (float) Math.cos(a);
                    float sa = (float) Math.sin(a);
                    float tx = 0.5f + ca * tr * 0.95f;
                    float tz = 0.5f + sa * tr * 0.95f;
                    float ty = b - 0.1f;
                    float hw = 0.26f;
                    Draw.box(p, vc, tx - hw, ty - 0.26f, tz - hw, tx + hw, ty + 0.08f, tz + hw, needles, tint, L, 0f);
                    // Snow caps on every other tip, close range only.
                    if (near && (j % 2 == 0)) {
                        Draw.box(p, vc, tx - hw * 0.8f, ty + 0.08f, tz - hw * 0.8f,
                                tx + hw * 0.8f, ty + 0.14f, tz + hw * 0.8f, fur, 0xF4F8FF, L, 0f);
                    }
                    // The bulb hangs 0.3 below the tip and 0.16 further out along the radius.
                    bulb(p, vc, pos, tx + ca * 0.16f, ty - 0.3f, tz + sa * 0.16f, i * 13 + j, lvl, time, L, white, gold);

                    // Ornaments hang from some branch tips - close range only.
                    if (near && ((i + j) % 3 == 1)) {
                        int c = BAUBLES[(i * 5 + j) % BAUBLES.length];
                        float bx = 0.5f + ca * tr * 0.7f;
                        float bz = 0.5f + sa * tr * 0.7f;
                        float by = b + 0.05f;
                        float sway = class_3532.method_15374(time * 0.06f + i + j) * 0.02f;
                        // Ornaments are darker off-season and brighten with the spirit level.
                        int bc = Draw.mix(Draw.shade(c, 0.45f), c, class_3532.method_15363(lvl, 0.3f, 1f));
                        // Gold thread down to a glass ball.
                        Draw.box(p, vc, bx - 0.01f, by - 0.32f, bz - 0.01f, bx + 0.01f, by, bz + 0.01f,
                                gold, 0xB0A070, L, 0f);
                        // The ball's center is 0.46 below the tier's base, under the 0.32-long
                        // thread.
                        Draw.cube(p, vc, bx + sway, by - 0.46f, bz, 0.15f, shell, bc, L);
                    }
                }
            }
        }

        // Tinsel ribbon spiraling around the cone.
        if (mid) {
            float h0 = skirt + 0.4f, h1 = height - 1.4f;
            float turns = tiers * 0.85f;
            // The ribbon is about 167 cubes from bottom to top.
            for (float u = 0f; u <= 1f; u += 0.006f) {
                float h = class_3532.method_16439(u, h0, h1);
                // This must stay in step with the tier formulas in radiusAt. The 0.8 factor tucks
                // the ribbon inside the needle layers.
                float rr = radiusAt(h, skirt, height, tiers, baseR) * 0.8f + 0.05f;
                if (rr < 0.25f) continue;
                float a = u * turns * (float) Math.PI * 2f;
                // Shimmer and brightness ride the spirit level.
                float shimmer = 0.7f + 0.3f * class_3532.method_15374(time * 0.25f + u * 90f) * class_3532.method_15363(lvl, 0f, 1f);
                Draw.cube(p, vc, 0.5f + class_3532.method_15362(a) * rr, h, 0.5f + class_3532.method_15374(a) * rr,
                        0.075f, tinsel, Draw.mix(0x806020, 0xFFF4C0, shimmer * class_3532.method_15363(lvl * 0.6f + 0.3f, 0f, 1f)), L);
            }
        }

        // Star at the apex - a voxel five-point star in two crossed planes, growing with size.
        float sy = height + 0.15f;
        // Sizes 1, 2 and 3 give voxels of 0.145, 0.18 and 0.215, and the star spans nine voxels.
        float vox = 0.11f + be.size * 0.035f;
        // Off-season it's dull brass, awake it turns warm gold.
        float on = Draw.smooth((lvl - 0.6f) / 0.6f);
        int core = Draw.mix(0x6A5A30, 0xFFF8D8, on);    // center pixels
        int edge = Draw.mix(0x55482A, 0xFFE7A0, on);    // rim pixels
        for (int plane = 0; plane < 2; plane++) {
            pose.method_22903();
            pose.method_22904(0.5, sy, 0.5);
            // Turns only once lit.
            pose.method_22907(class_7833.field_40716.rotationDegrees(time * 0.9f * on + plane * 90f));
            class_4587.class_4665 q = pose.method_23760();
            for (int row = 0; row < STAR.length; row++) {
                // This assumes every STAR row is nine characters.
                for (int col = 0; col < 9; col++) {
                    if (STAR[row].charAt(col) != '#') continue;
                    // Columns and rows are centered on index 4. Row 0 is the top, so y counts
                    // down.
                    float x = (col - 4) * vox;
                    float y = (4 - row) * vox;
                    // Pixels near the center take the core color and are thicker.
                    boolean c = Math.abs(col - 4) + Math.abs(row - 4) <= 2;
                    float d = vox * (c ? 0.75f : 0.5f);
                    if (on > 0.05f) {
                        Draw.glowingBox(q, vc, x - vox / 2f, y - vox / 2f, -d, x + vox / 2f, y + vox / 2f, d,
                                gold, c ? core : edge);
                    } else {
                        Draw.box(q, vc, x - vox / 2f, y - vox / 2f, -d, x + vox / 2f, y + vox / 2f, d, gold, c ? core : edge, L, 0f);
                    }
                }
            }
            pose.method_22909();
        }

        // Once lit, the star casts light, and rays at high spirit levels.
        if (on > 0.02f) {
            double wx = pos.method_10263() + 0.5, wy = pos.method_10264() + sy, wz = pos.method_10260() + 0.5;
            float pulse = 0.85f + 0.15f * class_3532.method_15374(time * 0.15f); // slow calm heartbeat, not a strobe
            GlowQueue.glow(wx, wy, wz, 0.7f + be.size * 0.3f, 0xFFF0C0, 0.9f * pulse * on);
            GlowQueue.glow(wx, wy, wz, 1.8f + be.size * 0.7f, 0xFFD060, 0.35f * pulse * on);
            // Rays start at level 1.4 and reach full strength near 1.8.
            if (lvl > 1.4f) {
                for (int r = 0; r < 8; r++) {
                    GlowQueue.ray(wx, wy, wz, time * 0.45f + r * 45f, (r % 2 == 0 ? 2.2f : 1.4f) * (0.8f + be.size * 0.4f),
                            0.14f, 0xFFE7A0, 0.45f * Draw.smooth((lvl - 1.4f) / 0.4f));
                }
            }
        }
    }

    /** Largest cone radius at height h across all tiers. */
    private static float radiusAt(float h, float skirt, float height, int tiers, float baseR) {
        float r = 0f;
        for (int i = 0; i < tiers; i++) {
            float b = skirt + (height - skirt) * i / tiers;
            float t = b + (height - skirt) / tiers * 1.45f;
            // Tiers overlap, so more than one may cover h, and the largest radius wins. Outside
            // every tier the result is 0.
            if (h < b || h > t) continue;
            float tr = class_3532.method_16439((float) Math.pow((float) i / Math.max(1, tiers - 1), 0.92), baseR, 0.7f);
            r = Math.max(r, tr * (1f - 0.62f * (h - b) / (t - b)));
        }
        return r;
    }

    private static void bulb(class_4587.class_4665 p, class_4588 vc, class_2338 pos, float x, float y, float z,
                             int seed, float lvl, float time, int L, class_1058 white, class_1058 gold) {
        // floorMod keeps the index in range even for negative seeds.
        int base = BULBS[Math.floorMod(seed * 5 + 3, BULBS.length)];
        // seed*7 mod 3 is 0 exactly when seed is a multiple of 3.
        float need = Math.floorMod(seed * 7, 3) == 0 ? 0.6f : 1.35f; // ~1/3 light early, the rest later
        float on = Draw.smooth((lvl - need) / 0.3f);

        // Each bulb twinkles on its own slow clock.
        float tw = 0.72f + 0.28f * class_3532.method_15374(time * (0.09f + (seed % 7) * 0.01f) + seed * 1.3f);
        float bright = on * tw;
        if (bright > 0.05f) {
            // Lit bulbs mix toward a quarter-white tint at full brightness.
            Draw.glowingBox(p, vc, x - 0.07f, y - 0.09f, z - 0.07f, x + 0.07f, y + 0.06f, z + 0.07f,
                    white, Draw.mix(Draw.shade(base, 0.35f), Draw.mix(base, 0xFFFFFF, 0.25f), bright));
        } else {
            Draw.box(p, vc, x - 0.07f, y - 0.09f, z - 0.07f, x + 0.07f, y + 0.06f, z + 0.07f,
                    white, Draw.shade(base, 0.3f), L, 0f);
        }
        // Socket cap.
        Draw.box(p, vc, x - 0.035f, y + 0.05f, z - 0.035f, x + 0.035f, y + 0.1f, z + 0.035f, gold, 0x6A5A38, L, 0f);

        if (bright > 0.05f) {
            // Small dynamic light per lit bulb.
            GlowQueue.glow(pos.method_10263() + x, pos.method_10264() + y, pos.method_10260() + z, 0.42f, base, 0.75f * bright);
        }
    }

    private static void present(class_4587 pose, class_4588 vc, float x, float y, float z, float s,
                                float yaw, String color, int L) {
        // This pushes its own transform, so callers pass the pose stack rather than a captured
        // matrix. On the train it nests inside the car's turn.
        pose.method_22903();
        pose.method_46416(x, y, z);
        pose.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        class_4587.class_4665 q = pose.method_23760();
        float h = s * 1.4f;
        Draw.box(q, vc, -s, 0f, -s, s, h, s, sp("present_" + color), 0xFFFFFF, L, 0f);
        Draw.box(q, vc, -s * 0.5f, h, -s * 0.12f, s * 0.5f, h + s * 0.45f, s * 0.12f,
                sp("present_" + color + "_bow"), 0xFFFFFF, L, 0f);
        pose.method_22909();
    }

    // ---------------------------------------------------------------------
    //  Star glow - light, rays and motes
    // ---------------------------------------------------------------------

    private static void starGlow(SpiritDecorBlockEntity be, float time, float lvl) {
        class_2338 pos = be.method_11016();
        double x = pos.method_10263() + 0.5 + be.offsetX;
        double y = pos.method_10264() + 0.5 + be.offsetY;
        double z = pos.method_10260() + 0.5 + be.offsetZ;

        // half ramps over levels 0.6 to 1.1, and full over 1.4 to 1.9.
        float half = Draw.smooth((lvl - 0.6f) / 0.5f);  // lit
        float full = Draw.smooth((lvl - 1.4f) / 0.5f);  // full bloom + rays
        // Size scales the whole effect.
        float k = be.size == 1 ? 0.32f : be.size == 2 ? 0.6f : 1.0f;

        // Phase from block coords so neighboring stars don't pulse in sync.
        float phase = ((pos.method_10263() * 13 + pos.method_10260() * 7) % 100);

        if (half < 0.01f) {
            // Unlit: only a faint flicker.
            float f = Math.max(0f, class_3532.method_15374(time * 0.37f + phase) * class_3532.method_15374(time * 1.13f + 2f + phase));
            GlowQueue.glow(x, y, z, 2.2f * k, 0xC0A060, 0.12f * f);
            return;
        }

        float pulse = 0.85f + 0.15f * class_3532.method_15374(time * 0.12f + phase);
        // Core, halo and wide haze.
        GlowQueue.glow(x, y, z, (2.0f + 1.2f * full) * k, 0xFFF4D0, (0.45f + 0.5f * full) * pulse * half);
        GlowQueue.glow(x, y, z, (4.5f + 3.0f * full) * k, 0xFFD060, (0.25f + 0.25f * full) * pulse * half);
        GlowQueue.glow(x, y, z, (11.0f + 6.0f * full) * k, 0xFFB040, (0.08f + 0.14f * full) * half);

        // Rays, alternating long and short, slowly turning; more of them once fully lit.
        int rays = full > 0.05f ? (be.size == 1 ? 8 : 16) : (be.size == 1 ? 0 : 6);
        for (int r = 0; r < rays; r++) {
            float len = (r % 2 == 0 ? 9f : 5.5f) * k * (0.5f + 0.5f * full) * (0.85f + 0.15f * class_3532.method_15374(time * 0.09f + r));
            // rays is positive whenever this line runs, so 360/rays never divides by zero.
            GlowQueue.ray(x, y, z, time * 0.35f + phase + r * (360f / rays), len, 0.45f * k, 0xFFE7A0, (0.25f + 0.35f * full) * half);
        }

        // Fully lit larger stars get a slowly turning ring of light motes.
        if (full > 0.05f && be.size > 1) {
            for (int s = 0; s < 10; s++) {
                float a = time * 0.05f + s * (float) Math.PI * 2f / 10f;
                float r = (3.2f + class_3532.method_15374(time * 0.07f + s) * 0.6f) * k;
                float tw = 0.5f + 0.5f * class_3532.method_15374(time * 0.6f + s * 3f);   // each mote twinkles on its own clock
                GlowQueue.glow(x + class_3532.method_15362(a) * r, y + class_3532.method_15374(time * 0.04f + s * 1.7f) * 1.5f * k,
                        z + class_3532.method_15374(a) * r, 0.25f, 0xFFFFFF, 0.9f * tw * full);
            }
        }
    }

    // ---------------------------------------------------------------------
    //  Toy train - circular track, engine + cars, lamp post in the middle
    // ---------------------------------------------------------------------

    private static void train(SpiritDecorBlockEntity be, class_4587 pose, class_4597 buffers,
                              class_1937 level, float time, float lvl, double dist) {
        class_2338 pos = be.method_11016();
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        int L = light(level, pos.method_10084(), 4);
        float R = be.radius;
        // The track circle is centered on the block's offset.
        float cx = 0.5f + be.offsetX, cz = 0.5f + be.offsetZ;
        float ty = be.offsetY + 0.02f;

        class_1058 wood = sp("minecraft:block/spruce_planks");
        class_1058 iron = sp("minecraft:block/iron_block");
        class_1058 red = sp("minecraft:block/red_concrete");
        class_1058 black = sp("minecraft:block/black_concrete");
        class_1058 goldB = sp("minecraft:block/gold_block");
        class_1058 white = sp("glow_white");
        class_1058 green = sp("minecraft:block/green_concrete");
        class_1058 coal = sp("minecraft:block/coal_block");
        class_1058 cream = sp("minecraft:block/white_concrete");
        class_1058 post = sp("minecraft:block/dark_oak_log");

        class_4587.class_4665 p = pose.method_23760();

        // Lamp post at the center; the lantern lights with the spirit level.
        Draw.box(p, vc, 0.42f, 0f, 0.42f, 0.58f, 1.6f, 0.58f, post, 0xFFFFFF, L, 0f);
        Draw.box(p, vc, 0.34f, 1.6f, 0.34f, 0.66f, 1.66f, 0.66f, black, 0xFFFFFF, L, 0f);
        float lamp = Draw.smooth((lvl - 0.5f) / 0.5f);
        if (lamp > 0.05f) {
            Draw.glowingBox(p, vc, 0.38f, 1.66f, 0.38f, 0.62f, 1.9f, 0.62f, white,
                    Draw.mix(0x605040, 0xFFE0A0, lamp));
            // 1.78 is the middle of the lantern box, which runs from 1.66 to 1.9.
            GlowQueue.glow(pos.method_10263() + 0.5, pos.method_10264() + 1.78, pos.method_10260() + 0.5, 0.9f, 0xFFC870, 0.6f * lamp);
        } else {
            Draw.box(p, vc, 0.38f, 1.66f, 0.38f, 0.62f, 1.9f, 0.62f, white, 0x504A40, L, 0f);
        }
        Draw.box(p, vc, 0.36f, 1.9f, 0.36f, 0.64f, 1.96f, 0.64f, black, 0xFFFFFF, L, 0f);

        // Track: a wooden tie and two rail pieces per span, skipped at long range.
        if (dist < 120.0) {
            // This gives about one tie per 0.55 blocks of circumference, never fewer than 24.
            // Example: R 3 gives 2π·3/0.55 ≈ 34.3, so 34 ties.
            int n = Math.max(24, (int) ((float) Math.PI * 2f * R / 0.55f));
            for (int i = 0; i < n; i++) {
                float a = i * ((float) Math.PI * 2f) / n;
                pose.method_22903();
                pose.method_46416(cx + class_3532.method_15362(a) * R, ty, cz + class_3532.method_15374(a) * R);
                // Turning by -a puts local x along the radius and local z along the tangent, so
                // the tie spans the track and the rails run along it.
                pose.method_22907(class_7833.field_40716.rotation(-a));
                class_4587.class_4665 q = pose.method_23760();
                Draw.box(q, vc, -0.45f, 0f, -0.08f, 0.45f, 0.05f, 0.08f, wood, 0xFFFFFF, L, 0f);
                // Each rail piece's half-length is 0.52 of one span, so neighbouring pieces
                // overlap by 4% and the ring shows no gaps.
                float seg = ((float) Math.PI * 2f * R / n) * 0.52f;
                Draw.box(q, vc, -0.32f, 0.05f, -seg, -0.26f, 0.11f, seg, iron, 0xDDDDDD, L, 0f);
                Draw.box(q, vc, 0.26f, 0.05f, -seg, 0.32f, 0.11f, seg, iron, 0xDDDDDD, L, 0f);
                pose.method_22909();
            }
        }

        // Speed follows the spirit level: stopped below 0.5, ramping to 1.3 by 1.0, then to 2.8 by 2.0.
        float speed = lvl < 0.5f ? 0f
                : lvl < 1.5f ? class_3532.method_16439(Draw.smooth((lvl - 0.5f) / 0.5f), 0f, 1.3f)
                : class_3532.method_16439(Draw.smooth((lvl - 1.5f) / 0.5f), 1.3f, 2.8f);
        // Advance the phase by elapsed ticks, clamped so a stall doesn't make the train jump.
        if (be.lastTime >= 0f) {
            // dt is negative once time wraps or the world clock goes back, and large after a
            // pause. Clamping it to 0..4 ticks stops the phase from running backwards or leaping
            // ahead. While lastTime is negative no step is taken, so the first frame only records
            // the time.
            float dt = class_3532.method_15363(time - be.lastTime, 0f, 4f);
            // speed is in blocks per second along the track: /20 gives blocks per tick, and /R
            // turns arc length into radians. Example: speed 1.3, one tick and R 2 give 0.0325 rad.
            // be.radius must be non-zero.
            be.phase += speed * dt / 20f / R;
        }
        be.lastTime = time;

        for (int car = 0; car < 4; car++) {
            // Cars trail the engine by 1.55 blocks of arc. Each car body is 1.24 long, which
            // leaves about 0.3 between cars. Lower angles are behind, since the engine faces
            // increasing a.
            float a = be.phase - car * 1.55f / R;
            pose.method_22903();
            pose.method_46416(cx + class_3532.method_15362(a) * R, ty + 0.11f, cz + class_3532.method_15374(a) * R);
            // Face along the track.
            pose.method_22907(class_7833.field_40716.rotation(-a));
            class_4587.class_4665 q = pose.method_23760();

            // Small bob while moving; stopped cars sit still.
            float bob = speed > 0f ? class_3532.method_15374(time * 0.9f + car) * 0.012f : 0f;

            // Underframe and four wheels.
            Draw.box(q, vc, -0.3f, 0.08f + bob, -0.62f, 0.3f, 0.18f + bob, 0.62f, black, 0xFFFFFF, L, 0f);
            for (int w = -1; w <= 1; w += 2) {
                for (int s = -1; s <= 1; s += 2) {
                    Draw.box(q, vc, s * 0.32f - 0.04f, 0f, w * 0.38f - 0.12f, s * 0.32f + 0.04f, 0.2f,
                            w * 0.38f + 0.12f, coal, 0x707070, L, 0f);
                }
            }

            switch (car) {
                case 0 -> {
                    // Engine: red boiler with brass bands and front plate.
                    Draw.box(q, vc, -0.24f, 0.18f + bob, -0.05f, 0.24f, 0.58f + bob, 0.6f, red, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.26f, 0.3f + bob, 0.18f, 0.26f, 0.34f + bob, 0.22f, goldB, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.26f, 0.44f + bob, 0.4f, 0.26f, 0.48f + bob, 0.44f, goldB, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.2f, 0.22f + bob, 0.6f, 0.2f, 0.52f + bob, 0.66f, black, 0xFFFFFF, L, 0f);
                    // Smoke stack with a flared lip.
                    Draw.box(q, vc, -0.07f, 0.58f + bob, 0.38f, 0.07f, 0.86f + bob, 0.52f, black, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.1f, 0.86f + bob, 0.35f, 0.1f, 0.92f + bob, 0.55f, black, 0xFFFFFF, L, 0f);
                    // Cab: green walls under a red roof, brass cowcatcher at the front.
                    Draw.box(q, vc, -0.29f, 0.18f + bob, -0.62f, 0.29f, 0.85f + bob, -0.05f, green, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.33f, 0.85f + bob, -0.68f, 0.33f, 0.92f + bob, 0f, red, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.2f, 0.1f + bob, 0.66f, 0.2f, 0.16f + bob, 0.8f, goldB, 0xFFFFFF, L, 0f);
                    // Headlamp lights with the spirit level, with a point light just ahead of the nose.
                    float headlamp = Draw.smooth((lvl - 0.6f) / 0.4f);
                    if (headlamp > 0.05f) {
                        Draw.glowingBox(q, vc, -0.06f, 0.42f + bob, 0.66f, 0.06f, 0.52f + bob, 0.7f, white, 0xFFF0C0);
                        // World-space forward direction of the engine.
                        double wx = pos.method_10263() + cx + class_3532.method_15362(a) * R;
                        double wz = pos.method_10260() + cz + class_3532.method_15374(a) * R;
                        // After the -a turn, local +z is (-sin a, cos a) in world space. The lamp
                        // light sits 0.72 along it, just past the nose at 0.7.
                        double fx = -class_3532.method_15374(a), fz = class_3532.method_15362(a);
                        GlowQueue.glow(wx + fx * 0.72, pos.method_10264() + ty + 0.58, wz + fz * 0.72,
                                0.5f, 0xFFF0C0, 0.8f * headlamp);
                    }
                }
                case 1 -> {
                    // Coal tender.
                    Draw.box(q, vc, -0.26f, 0.18f + bob, -0.5f, 0.26f, 0.48f + bob, 0.5f, black, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.22f, 0.48f + bob, -0.44f, 0.22f, 0.56f + bob, 0.44f, coal, 0xFFFFFF, L, 0f);
                }
                case 2 -> {
                    // Flat car loaded with presents.
                    Draw.box(q, vc, -0.27f, 0.18f + bob, -0.55f, 0.27f, 0.32f + bob, 0.55f, red, 0xFFFFFF, L, 0f);
                    // pose still holds this car's translate and turn, so the presents ride with
                    // the car.
                    present(pose, vc, -0.1f, 0.32f + bob, -0.28f, 0.13f, 10f, "gold", L);
                    present(pose, vc, 0.1f, 0.32f + bob, 0.05f, 0.15f, -15f, "green", L);
                    present(pose, vc, -0.08f, 0.32f + bob, 0.33f, 0.12f, 30f, "blue", L);
                }
                default -> {
                    // Caboose: body, cream roof, cupola and side windows that warm with the spirit level.
                    Draw.box(q, vc, -0.26f, 0.18f + bob, -0.55f, 0.26f, 0.72f + bob, 0.55f, red, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.3f, 0.72f + bob, -0.6f, 0.3f, 0.78f + bob, 0.6f, cream, 0xFFFFFF, L, 0f);
                    Draw.box(q, vc, -0.14f, 0.78f + bob, -0.2f, 0.14f, 0.96f + bob, 0.2f, red, 0xFFFFFF, L, 0f);
                    float win = Draw.smooth((lvl - 0.6f) / 0.4f);
                    for (int s = -1; s <= 1; s += 2) {
                        Draw.glowingBox(q, vc, s * 0.265f - 0.01f, 0.42f + bob, -0.3f, s * 0.265f + 0.01f,
                                0.58f + bob, 0.3f, white, Draw.mix(0x403020, 0xFFD890, win));
                    }
                }
            }
            pose.method_22909();
        }
    }

    // ---------------------------------------------------------------------
    //  Carousel - spinning deck, canopy, chasing bulbs, horses
    // ---------------------------------------------------------------------

    private static void carousel(SpiritDecorBlockEntity be, class_4587 pose, class_4597 buffers,
                                 class_1937 level, float time, float lvl, double dist) {
        class_2338 pos = be.method_11016();
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        int L = light(level, pos.method_10084(), 5);

        class_1058 redW = sp("minecraft:block/red_wool");
        class_1058 whiteW = sp("minecraft:block/white_wool");
        class_1058 goldB = sp("minecraft:block/gold_block");
        class_1058 wood = sp("minecraft:block/dark_oak_planks");
        class_1058 cane = sp("candy_stripe");
        class_1058 brown = sp("minecraft:block/brown_wool");
        class_1058 white = sp("glow_white");
        class_1058 tan = sp("minecraft:block/stripped_birch_log");
        class_1058 black = sp("minecraft:block/black_wool");
        class_1058 velvet = sp("tree_skirt");

        // The carousel stands still off-season and speeds up with the spirit level.
        float live = Draw.smooth((lvl - 0.5f) / 0.5f);
        float full = Draw.smooth((lvl - 1.5f) / 0.5f);
        float rps = 0.08f * live + 0.1f * full;  // slow even at full speed
        if (be.lastTime >= 0f) {
            float dt = class_3532.method_15363(time - be.lastTime, 0f, 4f);
            // rps is revolutions per second: /20 gives revolutions per tick, and 2π turns them
            // into radians. At full level, 0.18 rps is about 0.057 rad per tick, one turn in about
            // 5.6 seconds.
            be.phase += rps * dt / 20f * (float) Math.PI * 2f;
        }
        be.lastTime = time;
        // The carousel uses the same phase and lastTime fields as the train.
        float spin = be.phase;

        float R = 2.6f;
        float poleR = 1.9f;
        float roof = 3.4f;

        pose.method_22903();
        // The carousel is centered on the block; this translate applies to every push below it.
        pose.method_22904(0.5, 0f, 0.5);
        class_4587.class_4665 q = pose.method_23760();
        // Base: three rotated copies of the gold rim and wooden deck, so the square slabs read round.
        for (int s = 0; s < 3; s++) {
            pose.method_22903();
            // Squares at 0°, 30° and 60° overlap into a twelve-point outline.
            pose.method_22907(class_7833.field_40716.rotationDegrees(s * 30));
            class_4587.class_4665 w = pose.method_23760();
            Draw.box(w, vc, -R - 0.1f, 0f, -R - 0.1f, R + 0.1f, 0.12f, R + 0.1f, goldB, 0xC8A050, L, 1f);
            Draw.box(w, vc, -R, 0.12f, -R, R, 0.22f, R, wood, 0xFFFFFF, L, 1f);
            pose.method_22909();
        }

        // Everything below turns with the deck.
        pose.method_22907(class_7833.field_40716.rotation(spin));
        q = pose.method_23760();

        // Candy-striped center pole.
        Draw.box(q, vc, -0.22f, 0.22f, -0.22f, 0.22f, roof + 0.4f, 0.22f, cane, 0xFFFFFF, L, 0.5f);

        // Velvet deck cloth, three rotated layers.
        for (int s = 0; s < 3; s++) {
            pose.method_22903();
            pose.method_22907(class_7833.field_40716.rotationDegrees(s * 30 + 15));
            Draw.box(pose.method_23760(), vc, -R * 0.9f, 0.22f, -R * 0.9f, R * 0.9f, 0.26f, R * 0.9f,
                    velvet, 0xFFFFFF, L, 1f);
            pose.method_22909();
        }

        // The canopy: 12 alternating red/white panels sloping down from the apex.
        for (int i = 0; i < 12; i++) {
            float a = i * (float) Math.PI * 2f / 12f;
            pose.method_22903();
            pose.method_22907(class_7833.field_40716.rotation(-a));
            pose.method_46416(0f, roof, 0f);
            // Tilting 22° about X lowers the panel's outer end. At radius R the drop is 2.6·sin
            // 22° ≈ 0.97, which is where the valance strip sits.
            pose.method_22907(class_7833.field_40714.rotationDegrees(22f));
            Draw.box(pose.method_23760(), vc, -0.75f, 0f, 0f, 0.75f, 0.08f, R + 0.15f,
                    i % 2 == 0 ? redW : whiteW, 0xFFFFFF, L, 1f);
            pose.method_22909();
            // Valance strip at the rim, in the opposite color.
            pose.method_22903();
            pose.method_22907(class_7833.field_40716.rotation(-a));
            Draw.box(pose.method_23760(), vc, -0.7f, roof - 0.98f, R - 0.04f, 0.7f, roof - 0.72f, R + 0.06f,
                    i % 2 == 0 ? whiteW : redW, 0xFFFFFF, L, 0f);
            pose.method_22909();
        }
        // Gold top piece.
        Draw.box(q, vc, -0.18f, roof + 0.05f, -0.18f, 0.18f, roof + 0.5f, 0.18f, goldB, 0xFFFFFF, L, 0f);

        // Ring of bulbs under the canopy rim.
        for (int i = 0; i < 24; i++) {
            float a = i * (float) Math.PI * 2f / 24f;
            float bx = class_3532.method_15362(a) * (R + 0.08f);
            float bz = class_3532.method_15374(a) * (R + 0.08f);
            // The ring sits just under the valance, whose bottom is at roof - 0.98.
            float by = roof - 1.02f;
            // Steady while waking, a running chase at full level.
            float chase = 0.55f + 0.45f * class_3532.method_15374(time * 0.3f - i * 0.8f) * full;
            float on = live * chase;
            int col = i % 2 == 0 ? 0xFFE7A0 : 0xFF6050;
            if (on > 0.05f) {
                Draw.glowingBox(q, vc, bx - 0.06f, by - 0.06f, bz - 0.06f, bx + 0.06f, by + 0.06f, bz + 0.06f,
                        white, Draw.mix(Draw.shade(col, 0.3f), col, on));
                // Lights are placed in world space, so the deck's spin is taken out of the angle.
                float wa = a - spin;
                GlowQueue.glow(pos.method_10263() + 0.5 + class_3532.method_15362(wa) * (R + 0.08f), pos.method_10264() + by,
                        pos.method_10260() + 0.5 + class_3532.method_15374(wa) * (R + 0.08f), 0.35f, col, 0.6f * on);
            } else {
                Draw.box(q, vc, bx - 0.06f, by - 0.06f, bz - 0.06f, bx + 0.06f, by + 0.06f, bz + 0.06f,
                        white, Draw.shade(col, 0.28f), L, 0f);
            }
        }

        // Six horses on gold poles, bobbing up and down once the carousel is alive.
        for (int i = 0; i < 6; i++) {
            float a = i * (float) Math.PI * 2f / 6f;
            float px = class_3532.method_15362(a) * poleR;
            float pz = class_3532.method_15374(a) * poleR;
            Draw.box(q, vc, px - 0.04f, 0.26f, pz - 0.04f, px + 0.04f, roof - 0.7f, pz + 0.04f,
                    goldB, 0xFFFFFF, L, 0f);
            // The bob is driven by spin, not time, so it stops when the deck stops. Below the live
            // threshold the horses sit at 1.05.
            float up = 1.05f + 0.28f * class_3532.method_15374(spin * 2.5f + i * 2.1f) * (live > 0.05f ? 1 : 0);
            pose.method_22903();
            pose.method_46416(px, up, pz);
            // Face along the direction of travel.
            pose.method_22907(class_7833.field_40716.rotation((float) Math.PI - a));
            class_4587.class_4665 m = pose.method_23760();
            // Body, saddle, neck, head and nose (red on the first one).
            Draw.box(m, vc, -0.14f, 0f, -0.38f, 0.14f, 0.26f, 0.36f, brown, 0xFFFFFF, L, 0f);
            Draw.box(m, vc, -0.15f, 0.2f, -0.12f, 0.15f, 0.3f, 0.14f, velvet, 0xFFFFFF, L, 0f);
            Draw.box(m, vc, -0.07f, 0.18f, 0.3f, 0.07f, 0.5f, 0.44f, brown, 0xFFFFFF, L, 0f);
            Draw.box(m, vc, -0.09f, 0.44f, 0.36f, 0.09f, 0.6f, 0.64f, brown, 0xFFFFFF, L, 0f);
            Draw.box(m, vc, -0.04f, 0.48f, 0.64f, 0.04f, 0.56f, 0.68f, i == 0 ? redW : black, 0xFFFFFF, L, 0f);
            for (int s = -1; s <= 1; s += 2) {
                // Antlers on top of the head.
                Draw.box(m, vc, s * 0.06f - 0.015f, 0.6f, 0.42f, s * 0.06f + 0.015f, 0.82f, 0.45f, tan, 0xFFFFFF, L, 0f);
                Draw.box(m, vc, s * 0.06f - 0.015f, 0.74f, 0.38f, s * 0.14f + 0.015f, 0.77f, 0.41f, tan, 0xFFFFFF, L, 0f);
                // Front and back legs.
                Draw.box(m, vc, s * 0.09f - 0.035f, -0.3f, 0.22f, s * 0.09f + 0.035f, 0.02f, 0.28f, brown, 0xFFFFFF, L, 0f);
                Draw.box(m, vc, s * 0.09f - 0.035f, -0.26f, -0.3f, s * 0.09f + 0.035f, 0.02f, -0.24f, brown, 0xFFFFFF, L, 0f);
            }
            pose.method_22909();
        }

        pose.method_22909();

        // A warm light over the whole carousel once it's alive.
        if (live > 0.05f) {
            GlowQueue.glow(pos.method_10263() + 0.5, pos.method_10264() + roof - 1.4, pos.method_10260() + 0.5,
                    R * 1.3f, 0xFFC880, 0.18f * live);
        }
    }

    // ---------------------------------------------------------------------
    //  Snow globe - glass dome, snowing interior, lit windows
    // ---------------------------------------------------------------------

    private static void globe(SpiritDecorBlockEntity be, class_4587 pose, class_4597 buffers,
                              class_1937 level, float time, float lvl, double dist) {
        class_2338 pos = be.method_11016();
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        int L = light(level, pos.method_10084(), 5);

        class_1058 wood = sp("minecraft:block/dark_oak_planks");
        class_1058 goldB = sp("minecraft:block/gold_block");
        class_1058 snowS = sp("minecraft:block/snow");
        class_1058 redC = sp("minecraft:block/red_concrete");
        class_1058 whiteC = sp("minecraft:block/white_concrete");
        class_1058 needles = sp("tree_needles");
        class_1058 white = sp("glow_white");
        class_1058 glass = sp("hangoutsanta:block/snow_globe_glass");
        class_1058 plank = sp("minecraft:block/spruce_planks");

        float cy = 1.75f;   // dome center height
        float R = 1.05f;

        float live = Draw.smooth((lvl - 0.5f) / 0.5f);
        float full = Draw.smooth((lvl - 1.5f) / 0.5f);
        // A poke shakes the globe; the effect fades out over 120 ticks.
        float shaken = class_3532.method_15363(1f - (level.method_8510() - be.poked) / 120f, 0f, 1f);

        class_4587.class_4665 p = pose.method_23760();

        // Pedestal: gold plinth, dark-wood body, gold collar.
        Draw.box(p, vc, 0.02f, 0f, 0.02f, 0.98f, 0.12f, 0.98f, goldB, 0xC8A050, L, 0f);
        Draw.box(p, vc, 0.08f, 0.12f, 0.08f, 0.92f, 0.62f, 0.92f, wood, 0xFFFFFF, L, 0.5f);
        Draw.box(p, vc, 0.05f, 0.62f, 0.05f, 0.95f, 0.72f, 0.95f, goldB, 0xC8A050, L, 0f);
        // Wide wooden base under the dome, with gold trim.
        Draw.box(p, vc, -0.3f, 0.72f, -0.3f, 1.3f, 0.86f, 1.3f, wood, 0xFFFFFF, L, 0.5f);
        Draw.box(p, vc, -0.32f, 0.84f, -0.32f, 1.32f, 0.9f, 1.32f, goldB, 0xC8A050, L, 0f);
        // 1.75 - 0.735 = 1.015. The snow floor fills from the base top at 0.9 up to here.
        float floorY = cy - R * 0.7f;
        // Snow floor inside the dome.
        Draw.box(p, vc, -0.22000003f, 0.9f, -0.22000003f, 1.22f, floorY, 1.22f, snowS, 0xFFFFFF, L, 0.5f);
        // A small stepped tree in the middle.
        for (int k = 0; k < 4; k++) {
            // The steps' half-widths shrink 0.32, 0.25, 0.18, 0.11. The top step ends at floorY +
            // 0.75, just under the star pip.
            float y = floorY + 0.08f + k * 0.17f;
            float r = 0.32f - k * 0.07f;
            Draw.box(p, vc, 0.5f - r, y, 0.5f - r, 0.5f + r, y + 0.16f, 0.5f + r, needles, 0xFFFFFF, L, 0f);
        }
        // Star pip on the tree, warming with the spirit level.
        float starOn = live;
        Draw.glowingBox(p, vc, 0.47f, floorY + 0.78f, 0.47f, 0.53f, floorY + 0.84f, 0.53f,
                white, Draw.mix(0x504020, 0xFFE070, starOn));
        // Two little houses beside the tree.
        for (int h = 0; h < 2; h++) {
            float hx = h == 0 ? 0.0f : 0.95f, hz = h == 0 ? 0.25f : 0.7f;
            Draw.box(p, vc, hx, floorY, hz, hx + 0.22f, floorY + 0.16f, hz + 0.18f,
                    h == 0 ? redC : plank, 0xFFFFFF, L, 0f);
            Draw.box(p, vc, hx - 0.02f, floorY + 0.16f, hz - 0.02f, hx + 0.24f, floorY + 0.22f, hz + 0.2f, whiteC, 0xFFFFFF, L, 0f);
            float win = live;   // windows warm with the spirit level
            Draw.glowingBox(p, vc, hx + 0.08f, floorY + 0.05f, hz - 0.005f, hx + 0.14f, floorY + 0.11f, hz + 0.005f,
                    white, Draw.mix(0x302010, 0xFFD080, win));
        }
        // Light from the star pip and a soft glow filling the dome.
        double wx = pos.method_10263() + 0.5, wy = pos.method_10264() + cy, wz = pos.method_10260() + 0.5;
        if (live > 0.05f) {
            GlowQueue.glow(wx, pos.method_10264() + floorY + 0.81, wz, 0.25f, 0xFFE070, 0.9f * live);
            GlowQueue.glow(wx, wy - 0.3, wz, R * 1.2f, 0xFFD8A0, 0.16f * live + 0.12f * full);
        }

        // Snow: lies on the floor at rest, swirls when shaken or at high spirit levels.
        float swirl = Math.max(shaken, 0.25f * live + 0.75f * full);
        for (int i = 0; i < 70; i++) {
            // Seeds depend only on the index, so each flake keeps its path from frame to frame.
            float seed = i * 1.618f;
            float rr = (0.15f + 0.8f * frac(seed * 3.7f)) * R * 0.9f;
            float ang = seed * 7.1f + time * 0.04f * swirl * (1f + frac(seed) * 1.5f);
            // The argument falls as time grows, so flakes move down, and frac wraps them back to
            // the top.
            float fall = frac(seed * 5.3f - time * 0.004f * swirl);
            // With no swirl every flake sits on the floor.
            float yAir = cy + (fall * 2f - 1f) * R * 0.75f;
            // swirl 0 puts the flake on the floor and swirl 1 puts it fully in the air. Values in
            // between blend the two heights.
            float y = class_3532.method_16439(swirl, floorY + 0.02f, yAir);
            float rx = class_3532.method_15362(ang) * rr, rz = class_3532.method_15374(ang) * rr;
            // Keep flakes inside the sphere.
            float maxR = (float) Math.sqrt(Math.max(0f, R * R * 0.9f - (y - cy) * (y - cy)));
            if (rr > maxR && maxR > 0f) {
                float k = maxR / rr;
                rx *= k;
                rz *= k;
            }
            float s = 0.022f + 0.012f * frac(seed * 9.1f);
            Draw.glowingBox(p, vc, 0.5f + rx - s, y - s, 0.5f + rz - s, 0.5f + rx + s, y + s, 0.5f + rz + s,
                    white, 0xF4F8FF);
        }

        // Glass dome: a translucent sphere, drawn after the cutout layer has been flushed.
        if (buffers instanceof class_4597.class_4598 bs) bs.method_22994(class_4722.method_24074());
        // The glass uses a translucent entity layer on the block atlas. Its UVs come from the
        // glass sprite's bounds read below.
        class_4588 gv = buffers.getBuffer(class_1921.method_23580(class_1059.field_5275));
        int lat = 10, lon = 20;
        float u0 = glass.method_4594(), u1 = glass.method_4577(), v0 = glass.method_4593(), v1 = glass.method_4575();
        for (int i = 0; i < lat; i++) {
            double t0 = Math.PI * i / lat - Math.PI / 2, t1 = Math.PI * (i + 1) / lat - Math.PI / 2;
            // Latitude bands are π/10 apart, so only the lowest band (top edge at -1.257 rad) is
            // skipped. The opening's rim then sits at y ≈ 0.75 with radius ≈ 0.32, inside the
            // wooden base.
            if (t1 < -1.15) continue; // open bottom where the base covers the dome
            for (int j = 0; j < lon; j++) {
                double a0 = Math.PI * 2 * j / lon, a1 = Math.PI * 2 * (j + 1) / lon;
                float[][] v = {sph(t0, a0, R, cy), sph(t0, a1, R, cy), sph(t1, a1, R, cy), sph(t1, a0, R, cy)};
                if (v[1][3] < v[0][3]) v[1][3] = v[2][3] = 1f;
                // Unit-sphere normal at the quad's center.
                float[] n = sph((t0 + t1) / 2, (a0 + a1) / 2, 1f, 0f);
                n[0] -= 0.5f;
                n[2] -= 0.5f;
                // Low constant alpha keeps the glass faint so the snow reads through it.
                int alpha = 60;
                for (float[] c : v) {
                    gv.method_56824(p, c[0], c[1], c[2])
                            .method_1336(220, 236, 255, alpha)
                            .method_22913(class_3532.method_16439(c[3], u0, u1), class_3532.method_16439(c[4], v0, v1))
                            .method_22922(class_4608.field_21444).method_60803(L).method_60831(p, n[0], n[1], n[2]);
                }
            }
        }
        // A small glint on the glass.
        GlowQueue.glow(wx - 0.45, wy + 0.5, wz - 0.45, 0.22f, 0xFFFFFF, 0.55f);
    }

    /** Latitude/longitude on the sphere -> position and UVs (u repeats four times around). */
    private static float[] sph(double t, double a, float r, float cy) {
        float x = (float) (Math.cos(t) * Math.cos(a)) * r;
        float y = (float) Math.sin(t) * r;
        float z = (float) (Math.cos(t) * Math.sin(a)) * r;
        // u is the longitude fraction times four, wrapped to 0..1. v runs from 0 at the bottom
        // pole to 1 at the top.
        return new float[]{0.5f + x, cy + y, 0.5f + z, (float) (a / (Math.PI * 2)) * 4f % 1f, (float) ((t + Math.PI / 2) / Math.PI)};
    }

    private static float frac(float v) {
        // Because this uses floor, negative inputs also map into [0, 1): frac(-0.3) is 0.7.
        return v - (float) Math.floor(v);
    }
}

/*
 * Renders an animated tree that bursts out of a swelling sack, driven entirely by the block
 * entity's age in ticks. For the first 16 ticks the sack block is scaled and wobbled. After that a
 * skirt and trunk appear, and tiers of square needle plates unfold one by one as the growth front
 * from GrinchTreeBlockEntity.front rises past each tier's bottom. Bulbs, baubles, candy canes, a
 * tinsel spiral and a spinning voxel star are added according to age and camera distance. While
 * solid geometry is drawn, glow requests are collected into a shared list, then drawn as
 * camera-facing billboards in a separate buffer, followed by rays behind the star.
 */
package dev.hangout.grinch.client;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.GrinchTreeBlockEntity;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.TreeShape;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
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

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public class GrinchTreeRenderer implements class_827<GrinchTreeBlockEntity> {
    /**
     * Six bulb colours, chosen in bulb() by floorMod(seed*5+3, 6); for example seed 0 gives index
     * 3, which is 0x4BE36A.
     */
    private static final int[] BULBS = {
        0xFF3B30, 0xFFC93C, 0x3D8BFF, 0x4BE36A, 0xFF5FCB, 0xFFF1D0
    };
    /**
     * Bauble colours, indexed by (i*5+c)%7; 0xC8102E occupies two of the seven slots, so two
     * indices map to it.
     */
    private static final int[] BAUBLES = {
        0xC8102E, 0xE8B830, 0xC8D0E0, 0x2858C8, 0x8A2BE2, 0xC8102E, 0x1E8038
    };
    /**
     * A 9x9 mask in which each '#' becomes one voxel; row 4, column 4 is the centre, so every row
     * must stay nine characters wide.
     */
    private static final String[] STAR = {
        "....#....",
        "...###...",
        "...###...",
        "#########",
        ".#######.",
        "..#####..",
        "..#####..",
        ".###.###.",
        "##.....##"
    };
    /**
     * Number of square plates per tier; the same divisor places both the plates and the
     * third-plate decorations, so changing it moves both.
     */
    private static final int PLATES = 5;
    /**
     * Number of bough tips around each tier, spaced 360/11 degrees apart.
     */
    private static final int TIPS = 11;

    /**
     * A pending glow in block-local coordinates; these are only queued during the solid pass and
     * are drawn together after it.
     */
    private record Glow(float x, float y, float z, int rgb, float intensity, float radius) {
    }

    /**
     * The context is ignored; the renderer holds no per-instance state.
     */
    public GrinchTreeRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public boolean method_3563(GrinchTreeBlockEntity be) {
        // Returns true for every tree, whatever its state.
        return true;
    }

    @Override
    public int method_33893() {
        // A constant 192, which is above the 120-block cutoff used for the mid-range detail below.
        return 192;
    }

    @Override
    public void method_3569(
        GrinchTreeBlockEntity be,
        float partial,
        class_4587 pose,
        class_4597 buffers,
        int packedLight,
        int overlay
    ) {
        TreeShape s = be.shape();
        class_1937 level = be.method_10997();
        // Without a shape or a level nothing is drawn, glows included.
        if (s == null || level == null) return;

        class_2338 pos = be.method_11016();
        float age = be.age(partial);
        // Converts ticks to seconds at 20 ticks per second; the twinkle, sway and spin timings use
        // seconds, while the growth stages use ticks.
        float secs = age / 20f;
        class_310 mc = class_310.method_1551();
        class_243 cam = mc.field_1773.method_19418().method_19326();
        // The camera rotation is passed to every billboard so that glows and rays face the viewer.
        Quaternionf camRot = mc.field_1773.method_19418().method_23767();

        // Measured from the camera to a point half the tree's height above the position vector, so
        // tall trees are judged by their middle.
        double dist = cam.method_1022(class_243.method_24955(pos).method_1031(0, s.height * 0.5, 0));
        // near (under 64) enables snow caps, hanging baubles, candy canes and the red spiral
        // baubles; mid (under 120) enables the tinsel spiral and the wide bulb halos.
        boolean near = dist < 64;
        boolean mid = dist < 120;
        // Every growth stage (tiers, trunk, tinsel) compares its heights against this front.
        float front = GrinchTreeBlockEntity.front(s, age);

        List<Glow> glows = new ArrayList<>();
        class_1058 needles = Draw.sprite(HangoutGrinch.id("block/tree_needles"));
        class_1058 dark = Draw.sprite(HangoutGrinch.id("block/tree_needles_dark"));
        class_1058 bark = Draw.sprite(HangoutGrinch.id("block/tree_bark"));
        class_1058 tinsel = Draw.sprite(HangoutGrinch.id("block/tree_tinsel"));
        class_1058 white = Draw.sprite(HangoutGrinch.id("block/glow_white"));
        class_1058 shell = Draw.sprite(HangoutGrinch.id("block/ornament_shell"));
        class_1058 gold = Draw.sprite(HangoutGrinch.id("block/star_gold"));
        class_1058 velvet = Draw.sprite(HangoutGrinch.id("block/tree_skirt"));
        class_1058 fur = Draw.sprite(HangoutGrinch.id("block/tree_skirt_fur"));
        class_1058 cane = Draw.sprite(HangoutGrinch.id("block/candy_stripe"));
        // A single buffer takes all of the solid geometry; glows and rays get their own buffers
        // later.
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_4587.class_4665 p = pose.method_23760();
        // Used for the sack and the skirt; the trunk, tiers and tinsel sample light at their own
        // positions instead.
        int baseLight = light(level, pos.method_10084());

        // === The sack swells and wobbles before the tree bursts out ===
        if (age < 16f) {
            // k eases from 0 to 1 over 16 ticks; the scale grows to 1.55 plus a sine wobble of up
            // to 0.05, so at age 8 (k = smooth(0.5)) the sack is roughly 1.27 times its size.
            float k = Draw.smooth(age / 16f);
            float sc = 1f + 0.55f * k + class_3532.method_15374(age * 1.7f) * 0.05f * k;
            // The translate, rotate, scale and translate back make the wobble and swelling pivot
            // about the bottom centre of the block, with Y stretched a further 10%; the pop
            // restores the pose for everything after it.
            pose.method_22903();
            pose.method_22904(0.5, 0, 0.5);
            pose.method_22907(class_7833.field_40716.rotationDegrees(class_3532.method_15374(age * 0.9f) * 8f * k));
            pose.method_22905(sc, sc * (1f + 0.1f * k), sc);
            pose.method_22904(-0.5, 0, -0.5);
            mc.method_1541().method_3353(
                HangoutGrinch.GRINCH_SACK.method_9564(),
                pose,
                buffers,
                baseLight,
                class_4608.field_21444
            );
            pose.method_22909();
            // A warm core glow and a wider pink halo, both brightening and widening with k.
            glows.add(new Glow(0.5f, 0.6f, 0.5f, 0xFFD27A, 0.35f + 0.6f * k, 1f + 1.4f * k));
            glows.add(new Glow(0.5f, 0.6f, 0.5f, 0xFF7A9A, 0.2f * k, 2.6f + 1.6f * k));
        }

        if (age >= 15f) {
            // This starts at 15, overlapping the sack's last tick so there is no empty frame;
            // until age 16 the clamp gives 0, and the skirt then grows over 8 ticks.
            float k = Draw.easeOutBack(class_3532.method_15363((age - 16f) / 8f, 0f, 1f));
            // === Flat round skirt ===
            for (int a = 0; a < 3; a++) {
                pose.method_22903();
                pose.method_22904(0.5, 0, 0.5);
                pose.method_22907(class_7833.field_40716.rotationDegrees(a * 30f));
                class_4587.class_4665 q = pose.method_23760();
                float rf = 1.9f * k;
                float rv = 1.66f * k;
                Draw.box(q, vc, -rf, 0.005f, -rf, rf, 0.07f, rf, fur, 0xFFFFFF, baseLight, 1f);
                Draw.box(q, vc, -rv, 0.01f, -rv, rv, 0.11f, rv, velvet, 0xFFFFFF, baseLight, 1f);
                pose.method_22909();
            }
            // === Trunk ===
            float trunkTop = Math.min(front, s.crownTop() - 0.8f);
            // Segments start every 0.45 and are 0.5 tall, so neighbours overlap by 0.05; the last
            // segment is clipped to trunkTop, and each follows s.cx/s.cz at its own height.
            for (float h = 0; h < trunkTop; h += 0.45f) {
                float w = class_3532.method_16439(h / s.crownTop(), 0.46f, 0.16f);
                float cx = s.cx(h);
                float cz = s.cz(h);
                Draw.box(
                    p, vc, cx - w, h, cz - w, cx + w, Math.min(trunkTop, h + 0.5f), cz + w, bark, 0xFFFFFF,
                    light(level, pos.method_10069(class_3532.method_15375(cx), class_3532.method_15375(h), class_3532.method_15375(cz))),
                    1f
                );
            }
        }
        // === Stacked plated boughs ===
        for (int i = 0; i < s.tiers; i++) {
            float b = s.tierBottom(i);
            float t = s.tierTop(i);
            // Each tier unfolds as the growth front passes its bottom
            float prog = class_3532.method_15363((front - b) / 2.2f, 0f, 1f);
            // Tiers the front has not yet reached are skipped entirely.
            if (prog <= 0) continue;
            float sc = Draw.easeOutBack(prog);
            int tl = light(level, pos.method_10069(
                class_3532.method_15375(s.cx(b + 1)), class_3532.method_15375(b + 1), class_3532.method_15375(s.cz(b + 1))
            ));
            // (i*7%4)/4 cycles through 0, 0.75, 0.5, 0.25 for tiers 0 to 3, so neighbouring tiers
            // get different amounts of pale green.
            int tint = Draw.mix(0xFFFFFF, 0xCDEBCD, (i * 7 % 4) / 4f);

            // --- Plates ---
            for (int k = 0; k < PLATES; k++) {
                // Plates sit at 0, 0.19, 0.38, 0.57 and 0.76 of the tier height for k = 0 to 4.
                float y = b + (t - b) * k / PLATES * 0.95f;
                float r = s.tierRadiusAt(i, y);
                // A plate is dropped when the shape gives no radius at its height, before any
                // scaling.
                if (r <= 0) continue;
                r *= sc;
                float hs = r * 0.74f;
                // The thickness never drops below 0.15, so small, just-appearing plates stay
                // visible.
                float th = 0.5f * Math.max(0.3f, sc);
                // Each plate turns 18 degrees further than the one below it, each tier is offset
                // by 29 degrees, and an extra twist of up to -80 degrees unwinds as sc approaches
                // 1.
                float ang = i * 29f + k * 18f + (1 - sc) * -80f;
                float cx = s.cx(y);
                float cz = s.cz(y);
                pose.method_22903();
                pose.method_46416(cx, y, cz);
                pose.method_22907(class_7833.field_40716.rotationDegrees(ang));
                class_4587.class_4665 q = pose.method_23760();
                // A darker slab, 0.26 deep and 94% as wide, sits under each needle plate as its
                // shaded underside.
                Draw.box(q, vc, -hs * 0.94f, -0.26f, -hs * 0.94f, hs * 0.94f, 0, hs * 0.94f, dark, 0xFFFFFF, tl, 1f);
                Draw.box(q, vc, -hs, 0, -hs, hs, th, hs, needles, tint, tl, 1f);
                pose.method_22909();
            }

            // --- Boughs ---
            if (sc < 0.25f) continue;
            float r0 = s.tierRadius(i) * sc;
            float cx0 = s.cx(b);
            float cz0 = s.cz(b);
            for (int j = 0; j < TIPS; j++) {
                // Adding i*17 degrees rotates each tier's tips, so they don't line up vertically.
                double a = Math.toRadians(j * 360.0 / TIPS + i * 17);
                float ca = (float) Math.cos(a);
                float sa = (float) Math.sin(a);
                // Tips sit at 97% of the scaled tier radius and 0.12 below the tier's bottom.
                float tx = cx0 + ca * r0 * 0.97f;
                float tz = cz0 + sa * r0 * 0.97f;
                float ty = b - 0.12f;
                float hw = 0.34f * sc;
                // mesh arm pointing outward + shadowed sub-branch crossing it
                Draw.box(p, vc, tx - hw, ty - 0.32f, tz - hw, tx + hw, ty + 0.1f, tz + hw, needles, tint, tl, 0);
                Draw.box(p, vc, tx - hw * 0.6f + ca * 0.12f, ty - 0.48f, tz - hw * 0.6f + sa * 0.12f,
                    tx + hw * 0.6f + ca * 0.12f, ty - 0.3f, tz + hw * 0.6f + sa * 0.12f, dark, 0xFFFFFF, tl, 0);

                // Snow capping on top of every other tip
                if (near && j % 2 == 0) {
                    Draw.box(p, vc, tx - hw * 0.8f, ty + 0.1f, tz - hw * 0.8f,
                        tx + hw * 0.8f, ty + 0.17f, tz + hw * 0.8f, fur, 0xF4F8FF, tl, 0);
                }
                // Bulbs hang 0.2 further out and 0.36 below each tip, only after the tier is more
                // than 60% unfolded.
                if (sc > 0.6f) bulb(p, vc, glows, s, age, secs, tx + ca * 0.2f, ty - 0.36f, tz + sa * 0.2f, i * 13 + j, tl, white, gold, mid);
            }

            // The third-plate decorations and the candy cane also wait until the tier is more than
            // 60% unfolded.
            if (sc <= 0.6f) continue;

            // --- Bulbs and baubles around the third plate of each tier ---
            {
            // The same height as plate k = 2 in the loop above.
            float y = b + 2 * (t - b) / PLATES * 0.95f;
            float r = s.tierRadiusAt(i, y) * sc;
            float hs = r * 0.74f;
            // i*29+36 is the third plate's rotation once fully unfolded (i*29 + 2*18); the sign is
            // negated here to work with the hand-written rotation below, so the points track that
            // plate's corners and edge midpoints.
            double rad = Math.toRadians(-(i * 29f + 36f));
            float cx = s.cx(y);
            float cz = s.cz(y);
            // c 0 to 3 are the corners, at ±1.02·hs taken from bits 0 and 1 of c; c 4 to 7 are the
            // edge midpoints (+hs,0), (-hs,0), (0,+hs) and (0,-hs).
            for (int c = 0; c < 8; c++) {
                boolean corner = c < 4;
                float lx = corner
                    ? ((c & 1) == 0 ? -1 : 1) * hs * 1.02f
                    : (c - 4 == 0 ? hs : c - 4 == 1 ? -hs : 0f);
                float lz = corner
                    ? ((c & 2) == 0 ? -1 : 1) * hs * 1.02f
                    : (c - 4 == 2 ? hs : c - 4 == 3 ? -hs : 0f);
                // Rotates the local (lx, lz) by rad and adds the plate centre to get block-local
                // coordinates.
                float wx = cx + (float) (lx * Math.cos(rad) - lz * Math.sin(rad));
                float wz = cz + (float) (lx * Math.sin(rad) + lz * Math.cos(rad));
                if (corner) {
                    bulb(p, vc, glows, s, age, secs, wx, y - 0.1f, wz, i * 7 + c * 3 + 1, tl, white, gold, mid);
                } else if (near && (i + c) % 2 == 0) {
                    int bc = BAUBLES[(i * 5 + c) % BAUBLES.length];
                    // The shell and its cap sway in X by up to 0.025, while the string stays
                    // fixed.
                    float sway = class_3532.method_15374(secs * 1.3f + i + c) * 0.025f;
                    Draw.box(p, vc, wx - 0.012f, y - 0.5f, wz - 0.012f, wx + 0.012f, y - 0.05f, wz + 0.012f, gold, 0xB0A070, tl, 0);
                    Draw.cube(p, vc, wx + sway, y - 0.7f, wz, 0.2f, shell, bc, tl);
                    Draw.box(p, vc, wx + sway - 0.07f, y - 0.52f, wz - 0.07f, wx + sway + 0.07f, y - 0.47f, wz + 0.07f, gold, 0xFFFFFF, tl, 0);
                    // The bauble's glow uses bulbOn at the plate height, so it lights with the
                    // bulbs at that height.
                    glows.add(new Glow(wx + sway, y - 0.7f, wz, bc, 0.12f * bulbOn(s, age, y), 0.55f));
                }
            }

            // --- A candy cane planted in the deeper boughs ---
            if (near) {
                // One cane per near tier at angle i*83+40 degrees, 30% up the tier and at 80% of
                // its radius; it is built from a 0.55-tall shaft, a 0.25-long crook and a short
                // drop at the end of the crook.
                double a = Math.toRadians(i * 83 + 40);
                float yy = b + (t - b) * 0.3f;
                float rr = s.tierRadiusAt(i, yy) * sc * 0.8f;
                float x = s.cx(yy) + (float) Math.cos(a) * rr;
                float z = s.cz(yy) + (float) Math.sin(a) * rr;
                Draw.box(p, vc, x - 0.05f, yy - 0.55f, z - 0.05f, x + 0.05f, yy, z + 0.05f, cane, 0xFFFFFF, tl, 0.25f);
                Draw.box(p, vc, x - 0.05f, yy, z - 0.05f, x + 0.2f, yy + 0.1f, z + 0.05f, cane, 0xFFFFFF, tl, 0.25f);
                Draw.box(p, vc, x + 0.15f, yy - 0.12f, z - 0.05f, x + 0.25f, yy + 0.05f, z + 0.05f, cane, 0xFFFFFF, tl, 0.25f);
            }
            }
        }

        // === Spiral tinsel + stray baubles on mid-range trees ===
        if (mid) {
            // The spiral runs from 2.7 up to 1.2 below the crown top, making 0.85 turns per tier.
            float h0 = 2.7f;
            float h1 = s.crownTop() - 1.2f;
            float turns = s.tiers * 0.85f;
            // After 148 ticks the tinsel's light is raised so it stands out once the lights are
            // up.
            boolean lightsDone = age >= 148f;
            int n = 0;
            // Stepping u by 0.0025 gives up to 401 samples; when h1 is above h0, h rises with u,
            // so the break stops the spiral 0.5 below the growth front.
            for (float u = 0; u <= 1f; u += 0.0025f) {
                float h = class_3532.method_16439(u, h0, h1);
                if (h > front - 0.5f) break; // not yet unfurled
                float rr = s.radius(h) * 0.8f + 0.06f;
                // A skipped sample does not advance n, so the tinsel and bauble alternation is not
                // shifted by thin sections.
                if (rr < 0.3f) continue;
                float a = u * turns * 6.2831855f;
                float x = s.cx(h) + class_3532.method_15362(a) * rr;
                float z = s.cz(h) + class_3532.method_15374(a) * rr;
                int tl = light(level, pos.method_10069(class_3532.method_15375(x), class_3532.method_15375(h), class_3532.method_15375(z)));
                // Every other drawn sample gets a tinsel cube, whose colour shimmers between the
                // two golds.
                if (n++ % 2 == 0) {
                    float shimmer = 0.7f + 0.3f * class_3532.method_15374(secs * 5f + u * 90f);
                    Draw.cube(p, vc, x, h, z, 0.1f, tinsel, Draw.mix(0xB08020, 0xFFF4C0, shimmer), lightsDone
                        ? class_765.method_23687(Math.max(12, class_765.method_24186(tl)), class_765.method_24187(tl))
                        : tl);
                }
                // Because n has already been incremented, every third sample also gets a small red
                // bauble on a counter-spiral, at 1.1 times the turns and offset by half a turn.
                if (near && n % 3 == 0) {
                    float a2 = -u * turns * 1.1f * 6.2831855f + 3.1415927f;
                    float rb = s.radius(h) * 0.84f + 0.02f;
                    Draw.cube(p, vc, s.cx(h) + class_3532.method_15362(a2) * rb, h - 0.2f, s.cz(h) + class_3532.method_15374(a2) * rb,
                        0.065f, shell, 0xD01020, tl);
                }
            }
        }

        // === Voxel star on top, popping in and then spinning ===
        float sy = s.starY();
        float sx = s.cx(sy);
        float sz = s.cz(sy);
        // The star appears at tick 116.
        if (age >= 116f) {
            float st = age - 116f;
            // It overshoots to 1.15 over the first 6 ticks, then settles back to 1 over the next
            // 6; for example, at st = 9 the lerp gives 1.075.
            float sc = st < 6f
                ? Draw.easeOutBack(st / 6f) * 1.15f
                : class_3532.method_16439(class_3532.method_15363((st - 6f) / 6f, 0f, 1f), 1.15f, 1f);
            float vox = 0.31f * sc;
            // Two copies of the star, crossed at 90 degrees, spin at 18 degrees per second, so the
            // star reads from every side.
            for (int plane = 0; plane < 2; plane++) {
                pose.method_22903();
                pose.method_46416(sx, sy, sz);
                pose.method_22907(class_7833.field_40716.rotationDegrees(secs * 18f + plane * 90f));
                class_4587.class_4665 q = pose.method_23760();
                for (int row = 0; row < STAR.length; row++) {
                    for (int col = 0; col < STAR[row].length(); col++) {
                        if (STAR[row].charAt(col) != '#') continue;
                        // Coordinates are centred on column 4 and row 4, with row 0 at the top.
                        float x = (col - 4) * vox;
                        float y = (4 - row) * vox;
                        // Cells within Manhattan distance 2 of the centre are drawn deeper
                        // (0.75·vox against 0.5·vox) and paler.
                        boolean core = Math.abs(col - 4) + Math.abs(row - 4) <= 2;
                        float d = vox * (core ? 0.75f : 0.5f);
                        Draw.glowingBox(
                            q,
                            vc,
                            x - vox / 2,
                            y - vox / 2,
                            -d,
                            x + vox / 2,
                            y + vox / 2,
                            d,
                            gold,
                            core ? 0xFFF8D8 : 0xFFE7A0
                        );
                    }
                }
                pose.method_22909();
            }
            float pulse = 0.85f + 0.15f * class_3532.method_15374(secs * 3f);
            // A flash that fades from 1 to 0 over the star's first 14 ticks boosts all three glows
            // and widens the outermost one by up to 6.
            float flash = st < 14f ? 1f - st / 14f : 0f;
            glows.add(new Glow(sx, sy, sz, 0xFFF0C0, 0.9f * pulse + 0.6f * flash, 1.5f * sc));
            glows.add(new Glow(sx, sy, sz, 0xFFD060, 0.45f * pulse + 0.5f * flash, 3.4f * sc));
            glows.add(new Glow(sx, sy, sz, 0xFFB040, 0.18f * pulse + 0.4f * flash, 7f * sc + flash * 6f));
        }

        // === Glow pass ===
        class_4588 gl = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
        for (Glow g : glows) {
            Draw.billboard(pose, gl, g.x, g.y, g.z, g.radius, g.rgb, g.intensity, camRot);
        }

        // === God rays behind the popped star ===
        if (age >= 116f) {
            class_4588 rays = buffers.getBuffer(class_1921.method_23026(Draw.RAY));
            float st = age - 116f;
            float k = class_3532.method_15363(st / 12f, 0f, 1f);
            for (int r = 0; r < 12; r++) {
                float ang = secs * 9f + r * 30f;
                float len = (r % 2 == 0 ? 6.5f : 4f) * k * (0.85f + 0.15f * class_3532.method_15374(secs * 1.7f + r));
                Draw.rayBillboard(pose, rays, sx, sy, sz, ang, len, 0.32f, 0xFFE7A0, 0.55f * k, camRot);
            }
        }
    }

    private static void bulb(
        class_4587.class_4665 p,
        class_4588 vc,
        List<Glow> glows,
        TreeShape s,
        float age,
        float secs,
        float x,
        float y,
        float z,
        int seed,
        int tl,
        class_1058 white,
        class_1058 gold,
        boolean mid
    ) {
        // The seed both picks the colour and staggers the twinkle and chase phases, so
        // neighbouring bulbs don't pulse in step.
        int col = BULBS[Math.floorMod(seed * 5 + 3, BULBS.length)];
        float on = bulbOn(s, age, y);
        // The twinkle ranges from 0.44 to 1.0, at a rate between 1.9 and about 2.92 that depends
        // on seed % 7.
        float tw = 0.72f + 0.28f * class_3532.method_15374(secs * (1.9f + (seed % 7) * 0.17f) + seed * 1.3f);
        // Chase: a short full-brightness flash every two seconds, phase-shifted per bulb
        float chase = (secs * 3.5f + seed * 0.37f) % 7f < 0.35f ? 1f : 0f;
        // bright is 0 until bulbOn lets it in; a chase flash lifts the twinkle to 1 by the min,
        // never above it.
        float bright = on * Math.min(1f, tw + chase);
        int lit = bright > 0.05f ? 0xF000F0 : tl;
        // Solid emissive core
        if (bright > 0.05f) {
            // The emissive colour runs from a 35% shade of the bulb colour up to the colour
            // lightened 25% toward white, as bright goes from 0 to 1.
            Draw.glowingBox(
                p,
                vc,
                x - 0.09f,
                y - 0.11f,
                z - 0.09f,
                x + 0.09f,
                y + 0.08f,
                z + 0.09f,
                white,
                Draw.mix(Draw.shade(col, 0.35f), Draw.mix(col, 0xFFFFFF, 0.25f), bright)
            );
        } else {
            Draw.box(p, vc, x - 0.09f, y - 0.11f, z - 0.09f, x + 0.09f, y + 0.08f, z + 0.09f, white, Draw.shade(col, 0.35f), lit, 0);
        }
        // Hook
        Draw.box(p, vc, x - 0.045f, y + 0.07f, z - 0.045f, x + 0.045f, y + 0.13f, z + 0.045f, gold, 0x6A5A38, tl, 0);
        if (bright > 0.05f) {
            // A tight glow of radius 0.55, plus a wider 1.6 halo only on mid-range trees.
            glows.add(new Glow(x, y, z, col, 0.9f * bright, 0.55f));
            if (mid) glows.add(new Glow(x, y, z, col, 0.32f * bright, 1.6f));
        }
    }

    /** Bulbs light up from the star downward over 28 ticks, each fading in over 3 ticks, then stay lit. */
    private static float bulbOn(TreeShape s, float age, float h) {
        // start runs from 118 at the star's height down to 146 at h = 0; for example, a bulb
        // halfway up starts at 132 and is fully lit at 135.
        float start = 118f + 28f * (1f - h / s.starY());
        return class_3532.method_15363((age - start) / 3f, 0f, 1f);
    }

    /**
     * Used for every solid part: the packed value's first component is floored at 9 and its second
     * is passed through unchanged, then both are repacked.
     */
    private static int light(class_1937 level, class_2338 p) {
        int packed = class_761.method_23794(level, p);
        return class_765.method_23687(
            Math.max(9, class_765.method_24186(packed)),
            class_765.method_24187(packed)
        );
    }
}

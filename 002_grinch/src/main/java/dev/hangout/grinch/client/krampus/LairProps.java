/*
 * Draws the lair's decorative props on the client from block-entity data: a large glass globe with
 * a gold floor ring, a miniature snow-globe town on a pedestal, and scalable family figures. It
 * also spawns snow particles inside nearby globes. Both globe renderers share one
 * latitude/longitude shell routine whose per-vertex opacity grows toward the silhouette as seen
 * from the camera. Each caller must therefore first express the camera as a vector from the
 * sphere's centre, in the same space as the pose. The figure renderer keeps the only state between
 * calls: a static map from block position to a smoothed head yaw and pitch.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.GlowQueue;
import dev.hangout.grinch.client.whoville.WhoDraw;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.krampus.lair.LairPlan;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5819;
import net.minecraft.class_765;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side rendering for the props inside Krampus' lair: the giant globe, the Who-ville
 * snow globe, the snow falling inside the globes and the Who family figures.
 */
@Environment(EnvType.CLIENT)
public final class LairProps {

    /**
     * Holds only static render helpers; the private constructor keeps it from being instantiated.
     */
    private LairProps() {
    }

    /**
     * Resolves a sprite under the mod's krampus block folder, e.g. tex("gold_trim") looks up
     * hangoutgrinch:block/krampus/gold_trim.
     */
    private static class_1058 tex(String n) {
        return StreetDecorRenderer.sp("hangoutgrinch:block/krampus/" + n);
    }

    // ── the giant globe: gold ring + glass shell ─────────────────────────────

    static void giantGlobe(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers, int light, float t) {
        // Size is used directly as the radius in blocks, and values of 1 or less count as unset.
        float r = be.size > 1 ? be.size : 11f;     // unset size falls back to 11
        // cy puts the sphere's centre at world y 70.5, expressed in the block-relative space of
        // the pose; a block at y 60 gives cy = 10.5.
        float cy = 70.5f - be.method_11016().method_10264(); // same centre the glass uses below
        class_1058 glass = tex("globe_glass_big");
        class_1058 gold = tex("gold_trim");
        class_4588 solid = buffers.getBuffer(class_4722.method_24074());
        // gold ring band where the sphere meets the floor at y=64
        float yb = 64 - be.method_11016().method_10264();
        // rb is the radius of the circle where the floor plane cuts the sphere. With r = 11, yb -
        // cy is always 64 - 70.5 = -6.5 whatever the block height, so rb = sqrt(121 - 42.25) ≈
        // 8.87.
        float rb = class_3532.method_15355(r * r - (yb - cy) * (yb - cy));
        // The ring has 48 segments. Each adds an upright outer face 0.25 outside rb and 0.45 tall,
        // plus a flat top reaching from 0.2 inside rb out to that face.
        int n = 48;
        for (int i = 0; i < n; i++) {
            float a0 = i * 6.2831855f / n, a1 = (i + 1) * 6.2831855f / n;
            float c0 = class_3532.method_15362(a0), s0 = class_3532.method_15374(a0), c1 = class_3532.method_15362(a1), s1 = class_3532.method_15374(a1);
            KDraw.quad(pose.method_23760(), solid,
                    c0 * (rb + 0.25f), yb, s0 * (rb + 0.25f), c1 * (rb + 0.25f), yb, s1 * (rb + 0.25f),
                    c1 * (rb + 0.25f), yb + 0.45f, s1 * (rb + 0.25f), c0 * (rb + 0.25f), yb + 0.45f, s0 * (rb + 0.25f),
                    0, yb, 0, gold, 0xFFFFFF, 255, light, true);
            KDraw.quad(pose.method_23760(), solid,
                    c0 * (rb - 0.2f), yb + 0.45f, s0 * (rb - 0.2f), c1 * (rb - 0.2f), yb + 0.45f, s1 * (rb - 0.2f),
                    c1 * (rb + 0.25f), yb + 0.45f, s1 * (rb + 0.25f), c0 * (rb + 0.25f), yb + 0.45f, s0 * (rb + 0.25f),
                    0, yb, 0, gold, 0xFFFFFF, 255, light, true);
        }
        // The shell goes into a second buffer built on the block atlas, separate from the solid
        // ring.
        class_4588 vc = buffers.getBuffer(class_1921.method_23580(class_1059.field_5275));
        // the glass shell, faded by viewing angle from the camera
        class_2338 b = be.method_11016();
        // c is the sphere centre in world coordinates, horizontally in the middle of the block.
        // Subtracting it from the camera gives the centre-relative vector glass() needs, because
        // the shell vertices are built around that centre.
        class_243 c = new class_243(b.method_10263() + 0.5, b.method_10264() + cy, b.method_10260() + 0.5);
        class_243 cam = class_310.method_1551().field_1773.method_19418().method_19326();
        // Shell light keeps the supplied block light but never below 9, with sky light set to
        // zero.
        glass(pose.method_23760(), vc, cy, r, cam.method_1020(c), glass,
                class_765.method_23687(Math.max(9, class_765.method_24186(light)), 0));
        // a glint on the shell between the camera direction and a fixed light direction
        class_243 toCam = cam.method_1020(c).method_1029();
        class_243 lightDir = new class_243(-0.4, 0.8, 0.3).method_1029();
        // Adding the unit camera and light directions gives their halfway direction. Normalising
        // it and scaling by 1.01 r puts the glint just outside the shell, on the side facing both.
        class_243 glint = c.method_1019(toCam.method_1019(lightDir).method_1029().method_1021(r * 1.01));
        GlowQueue.glow(glint.field_1352, glint.field_1351, glint.field_1350, 0.9f, 0xFFF4E0, 0.35f);
    }

    // ── the who globe: a tiny town made of primitives ────────────────────────

    private static final int[] WHO_WALLS = {0xF2A7C3, 0x9ED9D0, 0xF6D776, 0xB9A7F2, 0xA8E0A0, 0xF5B98A};
    private static final int[] WHO_ROOFS = {0xB8323A, 0x6E3A8E, 0x1F7A8C, 0xD9752B, 0x2E8B57, 0x9B2D6F};
    private static final int[] BAUBLES = {0xFF4040, 0xFFD040, 0x40C0FF, 0xFF70D0, 0x80FF60};

    /**
     * Builds the model around the block origin: pedestal up to y 0.27, snow ground to g = 0.40,
     * houses and tree on that ground, a snow shower, the plate text, and last the glass sphere
     * (centre cy = 0.79, radius 0.55) and glows. Most geometry uses the fixed packed lights lit or
     * warm, so the town's brightness does not follow the world light.
     */
    static void whoGlobe(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers, int light, float t) {
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_4587.class_4665 p = pose.method_23760();
        class_1058 wood = tex("lair_post"), gold = tex("gold_trim");
        class_1058 snow = StreetDecorRenderer.sp("minecraft:block/snow");
        class_1058 wool = StreetDecorRenderer.sp("minecraft:block/white_wool");
        class_1058 plaster = StreetDecorRenderer.sp("minecraft:block/white_concrete_powder");
        class_1058 leaves = StreetDecorRenderer.sp("minecraft:block/white_wool");
        class_1058 glowTex = StreetDecorRenderer.sp("glow_white");
        class_1058 bark = StreetDecorRenderer.sp("minecraft:block/spruce_log");
        // 0xF000F0 packs block and sky light 15; it is used for windows, baubles, flakes and the
        // sign text.
        int warm = 0xF000F0;
        // the town is lit on its own
        int lit = class_765.method_23687(13, 0);
        // The pedestal keeps the world's sky light but never drops below block light 8.
        light = class_765.method_23687(Math.max(8, class_765.method_24186(light)), class_765.method_24187(light));
        // The snow-shower cull and the glass shell both use these same centre and radius values.
        float cy = 0.79f, r = 0.55f;

        // the pedestal: stacked wooden columns with a gold band
        KDraw.column(p, vc, 0, 0, 0.00f, 0.060f, 0.53f, 0.52f, 16, wood, 0x6A4A34, light);
        KDraw.column(p, vc, 0, 0, 0.060f, 0.200f, 0.50f, 0.47f, 16, wood, 0x7A5640, light);
        KDraw.column(p, vc, 0, 0, 0.200f, 0.235f, 0.485f, 0.485f, 16, gold, 0xFFFFFF, light);
        KDraw.column(p, vc, 0, 0, 0.235f, 0.270f, 0.46f, 0.42f, 16, wood, 0x6A4A34, light);
        // the name plate on the front (+z) face
        Draw.box(p, vc, -0.19f, 0.035f, 0.45f, 0.19f, 0.13f, 0.50f, gold, 0xF0D890, light, 0f);
        Draw.box(p, vc, -0.17f, 0.045f, 0.50f, 0.17f, 0.12f, 0.503f, wood, 0x2A1A0E, light, 0f);

        float g = 0.400f; // top of the pedestal = ground of the town

        // snow ground: two stacked cylinders read as drifted terrain
        KDraw.column(p, vc, 0, 0, 0.270f, g, 0.24f, 0.41f, 16, snow, 0xFFFFFF, lit);
        KDraw.column(p, vc, 0, 0, g, g + 0.035f, 0.41f, 0.30f, 16, snow, 0xFFFFFF, lit);

        // ── the houses ((+z) = front)
        for (int i = 0; i < 6; i++) {
            // Six houses sit on a ring at 30°, 90°, … 330°, with z squeezed by 0.9 into an oval.
            // Only i = 0 and i = 5 (z ≈ 0.21) pass the front test, so those two are short and the
            // other four are tall.
            float a = (i * 60 + 30) * 0.017453292f;
            float rr = 0.270f;
            float x = class_3532.method_15374(a) * rr, z = class_3532.method_15362(a) * rr * 0.9f;
            boolean front = z > 0.10f;
            // size visibly varies — villages aren't copy-paste
            float w = 0.100f + 0.025f * (i * 5 % 3) / 2f, hgt = front ? 0.15f + 0.03f * (i % 2) : 0.24f + 0.06f * (i % 3) / 2f;
            // Each house's translations and rotations, including the roof's stacked tilts, are
            // undone by the pop at the end of the loop, so the next house starts from the town
            // frame.
            pose.method_22903();
            pose.method_46416(x, g + 0.02f, z);
            // Lean angles alternate in sign and grow with i, from +5° at i=0 to -15° at i=5. The
            // second turn is -4°, 0° or +4° depending on i % 3.
            pose.method_22907(class_7833.field_40718.rotationDegrees((i % 2 == 0 ? 1 : -1) * (5 + i * 2))); // unique irregular lean
            pose.method_22907(class_7833.field_40714.rotationDegrees((i % 3 - 1) * 4));
            class_4587.class_4665 hp = pose.method_23760();
            Draw.box(hp, vc, -w / 2, 0, -w / 2, w / 2, hgt, w / 2, plaster, WHO_WALLS[i], lit, 0f);
            // lit windows on the front face
            float fz = w / 2 + 0.003f;
            Draw.box(hp, vc, -0.018f, hgt * 0.55f, fz - 0.002f, 0.018f, hgt * 0.55f + 0.030f, fz, glowTex, 0xFFD27A, warm, 0f);
            // Only the four back houses, all 0.24 or taller, pass this test and get the second
            // window.
            if (hgt > 0.20f)
                Draw.box(hp, vc, -0.016f, hgt * 0.80f, fz - 0.002f, 0.016f, hgt * 0.80f + 0.026f, fz, glowTex, 0xFFC060, warm, 0f);
            // Door height is capped at 0.05; the 0.15-tall house gets 0.045.
            Draw.box(hp, vc, -0.017f, 0, fz - 0.002f, 0.017f, Math.min(0.05f, hgt * 0.3f), fz, wood, 0x4A2E20, lit, 0f); // door
            // tiered roof (stacked, shrinking, tilted opposite ways)
            float rw = w * 0.82f;
            pose.method_46416(0, hgt, 0);
            // The roof index is offset by two from the wall index, so no house uses the same slot
            // for both.
            int roof = WHO_ROOFS[(i + 2) % WHO_ROOFS.length];
            for (int k = 0; k < 3; k++) {
                float sh = 0.060f - k * 0.010f;
                float r0 = rw * (1f - k * 0.34f), r1 = rw * (0.62f - k * 0.26f);
                KDraw.column(pose.method_23760(), vc, 0, 0, 0, sh, r0, Math.max(0.006f, r1), 8, wool, roof, lit);
                pose.method_46416(0, sh * 0.92f, 0);
                // Tilts accumulate: tier 1 is drawn after 14°, tier 2 after 40°, and the snow tip
                // after 78° relative to the house.
                pose.method_22907(class_7833.field_40718.rotationDegrees((i % 2 == 0 ? -1 : 1) * (14 + k * 12))); // each tier tilts
            }
            Draw.cube(pose.method_23760(), vc, 0, 0.012f, 0, 0.012f, snow, 0xFFFFFF, lit); // snow on the tip
            pose.method_22909();
        }

        // ── the tree at the centre: layered and decorated ───
        pose.method_22903();
        // The tree stands 0.04 behind centre on the ground. Its trunk is 0.06 tall and the first
        // tier starts 0.05 up, overlapping it.
        pose.method_46416(0, g + 0.03f, -0.040f);
        KDraw.column(pose.method_23760(), vc, 0, 0, 0, 0.060f, 0.025f, 0.020f, 6, bark, 0x8A6A4A, lit);
        pose.method_46416(0, 0.050f, 0);
        for (int k = 0; k < 4; k++) {
            // Tiers shrink in height (0.150 down to 0.105) and base radius (0.150 down to 0.060);
            // each narrows to 0.015 at its top.
            float th = 0.150f - k * 0.015f, r0 = 0.150f - k * 0.030f;
            KDraw.column(pose.method_23760(), vc, 0, 0, 0, th, r0, 0.015f, 10, leaves, k % 2 == 0 ? 0x3E9E4A : 0x358A40, lit);
            for (int b = 0; b < 4; b++) { // baubles, drawn full-bright
                // Four baubles per tier sit 90° apart, turned a further 37° per tier so they
                // spiral, at 55% of the base radius and 42% of the tier height. Colour cycles
                // through BAUBLES by b + k.
                float ba = (b * 90 + k * 37) * 0.017453292f, br = r0 * 0.55f, by = th * 0.42f;
                float bx = class_3532.method_15374(ba) * br, bz = class_3532.method_15362(ba) * br;
                Draw.box(pose.method_23760(), vc, bx - 0.011f, by - 0.011f, bz - 0.011f, bx + 0.011f, by + 0.011f, bz + 0.011f,
                        glowTex, BAUBLES[(b + k) % BAUBLES.length], warm, 0f);
            }
            // Stepping up 62% of the tier height overlaps the tiers. The rakes of 7°, 11°, 15° and
            // 19° add up, so the star inherits 52° and its own -25° leaves it at 27°.
            pose.method_46416(0, th * 0.62f, 0);
            pose.method_22907(class_7833.field_40718.rotationDegrees(7 + k * 4)); // irregular rake
        }
        // star: two crossed bars plus a smaller cross turned 45°, above the top tier
        pose.method_46416(0, 0.050f, 0);
        pose.method_22907(class_7833.field_40718.rotationDegrees(-25));
        class_4587.class_4665 sp0 = pose.method_23760();
        // Both bars of each cross share one frame. The 45° turn between the pairs makes an
        // eight-pointed star, with the second pair shorter and darker.
        Draw.box(sp0, vc, -0.035f, -0.008f, -0.006f, 0.035f, 0.008f, 0.006f, gold, 0x7A7060, lit, 0f);
        Draw.box(sp0, vc, -0.008f, -0.035f, -0.006f, 0.008f, 0.035f, 0.006f, gold, 0x7A7060, lit, 0f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(45));
        Draw.box(pose.method_23760(), vc, -0.022f, -0.006f, -0.005f, 0.022f, 0.006f, 0.005f, gold, 0x6A6458, lit, 0f);
        Draw.box(pose.method_23760(), vc, -0.006f, -0.022f, -0.005f, 0.006f, 0.022f, 0.005f, gold, 0x6A6458, lit, 0f);
        pose.method_22909();

        // ── the snow shower inside; flakes outside the glass are skipped ──
        for (int i = 0; i < 18; i++) {
            // rr takes one of ten radii from 0.08 to 0.377 by (i*37) % 10; for example, i = 1
            // gives 7 and rr ≈ 0.311. The angle advances with t, so flakes circle, each starting
            // 1.7 rad apart.
            float a = t * 0.025f + i * 1.7f, rr = 0.08f + 0.33f * ((i * 37) % 10) / 10f;
            float x = class_3532.method_15362(a) * rr, z = class_3532.method_15374(a) * rr * 0.9f;
            // Height climbs from g + 0.05 to g + 0.80 and wraps to the bottom every 250 units of
            // t, with each flake offset by 0.137 of the cycle.
            float y = g + 0.05f + ((t * 0.004f + i * 0.137f) % 1f) * 0.75f;
            // Flakes farther than r - 0.04 = 0.51 from the centre (0, cy, 0) are skipped for this
            // frame and reappear once their path comes back inside.
            if (x * x + (y - cy) * (y - cy) + z * z > (r - 0.04f) * (r - 0.04f)) continue;
            Draw.box(p, vc, x - 0.008f, y - 0.008f, z - 0.008f, x + 0.008f, y + 0.008f, z + 0.008f, snow, 0xFFFFFF, warm, 0f);
        }

        // ── the town's name on the front plate ────────
        pose.method_22903();
        // The text origin sits just in front of the plate face at z 0.503. The y scale is negative
        // because font coordinates grow downward, and shifting x by half the string width centres
        // the word.
        pose.method_46416(0, 0.0825f, 0.5045f);
        pose.method_22905(0.0048f, -0.0048f, 0.0048f);
        class_327 font = class_310.method_1551().field_1772;
        String word = "WHO-VILLE";
        font.method_27521(word, -font.method_1727(word) / 2f, -4f, 0xFFE08A, false, pose.method_23760().method_23761(),
                buffers, class_327.class_6415.field_33995, 0, warm);
        pose.method_22909();

        // ── the glass, with the camera position brought into model space
        Vector3f camLocal = new Matrix4f(pose.method_23760().method_23761()).invert()
                .transformPosition(0, 0, 0, new Vector3f());
        // camLocal inverts the current model matrix and maps the origin, where the camera sits in
        // render space, into the globe's model space. Subtracting cy below makes it relative to
        // the sphere centre, as glass() expects.
        class_4588 gl = buffers.getBuffer(class_4722.method_24076());
        // This shell uses rim opacity 150 instead of the default 227, and full block light.
        glass(pose.method_23760(), gl, cy, r, new class_243(camLocal.x, camLocal.y - cy, camLocal.z), tex("globe_glass_big"),
                class_765.method_23687(15, 0), 150);
        // a warm glow inside the globe and a small highlight on the glass
        WhoDraw.glow(pose, 0, cy - 0.10f, 0, 1.5f, 0xFFC070, 0.42f + 0.05f * class_3532.method_15374(t * 0.05f));
        WhoDraw.glow(pose, -0.2f, cy + 0.28f, 0.3f, 0.35f, 0xFFF4E0, 0.30f);
    }

    /** Fresnel glass shell with the default rim opacity. */
    private static void glass(class_4587.class_4665 p, class_4588 vc, float cy, float r, class_243 toCam, class_1058 sp,
                              int light) {
        // The default 227, added to the base of 28 in the opacity formula, lets a grazing edge
        // reach exactly 255.
        glass(p, vc, cy, r, toCam, sp, light, 227);
    }

    /** Fresnel glass shell. {@code edgeAlpha} bounds the rim's opacity. */
    private static void glass(class_4587.class_4665 p, class_4588 vc, float cy, float r, class_243 toCam, class_1058 sp,
                              int light, int edgeAlpha) {
        // The sphere has 48 slices around and 24 bands from pole to pole; b is latitude from -π/2
        // to π/2 and a is longitude.
        int nu = 48, nv = 24;
        float u0 = sp.method_4594(), u1 = sp.method_4577(), v0 = sp.method_4593(), v1 = sp.method_4575(); // whole sprite per quad
        for (int j = 0; j < nv; j++) {
            float b0 = -1.5707964f + j * 3.1415927f / nv, b1 = b0 + 3.1415927f / nv;
            // A band is skipped when even its upper edge lies below y = -0.5 in pose space; the
            // small globe never has a band that low.
            if (class_3532.method_15374(b1) * r + cy < -0.5f) continue; // skip bands below the floor
            for (int i = 0; i < nu; i++) {
                float a0 = i * 6.2831855f / nu, a1 = a0 + 6.2831855f / nu;
                float[][] q = {{a0, b0}, {a0, b1}, {a1, b1}, {a1, b0}};
                for (float[] k : q) {
                    float nx = class_3532.method_15362(k[1]) * class_3532.method_15362(k[0]), ny = class_3532.method_15374(k[1]), nz = class_3532.method_15362(k[1]) * class_3532.method_15374(k[0]);
                    // Because toCam is measured from the centre, subtracting the vertex offset n*r
                    // gives the vector from this vertex to the camera.
                    double tx = toCam.field_1352 - nx * r, ty = toCam.field_1351 - ny * r, tz = toCam.field_1350 - nz * r;
                    double tl = Math.sqrt(tx * tx + ty * ty + tz * tz);
                    // facing is the absolute cosine between the normal and the view line, so front
                    // and back of the shell fade alike. The 0.001 floor avoids dividing by zero
                    // when the camera is on the shell.
                    float facing = (float) Math.abs((nx * tx + ny * ty + nz * tz) / Math.max(0.001, tl));
                    float edge = 1f - facing;
                    // Opacity rises with the cube of edge. Face-on gives 28; edge 0.5 with
                    // edgeAlpha 227 gives 28 + 28 = 56; a grazing vertex reaches 255, or 178 with
                    // edgeAlpha 150.
                    int alpha = (int) class_3532.method_15363(28 + edgeAlpha * edge * edge * edge, 0, 255);
                    // The tint brightens toward the rim: red, green and blue run from 180/192/255
                    // face-on to 235/247/255 at the edge.
                    int g = (int) (200 + 55 * edge);
                    // Corners in q order are (a0,b0), (a0,b1), (a1,b1), (a1,b0), so the identity
                    // tests give u0v0, u0v1, u1v1, u1v0, and each quad shows the whole sprite. The
                    // unit normal n is passed as the vertex normal.
                    vc.method_56824(p, nx * r, cy + ny * r, nz * r).method_1336(g - 20, g - 8, 255, alpha)
                            .method_22913(k == q[0] || k == q[1] ? u0 : u1, k == q[0] || k == q[3] ? v0 : v1)
                            .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, nx, ny, nz);
                }
            }
        }
    }

    /** Spawns snowflake particles inside the lair's globes that are near the player. */
    public static void snowInside(class_310 mc) {
        // Nothing spawns until both a world and a player exist and the world is the lair.
        if (mc.field_1687 == null || mc.field_1724 == null || !KrampusLair.in(mc.field_1687)) return;
        class_5819 r = mc.field_1687.field_9229;
        for (class_2338 g : LairPlan.GLOBES) {
            // Each globe's centre comes from LairPlan.sphere, while the height band below is
            // measured from the globe's block position g.
            class_243 c = LairPlan.sphere(g);
            // Globes whose centre is over 70 blocks away are ignored; comparing against 4900
            // avoids a square root.
            if (c.method_1025(mc.field_1724.method_19538()) > 70 * 70) continue;
            // Six candidate flakes per nearby globe per call; rejected candidates are not retried,
            // so fewer may spawn.
            for (int i = 0; i < 6; i++) {
                double a = r.method_43058() * Math.PI * 2;
                double rr = Math.sqrt(r.method_43058()) * 9.5; // sqrt: area-uniform, not centre-heavy
                // Height is uniform over the 13 blocks starting 3 above g.
                double y = g.method_10264() + 3 + r.method_43058() * 13;
                // keep flakes inside a sphere of radius 11 around the centre
                if (rr > Math.sqrt(Math.max(0, 11 * 11 - (y - c.field_1351) * (y - c.field_1351))) - 0.8) continue;
                // Flakes start with a downward speed of 0.03 and a random sideways drift within
                // ±0.01 on each horizontal axis.
                mc.field_1687.method_8406(class_2398.field_28013,
                        c.field_1352 + Math.cos(a) * rr, y, c.field_1350 + Math.sin(a) * rr,
                        (r.method_43058() - .5) * 0.02, -0.03, (r.method_43058() - .5) * 0.02);
            }
        }
    }

    // ── the Who family figures ─────────

    private static final int[] COATS = {0x8A2A24, 0x24345A, 0x2E4A30, 0xB08A2A, 0x5A2A5A, 0x5A3A26, 0xA04A20, 0x3A5A6A};
    /** Brighter coats for figures at home. */
    private static final int[] HOME_COATS = {0xE0483E, 0x3EA860, 0xF0C040, 0x4A82E0, 0xD060B0, 0xF0843A, 0x40C0C0, 0x9A6AE0};
    /**
     * SIZE has exactly six entries, matching the clamped roles 0 to 5; the other palettes are
     * indexed by hash.
     */
    private static final int[] SKIN = {0xF0C8A8, 0xD8A880, 0xA8704A, 0x7A4A2E, 0xF4D4C0};
    private static final int[] HAIR = {0x2A1A10, 0x5A3A20, 0xC89A50, 0x1A1A1A, 0xA05A28, 0xC8C8C8};
    private static final float[] SIZE = {1f, 0.94f, 0.72f, 0.70f, 0.52f, 0.88f}; // scale per role
    /**
     * Entries are created at 0,0 the first time a figure draws and kept across frames, so the head
     * can ease toward its target.
     */
    private static final Map<class_2338, float[]> LOOK = new HashMap<>(); // {yaw, pitch} per figure

    /**
     * Builds one figure at full-size coordinates, with feet at 0 and the pompom tip at 2.16, then
     * scales it by the role's SIZE, so a role-4 figure is about 1.12 tall. Colours come from the
     * seed, role from variant, arm pose from state, and color ≥ 0 switches to the home palette and
     * brighter light.
     */
    static void family(StreetDecorBlockEntity be, class_4587 pose, class_4597 buffers, int light, float t) {
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 skin = tex("skin"), cloth = tex("fabric"), hair = tex("hair");
        class_1058 snow = StreetDecorRenderer.sp("minecraft:block/snow"), dark = tex("metal_dark");
        int s = be.seed, role = class_3532.method_15340(be.variant, 0, 5), posture = be.state;
        float k = SIZE[role];
        boolean home = be.color >= 0;
        int[] coats = home ? HOME_COATS : COATS;
        // WhoDraw.h is scaled by the palette length to pick an index, so it must return values in
        // [0, 1) for the index to stay in range. Coat, hat and scarf use different second
        // arguments but may still land on the same colour.
        int coat = coats[(int) (WhoDraw.h(s, 1) * coats.length)];
        int hat = coats[(int) (WhoDraw.h(s, 2) * coats.length)];
        int scarf = coats[(int) (WhoDraw.h(s, 3) * coats.length)];
        // At home, block light is raised to at least 12 and sky light is kept.
        if (home) light = class_765.method_23687(Math.max(12, class_765.method_24186(light)), class_765.method_24187(light)); // brighter indoors
        // Skin is hashed from s / 7, so seeds with the same integer quotient, such as 14 to 20,
        // share a skin tone.
        int skinC = SKIN[(int) (WhoDraw.h(s / 7, 4) * SKIN.length)];
        int hairC = role == 5 ? 0xD0D0D0 : HAIR[(int) (WhoDraw.h(s, 5) * HAIR.length)];

        // The head turns toward a nearby player, slowly and within limits.
        float[] look = LOOK.computeIfAbsent(be.method_11016(), pos -> new float[]{0, 0});
        float wantYaw = 0, wantPitch = 0;
        class_310 mc = class_310.method_1551();
        class_1657 who = mc.field_1724;
        if (who != null) {
            // The aim point is the block position raised by 1.6 times the scale, near head height;
            // d points from there to the player's eyes.
            class_243 at = class_243.method_24955(be.method_11016()).method_1031(0, 1.6 * k, 0);
            class_243 d = who.method_33571().method_1020(at);
            // Only players within 26 blocks attract the gaze; otherwise the wanted angles stay 0
            // and the head eases back to straight ahead.
            if (d.method_1027() < 26 * 26) {
                float facing = be.method_11010().method_11654(StreetDecorBlock.FACING).method_10144();
                // Adding the block's facing turns the world bearing into one relative to the
                // figure. Wrapping to ±180 before the ±75 clamp sends 200° to -160° and then to
                // -75, not to 75.
                float yaw = (float) Math.toDegrees(Math.atan2(d.field_1352, d.field_1350)) + facing;
                wantYaw = class_3532.method_15363(class_3532.method_15393(yaw), -75, 75); // neck limits
                // Pitch is the negated elevation, clamped to ±30. A player 3 up and 4 across gives
                // atan2(3, 4) ≈ 36.9°, so -30 after the clamp; it is applied at 60%, so the head
                // tips at most 18°.
                wantPitch = class_3532.method_15363((float) -Math.toDegrees(Math.atan2(d.field_1351, Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350))), -30, 30);
            }
        }
        // slow approach to the wanted angles
        look[0] = class_3532.method_16439(0.012f, look[0], wantYaw);
        look[1] = class_3532.method_16439(0.012f, look[1], wantPitch);

        // One push/pop pair wraps the whole figure, so the scale and head turns do not leak to the
        // caller.
        pose.method_22903();
        pose.method_22905(k, k, k);
        class_4587.class_4665 p = pose.method_23760();
        // legs with dark boots
        for (int side = -1; side <= 1; side += 2) {
            // Legs use the coat colour shaded to 45%. Boots are slightly wider than the legs and
            // reach 0.04 further toward +z.
            Draw.box(p, vc, side * 0.13f - 0.12f, 0.00f, -0.12f, side * 0.13f + 0.12f, 0.72f, 0.12f, cloth, Draw.shade(coat, 0.45f), light, 0f);
            Draw.box(p, vc, side * 0.13f - 0.13f, 0.00f, -0.13f, side * 0.13f + 0.13f, 0.16f, 0.16f, dark, 0x3A2A20, light, 0f);
        }
        Draw.box(p, vc, -0.29f, 0.62f, -0.17f, 0.29f, 1.48f, 0.17f, cloth, coat, light, 0f); // coat
        Draw.box(p, vc, -0.24f, 1.40f, -0.20f, 0.24f, 1.50f, 0.20f, cloth, scarf, light, 0f); // scarf
        Draw.box(p, vc, 0.08f, 1.12f, 0.17f, 0.18f, 1.42f, 0.21f, cloth, scarf, light, 0f); // and its dangling end
        Draw.box(p, vc, -0.27f, 1.47f, -0.15f, 0.27f, 1.52f, 0.15f, snow, 0xFFFFFF, light, 0f); // snow on the shoulders

        // arms: posture 1 waves the right arm, posture 2 holds both forward
        for (int side = -1; side <= 1; side += 2) {
            float ax = 0, az = 0; // x = forward swing, z = splay
            if (posture == 1 && side == 1) {
                // Waving: the arm swings -2.7 rad, about -155°, and its splay oscillates between
                // -0.60 and 0.10 rad, phased by the seed so neighbours do not wave in step.
                ax = -2.7f; az = -0.25f + class_3532.method_15374(t * 0.06f + s) * 0.35f;
            } else if (posture == 2) {
                // Holding out: both arms swing -1.9 rad, about -109°, with a splay of side * 0.12
                // rad, mirrored per side.
                ax = -1.9f; az = side * 0.12f;
            }
            pose.method_22903();
            // Each arm pivots at its shoulder and hangs down from there, so the rotations swing it
            // about the shoulder. The mitten below the sleeve uses the hat colour at 80%.
            pose.method_46416(side * 0.38f, 1.42f, 0);
            pose.method_22907(class_7833.field_40714.rotation(ax));
            pose.method_22907(class_7833.field_40718.rotation(az));
            Draw.box(pose.method_23760(), vc, -0.09f, -0.66f, -0.10f, 0.09f, 0.04f, 0.10f, cloth, coat, light, 0f);
            Draw.box(pose.method_23760(), vc, -0.08f, -0.80f, -0.08f, 0.08f, -0.64f, 0.08f, cloth, Draw.shade(hat, 0.8f), light, 0f);
            pose.method_22909();
        }
        // The head sits on the shoulder snow at 1.52. Yaw and then the reduced pitch are applied
        // about this point, so all head parts turn together.
        pose.method_46416(0, 1.52f, 0);
        pose.method_22907(class_7833.field_40716.rotationDegrees(look[0])); // the head turns to the player
        pose.method_22907(class_7833.field_40714.rotationDegrees(look[1] * 0.6f));
        p = pose.method_23760();
        // head, face on (+z)
        Draw.box(p, vc, -0.21f, 0.00f, -0.21f, 0.21f, 0.42f, 0.21f, skin, skinC, light, 0f);
        Draw.box(p, vc, -0.22f, 0.24f, -0.22f, 0.22f, 0.43f, 0.00f, hair, hairC, light, 0f); // hair over the back half
        // longer hair down the back for some roles
        if (role == 1 || role == 3 || role == 5)
            Draw.box(p, vc, -0.23f, -0.08f, -0.24f, 0.23f, 0.30f, -0.08f, hair, hairC, light, 0f);
        // The hat overlaps the head from 0.33 to 0.52, covering the upper hair; the pompom and a
        // snow slab sit on its top.
        Draw.box(p, vc, -0.23f, 0.33f, -0.23f, 0.23f, 0.52f, 0.23f, cloth, hat, light, 0f);
        Draw.box(p, vc, -0.07f, 0.52f, -0.07f, 0.07f, 0.64f, 0.07f, cloth, 0xF0F0F0, light, 0f); // pompom
        Draw.box(p, vc, -0.20f, 0.50f, -0.20f, 0.20f, 0.53f, 0.20f, snow, 0xFFFFFF, light, 0f);
        // Eyes and mouth are thin boxes from z 0.205 to 0.215, just in front of the face at 0.21.
        for (int side = -1; side <= 1; side += 2) // eyes
            Draw.box(p, vc, side * 0.085f - 0.030f, 0.22f, 0.205f, side * 0.085f + 0.030f, 0.28f, 0.215f, dark, 0x101010, light, 0f);
        Draw.box(p, vc, -0.07f, 0.100f, 0.205f, 0.07f, 0.125f, 0.215f, dark, 0x5A2020, light, 0f); // mouth
        // At home, two small boxes above the mouth's ends turn it into a smile.
        if (home) // smile corners turned up at home
            for (int side = -1; side <= 1; side += 2)
                Draw.box(p, vc, side * 0.07f - 0.020f, 0.120f, 0.205f, side * 0.07f + 0.020f, 0.150f, 0.215f, dark, 0x5A2020, light, 0f);
        pose.method_22909();
    }
}

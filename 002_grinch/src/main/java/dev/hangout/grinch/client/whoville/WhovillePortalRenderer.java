/*
 * Draws a large decorative gate around one portal block on the client: snow bases, two twisted
 * posts with toppers and stars, an arch with end curls, a swinging sign, then glow billboards and
 * textured swirl layers in the opening. Everything is positioned relative to the block centre,
 * with posts at z = ±POST_Z. Solid boxes are emitted first under a pose scaled vertically by the
 * reveal factor. That pose is restored before the glow and swirl passes, so those passes add the
 * 0.5 centre offset and multiply heights by grow themselves. Each render layer is ended before the
 * next one is requested when the buffer source allows it.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.whoville.WhovillePortalBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1921;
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

import org.joml.Quaternionf;

/**
 * The Who-ville portal: snowy bases, twisting candy-cane posts with gold stars,
 * a lime/magenta arch with a swinging sign, twinkle lights and a glowing swirl
 * in the opening. It grows in once the portal has been found.
 */
@Environment(EnvType.CLIENT)
public class WhovillePortalRenderer implements class_827<WhovillePortalBlockEntity> {

    /**
     * Texture for the three rotating layers drawn last in the opening.
     */
    private static final class_2960 SWIRL = HangoutGrinch.id("textures/misc/portal_swirl.png");

    // twinkle-light colours along the arch
    private static final int[] BULBS = {0xFF3B30, 0xFFC93C, 0x3DD8FF, 0x4BE36A, 0xFF5FCB};

    /**
     * Posts stand at z = -2.6 and +2.6 from the block centre; HEIGHT is where the toppers start
     * and the arch centre line is measured from.
     */
    private static final float POST_Z = 2.6F;
    private static final float HEIGHT = 7.4F;

    public WhovillePortalRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public boolean method_3563(WhovillePortalBlockEntity be) {
        return true;
    }

    public int method_33893() {
        return 256;
    }

    private static class_1058 sp(String id) {
        // An id with a colon is parsed whole, e.g. "minecraft:block/snow"; a bare name like
        // "candy_stripe" becomes HangoutGrinch.id("block/candy_stripe").
        return Draw.sprite(id.contains(":") ? class_2960.method_60654(id) : HangoutGrinch.id("block/" + id));
    }

    @Override
    public void method_3569(WhovillePortalBlockEntity be, float partial, class_4587 pose, class_4597 buffers, int packedLight, int overlay) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn until both the world and the local player exist, since both are read
        // below.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // Visible once the portal has been found, to creative players, and to
        // spectators unless the telescope view is active.
        boolean see = ClientProgress.found() || mc.field_1724.method_7337()
                || mc.field_1724.method_7325() && !TelescopeDirector.active();
        if (!see) return;

        // Grow in after the find instead of popping in.
        float since = ClientProgress.sinceFound(partial);
        float grow = Draw.smooth(since / 24f);
        // Near-zero growth is skipped entirely rather than drawing a flattened gate.
        if (grow <= 0.01f) return;

        // The world time is wrapped to 0..24000 before adding the partial tick, and this value
        // drives every animation below.
        float t = (float) (mc.field_1687.method_8510() % 24000) + partial; // animation clock
        // Lit from the block above, with at least block light 10.
        var lightPos = be.method_11016().method_10084();
        // Light is sampled twice at the same position; only the block component is clamped up, the
        // sky component passes through.
        int L = class_765.method_23687(Math.max(10, class_765.method_24186(
                class_761.method_23794(mc.field_1687, lightPos))),
                class_765.method_24187(class_761.method_23794(mc.field_1687, lightPos)));

        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 stripe = sp("candy_stripe");
        class_1058 lime = sp("minecraft:block/lime_wool");
        class_1058 magenta = sp("minecraft:block/magenta_wool");
        class_1058 gold = sp("star_gold");
        class_1058 snow = sp("minecraft:block/snow");
        sp("glow_white");
        class_1058 sign = sp("whoville_sign");
        class_1058 teal = sp("minecraft:block/cyan_wool");

        pose.method_22903();
        pose.method_22904(0.5, 0.0, 0.5);
        pose.method_22905(1f, grow, 1f); // the whole gate rises with the reveal
        class_4587.class_4665 p = pose.method_23760();

        // ---- Snowy bases under each post ----
        for (int s = -1; s <= 1; s += 2) {
            // Two stacked tiers per post: 1.8 wide up to y 0.35, then 1.2 wide up to 0.6; for s =
            // -1 the lower tier spans z -3.5 to -1.7.
            Draw.box(p, vc, -0.9f, 0.00f, s * POST_Z - 0.9f, 0.9f, 0.35f, s * POST_Z + 0.9f, snow, 0xFFFFFF, L, 1f);
            Draw.box(p, vc, -0.6f, 0.35f, s * POST_Z - 0.6f, 0.6f, 0.6f, s * POST_Z + 0.6f, snow, 0xFFFFFF, L, 1f);
        }

        // ---- Twisting candy-cane posts ----
        for (int s = -1; s <= 1; s += 2) {
            // Fifteen segments 0.5 apart but 0.52 tall overlap by 0.02; the last starts at y 7.0
            // with half-width 0.30 - 14*0.006 = 0.216 and is twisted 196 degrees, opposite in sign
            // on each post.
            for (int i = 0; i < 15; i++) {
                float y = i * 0.5f;
                float wob = class_3532.method_15374(i * 0.45f + s) * 0.22f; // hand-bent wobble
                float w = 0.30f - i * 0.006f; // tapering stick
                pose.method_22903();
                pose.method_46416(wob, y, s * POST_Z);
                pose.method_22907(class_7833.field_40716.rotationDegrees(i * 14f * s));
                Draw.box(pose.method_23760(), vc, -w, 0f, -w, w, 0.52f, w, stripe, 0xFFFFFF, L, 0f);
                pose.method_22909();
            }
            // spinning lime/magenta topper, following the last segment's wobble
            float topX = class_3532.method_15374(14 * 0.45f + s) * 0.22f;
            // Four tiers shrinking from half-width 0.32 to 0.11 rise from HEIGHT to 8.66; sideways
            // offsets scale with k, so tier 0 sits exactly on the post top, and the two toppers
            // spin in opposite directions.
            for (int k = 0; k < 4; k++) {
                float sz = 0.32f - k * 0.07f;
                pose.method_22903();
                pose.method_46416(topX + class_3532.method_15374(k * 1.4f + s) * 0.12f * k,
                        HEIGHT + k * 0.32f, s * POST_Z + class_3532.method_15362(k * 1.4f) * 0.1f * k);
                pose.method_22907(class_7833.field_40716.rotationDegrees(k * 30f + t * 0.5f * s));
                Draw.box(pose.method_23760(), vc, -sz, 0f, -sz, sz, 0.30f, sz, (k % 2 == 0) ? lime : magenta, 0xFFFFFF, L, 0f);
                pose.method_22909();
            }
            // glowing gold star on top
            Draw.glowingBox(p, vc, topX - 0.13f, HEIGHT + 1.32f, s * POST_Z - 0.13f,
                    topX + 0.13f, HEIGHT + 1.58f, s * POST_Z + 0.13f, gold, 0xFFE070);
        }

        // ---- Lime/magenta arch between the posts ----
        int n = 22;
        // n = 22 gives 23 boxes from z -2.6 to 2.6; the centre line rises from 7.2 at the ends to
        // 8.5 at u = 0.5, plus a small ripple of at most 0.06.
        for (int i = 0; i <= n; i++) {
            float u = (float) i / n;
            float z = class_3532.method_16439(u, -POST_Z, POST_Z);
            float y = HEIGHT - 0.2f + class_3532.method_15374((float) Math.PI * u) * 1.3f + class_3532.method_15374(u * 19f) * 0.06f;
            Draw.box(p, vc, -0.22f, y - 0.2f, z - 0.16f, 0.22f, y + 0.2f, z + 0.16f,
                    (i % 2 == 0) ? lime : magenta, 0xFFFFFF, L, 0f);
        }

        // ---- Curl of ornaments at each end of the arch ----
        for (int s = -1; s <= 1; s += 2) {
            // Seven ornaments step 0.9 rad around a radius shrinking from 0.55 to 0.19; s mirrors
            // z so each curl sits beyond its post, the first at z = ±2.95, y 8.5.
            for (int k = 0; k < 7; k++) {
                float a = k * 0.9f;
                float r = 0.55f - k * 0.06f;
                float z = s * (POST_Z + 0.35f + class_3532.method_15374(a) * r);
                float y = HEIGHT + 0.55f + class_3532.method_15362(a) * r;
                Draw.box(p, vc, -0.12f, y - 0.10f, z - 0.10f, 0.12f, y + 0.10f, z + 0.10f,
                        (k % 2 == 0) ? magenta : lime, 0xFFFFFF, L, 0f);
            }
        }

        // ---- Sign hanging under the arch, swinging gently ----
        float swing = class_3532.method_15374(t * 0.05f) * 4f;
        // The sign pivots at HEIGHT - 0.1 and swings up to 4 degrees either way.
        pose.method_22903();
        pose.method_46416(0f, HEIGHT - 0.1f, 0f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(swing));
        class_4587.class_4665 q = pose.method_23760();

        // Gold hangers, a backing board and the sign face on both sides.
        for (int s = -1; s <= 1; s += 2)
            Draw.box(q, vc, -0.04f, -0.75f, s * 1.5f - 0.04f, 0.04f, 0, s * 1.5f + 0.04f, gold, 0xFFFFFF, L, 0f);
        // Board centre sy = -1.35 with half-height 0.6 puts its top at -0.75, where the hangers
        // end.
        float sw = 2.1f, sh = 0.6f, sy = -0.75f - sh;
        Draw.box(q, vc, -0.07f, sy - sh, -sw - 0.05f, 0.07f, sy + sh, sw + 0.05f, teal, 0x5A3A20, L, 0f);
        // The faces sit at x ±0.075, just outside the board's ±0.07 thickness.
        signFace(q, vc, -0.075f, sy, sw, sh, sign, L, false);
        signFace(q, vc, 0.075f, sy, sw, sh, sign, L, true);
        pose.method_22909();

        pose.method_22909(); // end of the gate transform

        // ---- Flush the solid geometry, then draw the glow sprites ----
        if (buffers instanceof class_4597.class_4598 bs) bs.method_22994(class_4722.method_24074());
        // Camera orientation passed to every billboard below.
        Quaternionf rot = mc.field_1773.method_19418().method_23767();
        class_4588 gl = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));

        // twinkle lights around the arch rim
        for (int i = 1; i < n; i += 2) {
            float u = (float) i / n;
            float z = class_3532.method_16439(u, -POST_Z, POST_Z);
            float y = (HEIGHT - 0.5f + class_3532.method_15374((float) Math.PI * u) * 1.3f) * grow;
            float tw = 0.6f + 0.4f * class_3532.method_15374(t * 0.25f + i * 1.7f);
            Draw.billboard(pose, gl, 0.5f, y, 0.5f + z, 0.32f, BULBS[(i / 2) % BULBS.length], 0.85f * tw * grow, rot);
        }
        // glow around each gold star
        for (int s = -1; s <= 1; s += 2)
            Draw.billboard(pose, gl, 0.5f, (HEIGHT + 1.45f) * grow, 0.5f + s * POST_Z, 0.6f, 0xFFE070, 0.7f * grow, rot);

        // flash in the opening that fades out after the find
        float burst = class_3532.method_15363(1f - since / 30f, 0f, 1f);
        // At since 0 the flash is 10.2 across at alpha 1.18 times grow; from since 30 on it
        // settles to 4.2 at 0.28 times grow.
        Draw.billboard(pose, gl, 0.5f, 3.2f * grow, 0.5f, 4.2f + 6f * burst, 0xC8F0FF,
                (0.28f + 0.9f * burst) * grow, rot);

        // motes spiralling in the opening
        for (int i = 0; i < 18; i++) {
            float a = t * 0.07f + i * 0.35f;
            // Phase steps of 0.0557 spread the 18 motes over about one full cycle (18 * 0.0557 ≈
            // 1.0); one cycle lasts about 83 ticks.
            float f = (t * 0.012f + i * 0.0557f) % 1f; // each mote has its own phase
            // As f rises the radius shrinks to 0 while alpha rises, so motes spiral inward and
            // brighten, then jump back out when f wraps.
            float r = (1f - f) * 2.2f;
            Draw.billboard(pose, gl, 0.5f + class_3532.method_15374(a * 0.7f) * 0.2f,
                    (3.1f + class_3532.method_15374(a) * r * 1.3f) * grow,
                    0.5f + class_3532.method_15362(a) * r, 0.07f, 0xFFFFFF, 0.9f * f * grow, rot);
        }
        if (buffers instanceof class_4597.class_4598 bs2) bs2.method_22994(class_1921.method_23026(Draw.GLOW));

        // Three counter-rotating swirl layers in the portal opening.
        class_4588 swv = buffers.getBuffer(class_1921.method_23026(SWIRL));
        for (int layer = 0; layer < 3; layer++) {
            pose.method_22903();
            // Layers are offset -0.04, 0 and +0.04 in x so the quads do not share a plane.
            pose.method_22904(0.5 + (layer - 1) * 0.04, 3.1 * grow, 0.5);
            pose.method_22907(class_7833.field_40716.rotationDegrees(90f));
            // The middle layer turns at -1.6 degrees per tick, the outer two at 2.2, each starting
            // 40 degrees apart.
            pose.method_22907(class_7833.field_40718.rotationDegrees(t * (layer == 1 ? -1.6f : 2.2f) + layer * 40));
            pose.method_22905(1f, 1.35f, 1f);
            int col = (layer == 0) ? 0x9FE8FF : (layer == 1) ? 0xFF9FE0 : 0xFFFFFF;
            // Half-size 2.25 scaled by grow, after the 1.35 vertical stretch; the brightness
            // factor pulses between 0.4 and 0.7.
            quad(pose.method_23760(), swv, 2.25f * grow, col, 0.55f + 0.15f * class_3532.method_15374(t * 0.08f + layer));
            pose.method_22909();
        }
        if (buffers instanceof class_4597.class_4598 bs3) bs3.method_22994(class_1921.method_23026(SWIRL));
    }

    /** A lit sign panel facing -X (or +X for the back). */
    private static void signFace(class_4587.class_4665 p, class_4588 vc, float x, float cy,
                                 float hw, float hh, class_1058 sp, int light, boolean back) {
        // UVs come from the sprite bounds so the sign texture maps onto its atlas region.
        float u0 = sp.method_4594(), u1 = sp.method_4577();
        float v0 = sp.method_4593(), v1 = sp.method_4575();
        float nx = back ? 1f : -1f;
        // For the back face the z ends are swapped, so u0 lands at +hw and the texture reads the
        // right way round from +X.
        float zl = back ? hw : -hw, zr = back ? -hw : hw;
        // Vertices go top-left, bottom-left, bottom-right, top-right, all with the same normal
        // along x.
        vc.method_56824(p, x, cy + hh, zl).method_1336(255, 255, 255, 255).method_22913(u0, v0)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, nx, 0, 0);
        vc.method_56824(p, x, cy - hh, zl).method_1336(255, 255, 255, 255).method_22913(u0, v1)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, nx, 0, 0);
        vc.method_56824(p, x, cy - hh, zr).method_1336(255, 255, 255, 255).method_22913(u1, v1)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, nx, 0, 0);
        vc.method_56824(p, x, cy + hh, zr).method_1336(255, 255, 255, 255).method_22913(u1, v0)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, nx, 0, 0);
    }

    /** Double-sided, full-bright tinted quad in the local XY plane (texcoords 0..1). */
    private static void quad(class_4587.class_4665 p, class_4588 vc, float r, int rgb, float k) {
        // Tint channels are scaled by k, e.g. 0x9FE8FF at k 0.55 gives R 87, G 127, B 140.
        int R = (int) (((rgb >> 16) & 0xFF) * k), G = (int) (((rgb >> 8) & 0xFF) * k), B = (int) ((rgb & 0xFF) * k);
        int light = 0xF000F0;
        float[][] c = {{-r, -r, 0, 1}, {r, -r, 1, 1}, {r, r, 1, 0}, {-r, r, 0, 0}};
        for (float[] v : c)
            vc.method_56824(p, v[0], v[1], 0).method_1336(R, G, B, 255).method_22913(v[2], v[3])
                    .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, 0, 0, 1);
        // The same corners in reverse order with the opposite normal form the back side.
        for (int i = 3; i >= 0; i--) {
            float[] v = c[i];
            vc.method_56824(p, v[0], v[1], 0).method_1336(R, G, B, 255).method_22913(v[2], v[3])
                    .method_22922(class_4608.field_21444).method_60803(light).method_60831(p, 0, 0, -1);
        }
    }
}

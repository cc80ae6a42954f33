/*
 * Draws three snow-covered yard props for a street decor block entity, all into the one buffer
 * taken from class_4722.method_24074 using the shared KDraw, Draw and WhoDraw helpers. Each prop
 * splits into fixed parts drawn only when StreetDecorRenderer.statics() is on and moving parts
 * drawn only when dynamics() is on; the trampoline has fixed parts alone. Swinging seats and
 * laundry take their angle from wind, which reads KrampusClient.storm() and gust(). Per-prop
 * variety comes from be.seed through WhoDraw.h, and every pose push is paired with a pop before
 * the next piece.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.whoville.WhoDraw;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/**
 * The yard props: swing set, trampoline, clothesline. The swing seats and the laundry move
 * with the wind.
 */
@Environment(EnvType.CLIENT)
final class YardProps {

    /**
     * Holds static drawing methods only, so it is never instantiated.
     */
    private YardProps() {}

    /**
     * Resolves a sprite under the hangoutgrinch:block/krampus/ folder, so callers pass just the
     * bare name such as swing_metal.
     */
    private static class_1058 tex(String n) {
        return StreetDecorRenderer.sp("hangoutgrinch:block/krampus/" + n);
    }

    /** Shared wind for swings and laundry: a base sway that strengthens with the storm, plus gusts. */
    private static float wind(float t, float phase) {
        // Adds a slow sway, 0.05 rad per tick or about 126 ticks a cycle, whose strength grows
        // from 0.3 to 1.0 as storm() goes from 0 to 1, to a faster gust term scaled by 0.35 times
        // gust(); the phase is doubled in the gust term so props with different phases drift out
        // of step.
        return class_3532.method_15374(t * 0.05f + phase) * (0.3f + 0.7f * KrampusClient.storm())
                + class_3532.method_15374(t * 0.17f + phase * 2.0f) * 0.35f * KrampusClient.gust();
    }

    // ── Swing set ────────────────────────────────────────────────────
    static void swingSet(StreetDecorBlockEntity be, class_4587 pose,
                         class_4597 buffers, int light, float t) {

        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 metal = tex("swing_metal");
        class_1058 snow  = StreetDecorRenderer.sp("minecraft:block/snow");
        class_1058 dark  = tex("metal_dark");

        // Height of the top bar; with chains 2.0 long, a seat at rest hangs at 2.7 - 2.0 = 0.7.
        float top = 2.7f;

        if (StreetDecorRenderer.statics()) {
            // A-frames at either end, with snow heaped at each foot.
            for (int s = -1; s <= 1; s += 2) {
                // The two legs of an A-frame meet at z = 0 on the bar from feet at z = -1.2 and
                // +1.2, for s = -1 and +1.
                KDraw.rod(pose, vc, WhoDraw.v(s * 2.2f, 0.0f, -1.2f), WhoDraw.v(s * 2.2f, top, 0.0f), 0.06f, metal, 0xFFFFFF, light);
                KDraw.rod(pose, vc, WhoDraw.v(s * 2.2f, 0.0f,  1.2f), WhoDraw.v(s * 2.2f, top, 0.0f), 0.06f, metal, 0xFFFFFF, light);
                WhoDraw.ball(pose, vc, s * 2.2f, 0.05f, -1.2f, 0.25f, snow, 0xFFFFFF, light, 1.0f, false);
                WhoDraw.ball(pose, vc, s * 2.2f, 0.05f,  1.2f, 0.25f, snow, 0xFFFFFF, light, 1.0f, false);
            }
            // Top bar with a strip of snow on it.
            KDraw.rod(pose, vc, WhoDraw.v(-2.45f, top, 0.0f), WhoDraw.v(2.45f, top, 0.0f), 0.07f, metal, 0xFFFFFF, light);
            KDraw.rod(pose, vc, WhoDraw.v(-2.4f, top + 0.08f, 0.0f), WhoDraw.v(2.4f, top + 0.08f, 0.0f), 0.05f, snow,
                    0xFFFFFF, light);
        }

        // The frame is already drawn by now, so turning dynamics off leaves the frame without
        // seats.
        if (!StreetDecorRenderer.dynamics()) return;

        // Depending on the seed, the second seat has lost a chain and dangles from the other one.
        boolean broken = WhoDraw.h(be.seed, 3) < 0.5f;

        // Seat 0 hangs at x = -1.05 and seat 1 at +1.05, and the 1.7 phase step keeps them from
        // swinging together.
        for (int i = 0; i < 2; i++) {
            float x = i == 0 ? -1.05f : 1.05f;
            float a = wind(t, be.seed + i * 1.7f) * 0.22f;
            // A broken set replaces the second swinging seat with this dangling one.
            if (broken && i == 1) {
                // A single chain, with the seat hanging almost vertically from its end.
                float sw = wind(t, be.seed + 5) * 0.15f;
                Vector3f hook = WhoDraw.v(x - 0.28f, top, 0.0f);
                // The chain end sits 2.0 below the hook and is nudged in x by 0.1·sin(sw) and in z
                // by 0.5·sin(sw).
                Vector3f end = WhoDraw.v(x - 0.28f + class_3532.method_15374(sw) * 0.1f, top - 2.0f, class_3532.method_15374(sw) * 0.5f);
                KDraw.rod(pose, vc, hook, end, 0.012f, dark, 0xFFFFFF, light);
                // Moves the origin to the chain end and turns the seat 80 degrees, so the box
                // reaching 0.62 below that point hangs nearly straight down; the pop restores the
                // pose for the next seat.
                pose.method_22903();
                pose.method_46416(end.x(), end.y(), end.z());
                pose.method_22907(class_7833.field_40718.rotationDegrees(80.0f));
                Draw.box(pose.method_23760(), vc,
                        -0.02f, -0.62f, -0.12f, 0.03f, 0.0f, 0.12f, dark, 0x2A2A2E, light, 0);
                pose.method_22909();
                continue;
            }
            // Places the seat on a circle of radius 2 about the bar: a = 0 gives cz = 0, cy = 0.7,
            // while a = 0.22 gives cz ≈ 0.44, cy ≈ 0.75.
            float cz = class_3532.method_15374(a) * 2.0f;
            float cy = top - class_3532.method_15362(a) * 2.0f;
            // Two chains from the top bar to the swinging seat.
            for (int s = -1; s <= 1; s += 2) {
                KDraw.rod(pose, vc, WhoDraw.v(x + s * 0.28f, top, 0.0f), WhoDraw.v(x + s * 0.28f, cy, cz), 0.012f,
                        dark, 0xFFFFFF, light);
            }
            pose.method_22903();
            pose.method_46416(x, cy, cz);
            // Tilts the seat by -a so it keeps the chains' angle instead of staying level.
            pose.method_22907(class_7833.field_40714.rotation(-a));
            Draw.box(pose.method_23760(), vc, -0.32f, -0.03f, -0.12f, 0.32f, 0.03f, 0.12f, dark, 0x2A2A2E, light, 0);
            // A thinner snow slab resting on top of the seat board.
            Draw.box(pose.method_23760(), vc, -0.26f, 0.03f, -0.1f, 0.26f, 0.09f, 0.1f, snow, 0xFFFFFF, light, 0);
            pose.method_22909();
        }
    }

    // ── Trampoline ───────────────────────────────────────────────────
    static void trampoline(StreetDecorBlockEntity be, class_4587 pose,
                           class_4597 buffers, int light, float t) {

        // Nothing on the trampoline moves, so the whole prop depends only on statics().
        if (!StreetDecorRenderer.statics()) return;
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 metal = tex("swing_metal");
        class_1058 mat   = tex("trampoline_mat");
        class_1058 snow  = StreetDecorRenderer.sp("minecraft:block/snow");
        class_1058 pad   = tex("tarp");

        float r = 1.75f, y = 0.85f;
        // Sixteen frame segments of 22.5 degrees each; the padding and mat wedges are built from
        // the same endpoints.
        int n = 16;
        for (int i = 0; i < n; i++) {
            float a0 = i * 6.2831855f / n;
            float a1 = (i + 1) * 6.2831855f / n;
            Vector3f start = WhoDraw.v(class_3532.method_15362(a0) * r, y, class_3532.method_15374(a0) * r);
            Vector3f stop = WhoDraw.v(class_3532.method_15362(a1) * r, y, class_3532.method_15374(a1) * r);
            KDraw.rod(pose, vc, start, stop, 0.05f, metal, 0xFFFFFF, light);
            // Padding ring just above and inside the frame.
            KDraw.rod(pose, vc, new Vector3f(start).add(0, 0.06f, 0).mul(0.97f, 1, 0.97f),
                    new Vector3f(stop).add(0, 0.06f, 0).mul(0.97f, 1, 0.97f), 0.11f, pad, 0x3A4A6A, light);
            // One wedge of the mat, from the centre out to this frame segment, just below the frame line.
            KDraw.quad(pose.method_23760(), vc,
                    0, y - 0.02f, 0, start.x * 0.92f, y - 0.02f, start.z * 0.92f,
                    stop.x * 0.92f, y - 0.02f, stop.z * 0.92f, stop.x * 0.92f, y - 0.02f, stop.z * 0.92f,
                    0, y - 1.0f, 0, mat, 0xFFFFFF, 255, light, true);
        }
        // Four legs, each with a diagonal brace from the frame.
        for (int k = 0; k < 4; k++) {
            // Legs stand at 90-degree steps offset by 0.4 rad, and each brace runs from the frame
            // 0.35 rad further round down to the same foot, 0.1 outside the frame.
            float a = k * 1.5707964f + 0.4f;
            float c = class_3532.method_15362(a), s = class_3532.method_15374(a);
            KDraw.rod(pose, vc, WhoDraw.v(c * r, y, s * r), WhoDraw.v(c * (r + 0.1f), 0.0f, s * (r + 0.1f)), 0.04f, metal, 0xFFFFFF, light);
            KDraw.rod(pose, vc, WhoDraw.v(class_3532.method_15362(a + 0.35f) * r, y, class_3532.method_15374(a + 0.35f) * r),
                    WhoDraw.v(c * (r + 0.1f), 0.0f, s * (r + 0.1f)), 0.04f, metal, 0xFFFFFF, light);
        }
        // A flattened snow drift lying on the mat.
        pose.method_22903();
        // The puff is squashed to 0.32 of its height, turning a seeded ball of snow into a low
        // drift on the mat.
        pose.method_46416(0.2f, y - 0.05f, -0.1f);
        pose.method_22905(1.0f, 0.32f, 1.0f);
        WhoDraw.puff(pose, vc, 0, 0, 0, 1.45f, snow, 0xFFFFFF, light, be.seed, 5, false);
        pose.method_22909();
    }

    // ── Clothesline ──────────────────────────────────────────────────
    private static final int[] WASH = {0xE8E4D8, 0xB8C8E0, 0xC86A60, 0xE0E0E8, 0x9AB894};

    static void clothesline(StreetDecorBlockEntity be, class_4587 pose,
                            class_4597 buffers, int light, float t) {

        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 wood = tex("fence_rail");
        class_1058 dark = tex("metal_dark");
        class_1058 fabric = tex("fabric");
        class_1058 snow = StreetDecorRenderer.sp("minecraft:block/snow");

        // Posts stand at x = -2.8 and +2.8, with the lines hung at height 2.15.
        float half = 2.8f, top = 2.15f;

        if (StreetDecorRenderer.statics()) {
            // Posts with a crossbar and a snow cap.
            for (int s = -1; s <= 1; s += 2) {
                KDraw.rod(pose, vc, WhoDraw.v(s * half, -0.2f, 0), WhoDraw.v(s * half, top + 0.15f, 0), 0.06f, wood, 0xFFFFFF, light);
                KDraw.rod(pose, vc, WhoDraw.v(s * half, top, -0.5f), WhoDraw.v(s * half, top, 0.5f), 0.045f, wood, 0xFFFFFF, light);
                Draw.box(pose.method_23760(), vc, s * half - 0.07f, top + 0.15f, -0.07f, s * half + 0.07f, top + 0.24f, 0.07f, snow, 0xFFFFFF, light, 0);
            }
            // Two lines between the posts, sagging towards the middle.
            for (int l = -1; l <= 1; l += 2) {
                Vector3f prev = null;
                for (int i = 0; i <= 8; i++) {
                    // Nine points give eight segments; sag is a parabola, 0.22 at x = 0 and 0 at
                    // the posts, so i = 4 sits at 2.15 - 0.22 = 1.93.
                    float x = -half + 2.0f * half * i / 8;
                    float sag = 0.22f * (1.0f - (x / half) * (x / half));
                    Vector3f q = WhoDraw.v(x, top - sag, l * 0.42f);
                    if (prev != null) KDraw.rod(pose, vc, prev, q, 0.01f, dark, 0xD0D0D0, light);
                    prev = q;
                }
            }
        }

        if (!StreetDecorRenderer.dynamics()) return;

        // Gives 2 to 4 pieces while WhoDraw.h returns values in [0, 1).
        int pieces = 2 + (int) (WhoDraw.h(be.seed, 1) * 3);
        for (int i = 0; i < pieces; i++) {
            // Pieces start 0.7 in from the left post and step by 4.2·0.92/(pieces - 1); with 2
            // pieces they hang at x = -2.1 and about 1.76.
            float x = -half + 0.7f + i * (2.0f * half - 1.4f) / Math.max(1, pieces - 1) * 0.92f;
            float sag = 0.22f * (1.0f - (x / half) * (x / half));
            float w = 0.45f + WhoDraw.h(be.seed, 10 + i) * 0.5f;
            float hgt = 0.55f + WhoDraw.h(be.seed, 20 + i) * 0.6f;
            // The seeded hash picks one of the five colours, again assuming a value in [0, 1).
            int col = WASH[(int) (WhoDraw.h(be.seed, 30 + i) * WASH.length)];
            float a = wind(t, be.seed + i * 0.9f) * 0.3f;

            pose.method_22903();
            // Laundry hangs only from the line at z = +0.42 and pivots about its peg point, so the
            // wind angle swings the hem while the top stays on the line.
            pose.method_46416(x, top - sag, 0.42f);
            pose.method_22907(class_7833.field_40714.rotation(a));
            // The cloth reaches from the line down by hgt, centred on the pivot across width w.
            Draw.box(pose.method_23760(), vc, -w / 2, -hgt, -0.015f, w / 2, 0.0f, 0.015f,
                    fabric, col, light, 0);
            // Two pegs at the top corners.
            Draw.box(pose.method_23760(), vc, -w / 2 + 0.04f, -0.01f, -0.03f, -w / 2 + 0.08f, 0.06f, 0.03f, dark, 0x806040, light, 0);
            Draw.box(pose.method_23760(), vc,  w / 2 - 0.08f, -0.01f, -0.03f,  w / 2 - 0.04f, 0.06f, 0.03f, dark, 0x806040, light, 0);
            pose.method_22909();
        }
    }
}

/*
 * Adds an aurora and shooting stars to the sky of the overworld and of the ChristmasEve.LEVEL
 * dimension. render decides whether anything shows, sets an additive blend with no depth writes
 * and no culling, calls aurora and then meteors, and afterwards restores that state. Each helper
 * fills one quad buffer through the given view matrix and draws it in a single call. No fields
 * change between frames: the shooting stars are worked out again each frame from the world time,
 * so the same time always gives the same meteors.
 */
package dev.hangout.santa.client.sky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.finale.ChristmasEve;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_757;
import net.minecraft.class_758;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Night-sky extras for the overworld and the Christmas Eve level: an aurora whose
 * strength varies from night to night, and occasional shooting stars. Both fade
 * with darkness and rain.
 */
@Environment(EnvType.CLIENT)
public final class OverworldSky {
    private OverworldSky() {
    }

    private static final class_2960 AURORA_TEX = HangoutSanta.id("textures/misc/aurora.png");

    /** Length of each window that may hold one shooting star. */
    private static final int METEOR_EVERY = 220; // ticks (~11s)

    /** How long a shooting star stays visible. */
    private static final int METEOR_LIFE = 18; // ticks

    public static void render(Matrix4f view, float partialTick) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || (mc.field_1687.method_27983() != class_1937.field_25179
                && mc.field_1687.method_27983() != ChristmasEve.LEVEL)) {
            return;
        }
        // Fade with darkness and clear skies.
        float night = class_3532.method_15363((mc.field_1687.method_23787(partialTick) - 0.1f) / 0.4f, 0f, 1f);
        float clear = 1f - mc.field_1687.method_8430(partialTick);
        float fade = night * clear;
        // Returning here avoids changing GL state and building buffers for a sky that would be
        // almost invisible.
        if (fade <= 0.01f) {
            return;
        }
        double time = mc.field_1687.method_8510() + partialTick; // ticks, fractional
        // Each night gets its own aurora strength.
        long nightsSince = Math.floorDiv(mc.field_1687.method_8532() + 6000, 24000);
        // The result lies between 0.55 and 1.0; for example, with nightsSince 0, sin(0.3) is about
        // 0.296, which gives about 0.683.
        float christmas = 0.55f + 0.45f * (float) Math.abs(Math.sin(nightsSince * 1.7 + 0.3));

        class_758.method_23792();
        // The sky geometry writes no depth, so it cannot hide what is drawn after it, and with
        // culling off the quads show from either side.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // Additive: the sky only ever gains light.
        RenderSystem.enableBlend();
        // Colour becomes source times source alpha plus the destination, while the alpha channel
        // takes the source alpha unchanged.
        RenderSystem.blendFuncSeparate(
                GlStateManager.class_4535.SRC_ALPHA,
                GlStateManager.class_4534.ONE,
                GlStateManager.class_4535.ONE,
                GlStateManager.class_4534.ZERO
        );

        aurora(view, (float) time, fade * christmas);
        meteors(view, time, fade, mc.field_1687.method_8532());

        // This puts back the default blend, culling, depth writes and shader colour so the
        // rendering that follows is not affected.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * The aurora: four layered curtains of wavy vertical columns, fading toward
     * their ends and shimmering over time.
     */
    private static void aurora(Matrix4f view, float time, float strength) {
        // Each vertex carries a position, a texture coordinate and a colour, which matches the
        // three calls made for each vertex below.
        RenderSystem.setShader(class_757::method_34543);
        RenderSystem.setShaderTexture(0, AURORA_TEX);
        class_287 buffer = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        for (int layer = 0; layer < 4; layer++) {
            // Each deeper layer sits 12 units further away, 6 units higher and 8 units shorter;
            // layer 3 ends up at z -98, base 24 and height 46, and the layers alternate 18 units
            // left and right.
            float z = -62 - layer * 12;
            float baseY = 6 + layer * 6;
            float width = 260f;
            float height = 70 - layer * 8;
            float x0c = (layer % 2 == 0 ? -1 : 1) * 18f;
            int cols = 56;
            // Three-stop ramp: green at the feet, teal in the middle, violet crown.
            float[] c0 = {0.20f, 1.00f, 0.50f};
            float[] c1 = {0.25f, 0.95f, 0.85f};
            float[] c2 = {0.65f, 0.40f, 1.00f};
            for (int col = 0; col < cols; col++) {
                float u0 = col / (float) cols;
                float u1 = (col + 1) / (float) cols;
                // Both edges use the same formula, so one column's right edge matches the next
                // column's left edge and the curtain stays joined; the two waves together move it
                // up to 20 units in z.
                float wob0 = class_3532.method_15374(u0 * 7f + time * 0.009F + layer * 2.3f) * 16
                        + class_3532.method_15374(u0 * 19f - time * 0.015F + layer) * 4;
                float wob1 = class_3532.method_15374(u1 * 7f + time * 0.009F + layer * 2.3f) * 16
                        + class_3532.method_15374(u1 * 19f - time * 0.015F + layer) * 4;
                float x0 = x0c + (u0 - 0.5f) * width;
                float x1 = x0c + (u1 - 0.5f) * width;
                float z0a = z + wob0;
                float z1a = z + wob1;
                // This gives 1 at the centre and falls to 0 once |u - 0.5| reaches about 0.476, so
                // columns 0 and 1 get no alpha and are skipped.
                float edge = class_3532.method_15363(1f - Math.abs(u0 - 0.5f) * 2.1f, 0f, 1f);
                // The shimmer term ranges from 0.2 to 1.0, and layers behind the first are drawn
                // at 80 percent.
                float a = 0.8f * strength * edge
                        * (0.6f + 0.4f * class_3532.method_15374(time * 0.016F + col * 0.29f + layer * 1.7f))
                        * (layer == 0 ? 1.0f : 0.8f);
                if (a <= 0.005f) {
                    continue;
                }
                // Three stacked bands per column; the texture scrolls slowly along the curtain.
                float tu0 = (u0 * 3f + time * 0.0004f * (layer + 1)) % 1f;
                float tu1 = tu0 + 3f / cols;
                // Four stops bound three bands; the alpha is 0 at the bottom and top stops, so
                // every column fades out at both ends.
                float[] heights = {baseY, baseY + height * 0.18f, baseY + height * 0.55f, baseY + height};
                float[] vs = {1.0f, 0.82f, 0.45f, 0.0f};
                float[][] cols3 = {c0, c0, c1, c2};
                float[] alphas = {0f, a, a * 0.55f, 0f};
                for (int band = 0; band < 3; band++) {
                    // The wobble grows the further from the ground.
                    float drift0 = 1.0F + band * 0.15F;
                    float drift1 = 1.0F + (band + 1) * 0.15F;
                    float ax = x0;
                    float az = z0a + wob0 * (drift0 - 1);
                    float bx = x1;
                    float bz = z1a + wob1 * (drift0 - 1);
                    float cx = x1;
                    float cz = z1a + wob1 * (drift1 - 1);
                    float dx = x0;
                    float dz = z0a + wob0 * (drift1 - 1);
                    // The four vertices run bottom-left, bottom-right, top-right and top-left,
                    // which forms one quad.
                    buffer.method_22918(view, ax, heights[band], az).method_22913(tu0, vs[band]).method_22915(
                            cols3[band][0], cols3[band][1], cols3[band][2], alphas[band]);
                    buffer.method_22918(view, bx, heights[band], bz).method_22913(tu1, vs[band]).method_22915(
                            cols3[band][0], cols3[band][1], cols3[band][2], alphas[band]);
                    buffer.method_22918(view, cx, heights[band + 1], cz).method_22913(tu1, vs[band + 1]).method_22915(
                            cols3[band + 1][0], cols3[band + 1][1], cols3[band + 1][2], alphas[band + 1]);
                    buffer.method_22918(view, dx, heights[band + 1], dz).method_22913(tu0, vs[band + 1]).method_22915(
                            cols3[band + 1][0], cols3[band + 1][1], cols3[band + 1][2], alphas[band + 1]);
                }
            }
        }
        class_9801 mesh = buffer.method_60794();
        if (mesh != null) {
            class_286.method_43433(mesh);
        }
    }

    /**
     * Shooting stars: each {@value #METEOR_EVERY}-tick window may hold one, at a
     * seeded time and on a seeded course across the upper sky.
     */
    private static void meteors(Matrix4f view, double time, float fade, long dayTime) {
        // The streaks take position and colour only, with no texture.
        RenderSystem.setShader(class_757::method_34540);
        class_287 buffer = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        boolean drew = false;
        // A meteor is born 0 to 201 ticks into its window, so its 18-tick life ends before the
        // window closes.
        long window = (long) Math.floor(time / METEOR_EVERY);
        for (long w = window - 1; w <= window; w++) {
            // Seeding with the window index gives the same meteor every frame; the random draws
            // must keep their order (chance, birth, direction, elevation, slant, speed) or every
            // course shifts.
            Random rng = new Random(w * 341873128712L + 132897987541L);
            // Roughly 60 percent of windows hold a meteor.
            if (rng.nextFloat() > 0.6f) {
                continue;
            }
            double born = w * METEOR_EVERY + rng.nextInt(METEOR_EVERY - METEOR_LIFE);
            double age = time - born;
            if (age < 0 || age > METEOR_LIFE) {
                continue;
            }
            // A seeded starting point in the upper sky.
            double az = rng.nextDouble() * Math.PI * 2;
            // The meteor starts between 30 and 70 degrees above the horizon, at a distance of 100
            // units.
            double elev = Math.toRadians(30 + rng.nextDouble() * 40);
            Vector3f dir = new Vector3f(
                    (float) (Math.cos(az) * Math.cos(elev)),
                    (float) Math.sin(elev),
                    (float) (Math.sin(az) * Math.cos(elev))
            ).mul(100f);
            // Travel direction: mostly sideways-down.
            double slant = rng.nextDouble() * Math.PI * 2;
            Vector3f up = new Vector3f(0f, 1f, 0f);
            Vector3f right = new Vector3f(dir).cross(up).normalize();
            // fall works out to up with its component along dir removed; the negative factor on
            // the next line turns it downward, so the descent weight before normalising is between
            // 0.3 and 1.3.
            Vector3f fall = new Vector3f(right).cross(dir).normalize();
            Vector3f travel = new Vector3f(right).mul((float) Math.cos(slant))
                    .add(new Vector3f(fall).mul((float) -Math.abs(Math.sin(slant)) - 0.3f)).normalize();
            float speed = 2.6f + rng.nextFloat() * 1.8f;
            Vector3f head = new Vector3f(dir).add(new Vector3f(travel).mul((float) (age * speed)));
            // The tail grows for 9 ticks and then stays fixed; at a speed of 3 it reaches 37.8
            // units.
            float tailLen = (float) Math.min(age, 9) * speed * 1.4f;
            Vector3f tail = new Vector3f(head).sub(new Vector3f(travel).mul(tailLen));
            float life = (float) (age / METEOR_LIFE);
            // The streak fades in over the first 15 percent of its life, stays fully bright until
            // 60 percent, then fades to 0; for example, at life 0.8 the factor is 0.5.
            float a = fade * (life < 0.15f ? life / 0.15f : 1f - class_3532.method_15363((life - 0.6f) / 0.4f, 0f, 1f));
            // A streak: wide and bright at the head, tapering to a transparent tail point.
            Vector3f across = new Vector3f(travel).cross(head).normalize().mul(0.45f);
            buffer.method_22918(view, head.x + across.x, head.y + across.y, head.z + across.z).method_22915(1f, 1f, 0.95f, a);
            buffer.method_22918(view, head.x - across.x, head.y - across.y, head.z - across.z).method_22915(1f, 1f, 0.95f, a);
            // Both tail vertices sit on the same point, so the quad narrows to a point there.
            buffer.method_22918(view, tail.x, tail.y, tail.z).method_22915(0.75f, 0.85f, 1f, 0f);
            buffer.method_22918(view, tail.x, tail.y, tail.z).method_22915(0.75f, 0.85f, 1f, 0f);
            drew = true;
        }
        class_9801 mesh = buffer.method_60794();
        if (mesh != null) {
            class_286.method_43433(mesh);
        }
    }
}

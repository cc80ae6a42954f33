/*
 * Draws a sky backdrop each frame: a translucent band along part of the horizon, 900 star quads
 * and three textured curtains, all placed through the context's position matrix. Star directions,
 * sizes and phases are built once from a fixed seed, so the layout never changes; render only
 * animates brightness and wave offsets from a time value t. Render turns depth writes off and sets
 * additive blending, submits a dome-and-star batch and then a curtain batch, and restores blend,
 * depth and shader color at the end.
 */
package dev.hangout.santa.client.finale;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.HangoutSanta;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Purple sky dome, twinkling stars and three textured aurora curtains.
 */
@Environment(EnvType.CLIENT)
public final class ReachSky {
    /**
     * The constructor is private; the class is used only through static render.
     */
    private ReachSky() {}

    /**
     * Texture bound to sampler 0 for the curtain batch only.
     */
    private static final class_2960 AURORA = HangoutSanta.id("textures/misc/aurora.png");

    // Per star: direction x, y, z, size, twinkle phase.
    private static final int STARS = 900;
    /**
     * Filled once by the static block; render only reads the rows.
     */
    private static final float[][] STAR = new float[STARS][5];

    static {
        // The fixed seed gives the same star layout on every run.
        Random r = new Random(1224L);
        for (int i = 0; i < STARS; i++) {
            // Mirrored into the upper hemisphere.
            double u = r.nextDouble() * 2 - 1;
            double a = r.nextDouble() * Math.PI * 2;
            // With s = sqrt(1 - u²), (s, u) gives a unit vector spread evenly over the sphere; y
            // then takes |u| remapped into [0.05, 1], so u = -0.2 gives y = 0.24.
            double s = Math.sqrt(1 - u * u);
            STAR[i][0] = (float) (s * Math.cos(a));
            STAR[i][1] = (float) Math.abs(u) * 0.95f + 0.05f;
            STAR[i][2] = (float) (s * Math.sin(a));
            // Size runs 0.15 to 0.65; the product of two uniforms favours small stars, e.g. 0.5 *
            // 0.4 gives 0.25.
            STAR[i][3] = 0.15f + r.nextFloat() * r.nextFloat() * 0.5f;
            // A phase in [0, 6.28) spreads twinkles across almost one full sine period.
            STAR[i][4] = r.nextFloat() * 6.28f;
        }
    }

    public static void render(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        // Returns before any render state is changed, so nothing needs restoring.
        if (mc.field_1687 == null) return;
        // t is used only as an animation phase in the sine terms below.
        float t = mc.field_1687.method_8510() + ctx.tickCounter().method_60637(false);

        class_4587 ps = new class_4587();
        ps.method_34425(ctx.positionMatrix());
        // m transforms every vertex of both batches.
        Matrix4f m = ps.method_23760().method_23761();

        // Dome and stars: additive, no depth writes.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Source colour is scaled by alpha and added to what is already drawn, so vertices with
        // alpha 0 add nothing.
        RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        RenderSystem.setShader(class_757::method_34540);

        // Dome: a glowing band around the horizon, fading out below and above.
        class_289 t1 = class_289.method_1348();
        class_287 bb = t1.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        final int seg = 24;
        for (int i = 0; i < seg; i++) {
            // The arc runs from -0.4π to 0.4π (144 degrees) in 24 segments.
            float a0 = ((float) Math.PI / 2) * (i / (float) seg - 0.5f) * 1.6f;
            float a1 = ((float) Math.PI / 2) * ((i + 1) / (float) seg - 0.5f) * 1.6f;
            float k0 = class_3532.method_15362((i / (float) seg - 0.5f) * (float) Math.PI); // Fades toward the ends of the arc
            float k1 = class_3532.method_15362(((i + 1) / (float) seg - 0.5f) * (float) Math.PI);
            // Segment corners lie at radius 100 in the horizontal plane.
            float x0 = class_3532.method_15362(a0) * 100f;
            float z0 = class_3532.method_15374(a0) * 100f;
            float x1 = class_3532.method_15362(a1) * 100f;
            float z1 = class_3532.method_15374(a1) * 100f;
            // Lower quad, transparent at the bottom.
            bb.method_22918(m, x0, -6f, z0).method_22915(0.55f, 0.42f, 0.62f, 0f);
            bb.method_22918(m, x1, -6f, z1).method_22915(0.55f, 0.42f, 0.62f, 0f);
            // Both quads share the y = 4 edge, where alpha peaks at 0.32 * k; alpha falls to 0 at
            // y = -6 and y = 22.
            bb.method_22918(m, x1, 4f, z1).method_22915(0.75f, 0.62f, 0.78f, 0.32f * k1);
            bb.method_22918(m, x0, 4f, z0).method_22915(0.75f, 0.62f, 0.78f, 0.32f * k0);
            // Upper quad, transparent at the top.
            bb.method_22918(m, x0, 4f, z0).method_22915(0.75f, 0.62f, 0.78f, 0.32f * k0);
            bb.method_22918(m, x1, 4f, z1).method_22915(0.75f, 0.62f, 0.78f, 0.32f * k1);
            bb.method_22918(m, x1, 22f, z1).method_22915(0.30f, 0.20f, 0.40f, 0f);
            bb.method_22918(m, x0, 22f, z0).method_22915(0.30f, 0.20f, 0.40f, 0f);
        }

        // Stars go into the same buffer as the dome, each as a small quad
        // facing the origin.
        for (int i = 0; i < STARS; i++) {
            float[] s = STAR[i];
            // tw ranges from 0.3 to 1.0 and repeats every 2π / 0.06, about 105 units of t.
            float tw = 0.65f + 0.35f * class_3532.method_15374(t * 0.06f + s[4]);
            float x = s[0] * 100f, y = s[1] * 100f, z = s[2] * 100f, r = s[3];
            // (-z, 0, x) is horizontal and perpendicular to the star's direction; the 1e-4 keeps
            // the division finite for a star straight overhead, where x and z are 0.
            float ux = -s[2], uz = s[0];
            float ul = class_3532.method_15355(ux * ux + uz * uz) + 1e-4f;
            ux /= ul;
            uz /= ul;
            // v is the cross product of the direction and u, so u and v span a plane facing the
            // origin.
            float vx = s[1] * uz, vy = s[2] * ux - s[0] * uz, vz = -s[1] * ux;
            // Brightness gains at most about 0.13 from size; blue is raised by 5%.
            float c = tw * (0.8f + 0.2f * s[3]);
            // The corners step ±u and ±v by r in order around the quad.
            bb.method_22918(m, x - ux * r - vx * r, y - vy * r, z - uz * r - vz * r).method_22915(c, c, c * 1.05f, 1f);
            bb.method_22918(m, x + ux * r - vx * r, y - vy * r, z + uz * r - vz * r).method_22915(c, c, c * 1.05f, 1f);
            bb.method_22918(m, x + ux * r + vx * r, y + vy * r, z + uz * r + vz * r).method_22915(c, c, c * 1.05f, 1f);
            bb.method_22918(m, x - ux * r + vx * r, y + vy * r, z - uz * r + vz * r).method_22915(c, c, c * 1.05f, 1f);
        }
        // One draw call submits the dome and all stars together.
        class_286.method_43433(bb.method_60800());

        // Aurora curtains: three textured bands, each cut into thin slices
        // whose brightness comes from a travelling wave.
        RenderSystem.setShader(class_757::method_34543);
        // The second batch switches shader and samples AURORA from slot 0.
        RenderSystem.setShaderTexture(0, AURORA);
        // A new buffer with format field_1575, since these vertices carry texture coordinates.
        bb = t1.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        for (int wv = 0; wv < 3; wv++) {
            // Later bands sit further back and higher but shorter: baseZ -30, -52, -74; baseY 30,
            // 38, 46; h 46, 40, 34.
            float baseZ = -30 - wv * 22;
            float baseY = 30 + wv * 8;
            float width = 180f;
            float h = 46 - wv * 6;
            final int n = 40;
            for (int i = 0; i < n; i++) {
                float u0 = i / (float) n, u1 = (i + 1) / (float) n;
                // 40 slices, each 4.5 wide across the 180-unit band.
                float x0 = (u0 - 0.5f) * width, x1 = (u1 - 0.5f) * width;
                // The fold is two layered sine waves.
                float w0 = class_3532.method_15374(u0 * 9f + t * 0.012f + wv * 2) * 14f
                        + class_3532.method_15374(u0 * 23f - t * 0.02f) * 4f;
                // w1 uses the same formula at the right edge, so neighbouring slices meet with no
                // gap.
                float w1 = class_3532.method_15374(u1 * 9f + t * 0.012f + wv * 2) * 14f
                        + class_3532.method_15374(u1 * 23f - t * 0.02f) * 4f;
                float a = 0.55f * (1f - Math.abs(u0 - 0.5f) * 1.8f)
                        * (0.75f + 0.25f * class_3532.method_15374(t * 0.02f + i * 0.3f + wv));
                if (a <= 0f) continue; // Slices fade to nothing toward the ends.
                // Each band scrolls its texture at its own rate.
                float tu0 = (u0 * 2f + t * 0.0006f * (wv + 1)) % 1f;
                // tu1 is taken from tu0 with no wrap, so a slice never jumps across the seam; it
                // can exceed 1.
                float tu1 = tu0 + 2f / n;
                // The middle band has less green and the back band more blue.
                float g = wv == 1 ? 0.75f : 1f;
                float b = wv == 2 ? 1.2f : 0.9f;
                // Alpha 0 at the bottom, full at the top.
                bb.method_22918(m, x0, baseY, baseZ + w0).method_22913(tu0, 1f).method_22915(0.6f, g, b, 0f);
                bb.method_22918(m, x1, baseY, baseZ + w1).method_22913(tu1, 1f).method_22915(0.6f, g, b, 0f);
                // The top edge moves by 1.3 times the wave offset, so the curtain leans further
                // out than at its base.
                bb.method_22918(m, x1, baseY + h, baseZ + w1 * 1.3f).method_22913(tu1, 0f).method_22915(0.6f, g, b, a);
                bb.method_22918(m, x0, baseY + h, baseZ + w0 * 1.3f).method_22913(tu0, 0f).method_22915(0.6f, g, b, a);
            }
        }
        class_286.method_43433(bb.method_60800());

        // Puts the blend function, depth writes, blending and shader colour back after both
        // batches.
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

}

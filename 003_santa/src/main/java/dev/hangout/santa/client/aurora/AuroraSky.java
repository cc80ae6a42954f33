package dev.hangout.santa.client.aurora;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.aurora.AuroraBlocks;
import dev.hangout.santa.aurora.AuroraRoad;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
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

@Environment(EnvType.CLIENT)
public final class AuroraSky {

    private AuroraSky() {}

    // Texture used for the aurora curtains.
    private static final class_2960 AURORA = HangoutSanta.id("textures/misc/aurora.png");

    // ---- star sphere ----
    // Fixed unit directions + base brightness, seeded so the sky is identical every visit.
    private static final int STARS = 1300;
    private static final float[][] STAR = new float[STARS][5]; // dx,dy,dz,base,phase

    static {
        Random r = new Random(1225L);
        for (int i = 0; i < STARS; i++) {
            // A uniform height u plus a uniform angle spreads points evenly over the sphere.
            double u = r.nextDouble() * 2 - 1;
            double a = r.nextDouble() * Math.PI * 2;
            double s = Math.sqrt(1 - u * u);
            STAR[i][0] = (float) (s * Math.cos(a));
            // Taking abs of u puts every star above the horizon, with y from 0.02 to 0.97; x and z
            // keep their sphere values, so the direction is no longer unit length.
            STAR[i][1] = (float) Math.abs(u) * 0.95F + 0.02F; // upper sky only
            STAR[i][2] = (float) (s * Math.sin(a));
            // Multiplying two uniforms skews toward dim stars, with base between 0.12 and 0.62;
            // base is also used as the star's half-size.
            STAR[i][3] = 0.12F + r.nextFloat() * r.nextFloat() * 0.5F;
            STAR[i][4] = r.nextFloat() * 6.28F;
        }
    }

    /** Quad of half-size r centered on (x,y,z), facing the origin — a billboard-ish star point. */
    private static void quad(class_287 bb, Matrix4f m, float x, float y, float z,
                             float r, float cr, float cg, float cb, float a) {
        // Build an arbitrary billboard facing the origin.
        float nx = x, ny = y, nz = z;
        float l = class_3532.method_15355(nx * nx + ny * ny + nz * nz);
        nx /= l; ny /= l; nz /= l;
        float ux = -nz, uz = nx; // right vector (horizontal)
        // The epsilon keeps the division finite when the point lies on the vertical axis.
        float ul = class_3532.method_15355(ux * ux + uz * uz) + 0.0001F;
        ux /= ul; uz /= ul;
        // up = n x u where n=(nx,ny,nz), u=(ux,0,uz)
        float vx = ny * uz, vy = nz * ux - nx * uz, vz = -ny * ux;
        bb.method_22918(m, x - ux * r - vx * r, y - vy * r, z - uz * r - vz * r).method_22915(cr, cg, cb, a);
        bb.method_22918(m, x + ux * r - vx * r, y - vy * r, z + uz * r - vz * r).method_22915(cr, cg, cb, a);
        bb.method_22918(m, x + ux * r + vx * r, y + vy * r, z + uz * r + vz * r).method_22915(cr, cg, cb, a);
        bb.method_22918(m, x - ux * r + vx * r, y + vy * r, z - uz * r + vz * r).method_22915(cr, cg, cb, a);
    }

    // -------- stars + flickering sun --------

    public static void render(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        // Returns before any render state is changed, so nothing needs restoring.
        if (mc.field_1687 == null) return;
        float t = mc.field_1687.method_8510() + ctx.tickCounter().method_60637(false);

        class_4587 ps = new class_4587();
        ps.method_34425(ctx.positionMatrix());
        Matrix4f m = ps.method_23760().method_23761();

        // The sky writes no depth, so world geometry drawn afterwards is not hidden behind it.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Color blends as SRC_ALPHA, ONE, so everything adds light onto the sky and overlapping
        // glows brighten; destination alpha becomes source alpha.
        RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        RenderSystem.setShader(class_757::method_34540); // POSITION_COLOR

        class_287 bb = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        // Stars along directions (far away so they sit "on" the sky).
        for (int i = 0; i < STARS; i++) {
            float[] s = STAR[i];
            // Twinkle spans 0.3 to 1.0 and is scaled by 0.82 to 0.92 from base; blue is 6% higher
            // for a cool tint.
            float c = (0.65F + 0.35F * class_3532.method_15374(t * 0.06F + s[4])) * (0.8F + 0.2F * s[3]);
            quad(bb, m, s[0] * 100, s[1] * 100, s[2] * 100, s[3], c, c, c * 1.06F, 1.0F);
        }

        // The flickering sun: layered glow, core and four rays.
        float fl = 0.72F + 0.18F * class_3532.method_15374(t * 0.21F) + 0.1F * class_3532.method_15374(t * 0.53F + 1);
        float sx = 0F, sy = 30F, sz = -95F;
        // Glow half-sizes are 0.84·k², from 21 at k=5 down to 0.84, with alpha 0.07·fl/k, so the
        // widest layer is the faintest.
        for (int k = 5; k >= 1; k--)
            quad(bb, m, sx, sy, sz, 1.2F * k * k * 0.7F, 1.0F, 0.92F, 0.7F, 0.07F * fl / k);
        quad(bb, m, sx, sy, sz, 1.6F, 1.0F, 0.96F, 0.82F, 0.95F * fl);
        // The innermost core does not flicker.
        quad(bb, m, sx, sy, sz, 0.7F, 1, 1, 1, 1.0F);
        for (int k = 0; k < 4; k++) {
            // Four rays 90 degrees apart, offset by 0.2 rad; even rays reach 9·fl and odd ones
            // 6·fl.
            float a = k * 1.5707964F + 0.2F, len = (k % 2 == 0 ? 9 : 6) * fl;
            float dx = class_3532.method_15362(a), dy = class_3532.method_15374(a);
            bb.method_22918(m, sx - dy * 0.25F, sy + dx * 0.25F, sz).method_22915(1, 0.95F, 0.8F, 0.7F * fl);
            bb.method_22918(m, sx + dy * 0.25F, sy - dx * 0.25F, sz).method_22915(1, 0.95F, 0.8F, 0.7F * fl);
            // Repeating the tip vertex turns this four-vertex group into a triangle, which keeps
            // the buffer's four-vertex grouping intact; tip alpha 0 fades the ray out.
            bb.method_22918(m, sx + dx * len, sy + dy * len, sz).method_22915(1, 0.95F, 0.8F, 0.0F);
            bb.method_22918(m, sx + dx * len, sy + dy * len, sz).method_22915(1, 0.95F, 0.8F, 0.0F);
        }
        // Stars and sun are drawn here because the curtains use another shader and vertex format.
        class_286.method_43433(bb.method_60800());

        // -------- the aurora curtains: wavy, flickering streams of light --------
        curtains(m, t, 1.0F);

        // Restores blend, depth and color state so rendering after the sky is unaffected.
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * Aurora "curtains": several tall streams of light along long wavy lines, textured
     * from the aurora texture, scrolling and flickering over time. Each curtain has its
     * own fixed tint and fades out toward its ends.
     *
     * @param m     operate on this matrix
     * @param t     animation time (ticks + partialTick)
     * @param alpha global brightness multiplier
     */
    public static void curtains(Matrix4f m, float t, float alpha) {
        RenderSystem.setShader(class_757::method_34543); // POSITION_TEX_COLOR
        RenderSystem.setShaderTexture(0, AURORA);
        class_287 bb = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        // A few curtains: { baseZ(distance), baseY, height, r, g, b }.
        float[][] curtains = {
                { -55, 22, 60, 0.35F, 1.00F, 0.75F },   // green
                { -20, 34, 52, 0.35F, 1.00F, 0.85F },   // green-teal
                {  15, 40, 48, 0.55F, 0.65F, 1.20F },   // teal-blue
                {  45, 30, 56, 0.40F, 0.95F, 0.90F },   // green-cyan
                { -80, 14, 40, 0.60F, 0.55F, 1.20F },   // teal-purple, low/far
        };
        for (int c = 0; c < curtains.length; c++) {
            float baseZ = curtains[c][0];   // each curtain waves around a constant-Z plane
            float baseY = curtains[c][1];
            float h = curtains[c][2];
            float width = 220F;
            int n = 48; // many segments -> long, wavy, flickering ribbons
            for (int i = 0; i < n; i++) {
                float u0 = (float) i / n, u1 = (float) (i + 1) / n;
                // Segments span x from -110 to 110, each about 4.6 wide.
                float x0 = (u0 - 0.5F) * width, x1 = (u1 - 0.5F) * width;
                // gentle long-wave bend so the curtain is never a perfectly straight slab
                float w0 = class_3532.method_15374(u0 * 8 + t * 0.01F + c * 2) * 16 + class_3532.method_15374(u0 * 21 - t * 0.018F) * 5;
                float w1 = class_3532.method_15374(u1 * 8 + t * 0.01F + c * 2) * 16 + class_3532.method_15374(u1 * 21 - t * 0.018F) * 5;
                // fade toward the ends and flicker brightness along the curtain
                float a = alpha * 0.85F * (1F - Math.abs(u0 - 0.5F) * 1.7F)
                        * (0.7F + 0.3F * class_3532.method_15374(t * 0.017F + i * 0.27F + c));
                // The end fade never drops below 0.15 and the flicker never below 0.4, so this
                // skip fires only when alpha is zero or negative.
                if (a <= 0) continue;
                // column scroll with a per-curtain speed -> the stripes drift over time
                float tu0 = (u0 * 2 + t * 0.0005F * (c + 1)) % 1F;
                // Each segment covers 2/n of the texture width, so the texture repeats twice
                // across a curtain.
                float tu1 = tu0 + 2F / n;
                float r = curtains[c][3], g = curtains[c][4], b = curtains[c][5];
                // The bottom edge is transparent and the top carries alpha a, so each strip fades
                // downward; the top bends 1.3 times as far as the bottom.
                bb.method_22918(m, x0, baseY, baseZ + w0).method_22913(tu0, 1F).method_22915(r, g, b, 0F);
                bb.method_22918(m, x1, baseY, baseZ + w1).method_22913(tu1, 1F).method_22915(r, g, b, 0F);
                bb.method_22918(m, x1, baseY + h, baseZ + w1 * 1.3F).method_22913(tu1, 0F).method_22915(r, g, b, a);
                bb.method_22918(m, x0, baseY + h, baseZ + w0 * 1.3F).method_22913(tu0, 0F).method_22915(r, g, b, a);
            }
        }
        class_286.method_43433(bb.method_60800());
    }

    // -------- registration --------

    public static void register() {
        // Custom sky, and no vanilla clouds in the aurora.
        DimensionRenderingRegistry.registerSkyRenderer(AuroraRoad.LEVEL, AuroraSky::render);
        // An empty cloud renderer suppresses vanilla clouds in this level.
        DimensionRenderingRegistry.registerCloudRenderer(AuroraRoad.LEVEL, ctx -> {});
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(),
                new class_2248[]{AuroraBlocks.RIBBON_GREEN, AuroraBlocks.RIBBON_TEAL, AuroraBlocks.FLICKER,
                AuroraBlocks.SLIDE, AuroraBlocks.GATE});
    }
}

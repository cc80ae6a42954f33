package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.whoville.WhoDraw;
import dev.hangout.grinch.krampus.GlobeTrapEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5617;
import net.minecraft.class_765;
import net.minecraft.class_897;

import org.joml.Vector3f;

/**
 * The snow globe trap: a walled wooden base with a gold rail, snow flakes swirling up inside,
 * one crack line per crack, a glass shell with a rim and a glow, and motes drifting over it.
 */
@Environment(EnvType.CLIENT)
public class TrapRenderer extends class_897<GlobeTrapEntity> {

    public TrapRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_2960 method_3931(GlobeTrapEntity e) {
        // Everything is drawn with sprites from the block atlas.
        return class_1059.field_5275;
    }

    @Override
    public void method_3936(GlobeTrapEntity e, float yaw, float partial,
                       class_4587 pose, class_4597 buffers, int light) {

        float age = e.field_6012 + partial;
        // Grows to full size over the first five ticks.
        float grow  = class_3532.method_15363(age / 5.0f, 0.0f, 1.0f);
        // Radius goes from 0.9 at spawn to 1.5 once grown; at age 2.5, grow is 0.5 and R is 1.2.
        float R = 1.50f * (0.6f + 0.4f * grow);

        // Floors the block and sky light at 10 each, so the wood and gold stay visible in the dark.
        int L = class_765.method_23687(Math.max(class_765.method_24186(light), 10), Math.max(class_765.method_24187(light), 10));

        class_4588 flat = buffers.getBuffer(class_4722.method_24074());
        var tex = StreetDecorRenderer.sp("minecraft:block/dark_oak_planks");
        var gold = StreetDecorRenderer.sp("minecraft:block/gold_block");
        var snow = StreetDecorRenderer.sp("minecraft:block/snow");
        var crack = StreetDecorRenderer.sp("minecraft:block/white_concrete");
        var p = pose.method_23760();

        // ── The base ring ────────────────────────────────────────────
        float cy = 1.0f;

        for (int i = 0; i < 12; i++) {
            float a0 = i / 12.0f * 6.2831855f;
            float a1 = (i + 1) / 12.0f * 6.2831855f;
            float r0 = R * 0.85f;
            // Upright wooden wall panel.
            KDraw.quad(p, flat,
                    class_3532.method_15362(a0) * r0, -0.05f, class_3532.method_15374(a0) * r0,
                    class_3532.method_15362(a1) * r0, -0.05f, class_3532.method_15374(a1) * r0,
                    class_3532.method_15362(a1) * r0,  0.35f, class_3532.method_15374(a1) * r0,
                    class_3532.method_15362(a0) * r0,  0.35f, class_3532.method_15374(a0) * r0,
                    0, 0.15f, 0, tex, 0x3A2418, 255, L, true);
            // Gold rail.
            KDraw.quad(p, flat,
                    class_3532.method_15362(a0)*(r0+0.02f), 0.25f, class_3532.method_15374(a0)*(r0+0.02f),
                    class_3532.method_15362(a1)*(r0+0.02f), 0.25f, class_3532.method_15374(a1)*(r0+0.02f),
                    class_3532.method_15362(a1)*(r0+0.02f), 0.32f, class_3532.method_15374(a1)*(r0+0.02f),
                    class_3532.method_15362(a0)*(r0+0.02f), 0.32f, class_3532.method_15374(a0)*(r0+0.02f),
                    0, 0.28f, 0, gold, 0xD8A848, 255, L, true);
        }

        // ── Snow flakes swirling up inside the globe ─────────────────
        for (int i = 0; i < 26; i++) {
            float a = age * 0.16f + i * 2.1f;
            // Since 53 and 13 share no factor, flakes 0 to 12 take each of the 13 radius steps
            // once, and flakes 13 to 25 repeat them.
            float rr = R * (0.35f + 0.55f * (i * 53 % 13) / 13.0f);
            // The fractional part wraps, so each flake rises from 0.3 to 0.3 + 1.9 R and restarts
            // at the bottom about every 67 ticks.
            float y = 0.3f + ((age * 0.015f + i * 0.071f) % 1.0f) * R * 1.9f;
            float x = class_3532.method_15362(a) * rr, z = class_3532.method_15374(a) * rr;
            Draw.box(p, flat, x - 0.035f, y - 0.035f, z - 0.035f,
                    x + 0.035f, y + 0.035f, z + 0.035f, snow, 0xFFFFFF, 0xF000F0, 0);
        }

        // ── The crack lines on the shell ─────────────────────────────
        // One zigzag seam per crack, alternating direction around the globe.
        int cracks = e.cracks();
        for (int c = 0; c < cracks; c++) {
            // Each crack starts 2.3 rad further round, and its starting latitude cycles through
            // -0.2, 0.15 and 0.5.
            float a = c * 2.3f + 0.4f;
            float ph = -0.2f + (c % 3) * 0.35f;
            Vector3f prev = null;
            for (int k = 0; k < 6; k++) {
                // Each point steps 0.18 rad round, one way for even cracks and the other for odd
                // ones.
                float aa = a + k * 0.18f * (c % 2 == 0 ? 1 : -1);
                float pp = ph + k * 0.12f;
                // Points lie on a sphere of 1.01 R around the shell centre, just outside the
                // glass, so the seams are not buried in it.
                Vector3f q = new Vector3f(class_3532.method_15362(pp) * class_3532.method_15362(aa) * R * 1.01f,
                        cy + class_3532.method_15374(pp) * R * 1.01f,
                        class_3532.method_15362(pp) * class_3532.method_15374(aa) * R * 1.01f);
                if (prev != null)
                    WhoDraw.segment(pose, flat, prev, q, 0.018f, 0.0f, crack, 0xFFFFFF, 15728880, 0.0f);
                prev = q;
            }
        }

        // ── The glass shell ──────────────────────────────────────────
        class_4588 gl = buffers.getBuffer(class_1921.method_23580(class_1059.field_5275));
        KDraw.sphere(p, gl, 0, cy, 0, R, 18, 12,
                StreetDecorRenderer.sp("minecraft:block/white_stained_glass"), 0xD8CCFF, 150, 0xF000F0);

        // ── The rim, facing the camera ───────────────────────────────
        class_4588 rim = buffers.getBuffer(class_1921.method_23026(Draw.RING));
        // The camera rotation keeps the rim facing the viewer, and 1.08 R puts it just outside the
        // shell.
        Draw.billboard(pose, rim, 0, cy, 0, R * 1.08f, 0xC8B8FF, 0.75f,
                class_310.method_1551().field_1773.method_19418().method_23767());

        // ── The glow around the globe ────────────────────────────────
        WhoDraw.glow(pose, 0, cy, 0, R * 2.4f, 0x8A40FF, 0.35f);

        // ── Pulsing motes circling over the shell ────────────────────
        for (int i = 0; i < 5; i++) {
            float a = age * 0.05f + i * 1.3f;
            // Each mote keeps a fixed latitude of 0.4 ± 0.3 rad and only circles; its alpha pulses
            // between 0.1 and 0.9.
            float b = 0.4f + 0.3f * class_3532.method_15374(i * 2.1f);
            WhoDraw.glow(pose, class_3532.method_15362(a) * class_3532.method_15362(b) * R, cy + class_3532.method_15374(b) * R,
                    class_3532.method_15374(a) * class_3532.method_15362(b) * R, 0.25f, 0xFFFFFF,
                    0.5f + 0.4f * class_3532.method_15374(age * 0.3f + i));
        }

        super.method_3936(e, yaw, partial, pose, buffers, light);
    }

}

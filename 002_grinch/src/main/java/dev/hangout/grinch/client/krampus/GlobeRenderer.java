/*
 * Renders a flying globe entity by spinning the pose around two axes at rates driven by its age
 * and then drawing the globe. drawGlobe() first puts the opaque contents into the solid buffer (a
 * wooden base, a dark house with a snow roof and a lit window, and ten circling snow specks), then
 * draws a translucent glass sphere around them in a separate buffer and adds a glow. Every size is
 * a multiple of the radius r, so the whole globe scales with that one argument.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.whoville.WhoDraw;
import dev.hangout.grinch.krampus.KrampusGlobeEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Krampus's snow globe: a wooden base, a small house and drifting snow inside a
 * translucent glass sphere, spinning as it flies.
 */
@Environment(EnvType.CLIENT)
public class GlobeRenderer extends class_897<KrampusGlobeEntity> {
    public GlobeRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_2960 method_3931(KrampusGlobeEntity globe) {
        return class_1059.field_5275;
    }

    @Override
    public void method_3936(KrampusGlobeEntity globe, float yaw, float partial, class_4587 pose,
                          class_4597 buffers, int light) {
        // Age in ticks plus the partial tick, so spin and snow move smoothly between ticks.
        float age = globe.field_6012 + partial;
        pose.method_22903();
        pose.method_22904(0, 0.10, 0);
        // Spins 23 degrees per tick around one axis and 11 around another, so the globe tumbles
        // instead of turning in a plane.
        pose.method_22907(class_7833.field_40716.rotationDegrees(age * 23f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(age * 11f));
        drawGlobe(pose, buffers, light, age, 0.55f);
        pose.method_22909();
        // Called after the pop so the default rendering is not affected by the spin.
        super.method_3936(globe, yaw, partial, pose, buffers, light);
    }

    // Draws the globe of radius r centered at the pose origin.
    static void drawGlobe(class_4587 pose, class_4597 buffers, int light, float age, float r) {
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_1058 wood = StreetDecorRenderer.sp("minecraft:block/dark_oak_planks");
        class_1058 wall = StreetDecorRenderer.sp("minecraft:block/black_concrete");
        class_1058 roof = StreetDecorRenderer.sp("minecraft:block/snow");
        class_1058 win = StreetDecorRenderer.sp("glow_white");
        class_4587.class_4665 p = pose.method_23760();
        float span = r * 0.95f;
        // The base spans from -1.72r to -0.75r, for r 0.55 from about -0.95 to -0.41, so the house
        // floor sits at -0.75r.
        Draw.box(p, vc, -span * 0.8f, -r - 0.18f * r * 4f, -span * 0.8f, span * 0.8f, -r * 0.75f, span * 0.8f, wood, 0x4A3020, light, 0f);
        float hs = r * 0.32f;
        Draw.box(p, vc, -hs, -r * 0.75f, -hs, hs, -r * 0.75f + hs * 1.5f, hs, wall, 0x2A2A30, light, 0f);
        KDraw.prism(p, vc, 0, -r * 0.75f + hs * 1.5f, -r * 0.75f + hs * 2.4f, hs * 1.15f, -hs * 1.1f, hs * 1.1f, 0.01f, -hs * 1.1f, hs * 1.1f, roof, 0xFFFFFF, light, true, false);
        // The window sits just outside the house's front face to avoid overlapping it and always
        // uses full-bright light.
        Draw.box(p, vc, -hs * 0.30f, -r * 0.75f + hs * 0.5f, hs + 0.002f, hs * 0.30f, -r * 0.75f + hs * 1.0f, hs + 0.01f, win, 0xC060FF, 0xF000F0, 0f);
        for (int i = 0; i < 10; i++) {
            float angle = age * 0.2f + i * 1.9f;
            // i * 37 % 10 runs 0, 7, 4, 1, 8, 5, 2, 9, 6, 3 for i 0 to 9, so each speck orbits at
            // its own radius between 0.30r and 0.75r.
            float rr = r * (0.30f + 0.50f * (i * 37 % 10) / 10f);
            float x = class_3532.method_15362(angle) * rr;
            float z = class_3532.method_15374(angle) * rr;
            // Each speck climbs through 1.3r starting at -0.6r and wraps back when the fraction
            // passes 1, offset per speck by 0.13.
            float y = -r * 0.6f + ((age * 0.02f + i * 0.13f) % 1f) * r * 1.3f;
            Draw.box(p, vc, x - 0.02f, y - 0.02f, z - 0.02f, x + 0.02f, y + 0.02f, z + 0.02f, roof, 0xFFFFFF, 0xF000F0, 0f);
        }
        // The glass goes to a translucent buffer separate from the contents, with a partial alpha
        // of 110, so the inside stays visible.
        class_4588 gl = buffers.getBuffer(class_1921.method_23580(class_1059.field_5275));
        KDraw.sphere(p, gl, 0, 0, 0, r, 12, 8, StreetDecorRenderer.sp("minecraft:block/white_stained_glass"), 0xD8C8FF, 110, light);
        // The glow is 2.2 times the radius and so extends past the glass.
        WhoDraw.glow(pose, 0, 0, 0, r * 2.2f, 0x9A40FF, 0.35f);
    }
}

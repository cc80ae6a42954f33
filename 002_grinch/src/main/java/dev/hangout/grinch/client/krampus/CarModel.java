/*
 * Builds a procedural car from boxes, prisms, wheels and snow balls, choosing one of five body
 * shapes by variant modulo five. draw() combines body() and lamps(), which both look up the same
 * shape and recompute the same nose position, so lamps line up with the shortened front of a
 * wreck. State 0 is an intact car with dark windows and optional snow cover, state 1 lowers the
 * cab to belt height plus 0.20 and scatters snow lumps around it, and state 2 shortens the nose,
 * adds a crumpled hood and tilts the front wheels. The small accessors expose length and roof
 * heights so other code can size around the car.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.whoville.WhoDraw;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_7833;

/**
 * Procedural car model in five body variants, with optional snow cover and a wrecked state.
 */
@Environment(EnvType.CLIENT)
public final class CarModel {
    private CarModel() {
    }

    // Paint palette for cars without a fixed color.
    static final int[] PAINT = {0x24324A, 0x5A1E24, 0xB4AA90, 0x2E4834, 0x9AA0A6, 0x1E1E22, 0x6A6C48, 0x7A3A1C, 0x3E5A6E};

    /**
     * The lower body and the cab are each passed to KDraw.prism as a bottom half-width and z range
     * followed by a narrower top half-width and z range: hw with the body length for the body, and
     * hw - 0.06 with cb0..cb1 under rw with ct0..ct1 for the cab; sill and belt bound the body
     * vertically and roof tops the cab.
     */
    @Environment(EnvType.CLIENT)
    private record Shape(float len, float hw, float sill, float belt, float cb0, float cb1, float ct0, float ct1,
                         float roof, float rw) {
    }

    // Five body silhouettes; roof heights range from 1.45 to 1.78.
    private static final Shape[] SHAPES = {
            new Shape(4.6f, 0.90f, 0.28f, 0.95f, -1.3f, 1.0f, -0.9f, 0.35f, 1.45f, 0.78f),
            new Shape(4.8f, 0.90f, 0.28f, 0.95f, -2.3f, 1.0f, -2.25f, 0.30f, 1.48f, 0.80f),
            new Shape(4.7f, 0.95f, 0.40f, 1.15f, -2.25f, 0.95f, -2.15f, 0.20f, 1.78f, 0.86f),
            new Shape(5.2f, 0.95f, 0.40f, 1.10f, -0.45f, 0.95f, -0.35f, 0.30f, 1.75f, 0.86f),
            new Shape(4.9f, 0.95f, 0.35f, 1.05f, -2.4f, 1.15f, -2.35f, 0.00f, 1.78f, 0.86f),
    };

    /**
     * Resolves a sprite from a namespaced id through Draw.sprite.
     */
    static class_1058 sp(String id) {
        return Draw.sprite(class_2960.method_60654(id));
    }

    /** Roof height of the car with its cab pushed down. */
    static float crushedRoof(int variant) {
        // Matches the cabTop that body() uses for state 1, for example 0.95 + 0.20 = 1.15 for
        // variant 0; floorMod maps -1 to variant 4.
        return SHAPES[Math.floorMod(variant, SHAPES.length)].belt + 0.20f;
    }

    /** Full car: body plus lamps. */
    public static void draw(class_4587 pose, class_4597 buffers, int variant, int color, int state,
                            int seed, int light, float lights, boolean snow) {
        // The body goes to the buffer fetched here, while lamps() fetches its own buffer from the
        // same source.
        body(pose, buffers.getBuffer(class_4722.method_24074()), variant, color, state, seed, light, snow);
        lamps(pose, buffers, variant, state, light, lights);
    }

    /**
     * The car without lamps. A negative color picks a paint from the seed; state 1 lowers
     * the cab, state 2 draws a wreck.
     */
    public static void body(class_4587 pose, class_4588 vc, int variant, int color, int state, int seed, int light, boolean snow) {
        Shape s = SHAPES[Math.floorMod(variant, SHAPES.length)];
        // Any non-negative color, including 0, is used as given; only a negative one picks an
        // entry from PAINT.
        int paint = color >= 0 ? color : PAINT[(int) (WhoDraw.h(seed, 3) * PAINT.length)];

        class_1058 body = sp("minecraft:block/white_concrete");
        class_1058 dark = sp("minecraft:block/black_concrete");
        // An intact car's windows use the body sprite with the dark glassCol, and any other state
        // uses the glass sprite with the light tint.
        class_1058 glass = state == 0 ? body : sp("minecraft:block/glass");
        class_1058 tyre = sp("minecraft:block/black_concrete");
        class_1058 hub = sp("minecraft:block/iron_block");
        class_1058 snowT = sp("minecraft:block/snow");
        class_1058 chrome = sp("minecraft:block/iron_block");
        sp("hangoutgrinch:block/glow_white");

        float L2 = s.len / 2f;
        float hw = s.hw;
        boolean wreck = state == 2;
        // The wreck's nose sits 0.65 further back, which moves the bumpers, grille, hood snow and
        // lamps with it.
        float nose = wreck ? L2 - 0.65f : L2;
        float cabTop = state == 1 ? s.belt + 0.20f : s.roof;

        // Fetched before any push, so everything drawn through p ignores the tilt applied to the
        // wreck's front wheels.
        class_4587.class_4665 p = pose.method_23760();

        // Lower body.
        KDraw.prism(p, vc, 0, s.sill, s.belt, hw,
                -L2 + 0.08f, nose - 0.08f, hw - 0.05f, -L2 + 0.18f, nose - 0.25f, body, paint, light, true, true);
        Draw.box(p, vc, -hw + 0.02f, s.sill - 0.06f, nose - 0.16f, hw - 0.02f, s.sill + 0.24f, nose + 0.02f, dark, 0x303032, light, 0f); // front bumper
        Draw.box(p, vc, -hw + 0.02f, s.sill - 0.06f, -L2 - 0.02f, hw - 0.02f, s.sill + 0.24f, -L2 + 0.16f, dark, 0x303032, light, 0f); // rear bumper
        Draw.box(p, vc, -hw * 0.55f, s.sill + 0.30f, nose - 0.10f, hw * 0.55f, s.belt - 0.14f, nose - 0.04f, dark, 0x18181A, light, 0f); // grille

        // Crumpled hood on the wreck.
        if (wreck) {
            // The hood rises from belt height between the cab's front edge and the shortened nose,
            // in a slightly darker shade of the paint.
            KDraw.prism(p, vc, 0, s.belt, s.belt + 0.28f, hw - 0.06f, s.cb1, nose - 0.10f, 0.12f, s.cb1 + 0.20f, nose - 0.50f, body, Draw.shade(paint, 0.85f), light, false, false);
        }

        // Cab prism with framed windows on all four faces.
        float rw = s.rw;
        KDraw.prism(p, vc, 0, s.belt, cabTop, hw - 0.06f, s.cb0, s.cb1, rw, s.ct0, s.ct1, body, paint, light, true, false);
        int glassCol = state == 0 ? 0x1A2432 : 0xE8F0FF;
        int ga = 255;
        for (int side = 0; side < 4; side++) {
            // One call per side index 0 to 3, each framing a window in the cab face with the same
            // geometry as the cab prism.
            KDraw.prismFace(p, vc, side, 0, s.belt, cabTop, hw - 0.06f, s.cb0, s.cb1, rw, s.ct0, s.ct1, 0.06f, 0.012f, glass, glassCol, ga, light);
        }
        // Extra band on the upper part of the front cab face.
        if (state == 0) {
            // Covers the front face from 55 percent of the cab height up, for example from 0.95 +
            // 0.50 * 0.55 = 1.225 to 1.45 on variant 0.
            KDraw.prismFace(p, vc, 0, 0, s.belt + (cabTop - s.belt) * 0.55f, cabTop, hw - 0.06f, s.cb0, s.cb1, rw, s.ct0, s.ct1, 0.18f, 0.016f, body, 0x4A5A70, 255, light);
        }

        // Variant 3 gets rails around the bed.
        if (variant == 3) {
            // The bed runs from just inside the rear to just before the cab base, for variant 3
            // from -2.45 to -0.50.
            float b0 = -L2 + 0.15f, b1 = s.cb0 - 0.05f;
            Draw.box(p, vc, -hw, s.belt - 0.05f, b0, -hw + 0.08f, s.belt + 0.10f, b1, body, paint, light, 0f);
            Draw.box(p, vc, hw - 0.08f, s.belt - 0.05f, b0, hw, s.belt + 0.10f, b1, body, paint, light, 0f);
            // Left, right and rear rails only; the cab closes the front of the bed.
            Draw.box(p, vc, -hw, s.belt - 0.05f, b0, hw, s.belt + 0.10f, b0 + 0.08f, body, paint, light, 0f);
            if (snow) Draw.box(p, vc, -hw + 0.08f, s.belt - 0.05f, b0 + 0.08f, hw - 0.08f, s.belt + 0.06f, b1, snowT, 0xFFFFFF, light, 0f);
        }

        // Variant 1 gets two chrome roof rails.
        if (variant == 1 && state != 1) {
            // Two rails at x = ±(rw - 0.10); they are skipped in state 1 because the roof has been
            // lowered.
            for (int k = -1; k <= 1; k += 2) {
                Draw.box(p, vc, k * (rw - 0.10f) - 0.03f, cabTop, s.ct0 + 0.10f, k * (rw - 0.10f) + 0.03f, cabTop + 0.06f, s.ct1 - 0.10f, chrome, 0x8A8E94, light, 0f);
            }
        }

        // Side details on both flanks.
        for (int k = -1; k <= 1; k += 2) {
            Draw.box(p, vc, k * hw - 0.06f + (k > 0 ? 0.06f : -0.06f), s.belt + 0.02f, s.cb1 - 0.12f, k * hw + (k > 0 ? 0.12f : -0.0f), s.belt + 0.14f, s.cb1, body, paint, light, 0f);
            Draw.box(p, vc, k * (hw + 0.005f) - 0.01f, s.belt - 0.14f, 0.10f, k * (hw + 0.005f) + 0.01f, s.belt - 0.10f, 0.30f, chrome, 0x8A8E94, light, 0f);
        }

        // Rear plate.
        Draw.box(p, vc, -0.22f, s.sill + 0.05f, -L2 - 0.04f, 0.22f, s.sill + 0.20f, -L2 - 0.02f, body, 0xE8E4C8, light, 0f);

        // Wheels and wheel wells. On the wreck the front pair is pushed back and tilted.
        float wz = L2 - 0.85f;
        // Variants 2 to 4 get the larger wheel radius.
        float wr = variant >= 2 ? 0.42f : 0.36f;
        for (int fz = -1; fz <= 1; fz += 2) {
            for (int fx = -1; fx <= 1; fx += 2) {
                // The wreck's front axle moves back by 0.30 to stay under the shortened nose.
                float z = fz * wz + ((fz > 0 && wreck) ? -0.30f : 0f);
                Draw.box(p, vc, fx * hw - 0.02f * fx - (fx > 0 ? 0.06f : 0f), wr * 0.20f + 0.05f, z - wr - 0.06f, fx * hw + (fx > 0 ? 0f : 0.06f) - 0.02f * fx, s.sill + 0.42f, z + wr + 0.06f, dark, 0x141416, light, 0f);
                class_4587.class_4665 q = p;
                if (fz > 0 && wreck) {
                    // Pushes a pose and rotates by ±14 degrees about the wheel's centre by
                    // translating there and back, so left and right wheels tilt in opposite
                    // directions.
                    pose.method_22903();
                    pose.method_46416(fx * (hw - 0.14f), wr, z);
                    pose.method_22907(class_7833.field_40718.rotationDegrees(fx * 14));
                    pose.method_46416(-fx * (hw - 0.14f), -wr, -z);
                    q = pose.method_23760();
                }
                // The wheel centre sits at height wr, so the tyre reaches down to y = 0.
                KDraw.wheel(q, vc, fx * (hw - 0.14f), wr, z, wr, 0.13f, tyre, hub, light);
                // Pops exactly the pose pushed above; the same condition guards both calls.
                if (fz > 0 && wreck) pose.method_22909();
            }
        }

        // Snow cover on an intact car: roof cap, roof lumps, hood and bed snow, side drifts.
        if (snow && state == 0) {
            int sd = seed * 7;
            float ry = cabTop, rz0 = s.ct0 - 0.04f, rz1 = s.ct1 + 0.04f;
            // The roof cap overhangs the cab top by 0.04 at each end and 0.05 at each side.
            KDraw.prism(p, vc, 0, ry - 0.01f, ry + 0.20f + 0.10f * WhoDraw.h(sd, 1), rw + 0.05f,
                    rz0, rz1, rw - 0.12f, rz0 + 0.12f, rz1 - 0.10f, snowT, 0xFFFFFF, light, true, false);
            for (int k = 0; k < 3; k++) {
                // Lumps sit at 1/6, 1/2 and 5/6 of the way from rz0 to rz1.
                float z = class_3532.method_16439((k + 0.5f) / 3f, rz0, rz1);
                float x = (WhoDraw.h(sd, 10 + k) - 0.5f) * rw;
                WhoDraw.ball(pose, vc, x, ry + 0.22f, z, 0.22f + 0.10f * WhoDraw.h(sd, 20 + k), snowT, 0xFFFFFF, light, 1f, false);
            }
            Draw.box(p, vc, -hw + 0.06f, s.belt, s.cb1 + 0.05f, hw - 0.06f, s.belt + 0.06f + 0.04f * WhoDraw.h(sd, 2), nose - 0.12f, snowT, 0xFFFFFF, light, 0f);
            // Rear deck snow needs the cab base at least 0.5 ahead of the rear; checking the
            // shapes, only variant 0 passes (-1.3 against -1.8), and variant 3 already has bed
            // snow.
            if (variant != 3 && s.cb0 > -L2 + 0.5f) {
                Draw.box(p, vc, -hw + 0.06f, s.belt, -L2 + 0.14f, hw - 0.06f, s.belt + 0.08f, s.cb0 - 0.05f, snowT, 0xFFFFFF, light, 0f);
            }
            for (int k = -1; k <= 1; k += 2) {
                for (int i = 0; i < 4; i++) {
                    // Splits each flank into four equal drifts, for example 1.15 long from -2.3 on
                    // variant 0.
                    float z0 = -L2 + i * s.len / 4f, z1 = z0 + s.len / 4f;
                    float hgt = 0.25f + 0.25f * WhoDraw.h(sd, 30 + i + k * 5);
                    // The right-hand drifts start just inside the flank and reach outward; the
                    // left-hand ones mirror them, and both sit on the ground.
                    Draw.box(p, vc, k > 0 ? hw - 0.02f : -hw - 0.35f - 0.15f * WhoDraw.h(sd, 40 + i), 0f, z0, k > 0 ? hw + 0.35f + 0.15f * WhoDraw.h(sd, 41 + i) : -hw + 0.02f, hgt, z1, snowT, 0xFFFFFF, light, 1f);
                }
            }
        }

        // Snow lumps beside the car in state 1, placed from the seed.
        if (state == 1) {
            for (int k = 0; k < 4; k++) {
                // Even k puts a lump on the left and odd k on the right, spread along the car's
                // length.
                WhoDraw.ball(pose, vc, (k % 2 == 0 ? -1 : 1) * (hw + 0.4f + 0.3f * WhoDraw.h(seed, 50 + k)), 0.12f, (WhoDraw.h(seed, 60 + k) - 0.5f) * s.len, 0.25f, snowT, 0xFFFFFF, light, 1f, false);
            }
        }
    }

    /**
     * Head and tail lamps. Above a lights level of 0.05 they are drawn full-bright with a
     * glow; the wreck's glows are orange.
     */
    public static void lamps(class_4587 pose, class_4597 buffers, int variant, int state, int light, float lights) {
        Shape s = SHAPES[Math.floorMod(variant, SHAPES.length)];
        class_4588 vc = buffers.getBuffer(class_4722.method_24074());
        class_4587.class_4665 p = pose.method_23760();
        float L2 = s.len / 2f;
        float hw = s.hw;
        boolean wreck = state == 2;
        float nose = wreck ? L2 - 0.65f : L2;
        class_1058 lamp = sp("hangoutgrinch:block/glow_white");
        // The full-bright light value the class comment refers to.
        int Lf = 0xF000F0;
        // At or below 0.05 both lamps keep fixed dim colors and the caller's light; above it the
        // color blends toward the lit tone by the lights level.
        int head = lights > 0.05f ? Draw.mix(0x707060, 0xFFF4D0, lights) : 0x8A8A80;
        int tail = lights > 0.05f ? Draw.mix(0x501010, 0xFF2A20, lights) : 0x5A1414;

        for (int k = -1; k <= 1; k += 2) {
            // Headlamps sit on the nose face and tail lamps on the rear face, mirrored by k.
            Draw.box(p, vc, k * (hw - 0.12f) - 0.17f, s.belt - 0.22f, nose - 0.06f, k * (hw - 0.12f) + 0.17f, s.belt - 0.08f, nose + 0.01f, lamp, head, lights > 0.05f ? Lf : light, 0f);
            Draw.box(p, vc, k * (hw - 0.10f) - 0.15f, s.belt - 0.24f, -L2 - 0.03f, k * (hw - 0.10f) + 0.15f, s.belt - 0.08f, -L2 + 0.02f, lamp, tail, lights > 0.05f ? Lf : light, 0f);
        }
        if (lights > 0.05f) {
            for (int k = -1; k <= 1; k += 2) {
                // Glow strength scales with the lights level, so it fades in from zero.
                WhoDraw.glow(pose, k * (hw - 0.12f), s.belt - 0.15f, nose + 0.15f, 0.7f, wreck ? 0xFFA030 : 0xFFF0C8, 0.55f * lights);
                WhoDraw.glow(pose, k * (hw - 0.10f), s.belt - 0.16f, -L2 - 0.12f, 0.55f, wreck ? 0xFFA030 : 0xFF3020, 0.5f * lights);
            }
        }
    }

    // Body length of the variant.
    public static float length(int variant) {
        // Uses the same floorMod mapping as drawing, so the length matches the shape that is
        // drawn.
        return SHAPES[Math.floorMod(variant, SHAPES.length)].len;
    }

    // Roof height of the variant.
    public static float roof(int variant) {
        return SHAPES[Math.floorMod(variant, SHAPES.length)].roof;
    }
}

/*
 * Builds block-model geometry out of textured boxes and flat faces handed to Draw. Shapes stack in
 * layers: tube chains segment calls along a point path, puff draws one ball core ringed by smaller
 * lumps, and snowCap lays slabs over the same profile. Methods that take a pose stack save and
 * restore it around their own translations and rotations, so callers' transforms are left as they
 * were. glow is different: it turns a local point into a world position and hands it to GlowQueue.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.client.GlowQueue;
import dev.hangout.grinch.whoville.WhoHash;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class WhoDraw {

    private WhoDraw() {
    }

    @Environment(EnvType.CLIENT)
    public interface Width {
        float at(int i, float t);
    }

    @Environment(EnvType.CLIENT)
    public interface Colour {
        int at(int i, float t);
    }

    public static float h(int seed, int i) {
        return WhoHash.h(seed, i);
    }

    /**
     * The pose is moved to a and turned so its +Y axis points along a→b. The box is then built
     * along Y, and twistDeg spins it about the segment's own axis. Segments shorter than 1e-4 are
     * skipped, since the normalised direction would divide by a near-zero length.
     */
    public static void segment(class_4587 pose, class_4588 vc, Vector3f a, Vector3f b,
                               float radius, float twistDeg, class_1058 sprite, int rgb, int light, float em) {
        float vx = b.x - a.x;
        float vy = b.y - a.y;
        float vz = b.z - a.z;
        float len = class_3532.method_15355(vx * vx + vy * vy + vz * vz);
        if (len < 1.0e-4f) {
            return;
        }
        pose.method_22903();
        pose.method_46416(a.x, a.y, a.z);
        pose.method_22907(new Quaternionf().rotationTo(0f, 1f, 0f, vx / len, vy / len, vz / len));
        if (twistDeg != 0f) {
            pose.method_22907(class_7833.field_40716.rotationDegrees(twistDeg));
        }

        // Each end overshoots by 0.35 of the radius so that joints in a bent chain overlap. With
        // radius 0.1 the box spans y from -0.035 to len+0.035.
        float cap = radius * 0.35f;
        Draw.box(pose.method_23760(), vc, -radius, -cap, -radius, radius, len + cap, radius, sprite, rgb, light, em);

        pose.method_22909();
    }

    /**
     * Draws pts.length-1 segments, so arrays of fewer than two points draw nothing. t is the
     * segment's midpoint fraction: with 4 points it is 1/6, 1/2 and 5/6. The twist grows by
     * twistDegPerSegment with each index.
     */
    public static void tube(class_4587 pose, class_4588 vc, Vector3f[] pts, Width width, Colour colour,
                            float twistDegPerSegment, class_1058 sprite, int light, float em) {
        int segs = pts.length - 1;
        for (int i = 0; i < segs; i++) {
            float t = (i + 0.5f) / segs;
            segment(pose, vc, pts[i], pts[i + 1],
                    width.at(i, t),
                    twistDegPerSegment * i,
                    sprite,
                    colour.at(i, t),
                    light, em);
        }
    }

    /**
     * Each row holds a bottom height, a top height and a half-width, all as fractions of r.
     * Half-widths are then scaled by 0.86, so the widest band at r=1 spans ±0.86.
     */
    private static final float[][] BANDS = {
        {-0.95f, -0.60f, 0.62f},
        {-0.60f, -0.20f, 0.92f},
        {-0.20f, 0.20f, 1.00f},
        { 0.20f, 0.60f, 0.92f},
        { 0.60f, 0.95f, 0.62f},
    };

    public static void ball(class_4587 pose, class_4588 vc, float cx, float cy, float cz,
                            float r, class_1058 sprite, int rgb, int light, float em) {
        ball(pose, vc, cx, cy, cz, r, sprite, rgb, light, em, true);
    }

    private static final float[][] BANDS3 = {
        {-0.90f, -0.35f, 0.75f},
        {-0.35f, 0.35f, 1.00f},
        { 0.35f, 0.90f, 0.75f},
    };

    public static void ball(class_4587 pose, class_4588 vc, float cx, float cy, float cz,
                            float r, class_1058 sprite, int rgb, int light, float em, boolean round) {
        // The square variant draws three boxes straight into the current matrix at absolute
        // coordinates, with no push or pop.
        if (!round) {
            class_4587.class_4665 m = pose.method_23760();
            for (float[] band : BANDS3) {
                float rad = r * band[2] * 0.86f;
                Draw.box(m, vc, cx - rad, cy + r * band[0], cz - rad,
                        cx + rad, cy + r * band[1], cz + rad, sprite, rgb, light, em);
            }
            return;
        }
        // The second pass repeats the bands turned 45° about Y, which gives an octagonal outline
        // when seen from above.
        for (int twin = 0; twin < 2; twin++) {
            pose.method_22903();
            pose.method_46416(cx, cy, cz);
            if (twin == 1) {
                pose.method_22907(class_7833.field_40716.rotationDegrees(45f));
            }
            class_4587.class_4665 m = pose.method_23760();
            for (float[] band : BANDS) {
                float rad = r * band[2] * 0.86f;
                Draw.box(m, vc, -rad, r * band[0], -rad, rad, r * band[1], rad,
                        sprite, rgb, light, em);
            }
            pose.method_22909();
        }
    }

    public static void puff(class_4587 pose, class_4588 vc, float cx, float cy, float cz,
                            float r, class_1058 sprite, int rgb, int light, int seed, int lumps, boolean round) {
        // The core is drawn at 0.86 of r, and the lumps sit on a shell of 0.72 r. Each lump reads
        // three separate hash values, at i*3, i*3+1 and i*3+2, so no two lumps share a value.
        ball(pose, vc, cx, cy, cz, r * 0.86f, sprite, rgb, light, 2f, round);
        int paler = Draw.mix(rgb, 0xFFFFFF, 0.14f);
        for (int i = 0; i < lumps; i++) {
            // lumps wind twice around the core
            float a = (i + h(seed, i * 3) * 0.6f) / lumps * ((float) Math.PI * 2f) * 2f;
            // A hash value of 0.42 puts a lump on the equator. Higher values move it up and lower
            // values move it down, scaled by 0.85 of π.
            float lat = (h(seed, i * 3 + 1) - 0.42f) * (float) Math.PI * 0.85f;
            float lr = r * (0.30f + 0.12f * h(seed, i * 3 + 2));
            float px = cx + class_3532.method_15362(a) * class_3532.method_15362(lat) * r * 0.72f;
            float py = cy + class_3532.method_15374(lat) * r * 0.72f;
            float pz = cz + class_3532.method_15374(a) * class_3532.method_15362(lat) * r * 0.72f;
            ball(pose, vc, px, py, pz, lr, sprite, (i % 2 == 0) ? paler : rgb, light, 2f, false);
        }
    }

    public static void snowCap(class_4587 pose, class_4588 vc, float cx, float cy, float cz,
                               float r, class_1058 snow, int light) {
        for (int twin = 0; twin < 2; twin++) {
            pose.method_22903();
            pose.method_46416(cx, cy, cz);
            if (twin == 1) {
                pose.method_22907(class_7833.field_40716.rotationDegrees(45f));
            }
            class_4587.class_4665 m = pose.method_23760();
            // r0 equals the top-band half-width of the core ball that puff draws for the same r,
            // which is (0.86r)·0.62·0.86. The top of that band, 0.95·0.86r, is about 0.82r, which
            // is where the upper slab sits.
            float r0 = r * 0.62f * 0.86f * 0.86f;
            float r1 = r * 0.92f * 0.86f * 0.86f;
            Draw.box(m, vc, -r0 - 0.03f, r * 0.82f - 0.02f, -r0 - 0.03f,
                    r0 + 0.03f, r * 0.82f + 0.09f, r0 + 0.03f, snow, 0xFFFFFF, light, 2f);
            Draw.box(m, vc, -r1 * 0.8f, r * 0.52f - 0.02f, -r1 * 0.8f,
                    r1 * 0.8f, r * 0.52f + 0.06f, r1 * 0.8f, snow, 0xFFFFFF, light, 2f);
            pose.method_22909();
        }
    }

    public static void pennant(class_4587.class_4665 p, class_4588 vc, Vector3f top,
                               float fx, float fz, float flagLen, float flagH,
                               float phase, class_1058 sprite, int rgb, int light) {
        // (sx, sz) is the flag's forward direction turned 90° in the horizontal plane. A phase of
        // 0 makes the cloth hang straight down.
        float sx = -fz, sz = fx;

        // hanging direction, swung sideways by the phase
        float vx = sx * class_3532.method_15374(phase);
        float vy = -class_3532.method_15362(phase);
        float vz = sz * class_3532.method_15374(phase);

        float x0 = top.x - fx * flagLen / 2f;
        float z0 = top.z - fz * flagLen / 2f;

        Draw.face(p, vc, x0, top.y, z0, fx, 0f, fz, vx, vy, vz, flagLen, flagH,
                sx, 0f, sz, sprite, rgb, 255, light, 0f);

        // The second face starts at the far end and runs backwards with a flipped normal, so the
        // pennant shows from both sides.
        Draw.face(p, vc, x0 + fx * flagLen, top.y, z0 + fz * flagLen, -fx, 0f, -fz,
                vx, vy, vz,
                flagLen, flagH, -sx, 0f, -sz, sprite, rgb, 255, light, 0f);
    }

    public static void glow(class_4587 pose, float x, float y, float z, float radius, int rgb, float intensity) {
        // The pose matrix gives a camera-relative position, so the camera position is added to get
        // world coordinates.
        Vector3f w = pose.method_23760().method_23761()
                .transformPosition(x, y, z, new Vector3f());
        class_243 cam = class_310.method_1551().field_1773
                .method_19418().method_19326();
        GlowQueue.glow(
                cam.field_1352 + w.x, cam.field_1351 + w.y, cam.field_1350 + w.z,
                radius, rgb, intensity);
    }

    public static Vector3f v(float x, float y, float z) {
        return new Vector3f(x, y, z);
    }
}

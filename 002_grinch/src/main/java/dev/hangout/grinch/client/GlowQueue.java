/*
 * Collects glow and ray sprites in flat float arrays during a frame and draws them in flush. Flush
 * makes each position camera-relative and turns every quad toward the camera. It then draws all
 * glows as one batch and all rays as another, and resets both counts. Each record takes 8 floats;
 * an array doubles when full and never shrinks.
 */
package dev.hangout.grinch.client;

import dev.hangout.santa.client.spirit.Draw;
import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Quaternionf;

/** Tiny queue of billboarded glows and rays; emitted wherever, drawn together in one batch by {@link #flush}. */
@Environment(EnvType.CLIENT)
public final class GlowQueue {
    private GlowQueue() {}

    /** float-packed: x,y,z, radius, rgbBitsAsFloat, intensity -> stride 8 (last two slots unused) */
    private static float[] glows = new float[16 * 256];
    /** float-packed: x,y,z, angle, length, width, rgbBitsAsFloat, intensity -> stride 8 */
    private static float[] rays  = new float[8 * 256];
    /**
     * Number of records queued since the last flush; record k starts at index k * 8.
     */
    private static int nGlow, nRay;

    public static void glow(double x, double y, double z, float radius, int rgb, float intensity) {
        // Near-invisible entries are dropped before they use space.
        if (intensity <= 0.01f || radius <= 0.001f) return;
        // The glow array starts with room for 512 records; the 513th needs 4104 floats, so the
        // array grows to 8192.
        if ((nGlow + 1) * 8 > glows.length) glows = Arrays.copyOf(glows, glows.length * 2);
        int i = nGlow++ * 8;
        glows[i] = (float) x; glows[i+1] = (float) y; glows[i+2] = (float) z;
        // The colour's int bits sit unchanged in a float slot and are read back with
        // floatToRawIntBits in flush.
        glows[i+3] = radius; glows[i+4] = Float.intBitsToFloat(rgb); glows[i+5] = intensity;
    }

    /** A long flat god-ray, rotated by {@code angleDeg} (degrees). */
    public static void ray(double x, double y, double z, float angleDeg, float length, float width, int rgb, float intensity) {
        if (intensity <= 0.01f || length <= 0.01f) return;
        if ((nRay + 1) * 8 > rays.length) rays = Arrays.copyOf(rays, rays.length * 2);
        int i = nRay++ * 8;
        rays[i] = (float) x; rays[i+1] = (float) y; rays[i+2] = (float) z;
        rays[i+3] = angleDeg; rays[i+4] = length; rays[i+5] = width;
        rays[i+6] = Float.intBitsToFloat(rgb); rays[i+7] = intensity;
    }

    /** Draws everything queued relative to the camera position, then empties the queue. */
    public static void flush(class_4587 pose, class_4597.class_4598 buffers, class_243 cam) {
        if (nGlow == 0 && nRay == 0) return;
        // One camera rotation serves every quad, so each one faces the viewer.
        Quaternionf rot = class_310.method_1551().field_1773.method_19418().method_23767();
        if (nGlow > 0) {
            class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
            for (int k = 0; k < nGlow; k++) {
                int i = k * 8;
                Draw.billboard(pose, vc, (float) (glows[i] - cam.field_1352), (float) (glows[i+1] - cam.field_1351),
                        (float) (glows[i+2] - cam.field_1350), glows[i+3], Float.floatToRawIntBits(glows[i+4]),
                glows[i+5], rot);
            }
            // The glow layer is drawn before rays begin, so all glows finish as one batch before
            // any ray vertex is added.
            buffers.method_22994(class_1921.method_23026(Draw.GLOW));
        }
        if (nRay > 0) {
            class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.RAY));
            for (int k = 0; k < nRay; k++) {
                int i = k * 8;
                Draw.rayBillboard(pose, vc, (float) (rays[i] - cam.field_1352), (float) (rays[i+1] - cam.field_1351),
                        (float) (rays[i+2] - cam.field_1350), rays[i+3], rays[i+4], rays[i+5],
                        Float.floatToRawIntBits(rays[i+6]), rays[i+7], rot);
            }
            buffers.method_22994(class_1921.method_23026(Draw.RAY));
        }
        // Counts reset only here, so entries queued without a flush keep piling up.
        nGlow = 0; nRay = 0;
    }
}

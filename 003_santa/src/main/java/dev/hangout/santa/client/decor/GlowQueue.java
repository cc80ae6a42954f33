/*
 * Buffers glows and angled rays in two growable float arrays during a frame, then flush draws each
 * list as camera-facing billboards and resets both counts so the arrays are reused next frame. All
 * state is static, so glow and ray calls only appear in the flush that follows them. Glows are
 * drawn in one batch, then rays in another.
 */
package dev.hangout.santa.client.decor;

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

/**
 * Collects glows and rays during a frame, then draws them as camera-facing
 * billboards in one batch per layer and clears the queue.
 */
@Environment(EnvType.CLIENT)
public final class GlowQueue {
	private GlowQueue() {
	}

	// Eight floats per entry; the colour is stored as raw int bits.
	private static float[] glows = new float[4096];
	private static float[] rays = new float[2048];
	private static int nGlow;
	private static int nRay;

	public static void glow(double x, double y, double z, float radiusPx, int rgb, float brightness) {
		// Entries too dim or too small to show are dropped; a brightness of exactly 0.01 is
		// skipped.
		if (brightness <= 0.01f || radiusPx <= 0.001f) {
			return;
		}
		// Capacity doubles on demand: 4096 floats hold 512 glows, so the 513th call grows the
		// array to 8192.
		if ((nGlow + 1) * 8 > glows.length) {
			glows = Arrays.copyOf(glows, glows.length * 2);
		}
		// Glow entries use only the first six of their eight slots.
		int i = nGlow++ * 8;
		glows[i] = (float) x;
		glows[i + 1] = (float) y;
		glows[i + 2] = (float) z;
		glows[i + 3] = radiusPx;
		// The colour's int bits ride inside a float and are read back with floatToRawIntBits, so
		// they come out unchanged.
		glows[i + 4] = Float.intBitsToFloat(rgb);
		glows[i + 5] = brightness;
	}

	public static void ray(
		double x,
		double y,
		double z,
		float angleDeg,
		float lengthPx,
		float widthPx,
		int rgb,
		float brightness
	) {
		if (brightness <= 0.01f || lengthPx <= 0.01f) {
			return;
		}
		if ((nRay + 1) * 8 > rays.length) {
			rays = Arrays.copyOf(rays, rays.length * 2);
		}
		int i = nRay++ * 8;
		rays[i] = (float) x;
		rays[i + 1] = (float) y;
		rays[i + 2] = (float) z;
		rays[i + 3] = angleDeg;
		rays[i + 4] = lengthPx;
		rays[i + 5] = widthPx;
		rays[i + 6] = Float.intBitsToFloat(rgb);
		rays[i + 7] = brightness;
	}

	/** Draws everything queued, relative to the camera, and empties the queue. */
	public static void flush(class_4587 pose, class_4597.class_4598 buffers, class_243 cam) {
		if (nGlow == 0 && nRay == 0) {
			return;
		}
		// One camera rotation is shared by every billboard in this flush.
		Quaternionf rot = class_310.method_1551().field_1773.method_19418().method_23767();
		if (nGlow > 0) {
			class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.GLOW));
			for (int k = 0; k < nGlow; k++) {
				int i = k * 8;
				// Camera offsets are subtracted in double before the cast to float, keeping
				// precision far from the origin.
				Draw.billboard(pose, vc, (float) (glows[i] - cam.field_1352), (float) (glows[i + 1] - cam.field_1351), (float) (glows[i + 2] - cam.field_1350), glows[i + 3], Float.floatToRawIntBits(glows[i + 4]), glows[i + 5], rot);
			}
			buffers.method_22994(class_1921.method_23026(Draw.GLOW));
		}
		if (nRay > 0) {
			class_4588 vc = buffers.getBuffer(class_1921.method_23026(Draw.RAY));
			for (int k = 0; k < nRay; k++) {
				int i = k * 8;
				Draw.rayBillboard(pose, vc, (float) (rays[i] - cam.field_1352), (float) (rays[i + 1] - cam.field_1351), (float) (rays[i + 2] - cam.field_1350), rays[i + 3], rays[i + 4], rays[i + 5], Float.floatToRawIntBits(rays[i + 6]), rays[i + 7], rot);
			}
			buffers.method_22994(class_1921.method_23026(Draw.RAY));
		}
		// The arrays keep their grown size; old data is simply overwritten.
		nGlow = 0;
		nRay = 0;
	}
}

package dev.hangout.santa.client.spirit;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import dev.hangout.santa.HangoutSanta;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

/**
 * Drawing helpers shared by the client renderers: easing, colour mixing, sprites from the block
 * atlas, textured boxes and faces, and the additive glows, rays and rings that light scenes.
 *
 * <p>Colours are 0xRRGGBB. Boxes and faces take a pose entry; camera-facing glows take the stack
 * and the camera's rotation.
 */
@Environment(EnvType.CLIENT)
public final class Draw {
	/** Soft round glow, drawn additively (eyes layer). */
	public static final class_2960 GLOW = HangoutSanta.id("textures/effect/glow.png");
	/** A streak of light fading toward its tip. */
	public static final class_2960 RAY = HangoutSanta.id("textures/effect/ray.png");
	/** A thin bright ring. */
	public static final class_2960 RING = HangoutSanta.id("textures/effect/ring.png");

	private static final int FULL_BRIGHT = 0xF000F0;

	private Draw() {
	}

	/** Smoothstep of t clamped to 0..1. */
	public static float smooth(float t) {
		t = Math.max(0.0F, Math.min(1.0F, t));
		return t * t * (3.0F - 2.0F * t);
	}

	/** Eases in 0..1 with a small overshoot before settling at 1. */
	public static float easeOutBack(float t) {
		float c1 = 1.70158F;
		float u = t - 1.0F;
		return 1.0F + (c1 + 1.0F) * u * u * u + c1 * u * u;
	}

	/** Colour between a (t = 0) and b (t = 1), channel by channel. */
	public static int mix(int a, int b, float t) {
		int r = (int) ((a >> 16 & 255) + ((b >> 16 & 255) - (a >> 16 & 255)) * t);
		int g = (int) ((a >> 8 & 255) + ((b >> 8 & 255) - (a >> 8 & 255)) * t);
		int bl = (int) ((a & 255) + ((b & 255) - (a & 255)) * t);
		return clamp(r) << 16 | clamp(g) << 8 | clamp(bl);
	}

	/** The colour with every channel scaled by k (below 1 darkens). */
	public static int shade(int c, float k) {
		return clamp((int) ((c >> 16 & 255) * k)) << 16 | clamp((int) ((c >> 8 & 255) * k)) << 8 | clamp((int) ((c & 255) * k));
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	/** A sprite of the block atlas. */
	public static class_1058 sprite(class_2960 id) {
		return class_310.method_1551().method_1554().method_24153(class_1059.field_5275).method_4608(id);
	}

	private static void vertex(class_4587.class_4665 e, class_4588 vc, float x, float y, float z, int rgb, int alpha,
			float u, float v, int light, float nx, float ny, float nz) {
		vc.method_56824(e, x, y, z).method_1336(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, alpha).method_22913(u, v)
				.method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
	}

	/**
	 * A quad from the corner (x, y, z) spanning w along (ux, uy, uz) and h along (vx, vy, vz), facing
	 * (nx, ny, nz). With a positive unit it shows the part of the sprite its size covers at one sprite
	 * per unit; with 0 the whole sprite.
	 */
	public static void face(class_4587.class_4665 e, class_4588 vc, float x, float y, float z,
			float ux, float uy, float uz, float vx, float vy, float vz, float w, float h,
			float nx, float ny, float nz, class_1058 sprite, int rgb, int alpha, int light, float unit) {
		float u0 = sprite.method_4594();
		float v0 = sprite.method_4593();
		float u1 = unit > 0 ? sprite.method_4580(Math.min(1.0F, w / unit)) : sprite.method_4577();
		float v1 = unit > 0 ? sprite.method_4570(Math.min(1.0F, h / unit)) : sprite.method_4575();
		float ax = ux * w;
		float ay = uy * w;
		float az = uz * w;
		float bx = vx * h;
		float by = vy * h;
		float bz = vz * h;
		vertex(e, vc, x, y, z, rgb, alpha, u0, v0, light, nx, ny, nz);
		vertex(e, vc, x + bx, y + by, z + bz, rgb, alpha, u0, v1, light, nx, ny, nz);
		vertex(e, vc, x + ax + bx, y + ay + by, z + az + bz, rgb, alpha, u1, v1, light, nx, ny, nz);
		vertex(e, vc, x + ax, y + ay, z + az, rgb, alpha, u1, v0, light, nx, ny, nz);
	}

	/**
	 * A box from (x0, y0, z0) to (x1, y1, z1) with the sprite on all six faces, each face textured as
	 * {@link #face} does with this unit.
	 */
	public static void box(class_4587.class_4665 e, class_4588 vc, float x0, float y0, float z0,
			float x1, float y1, float z1, class_1058 sprite, int rgb, int light, float unit) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		float dz = z1 - z0;
		face(e, vc, x0, y1, z0, 1, 0, 0, 0, 0, 1, dx, dz, 0, 1, 0, sprite, rgb, 255, light, unit);
		face(e, vc, x0, y0, z1, 1, 0, 0, 0, 0, -1, dx, dz, 0, -1, 0, sprite, rgb, 255, light, unit);
		face(e, vc, x1, y1, z0, -1, 0, 0, 0, -1, 0, dx, dy, 0, 0, -1, sprite, rgb, 255, light, unit);
		face(e, vc, x0, y1, z1, 1, 0, 0, 0, -1, 0, dx, dy, 0, 0, 1, sprite, rgb, 255, light, unit);
		face(e, vc, x0, y1, z0, 0, 0, 1, 0, -1, 0, dz, dy, -1, 0, 0, sprite, rgb, 255, light, unit);
		face(e, vc, x1, y1, z1, 0, 0, -1, 0, -1, 0, dz, dy, 1, 0, 0, sprite, rgb, 255, light, unit);
	}

	/** A cube of half-size s centred on (x, y, z), one whole sprite per face. */
	public static void cube(class_4587.class_4665 e, class_4588 vc, float x, float y, float z, float s,
			class_1058 sprite, int rgb, int light) {
		box(e, vc, x - s, y - s, z - s, x + s, y + s, z + s, sprite, rgb, light, 0);
	}

	/** A box lit at full brightness, for lamps, windows and stars. */
	public static void glowingBox(class_4587.class_4665 e, class_4588 vc, float x0, float y0, float z0,
			float x1, float y1, float z1, class_1058 sprite, int rgb) {
		box(e, vc, x0, y0, z0, x1, y1, z1, sprite, rgb, FULL_BRIGHT, 0);
	}

	/** The camera-facing corner offset (sx, sy) of a quad, in world axes. */
	private static Vector3f corner(Quaternionf cam, float sx, float sy) {
		return cam.transform(new Vector3f(sx, sy, 0.0F));
	}

	/** An additive, camera-facing square glow of radius r; its brightness is scaled by k. */
	public static void billboard(class_4587 pose, class_4588 vc, float x, float y, float z, float r, int rgb,
			float k, Quaternionf cam) {
		class_4587.class_4665 e = pose.method_23760();
		int c = shade(rgb, Math.max(0.0F, Math.min(1.0F, k)));
		int a = clamp((int) (255 * k));
		float[][] q = {{-r, -r, 0, 1}, {-r, r, 0, 0}, {r, r, 1, 0}, {r, -r, 1, 1}};
		for (float[] p : q) {
			Vector3f d = corner(cam, p[0], p[1]);
			vertex(e, vc, x + d.x, y + d.y, z + d.z, c, a, p[2], p[3], FULL_BRIGHT, 0, 1, 0);
		}
	}

	/**
	 * An additive, camera-facing streak from (x, y, z) outward at angle degrees in the screen plane,
	 * len long and w wide; its brightness is scaled by k.
	 */
	public static void rayBillboard(class_4587 pose, class_4588 vc, float x, float y, float z, float angle,
			float len, float w, int rgb, float k, Quaternionf cam) {
		class_4587.class_4665 e = pose.method_23760();
		float a = (float) Math.toRadians(angle);
		float dx = (float) Math.cos(a);
		float dy = (float) Math.sin(a);
		int c = shade(rgb, Math.max(0.0F, Math.min(1.0F, k)));
		int alpha = clamp((int) (255 * k));
		float[][] q = {{-dy * w / 2, dx * w / 2, 0, 0}, {dx * len - dy * w / 2, dy * len + dx * w / 2, 0, 1},
				{dx * len + dy * w / 2, dy * len - dx * w / 2, 1, 1}, {dy * w / 2, -dx * w / 2, 1, 0}};
		for (float[] p : q) {
			Vector3f d = corner(cam, p[0], p[1]);
			vertex(e, vc, x + d.x, y + d.y, z + d.z, c, alpha, p[2], p[3], FULL_BRIGHT, 0, 1, 0);
		}
	}

	/**
	 * A streak in the world from a to b, w being its half-width vector, its brightness going from
	 * ka at a to kb at b.
	 */
	public static void ray(class_4587.class_4665 e, class_4588 vc, float ax, float ay, float az,
			float bx, float by, float bz, float wx, float wy, float wz, int rgb, float ka, float kb) {
		int ca = shade(rgb, Math.max(0.0F, Math.min(1.0F, ka)));
		int cb = shade(rgb, Math.max(0.0F, Math.min(1.0F, kb)));
		vertex(e, vc, ax - wx, ay - wy, az - wz, ca, clamp((int) (255 * ka)), 0, 0, FULL_BRIGHT, 0, 1, 0);
		vertex(e, vc, bx - wx, by - wy, bz - wz, cb, clamp((int) (255 * kb)), 0, 1, FULL_BRIGHT, 0, 1, 0);
		vertex(e, vc, bx + wx, by + wy, bz + wz, cb, clamp((int) (255 * kb)), 1, 1, FULL_BRIGHT, 0, 1, 0);
		vertex(e, vc, ax + wx, ay + wy, az + wz, ca, clamp((int) (255 * ka)), 1, 0, FULL_BRIGHT, 0, 1, 0);
	}

	/** A level square of radius r on the ground at (x, y, z), turned by spin radians about y. */
	public static void flat(class_4587 pose, class_4588 vc, float x, float y, float z, float r, int rgb,
			float k, float spin) {
		class_4587.class_4665 e = pose.method_23760();
		int c = shade(rgb, Math.max(0.0F, Math.min(1.0F, k)));
		int a = clamp((int) (255 * k));
		float cs = (float) Math.cos(spin) * r;
		float sn = (float) Math.sin(spin) * r;
		vertex(e, vc, x - cs + sn, y, z - sn - cs, c, a, 0, 0, FULL_BRIGHT, 0, 1, 0);
		vertex(e, vc, x - cs - sn, y, z - sn + cs, c, a, 0, 1, FULL_BRIGHT, 0, 1, 0);
		vertex(e, vc, x + cs - sn, y, z + sn + cs, c, a, 1, 1, FULL_BRIGHT, 0, 1, 0);
		vertex(e, vc, x + cs + sn, y, z + sn - cs, c, a, 1, 0, FULL_BRIGHT, 0, 1, 0);
	}
}

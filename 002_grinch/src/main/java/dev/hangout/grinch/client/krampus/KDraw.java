/*
 * Builds client-side model geometry by writing vertices straight into a vertex consumer. The
 * prism, prism face, wheel, sphere, rod and column helpers break their shapes into quad calls.
 * quad computes a face normal from the corners, turns it away from a reference point inside the
 * shape, optionally darkens the colour by facing, and writes four vertices that stretch the
 * sprite's full UV rectangle across the face. beam and pool skip quad and write their own
 * full-bright vertices with a fixed up normal. Callers pass a pose entry already placed in model
 * space, except rod, which takes the matrix stack and pushes and pops its own transform.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.santa.client.spirit.Draw;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side vector-model primitives: sprite-UV quads with true normals, lit
 * prisms, inset prism faces, a wheel (tyre band, side caps and hubs), a two-sided
 * light beam, a ground light pool, spheres, rods and columns.
 */
@Environment(EnvType.CLIENT)
public final class KDraw {

    /**
     * Static helpers only, so no instances are made.
     */
    private KDraw() {}

    /**
     * Picks a brightness factor from a unit normal: 1.0 for mostly-up faces, 0.55 for mostly-down
     * faces, and for sides 0.82 when the face points more along z than x, else 0.70. The result is
     * handed to Draw.shade.
     */
    static int shadeFor(int rgb, float nx, float ny, float nz) {
        float s = ny > 0.5f ? 1.0f : ny < -0.5f ? 0.55f : Math.abs(nz) > Math.abs(nx) ? 0.82f : 0.70f; // fixed top / bottom / N-S / E-W light
        // Blends slightly upward faces toward full brightness so there is no jump at ny 0.5. For
        // example, an x-facing side with ny 0.25 mixes 0.70 halfway toward 1.0, giving 0.85.
        if (ny > 0 && ny <= 0.5f) s = class_3532.method_16439(ny * 2.0f, s, 1.0f);
        return Draw.shade(rgb, s);
    }

    /**
     * Emits one quad whose winding and normal are turned to face away from the
     * origin point {@code (ox,oy,oz)}; degenerate quads are skipped.
     */
    public static void quad(class_4587.class_4665 e, class_4588 vc, float ax, float ay, float az, float bx, float by, float bz,
            float cx, float cy, float cz, float dx, float dy, float dz, float ox, float oy, float oz,
            class_1058 sp, int rgb, int alpha, int light, boolean lit) {
        // The normal is the cross product of edges AB and AC, so it follows the order in which the
        // corners were given.
        float ux = bx - ax, uy = by - ay, uz = bz - az, vx = cx - ax, vy = cy - ay, vz = cz - az;
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float len = class_3532.method_15355(nx * nx + ny * ny + nz * nz);
        // If A equals B, or B equals C, the first triangle has no area. The normal is then taken
        // from AC × AD, which covers quads that collapse one edge to a point, such as sphere
        // poles.
        if (len < 1.0e-7f) {
            ux = cx - ax; uy = cy - ay; uz = cz - az; vx = dx - ax; vy = dy - ay; vz = dz - az;
            nx = uy * vz - uz * vy; ny = uz * vx - ux * vz; nz = ux * vy - uy * vx;
            len = class_3532.method_15355(nx * nx + ny * ny + nz * nz);
            // Both triangles have no area, so the quad is a line or a point and emits nothing.
            if (len < 1.0e-7f) return;
        }
        nx /= len; ny /= len; nz /= len;
        // Takes the vector from the reference point to the quad's centre. A negative dot product
        // with the normal means the normal points inward, so it is flipped. The reference point
        // must lie inside a convex shape for every face to end up facing outward.
        float mx = (ax + bx + cx + dx) / 4 - ox, my = (ay + by + cy + dy) / 4 - oy, mz = (az + bz + cz + dz) / 4 - oz;
        boolean flip = (nx * mx + ny * my + nz * mz) < 0;
        if (flip) { nx = -nx; ny = -ny; nz = -nz; }
        // Unlit callers get the raw colour. Alpha is passed separately and is never shaded.
        int col = lit ? shadeFor(rgb, nx, ny, nz) : rgb;
        int r = (col >> 16) & 0xFF, g = (col >> 8) & 0xFF, b = col & 0xFF;
        // Corners A to D always get UVs (u0,v0), (u0,v1), (u1,v1), (u1,v0), so the whole sprite
        // covers the quad whatever its shape.
        float u0 = sp.method_4594(), u1 = sp.method_4577(), v0 = sp.method_4593(), v1 = sp.method_4575();
        // When the normal is flipped, the corners are written in reverse order so the winding
        // agrees with the new normal. Each corner keeps its own UV.
        if (!flip) {
            vertex(e, vc, ax, ay, az, r, g, b, alpha, u0, v0, light, nx, ny, nz);
            vertex(e, vc, bx, by, bz, r, g, b, alpha, u0, v1, light, nx, ny, nz);
            vertex(e, vc, cx, cy, cz, r, g, b, alpha, u1, v1, light, nx, ny, nz);
            vertex(e, vc, dx, dy, dz, r, g, b, alpha, u1, v0, light, nx, ny, nz);
        } else {
            vertex(e, vc, dx, dy, dz, r, g, b, alpha, u1, v0, light, nx, ny, nz);
            vertex(e, vc, cx, cy, cz, r, g, b, alpha, u1, v1, light, nx, ny, nz);
            vertex(e, vc, bx, by, bz, r, g, b, alpha, u0, v1, light, nx, ny, nz);
            vertex(e, vc, ax, ay, az, r, g, b, alpha, u0, v0, light, nx, ny, nz);
        }
    }

    /**
     * Writes one vertex whose position and normal are transformed by the pose entry. It uses a
     * fixed overlay constant and the given packed light.
     */
    private static void vertex(class_4587.class_4665 e, class_4588 vc, float x, float y, float z, int r, int g, int b, int a, float u,
            float v, int light, float nx, float ny, float nz) {
        vc.method_56824(e, x, y, z).method_1336(r, g, b, a).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(light).method_60831(e, nx, ny, nz);
    }

    /**
     * Six-sided block centred on x0. The bottom at y0 spans x0±wb and z from zb0 to zb1; the top
     * at y1 spans x0±wt and z from zt0 to zt1. This lets it taper and lean along z. The top and
     * bottom faces are drawn only when their flags are set.
     */
    public static void prism(class_4587.class_4665 e, class_4588 vc, float x0, float y0, float y1, float wb, float zb0, float zb1,
            float wt, float zt0, float zt1, class_1058 sp, int rgb, int light, boolean top, boolean bottom) {
        // The reference point is the average of the corners, which stays inside the convex block.
        // Every face is therefore turned outward whatever corner order is listed below.
        float ox = x0, oy = (y0 + y1) / 2, oz = (zb0 + zb1 + zt0 + zt1) / 4;
        float bl = x0 - wb, br = x0 + wb, tl = x0 - wt, tr = x0 + wt;
        if (top) quad(e, vc, tl, y1, zt0, tl, y1, zt1, tr, y1, zt1, tr, y1, zt0, ox, oy, oz, sp, rgb, 255, light, true);
        if (bottom) quad(e, vc, bl, y0, zb0, br, y0, zb0, br, y0, zb1, bl, y0, zb1, ox, oy, oz, sp, rgb, 255, light, true);
        quad(e, vc, bl, y0, zb1, br, y0, zb1, tr, y1, zt1, tl, y1, zt1, ox, oy, oz, sp, rgb, 255, light, true);
        quad(e, vc, bl, y0, zb0, tl, y1, zt0, tr, y1, zt0, br, y0, zb0, ox, oy, oz, sp, rgb, 255, light, true);
        quad(e, vc, bl, y0, zb0, bl, y0, zb1, tl, y1, zt1, tl, y1, zt0, ox, oy, oz, sp, rgb, 255, light, true);
        quad(e, vc, br, y0, zb0, tr, y1, zt0, tr, y1, zt1, br, y0, zb1, ox, oy, oz, sp, rgb, 255, light, true);
    }

    /** One face of a prism (side 0 = z1 side, 1 = z0 side, 2 = -x, otherwise +x), trapezoidally inset and pushed out by {@code out}. */
    public static void prismFace(class_4587.class_4665 e, class_4588 vc, int side, float x0, float y0, float y1, float wb,
            float zb0, float zb1, float wt, float zt0, float zt1, float inset, float out, class_1058 sp, int rgb,
            int alpha, int light) {
        // Uses the same interior reference point as prism, so an inset face orients the same way
        // as the matching prism side.
        float ox = x0, oy = (y0 + y1) / 2, oz = (zb0 + zb1 + zt0 + zt1) / 4;
        // Raises the bottom edge by inset and lowers the top edge by 0.6 × inset. For example, y0
        // 0, y1 1 and inset 0.1 give ya 0.1 and yb 0.94.
        float ya = y0 + inset, yb = y1 - inset * 0.6f;
        // Height fractions at the two inset edges, used to sample the tapered half-width and z
        // span at those heights. y1 must differ from y0.
        float ka = (ya - y0) / (y1 - y0), kb = (yb - y0) / (y1 - y0);
        // Both half-widths include out, so the x-facing faces lie just outside the prism surface.
        float wa = class_3532.method_16439(ka, wb, wt) + out, wMidB = class_3532.method_16439(kb, wb, wt) + out;
        float za0 = class_3532.method_16439(ka, zb0, zt0), za1 = class_3532.method_16439(ka, zb1, zt1);
        float zbb0 = class_3532.method_16439(kb, zb0, zt0), zbb1 = class_3532.method_16439(kb, zb1, zt1);
        // Faces are drawn unlit, with the caller's alpha.
        switch (side) {
            case 0 -> { // z1 side
                // s is the sign of this side's z relative to the centre, so out pushes the face
                // away from the prism whichever way z1 lies.
                float s = Math.signum(za1 - oz);
                quad(e, vc, x0 - wa + inset, ya, za1 + out * s, x0 + wa - inset, ya, za1 + out * s,
                        x0 + wMidB - inset, yb, zbb1 + out * s, x0 - wMidB + inset, yb, zbb1 + out * s, ox, oy, oz, sp, rgb, alpha, light, false);
            }
            case 1 -> { // z0 side
                float s = Math.signum(za0 - oz);
                quad(e, vc, x0 - wa + inset, ya, za0 + out * s, x0 - wMidB + inset, yb, zbb0 + out * s,
                        x0 + wMidB - inset, yb, zbb0 + out * s, x0 + wa - inset, ya, za0 + out * s, ox, oy, oz, sp, rgb, alpha, light, false);
            }
            // The x faces are inset along z instead of x. Their push outward comes from wa and
            // wMidB, which already include out.
            case 2 -> { // back (-x)
                quad(e, vc, x0 - wa, ya, za0 + inset, x0 - wa, ya, za1 - inset,
                        x0 - wMidB, yb, zbb1 - inset, x0 - wMidB, yb, zbb0 + inset, ox, oy, oz, sp, rgb, alpha, light, false);
            }
            default -> { // front (+x)
                quad(e, vc, x0 + wa, ya, za0 + inset, x0 + wMidB, yb, zbb0 + inset,
                        x0 + wMidB, yb, zbb1 - inset, x0 + wa, ya, za1 - inset, ox, oy, oz, sp, rgb, alpha, light, false);
            }
        }
    }

    /**
     * Wheel with its axle along x. Eight tyre segments run around (cy,cz) at radius r and span
     * cx±hw. Each side then gets a cap made of fan quads and a square hub.
     */
    public static void wheel(class_4587.class_4665 e, class_4588 vc, float cx, float cy, float cz, float r, float hw,
            class_1058 tyre, class_1058 hub, int light) {
        int n = 8;
        float[] ys = new float[n], zs = new float[n];
        for (int i = 0; i < n; i++) {
            // Angles start half a step in (22.5°), so the octagon has flat edges at the top and
            // bottom instead of points.
            float a = (i + 0.5f) / n * 6.2831855f;
            ys[i] = cy + class_3532.method_15374(a) * r;
            zs[i] = cz + class_3532.method_15362(a) * r;
        }
        for (int i = 0; i < n; i++) {
            // The modulo joins the last segment back to point 0 and closes the tyre band.
            int j = (i + 1) % n;
            quad(e, vc, cx - hw, ys[i], zs[i], cx + hw, ys[i], zs[i], cx + hw, ys[j], zs[j], cx - hw, ys[j], zs[j], cx, cy, cz, tyre, 0x2A2A2C, 255, light, true);
        }
        for (int s = -1; s <= 1; s += 2) {
            float x = cx + s * hw;
            for (int k = 0; k < n; k += 2) {
                // Each cap quad fans from the centre through three consecutive ring points.
                // Stepping k by 2 gives four quads covering all eight segments, and (k+2)%8 wraps
                // the last fan back to point 0.
                int a = k, b = (k + 1) % n, c = (k + 2) % n;
                quad(e, vc, x, cy, cz, x, ys[a], zs[a], x, ys[b], zs[b], x, ys[c], zs[c], cx, cy, cz, tyre, 0x202022, 255, light, true);
            }
            // The hub is a square of half-size 0.55 r, placed 0.01 beyond the cap plane on the
            // outer side.
            float hr = r * 0.55f, hx = x + s * 0.01f;
            quad(e, vc, hx, cy - hr, cz - hr, hx, cy + hr, cz - hr, hx, cy + hr, cz + hr, hx, cy - hr, cz + hr, cx, cy, cz, hub, 0xB8BCC2, 255, light, true);
        }
    }

    /** Texture of the light cone. */
    public static final class_2960 CONE = HangoutGrinch.id("textures/misc/light_cone.png");

    /** Full-bright quad of light from {@code a} (half-width wa) to {@code b} (half-width wb), turned sideways to the eye point {@code (ex,ey,ez)} and dimmer when seen end-on. */
    public static void beam(class_4587.class_4665 e, class_4588 vc,
            float ax, float ay, float az, float bx, float by, float bz, float wa, float wb,
            float ex, float ey, float ez, int rgb, float fade) {
        // A fade at or below 0.005 draws nothing.
        if (fade <= 0.005f) return;
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        // m runs from the eye to the beam midpoint. Its cross product with the beam direction
        // gives a sideways vector s, perpendicular to both, so the strip opens toward the eye.
        float mx = (ax + bx) / 2 - ex, my = (ay + by) / 2 - ey, mz = (az + bz) / 2 - ez;
        float sx = dy * mz - dz * my, sy = dz * mx - dx * mz, sz = dx * my - dy * mx;
        float sl = class_3532.method_15355(sx * sx + sy * sy + sz * sz);
        // The cross product is near zero when the eye looks straight along the beam or the beam
        // has no length, and then nothing is drawn.
        if (sl < 1.0e-6f) return;
        sx /= sl; sy /= sl; sz /= sl;
        float dl = class_3532.method_15355(dx * dx + dy * dy + dz * dz);
        float ml = class_3532.method_15355(mx * mx + my * my + mz * mz);
        // side is 1 minus the absolute cosine between the beam and the view direction. It is 1
        // when seen broadside and near 0 end-on. The 1e-6 keeps the division finite.
        float side = 1.0f - Math.abs((dx * mx + dy * my + dz * mz) / (dl * ml + 1.0e-6f));
        // For example, fade 1 seen end-on gives k 0.35, so a red channel of 200 becomes 70.
        float k = fade * (0.35f + 0.65f * side); // dimmer when looking along the beam
        // Fade and viewing angle scale the colour channels only; alpha stays 255.
        int r = class_3532.method_15340((int) (((rgb >> 16) & 255) * k), 0, 255);
        int g = class_3532.method_15340((int) (((rgb >> 8) & 255) * k), 0, 255);
        int b = class_3532.method_15340((int) ((rgb & 255) * k), 0, 255);
        // Fixed full-bright light that ignores the scene's lighting.
        int L = 0xF000F0;
        // u runs across the width and v along the length, so the texture's v axis follows the beam
        // from a (v 0) to b (v 1).
        float[][] q = {
            {ax - sx * wa, ay - sy * wa, az - sz * wa, 0, 0}, {bx - sx * wb, by - sy * wb, bz - sz * wb, 0, 1},
            {bx + sx * wb, by + sy * wb, bz + sz * wb, 1, 1}, {ax + sx * wa, ay + sy * wa, az + sz * wa, 1, 0}};
        // both windings → two-sided, so the beam is visible from every angle
        for (int[] t : new int[][] {{0, 1, 2, 3}, {3, 2, 1, 0}}) {
            // The normal is fixed at straight up for both windings.
            for (int i : t) vc.method_56824(e, q[i][0], q[i][1], q[i][2]).method_1336(r, g, b, 255)
                    .method_22913(q[i][3], q[i][4]).method_22922(class_4608.field_21444).method_60803(L).method_60831(e, 0, 1, 0);
        }
    }

    /** Full-bright square of ground light around {@code (x,z)} at height {@code y}. */
    public static void pool(class_4587.class_4665 e, class_4588 vc, float x, float y, float z, float r, int rgb, float fade) {
        if (fade <= 0.005f) return;
        // Fade darkens the colour rather than alpha, matching beam.
        int R = class_3532.method_15340((int) (((rgb >> 16) & 255) * fade), 0, 255);
        int G = class_3532.method_15340((int) (((rgb >> 8) & 255) * fade), 0, 255);
        int B = class_3532.method_15340((int) ((rgb & 255) * fade), 0, 255);
        int L = 0xF000F0;
        // Each entry holds x, z and UV only. The square is flat at height y and 2r on a side.
        float[][] q = {{x - r, z - r, 0, 0}, {x - r, z + r, 0, 1}, {x + r, z + r, 1, 1}, {x + r, z - r, 1, 0}};
        for (float[] c : q)
            vc.method_56824(e, c[0], y, c[1]).method_1336(R, G, B, 255)
                .method_22913(c[2], c[3]).method_22922(class_4608.field_21444).method_60803(L).method_60831(e, 0, 1, 0);
    }

    /** UV sphere of {@code nu} × {@code nv} unshaded quads. */
    public static void sphere(class_4587.class_4665 e, class_4588 vc, float cx, float cy, float cz, float r, int nu, int nv,
            class_1058 sp, int rgb, int alpha, int light) {
        // nv latitude bands run from -π/2 to π/2 and nu longitude slices go around. At the poles
        // one edge of each quad shrinks to a point, which quad handles through its second-triangle
        // fallback.
        for (int j = 0; j < nv; j++) {
            float pitch0 = -1.5707964f + j * 3.1415927f / nv, pitch1 = -1.5707964f + (j + 1) * 3.1415927f / nv;
            for (int i = 0; i < nu; i++) {
                float a0 = i * 6.2831855f / nu, a1 = (i + 1) * 6.2831855f / nu;
                // The centre is the reference point, so every quad faces outward. The sphere is
                // unlit, with the caller's alpha.
                quad(e, vc, cx + class_3532.method_15362(pitch0) * class_3532.method_15362(a0) * r, cy + class_3532.method_15374(pitch0) * r, cz + class_3532.method_15362(pitch0) * class_3532.method_15374(a0) * r,
                    cx + class_3532.method_15362(pitch0) * class_3532.method_15362(a1) * r, cy + class_3532.method_15374(pitch0) * r, cz + class_3532.method_15362(pitch0) * class_3532.method_15374(a1) * r,
                    cx + class_3532.method_15362(pitch1) * class_3532.method_15362(a1) * r, cy + class_3532.method_15374(pitch1) * r, cz + class_3532.method_15362(pitch1) * class_3532.method_15374(a1) * r,
                    cx + class_3532.method_15362(pitch1) * class_3532.method_15362(a0) * r, cy + class_3532.method_15374(pitch1) * r, cz + class_3532.method_15362(pitch1) * class_3532.method_15374(a0) * r, cx, cy, cz, sp, rgb, alpha, light, false);
            }
        }
    }

    /**
     * Pushes the matrix stack, moves to a and rotates local +Y onto the unit direction toward b.
     * It draws a square bar of half-width w in that frame, then pops so the caller's stack is left
     * as it was.
     */
    public static void rod(class_4587 ms, class_4588 vc, Vector3f a, Vector3f b, float w, class_1058 sp, int rgb, int light) {
        float dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z, len = class_3532.method_15355(dx * dx + dy * dy + dz * dz);
        // Endpoints closer than 1e-4 draw nothing and leave the stack untouched.
        if (len < 1.0e-4f) return;
        ms.method_22903();
        ms.method_46416(a.x, a.y, a.z);
        ms.method_22907(new Quaternionf().rotationTo(0, 1, 0, dx / len, dy / len, dz / len));
        class_4587.class_4665 e = ms.method_23760();
        // square bar along local Y, stretched a little past both endpoints so joints overlap
        float ext = w * 0.3f;
        // For example, w 0.1 and len 2 give a bar from y -0.03 to 2.03.
        float y0 = -ext, y1 = len + ext;
        // The reference point lies on the bar axis, so all four sides face outward. No end caps
        // are drawn.
        quad(e, vc, -w, y0, -w, w, y0, -w, w, y1, -w, -w, y1, -w, 0, len / 2, 0, sp, rgb, 255, light, true);
        quad(e, vc, -w, y0, w, -w, y1, w, w, y1, w, w, y0, w, 0, len / 2, 0, sp, rgb, 255, light, true);
        quad(e, vc, -w, y0, -w, -w, y1, -w, -w, y1, w, -w, y0, w, 0, len / 2, 0, sp, rgb, 255, light, true);
        quad(e, vc, w, y0, -w, w, y0, w, w, y1, w, w, y1, -w, 0, len / 2, 0, sp, rgb, 255, light, true);
        ms.method_22909();
    }

    /**
     * Truncated cone of n sides around the vertical axis (cx,cz), narrowing from radius r0 at y0
     * to r1 at y1. No bottom cap is drawn.
     */
    public static void column(class_4587.class_4665 e, class_4588 vc, float cx, float cz, float y0, float y1, float r0, float r1,
            int n, class_1058 sp, int rgb, int light) {
        // The reference point sits on the axis at mid-height, which stays inside the convex
        // column.
        float ox = cx, oy = (y0 + y1) / 2, oz = cz;
        for (int i = 0; i < n; i++) {
            float a0 = i / (float) n * 6.2831855f, a1 = (i + 1) / (float) n * 6.2831855f;
            float c0 = class_3532.method_15362(a0), s0 = class_3532.method_15374(a0), c1 = class_3532.method_15362(a1), s1 = class_3532.method_15374(a1);
            quad(e, vc, cx + c0 * r0, y0, cz + s0 * r0, cx + c1 * r0, y0, cz + s1 * r0,
                cx + c1 * r1, y1, cz + s1 * r1, cx + c0 * r1, y1, cz + s0 * r1, ox, oy, oz, sp, rgb, 255, light, true);
        }
        // The top cap is drawn only when r1 exceeds 0.01. It is built from fan quads through three
        // consecutive rim points, so stepping i by 2 covers two slices per quad.
        if (r1 > 0.01f) for (int i = 0; i < n; i += 2) {
            float a0 = i / (float) n * 6.2831855f, a1 = (i + 1) / (float) n * 6.2831855f, a2 = (i + 2) / (float) n * 6.2831855f;
            quad(e, vc, cx, y1, cz, cx + class_3532.method_15362(a0) * r1, y1, cz + class_3532.method_15374(a0) * r1,
                cx + class_3532.method_15362(a1) * r1, y1, cz + class_3532.method_15374(a1) * r1, cx + class_3532.method_15362(a2) * r1, y1,
                cz + class_3532.method_15374(a2) * r1, ox, oy, oz, sp, rgb, 255, light, true);
        }
    }
}

/*
 * Builds a camera path from timed keys and answers position, look point, field of view and roll at
 * any time. Outside the first and last key's times each value holds the end key's value; inside,
 * seg finds the surrounding pair and a cubic Hermite curve joins them. Tangents come from the
 * neighbouring keys, so each key affects the curve on its two adjacent segments.
 */
package dev.hangout.santa.client.spirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * A keyframed camera path: the eye position, its look point, field of view
 * and roll are interpolated between the keys with cubic Hermite splines.
 */
@Environment(EnvType.CLIENT)
public final class Path {
    @Environment(EnvType.CLIENT)
    public record Key(float t, class_243 pos, class_243 look, float fov, float roll) {}

    private final Key[] keys;

    /**
     * Keys must be given in rising t and at least one is needed, since start and end read the
     * first and last.
     */
    public Path(Key... keys) { this.keys = keys; }

    public float start() { return keys[0].t; }
    public float end() { return keys[keys.length - 1].t; }

    public class_243 pos(float t) { return vec(t, true); }
    public class_243 look(float t) { return vec(t, false); }
    public float fov(float t) { return scalar(t, 0); }
    public float roll(float t) { return scalar(t, 1); }

    // index of the segment (keys[i], keys[i+1]) holding t, clamped inside
    private int seg(float t) {
        int i = 0;
        while (i < keys.length - 2 && keys[i + 1].t < t) i++;
        return i;
    }

    private class_243 v(int j, boolean pos) { return pos ? keys[j].pos : keys[j].look; }

    /** Catmull-Rom tangent at key j (one-sided at the ends). */
    private class_243 tangent(int j, boolean pos) {
        // Central difference over the neighbouring keys, divided by their time gap; at key 0 it
        // uses keys 0 and 1 only.
        int a = Math.max(0, j - 1), b = Math.min(keys.length - 1, j + 1);
        float dt = keys[b].t - keys[a].t;
        return v(b, pos).method_1020(v(a, pos)).method_1021(1.0 / dt);
    }

    private class_243 vec(float t, boolean pos) {
        if (t <= keys[0].t) return v(0, pos);
        if (t >= end()) return v(keys.length - 1, pos);
        int i = seg(t);
        float t0 = keys[i].t, t1 = keys[i + 1].t;
        // s runs from 0 at keys[i] to 1 at keys[i + 1].
        float h = t1 - t0, s = (t - t0) / h;
        // Hermite basis
        double h00 = 2 * s * s * s - 3 * s * s + 1, h10 = s * s * s - 2 * s * s + s;
        double h01 = -2 * s * s * s + 3 * s * s, h11 = s * s * s - s * s;
        // Tangents are per unit time, so they are multiplied by the segment length h to match s,
        // which runs over 0 to 1.
        return v(i, pos).method_1021(h00)
            .method_1019(tangent(i, pos).method_1021(h10 * h))
            .method_1019(v(i + 1, pos).method_1021(h01))
            .method_1019(tangent(i + 1, pos).method_1021(h11 * h));
    }

    private float sv(int j, int which) { return which == 0 ? keys[j].fov : keys[j].roll; }

    private float scalar(float t, int which) {
        if (t <= keys[0].t) return sv(0, which);
        if (t >= end()) return sv(keys.length - 1, which);
        int i = seg(t);
        float t0 = keys[i].t, t1 = keys[i + 1].t;
        float h = t1 - t0, s = (t - t0) / h;
        float m0 = slope(i, which), m1 = slope(i + 1, which);
        float h00 = 2 * s * s * s - 3 * s * s + 1, h10 = s * s * s - 2 * s * s + s;
        float h01 = -2 * s * s * s + 3 * s * s, h11 = s * s * s - s * s;
        return h00 * sv(i, which) + h10 * h * m0 + h01 * sv(i + 1, which) + h11 * h * m1;
    }

    private float slope(int j, int which) {
        int a = Math.max(0, j - 1), b = Math.min(keys.length - 1, j + 1);
        // Same difference rule as tangent, applied to fov or roll.
        return (sv(b, which) - sv(a, which)) / (keys[b].t - keys[a].t);
    }

    public static Key k(float t, double x, double y, double z,
                        double lx, double ly, double lz, float fov, float roll) {
        return new Key(t, new class_243(x, y, z), new class_243(lx, ly, lz), fov, roll);
    }
}

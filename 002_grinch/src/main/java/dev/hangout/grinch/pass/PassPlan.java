package dev.hangout.grinch.pass;

import net.minecraft.class_3532;

/**
 * Pure-math plan of the mountain pass: the winding centreline, the camp levels and
 * the playfield bounds.
 */
public final class PassPlan {

    private PassPlan() {
    }

    /** Centreline waypoints {x, y, z}, climbing from the first to the last. */
    static final double[][] PATH = {
            {0, 66, 6},
            {5, 67, -28},
            {-3, 70, -58},
            {-4, 70, -72},
            {-11, 74, -98},
            {-6, 78, -118},
            {3, 84, -140},
            {12, 92, -160},
            {9, 94, -182},
            {5, 94, -198},
            {-6, 96, -218},
            {-3, 99, -238},
            {0, 100, -252},
    };

    /** Cumulative horizontal distance along {@link #PATH}. */
    static final double[] ALONG = new double[PATH.length];

    public static final double LENGTH;

    /** Gorge spans as start/end distances along the centreline. */
    public static final double[][] GORGES;

    /** Camp levels in distance along the pass. */
    public static final double CAMP1 = 98, CAMP2 = 222;

    /** Slope distances along the pass. */
    public static final double SLOPE0 = 120, SLOPE1 = 168;

    /** Playfield bounds. */
    public static final int MIN_X = -64, MAX_X = 64, MIN_Z = -280, MAX_Z = 24;

    static {
        double s = 0;
        for (int i = 1; i < PATH.length; i++) {
            // Only x and z count, so ALONG ignores climb; the first segment adds hypot(5, 34) ≈
            // 34.37, and ALONG[0] stays 0.
            s += Math.hypot(PATH[i][0] - PATH[i - 1][0], PATH[i][2] - PATH[i - 1][2]);
            ALONG[i] = s;
        }
        LENGTH = s;
        GORGES = new double[][]{{62, 74}, {190, 203}};
    }

    /** Nearest centreline point: {distance along, horizontal distance, height, x, z}. */
    public static double[] near(double x, double z) {
        double best = Double.MAX_VALUE, t = 0, y = PATH[0][1], nx = 0, nz = 0;
        for (int i = 1; i < PATH.length; i++) {
            double ax = PATH[i - 1][0], az = PATH[i - 1][2];
            double bx = PATH[i][0], bz = PATH[i][2];
            double dx = bx - ax, dz = bz - az, len2 = dx * dx + dz * dz;
            // Projection factor clamped to 0..1, so points beyond a segment's ends snap to its
            // endpoints; consecutive waypoints must differ in x or z, or len2 is zero.
            double u = class_3532.method_15350(((x - ax) * dx + (z - az) * dz) / len2, 0, 1);
            double px = ax + dx * u, pz = az + dz * u;
            double d = Math.hypot(x - px, z - pz);
            if (d < best) {
                best = d;
                t = ALONG[i - 1] + u * Math.sqrt(len2);
                y = class_3532.method_16436(u, PATH[i - 1][1], PATH[i][1]);
                nx = px;
                nz = pz;
            }
        }
        return new double[]{t, best, y, nx, nz};
    }

    /** Centreline position {x, y, z} at distance {@code t}. */
    public static double[] at(double t) {
        for (int i = 1; i < PATH.length; i++) {
            // The last segment also catches t beyond LENGTH, and the clamp pins it to the final
            // waypoint; t below zero clamps to the first.
            if (t <= ALONG[i] || i == PATH.length - 1) {
                double u = class_3532.method_15350((t - ALONG[i - 1]) / (ALONG[i] - ALONG[i - 1]), 0, 1);
                return new double[]{class_3532.method_16436(u, PATH[i - 1][0], PATH[i][0]),
                        class_3532.method_16436(u, PATH[i - 1][1], PATH[i][1]),
                        class_3532.method_16436(u, PATH[i - 1][2], PATH[i][2])};
            }
        }
        return PATH[PATH.length - 1];
    }

    /** Horizontal unit direction of travel at distance {@code t}. */
    public static double[] dir(double t) {
        // Samples one block either side, clamped to the pass ends, so the endpoints use a
        // one-sided difference.
        double[] a = at(Math.max(0, t - 1));
        double[] b = at(Math.min(LENGTH, t + 1));
        double dx = b[0] - a[0], dz = b[2] - a[2], l = Math.hypot(dx, dz);
        return new double[]{dx / l, dz / l};
    }

    /** Pass width at distance {@code t}, varied along the way and widened around the camps. */
    public static double width(double t) {
        // Away from camps, width stays within 3.5 to 13.5.
        double w = 8.5 + 3.0 * Math.sin(t * 0.045) + 2.0 * Math.sin(t * 0.11);
        for (double c : new double[]{CAMP1, CAMP2}) {
            // Adds up to 7 at a camp, falling linearly to zero 16 away (t = 106 adds 3.5); the
            // camps lie 124 apart, so the bumps never overlap.
            w += 7.0 * Math.max(0, 1.0 - Math.abs(t - c) / 16.0);
        }
        return w;
    }

    /** Whether distance {@code t} lies within a gorge span. */
    public static boolean gorge(double t) {
        for (double[] g : GORGES) {
            // Both span ends count as inside.
            if (t >= g[0] && t <= g[1]) {
                return true;
            }
        }
        return false;
    }
}

package dev.hangout.grinch.sack;

/** The sack's numbers, in one place, in block-y coordinates. */
public final class SackPlan {
    private SackPlan() {
    }

    public static final int FLOOR = 40;
    /** Bottom of the narrow neck. */
    public static final int NECK = 112;
    /** Top of the neck, where the mouth widens again. */
    public static final int OPEN = 117;
    public static final int CAP = 122;
    public static final int RMAX = 34;
    public static final int BOUND = 42;
    public static final int TOP = 102;
    public static final double ESCAPE_Y = 116.5;

    /** Wall radius at altitude y: a bulging body below the neck, a fixed-width
     *  neck, a widening mouth above it, and nothing past the cap. */
    public static double radius(double y) {
        if (y > CAP) {
            return 0;
        }
        if (y >= OPEN) {
            // the mouth flares out above the neck
            return 3.2 + (y - OPEN) * 1.3;
        }
        if (y >= NECK) {
            // the neck keeps its minimum width
            return 3.2;
        }
        // meridian parametrization: belly out, taper towards the neck
        var frac = (y - 36.0) / 76.0;
        if (frac <= 0) {
            return 0;
        }
        return Math.max(3.2, RMAX * Math.pow(Math.sin(Math.PI * (0.1 + 0.9 * frac)), 0.45));
    }

    /** The tree's radius at altitude y: widening downwards from the top, in
     *  tiers five blocks tall. */
    public static double treeRadius(double y) {
        if (y < BOUND || y > TOP) {
            return 0;
        }
        // flare is 1 at TOP and 10 at BOUND. ripple climbs from 0.72 towards 1 within each 5-block
        // tier, then resets. At y 72 this gives 5.5 * 0.72, about 3.96.
        var flare = 1 + (TOP - y) / 60.0 * 9;
        var ripple = 0.72 + 0.28 * (((TOP - y) / 5.0) % 1.0);
        return flare * ripple;
    }

    /** The stations on the walls: angle, altitude, stud radius. */
    public static final double[][] STATIONS = new double[14][];

    static {
        var count = STATIONS.length;
        for (var step = 0; step < count; step++) {
            var theta = 0.9 + step * 0.55;
            // Altitudes spread evenly from 47 to 101 and are rounded. Angles grow 0.55 per step
            // from 0.9 and pass 2pi before the last. Only the last station gets stud radius 4.
            var altitude = (double) Math.round(47 + (double) step * 54 / (count - 1));
            STATIONS[step] = new double[]{theta, altitude, step == count - 1 ? 4.0 : 3.0};
        }
    }

    /** Horizontal offset of a station, set in from the wall by its stud radius. */
    public static double[] stationAt(int side) {
        var spot = STATIONS[side];
        var rim = radius(spot[1]);
        // Example: station 0 sits at y 47, where the wall radius is about 28.2, giving an offset
        // of about 23.7. An index outside 0 to 13 throws.
        var offset = rim - spot[2] - 1.5;
        return new double[]{Math.cos(spot[0]) * offset, Math.sin(spot[0]) * offset};
    }
}

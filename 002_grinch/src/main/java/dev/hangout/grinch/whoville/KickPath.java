package dev.hangout.grinch.whoville;

/**
 * The geometry of a kick: an arc from the start to a touchdown point, then an
 * eased slide to a stop at the landing spot.
 *
 * Pure - every position is computed from the plan alone.
 */
public final class KickPath {
    /** Ticks on the ground after touchdown (slide to a stop). */
    public static final int SLIDE = 26;

    /** A per-kick plan. */
    public record Plan(net.minecraft.class_243 start, net.minecraft.class_243 touch,
                       net.minecraft.class_243 land, int flight, float apex, int style,
                       int slideStyle, float spin) {
        /** Total length: flight + the grounded slide. */
        public int length() { return flight + SLIDE; }
        /** Horizontal direction from the start toward the landing. */
        public net.minecraft.class_243 dir() {
            // Horizontal only. If start and landing are within 0.001 blocks horizontally, it falls
            // back to +X.
            net.minecraft.class_243 d = land.method_1020(start).method_18805(1, 0, 1);
            return d.method_1027() < 1e-6 ? new net.minecraft.class_243(1, 0, 0) : d.method_1029();
        }
        /**
         * The landing style is the slide style.
         */
        public int landing() { return slideStyle; }
    }

    public static net.minecraft.class_243 landing(net.minecraft.class_243 pad, int index) {
        // three abreast, each further row 2 blocks west
        double[] ns = {0, -2, 2};
        // Rows of three. Indices 0–2 land at x − 5 and 3–5 at x − 7, with z offsets of 0, −2 and
        // +2; index 4 lands at (x − 7, z − 2).
        return new net.minecraft.class_243(pad.field_1352 - 5 - (index / 3) * 2.0, pad.field_1351, pad.field_1350 + ns[index % 3]);
    }

    /** The plan for a kick, deterministic from (start, pad, index, seed). */
    public static Plan plan(net.minecraft.class_243 start, net.minecraft.class_243 pad, int index, int seed) {
        net.minecraft.class_243 landing = landing(pad, index);
        // A slide of 4–6 blocks, capped so that touchdown is never west of pad.x − 10. For index 3
        // the landing is at pad.x − 7, the cap is 3, so the slide is 3.
        double slide = Math.min(4 + Math.floorMod(seed, 3), landing.field_1352 - (pad.field_1352 - 10.0));
        net.minecraft.class_243 touch = new net.minecraft.class_243(landing.field_1352 - slide, landing.field_1351, landing.field_1350);
        int flight = 96 + 6 * Math.floorMod(seed, 4);              // 96..114 ticks
        // Apex is 64, 70 or 76.
        float apex = 64 + 6 * Math.floorMod(seed, 3);
        int style = Math.floorMod(seed * 7 + index, 4);
        int slideStyle = Math.floorMod(seed * 5 + index * 3, 3);
        // Spin direction follows seed parity, and its magnitude is 1.8, 2.1 or 2.4.
        float spin = (seed % 2 == 0 ? 1 : -1) * (1.8f + 0.3f * Math.floorMod(seed, 3));
        return new Plan(start, touch, landing, flight, apex, style, slideStyle, spin);
    }

    /** World position at tick {@code t}: an arc to the touchdown, then a
     *  slide to the landing. */
    public static net.minecraft.class_243 pos(Plan p, float t) {
        if (t <= 0) return p.start;
        if (t < p.flight) {
            float f = t / p.flight;
            double x = net.minecraft.class_3532.method_16436(f, p.start.field_1352, p.touch.field_1352);
            double z = net.minecraft.class_3532.method_16436(f, p.start.field_1350, p.touch.field_1350);
            // The bump 4·apex·f(1−f) is 0 at both ends and equals apex at f = 0.5, so apex is the
            // height above the straight line from start to touchdown.
            double y = p.start.field_1351 + (p.touch.field_1351 - p.start.field_1351) * f
                    + 4f * p.apex * f * (1 - f);
            return new net.minecraft.class_243(x, y, z);
        }
        // Clamped, so past length() the body stays at the landing spot.
        float s = net.minecraft.class_3532.method_15363((t - p.flight) / (float) SLIDE, 0f, 1f);
        // For example, halfway through the slide time it has covered 0.75 of the distance.
        s = 1 - (1 - s) * (1 - s); // ease-out: fast slide, coming to a stop
        return new net.minecraft.class_243(
                net.minecraft.class_3532.method_16436(s, p.touch.field_1352, p.land.field_1352),
                p.touch.field_1351,
                net.minecraft.class_3532.method_16436(s, p.touch.field_1350, p.land.field_1350));
    }

    /** Slide progress 0→1 (0 while airborne). */
    public static float slide(Plan p, float t) {
        return net.minecraft.class_3532.method_15363((t - p.flight) / (float) SLIDE, 0f, 1f);
    }

    /** True while the body is aloft. */
    public static boolean flying(Plan p, float t) {
        // False at t = 0 and from t = flight on, which matches the branches of pos().
        return t > 0 && t < p.flight;
    }
}

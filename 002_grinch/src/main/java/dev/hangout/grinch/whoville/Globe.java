package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * The snow globe's geometry: a sphere of radius R around (CX, CY, CZ), cut by the flat
 * ground at y = GROUND.
 */
public final class Globe {
    private Globe() {}

    /** The Whoville dimension. */
    public static final class_5321<class_1937> LEVEL =
            class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("whoville"));

    // ---- globe geometry, in blocks ----
    /** the flat ground level. */
    public static final int GROUND = 64;
    /** sphere centre, below the ground. */
    public static final double CX = 0.5, CY = 34.0, CZ = 0.5;
    public static final double R = 100.0;          // radius
    /**
     * sqrt(100² − 30²) = sqrt(9100), about 95.4 blocks.
     */
    public static final double RIM = Math.sqrt(R * R - (GROUND - CY) * (GROUND - CY)); // horizontal rim radius at ground level

    public static boolean in(class_1937 level) { return level.method_27983() == LEVEL; }

    /** Height of the glass at horizontal distance r from the centre; CY beyond the sphere. */
    public static double glassY(double r) {
        // At r = 0 the glass is at y 134. From R outward the sphere has no height, so CY is
        // returned.
        if (r >= R) return CY;
        return CY + Math.sqrt(R * R - r * r);
    }

    /** Distance from the globe's centre. */
    public static double distance(class_243 p) {
        return Math.sqrt((p.field_1352 - CX) * (p.field_1352 - CX) + (p.field_1351 - CY) * (p.field_1351 - CY)
                + (p.field_1350 - CZ) * (p.field_1350 - CZ));
    }

    /** Pull a point back inside the sphere (radially) if it has strayed out; null if it is inside. */
    public static class_243 inside(class_243 p, double margin) {
        double d = distance(p);
        // Points within R − margin of the centre are left alone.
        if (d <= R - margin) return null;
        class_243 centre = new class_243(CX, CY, CZ);
        // The offset from the centre is scaled to length R − margin. With margin 2, a point 105
        // out lands 98 out along the same line.
        return centre.method_1019(p.method_1020(centre).method_1021((R - margin) / d));
    }
}

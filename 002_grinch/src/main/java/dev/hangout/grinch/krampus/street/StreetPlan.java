package dev.hangout.grinch.krampus.street;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

/**
 * Fixed layout of the street: a straight road running east from the west end into a round
 * bulb, with the houses placed along it.
 */
public final class StreetPlan {
    private StreetPlan() {
    }

    public static final int G = 64;
    public static final int ROAD = 4;
    public static final int WEST_END = -100;
    public static final int BULB_X = 52;
    public static final int BULB_R = 13;
    /**
     * These give x from -118 to 98 and |z| up to 52.
     */
    public static final int MIN_X = WEST_END - 18;
    public static final int MAX_X = BULB_X + 46;
    public static final int MAX_Z = BULB_R + 39;

    public static final class_2338 PORTAL_IN = new class_2338(WEST_END - 5, G, 0);
    /**
     * The half-block offsets center the arrival on block (-101, 0), just west of the road's start
     * at x = -100.
     */
    public static final class_243 ARRIVAL = new class_243(WEST_END - 0.5, G, 0.5);
    public static final float ARRIVAL_YAW = -90f; // faces east along the road
    public static final class_2338 LAIR = new class_2338(BULB_X, G, 0);

    /** Straight road strip from the west end to the bulb, plus the bulb circle itself. */
    public static boolean road(double sx, double sz) {
        return (sx >= WEST_END && sx <= BULB_X && Math.abs(sz) <= ROAD + 0.5)
                || Math.hypot(sx - BULB_X, sz) <= BULB_R;
    }

    /** The band just outside the road, along the strip and around the bulb. */
    public static boolean sidewalk(double sx, double sz) {
        // Road is tested first, so sidewalk never includes road tiles, even inside the radius-15
        // bulb band.
        if (road(sx, sz)) {
            return false;
        }
        // The strip's sidewalk starts at x = -96, four blocks past the road's west end, and
        // reaches |z| 6.5, a 2-block band beside the 4.5 road half-width.
        return (sx >= WEST_END + 4 && sx <= BULB_X && Math.abs(sz) <= ROAD + 2.5)
                || Math.hypot(sx - BULB_X, sz) <= BULB_R + 2;
    }

    public static final List<SuburbHouse> HOUSES = new ArrayList<>();

    /** The house at the far east end, facing west toward the bulb. */
    public static final SuburbHouse NORTH_POLE_HOUSE;

    static {
        // Five houses on each side of the road, each with its own seed.
        int[] north = {-80, -56, -32, -8, 16};
        int[] south = {-68, -44, -20, 4, 28};
        for (int i = 0; i < north.length; i++) {
            HOUSES.add(new SuburbHouse(north[i], -13, class_2350.field_11035, 500 + i * 37, 0));
        }
        for (int i = 0; i < south.length; i++) {
            HOUSES.add(new SuburbHouse(south[i], 13, class_2350.field_11043, 800 + i * 41, 0));
        }

        // One house on each side of the bulb.
        HOUSES.add(new SuburbHouse(BULB_X + 6, -24, class_2350.field_11035, 1101, 0));
        HOUSES.add(new SuburbHouse(BULB_X + 6, 24, class_2350.field_11043, 1207, 0));

        // At x = 72 this house sits 7 blocks past the bulb's east edge at x = 65.
        NORTH_POLE_HOUSE = new SuburbHouse(72, 0, class_2350.field_11039, 1312, SuburbHouse.NORTH_POLE);
        HOUSES.add(NORTH_POLE_HOUSE);
    }

    public static final class_2338 CAR_ROCKED = new class_2338(-34, G, -3);
}

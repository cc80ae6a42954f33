package dev.hangout.grinch.edge;

/**
 * Globe's Edge geometry. All coordinates are absolute.
 */
public final class EdgePlan {

    /**
     * Holds constants only. The giant walks x from -125 to 125, past the shelf ends SX0/SX1 and
     * inside ROOM_X. GlobeEdge compares player y against TOP to decide who is on the shelf.
     */
    private EdgePlan() {}

    /** Floor y the giant walks on. */
    public static final int FLOOR = 10;
    /** Top of the shelf: players above it are on the shelf, in the giant's view. */
    public static final int TOP = 69;

    // The shelf plateau's x/z extent.
    public static final int SX0 = -115, SX1 = 115, SZ0 = -26, SZ1 = 22;
    /** Back wall z. */
    public static final int WALL_Z = -27;
    /** The room's extent and wall height. */
    public static final int ROOM_X = 135, ROOM_Z1 = 112, WALL_TOP = 150;

    /** Globes standing on the shelf. */
    public static final int[][] GLOBES = { { -82, -4, 19 }, { 62, -8, 11 } };

    /** Where the satin ribbon runs. */
    public static final int RIBBON_X = 104, RIBBON_Z_FLOOR = 82;

    /** The Krampus door's position. */
    public static final int DOOR_X = 134, DOOR_Z = 70;
    /** The z line the giant walks along. */
    public static final double WALK_Z = 62;
    /** The giant's size scale. */
    public static final double GIANT_SCALE = 9.5;
    /** The giant's eye height. */
    public static final double EYE_Y = 74.0;
}

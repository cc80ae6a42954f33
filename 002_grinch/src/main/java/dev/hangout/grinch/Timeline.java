/*
 * Fixed beat offsets, counted in game ticks at 20 per second, with sec converting a count to
 * seconds. The values are not one ascending series: SACK_SWELL, LIGHTS and GROW are smaller than
 * constants declared before them.
 */
package dev.hangout.grinch;

/** Beat constants, in ticks (20 per second). */
public final class Timeline {
    private Timeline() {}

    public static final int KNEEL = 16;
    public static final int LIFT = 60;
    public static final int AT_STAGE = 100;
    public static final int HEART_OUT = 106;

    public static final int[] GROW_BEATS = {132, 160, 188};
    /**
     * Ascending, but interleaved with other beats; for example 200 and 206 fall on either side of
     * BLAZE at 208.
     */
    public static final int[] SOFT_BEATS = {112, 122, 146, 174, 200, 206, 211, 215};
    public static final int BLAZE = 208;
    public static final int FLASH = 220;
    public static final int HEART_FLY = 226;
    public static final int HEART_ARRIVE = 268;
    public static final int TREE = 272;

    public static final int SACK_SWELL = 16;
    public static final int GROW = 100;
    public static final int STAR = 116;
    public static final int LIGHTS = 28;
    public static final int PRESENTS = 420;
    public static final int WAVE = 432;
    public static final int TITLE = 470;
    public static final int RETURN = 520;
    public static final int END = 552;

    /** Converts ticks to seconds. */
    public static float sec(int ticks) {
        // Float division keeps fractions, so sec(HEART_ARRIVE) = 268 / 20.0f = 13.4.
        return ticks / 20.0f;
    }
}

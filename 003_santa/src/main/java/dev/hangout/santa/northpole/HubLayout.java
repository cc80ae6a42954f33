package dev.hangout.santa.northpole;

/** Hub geometry. */
public final class HubLayout {
    /** Village plane width in blocks. */
    public static final int WIDTH = 128;
    /** Village plane depth in blocks. */
    public static final int DEPTH = 132;
    /** Where players appear. */
    public static final int ARRIVAL_X = 64;
    /**
     * 64 is the middle of the 128-wide plane; z 113 lies 19 blocks short of the 132 depth.
     */
    public static final int ARRIVAL_Z = 113;

    private HubLayout() {
    }
}

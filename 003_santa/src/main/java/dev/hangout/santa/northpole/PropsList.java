package dev.hangout.santa.northpole;

/**
 * The prop catalog: each entry names a prop and gives its bounding box in pixels, its light level
 * and whether it is hung on a wall.
 */
public final class PropsList {
    /**
     * Box coordinates are pixels within one block, 16 per edge. Values above 16, such as y1 = 24,
     * reach into the block above: 24/16 = 1.5 blocks tall.
     */
    public record Spec(String name, double x0, double y0, double z0, double x1, double y1, double z1, int light, boolean wall) {}

    /**
     * Both wall entries have z1 = 16, so their boxes sit flush against the z = 16 face.
     * present_pile's y1 of 12.05 is 12.05/16, about 0.753 of a block.
     */
    public static final Spec[] ALL = {
        // big, grounded set pieces:    name             x0   y0   z0   x1    y1    z1   light wall
        new Spec("workbench",       0,   0,   0,  16,   19,   16,  0, false),
        new Spec("tool_rack",       0,   1,  13.5, 16,  15,  16,  0, true),
        new Spec("wrapping_table",  0,   0,   0,  16,   19,   16,  0, false),
        new Spec("conveyor_belt",   0,   0,   0,  16,    8,   16,  0, false),
        new Spec("toy_shelf",       0,   0,   2,  16,   16,   16,  0, false),
        new Spec("sewing_machine",  1,   0,   1,  15,   22,   14,  0, false),
        new Spec("paint_station",   0,   0,   1,  16,   24,   15,  0, false),
        new Spec("rocking_horse",   1,   0,   0,  15,   20,   16,  0, false),
        new Spec("teddy_bear",      2,   0,   2,  14,   16,  11.5, 0, false),
        new Spec("toy_train",       1,   0,   0,  15,   16,  15.5, 0, false),
        // the big nutcracker and a drum
        new Spec("nutcracker",      3,   0,   5,  13,   24,  11,   0, false),
        new Spec("jack_in_the_box", 2.9,  0,   3,  15.5, 23,   16,  0, false),
        new Spec("toy_drum",        2.5, 0,   2.5, 13.5, 9,   13.5, 0, false),
        new Spec("santa_desk",      0,   0,   0,  16,   22,   16,  6, false),  // gives off some light
        // small, near-ground:
        new Spec("letter_sack",     2,   0,   2,  16,   15,   14,  0, false),
        new Spec("cocoa_tray",      2,   0,   3,  14,    7,   13,  0, false),
        new Spec("candy_jar",       3.5, 0,   3.5, 12.5, 13,  12.5, 0, false),
        new Spec("santa_globe",     3,   0,   3.5, 13,   13,  12,  0, false),
        // wall-hung:
        new Spec("stocking",        3,   2,  14,   10.5, 17,  16,  0, true),
        new Spec("workshop_lamp",   4,   1,   4,  12,   16,  12, 15, false),  // full light level
        // the present pile:
        new Spec("present_pile",    0,   0,   0,  16,   12.05, 16,  0, false),
    };
}

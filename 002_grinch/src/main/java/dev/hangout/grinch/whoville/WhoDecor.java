/*
 * Maps each WhoDecorBlock.Kind to an English display title.
 */
package dev.hangout.grinch.whoville;

/**
 * Display titles for the Who-Ville decoration kinds.
 */
public final class WhoDecor {
    private WhoDecor() {}

    public static String title(WhoDecorBlock.Kind kind) {
        // An exhaustive switch expression over the enum: a new Kind without a case fails to
        // compile, and a null kind throws NullPointerException.
        return switch (kind) {
            case WHO_TREE -> "Who-Tree";
            case CURLY_LAMP -> "Curly Lamp Post";
            case SPIRE -> "Who Spire Roof";
            case CHIMNEY -> "Zig-Zag Chimney";
            case GARLAND -> "Who Garland";
            case CANDY_ARCH -> "Candy-Cane Arch";
            case BIG_TREE -> "Great Who Christmas Tree";
            case CLOCK_TOWER -> "Who-Ville Clock Tower";
            case PRESENTS -> "Teetering Presents";
            case SNOWMAN -> "Who Snowman";
            case PINWHEEL -> "Pinwheel";
            case WELCOME_SIGN -> "Welcome to Who-Ville Sign";
            case CANDY_CANE -> "Giant Candy Cane";
            case WHO_FLOWER -> "Curly Who-Flower";
            case WREATH -> "Who Wreath";
            case WINDOW_BOX -> "Flower Window Box";
            case FIREPLACE -> "Who Fireplace";
            case BENCH -> "Curly Bench";
        };
    }
}

/*
 * Maps each street-decor kind to a display name and places a configured decor block in one call.
 * put writes the block state with its kind and facing, and lets the caller fill in the block
 * entity. It then marks that entity changed and pushes a block update so clients receive the
 * configured data.
 */
package dev.hangout.grinch.krampus;

import java.util.function.Consumer;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

/**
 * Display names for Krampus's street decor, and placement of a decor block with its block entity
 * set up in one call.
 */
public final class StreetDecor {

    private StreetDecor() {}

    public static String title(StreetDecorBlock.Kind kind) {
        // A switch expression with no default, so adding a Kind without a name here fails to
        // compile.
        return switch (kind) {
            case CAR -> "Snowed-In Car";
            case STREETLIGHT -> "Flickering Streetlight";
            case OAK -> "Bare Winter Oak";
            case SNOWMAN -> "Watchful Snowman";
            case EAVE_LIGHTS -> "Christmas Light String";
            case ICICLES -> "Icicles";
            case MAILBOX -> "Mailbox";
            case HYDRANT -> "Fire Hydrant";
            case POLE -> "Telephone Pole";
            case INFLATABLE -> "Deflated Lawn Inflatable";
            case SIGN -> "Street Sign";
            case BARRICADE -> "Road Closed Barricade";
            case LAWN_DEER -> "Wire Reindeer";
            case WREATH -> "Withered Wreath";
            case PORCH_LIGHT -> "Porch Light";
            case SWING_SET -> "Rusting Swing Set";
            case TRAMPOLINE -> "Snowed-Over Trampoline";
            case CLOTHESLINE -> "Frozen Washing Line";
            case GIANT_GLOBE -> "Krampus's Great Globe";
            case FAMILY -> "Someone He Kept";
            case WHO_GLOBE -> "Who-Ville, Under Glass";
        };
    }

    /**
     * Places a street-decor block with the given kind and runs {@code setup} against its block entity
     * to configure it.
     */
    public static class_2338 put(class_3218 level, class_2338 pos, StreetDecorBlock.Kind kind, class_2350 facing,
            Consumer<StreetDecorBlockEntity> setup) {
        // Flag 2 sends the change to clients without neighbour updates.
        level.method_8652(pos, KrampusContent.STREET_DECOR.method_9564()
                .method_11657(StreetDecorBlock.KIND, kind).method_11657(StreetDecorBlock.FACING, facing), 2);
        // If no decor block entity is present, setup is skipped and the position is still
        // returned.
        if (level.method_8321(pos) instanceof StreetDecorBlockEntity be) {
            setup.accept(be);
            // Marks the entity changed so it is saved, then re-sends the same state so clients
            // pick up the new block-entity data.
            be.method_5431();
            level.method_8413(pos, be.method_11010(), be.method_11010(), 2);
        }
        return pos;
    }
}

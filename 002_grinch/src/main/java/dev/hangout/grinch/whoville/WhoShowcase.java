package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;

import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** Builds a sample Who-Ville scene around the command source. */
public final class WhoShowcase {

    private WhoShowcase() {
    }

    /** Places a decor block of the given kind and facing, lets setup fill its block entity, then syncs it. */
    public static class_2338 put(class_3218 level, class_2338 pos, WhoDecorBlock.Kind kind,
                                 class_2350 facing, Consumer<WhoDecorBlockEntity> setup) {
        // Flag 3 updates neighbours and sends the change to clients.
        level.method_8652(pos, HangoutGrinch.WHO_DECOR.method_9564()
                .method_11657(WhoDecorBlock.KIND, kind).method_11657(WhoDecorBlock.FACING, facing), 3);
        // If no decor entity exists here, setup is skipped without error.
        if (level.method_8321(pos) instanceof WhoDecorBlockEntity decor) {
            setup.accept(decor);
            decor.method_5431();
            // Placement already synced before setup ran, so this pushes the new values to clients.
            level.method_8413(pos, decor.method_11010(), decor.method_11010(), 3);
        }
        return pos;
    }

    /** Clears the area, lays a floor and sets out the props and a small house. */
    public static int place(class_2168 src) {
        class_3218 level = src.method_9225();
        class_2338 o = class_2338.method_49638(src.method_9222());

        // a bare floor to stand on.
        for (class_2338 p : class_2338.method_10097(o.method_10069(-22, -1, -4), o.method_10069(22, -1, 42))) {
            level.method_8652(p, class_2246.field_10491.method_9564(), 2);
        }
        // clear everything above it over the whole set.
        for (class_2338 p : class_2338.method_10097(o.method_10069(-22, 0, -4), o.method_10069(22, 34, 42))) {
            if (!level.method_8320(p).method_26215()) {
                level.method_8652(p, class_2246.field_10124.method_9564(), 2);
            }
        }

        class_2350 n = class_2350.field_11043;

        // trees: a row of four with different seeds.
        int[] hashie = {11, 23, 37, 58};
        for (int i = 0; i < hashie.length; i++) {
            // A per-iteration copy lets the lambda capture the seed; trees land at x -17, -13, -9,
            // -5.
            int sd = hashie[i];
            put(level, o.method_10069(-17 + i * 4, 0, 6), WhoDecorBlock.Kind.WHO_TREE, n,
                    be -> be.seed = sd);
        }

        // two lamps with a garland strung between them.
        put(level, o.method_10069(0, 0, 6), WhoDecorBlock.Kind.CURLY_LAMP, n, be -> be.seed = 4);
        put(level, o.method_10069(5, 0, 6), WhoDecorBlock.Kind.CURLY_LAMP, class_2350.field_11035, be -> be.seed = 3);
        put(level, o.method_10069(0, 4, 7), WhoDecorBlock.Kind.GARLAND, n, be -> {
            be.seed = 2;
            // spanX 5 matches the lamps at x 0 and 5; the garland sits four blocks up.
            be.spanX = 5;
        });

        // arch and welcome sign.
        put(level, o.method_10069(11, 0, 6), WhoDecorBlock.Kind.CANDY_ARCH, n, be -> be.seed = 1);
        // The sign keeps its position-derived seed and the unset -1 values.
        put(level, o.method_10069(18, 0, 6), WhoDecorBlock.Kind.WELCOME_SIGN, n, be -> {
        });

        // detail row of small props and flowers.
        put(level, o.method_10069(-15, 0, 14), WhoDecorBlock.Kind.SNOWMAN, n, be -> be.seed = 5);
        put(level, o.method_10069(-11, 0, 14), WhoDecorBlock.Kind.PRESENTS, n, be -> be.seed = 9);
        put(level, o.method_10069(-8, 0, 14), WhoDecorBlock.Kind.PINWHEEL, n, be -> be.seed = 2);
        put(level, o.method_10069(-5, 0, 14), WhoDecorBlock.Kind.CANDY_CANE, n, be -> be.seed = 6);
        for (int i = 0; i < 4; i++) {
            int sd = 40 + i;
            // Four flowers at x -2 to 1, alternating between z 13 and 14.
            put(level, o.method_10069(-2 + i, 0, 13 + i % 2), WhoDecorBlock.Kind.WHO_FLOWER, n, be -> be.seed = sd);
        }

        // the house: a hollow 5x5x5 box with mint plaster walls and floor, a red trim roof and windows mid-wall.
        class_2680 wall = HangoutGrinch.WHO_BLOCKS.get("who_plaster_mint").method_9564();
        class_2680 window = HangoutGrinch.WHO_BLOCKS.get("who_window").method_9564();
        class_2680 trim = HangoutGrinch.WHO_BLOCKS.get("who_trim_red").method_9564();
        // The house occupies x 6-10, z 12-16, y 0-4; windows sit at y 2 mid-wall.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                for (int y = 0; y < 5; y++) {
                    boolean edge = x == 0 || x == 4 || z == 0 || z == 4;
                    if (!edge && y > 0 && y < 4) {
                        continue;
                    }
                    class_2680 st = y == 4 ? trim
                            : y == 2 && (x == 2 || z == 2) && edge ? window : wall;
                    level.method_8652(o.method_10069(6 + x, y, 12 + z), st, 2);
                }
            }
        }

        // skyline: spire and chimney on the roof, then the clock tower and the big tree.
        put(level, o.method_10069(8, 5, 14), WhoDecorBlock.Kind.SPIRE, n, be -> {
            be.seed = 3;
            be.size = 2.5f;
        });
        // The chimney is the only kind that ticks, and only on clients.
        put(level, o.method_10069(9, 5, 13), WhoDecorBlock.Kind.CHIMNEY, n, be -> be.seed = 2);
        put(level, o.method_10069(17, 0, 17), WhoDecorBlock.Kind.CLOCK_TOWER, n, be -> be.seed = 4);
        put(level, o.method_10069(0, 0, 30), WhoDecorBlock.Kind.BIG_TREE, n, be -> be.seed = 7);

        src.method_9226(() -> class_2561.method_43470("Who-Ville showcase set out."), true);
        // Returns 1 as the command's success count.
        return 1;
    }
}

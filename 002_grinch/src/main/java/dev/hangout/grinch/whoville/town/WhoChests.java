/*
 * Fills town chests with loot chosen deterministically from a seed and builds the signed diary
 * book. fill returns at once unless the block entity at the position is a class_2595, then places
 * between three and six hashed prizes into that chest's 27 slots. For the chest flagged as the key
 * chest, the hashed prizes are kept out of the two reserved slots, the key and diary are then
 * written there, and the chest position is stored in the server's Whoville data and logged.
 * Calling fill again with the same seed picks the same prizes and slots.
 */
package dev.hangout.grinch.whoville.town;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.whoville.WhoHash;
import dev.hangout.grinch.whoville.Whoville;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/** Filling the town's loot chests: hash luck, plus the one keyed chest that holds the diary and the key. */
public final class WhoChests {

    /** The key rides in the centre of Penny Lou's chest; the diary beside it, left of centre. */
    public static final int KEY_SLOT = 13;
    public static final int DIARY_SLOT = 11;

    private WhoChests() {
    }

    /** Fill one chest block entity. {@code key} marks the cellar-key chest. */
    public static void fill(class_3218 level, class_2338 pos, int seed, boolean key) {
        if (!(level.method_8321(pos) instanceof class_2595 c)) {
            return;
        }
        int n = 3 + (int) (WhoHash.h(seed, 1) * 4); // 3-6 prizes
        for (int i = 0; i < n; i++) {
            // r picks the prize through cumulative thresholds and q scales its count; for example
            // r = 0.30 falls between 0.17 and 0.32, giving WHO_HASH, and q = 0.5 makes 2 + 1 = 3
            // of it.
            float r = WhoHash.h(seed, 10 + i);
            float q = WhoHash.h(seed, 40 + i);
            class_1799 st = r < 0.17f ? stack(HangoutGrinch.WHO_PUDDING, 1 + (int) (q * 2))
                    : r < 0.32f ? stack(HangoutGrinch.WHO_HASH, 2 + (int) (q * 3))
                    : r < 0.37f ? stack(HangoutGrinch.ROAST_BEAST, 1)
                    : r < 0.52f ? stack(class_1802.field_8423, 4 + (int) (q * 8))
                    : r < 0.60f ? stack(class_1802.field_8741, 1 + (int) (q * 2))
                    : r < 0.70f ? stack(class_1802.field_8543, 8 + (int) (q * 8))
                    : r < 0.78f ? stack(class_1802.field_8639, 2 + (int) (q * 3))
                    : r < 0.86f ? stack(class_1802.field_8276, 2 + (int) (q * 4))
                    : r < 0.93f ? stack(class_1802.field_16998, 3 + (int) (q * 6))
                    : stack(class_1802.field_8687, 1 + (int) (q * 2));
            // The hash is scaled onto the 27 slot indices, so h = 0.5 gives slot 13, the key slot.
            int slot = (int) (WhoHash.h(seed, 70 + i) * 27);
            if (key && (slot == KEY_SLOT || slot == DIARY_SLOT)) {
                // Shifting by three moves 13 to 16 and 11 to 14, neither of which is reserved, so
                // a prize can never occupy the key or diary slot.
                slot = (slot + 3) % 27;
            }
            // A slot already holding an earlier prize is left alone, so two prizes hashing to the
            // same slot leave the chest with fewer than n stacks.
            if (c.method_5438(slot).method_7960()) {
                c.method_5447(slot, st);
            }
        }
        if (key) {
            // These writes run after the loop and replace whatever is in the two slots, which the
            // shift above keeps empty in a key chest.
            c.method_5447(KEY_SLOT, new class_1799(KrampusContent.CELLAR_KEY));
            c.method_5447(DIARY_SLOT, diary());
            Whoville.data(level.method_8503()).keyChest(pos);
            HangoutGrinch.LOG.info("The cellar key is hidden in the chest at {}", pos);
        }
        c.method_5431();
    }

    private static class_1799 stack(class_1792 item, int n) {
        return new class_1799(item, n);
    }

    /** Penny Lou's diary: five pages, as signed book data. */
    public static class_1799 diary() {
        List<String> pages = List.of(
                "Dec. 21st\n\nGrandpa Who says that long, long ago - before the snow globe - "
                        + "something with HORNS and BELLS came down from the mountain every Christmas Eve.\n\n"
                        + "He won't say its name.",
                "Dec. 22nd\n\nThe stomping again last night, outside the glass. The whole town shook.\n\n"
                        + "Mama says it's only the wind.\n\nWind doesn't have FEET.",
                "Dec. 23rd\n\nI found Grandpa's old key in the attic. Rusty, cold as ice, "
                        + "with horns scratched on it.\n\nWhen he saw it he went white as snow.",
                "\"The cellar under the old dark house at the end of South Street,\" he whispered, "
                        + "\"stays SHUT.\"\n\nThere's a hatch in its floor, behind the table. I've seen it.",
                "Dec. 24th\n\nI hid the key back in my chest where nobody looks.\n\n"
                        + "If you're reading this - don't go down there.\n\nAt night you can hear bells "
                        + "under the floor.\n\n  - Penny Lou Who");
        class_1799 book = new class_1799(class_1802.field_8360);
        // Each page string becomes a literal text component; the title, the author name and the
        // page list are stored on the book stack.
        book.method_57379(class_9334.field_49606, new class_9302(
                class_9262.method_57137("Penny Lou's Diary"), "Penny Lou Who", 0,
                pages.stream().map(t -> class_9262.method_57137((class_2561) class_2561.method_43470(t))).toList(),
                true));
        return book;
    }
}

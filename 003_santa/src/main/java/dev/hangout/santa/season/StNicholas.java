/*
 * Sends St Nicholas messages and fills boots. register checks on a 100-tick cycle and sends the
 * eve reminder on 5 December and the morning message on 6 December, at most once per day each.
 * check, empty and fill move a boot state between filled, used and ready through the FILLED and
 * USED properties. USED keeps an emptied boot from refilling on the same morning, and any later
 * day clears it again.
 */
package dev.hangout.santa.season;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * 6 December: St Nicholas fills the boots left out on the night of the 5th with candy canes,
 * gingerbread, peppermint bark, an apple and gold coins.
 */
public final class StNicholas {
    private StNicholas() {}

    /**
     * These flags are static and held only in memory, so a restart during a message window lets
     * that message go out again.
     */
    private static int lastDay = -1;
    private static boolean warned;
    private static boolean told;

    static void register() {
        Season.every(srv -> {
            // Phase 37 of the 100-tick cycle, so it never falls on the same tick as ServerTree's
            // phase 23.
            if (srv.method_3780() % 100 != 37) return;
            int day = Season.date().getDayOfYear();
            // Resets both flags whenever the day of the year changes, so each message goes out at
            // most once per day.
            if (day != lastDay) {
                lastDay = day;
                warned = false;
                told = false;
            }
            int time = Season.time(srv);
            // The window runs from time 11800 to 12999 on 5 December.
            if (Season.on(12, 5) && time >= 11800 && time < 13000 && !warned) {
                warned = true;
                broadcast(srv, class_2561.method_43470("\uD83C\uDF85 It's St Nicholas Eve. Leave a boot by your door"
                        + " tonight - you never know.").method_27692(class_124.field_1065));
            }
            // Before time 2000 on 6 December.
            if (Season.on(12, 6) && time < 2000 && !told) {
                told = true;
                broadcast(srv, class_2561.method_43470("\uD83C\uDF85 Somebody's been round in the night. Go and"
                        + " look in your boots!").method_27692(class_124.field_1065));
            }
        });
    }

    private static void broadcast(MinecraftServer server, class_2561 message) {
        server.method_3760().method_14571().forEach(p -> p.method_43496(message));
    }

    /** On the morning of St Nicholas Day an empty boot is filled; on other days a used boot is made ready again. */
    static void check(class_2680 state, class_3218 level, class_2338 pos) {
        MinecraftServer srv = level.method_8503();
        boolean morning = Season.on(12, 6) && Season.time(srv) < 9000;
        // For example, if a boot is emptied at time 3000 on 6 December, a check at 4000 finds USED
        // set and leaves it empty. On 7 December USED is cleared, so the boot can fill again the
        // next 6 December morning.
        if (morning && !state.method_11654(SeasonContent.FILLED) && !state.method_11654(SeasonContent.USED)) {
            level.method_8652(pos, state.method_11657(SeasonContent.FILLED, true), 3);
            level.method_14199(class_2398.field_29643, pos.method_10263() + 0.5, pos.method_10264() + 0.9, pos.method_10260() + 0.5,
                    8, 0.2, 0.2, 0.2, 0.3);
        } else if (!Season.on(12, 6) && state.method_11654(SeasonContent.USED)) {
            level.method_8652(pos, state.method_11657(SeasonContent.USED, false), 3);
        }
    }

    /** Fills every boot near each player. */
    static void fill(MinecraftServer server) {
        // Scans a 33 by 13 by 33 box around each player in that player's own level. For example, a
        // player at y 64 covers y 58 to 70. Boots there are filled and made ready regardless of
        // the date.
        for (class_3222 p : server.method_3760().method_14571()) {
            class_3218 level = p.method_51469();
            class_2338.method_10097(p.method_24515().method_10069(-16, -6, -16), p.method_24515().method_10069(16, 6, 16))
                    .forEach(pos -> {
                        class_2680 s = level.method_8320(pos);
                        if (s.method_27852(SeasonContent.NICHOLAS_BOOT) && !s.method_11654(SeasonContent.FILLED))
                            level.method_8652(pos.method_10062(), s.method_11657(SeasonContent.FILLED, true)
                                    .method_11657(SeasonContent.USED, false), 3);
                    });
        }
    }

    static String status(MinecraftServer server) {
        // Gives "today" on 6 December, "eve" on 5 December and "-" otherwise.
        return Season.on(12, 6) ? "today" : Season.on(12, 5) ? "eve" : "-";
    }

    /** A boot is taken: sweets, coins, and a thank-you. */
    static void empty(class_3222 player, class_2680 state, class_2338 pos) {
        class_3218 level = player.method_51469();
        // Marks the boot emptied before handing out items, so check will not refill it that
        // morning.
        level.method_8652(pos, state.method_11657(SeasonContent.FILLED, false).method_11657(SeasonContent.USED, true),
                3);

        give(player, "hangoutsanta:candy_cane", 3);
        give(player, "hangoutsanta:gingerbread_man", 2);
        give(player, "hangoutsanta:peppermint_bark", 1);
        give(player, "minecraft:gold_nugget", 6);
        give(player, "minecraft:apple", 1);
        level.method_8396(null, pos, class_3417.field_34375, class_3419.field_15245, 1f, 1.1f);
        level.method_8396(null, pos, class_3417.field_14725.comp_349(), class_3419.field_15245, 0.7f, 1.6f);
        level.method_14199(class_2398.field_11211, pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5,
                10, 0.3, 0.3, 0.3, 0.1);
        player.method_7353(class_2561.method_43470("Candy canes, gingerbread, an apple and a fistful of"
                + " gold coins. Thank you, St Nicholas!").method_27692(class_124.field_1065), true);
    }

    private static void give(class_3222 player, String id, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        // Skips the item when the registry lookup returns field_8162; items that do not fit in the
        // inventory are dropped instead.
        if (item == class_1802.field_8162) return;
        class_1799 stack = new class_1799(item, count);
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }
}

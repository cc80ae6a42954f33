package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.Ornaments;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.spirit.SpiritNet;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Twelfth Night: La Befana finally walks in.
 *
 * On January 6th she stands at base camp, leaves every player a stocking of sweets and a lump of sugar coal once a year,
 * and in the evening says farewell while the ornaments are packed away. On any other day she is gone.
 */
public final class TwelfthNight {
    private TwelfthNight() {}

    /**
     * Passed as the scene kind in the farewell's CinePayload.
     */
    static final int KIND = 10;
    /**
     * Ticks after the farewell starts before farewellAt is cleared.
     */
    static final int LENGTH = 520;

    /**
     * -1 means no farewell is running.
     */
    private static long farewellAt = -1;
    /**
     * Overworld day of the last farewell. The hourly window is polled about ten times, and this
     * keeps it to one farewell.
     */
    private static int lastDay = -1;

    static void register() {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED.register(s -> farewellAt = -1);
        // On Twelfth Night: bring her to camp, hand out stockings, and once per day between 12000 and 13000 say farewell.
        // On any other day, send her away.
        Season.every(srv -> {
            // Once every 100 ticks.
            if (srv.method_3780() % 100 != 89) return;
            if (Season.on(1, 6)) {
                visit(srv);
                for (class_3222 p : srv.method_3760().method_14571()) stocking(p);
                int t = Season.time(srv);
                // A day lasts 24000 ticks, so an overworld time of 50000 is day 2.
                long day = srv.method_30002().method_8532() / 24000L;
                if (t >= 12000 && t < 13000 && lastDay != day) {
                    lastDay = (int) day;
                    farewell(srv);
                }
            } else leave(srv);
        });
        Season.every(srv -> {
            // Matches only on the tick exactly 200 after the farewell, so the ornaments are packed
            // away once.
            if (farewellAt >= 0 && srv.method_3780() - farewellAt == 200) Ornaments.packAway(srv);
            if (farewellAt >= 0 && srv.method_3780() - farewellAt > LENGTH) farewellAt = -1;
        });
    }

    private static void visit(MinecraftServer srv) {
        class_3218 overworld = srv.method_30002();
        class_2338 camp = Season.camp(srv);
        // She appears only while some player is within 64 blocks of camp.
        if (overworld.method_18459(camp.method_10263(), camp.method_10264(), camp.method_10260(), 64, false) == null) return;
        // A tagged helper already within 24 blocks of camp keeps a second one from spawning.
        if (!overworld.method_18023(HangoutSanta.HELPER, new class_238(camp).method_1014(24), h -> h.method_5752().contains("twelfth_night")).isEmpty()) return;
        HelperEntity befana = HangoutSanta.HELPER.method_5883(overworld);
        if (befana == null) return;
        class_2338 spot = camp.method_10069(-3, 0, 4);
        befana.setHelper("befana");
        befana.method_5808(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 200, 0);
        // This tag is how the duplicate check and leave find her.
        befana.method_5780("twelfth_night");
        befana.method_5943(overworld, overworld.method_8404(spot), class_3730.field_16467, null);
        overworld.method_8649(befana);
        overworld.method_14199(class_2398.field_11204, befana.method_23317(), befana.method_23318() + 1, befana.method_23321(), 30, 0.5, 0.8, 0.5, 0.05);
    }

    private static void leave(MinecraftServer srv) {
        class_3218 overworld = srv.method_30002();
        // Every tagged helper anywhere in the overworld is removed.
        for (HelperEntity befana : overworld.method_18198(HangoutSanta.HELPER, h -> h.method_5752().contains("twelfth_night")))
            befana.method_31472();
    }

    /** The stocking of Epiphany: once a year per player, a few sweets and a lump of sugar coal. */
    static void stocking(class_3222 p) {
        // The tag carries the year, so each player gets one stocking per year.
        if (!p.method_5780("befana_stocking_" + Season.date().getYear())) return;
        for (String[] sweet : new String[][]{{"hangoutsanta:candy_cane", "4"}, {"hangoutsanta:peppermint_bark", "2"}, {"hangoutsanta:gingerbread_man", "2"}}) {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(sweet[0]));
            // An id that isn't registered resolves to air, and that sweet is skipped.
            if (item != class_1802.field_8162) {
                class_1799 s = new class_1799(item, Integer.parseInt(sweet[1]));
                if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
            }
        }

        // Ordinary coal, renamed to sugar coal and given a line of lore.
        class_1799 coal = new class_1799(class_1802.field_8713);
        coal.method_57379(class_9334.field_49631, class_2561.method_43470("Carbone Dolce").method_27692(class_124.field_1076));
        coal.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("Sugar coal from La Befana, for luck").method_27695(class_124.field_1080, class_124.field_1056))));
        if (!p.method_31548().method_7394(coal)) p.method_7328(coal, false);
        p.method_43496(class_2561.method_43470("🧹 It's Twelfth Night! La Befana's been - there's a stocking of sweets for you (and a lump of coal... sugar coal, don't worry). She's at base camp today.").method_27692(class_124.field_1076));
    }

    /** Her farewell: a short scene for everyone and Silent Night on a music box at camp. */
    static void farewell(MinecraftServer srv) {
        farewellAt = srv.method_3780();
        class_243 campPos = class_243.method_24955(Season.camp(srv));
        for (class_3222 p : srv.method_3760().method_14571())
            SpiritNet.send(p, new SpiritNet.CinePayload(KIND, p.method_51469().method_8510() + 2, -1, campPos, campPos, 0f, false));
        Carols.play(srv.method_30002(), campPos.method_1031(0, 1, 0), Carols.SILENT_NIGHT, Carols.Voice.MUSIC_BOX, 2.5f);
    }
}

/*
 * Runs the Christmas Eve flyover from a periodic callback: inside an early-night time window on
 * the 24th, fly starts one visit per day number. Ticks counted from flyStart then trigger the gift
 * drop at DROP_AT and a carol every 600 ticks until 2400. flyStart, lastNight and song are unsaved
 * statics; flyStart at -1 means no visit is running. drop gives each player near camp one gift per
 * year, tracked by a player tag.
 */
package dev.hangout.santa.season;

import dev.hangout.santa.spirit.SpiritNet;

import net.minecraft.class_124;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Christmas Eve.
 *
 * <p>At nightfall on December 24 sleigh bells ring over base camp and carols
 * play. Every player near camp gets a gift dropped from the sky - one per year.
 */
public final class ChristmasEve {
    private ChristmasEve() {}

    private static long flyStart = -1;
    private static int lastNight = -1;
    private static int song;

    static void register() {
        // Resets the visit when the server starts, so a value left in the static field from an
        // earlier start doesn't resume.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED.register(s -> flyStart = -1);
        Season.every(server -> {
            int time = Season.time(server);
            // Day number from world time, e.g. 48600 / 24000 = 2; lastNight keeps the 12600 to
            // 13600 window from starting more than one visit on the same day.
            long night = server.method_30002().method_8532() / 24000;
            if (Season.on(12, 24) && time >= 12600 && time < 13600 && lastNight != night) {
                lastNight = (int) night;
                fly(server);
            }
            if (flyStart < 0) return;
            long t = server.method_3780() - flyStart;
            // Gifts fall 350 ticks into the visit.
            if (t == DROP_AT) drop(server);
            // A carol every half-minute during the visit.
            if (t % 600 == 1 && t < 2400) {
                Carols.Tune[] rota = {Carols.JINGLE_BELLS, Carols.WE_WISH, Carols.DECK_THE_HALLS, Carols.SILENT_NIGHT};
                class_3218 world = server.method_30002();
                class_243 at = class_243.method_24953(Season.camp(server));
                Carols.Tune tune = rota[song++ % rota.length];
                Carols.play(world, at, tune, Carols.Voice.MUSIC_BOX, 2.5f);
                Carols.play(world, at, tune, Carols.Voice.HARP, 1.6f);
            }
            // Past 2400 the visit ends and the checks above stop until the next fly.
            if (t > 2400) flyStart = -1;
        });
    }

    static void fly(MinecraftServer server) {
        var world = server.method_30002();
        flyStart = server.method_3780();
        class_243 sky = class_243.method_24955(Season.camp(server));
        // Only players in this world get the scene payload and the look-up message; players
        // elsewhere get the notice below.
        for (class_3222 player : world.method_18456()) {
            SpiritNet.send(player, new SpiritNet.CinePayload(9, world.method_8510() + 2,
                    -1, sky, sky, 0, false));
            player.method_43496(class_2561.method_43470("🔔 Listen... sleigh bells! Look up over base camp!")
                    .method_27692(class_124.field_1065));
        }
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_37908() != world) p.method_43496(class_2561.method_43470(
                    "🔔 Santa's flying over base camp tonight - it's Christmas Eve!")
                    .method_27692(class_124.field_1065));
        }
    }

    private static void drop(MinecraftServer server) {
        var world = server.method_30002();
        class_2338 camp = Season.camp(server);
        for (class_3222 player : world.method_18456()) {
            // Only players within 80 of camp when the drop fires are eligible.
            if (!player.method_24515().method_19771(camp, 80.0)) continue;
            String tag = "eve_present_" + Season.date().getYear();
            // The gift is made only when method_5780 returns true for this year's tag.
            if (!player.method_5780(tag)) continue;
            // The gift falls from high above and lands near the player.
            class_1542 gift = new class_1542(world,
                    player.method_23317() + (world.field_9229.method_43058() - 0.5) * 3,
                    player.method_23318() + 14,
                    player.method_23321() + (world.field_9229.method_43058() - 0.5) * 3,
                    new class_1799(SeasonContent.CHRISTMAS_GIFT));
            // Starts 14 above the player, up to 1.5 off in x and z, with a slight downward push.
            gift.method_18800(0, -0.05, 0);
            gift.method_6982(10);
            gift.method_5834(true);
            world.method_8649(gift);
            world.method_14199(class_2398.field_11248, gift.method_23317(), gift.method_23318(),
                    gift.method_23321(), 20, 0.3, 0.3, 0.3, 0.05);
        }
    }

    static final int KIND = 9;
    /**
     * Ticks after flyStart at which drop runs.
     */
    static final int DROP_AT = 350;
}

package dev.hangout.santa.season;

import java.time.LocalDateTime;
import java.util.List;

import it.unimi.dsi.fastutil.ints.IntList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1671;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_9283;
import net.minecraft.class_9284;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * New Year's Eve: the last twenty seconds of the year are counted down on every player's screen,
 * then rockets go up over base camp.
 */
public final class NewYear {
    private static final int[] COLOURS = {0xE83030, 0x30C040, 0xF0D040, 0x40A0F0, 0xF070C0, 0xFFFFFF};

    /** Seconds left in a running countdown, or -1. */
    private static int left = -1;
    /** The year whose countdown already ran by itself. */
    private static int counted;

    private NewYear() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % 20 != 0) return;
            LocalDateTime now = Season.now();
            // At 23:59:40 New York time on December 31 the countdown starts by itself, once a year.
            if (left < 0 && now.getMonthValue() == 12 && now.getDayOfMonth() == 31
                    && now.getHour() == 23 && now.getMinute() == 59 && now.getSecond() >= 40
                    && counted != now.getYear()) {
                counted = now.getYear();
                countdown(server, 60 - now.getSecond());
            }
            if (left < 0) return;
            if (left == 0) {
                titles(server, class_2561.method_43470("Happy New Year!").method_27692(class_124.field_1065),
                        class_2561.method_43470("From everyone at the North Pole"));
                fireworks(server, 40);
            } else {
                titles(server, class_2561.method_43470(String.valueOf(left)).method_27692(class_124.field_1054),
                        class_2561.method_43470("The year is nearly over..."));
            }
            left--;
        });
    }

    /** Counts the given number of seconds down on every player's screen, then the fireworks. */
    public static void countdown(MinecraftServer server, int seconds) {
        left = seconds;
    }

    private static void titles(MinecraftServer server, class_2561 title, class_2561 sub) {
        for (class_3222 p : server.method_3760().method_14571()) {
            p.field_13987.method_14364(new class_5905(0, 25, 5));
            p.field_13987.method_14364(new class_5903(sub));
            p.field_13987.method_14364(new class_5904(title));
        }
    }

    /** Sends count rockets up over base camp, spread over a few blocks, in festive colours. */
    public static void fireworks(MinecraftServer server, int count) {
        class_3218 level = server.method_30002();
        class_2338 camp = Season.camp(server);
        for (int i = 0; i < count; i++) {
            class_1799 rocket = new class_1799(class_1802.field_8639);
            rocket.method_57379(class_9334.field_49616, new class_9284(1 + level.field_9229.method_43048(3), List.of(
                    new class_9283(i % 2 == 0 ? class_9283.class_1782.field_7977 : class_9283.class_1782.field_7973,
                            IntList.of(COLOURS[i % COLOURS.length], COLOURS[(i + 3) % COLOURS.length]),
                            IntList.of(0xFFFFFF), true, true))));
            double x = camp.method_10263() + 0.5 + (level.field_9229.method_43058() - 0.5) * 16;
            double z = camp.method_10260() + 0.5 + (level.field_9229.method_43058() - 0.5) * 16;
            level.method_8649(new class_1671(level, x, camp.method_10264() + 1, z, rocket));
        }
    }
}

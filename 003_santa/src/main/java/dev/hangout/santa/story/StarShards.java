/*
 * Hands out the four Christmas Star shards: a once-a-second server tick times how long each shard
 * has been found but not yet given, and after SETTLE ticks gives one shard to an eligible player
 * through award. Per-player timers live in EARNED, which is created on a player's first check and
 * dropped on disconnect, so a reconnect restarts any wait. award sets the shard's tag, gives or
 * drops the item, and plays messages, sounds and particles. register must run once for the tick
 * and disconnect hooks to take effect.
 */
package dev.hangout.santa.story;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.HeartChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * The four shards of the Christmas Star. A shard is handed over once one
 * of its finding flags has stood for a short while and the player is free
 * to receive it; receiving it sets the shard's tag, so each one is given
 * only once.
 */
public final class StarShards {
    /**
     * NAMES, TITLES, TAGS, FOUND_BY, LORE and COLOURS are parallel arrays indexed by shard number
     * 0 to 3, and the loops below hard-code 4, so all six must keep that length and order.
     */
    public static final String[] NAMES = {"heart", "bell", "joy", "warmth"};
    public static final String[] TITLES = {
            "The Heart Shard", "The Bell Shard", "The Joy Shard", "The Warmth Shard"};
    /**
     * ChristmasStory.chapters maps TAGS[i] to chapter bit 8 + i, so reordering this array moves
     * shards between bits 8 to 11.
     */
    public static final String[] TAGS = {"star_heart", "star_bell", "star_joy", "star_warmth"};

    /** The flags any ONE of which finds the shard. */
    private static final String[][] FOUND_BY = {
            {"sack_heart", "grinch_reformed", "whoville_visited"},   // heart
            {"krampus_beaten"},                      // bell
            {"np_santa_done"},                       // joy (the present)
            {"np_mrsclaus_done"},                    // warmth (the oven)
    };

    private static final String[] LORE = {
        "It was glowing at the very top of the Grinch's sack, among everything he ever stole. It's warm, like it's beating.",
        "It fell from Krampus's staff as he came apart. It still jingles, very faintly.",
        "It was inside the Giant Present all along. Santa looked up at the empty treetop: \"The Star... someone took the Star.\"",
        "It was in Mrs. Claus's cold oven. The moment it came out, the oven glowed again."
    };

    private static final class_124[] COLOURS = {
        class_124.field_1076, class_124.field_1065,
        class_124.field_1060, class_124.field_1061};

    /** Ticks a shard must stay earned before it is handed over - ten seconds. */
    private static final int SETTLE = 200;

    /**
     * Filled in the static block below: entry i is the registered item for shard i.
     */
    public static final class_1792[] ITEMS = new class_1792[4];

    // uuid -> tick at which each shard became due (-1 when not due)
    private static final Map<UUID, long[]> EARNED = new HashMap<>();

    static {
        for (int i = 0; i < 4; i++) {
            // The anonymous item class can only capture an effectively final local, so the loop
            // counter is copied; shard 0's tooltip then reads "1 of 4".
            final int index = i;
            ITEMS[i] = class_2378.method_10230(class_7923.field_41178,
                    HangoutSanta.id("star_shard_" + NAMES[i]),
                    new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359()) {
                        @Override public boolean method_7886(class_1799 s) { return true; }

                        @Override public void method_7851(class_1799 stack, class_1792.class_9635 ctx,
                                                          List<class_2561> tooltip, class_1836 flag) {
                            tooltip.add(class_2561.method_43470("A piece of the Christmas Star (" + (index + 1) + " of 4)")
                                    .method_27692(class_124.field_1065));
                            tooltip.add(class_2561.method_43470(LORE[index])
                                    .method_27695(class_124.field_1080, class_124.field_1056));
                        }
                    });
        }
    }

    private StarShards() {}

    /**
     * Result is 0 to 4; award calls this after setting the new tag, so the shard just given is
     * included.
     */
    public static int count(class_3222 player) {
        int n = 0;
        for (String t : TAGS) if (player.method_5752().contains(t)) n++;
        return n;
    }


    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(StarShards::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                EARNED.remove(handler.method_32311().method_5667()));
    }

    /**
     * Any one flag is enough, so the heart shard is due once any of its three flags is set.
     */
    private static boolean earned(class_3222 p, int i) {
        for (String t : FOUND_BY[i]) if (p.method_5752().contains(t)) return true;
        return false;
    }

    private static void tick(MinecraftServer server) {
        // Runs when the tick count modulo 20 is 10, so once a second and ten ticks apart from
        // ChristmasStory's check on multiples of 20.
        if (server.method_3780() % 20 != 10) return;
        long now = server.method_3780();
        for (var player : server.method_3760().method_14571()) {
            // A new player starts with every shard marked not due (-1).
            long[] seen = EARNED.computeIfAbsent(player.method_5667(),
                    u -> new long[]{-1, -1, -1, -1});
            for (int i = 0; i < 4; i++) {
                // A shard is waiting only while it is found and its tag is still unset; losing the
                // flag or receiving the shard resets the timer.
                boolean held = !player.method_5752().contains(TAGS[i]) && earned(player, i);
                if (!held) { seen[i] = -1; continue; }
                // Keeps the first tick the shard was seen due, so later checks measure from it:
                // due at tick 1010, the check at tick 1210 is the first where now minus seen
                // reaches 200.
                if (seen[i] < 0) seen[i] = now;
            }
            // Only a living, non-spectating player outside cutscenes and
            // shields receives a shard.
            if (player.method_5805() && !player.method_7325()
                    && !CineRig.active(player)
                    && !HeartChange.shielded(player)) {
                // The timers keep running while a player is ineligible, so a player leaving a
                // cutscene with overdue shards gets one at the next check; lower indexes win, so
                // heart comes before bell.
                for (int i = 0; i < 4; i++) {
                    if (seen[i] >= 0 && now - seen[i] >= SETTLE) {
                        award(player, i);
                        // The tag set by award already stops the shard counting as waiting; this
                        // also clears the stored tick now.
                        seen[i] = -1;
                        break; // one shard per player per check
                    }
                }
            }
        }
    }

    /**
     * Public and untimed, so callers can give a shard directly; adding the tag fails when it is
     * already present, which makes repeat calls do nothing.
     */
    public static void award(class_3222 player, int i) {
        if (!player.method_5780(TAGS[i])) return; // already awarded - shards don't stack
        class_1799 shard = new class_1799(ITEMS[i]);
        // When the inventory cannot take the shard it is dropped instead.
        if (!player.method_31548().method_7394(shard)) player.method_7328(shard, false);
        int n = count(player);
        player.method_43496(class_2561.method_43470("\u2726 ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("A piece of the Christmas Star! ").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470(TITLES[i]).method_27695(COLOURS[i], class_124.field_1067))
                .method_10852(class_2561.method_43470("  (" + n + " of 4)").method_27692(class_124.field_1080)));
        player.method_43496(class_2561.method_43470(LORE[i])
                .method_27695(class_124.field_1080, class_124.field_1056));
        // The first shard given, whichever it is, gets the hint about the story page, since n
        // counts tags rather than shard order.
        if (n == 4) {
            player.method_43496(class_2561.method_43470(
                    "All four pieces. The Star wants to go home - to the top of the Great Tree.")
                    .method_27695(class_124.field_1065, class_124.field_1056));
        } else if (n == 1) {
            player.method_43496(class_2561.method_43470(
                    "Look in your Christmas Story - there's a new page about the Star.")
                    .method_27692(class_124.field_1080));
        }
        // Two sounds and two particle bursts play at the player's position, the particles centred
        // about a block above their feet.
        class_3218 level = player.method_51469();
        level.method_8396(null, player.method_24515(), class_3417.field_43154,
                class_3419.field_15248, 0.9f, 1.25f);
        level.method_8396(null, player.method_24515(), class_3417.field_14725.comp_349(),
                class_3419.field_15248, 0.5f, 1.5f);
        level.method_14199(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.2,
                player.method_23321(), 28, 0.5, 0.7, 0.5, 0.06);
        level.method_14199(class_2398.field_29642, player.method_23317(), player.method_23318() + 1.0,
                player.method_23321(), 20, 0.6, 0.6, 0.6, 0.1);
    }

}

/*
 * Runs the Krampusnacht raid and registers its reward item. start spawns one raiding Krampus near
 * camp, with health scaled by the players nearby, and announces him. beaten rewards fighters and
 * bystanders when he is defeated, and end sends any raider away at dawn. The Bell Anklet is boots
 * armour with its own material, registered in static fields when the class loads. Its inventory
 * tick plays a jingle as the wearer walks, using a per-player last-position map. title sends the
 * fade times, subtitle and title packets.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.HangoutGrinch;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Krampusnacht: Krampus raids base camp. Players near camp fight him; when he is beaten, each
 * fighter gets his Bell Anklet the first time and coal after that. At dawn an unbeaten Krampus leaves.
 */
public final class Krampusnacht {

    private Krampusnacht() {}

    // where each anklet wearer stood on the last tick
    private static final Map<UUID, class_243> LAST_STEP = new HashMap<>();

    // the Bell Anklet's material: 1 defence in every slot, jingles when equipped
    public static final class_6880<class_1741> ANKLET_MAT = class_2378.method_47985(
            class_7923.field_48976, HangoutGrinch.id("krampus_anklet"),
            new class_1741(
                    class_156.method_654(new EnumMap<class_1738.class_8051, Integer>(class_1738.class_8051.class),
                            m -> {
                                for (class_1738.class_8051 t : class_1738.class_8051.values()) {
                                    m.put(t, 1);
                                }
                            }),
                    15, class_7923.field_41172.method_47983(KrampusContent.JINGLE),
                    () -> class_1856.field_9017,
                    List.of(new class_1741.class_9196(HangoutGrinch.id("krampus_anklet"))), 0, 0));

    /**
     * Boots-slot armour that stacks to 1, made as an anonymous subclass to add the tooltip and the
     * walking jingle.
     */
    public static final class_1792 ANKLET = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("krampus_bell_anklet"),
            new class_1738(ANKLET_MAT, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1)
                    .method_7894(class_1814.field_8904)) {
                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 context,
                        List<class_2561> tooltip, class_1836 flag) {
                    tooltip.add(class_2561.method_43470("A ring of Krampus's own bells, for seeing him off on Krampusnacht")
                            .method_27695(class_124.field_1064, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("Wear it on your feet. You'll jingle.").method_27692(class_124.field_1080));
                }

                // jingles while walking: only when worn on the feet and moving on the ground
                @Override
                public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
                    // Runs only on the server, so each jingle is played once and heard by nearby
                    // players.
                    if (level.field_9236) return;
                    // The identity check means an anklet held or carried instead of worn does
                    // nothing and leaves LAST_STEP untouched.
                    if (!(entity instanceof class_1657 p) || p.method_6118(class_1304.field_6166) != stack) return;
                    // The server's player has no walking velocity (its client moves it), so the
                    // step is measured from where the wearer stood on the last tick. Squared, above
                    // 4.0E-3 means roughly 0.063 blocks per tick. The % 7 spaces jingles every 7
                    // ticks of the wearer's age.
                    class_243 last = LAST_STEP.put(p.method_5667(), p.method_19538());
                    // The position is stored before this test, so the first tick after equipping
                    // (no entry yet) only records it. Example: a step of 0.1 blocks squares to
                    // 0.01, above the threshold; 0.05 squares to 0.0025, below it.
                    if (p.method_24828() && last != null && p.method_19538().method_1020(last).method_37268() > 4.0E-3
                            && p.field_6012 % 7 == 0) {
                        // Pitch varies between 1.4 and 1.7.
                        level.method_43128(null, p.method_23317(), p.method_23318(), p.method_23321(), KrampusContent.JINGLE,
                                class_3419.field_15248, 0.35f, 1.4f + level.field_9229.method_43057() * 0.3f);
                    }
                }
            });

    /**
     * Calling this loads the class, which runs the static registrations of the anklet material and
     * item.
     */
    public static void init() {}

    public static void start(MinecraftServer srv, class_2338 camp) {
        // The raid always takes place in the overworld.
        class_3218 ow = srv.method_30002();
        for (class_1297 e : ow.method_27909()) {
            // Only one raid at a time: an existing raiding Krampus that is not removed ends the
            // call.
            if (e instanceof KrampusEntity k && k.raiding() && !k.method_31481()) return; // already out
        }
        // Non-spectator players within 100 blocks of camp set his health.
        int nearby = (int) ow.method_18456().stream().filter(p -> !p.method_7325()
                && p.method_24515().method_19771(camp, 100)).count();
        // He appears at a random angle 24 blocks from camp; the casts truncate, so cos a = 0.5
        // gives an x offset of exactly 12.
        double a = ow.field_9229.method_43058() * Math.PI * 2;
        int x = camp.method_10263() + (int) (Math.cos(a) * 24), z = camp.method_10260() + (int) (Math.sin(a) * 24);
        // Y comes from the heightmap at that column, so he lands on the surface.
        int y = ow.method_8624(class_2902.class_2903.field_13203, x, z);
        // If creation fails, nothing is spawned and no one is told.
        KrampusEntity k = KrampusContent.KRAMPUS.method_5883(ow);
        if (k == null) return;
        // Yaw from atan2 of the offset back to camp turns him to face it.
        k.method_5808(x + 0.5, y, z + 0.5,
                (float) Math.toDegrees(Math.atan2(-(camp.method_10263() - x), camp.method_10260() - z)), 0);
        k.raid(camp);
        float hp = 360f + 220f * Math.max(0, nearby - 1); // the more players near camp, the tougher he is
        // Example: 3 players nearby give 360 + 220 × 2 = 800; none or one give 360. Max health is
        // raised first because setting health is capped at the maximum.
        k.method_5996(class_5134.field_23716).method_6192(hp);
        k.method_6033(hp);
        k.method_5780("krampusnacht");
        ow.method_8649(k);
        k.appearNow();
        // Volume 5 lets the bells carry far beyond normal sound range.
        ow.method_8396(null, k.method_24515(), KrampusContent.BELLS, class_3419.field_15251, 5f, 0.7f);
        for (class_3222 p : srv.method_3760().method_14571()) {
            // Overworld players within 120 blocks of camp get the title; everyone else, in any
            // dimension, gets a chat line.
            if (p.method_37908() == ow && p.method_24515().method_19771(camp, 120)) {
                title(p, class_2561.method_43470("KRAMPUSNACHT").method_27695(class_124.field_1064, class_124.field_1067),
                        class_2561.method_43470("He's come down to base camp. Stick together - break your friends out of his globes!")
                                .method_27695(class_124.field_1080, class_124.field_1056));
            } else {
                p.method_43496(class_2561.method_43470(
                                "🔔 Bells, out in the dark... Krampus is raiding base camp! (Krampusnacht)")
                        .method_27692(class_124.field_1064));
            }
        }
    }

    /** Sends every raiding Krampus away at dawn. */
    public static void end(MinecraftServer srv) {
        // Only the overworld is searched, across the whole horizontal world border and y -64 to
        // 400.
        class_3218 ow = srv.method_30002();
        // The matches are copied so the loop works on a fixed snapshot while each raider leaves.
        for (class_1297 e : List.copyOf(ow.method_8333(null,
                new class_238(-3e7, -64, -3e7, 3e7, 400, 3e7),
                x -> x instanceof KrampusEntity raider && raider.raiding()))) {
            if (e instanceof KrampusEntity k && !k.method_31481()) {
                k.leaveAtDawn(ow);
                // This message goes out once per leaving raider, to every overworld player.
                for (class_3222 p : ow.method_18456()) {
                    p.method_43496(class_2561.method_43470(
                                    "The sun comes up, and Krampus is gone - with a chuckle you can still hear. Next year.")
                            .method_27692(class_124.field_1064));
                }
            }
        }
    }

    static void beaten(class_3218 L, KrampusEntity k, Set<UUID> fighters) {
        for (class_3222 p : L.method_18456()) {
            // Fighters anywhere in this world are rewarded; other players only within 48 blocks of
            // Krampus.
            if (!fighters.contains(p.method_5667()) && p.method_5739(k) > 48) continue;
            title(p, class_2561.method_43470("KRAMPUS FLEES").method_27695(class_124.field_1065, class_124.field_1067),
                    class_2561.method_43470("Base camp held! He'll be back next year...")
                            .method_27695(class_124.field_1054, class_124.field_1056));
            // the tag is only added once, so the anklet is a one-time reward
            if (p.method_5780("krampus_anklet")) {
                class_1799 anklet = new class_1799(ANKLET);
                // If the inventory cannot take the item, it is dropped at the player instead.
                if (!p.method_31548().method_7394(anklet)) p.method_7328(anklet, false);
                p.method_43496(class_2561.method_43470(
                                "He shook a ring of bells loose as he leapt - Krampus's Bell Anklet is yours.")
                        .method_27692(class_124.field_1064));
            } else {
                // Players who already hold the tag get 2 coal, inserted or dropped the same way.
                class_1799 coal = new class_1799(class_1802.field_8713, 2);
                if (!p.method_31548().method_7394(coal)) p.method_7328(coal, false);
            }
            // Each rewarded player hears the sound at their own position.
            L.method_8396(null, p.method_24515(), class_3417.field_15195,
                    class_3419.field_15248, 1f, 1f);
        }
    }

    /** Shows a title and subtitle to one player. */
    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        // Fade in 10, stay 60, fade out 20 ticks; timing and subtitle go first, because the title
        // packet is what puts them on screen.
        p.field_13987.method_14364(new class_5905(10, 60, 20));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }
}

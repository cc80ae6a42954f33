/*
 * Registers a cosmetic wearable and hands it out. The static fields build an armour material with
 * token stats and a single-stack armour item on that material, whose tooltip gains two styled
 * lines. register() adds a server tick handler that gives the item to each online player carrying
 * the grinch_reformed tag, and uses a second player tag so that each player receives it only once.
 */
package dev.hangout.grinch;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** A fur scarf the Grinch drapes over reformed players — a Grinch-time cosmetic. */
public final class GrinchScarf {
    private GrinchScarf() {}

    // The green shaggy stuff the scarf is made of.
    public static final class_6880<class_1741> MAT = class_2378.method_47985(class_7923.field_48976,
            HangoutGrinch.id("grinch_scarf"), new class_1741(
                    (Map<class_1738.class_8051, Integer>) class_156.method_654(new EnumMap<class_1738.class_8051, Integer>(class_1738.class_8051.class), m -> {
                        // Every armour type is filled, so the value is 1 whichever slot the item
                        // is made for.
                        for (class_1738.class_8051 t : class_1738.class_8051.values()) m.put(t, 1);
                    }),
                    15, class_3417.field_14581, () -> class_1856.field_9017,
                    List.of(new class_1741.class_9196(HangoutGrinch.id("grinch_scarf"))), 0.0F, 0.0F));

    /**
     * Registered as grinch_fur_scarf on the material above, and limited to one per stack.
     */
    public static final class_1792 SCARF = class_2378.method_10230(class_7923.field_41178, HangoutGrinch.id("grinch_fur_scarf"),
            new class_1738(MAT, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
                @Override
                public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 flag) {
                    tooltip.add(class_2561.method_43470("Green, shaggy, and still warm - the Grinch's own")
                            .method_27695(class_124.field_1060, class_124.field_1056));
                    tooltip.add(class_2561.method_43470("Wear it round your neck").method_27692(class_124.field_1080));
                }
            });

    /** Presents a reformed player a scarf, once; the "cosmetic_grinch_scarf" tag records that it was given. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only one counter value in every 100 passes this check, so the scan runs once per 100
            // ticks rather than on every tick.
            if (server.method_3780() % 100 != 53) return;
            for (class_3222 player : server.method_3760().method_14571()) {
                // adding the tag fails when it is already there, so the scarf is only handed out once
                if (!player.method_5752().contains("grinch_reformed") || !player.method_5780("cosmetic_grinch_scarf")) continue;
                class_1799 gift = new class_1799(SCARF);
                // If the inventory can't take the scarf it is dropped instead, and the message
                // below is sent in both cases.
                if (!player.method_31548().method_7394(gift)) player.method_7328(gift, false);
                player.method_43496(class_2561.method_43470("The Grinch unwinds his long green scarf and wraps it round your neck. \"Don't get it sticky,\" he mutters. (The Grinch's Fur Scarf)").method_27692(class_124.field_1060));
            }
        });
    }
}

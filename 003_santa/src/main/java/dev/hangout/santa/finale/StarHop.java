package dev.hangout.santa.finale;

import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.SpiritNet;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * The cinematic hop through the sky: up when a player is sent off, down when
 * they land.
 */
public final class StarHop {
    /**
     * Kind ids sent in SpiritNet.CinePayload.
     */
    public static final int UP = 13;
    public static final int DOWN = 14;

    /** Length of the hop up, in ticks. */
    public static final int UP_LENGTH = 42;
    /** Length of the hop down, in ticks. */
    public static final int DOWN_LENGTH = 40;

    private StarHop() {
    }

    /**
     * Plays the hop up, then calls {@code go} and plays the landing.
     *
     * <p>A player already in a cinematic rig is sent on straight away.
     */
    public static void send(class_3222 player, Consumer<class_3222> go) {
        // Already in a rig: go runs now, with no hop up and no landing.
        if (CineRig.active(player)) {
            go.accept(player);
            return;
        }
        class_3218 level = player.method_51469();
        // Starts 2 ticks ahead; the rig holds 48 ticks from there, so it can still be active when
        // land runs at now + 46 and land then reuses it.
        long start = level.method_8510() + 2;
        class_243 from = player.method_19538();
        CineRig.begin(player, start, 48, from, List.of());
        show(level, player, new SpiritNet.CinePayload(UP, start, -1, from,
                from.method_1031(0, 60, 0), player.method_36454(), true));
        level.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.2f, 1.3f);
        level.method_14199(class_2398.field_29642, from.field_1352, from.field_1351 + 1, from.field_1350,
                24, 0.4, 0.8, 0.4, 0.05);
        // 44 ticks to go, then 2 more before the landing, so the landing plays at the new
        // position.
        Finale.later(player.method_5682(), 44, server -> {
            if (player.method_14239()) return; // disconnected
            go.accept(player);
            Finale.later(server, 2, s -> {
                if (!player.method_14239()) land(player);
            });
        });
    }

    /**
     * Plays the landing half of the hop at the player's current position.
     */
    static void land(class_3222 player) {
        class_3218 level = player.method_51469();
        long start = level.method_8510() + 2;
        class_243 from = player.method_19538();
        if (!CineRig.active(player)) {
            CineRig.begin(player, start, DOWN_LENGTH, from, List.of());
        }
        show(level, player, new SpiritNet.CinePayload(DOWN, start, -1, from,
                from.method_1031(9, 46, -7), player.method_36454(), true));
        // Sound and particles at tick 22 of the 40-tick landing.
        Finale.later(player.method_5682(), 22, server -> {
            if (player.method_14239()) return;
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_26942,
                    class_3419.field_15248, 1.1f, 1.2f);
            player.method_51469().method_14199(class_2398.field_29642,
                    player.method_23317(), player.method_23318() + 0.2, player.method_23321(),
                    16, 0.6, 0.1, 0.6, 0.05);
        });
    }

    private static void show(class_3218 level, class_3222 host, SpiritNet.CinePayload payload) {
        SpiritNet.send(host, payload);
        // Players within 80 blocks see the same shot, with the last flag cleared.
        SpiritNet.CinePayload alone = new SpiritNet.CinePayload(payload.kind(), payload.start(), payload.entityId(),
                payload.a(), payload.b(), payload.yaw(), false);
        for (class_3222 other : level.method_18456()) {
            // Squared distances are compared, so 80 × 80 = 6400 stands for 80 blocks.
            if (other != host && other.method_5858(host) < 80 * 80) SpiritNet.send(other, alone);
        }
    }
}

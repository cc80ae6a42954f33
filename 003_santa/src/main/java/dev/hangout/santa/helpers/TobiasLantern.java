package dev.hangout.santa.helpers;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

/**
 * A lantern that lights the way for whoever holds it, with a light block that
 * follows them, and keeps the frost off.
 */
public class TobiasLantern extends class_1792 {
    public TobiasLantern(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> lines, class_1836 flag) {
        lines.add(class_2561.method_43470(
                "Fifty winters on the mountain, and never once gone out")
                .method_27695(class_124.field_1065, class_124.field_1056));
        lines.add(class_2561.method_43470("Hold it to light the way and keep the frost off")
                .method_27692(class_124.field_1080));
    }

    // --- carried light: a slow-tick server loop places and moves one transient
    // light block at the bearer's head, removing it the moment they stop carrying ---

    private record Lit(class_5321<class_1937> dim, class_2338 pos) { }

    /**
     * At most one light per player UUID. Every change runs on the server thread: the tick, the
     * stop hook and the disconnect hook, which goes through execute.
     */
    private static final java.util.Map<java.util.UUID, Lit> LIT = new java.util.HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Every 4th tick.
            if (server.method_3780() % 4 != 0) return;
            tick(server);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                server.execute(() -> unlight(server, handler.method_32311().method_5667())));
        // an unmoving light must not outlive the server or it would save; clear
        // every carried light on shutdown. the loop's drop branch covers the rest
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Keys are copied first because unlight removes entries during the loop.
            for (java.util.UUID id : java.util.List.copyOf(LIT.keySet())) unlight(server, id);
        });
    }

    private static boolean holding(class_3222 player) {
        return player.method_6047().method_7909() instanceof TobiasLantern
                || player.method_6079().method_7909() instanceof TobiasLantern;
    }

    private static void tick(MinecraftServer server) {
        // drop lights whose holder stopped carrying (or logged off)
        for (java.util.UUID id : java.util.List.copyOf(LIT.keySet())) {
            class_3222 player = server.method_3760().method_14602(id);
            // Spectators lose their light as well.
            if (player == null || !holding(player) || player.method_7325()) unlight(server, id);
        }
        // place (or move) a light for anyone carrying it
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_7325() || !holding(player)) continue;
            player.method_32317(0); // keeps the frost off
            // The light goes in the block at eye height. If that is not air, and not this player's
            // own light, it falls back to the feet block.
            class_2338 at = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321());
            Lit was = LIT.get(player.method_5667());
            if (!player.method_37908().method_8320(at).method_26215()
                    && !(was != null && was.dim().equals(player.method_37908().method_27983()) && was.pos().equals(at)))
                at = player.method_24515();
            // Comparing the dimension too means the same coordinates in another dimension still
            // count as a move.
            if (was != null && was.dim().equals(player.method_37908().method_27983()) && was.pos().equals(at)) continue;
            // A non-air block is never replaced. When both eye and feet blocks are filled, the old
            // light stays where it was.
            if (!player.method_37908().method_8320(at).method_26215()) continue;
            // The old light is removed before the new one is placed, so each player owns one at
            // most.
            unlight(server, player.method_5667());
            player.method_37908().method_8652(at,
                    class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 13), 3);
            LIT.put(player.method_5667(), new Lit(player.method_37908().method_27983(), at));
        }
    }

    private static void unlight(MinecraftServer server, java.util.UUID id) {
        // The entry is dropped even when the block below is not cleared.
        Lit lit = LIT.remove(id);
        if (lit == null) return;
        class_3218 level = server.method_3847(lit.dim());
        if (level != null && level.method_8477(lit.pos())
                && level.method_8320(lit.pos()).method_27852(class_2246.field_31037)) {
            level.method_8652(lit.pos(), class_2246.field_10124.method_9564(), 3);
        }
    }
}

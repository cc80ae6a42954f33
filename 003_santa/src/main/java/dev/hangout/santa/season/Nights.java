package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * The season's special nights: Krampusnacht, which the Grinch part runs, and the solstice, the
 * longest night. The night flags are mirrored to every client.
 */
public final class Nights {
    /** Flag bit 0: tonight is the solstice. */
    public static final int SOLSTICE = 1;

    /** The flags last sent, so players are only sent a change. */
    private static int sent = -1;

    private Nights() {}

    /** True on the longest night of the year, December 21. */
    public static boolean solstice() {
        return Season.on(12, 21);
    }

    static int flags() {
        return solstice() ? SOLSTICE : 0;
    }

    /** Starts or ends Krampusnacht, through the Grinch part's command, run as the server. */
    public static void krampus(MinecraftServer server, boolean on) {
        server.method_3734().method_44252(server.method_3739().method_9217(),
                "grinch krampusnacht " + (on ? "start" : "end"));
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(FlagsPayload.TYPE, FlagsPayload.CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> send(handler.method_32311(), flags()));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The date is checked once a second; players hear only of a change.
            if (server.method_3780() % 20 != 0 || flags() == sent) return;
            sent = flags();
            for (class_3222 p : server.method_3760().method_14571()) send(p, sent);
        });
    }

    private static void send(class_3222 player, int flags) {
        if (ServerPlayNetworking.canSend(player, FlagsPayload.TYPE)) {
            ServerPlayNetworking.send(player, new FlagsPayload(flags));
        }
    }

    /** Server to client: the night flags. */
    public record FlagsPayload(int flags) implements class_8710 {
        public static final class_8710.class_9154<FlagsPayload> TYPE =
                new class_8710.class_9154<>(HangoutSanta.id("night_flags"));
        public static final class_9139<class_2540, FlagsPayload> CODEC = class_8710.method_56484(
                FlagsPayload::write, FlagsPayload::read);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        private static FlagsPayload read(class_2540 buf) {
            return new FlagsPayload(buf.method_10816());
        }

        private static void write(FlagsPayload payload, class_2540 buf) {
            buf.method_10804(payload.flags);
        }
    }
}

package dev.hangout.santa.season;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.hangout.santa.HangoutSanta;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Postcards found on the journey. A player has found a card once they carry the tag
 * "postcard_" + its id; the story book shows the found ones, so each player's mask is sent to them.
 */
public final class Postcards {
    /** A postcard: its id (tag suffix and picture name) and the name shown under it. */
    public record Card(String id, String name) {}

    /** Every card, in the book's order; a mask bit per card, so at most 64. */
    public static final List<Card> CARDS = List.of(
            new Card("aurora", "The Aurora Road"));

    /** The mask each online player was last sent. */
    private static final Map<UUID, Long> SENT = new HashMap<>();

    private Postcards() {}

    /** One bit per card the player carries the tag of. */
    public static long found(class_3222 player) {
        long mask = 0;
        for (int i = 0; i < CARDS.size(); i++) {
            if (player.method_5752().contains("postcard_" + CARDS.get(i).id())) mask |= 1L << i;
        }
        return mask;
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(PostcardPayload.TYPE, PostcardPayload.CODEC);
        // A joining player is sent their mask on the next check.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> SENT.remove(handler.method_32311().method_5667()));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Once a second, each player whose cards changed since the last send is sent their mask.
            if (server.method_3780() % 20 != 0) return;
            for (class_3222 p : server.method_3760().method_14571()) {
                long mask = found(p);
                Long was = SENT.put(p.method_5667(), mask);
                if ((was == null || was != mask) && ServerPlayNetworking.canSend(p, PostcardPayload.TYPE)) {
                    ServerPlayNetworking.send(p, new PostcardPayload(mask));
                }
            }
        });
    }

    /** Server to client: the player's found postcards, a bit per card. */
    public record PostcardPayload(long found) implements class_8710 {
        public static final class_8710.class_9154<PostcardPayload> TYPE =
                new class_8710.class_9154<>(HangoutSanta.id("postcards"));
        public static final class_9139<class_2540, PostcardPayload> CODEC = class_8710.method_56484(
                PostcardPayload::write, PostcardPayload::read);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        private static PostcardPayload read(class_2540 buf) {
            return new PostcardPayload(buf.readLong());
        }

        private static void write(PostcardPayload payload, class_2540 buf) {
            buf.writeLong(payload.found);
        }
    }
}

// Stand-in for the Fabric API's ServerPlayNetworking: a payload sent to the player reaches the
// client's receiver for its type at the client's next tick (one to another player, whose client is
// not this one, goes nowhere here); the client's reach the server's.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
	/** Payloads from the client, handled on the server's next tick. */
	private static final Queue<class_8710> INBOX = new ArrayDeque<>();

	private ServerPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
		return ClientPlayNetworking.canReceive(type);
	}

	/** To the client in this process; another player's client is elsewhere. */
	public static void send(class_3222 player, class_8710 payload) {
		if (player.hasClient()) {
			ClientPlayNetworking.post(PayloadTypeRegistry.toClient(payload));
		}
	}

	public static void post(class_8710 payload) {
		INBOX.add(payload);
	}

	/** Hands the client's payloads to the server's receivers, as the player sent them. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void deliver(MinecraftServer server) {
		class_8710 payload;
		while ((payload = INBOX.poll()) != null) {
			PlayPayloadHandler handler = RECEIVERS.get(payload.method_56479().id());
			class_3222 player = server.method_3760().method_14571().isEmpty() ? null : server.method_3760().method_14571().get(0);
			if (handler != null && player != null) {
				handler.receive(payload, new Context() {
					@Override
					public class_3222 player() {
						return player;
					}

					@Override
					public MinecraftServer server() {
						return server;
					}

					@Override
					public PacketSender responseSender() {
						return p -> send(player, p);
					}
				});
			}
		}
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public interface Context {
		class_3222 player();

		MinecraftServer server();

		PacketSender responseSender();
	}
}

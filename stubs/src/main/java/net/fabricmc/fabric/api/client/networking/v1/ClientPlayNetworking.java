// Stand-in for the Fabric API's ClientPlayNetworking: receivers for the server's payloads,
// handed them on the client's tick; what the client sends reaches the server's receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
	/** Payloads from the server, handled on the client's next tick. */
	private static final Queue<class_8710> INBOX = new ArrayDeque<>();

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static boolean canReceive(class_8710.class_9154<?> type) {
		return RECEIVERS.containsKey(type.id());
	}

	/**
	 * The payload is handed to ServerPlayNetworking.post with no connection check, unlike the
	 * Fabric API, which throws IllegalStateException when the client is not connected to a server.
	 */
	public static void send(class_8710 payload) {
		ServerPlayNetworking.post(PayloadTypeRegistry.toServer(payload));
	}

	public static void post(class_8710 payload) {
		INBOX.add(payload);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void deliver(class_310 client) {
		class_8710 payload;
		while ((payload = INBOX.poll()) != null) {
			PlayPayloadHandler handler = RECEIVERS.get(payload.method_56479().id());
			if (handler != null) {
				handler.receive(payload, new Context() {
					@Override
					public class_310 client() {
						return client;
					}

					@Override
					public class_746 player() {
						return client.field_1724;
					}

					@Override
					public PacketSender responseSender() {
						return ClientPlayNetworking::send;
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
		class_310 client();

		class_746 player();

		PacketSender responseSender();
	}
}

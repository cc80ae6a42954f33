// Stand-in for the Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
	private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
	private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return S2C;
	}

	public static PayloadTypeRegistry<class_9129> playC2S() {
		return C2S;
	}

	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (codecs.putIfAbsent(id.id(), codec) != null) {
			throw new IllegalArgumentException("Packet type " + id.id() + " is already registered");
		}
	}

	/** Writes the payload with its registered codec and reads it back, as the connection carries it. */
	@SuppressWarnings("unchecked")
	static <T extends class_8710> T carry(PayloadTypeRegistry<class_9129> registry, T payload) {
		var codec = (class_9139<class_9129, T>) registry.codecs.get(payload.method_56479().id());
		if (codec == null) {
			throw new IllegalArgumentException("Payload type " + payload.method_56479().id() + " is not registered");
		}
		class_9129 buf = new class_9129();
		codec.encode(buf, payload);
		return codec.decode(buf);
	}

	/**
	 * Exists only in this stub: a payload bound for the client is encoded and decoded in place,
	 * not sent over a connection.
	 */
	public static <T extends class_8710> T toClient(T payload) {
		return carry(S2C, payload);
	}

	public static <T extends class_8710> T toServer(T payload) {
		return carry(C2S, payload);
	}
}

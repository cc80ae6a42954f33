package dev.hangout.santa.spirit;

import dev.hangout.santa.HangoutSanta;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Networking for the cinematic/spirit arc. One small payload per concern:
 *
 * <ul>
 *   <li>{@link SpiritPayload}: the spirit stage [0..2] and flags;</li>
 *   <li>{@link CinePayload}: a cutscene cue for one player;</li>
 *   <li>{@link DialoguePayload}: opens a talk on the client;</li>
 *   <li>{@link DialogueActionPayload}: the client's choice in a talk.</li>
 * </ul>
 *
 * Every send checks {@link #canSend} first, so clients without the mod get nothing.
 */
public final class SpiritNet {
	private SpiritNet() {}

	public static void register() {
		// Payload types must be registered before any send or receiver uses them. Only
		// DialogueActionPayload goes from client to server.
		PayloadTypeRegistry.playS2C().register(SpiritPayload.TYPE, SpiritPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(CinePayload.TYPE, CinePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(DialoguePayload.TYPE, DialoguePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(DialogueActionPayload.TYPE, DialogueActionPayload.CODEC);
		// The entity id and action arrive from the client and are passed on exactly as received.
		ServerPlayNetworking.registerGlobalReceiver(DialogueActionPayload.TYPE, (p, c) ->
			Hosts.onDialogueAction(c.player(), p.entityId(), p.action()));
	}

	public static boolean canSend(class_3222 p, class_8710.class_9154<?> t) {
		return ServerPlayNetworking.canSend(p, t);
	}

	/** Spirit stage plus flag bits (1 = wave, 2 = homecoming tag). */
	public record SpiritPayload(int stage, int flags) implements class_8710 {
		public static final class_8710.class_9154<SpiritPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("spirit"));
		/**
		 * The decoder must read fields in the same order the encoder writes them. Change both
		 * together.
		 */
		public static final class_9139<class_2540, SpiritPayload> CODEC =
			class_8710.method_56484(
				(p, buf) -> { buf.method_10804(p.stage); buf.method_10804(p.flags); },
				buf -> new SpiritPayload(buf.method_10816(), buf.method_10816()));
		/**
		 * Returning TYPE lets send check receivability per payload.
		 */
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * One cutscene cue sent to a single player.
	 *
	 * @param kind      cutscene kind
	 * @param start     server game time the playback begins
	 * @param entityId  id of a server entity involved, or -1 for none
	 * @param a         first point of the cutscene
	 * @param b         second point of the cutscene
	 * @param yaw       facing for the cutscene
	 * @param camera    camera flag for the client
	 */
	public record CinePayload(int kind, long start, int entityId, class_243 a, class_243 b,
			float yaw, boolean camera) implements class_8710 {
		public static final class_8710.class_9154<CinePayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("cine"));
		public static final class_9139<class_2540, CinePayload> CODEC =
			class_8710.method_56484(
				(p, buf) -> { buf.method_10804(p.kind); buf.method_52974(p.start); buf.method_10804(p.entityId);
					buf.method_52955(p.a); buf.method_52955(p.b); buf.method_52941(p.yaw); buf.method_52964(p.camera); },
				buf -> new CinePayload(buf.method_10816(), buf.readLong(), buf.method_10816(),
					buf.method_52996(), buf.method_52996(), buf.readFloat(), buf.readBoolean()));
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/** Open a talk: which entity and the spoken name. */
	public record DialoguePayload(int entityId, String who) implements class_8710 {
		public static final class_8710.class_9154<DialoguePayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("dialogue"));
		public static final class_9139<class_2540, DialoguePayload> CODEC =
			class_8710.method_56484(
				(p, buf) -> { buf.method_10804(p.entityId); buf.method_10814(p.who); },
				buf -> new DialoguePayload(buf.method_10816(), buf.method_19772()));
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/** The player's choice in an open talk with an entity. */
	public record DialogueActionPayload(int entityId, int action) implements class_8710 {
		public static final class_8710.class_9154<DialogueActionPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("dialogue_action"));
		public static final class_9139<class_2540, DialogueActionPayload> CODEC =
			class_8710.method_56484(
				(p, buf) -> { buf.method_10804(p.entityId); buf.method_10804(p.action); },
				buf -> new DialogueActionPayload(buf.method_10816(), buf.method_10816()));
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/** Send a payload to one player if their client can receive it. */
	public static void send(class_3222 p, class_8710 payload) {
		// When the client cannot receive the payload it is silently dropped, with no error.
		if (ServerPlayNetworking.canSend(p, payload.method_56479())) ServerPlayNetworking.send(p, payload);
	}
}

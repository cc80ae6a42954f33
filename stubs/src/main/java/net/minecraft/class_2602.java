// Stand-in for Minecraft's ClientPlayPacketListener (class_2602): the client's handling of play packets.
package net.minecraft;

public interface class_2602 {
	/** onUnloadChunk */
	default void method_11107(class_2666 packet) {
	}

	/** onChunkData */
	default void method_11128(class_2672 packet) {
	}
}

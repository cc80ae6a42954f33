// Stand-in for Minecraft's UnloadChunkS2CPacket (class_2666): tells the client to forget a chunk.
package net.minecraft;

public record class_2666(class_1923 comp_1726) implements class_2596<class_2602> {
	/** The client's network handler forgets the chunk. */
	@Override
	public void show(class_3222 player) {
		class_310 client = class_310.method_1551();
		if (client != null && client.method_1562() != null) {
			client.method_1562().method_11107(this);
		}
	}
}

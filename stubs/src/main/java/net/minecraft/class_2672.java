// Stand-in for Minecraft's ChunkDataS2CPacket (class_2672): a chunk sent to the client.
package net.minecraft;

import java.util.BitSet;

public class class_2672 implements class_2596<class_2602> {
	private final int chunkX;
	private final int chunkZ;

	public class_2672(class_2818 chunk, class_3568 lighting, BitSet skyBits, BitSet blockBits) {
		class_1923 pos = chunk.method_12004();
		this.chunkX = pos.field_9181;
		this.chunkZ = pos.field_9180;
	}

	/** getChunkX */
	public int method_11523() {
		return chunkX;
	}

	/** getChunkZ */
	public int method_11524() {
		return chunkZ;
	}

	/** The client's network handler takes the chunk. */
	@Override
	public void show(class_3222 player) {
		class_310 client = class_310.method_1551();
		if (client != null && client.method_1562() != null) {
			client.method_1562().method_11128(this);
		}
	}
}

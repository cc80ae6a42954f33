// Stand-in for the Fabric API's ClientChunkEvents, fired when the client level loads or drops a chunk.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_638;

public final class ClientChunkEvents {
	public static final Event<Load> CHUNK_LOAD = new Event<>(ls -> (w, c) -> ls.forEach(l -> l.onChunkLoad(w, c)));
	public static final Event<Unload> CHUNK_UNLOAD = new Event<>(ls -> (w, c) -> ls.forEach(l -> l.onChunkUnload(w, c)));

	private ClientChunkEvents() {
	}

	@FunctionalInterface
	public interface Load {
		void onChunkLoad(class_638 world, class_2818 chunk);
	}

	@FunctionalInterface
	public interface Unload {
		void onChunkUnload(class_638 world, class_2818 chunk);
	}
}

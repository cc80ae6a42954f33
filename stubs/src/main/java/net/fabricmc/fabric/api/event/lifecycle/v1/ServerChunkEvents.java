// Stand-in for the Fabric API's ServerChunkEvents, fired when a server level loads or unloads a chunk.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

public final class ServerChunkEvents {
	public static final Event<Load> CHUNK_LOAD = new Event<>(ls -> (w, c) -> ls.forEach(l -> l.onChunkLoad(w, c)));
	public static final Event<Unload> CHUNK_UNLOAD = new Event<>(ls -> (w, c) -> ls.forEach(l -> l.onChunkUnload(w, c)));

	private ServerChunkEvents() {
	}

	@FunctionalInterface
	public interface Load {
		void onChunkLoad(class_3218 world, class_2818 chunk);
	}

	@FunctionalInterface
	public interface Unload {
		void onChunkUnload(class_3218 world, class_2818 chunk);
	}
}

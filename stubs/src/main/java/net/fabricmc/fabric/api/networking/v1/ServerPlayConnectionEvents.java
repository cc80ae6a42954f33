// Stand-in for the Fabric API's ServerPlayConnectionEvents, fired when the player joins or leaves.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike Fabric, this stub has no INIT event fired before JOIN.
 */
public final class ServerPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>(ls -> (h, s, m) -> ls.forEach(l -> l.onPlayReady(h, s, m)));
	public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (h, m) -> ls.forEach(l -> l.onPlayDisconnect(h, m)));

	private ServerPlayConnectionEvents() {
	}

	@FunctionalInterface
	public interface Join {
		void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
	}

	@FunctionalInterface
	public interface Disconnect {
		void onPlayDisconnect(class_3244 handler, MinecraftServer server);
	}
}

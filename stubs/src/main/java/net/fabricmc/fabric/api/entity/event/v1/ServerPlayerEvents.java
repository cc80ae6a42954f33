// Stand-in for the Fabric API's ServerPlayerEvents, fired when a player is respawned into a new entity.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
	public static final Event<CopyFrom> COPY_FROM = new Event<>(ls -> (o, n, a) -> ls.forEach(l -> l.copyFromPlayer(o, n, a)));
	public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(ls -> (o, n, a) -> ls.forEach(l -> l.afterRespawn(o, n, a)));

	private ServerPlayerEvents() {
	}

	@FunctionalInterface
	public interface CopyFrom {
		void copyFromPlayer(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
	}

	@FunctionalInterface
	public interface AfterRespawn {
		void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
	}
}

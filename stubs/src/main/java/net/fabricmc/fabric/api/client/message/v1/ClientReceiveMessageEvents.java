// Stand-in for the Fabric API's ClientReceiveMessageEvents, fired when the client gets a game (system)
// message: ALLOW_GAME may hide it (first false wins), GAME is told of each one shown.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
	public static final Event<AllowGame> ALLOW_GAME = new Event<>(ls -> (m, o) -> {
		for (AllowGame l : ls) {
			if (!l.allowReceiveGameMessage(m, o)) return false;
		}
		return true;
	});
	public static final Event<Game> GAME = new Event<>(ls -> (m, o) -> ls.forEach(l -> l.onReceiveGameMessage(m, o)));

	private ClientReceiveMessageEvents() {
	}

	@FunctionalInterface
	public interface AllowGame {
		boolean allowReceiveGameMessage(class_2561 message, boolean overlay);
	}

	@FunctionalInterface
	public interface Game {
		void onReceiveGameMessage(class_2561 message, boolean overlay);
	}
}

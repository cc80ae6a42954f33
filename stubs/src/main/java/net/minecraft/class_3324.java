// Stand-in for Minecraft's PlayerManager (class_3324): the players on the server, and their respawning.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final List<class_3222> players = new ArrayList<>();
	private final int viewDistance = 10;

	public List<class_3222> method_14571() {
		return players;
	}

	public class_3222 method_14602(UUID uuid) {
		for (class_3222 p : players) {
			if (p.method_5667().equals(uuid)) {
				return p;
			}
		}
		return null;
	}

	public class_3222 method_14566(String name) {
		for (class_3222 p : players) {
			if (p.method_7334().getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** A player comes back as a new entity at its spawn point (after dying, or alive through an end
	 *  portal): tags always, the inventory when alive; the mods are told. The new player takes the old
	 *  one's place in the list and in its level. */
	public class_3222 method_14556(class_3222 player, boolean alive, class_1297.class_5529 reason) {
		MinecraftServer server = player.field_13995;
		player.method_51469().store().entities().remove(player);
		class_2338 at = player.method_26280();
		class_3218 world = at == null ? null : server.method_3847(player.method_26281());
		if (world == null) {
			world = server.method_30002();
			at = world.method_43126();
		}
		class_3222 fresh = new class_3222(server, world, player.method_7334());
		fresh.method_5814(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5);
		fresh.method_26284(player.method_26281(), player.method_26280(), 0.0F, false, false);
		fresh.method_7336(player.field_13974.method_14257());
		fresh.permissionLevel = player.permissionLevel;
		fresh.method_5752().addAll(player.method_5752());
		if (alive) {
			fresh.method_31548().method_7377(player.method_31548());
		}
		ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(player, fresh, alive);
		world.store().entities().add(fresh);
		int i = players.indexOf(player);
		if (i >= 0) {
			players.set(i, fresh);
		} else {
			players.add(fresh);
		}
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, alive);
		return fresh;
	}

	public int method_14568() {
		return viewDistance;
	}
}

// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's end of the
// connection: the player list (the players the server has), chunk loads and unloads from the
// server, and chat commands sent to the server, run there as the player.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_634 implements class_2602 {
	private final class_310 client;
	private final Map<UUID, class_640> playerList = new HashMap<>();
	/** The server's view distance in chunks. */
	private int field_19144 = 10;

	public class_634() {
		this(class_310.method_1551());
	}

	/** Joining sets up the client's command dispatcher anew. */
	public class_634(class_310 client) {
		this.client = client;
		ClientCommandManager.setUp(new class_7157() {
		});
	}

	/** How far around the player the client holds chunks. */
	public int loadDistance() {
		return field_19144;
	}

	/** The player in the list with the id: one the server has, or null. */
	public class_640 method_2871(UUID id) {
		MinecraftServer server = server();
		if (server == null) {
			return null;
		}
		for (class_3222 p : server.method_3760().method_14571()) {
			if (p.method_5667().equals(id)) {
				return playerList.computeIfAbsent(id, k -> new class_640(p.method_7334(), false));
			}
		}
		playerList.remove(id);
		return null;
	}

	/** The server told the client to forget a chunk. */
	@Override
	public void method_11107(class_2666 packet) {
		if (client.field_1687 != null) {
			client.field_1687.method_2935().unload(packet.comp_1726().field_9181, packet.comp_1726().field_9180);
		}
	}

	/** The server sent a chunk. */
	@Override
	public void method_11128(class_2672 packet) {
		if (client.field_1687 != null) {
			client.field_1687.method_2935().load(packet.method_11523(), packet.method_11524());
		}
	}

	/** Sends a command line (no slash) to the server, which runs it as this client's player. */
	public void method_45730(String command) {
		if (ClientCommandManager.runIfClientCommand(command, client)) {
			return;
		}
		MinecraftServer server = server();
		class_3222 player = null;
		if (server != null && client.field_1724 != null) {
			for (class_3222 p : server.method_3760().method_14571()) {
				if (p.method_5667().equals(client.field_1724.method_5667())) {
					player = p;
				}
			}
		}
		if (player == null) {
			Out.line("[chat] (error) not connected: /" + command);
			return;
		}
		try {
			server.method_3734().method_9235().execute(command, new class_2168(server, player.method_51469(), player, player.permissionLevel));
		} catch (CommandSyntaxException e) {
			Out.line("[chat] (error) " + e.getMessage());
		}
	}

	private MinecraftServer server() {
		return client.field_1687 == null ? null : client.field_1687.server();
	}
}

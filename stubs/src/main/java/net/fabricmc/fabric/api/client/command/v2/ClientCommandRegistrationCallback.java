// Stand-in for the Fabric API's ClientCommandRegistrationCallback, fired when the client's command
// dispatcher is set up (see ClientCommandManager).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_7157;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
	Event<ClientCommandRegistrationCallback> EVENT = new Event<>(ls -> (d, a) -> ls.forEach(l -> l.register(d, a)));

	void register(CommandDispatcher<FabricClientCommandSource> dispatcher, class_7157 registryAccess);
}

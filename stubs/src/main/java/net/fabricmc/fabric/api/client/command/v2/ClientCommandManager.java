// Stand-in for the Fabric API's ClientCommandManager: builders for client commands and the client's
// dispatcher, which runs a typed command line before it would go to the server.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import standin.Out;

public final class ClientCommandManager {
	private static CommandDispatcher<FabricClientCommandSource> active;

	private ClientCommandManager() {
	}

	public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** The client's dispatcher since the client joined, else null. */
	public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
		return active;
	}

	/** Called when the client joins: a fresh dispatcher that the registration callbacks fill. */
	public static void setUp(class_7157 registryAccess) {
		active = new CommandDispatcher<>();
		ClientCommandRegistrationCallback.EVENT.invoker().register(active, registryAccess);
	}

	/**
	 * Runs {@code line} (no slash) on the client when its first word is a client command, as Fabric
	 * does before a command goes to the server; returns false when it is not one.
	 */
	public static boolean runIfClientCommand(String line, class_310 client) {
		if (active == null) return false;
		int space = line.indexOf(' ');
		if (active.getRoot().getChild(space < 0 ? line : line.substring(0, space)) == null) return false;
		FabricClientCommandSource source = new Source(client);
		try {
			active.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.sendError(class_2561.method_43470(e.getMessage()));
		}
		return true;
	}

	/** The client's player as command source; the stand-in's player is an operator. */
	private static final class Source implements FabricClientCommandSource {
		private final class_310 client;

		Source(class_310 client) {
			this.client = client;
		}

		@Override
		public class_310 getClient() {
			return client;
		}

		@Override
		public void sendFeedback(class_2561 message) {
			Out.line("[chat] " + message.getString());
		}

		@Override
		public void sendError(class_2561 message) {
			Out.line("[chat] (error) " + message.getString());
		}

		@Override
		public class_746 getPlayer() {
			return client.field_1724;
		}

		@Override
		public class_638 getWorld() {
			return client.field_1687;
		}

		@Override
		public boolean method_9259(int level) {
			return level <= 4;
		}
	}
}

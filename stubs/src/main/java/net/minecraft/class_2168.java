// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, at what level.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_2168 implements class_2172 {
	private static final SimpleCommandExceptionType NOT_PLAYER =
			new SimpleCommandExceptionType(class_2561.method_43470("A player is required to run this command here"));
	private final MinecraftServer server;
	private final class_3218 world;
	private final class_1297 entity;
	private final int level;

	public class_2168(MinecraftServer server, class_3218 world, class_1297 entity, int level) {
		this.server = server;
		this.world = world;
		this.entity = entity;
		this.level = level;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	public class_3218 method_9225() {
		return world;
	}

	public class_243 method_9222() {
		return entity != null ? new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321())
				: new class_243(0, world.method_43126().method_10264(), 0);
	}

	public class_1297 method_9228() {
		return entity;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (entity instanceof class_3222 p) {
			return p;
		}
		throw NOT_PLAYER.create();
	}

	@Override
	public boolean method_9259(int required) {
		return level >= required;
	}

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		Out.line("[chat] " + feedback.get().getString());
	}

	public void method_9213(class_2561 error) {
		Out.line("[chat] (error) " + error.getString());
	}
}

// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, at what level;
// its feedback and errors are printed for who typed it (feedback not when silent; a player's after their name if their client is not this one).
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
	private final class_243 position;
	private final boolean silent;
	/** Whom the feedback goes to: who typed the command, also when it runs as another entity. */
	private final class_1297 output;

	public class_2168(MinecraftServer server, class_3218 world, class_1297 entity, int level) {
		this(server, world, entity, level, null, false, entity);
	}

	private class_2168(MinecraftServer server, class_3218 world, class_1297 entity, int level, class_243 position, boolean silent, class_1297 output) {
		this.output = output;
		this.server = server;
		this.world = world;
		this.entity = entity;
		this.level = level;
		this.position = position;
		this.silent = silent;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	public class_3218 method_9225() {
		return world;
	}

	public class_243 method_9222() {
		// With no position set, the entity's current position is read at each call, so it follows
		// the entity and changes after method_9232; Minecraft's source keeps the position it was
		// made with, also when its entity changes.
		if (position != null) {
			return position;
		}
		return entity != null ? new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321())
				: class_243.method_24955(world.method_43126());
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

	public class_2168 method_9217() {
		return new class_2168(server, world, entity, level, position, true, output);
	}

	public class_2168 method_9232(class_1297 entity) {
		return new class_2168(server, world, entity, level, position, silent, output);
	}

	public class_2168 method_9208(class_243 position) {
		return new class_2168(server, world, entity, level, position, silent, output);
	}

	public class_2168 method_9227(class_3218 world) {
		return world == this.world ? this : new class_2168(server, world, entity, level, position, silent, output);
	}

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		// broadcastToOps is ignored: unlike Minecraft, no copy of the feedback goes to other
		// operators.
		if (!silent) {
			Out.line(shown("[chat] " + feedback.get().getString()));
		}
	}

	public void method_9213(class_2561 error) {
		if (!silent) {
			Out.line(shown("[chat] (error) " + error.getString()));
		}
	}

	private String shown(String line) {
		return output instanceof class_3222 p ? p.shown(line) : line;
	}
}

// Stand-in for Minecraft's MinecraftServer: its levels, players, commands, scoreboard and data; a tick
// fires the Fabric tick events around each level's tick. The launcher creates the levels and fires the
// lifecycle events.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_5321;
import net.minecraft.class_9383;

public class MinecraftServer {
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 players = new class_3324();
	private final class_2170 commands = new class_2170();
	private final class_2995 scoreboard = new class_2995();
	private final class_3485 templates = new class_3485();
	private final class_3300 resources = class_3300.classPath("data");
	private final class_9383.class_9385 reloadable = new class_9383.class_9385();
	private final long seed = 0L;
	private int ticks;

	/** Creates a level: the overworld on a plain ground, other dimensions empty unless given one. */
	public class_3218 addWorld(class_5321<class_1937> key, int groundY) {
		return worlds.computeIfAbsent(key, k -> new class_3218(this, k, groundY));
	}

	public class_3218 method_30002() {
		return worlds.get(class_1937.field_25179);
	}

	public class_3218 method_3847(class_5321<class_1937> key) {
		return worlds.get(key);
	}

	public Iterable<class_3218> method_3738() {
		return new ArrayList<>(worlds.values());
	}

	public class_3324 method_3760() {
		return players;
	}

	public class_2170 method_3734() {
		return commands;
	}

	public class_2168 method_3739() {
		return new class_2168(this, method_30002(), null, 4);
	}

	public class_2995 method_3845() {
		return scoreboard;
	}

	public class_3300 method_34864() {
		return resources;
	}

	public class_9383.class_9385 method_58576() {
		return reloadable;
	}

	/** The structure templates the levels share. */
	public class_3485 templates() {
		return templates;
	}

	/** The world seed (fixed, so a run repeats). */
	public long seed() {
		return seed;
	}

	public int method_3780() {
		return ticks;
	}

	/** Runs a task on the server thread: the stand-in's one thread, so at once. */
	public void execute(Runnable task) {
		task.run();
	}

	public void tick() {
		ticks++;
		ServerPlayNetworking.deliver(this);
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		for (class_3218 w : new ArrayList<>(worlds.values())) {
			ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(w);
			w.tick();
			ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(w);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}

// Stand-in for Minecraft's MinecraftServer: its levels, players and commands; a tick fires the
// Fabric tick events around each level's tick.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 players = new class_3324();
	private final class_2170 commands = new class_2170();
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
		return worlds.values();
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

	public int method_3780() {
		return ticks;
	}

	public void tick() {
		ticks++;
		ServerPlayNetworking.deliver(this);
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		for (class_3218 w : worlds.values()) {
			ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(w);
			w.tick();
			ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(w);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}

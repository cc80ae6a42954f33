// Stand-in for Minecraft's ServerChunkManager (class_3215): a server level's chunks and their tickets.
// Every chunk of the plain level is there; the first time one is asked for, held by a ticket or
// comes near a player, it loads (the mods are told).
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;

public class class_3215 {
	private final class_3218 world;
	private final class_2794 generator;
	private final Set<class_1923> loaded = new HashSet<>();
	private final Map<class_3230<?>, Map<Object, Integer>> tickets = new HashMap<>();
	private int viewDistance = 10;

	public class_3215(class_3218 world, class_2794 generator) {
		this.world = world;
		this.generator = generator;
	}

	public class_2794 method_12129() {
		return generator;
	}

	public class_3218 method_37908() {
		return world;
	}

	/** The chunk at x, z, loading it if it was not yet. */
	public class_2818 method_21730(int chunkX, int chunkZ) {
		class_1923 pos = new class_1923(chunkX, chunkZ);
		class_2818 chunk = world.method_8497(chunkX, chunkZ);
		if (loaded.add(pos)) {
			ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, chunk);
		}
		return chunk;
	}

	public boolean method_12123(int chunkX, int chunkZ) {
		return loaded.contains(new class_1923(chunkX, chunkZ));
	}

	public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
		tickets.computeIfAbsent(type, k -> new HashMap<>()).merge(argument, 1, Integer::sum);
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				method_21730(pos.field_9181 + dx, pos.field_9180 + dz);
			}
		}
	}

	public <T> void method_17300(class_3230<T> type, class_1923 pos, int radius, T argument) {
		Map<Object, Integer> held = tickets.get(type);
		if (held != null) {
			held.computeIfPresent(argument, (k, n) -> n > 1 ? n - 1 : null);
		}
	}

	public void method_14096(class_3222 player) {
		loadAround(player);
	}

	public void method_14144(int viewDistance) {
		this.viewDistance = viewDistance;
	}

	void loadAroundPlayers() {
		for (class_3222 player : world.method_18456()) {
			loadAround(player);
		}
	}

	private void loadAround(class_3222 player) {
		int cx = player.method_31477() >> 4;
		int cz = player.method_31479() >> 4;
		for (int dx = -viewDistance; dx <= viewDistance; dx++) {
			for (int dz = -viewDistance; dz <= viewDistance; dz++) {
				if (!loaded.contains(new class_1923(cx + dx, cz + dz))) {
					method_21730(cx + dx, cz + dz);
				}
			}
		}
	}
}

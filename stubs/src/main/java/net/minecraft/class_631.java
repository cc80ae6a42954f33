// Stand-in for Minecraft's ClientChunkManager (class_631): the chunks the client holds: those
// within its load distance around the player, less those the server unloaded since; a client tick
// takes in the chunks come into range and drops those gone out of it (Fabric's chunk events fire).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;

public class class_631 {
	private final class_638 world;
	private final Set<Long> held = new LinkedHashSet<>();
	private final Set<Long> unloaded = new HashSet<>();
	private int loadDistance;

	public class_631(class_638 world, int loadDistance) {
		this.world = world;
		this.loadDistance = loadDistance;
	}

	public int loadDistance() {
		return loadDistance;
	}

	public void method_20180(int loadDistance) {
		this.loadDistance = loadDistance;
	}

	public boolean method_12123(int chunkX, int chunkZ) {
		return held.contains(class_1923.method_8331(chunkX, chunkZ));
	}

	/** The chunk if the client holds it; with create, the chunk either way. */
	public class_2818 method_12126(int chunkX, int chunkZ, boolean create) {
		return create || method_12123(chunkX, chunkZ) ? world.method_8497(chunkX, chunkZ) : null;
	}

	/** The server sent the chunk: held again once in range. */
	public void load(int chunkX, int chunkZ) {
		unloaded.remove(class_1923.method_8331(chunkX, chunkZ));
	}

	/** The server told the client to forget the chunk. */
	public void unload(int chunkX, int chunkZ) {
		long key = class_1923.method_8331(chunkX, chunkZ);
		unloaded.add(key);
		drop(key);
	}

	private void drop(long key) {
		if (held.remove(key)) {
			ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(world, world.method_8497(class_1923.method_8325(key), class_1923.method_8332(key)));
		}
	}

	/** Holds the chunks within the load distance of the player's chunk; drops the others. */
	public void tick(class_1297 player) {
		int px = class_3532.method_15357(player.method_23317()) >> 4;
		int pz = class_3532.method_15357(player.method_23321()) >> 4;
		for (long key : new ArrayList<>(held)) {
			int x = class_1923.method_8325(key);
			int z = class_1923.method_8332(key);
			if (Math.max(Math.abs(x - px), Math.abs(z - pz)) > loadDistance) {
				drop(key);
			}
		}
		List<Long> fresh = new ArrayList<>();
		for (int x = px - loadDistance; x <= px + loadDistance; x++) {
			for (int z = pz - loadDistance; z <= pz + loadDistance; z++) {
				long key = class_1923.method_8331(x, z);
				if (!unloaded.contains(key) && held.add(key)) {
					fresh.add(key);
				}
			}
		}
		for (long key : fresh) {
			ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, world.method_8497(class_1923.method_8325(key), class_1923.method_8332(key)));
		}
	}

	/** The client leaves the level: every chunk held is dropped. */
	public void clear() {
		for (long key : new ArrayList<>(held)) {
			drop(key);
		}
	}
}

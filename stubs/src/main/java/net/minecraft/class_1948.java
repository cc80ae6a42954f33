// Stand-in for Minecraft's SpawnHelper (class_1948): natural mob spawning. The stand-in host does not
// spawn mobs on its own (no world generation, no natural spawning): a chunk's spawn pass places none.
package net.minecraft;

public final class class_1948 {
	private class_1948() {
	}

	/** A chunk's natural spawn pass: the stand-in spawns nothing by itself. */
	public static void method_27821(class_3218 world, class_2818 chunk, class_5262 info, boolean spawnAnimals,
			boolean spawnMonsters, boolean rareSpawn) {
	}

	/** Whether a mob of the group could spawn at pos: the two blocks it stands in are free. */
	static boolean method_24934(class_3218 world, class_1311 group, class_5138 structures, class_2794 generator,
			class_5483.class_1964 entry, class_2338.class_2339 pos, double squaredDistance) {
		return world.method_22347(pos) && world.method_22347(pos.method_10084());
	}

	/** The mobs placed when a chunk is generated: the stand-in generates no chunks, so none. */
	public static void method_8661(class_5425 world, class_6880<class_1959> biome, class_1923 chunkPos, class_5819 random) {
	}

	/** What a spawn pass counts (how many mobs of each group are around). */
	public static class class_5262 {
		class_5262() {
		}
	}
}

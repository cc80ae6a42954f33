// Stand-in for Minecraft's SpawnHelper (class_1948): natural mob spawning. Each spawn pass tries one
// place in the chunk for each group: creepers (monsters) at night, sheep (creatures); never within 24
// blocks of a player, and only while fewer than four of the group are near. No mobs at chunk generation.
package net.minecraft;

public final class class_1948 {
	private class_1948() {
	}

	/** A chunk's natural spawn pass. */
	public static void method_27821(class_3218 world, class_2818 chunk, class_5262 info, boolean spawnAnimals,
			boolean spawnMonsters, boolean rareSpawn) {
		long time = world.method_8532() % 24000;
		if (spawnMonsters && time >= 13000 && time < 23000) {
			spawnOne(world, chunk, class_1311.field_6302, class_1299.field_6046);
		}
		if (spawnAnimals) {
			spawnOne(world, chunk, class_1311.field_6294, class_1299.field_6115);
		}
	}

	private static void spawnOne(class_3218 world, class_2818 chunk, class_1311 group, class_1299<?> type) {
		int x = chunk.method_12004().method_8326() + world.field_9229.method_43048(16);
		int z = chunk.method_12004().method_8328() + world.field_9229.method_43048(16);
		class_2338.class_2339 pos = new class_2338.class_2339(x, world.method_8624(class_2902.class_2903.field_13203, x, z), z);
		class_1657 player = world.method_18459(x + 0.5, pos.method_10264(), z + 0.5, -1.0, false);
		double distance = player == null ? Double.MAX_VALUE : player.method_5649(x + 0.5, pos.method_10264(), z + 0.5);
		if (pos.method_10264() <= world.method_31607() || distance < 24 * 24
				|| world.method_8390(class_1297.class, new class_238(pos).method_1014(48), e -> e.method_5864().method_5891() == group).size() >= 4
				|| !method_24934(world, group, null, null, null, pos, distance)
				|| !class_1317.method_20638(type, world, class_3730.field_16459, pos, world.field_9229)) {
			return;
		}
		class_1297 mob = type.method_5883(world);
		mob.method_5808(x + 0.5, pos.method_10264(), z + 0.5, world.field_9229.method_43057() * 360.0F, 0.0F);
		world.method_8649(mob);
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

// Stand-in for Minecraft's SpawnSettings (class_5483): which mobs a biome spawns; only the entry type.
package net.minecraft;

public final class class_5483 {
	private class_5483() {
	}

	/** One kind of mob a biome spawns: its type, weight and group size. */
	public record class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
	}
}

// Stand-in for Minecraft's BiomeCoords (class_5742): biome cells are 4 blocks wide.
package net.minecraft;

public final class class_5742 {
	private class_5742() {
	}

	public static int method_33100(int blockCoord) {
		return blockCoord >> 2;
	}
}

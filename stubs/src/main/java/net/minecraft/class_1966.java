// Stand-in for Minecraft's BiomeSource (class_1966): the biome at a place; the stand-in's sources
// have one biome.
package net.minecraft;

import java.util.function.Supplier;

public class class_1966 {
	private final Supplier<class_6880<class_1959>> biome;

	public class_1966(Supplier<class_6880<class_1959>> biome) {
		this.biome = biome;
	}

	public class_6880<class_1959> method_38109(int biomeX, int biomeY, int biomeZ, class_6544.class_6552 noise) {
		return biome.get();
	}
}

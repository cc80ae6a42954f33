// Stand-in for Minecraft's ChunkGenerator (class_2794): a level's generator; the stand-in's levels are
// generated flat, so a column is the level's plain ground.
package net.minecraft;

public class class_2794 {
	private final class_1966 biomeSource;
	private final class_1937 level;

	public class_2794(class_1966 biomeSource, class_1937 level) {
		this.biomeSource = biomeSource;
		this.level = level;
	}

	public class_1966 method_12098() {
		return biomeSource;
	}

	public int method_16398() {
		return 63;
	}

	/** The column the generator makes at x, z: the level's ground, with nothing built on it. */
	public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noise) {
		int bottom = world.method_31607();
		class_2680[] states = new class_2680[world.method_31605()];
		for (int i = 0; i < states.length; i++) {
			states[i] = level.groundAt(bottom + i);
		}
		return new class_4966(bottom, states);
	}
}

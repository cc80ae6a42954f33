// Stand-in for Minecraft's SpriteProvider (class_4002): the sprites a particle type shows; the
// stand-in loads no textures, so by default it hands out the particle atlas's missing sprite.
package net.minecraft;

public interface class_4002 {
	class_1058 MISSING = new class_1058(class_2960.method_60656("textures/atlas/particles.png"), class_2960.method_60656("missingno"), 0, 0, 16, 16, 16, 16);

	/** The sprite for a particle's age out of its lifetime. */
	default class_1058 method_18138(int age, int maxAge) {
		return MISSING;
	}

	/** A sprite picked at random. */
	default class_1058 method_18139(class_5819 random) {
		return MISSING;
	}
}

// Stand-in for Minecraft's ConfiguredFeature (class_2975): a feature that grows in the world; the
// stand-in's features are plain spruce trees (a log trunk under a cone of leaves).
package net.minecraft;

public class class_2975<FC, F> {
	private final int trunkWidth;
	private final int height;

	private class_2975(int trunkWidth, int height) {
		this.trunkWidth = trunkWidth;
		this.height = height;
	}

	static class_2975<?, ?> spruce(int trunkWidth, int height) {
		return new class_2975<>(trunkWidth, height);
	}

	/** Grows the tree on the block below origin if that is ground and the trunk's room is free. */
	public boolean method_12862(class_5281 world, class_2794 generator, class_5819 random, class_2338 origin) {
		int h = height + random.method_43048(trunkWidth > 1 ? 10 : 3);
		for (int dx = 0; dx < trunkWidth; dx++) {
			for (int dz = 0; dz < trunkWidth; dz++) {
				class_2338 base = origin.method_10069(dx, 0, dz);
				class_2680 below = world.method_8320(base.method_10074());
				if (below.method_26215() || !below.method_26227().method_15769()) {
					return false;
				}
				for (int y = 0; y < h; y++) {
					if (!world.method_8320(base.method_10086(y)).method_26215()) {
						return false;
					}
				}
			}
		}
		class_2680 log = class_2246.field_10037.method_9564();
		class_2680 leaves = class_2246.field_9988.method_9564();
		int layers = Math.max(3, h * 2 / 3);
		for (int i = 0; i <= layers; i++) {
			int y = h - i;
			int r = Math.min(i == 0 ? 0 : 1 + i / 2, trunkWidth + 2) + (trunkWidth - 1);
			if (i > 1 && i % 2 == 0) {
				r = Math.max(r - 1, trunkWidth - 1);
			}
			for (int dx = -r; dx <= r + trunkWidth - 1; dx++) {
				for (int dz = -r; dz <= r + trunkWidth - 1; dz++) {
					int ex = dx < 0 ? -dx : Math.max(0, dx - trunkWidth + 1);
					int ez = dz < 0 ? -dz : Math.max(0, dz - trunkWidth + 1);
					if (ex + ez > r + (r > 1 ? 1 : 0)) {
						continue;
					}
					class_2338 p = origin.method_10069(dx, y, dz);
					if (world.method_8320(p).method_26215()) {
						world.method_8652(p, leaves, 2);
					}
				}
			}
		}
		for (int dx = 0; dx < trunkWidth; dx++) {
			for (int dz = 0; dz < trunkWidth; dz++) {
				for (int y = 0; y < h; y++) {
					world.method_8652(origin.method_10069(dx, y, dz), log, 2);
				}
			}
		}
		return true;
	}
}

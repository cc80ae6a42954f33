// Stand-in for Minecraft's ChunkSection (class_2826): a 16x16x16 view of a level's blocks.
package net.minecraft;

import java.util.function.Predicate;

public class class_2826 {
	private final class_1937 level;
	private final int x0;
	private final int y0;
	private final int z0;

	class_2826(class_1937 level, class_1923 chunk, int sectionY) {
		this.level = level;
		this.x0 = chunk.field_9181 << 4;
		this.y0 = sectionY << 4;
		this.z0 = chunk.field_9180 << 4;
	}

	public class_2680 method_12254(int x, int y, int z) {
		return level.method_8320(new class_2338(x0 + (x & 15), y0 + (y & 15), z0 + (z & 15)));
	}

	public class_2841<class_2680> method_12265() {
		return new class_2841<>(this::method_19523);
	}

	/** Whether any block of the section passes the test; a section nobody built in is its ground rows. */
	public boolean method_19523(Predicate<class_2680> test) {
		if (!level.builtInSection(x0 >> 4, y0 >> 4, z0 >> 4)) {
			for (int y = 0; y < 16; y++) {
				if (test.test(level.groundAt(y0 + y))) {
					return true;
				}
			}
			return false;
		}
		for (int y = 0; y < 16; y++) {
			for (int z = 0; z < 16; z++) {
				for (int x = 0; x < 16; x++) {
					if (test.test(method_12254(x, y, z))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean method_38292() {
		return !method_19523(s -> !s.method_26215());
	}
}

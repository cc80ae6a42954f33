// Stand-in for Minecraft's Chunk (class_2791): a 16x16 column view of its level, in 16-high sections.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class class_2791 implements class_1922 {
	protected final class_1937 level;
	protected final class_1923 pos;
	private boolean needsSaving;

	protected class_2791(class_1937 level, class_1923 pos) {
		this.level = level;
		this.pos = pos;
	}

	public class_1923 method_12004() {
		return pos;
	}

	@Override
	public int method_31605() {
		return level.method_31605();
	}

	@Override
	public int method_31607() {
		return level.method_31607();
	}

	private boolean inside(class_2338 p) {
		return p.method_10263() >> 4 == pos.field_9181 && p.method_10260() >> 4 == pos.field_9180;
	}

	/**
	 * Reads the level at the absolute position, even outside this chunk; the game's chunk masks to
	 * local coordinates and reads only its own blocks.
	 */
	@Override
	public class_2680 method_8320(class_2338 p) {
		return level.method_8320(p);
	}

	@Override
	public class_2586 method_8321(class_2338 p) {
		return inside(p) ? level.method_8321(p) : null;
	}

	public Set<class_2338> method_12021() {
		Set<class_2338> in = new HashSet<>();
		for (class_2338 p : level.blockEntities().keySet()) {
			if (inside(p)) {
				in.add(p);
			}
		}
		return in;
	}

	public Map<class_2338, class_2586> method_12214() {
		Map<class_2338, class_2586> in = new HashMap<>();
		level.blockEntities().forEach((p, be) -> {
			if (inside(p)) {
				in.put(p, be);
			}
		});
		return in;
	}

	public class_2826[] method_12006() {
		// Builds fresh section views on each call, where the game's chunk returns its own stored
		// array.
		class_2826[] sections = new class_2826[method_32890()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = new class_2826(level, pos, method_31604(i));
		}
		return sections;
	}

	public int method_12005(class_2902.class_2903 type, int x, int z) {
		return level.method_8624(type, (pos.field_9181 << 4) + (x & 15), (pos.field_9180 << 4) + (z & 15)) - 1;
	}

	public void method_12008(boolean needsSaving) {
		this.needsSaving = needsSaving;
	}
}

// Stand-in for Minecraft's Chunk (class_2791): a 16x16 column view of its level.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public abstract class class_2791 {
	protected final class_1937 level;
	protected final class_1923 pos;

	protected class_2791(class_1937 level, class_1923 pos) {
		this.level = level;
		this.pos = pos;
	}

	public Set<class_2338> method_12021() {
		Set<class_2338> in = new HashSet<>();
		for (class_2338 p : level.blockEntities().keySet()) {
			if (p.method_10263() >> 4 == pos.field_9181 && p.method_10260() >> 4 == pos.field_9180) {
				in.add(p);
			}
		}
		return in;
	}
}

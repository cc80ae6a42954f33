// Stand-in for Minecraft's SoundManager (class_1144): knows a sound set for every sound id, hands
// what plays to the sound system, which keeps it, ticks the tickable ones and drops them when done;
// a start and a stop are printed.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1144 {
	public static final class_1111 field_5592 = new class_1111(class_2960.method_60656("empty"));
	private final Map<class_2960, class_1146> sets = new HashMap<>();
	private final class_1140 system;

	public class_1144(class_315 options) {
		this.system = new class_1140(this, options);
	}

	/** The sound set of an id: one sound named as the id. */
	public class_1146 method_4869(class_2960 id) {
		return sets.computeIfAbsent(id, k -> new class_1146(k, null));
	}

	public void method_4873(class_1113 sound) {
		system.method_4854(sound);
	}

	public void method_4870(class_1113 sound) {
		system.stop(sound);
	}

	public List<class_1113> playing() {
		return system.playing();
	}

	public void tick() {
		system.tick();
	}
}

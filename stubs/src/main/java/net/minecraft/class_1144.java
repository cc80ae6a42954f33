// Stand-in for Minecraft's SoundManager (class_1144): keeps what plays, ticks the tickable ones and
// drops them when done; a start and a stop are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.Out;

public class class_1144 {
	private final List<class_1113> playing = new ArrayList<>();

	public void method_4873(class_1113 sound) {
		playing.add(sound);
		Out.line("[sound] " + sound.method_4775() + " (" + sound.method_4774() + ") starts" + (sound.method_4786() ? ", looping" : ""));
	}

	public void method_4870(class_1113 sound) {
		if (playing.remove(sound)) {
			Out.line("[sound] " + sound.method_4775() + " stops");
		}
	}

	public List<class_1113> playing() {
		return playing;
	}

	public void tick() {
		for (class_1113 s : new ArrayList<>(playing)) {
			if (s instanceof class_1117 t) {
				if (!t.method_4793()) {
					t.method_16896();
				}
				if (t.method_4793()) {
					method_4870(s);
				}
			} else if (!s.method_4786()) {
				playing.remove(s);
			}
		}
	}
}

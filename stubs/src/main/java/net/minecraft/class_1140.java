// Stand-in for Minecraft's SoundSystem (class_1140): resolves a sound's set, works out its volume
// from the options and keeps it playing; tickable sounds are ticked and dropped when done, one-off
// sounds end after a tick. A start (with the volume worked out) and a stop are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.Out;

public class class_1140 {
	private final class_1144 loader;
	private final class_315 settings;
	private final List<class_1113> playing = new ArrayList<>();

	public class_1140(class_1144 loader, class_315 settings) {
		this.loader = loader;
		this.settings = settings;
	}

	public List<class_1113> playing() {
		return playing;
	}

	public void method_4854(class_1113 sound) {
		class_1146 set = sound.method_4783(loader);
		class_2960 id = sound.method_4775();
		if (set == null) {
			Out.line("[sound] " + id + " is unknown");
			return;
		}
		if (sound.method_4776() == class_1144.field_5592) {
			return;
		}
		float volume = method_4853(sound);
		if (volume == 0.0F && !sound.method_4785()) {
			return;
		}
		playing.add(sound);
		Out.line("[sound] " + id + " (" + sound.method_4774() + ") starts at volume " + String.format(java.util.Locale.ROOT, "%.2f", volume)
				+ (sound.method_4786() ? ", looping" : ""));
	}

	/** The sound's volume scaled by its category's volume in the options, within 0..1. */
	public float method_4853(class_1113 sound) {
		return class_3532.method_15363(sound.method_4781() * settings.method_1630(sound.method_4774()), 0.0F, 1.0F);
	}

	public void stop(class_1113 sound) {
		if (playing.remove(sound)) {
			Out.line("[sound] " + sound.method_4775() + " stops");
		}
	}

	public void tick() {
		for (class_1113 s : new ArrayList<>(playing)) {
			if (s instanceof class_1117 t) {
				if (!t.method_4793()) {
					t.method_16896();
				}
				if (t.method_4793()) {
					stop(s);
				}
			} else if (!s.method_4786()) {
				playing.remove(s);
			}
		}
	}
}

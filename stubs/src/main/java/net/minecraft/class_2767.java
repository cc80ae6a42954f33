// Stand-in for Minecraft's PlaySoundS2CPacket (class_2767): plays a sound at a point for one player.
package net.minecraft;

import standin.Out;

public class class_2767 implements class_2596<class_2602> {
	private final class_6880<class_3414> sound;
	private final class_3419 category;
	private final double x;
	private final double y;
	private final double z;
	private final float volume;
	private final float pitch;
	private final long seed;

	public class_2767(class_6880<class_3414> sound, class_3419 category, double x, double y, double z, float volume, float pitch,
			long seed) {
		this.sound = sound;
		this.category = category;
		// Keeps coordinates as given, though the game's packet stores each as whole eighths of a
		// block.
		this.x = x;
		this.y = y;
		this.z = z;
		this.volume = volume;
		this.pitch = pitch;
		this.seed = seed;
	}

	/** getSound */
	public class_6880<class_3414> method_11894() {
		return sound;
	}

	/** getCategory */
	public class_3419 method_11888() {
		return category;
	}

	/** getSeed */
	public long method_43233() {
		return seed;
	}

	@Override
	public void show(class_3222 player) {
		Out.line("[sound] " + sound.comp_349() + " (" + category + ") at " + x + " " + y + " " + z + ", volume " + volume
				+ ", pitch " + pitch);
	}
}

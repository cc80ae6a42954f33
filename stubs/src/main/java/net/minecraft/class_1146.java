// Stand-in for Minecraft's WeightedSoundSet (class_1146): the sounds a sound id plays; here one
// sound named as the id.
package net.minecraft;

public class class_1146 {
	private final class_2960 id;
	private final String subtitle;
	private final class_1111 sound;

	public class_1146(class_2960 id, String subtitle) {
		this.id = id;
		this.subtitle = subtitle;
		this.sound = new class_1111(id);
	}

	public class_2960 id() {
		return id;
	}

	public String subtitle() {
		return subtitle;
	}

	/** The sound to play. */
	public class_1111 sound() {
		return sound;
	}
}

// Stand-in for Minecraft's MultiNoiseUtil (class_6544): only its sampler type, which the stand-in's
// one-biome sources do not read.
package net.minecraft;

public final class class_6544 {
	private class_6544() {
	}

	/** The noise a biome source is sampled with. */
	public static final class class_6552 {
		public class_6552() {
		}
	}
}

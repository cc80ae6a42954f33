// Stand-in for Minecraft's DimensionType (class_2874): a level's kind; the stand-in's are all
// overworld-like, with a day of 24000 ticks.
package net.minecraft;

public class class_2874 {
	private final int dayLength = 24000;
	/** The id of the dimension effects its sky, clouds and fog are drawn with. */
	public class_2960 effects = class_2960.method_60654("minecraft:overworld");

	/** Where the sun is at a time of day, as a fraction of a turn: 0 at noon (6000), 0.5 at midnight. */
	public float method_28528(long time) {
		return (float) class_3532.method_15385((double) time / dayLength - 0.25);
	}
}

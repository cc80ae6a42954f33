// Stand-in for Minecraft's BlockSetType (class_8177): the wood of a door or trapdoor: its name, whether a hand opens it, its sounds.
package net.minecraft;

public final class class_8177 {
	/** SPRUCE */
	public static final class_8177 field_42824 = new class_8177("spruce");
	/** DARK_OAK */
	public static final class_8177 field_42829 = new class_8177("dark_oak");

	private final String name;

	public class_8177(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	/** canOpenByHand: every wooden set does. */
	public boolean comp_1471() {
		return true;
	}

	public class_3414 doorOpen() {
		return class_3417.field_14664;
	}

	public class_3414 doorClose() {
		return class_3417.field_14541;
	}

	@Override
	public String toString() {
		return name;
	}
}

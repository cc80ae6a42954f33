// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): the value kinds the parts track.
package net.minecraft;

/**
 * Only a name here; Minecraft's handlers also serialize values for packets.
 */
public final class class_2943 {
	public static final class_2941<Byte> field_13319 = new Kind<>("byte");
	public static final class_2941<Integer> field_13327 = new Kind<>("int");
	public static final class_2941<Long> field_39965 = new Kind<>("long");
	public static final class_2941<Float> field_13320 = new Kind<>("float");
	public static final class_2941<String> field_13326 = new Kind<>("string");
	public static final class_2941<Boolean> field_13323 = new Kind<>("boolean");

	private class_2943() {
	}

	private record Kind<T>(String name) implements class_2941<T> {
	}
}

// Stand-in for Minecraft's OrderedText (class_5481): a line of text ready to draw; here its plain characters.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
	/** EMPTY */
	class_5481 field_26385 = () -> "";

	/** The characters of the line, in order. */
	String text();
}

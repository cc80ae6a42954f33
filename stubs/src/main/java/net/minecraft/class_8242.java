// Stand-in for Minecraft's SignText (class_8242): one side of a sign: four lines, a dye colour and whether it glows.
package net.minecraft;

import java.util.Arrays;

/**
 * Lacks the codec, the ordered-text cache and the hasText checks of Minecraft's SignText; only
 * building, changing and reading the lines, colour and glow are imitated.
 */
public class class_8242 {
	private final class_2561[] messages;
	private final class_2561[] filteredMessages;
	private final class_1767 color;
	private final boolean glowing;

	public class_8242() {
		this(blank(), blank(), class_1767.field_7963, false);
	}

	public class_8242(class_2561[] messages, class_2561[] filteredMessages, class_1767 color, boolean glowing) {
		this.messages = messages;
		this.filteredMessages = filteredMessages;
		this.color = color;
		this.glowing = glowing;
	}

	private static class_2561[] blank() {
		class_2561[] lines = new class_2561[4];
		Arrays.fill(lines, class_2561.method_43473());
		return lines;
	}

	/** withMessage: the same text with one line changed. */
	public class_8242 method_49857(int line, class_2561 message) {
		class_2561[] m = messages.clone();
		class_2561[] f = filteredMessages.clone();
		m[line] = message;
		f[line] = message;
		return new class_8242(m, f, color, glowing);
	}

	/** withColor */
	public class_8242 method_49862(class_1767 newColor) {
		return newColor == color ? this : new class_8242(messages, filteredMessages, newColor, glowing);
	}

	/** withGlowing */
	public class_8242 method_49867(boolean glow) {
		return glow == glowing ? this : new class_8242(messages, filteredMessages, color, glow);
	}

	/** getMessages */
	public class_2561[] method_49877(boolean filtered) {
		return (filtered ? filteredMessages : messages).clone();
	}

	/** getMessage */
	public class_2561 method_49859(int line, boolean filtered) {
		return (filtered ? filteredMessages : messages)[line];
	}

	/** getColor */
	public class_1767 method_49872() {
		return color;
	}

	/** isGlowing */
	public boolean method_49856() {
		return glowing;
	}
}

// Stand-in for Minecraft's Toast (class_368): a notification in the top right corner, drawn each
// frame until it says to hide.
package net.minecraft;

public interface class_368 {
	/** Draws the toast, shown for startTime milliseconds so far; says whether it stays. */
	class_368.class_369 method_1986(class_332 context, class_374 manager, long startTime);

	default int method_29049() {
		return 160;
	}

	default int method_29050() {
		return 32;
	}

	enum class_369 {
		field_2210,
		field_2209
	}
}

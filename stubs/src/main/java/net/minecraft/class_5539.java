// Stand-in for Minecraft's HeightLimitView (class_5539): the vertical range of a level.
package net.minecraft;

public interface class_5539 {
	int method_31605();

	int method_31607();

	default int method_31600() {
		return method_31607() + method_31605();
	}

	default int method_32891() {
		return method_31607() >> 4;
	}

	default int method_31597() {
		return (method_31600() - 1 >> 4) + 1;
	}

	default int method_32890() {
		return method_31597() - method_32891();
	}

	default int method_31604(int index) {
		return index + method_32891();
	}

	default boolean method_31606(class_2338 pos) {
		return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600();
	}
}

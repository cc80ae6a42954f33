// Stand-in for Minecraft's Tessellator (class_289): hands out buffer builders.
package net.minecraft;

public class class_289 {
	private static final class_289 INSTANCE = new class_289(1536);

	public class_289(int bufferSize) {
	}

	/** getInstance */
	public static class_289 method_1348() {
		return INSTANCE;
	}

	/** begin */
	public class_287 method_60827(class_293.class_5596 mode, class_293 format) {
		return new class_287(mode, format);
	}
}

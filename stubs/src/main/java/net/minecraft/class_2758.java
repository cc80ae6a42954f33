// Stand-in for Minecraft's IntProperty (class_2758).
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
	private final int min;

	private class_2758(String name, int min) {
		super(name);
		this.min = min;
	}

	public static class_2758 method_11867(String name, int min, int max) {
		return new class_2758(name, min);
	}

	int min() {
		return min;
	}
}

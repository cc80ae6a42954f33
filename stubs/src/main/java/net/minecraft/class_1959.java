// Stand-in for Minecraft's Biome (class_1959): whether and what it precipitates.
package net.minecraft;

public class class_1959 {
	private final class_1963 precipitation;

	public class_1959(class_1963 precipitation) {
		this.precipitation = precipitation;
	}

	public boolean method_48163() {
		return precipitation != class_1963.field_9384;
	}

	public class_1963 method_48162(class_2338 pos) {
		return precipitation;
	}

	public enum class_1963 {
		field_9384,
		field_9382,
		field_9383
	}
}

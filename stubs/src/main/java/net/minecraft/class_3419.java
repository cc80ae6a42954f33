// Stand-in for Minecraft's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
	field_15250("master"),
	field_15252("weather"),
	field_15245("block"),
	field_15256("ambient"),
	field_15248("player");

	private final String name;

	class_3419(String name) {
		this.name = name;
	}

	public String method_14840() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}

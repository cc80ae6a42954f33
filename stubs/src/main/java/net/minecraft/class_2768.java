// Stand-in for Minecraft's RailShape (class_2768): the way a rail runs.
package net.minecraft;

public enum class_2768 implements class_3542 {
	field_12665("north_south"),
	field_12674("east_west");

	private final String name;

	class_2768(String name) {
		this.name = name;
	}

	@Override
	public String method_15434() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}

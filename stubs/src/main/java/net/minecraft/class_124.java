// Stand-in for Minecraft's Formatting (class_124): the colours and styles the parts use.
package net.minecraft;

public enum class_124 {
	field_1075("aqua"),
	field_1080("gray"),
	field_1067("bold");

	private final String name;

	class_124(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

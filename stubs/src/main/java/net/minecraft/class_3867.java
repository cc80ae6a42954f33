// Stand-in for Minecraft's Attachment (class_3867): where a bell hangs from.
package net.minecraft;

public enum class_3867 implements class_3542 {
	field_17098("floor"),
	field_17099("ceiling");

	private final String name;

	class_3867(String name) {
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

// Stand-in for Minecraft's StatusEffect (class_1291).
package net.minecraft;

public class class_1291 {
	private final String id;

	public class_1291(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}

// Stand-in for Minecraft's EntityType (class_1299): an id.
package net.minecraft;

public class class_1299<T extends class_1297> {
	private final String id;

	public class_1299(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}

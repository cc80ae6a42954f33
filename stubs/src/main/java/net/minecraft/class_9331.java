// Stand-in for Minecraft's ComponentType (class_9331): the key of one kind of item data component.
package net.minecraft;

public final class class_9331<T> {
	private final String id;

	public class_9331(String id) {
		this.id = id.contains(":") ? id : "minecraft:" + id;
	}

	@Override
	public String toString() {
		return id;
	}
}

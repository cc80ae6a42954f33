// Stand-in for Minecraft's StructureAccessor (class_5138): the level a structure is placed in.
package net.minecraft;

public class class_5138 {
	private final class_1936 world;

	public class_5138(class_1936 world) {
		this.world = world;
	}

	public class_1936 world() {
		return world;
	}
}

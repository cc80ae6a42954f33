// Stand-in for Minecraft's StructureContext (class_6625): what saving or loading a piece can reach.
package net.minecraft;

public record class_6625(class_3300 resourceManager, class_5455 registryManager, class_3485 structureTemplateManager) {
	public static class_6625 of(class_3218 world) {
		return new class_6625(world.method_8503().method_34864(), world.method_30349(), world.method_14183());
	}
}

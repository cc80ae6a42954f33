// Stand-in for Minecraft's StructureContext (class_6625): what saving or loading a piece can reach.
package net.minecraft;

public record class_6625(class_3300 resourceManager, class_5455 registryManager, class_3485 structureTemplateManager) {
}

// Stand-in for Minecraft's CustomModelDataComponent (class_9280): a number picking an item's model.
package net.minecraft;

public record class_9280(int value) {
}

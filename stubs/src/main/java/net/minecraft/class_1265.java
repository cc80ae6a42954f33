// Stand-in for Minecraft's InventoryChangedListener (class_1265): told when a simple inventory changes.
package net.minecraft;

@FunctionalInterface
public interface class_1265 {
	/** onInventoryChanged */
	void method_5453(class_1263 sender);
}

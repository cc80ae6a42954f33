// Stand-in for Minecraft's BlockEntityTicker (class_5558): what a block entity does each tick.
package net.minecraft;

@FunctionalInterface
public interface class_5558<T extends class_2586> {
	/** tick */
	void method_31663(class_1937 world, class_2338 pos, class_2680 state, T blockEntity);
}

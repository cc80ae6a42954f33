// Stand-in for Minecraft's SpawnLocationTypes (class_9169): where mobs may spawn: on the ground.
package net.minecraft;

public interface class_9169 {
	/** A solid block below, and room for the body. */
	class_9168 field_48745 = (world, pos, type) -> !world.method_8320(pos.method_10074()).method_26215()
			&& world.method_8320(pos).method_26215() && world.method_8320(pos.method_10084()).method_26215();
}

// Stand-in for Minecraft's Leashable (class_9817): what a lead can be tied to.
package net.minecraft;

public interface class_9817 {
	default boolean method_5931() {
		return true;
	}
}

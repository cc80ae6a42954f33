// Stand-in for Minecraft's Packet (class_2596): a message from the server to a player's client.
package net.minecraft;

public interface class_2596<T> {
	/** What the player sees or hears when the packet reaches their client; nothing by default. */
	default void show(class_3222 player) {
	}
}

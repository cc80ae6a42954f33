// Stand-in for Minecraft's PacketDecoder (class_9141): reads a value from a buffer.
package net.minecraft;

@FunctionalInterface
public interface class_9141<B, T> {
	T decode(B buf);
}

// Stand-in for Minecraft's PlayerAssociatedNetworkHandler (class_5629): a player's connection; a packet
// sent on it shows on that player's client (another player's client is not in this process: nothing shows).
package net.minecraft;

public interface class_5629 {
	class_3222 method_32311();

	default void method_14364(class_2596<?> packet) {
		if (method_32311().hasClient()) {
			packet.show(method_32311());
		}
	}
}

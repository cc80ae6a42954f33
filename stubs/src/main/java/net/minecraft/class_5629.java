// Stand-in for Minecraft's PlayerAssociatedNetworkHandler (class_5629).
package net.minecraft;

public interface class_5629 {
	class_3222 method_32311();
}

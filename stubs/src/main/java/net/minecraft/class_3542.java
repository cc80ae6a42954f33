// Stand-in for Minecraft's StringIdentifiable (class_3542): a value with a lower-case name.
package net.minecraft;

public interface class_3542 {
	/** asString */
	String method_15434();
}

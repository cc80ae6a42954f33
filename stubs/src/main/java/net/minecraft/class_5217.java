// Stand-in for Minecraft's WorldProperties (class_5217): weather and time of a level.
package net.minecraft;

public interface class_5217 {
	boolean method_156();

	boolean method_203();

	long method_188();

	long method_217();
}

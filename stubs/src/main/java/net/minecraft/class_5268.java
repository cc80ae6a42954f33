// Stand-in for Minecraft's ServerWorldProperties (class_5268): a server level's weather timers.
package net.minecraft;

public interface class_5268 extends class_5217 {
	int method_190();
}

// Stand-in for Minecraft's RenderTickCounter (class_9779): how far the frame is between two ticks.
package net.minecraft;

public interface class_9779 {
	/** getTickDelta */
	float method_60637(boolean ignoreFreeze);
}

// Stand-in for Minecraft's TickManager (class_8921): the tick rate (20 a second) and whether the
// game ticks (the stand-in's never freezes).
package net.minecraft;

public class class_8921 {
	private final float tickRate = 20.0F;
	private final boolean frozen = false;

	public float method_54748() {
		return tickRate;
	}

	public boolean method_54751() {
		return !frozen;
	}
}

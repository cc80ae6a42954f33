// Stand-in for Minecraft's TickableSoundInstance (class_1117): a sound the sound system ticks while it plays, until it says it is done.
package net.minecraft;

public interface class_1117 extends class_1113 {
	boolean method_4793();

	void method_16896();
}

// Stand-in for Minecraft's ParticleEffect (class_2394): a particle to show, with its type and data.
package net.minecraft;

public interface class_2394 {
	/** getType */
	class_2396<?> method_10295();
}

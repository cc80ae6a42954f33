// Stand-in for Minecraft's LightingProvider (class_3568): a level's light engine; the stand-in computes no light.
package net.minecraft;

public class class_3568 {
	public class_3568() {
	}
}

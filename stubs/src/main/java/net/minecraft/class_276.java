// Stand-in for Minecraft's Framebuffer (class_276): a render target's size; the stand-in keeps no
// pixels in it.
package net.minecraft;

public class class_276 {
	/** textureWidth */
	public int field_1482;
	/** textureHeight */
	public int field_1481;
	/** viewportWidth */
	public int field_1480;
	/** viewportHeight */
	public int field_1477;

	public class_276(boolean useDepth) {
		method_1234(854, 480);
	}

	/** resize */
	public void method_1234(int width, int height) {
		field_1482 = field_1480 = width;
		field_1481 = field_1477 = height;
	}

	/** beginWrite: nothing to bind, the stand-in draws no pixels. */
	public void method_1235(boolean setViewport) {
	}
}

// Stand-in for Minecraft's ScreenshotRecorder (class_318): a screenshot of a framebuffer; the stand-in
// draws no pixels, so the image is the frame's clear colour.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_318 {
	/** takeScreenshot */
	public static class_1011 method_1663(class_276 framebuffer) {
		class_1011 img = new class_1011(framebuffer.field_1482, framebuffer.field_1481, false);
		float[] c = RenderSystem.clearColor();
		int abgr = 0xFF000000 | Math.round(c[2] * 255.0F) << 16 | Math.round(c[1] * 255.0F) << 8 | Math.round(c[0] * 255.0F);
		img.method_4326(0, 0, img.method_4307(), img.method_4323(), abgr);
		return img;
	}
}

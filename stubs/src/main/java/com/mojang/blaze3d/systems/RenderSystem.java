// Stand-in for blaze3d's RenderSystem: keeps the fog and clear colour that a frame sets, for the
// stand-in to report.
package com.mojang.blaze3d.systems;

import net.minecraft.class_6854;

public final class RenderSystem {
	private static float fogStart;
	private static float fogEnd;
	private static class_6854 fogShape = class_6854.field_36350;
	private static final float[] CLEAR = new float[4];

	private RenderSystem() {
	}

	public static float getShaderFogStart() {
		return fogStart;
	}

	public static float getShaderFogEnd() {
		return fogEnd;
	}

	public static class_6854 getShaderFogShape() {
		return fogShape;
	}

	public static void setShaderFogStart(float start) {
		fogStart = start;
	}

	public static void setShaderFogEnd(float end) {
		fogEnd = end;
	}

	public static void setShaderFogShape(class_6854 shape) {
		fogShape = shape;
	}

	public static void clearColor(float r, float g, float b, float a) {
		CLEAR[0] = r;
		CLEAR[1] = g;
		CLEAR[2] = b;
		CLEAR[3] = a;
	}

	public static float[] clearColor() {
		return CLEAR.clone();
	}
}

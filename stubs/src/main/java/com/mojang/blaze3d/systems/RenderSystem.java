// Stand-in for blaze3d's RenderSystem: keeps the render state a frame sets (fog, clear colour, blend,
// depth and cull switches, shader, shader colour and textures) for the stand-in to report.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_2960;
import net.minecraft.class_5944;
import net.minecraft.class_6854;

public final class RenderSystem {
	private static float fogStart;
	private static float fogEnd;
	private static class_6854 fogShape = class_6854.field_36350;
	private static final float[] CLEAR = new float[4];
	private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
	private static final class_2960[] SHADER_TEXTURES = new class_2960[12];
	private static Supplier<class_5944> shader;
	private static boolean blend;
	private static boolean depthTest = true;
	private static boolean depthMask = true;
	private static boolean cull = true;
	/** Source colour, destination colour, source alpha, destination alpha factors. */
	private static final Enum<?>[] BLEND_FUNC = {GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
			GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO};
	private static final Thread RENDER_THREAD = Thread.currentThread();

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

	public static void enableBlend() {
		blend = true;
	}

	public static void disableBlend() {
		blend = false;
	}

	public static boolean isBlendEnabled() {
		return blend;
	}

	public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
			GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
		BLEND_FUNC[0] = srcColor;
		BLEND_FUNC[1] = dstColor;
		BLEND_FUNC[2] = srcAlpha;
		BLEND_FUNC[3] = dstAlpha;
	}

	/** The usual alpha blend: SRC_ALPHA, ONE_MINUS_SRC_ALPHA for colour; ONE, ZERO for alpha. */
	public static void defaultBlendFunc() {
		blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
				GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
	}

	/** The blend factors: source colour, destination colour, source alpha, destination alpha. */
	public static Enum<?>[] blendFunc() {
		return BLEND_FUNC.clone();
	}

	public static void enableDepthTest() {
		depthTest = true;
	}

	public static void disableDepthTest() {
		depthTest = false;
	}

	public static boolean isDepthTestEnabled() {
		return depthTest;
	}

	public static void depthMask(boolean mask) {
		depthMask = mask;
	}

	public static boolean isDepthMaskEnabled() {
		return depthMask;
	}

	public static void enableCull() {
		cull = true;
	}

	public static void disableCull() {
		cull = false;
	}

	public static boolean isCullEnabled() {
		return cull;
	}

	public static void setShader(Supplier<class_5944> program) {
		shader = program;
	}

	/** The program last set, or null. */
	public static class_5944 getShader() {
		return shader == null ? null : shader.get();
	}

	public static void setShaderColor(float r, float g, float b, float a) {
		SHADER_COLOR[0] = r;
		SHADER_COLOR[1] = g;
		SHADER_COLOR[2] = b;
		SHADER_COLOR[3] = a;
	}

	public static float[] getShaderColor() {
		return SHADER_COLOR.clone();
	}

	public static void setShaderTexture(int unit, class_2960 texture) {
		SHADER_TEXTURES[unit] = texture;
	}

	/** The texture last bound to the unit, or null. */
	public static class_2960 getShaderTextureId(int unit) {
		return SHADER_TEXTURES[unit];
	}

	/** The texture matrix holds no transform in the stand-in, so there is nothing to reset. */
	public static void resetTextureMatrix() {
	}

	public static boolean isOnRenderThread() {
		return Thread.currentThread() == RENDER_THREAD;
	}
}

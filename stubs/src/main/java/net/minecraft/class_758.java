// Stand-in for Minecraft's BackgroundRenderer (class_758): the frame's fog colour and distances.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
	private static float field_4034;
	private static float field_4033;
	private static float field_4032;

	/** The fog colour: a day-sky blue, greyed by rain. */
	public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
		float grey = 1.0F - world.method_8430(tickDelta) * 0.5F;
		field_4034 = 0.62F * grey;
		field_4033 = 0.75F * grey;
		field_4032 = 1.0F * grey;
		RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0F);
	}

	/** The fog distances for the sky or the terrain at this view distance. */
	public static void method_3211(class_4184 camera, class_4596 type, float viewDistance, boolean thick, float tickDelta) {
		float start = type == class_4596.field_20945 ? 0.0F : viewDistance - class_3532.method_15363(viewDistance / 10.0F, 4.0F, 64.0F);
		RenderSystem.setShaderFogStart(start);
		RenderSystem.setShaderFogEnd(viewDistance);
		RenderSystem.setShaderFogShape(class_6854.field_36351);
	}

	/** clearFog: no fog until it is applied again. */
	public static void method_23792() {
		RenderSystem.setShaderFogStart(Float.MAX_VALUE);
	}

	public enum class_4596 {
		field_20945,
		field_20946
	}
}

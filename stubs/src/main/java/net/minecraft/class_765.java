// Stand-in for Minecraft's LightmapTextureManager (class_765): packs block and sky light; each frame
// takes the gamma setting the world's light would be brightened by (there is no lightmap to fill).
package net.minecraft;

import standin.Out;

public class class_765 {
	/** MAX_LIGHT_COORDINATE: full block and sky light. */
	public static final int field_32767 = 0xF000F0;
	private final class_310 client;
	private float darknessEffectScale = 1.0F;
	private float gamma;

	public class_765(class_757 gameRenderer, class_310 client) {
		this.client = client;
	}

	/** pack */
	public static int method_23687(int block, int sky) {
		return block << 4 | sky << 20;
	}

	/** getBlockLightCoordinates */
	public static int method_24186(int packed) {
		return packed >> 4 & 0xFFFF;
	}

	/** getSkyLightCoordinates */
	public static int method_24187(int packed) {
		return packed >> 20 & 0xFFFF;
	}

	/** update: the darkness effect scale and the gamma setting (options) of this frame. */
	public void method_3313(float delta) {
		class_315 options = client.field_1690;
		Double darknessScale = options.darknessEffectScale().method_41753();
		darknessEffectScale = darknessScale.floatValue();
		Double gammaSetting = options.method_42473().method_41753();
		gamma = gammaSetting.floatValue();
		Out.set("gamma", gamma);
	}

	/** The gamma of the last update. */
	public float gamma() {
		return gamma;
	}
}

// Stand-in for Minecraft's GameRenderer (class_757): a frame sets up the camera, fog colour, fog,
// and draws the weather.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import standin.Out;

public class class_757 {
	private static final float VIEW_DISTANCE = 192.0F;
	private final class_310 client;
	private final class_4184 camera = new class_4184();
	private final class_765 lightmap = new class_765();

	public class_757(class_310 client) {
		this.client = client;
	}

	public class_4184 method_19418() {
		return camera;
	}

	public void method_3192(class_9779 counter, boolean tick) {
		class_638 world = client.field_1687;
		if (world == null || client.field_1724 == null) {
			return;
		}
		float delta = counter.method_60637(true);
		camera.method_19321(world, client.field_1724, false, false, delta);
		class_758.method_3210(camera, delta, world, 12, 0.0F);
		class_758.method_3211(camera, class_758.class_4596.field_20945, VIEW_DISTANCE, false, delta);
		class_758.method_3211(camera, class_758.class_4596.field_20946, VIEW_DISTANCE, false, delta);
		Out.set("fog start", RenderSystem.getShaderFogStart());
		Out.set("fog end", RenderSystem.getShaderFogEnd());
		class_243 c = camera.method_19326();
		client.field_1769.method_22714(lightmap, delta, c.field_1352, c.field_1351, c.field_1350);
	}
}

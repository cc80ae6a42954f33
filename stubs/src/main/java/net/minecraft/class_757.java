// Stand-in for Minecraft's GameRenderer (class_757): a frame sets up the camera, lightmap, fog colour
// and fog, draws the world (entities, block entities, weather), the hand, the post effect, then the
// client's GUI (HUD, screen, toasts).
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.systems.RenderSystem;

import standin.Out;

public class class_757 {
	private static final float VIEW_DISTANCE = 192.0F;
	private static final class_5944 POSITION_COLOR = new class_5944("position_color");
	private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");
	private final class_310 client;
	private final class_4184 camera = new class_4184();
	private final class_765 lightmap;
	private class_279 postProcessor;

	public class_757(class_310 client) {
		this.client = client;
		this.lightmap = new class_765(this, client);
	}

	/** getCamera */
	public class_4184 method_19418() {
		return camera;
	}

	/** getLightmapTextureManager */
	public class_765 method_22974() {
		return lightmap;
	}

	/** getPositionColorProgram */
	public static class_5944 method_34540() {
		return POSITION_COLOR;
	}

	/** getPositionTexColorProgram */
	public static class_5944 method_34543() {
		return POSITION_TEX_COLOR;
	}

	/** getPostProcessor: the post effect in use, or null. */
	public class_279 method_3183() {
		return postProcessor;
	}

	/** disablePostProcessor */
	public void method_3207() {
		if (postProcessor != null) {
			postProcessor.close();
		}
		postProcessor = null;
	}

	/** loadPostProcessor: a missing or broken effect is reported and leaves none in use. */
	private void method_3168(class_2960 id) {
		method_3207();
		try {
			postProcessor = new class_279(client.method_1531(), client.method_1478(), client.method_1522(), id);
		} catch (java.io.IOException | RuntimeException e) {
			Out.line("Failed to load shader: " + id + " (" + e.getMessage() + ")");
			postProcessor = null;
		}
	}

	/** getFov: the field of view setting, in degrees. */
	private double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
		return client.field_1690.method_41808().method_41753();
	}

	/** bobView: the view sways with the player's stride. */
	private void method_3186(class_4587 matrices, float tickDelta) {
		class_1657 player = client.field_1724;
		if (player == null) {
			return;
		}
		float stride = player.field_42108.method_48572(tickDelta);
		float amount = Math.min(player.field_42108.method_48570(tickDelta), 1.0F) * 0.5F;
		matrices.method_46416((float) Math.sin(stride * Math.PI) * amount * 0.5F, -Math.abs((float) Math.cos(stride * Math.PI) * amount), 0.0F);
	}

	/** tiltViewWhenHurt: the view rolls briefly when the player is hurt. */
	private void method_3198(class_4587 matrices, float tickDelta) {
		class_1309 living = client.field_1724;
		if (living == null || living.field_6235 <= 0) {
			return;
		}
		float hurt = (living.field_6235 - tickDelta) / 10.0F;
		float roll = (float) Math.sin(hurt * hurt * hurt * hurt * Math.PI) * 14.0F;
		matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(roll)));
	}

	/** renderHand: the first-person hand's item. */
	private void method_3172(class_4184 camera, float tickDelta, Matrix4f positionMatrix) {
		if (camera.method_19333() || !(camera.method_19331() instanceof class_1309 living)) {
			return;
		}
		class_4597.class_4598 consumers = client.method_22940().method_23000();
		class_4587 matrices = new class_4587();
		matrices.method_46416(0.56F, -0.52F, -0.72F);
		class_759.drawItem(living.method_6047(), matrices, consumers, class_765.field_32767, class_4608.field_21444);
		consumers.method_22993();
	}

	/** render: one frame. */
	public void method_3192(class_9779 counter, boolean tick) {
		class_638 world = client.field_1687;
		if (world == null || client.field_1724 == null) {
			return;
		}
		float delta = counter.method_60637(true);
		lightmap.method_3313(delta);
		class_5498 perspective = client.field_1690.method_31044();
		boolean thirdPerson = !perspective.method_31034();
		boolean inverse = perspective.method_31035();
		camera.method_19321(world, client.field_1724, thirdPerson, inverse, delta);
		class_758.method_3210(camera, delta, world, 12, 0.0F);
		class_758.method_3211(camera, class_758.class_4596.field_20945, VIEW_DISTANCE, false, delta);
		class_758.method_3211(camera, class_758.class_4596.field_20946, VIEW_DISTANCE, false, delta);
		Out.set("fog start", RenderSystem.getShaderFogStart());
		Out.set("fog end", RenderSystem.getShaderFogEnd());
		class_4587 view = new class_4587();
		method_3198(view, delta);
		method_3186(view, delta);
		Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(method_3196(camera, delta, true)), 854.0F / 480.0F, 0.05F, VIEW_DISTANCE * 4.0F)
				.mul(view.method_23760().method_23761());
		Matrix4f position = new Matrix4f().rotation(camera.method_23767().conjugate(new Quaternionf()));
		client.field_1769.method_22710(counter, false, camera, this, lightmap, position, projection);
		client.field_1769.method_3254();
		method_3172(camera, delta, position);
		if (postProcessor != null) {
			postProcessor.method_1258(delta);
		}
		client.drawGui(counter);
	}
}

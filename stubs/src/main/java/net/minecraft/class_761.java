// Stand-in for Minecraft's WorldRenderer (class_761): a frame draws the sky (unless the dimension
// effects have none), the entities and block entities in view, the clouds (if the effects have them)
// and the weather around the camera into the stand-in's counts, and fires Fabric's world render
// events between the stages; chunk sections asked to rebuild are built from their blocks' models,
// and the sections and their quads are counted.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.joml.Matrix4f;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import standin.Out;

public class class_761 {
	private static final int RADIUS = 5;
	private final class_310 client;
	private class_824 blockEntityRenderDispatcher;
	private final Set<List<Integer>> dirtySections = new HashSet<>();
	private final Set<List<Integer>> builtSections = new HashSet<>();
	private boolean reloadAll;

	public class_761(class_310 client) {
		this.client = client;
	}

	/** getLightmapCoordinates: the stand-in has no light engine: sky light where the sky is seen, block light from the block's own luminance. */
	public static int method_23794(class_1920 world, class_2338 pos) {
		int sky = world.method_22335(pos, 0);
		int block = world.method_8320(pos).method_26213();
		return class_765.method_23687(block, sky);
	}

	/** The block entity render dispatcher, made with the client's entity render dispatcher. */
	public class_824 blockEntityRenderDispatcher() {
		if (blockEntityRenderDispatcher == null) {
			blockEntityRenderDispatcher = new class_824(client.method_1561());
		}
		return blockEntityRenderDispatcher;
	}

	/** render: one frame of the world, in the stages Fabric's world render events mark. */
	public void method_22710(class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightmap,
			Matrix4f positionMatrix, Matrix4f projectionMatrix) {
		class_638 world = client.field_1687;
		float delta = tickCounter.method_60637(false);
		class_243 cam = camera.method_19326();
		class_4604 frustum = new class_4604(positionMatrix, projectionMatrix);
		frustum.method_23088(cam.field_1352, cam.field_1351, cam.field_1350);
		class_4597.class_4598 consumers = client.method_22940().method_23000();
		WorldRenderContext context = WorldRenderContext.of(camera, tickCounter, positionMatrix, frustum);
		rebuildSections(world, cam);
		WorldRenderEvents.AFTER_SETUP.invoker().afterSetup(context);

		class_5294 effects = DimensionRenderingRegistry.getDimensionEffects(world.method_8597().effects);
		DimensionRenderingRegistry.SkyRenderer sky = DimensionRenderingRegistry.getSkyRenderer(world.method_27983());
		if (sky != null) {
			sky.render(context);
		} else if (effects == null || effects.skyType() != class_5294.class_5401.field_25639) {
			method_3257(positionMatrix, projectionMatrix, delta, camera, false, () -> {
			});
		}

		class_898 entities = client.method_1561();
		entities.method_3941(world, camera, client.field_1724);
		class_4587 matrices = new class_4587();
		for (class_1297 entity : world.method_18112()) {
			if (entity == camera.method_19331() && !camera.method_19333()) {
				continue;
			}
			if (!entities.method_3950(entity, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) {
				continue;
			}
			class_243 at = entity.method_30950(delta);
			entities.method_3954(entity, at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350,
					entity.method_5705(delta), delta, matrices, consumers, entities.method_23839(entity, delta));
		}
		class_824 blockEntities = blockEntityRenderDispatcher();
		blockEntities.method_3549(world, camera);
		for (class_2586 be : world.blockEntities().values().toArray(new class_2586[0])) {
			blockEntities.method_3555(be, delta, matrices, consumers);
		}
		consumers.method_22993();
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);

		DimensionRenderingRegistry.CloudRenderer clouds = DimensionRenderingRegistry.getCloudRenderer(world.method_27983());
		if (clouds != null) {
			clouds.render(context);
		} else if (effects == null || !Float.isNaN(effects.cloudsHeight())) {
			method_3259(matrices, positionMatrix, projectionMatrix, delta, cam.field_1352, cam.field_1351, cam.field_1350);
		}
		DimensionRenderingRegistry.WeatherRenderer weather = DimensionRenderingRegistry.getWeatherRenderer(world.method_27983());
		if (weather != null) {
			weather.render(context);
		} else {
			method_22714(lightmap, delta, cam.field_1352, cam.field_1351, cam.field_1350);
		}
		WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
		consumers.method_22993();
		WorldRenderEvents.END.invoker().onEnd(context);
	}

	/** renderSky: the plain sky is one far plane over the camera. */
	public void method_3257(Matrix4f positionMatrix, Matrix4f projectionMatrix, float tickDelta, class_4184 camera, boolean thickFog, Runnable fogCallback) {
		fogCallback.run();
		Out.count("drawn", "sky", 4);
	}

	/** renderClouds: one cloud layer. */
	public void method_3259(class_4587 matrices, Matrix4f positionMatrix, Matrix4f projectionMatrix, float tickDelta, double camX, double camY, double camZ) {
		Out.count("drawn", "clouds", 4);
	}

	/** drawEntityOutlinesFramebuffer: the stand-in has no outline pass to copy. */
	public void method_3254() {
	}

	/** scheduleBlockRender: the chunk section (in section coordinates) is rebuilt on the next frame. */
	public void method_8571(int sectionX, int sectionY, int sectionZ) {
		dirtySections.add(List.of(sectionX, sectionY, sectionZ));
	}

	/** reload: every section is dropped and rebuilt on the next frame. */
	public void method_3279() {
		reloadAll = true;
	}

	/** getCompletedChunkCount: the sections built so far (since the last reload). */
	public int method_3246() {
		return builtSections.size();
	}

	private void rebuildSections(class_638 world, class_243 cam) {
		if (reloadAll) {
			Out.count("world reloads", null, 1);
			builtSections.clear();
			reloadAll = false;
			// every section in view is built again
			int cx = (int) Math.floor(cam.field_1352) >> 4;
			int cz = (int) Math.floor(cam.field_1350) >> 4;
			for (int x = cx - RADIUS; x <= cx + RADIUS; x++) {
				for (int z = cz - RADIUS; z <= cz + RADIUS; z++) {
					for (int y = class_1937.BOTTOM >> 4; y < 320 >> 4; y++) {
						dirtySections.add(List.of(x, y, z));
					}
				}
			}
		}
		if (!dirtySections.isEmpty()) {
			Out.count("chunk sections rebuilt", null, dirtySections.size());
			for (List<Integer> s : dirtySections) {
				if (world.builtInSection(s.get(0), s.get(1), s.get(2))) {
					buildSection(world, s.get(0), s.get(1), s.get(2));
				}
			}
			builtSections.addAll(dirtySections);
			dirtySections.clear();
		}
	}

	/**
	 * Builds a section's mesh from each block's baked model (a section where no block was ever set
	 * is the plain ground, left as it is): a plain model gives the faces of its cube that border
	 * air, a model that is not a plain adapter emits its own quads; the quads are counted per layer.
	 */
	private void buildSection(class_638 world, int sx, int sy, int sz) {
		class_1092 models = client.method_1554();
		for (int x = sx << 4; x < (sx + 1) << 4; x++) {
			for (int y = sy << 4; y < (sy + 1) << 4; y++) {
				for (int z = sz << 4; z < (sz + 1) << 4; z++) {
					class_2338 pos = new class_2338(x, y, z);
					class_2680 state = world.method_8320(pos);
					if (state.method_26215()) {
						continue;
					}
					class_1921 blockLayer = BlockRenderLayerMap.INSTANCE.getBlockLayer(state.method_26204());
					String layer = String.valueOf(blockLayer != null ? blockLayer : class_1921.method_23577());
					StringJoiner variant = new StringJoiner(",");
					state.method_11656().forEach((p, v) -> variant.add(p.method_11899() + "=" + p.nameOf(v)));
					class_1087 model = models.method_4742(new class_1091(class_7923.field_41175.method_10221(state.method_26204()), variant.toString()));
					RenderContext.BakedModelConsumer plain = (m, s) -> {
						for (class_2350 side : class_2350.values()) {
							if (world.method_8320(pos.method_10093(side)).method_26215()) {
								Out.count("section quads", layer, 1);
							}
						}
					};
					if (model instanceof ForwardingBakedModel fabric && !fabric.isVanillaAdapter()) {
						fabric.emitBlockQuads(world, state, pos, () -> world.field_9229, new RenderContext() {
							@Override
							public QuadEmitter getEmitter() {
								return new SectionQuads(layer);
							}

							@Override
							public BakedModelConsumer bakedModelConsumer() {
								return plain;
							}
						});
					} else {
						plain.accept(model, state);
					}
				}
			}
		}
	}

	/** The quads a model emits into a section's mesh, counted in its layer (emissive ones apart). */
	private static final class SectionQuads implements QuadEmitter {
		private final String layer;
		private RenderMaterial material;

		SectionQuads(String layer) {
			this.layer = layer;
		}

		@Override
		public QuadEmitter pos(int vertex, float x, float y, float z) {
			return this;
		}

		@Override
		public QuadEmitter uv(int vertex, float u, float v) {
			return this;
		}

		@Override
		public QuadEmitter spriteBake(class_1058 sprite, int bakeFlags) {
			return this;
		}

		@Override
		public QuadEmitter color(int vertex, int color) {
			return this;
		}

		@Override
		public QuadEmitter nominalFace(class_2350 face) {
			return this;
		}

		@Override
		public QuadEmitter cullFace(class_2350 face) {
			return this;
		}

		@Override
		public QuadEmitter material(RenderMaterial material) {
			this.material = material;
			return this;
		}

		@Override
		public QuadEmitter emit() {
			Out.count("section quads", material != null && material.emissive() ? layer + " emissive" : layer, 1);
			material = null;
			return this;
		}
	}

	/** Rain or snow in each column around the camera whose biome has precipitation. */
	public void method_22714(class_765 lightmap, float tickDelta, double camX, double camY, double camZ) {
		class_638 world = client.field_1687;
		float rain = world.method_8430(tickDelta);
		if (rain <= 0.0F) {
			return;
		}
		int x0 = (int) Math.floor(camX);
		int z0 = (int) Math.floor(camZ);
		for (int dx = -RADIUS; dx <= RADIUS; dx++) {
			for (int dz = -RADIUS; dz <= RADIUS; dz++) {
				class_2338 pos = new class_2338(x0 + dx, (int) camY, z0 + dz);
				class_1959 biome = world.method_23753(pos).comp_349();
				if (!biome.method_48163()) {
					continue;
				}
				class_1959.class_1963 p = biome.method_48162(pos);
				if (p != class_1959.class_1963.field_9384) {
					Out.count("weather drawn", p == class_1959.class_1963.field_9383 ? "snow" : "rain", 1);
				}
			}
		}
		Out.set("rain gradient drawn", rain);
	}

	/** Rain splashes and their sound where it rains near the camera. */
	public void method_22713(class_4184 camera) {
		class_638 world = client.field_1687;
		if (world.method_8430(1.0F) <= 0.0F) {
			return;
		}
		class_2338 pos = class_2338.method_49637(camera.method_19326().field_1352, camera.method_19326().field_1351, camera.method_19326().field_1350);
		class_1959 biome = world.method_23753(pos).comp_349();
		if (biome.method_48162(pos) == class_1959.class_1963.field_9382) {
			Out.count("particles", "minecraft:rain", 1);
		}
	}
}

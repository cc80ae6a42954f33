// Stand-in for Minecraft's BlockRenderManager (class_776): draws a block state as a textured cube, in
// the layer Fabric's BlockRenderLayerMap gives its block.
package net.minecraft;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;

public class class_776 {
	/** renderBlockAsEntity: the block's cube over the block atlas, translucent for a translucent block. */
	public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		if (state == null || state.method_26215()) {
			return;
		}
		class_1921 blockLayer = BlockRenderLayerMap.INSTANCE.getBlockLayer(state.method_26204());
		class_1921 layer = blockLayer == class_1921.method_23583() ? class_4722.method_24076() : class_4722.method_24074();
		cube(matrices.method_23760(), vertexConsumers.getBuffer(layer), 0, 0, 0, 1, 1, 1, -1, light, overlay);
	}

	/** A box's six faces, four vertices each, through a stack entry. */
	static void cube(class_4587.class_4665 e, class_4588 vc, float x0, float y0, float z0, float x1, float y1, float z1, int color, int light, int overlay) {
		float[][] faces = {
			{0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1},
			{0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0},
			{0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0},
			{0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
			{-1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0},
			{1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1},
		};
		float[] us = {0, 1, 1, 0};
		float[] vs = {1, 1, 0, 0};
		for (float[] f : faces) {
			for (int i = 0; i < 4; i++) {
				vc.method_56824(e, f[3 + i * 3], f[4 + i * 3], f[5 + i * 3]).method_39415(color).method_22913(us[i], vs[i])
						.method_22922(overlay).method_60803(light).method_60831(e, f[0], f[1], f[2]);
			}
		}
	}
}

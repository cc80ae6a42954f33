// Stand-in for the Fabric API's BlockRenderLayerMap: the render layer of each mod block, kept for the
// stand-in client's block renderer to read.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

public interface BlockRenderLayerMap {
	BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap() {
		private final Map<class_2248, class_1921> layers = new HashMap<>();

		@Override
		public void putBlock(class_2248 block, class_1921 layer) {
			layers.put(block, layer);
		}

		@Override
		public class_1921 getBlockLayer(class_2248 block) {
			return layers.get(block);
		}
	};

	void putBlock(class_2248 block, class_1921 layer);

	default void putBlocks(class_1921 layer, class_2248... blocks) {
		for (class_2248 block : blocks) putBlock(block, layer);
	}

	/** The layer put for the block, or null (the game's default layer). */
	class_1921 getBlockLayer(class_2248 block);
}

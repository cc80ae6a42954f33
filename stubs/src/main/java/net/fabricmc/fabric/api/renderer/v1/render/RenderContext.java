// Stand-in for the Fabric API's RenderContext: where a model emits its quads while a block is drawn.
package net.fabricmc.fabric.api.renderer.v1.render;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1087;
import net.minecraft.class_2680;

public interface RenderContext {
	QuadEmitter getEmitter();

	/** Takes a plain (vanilla) model to draw as it is. */
	BakedModelConsumer bakedModelConsumer();

	@FunctionalInterface
	interface BakedModelConsumer {
		void accept(class_1087 model, class_2680 state);
	}
}

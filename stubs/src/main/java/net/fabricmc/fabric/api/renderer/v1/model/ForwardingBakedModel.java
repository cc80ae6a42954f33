// Stand-in for the Fabric API's ForwardingBakedModel: a baked model that wraps another and passes
// everything on to it unless a subclass does more.
package net.fabricmc.fabric.api.renderer.v1.model;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

public abstract class ForwardingBakedModel implements class_1087 {
	/** The model everything is passed on to. */
	protected class_1087 wrapped;

	/** True when the model draws just like a plain model, so emitBlockQuads need not be called. */
	public boolean isVanillaAdapter() {
		return !(wrapped instanceof ForwardingBakedModel forwarding) || forwarding.isVanillaAdapter();
	}

	/** Emits the block's quads: by default the wrapped model's. */
	public void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos, Supplier<class_5819> randomSupplier,
			RenderContext context) {
		if (wrapped instanceof ForwardingBakedModel forwarding) {
			forwarding.emitBlockQuads(blockView, state, pos, randomSupplier, context);
		} else {
			context.bakedModelConsumer().accept(wrapped, state);
		}
	}

	public class_1087 getWrappedModel() {
		return wrapped;
	}
}

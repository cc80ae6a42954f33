// Stand-in for the Fabric API's ModelModifier: hooks that may replace a model once it is baked.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_1091;

public final class ModelModifier {
	private ModelModifier() {
	}

	@FunctionalInterface
	public interface AfterBake {
		/** The model to use instead of {@code model} (or {@code model} itself). */
		class_1087 modifyModelAfterBake(class_1087 model, Context context);

		/** What is known of the model being baked. */
		interface Context {
			/** The id of the block state or item model being baked; null for a model baked as a part of another. */
			class_1091 topLevelId();
		}
	}
}

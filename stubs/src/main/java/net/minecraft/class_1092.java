// Stand-in for Minecraft's BakedModelManager (class_1092): the atlases, and the baked model of each
// model id (baked once, then passed through the model loading plugins' after-bake hooks).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

public class class_1092 {
	private final Map<class_2960, class_1059> atlases = new HashMap<>();
	private final Map<class_1091, class_1087> models = new HashMap<>();

	/** getAtlas */
	public class_1059 method_24153(class_2960 id) {
		return atlases.computeIfAbsent(id, class_1059::new);
	}

	/** getModel */
	public class_1087 method_4742(class_1091 id) {
		return models.computeIfAbsent(id, i -> ModelLoadingPlugin.modifyAfterBake(new class_1087() {
			@Override
			public String toString() {
				return "cube model " + i;
			}
		}, i));
	}
}

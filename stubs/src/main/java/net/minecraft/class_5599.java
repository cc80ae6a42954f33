// Stand-in for Minecraft's EntityModelLoader (class_5599): the model definitions per layer (vanilla's,
// and the mods' from Fabric's EntityModelLayerRegistry) baked into ModelPart trees.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

public class class_5599 {
	private static final Map<class_5601, Supplier<class_5607>> VANILLA = new LinkedHashMap<>();

	static {
		VANILLA.put(class_5602.field_27577, () -> class_5607.method_32110(class_591.method_32028(class_5605.field_27715, false), 64, 64));
		VANILLA.put(class_5602.field_27656, class_608::getTexturedModelData);
		VANILLA.put(class_5602.field_27686, () -> class_5607.method_32110(class_582.getModelData(class_5605.field_27715), 64, 32));
	}

	/** getModelPart: a fresh part tree for the layer. */
	public class_630 method_32072(class_5601 layer) {
		EntityModelLayerRegistry.TexturedModelDataProvider provider = EntityModelLayerRegistry.getProviders().get(layer);
		if (provider != null) {
			return provider.createModelData().method_32109();
		}
		Supplier<class_5607> definition = VANILLA.get(layer);
		if (definition == null) {
			throw new IllegalArgumentException("No model for layer " + layer);
		}
		return definition.get().method_32109();
	}
}

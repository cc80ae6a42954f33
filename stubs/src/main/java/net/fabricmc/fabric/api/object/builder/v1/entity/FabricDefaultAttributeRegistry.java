// Stand-in for the Fabric API's FabricDefaultAttributeRegistry: the default attributes of each mod
// living entity type, kept for the stand-in entities to read when they are created.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

public final class FabricDefaultAttributeRegistry {
	private static final Map<class_1299<?>, class_5132> ATTRIBUTES = new HashMap<>();

	private FabricDefaultAttributeRegistry() {
	}

	public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
		register(type, builder.method_26866());
	}

	public static void register(class_1299<? extends class_1309> type, class_5132 container) {
		if (ATTRIBUTES.put(type, container) != null) {
			System.err.println("[standin] default attributes of " + type + " registered again; the new ones are kept");
		}
	}

	/** The attributes registered for the type, or null when the type has none here. */
	public static class_5132 get(class_1299<?> type) {
		return ATTRIBUTES.get(type);
	}
}

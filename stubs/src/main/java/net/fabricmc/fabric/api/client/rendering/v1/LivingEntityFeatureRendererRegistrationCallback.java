// Stand-in for the Fabric API's LivingEntityFeatureRendererRegistrationCallback, fired by the stand-in
// entity render dispatcher for each living entity renderer it builds, so mods can add feature layers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
	Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(
			ls -> (t, r, h, c) -> ls.forEach(l -> l.registerRenderers(t, r, h, c)));

	void registerRenderers(class_1299<? extends class_1309> entityType, class_922<?, ?> entityRenderer,
			RegistrationHelper registrationHelper, class_5617.class_5618 context);

	/** Adds a feature layer to the renderer being built. */
	interface RegistrationHelper {
		<T extends class_1309> void register(class_3887<T, ? extends class_583<T>> featureRenderer);
	}
}

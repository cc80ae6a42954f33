// Stand-in for the Fabric API's HudRenderCallback, fired by the stand-in HUD each frame after it draws.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = new Event<>(ls -> (g, t) -> ls.forEach(l -> l.onHudRender(g, t)));

	void onHudRender(class_332 drawContext, class_9779 tickCounter);
}

// Stand-in for Minecraft's InGameHud (class_329): the HUD drawn over the world each frame: unless
// hidden, the crosshair and the hotbar with its items; then the mods' HUD renderers.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
	private static final class_2960 CROSSHAIR = class_2960.method_60656("hud/crosshair");
	private static final class_2960 HOTBAR = class_2960.method_60656("hud/hotbar");
	private final class_310 client;

	public class_329(class_310 client) {
		this.client = client;
	}

	public void method_1753(class_332 context, class_9779 tickCounter) {
		if (!client.field_1690.field_1842 && client.field_1724 != null) {
			int w = context.method_51421();
			int h = context.method_51443();
			context.method_52706(CROSSHAIR, (w - 15) / 2, (h - 15) / 2, 15, 15);
			context.method_52706(HOTBAR, w / 2 - 91, h - 22, 182, 22);
			class_1661 inventory = client.field_1724.method_31548();
			for (int i = 0; i < 9 && i < inventory.method_5439(); i++) {
				context.method_51427(inventory.method_5438(i), w / 2 - 88 + i * 20, h - 19);
			}
		}
		HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
	}
}

// Stand-in for the Fabric API's UseBlockCallback, asked when a player uses a block; the first
// listener that answers other than PASS decides, else PASS lets the block's own use run.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3965;

@FunctionalInterface
public interface UseBlockCallback {
	Event<UseBlockCallback> EVENT = new Event<>(ls -> (p, w, h, hit) -> {
		for (UseBlockCallback l : ls) {
			class_1269 result = l.interact(p, w, h, hit);
			if (result != class_1269.field_5811) return result;
		}
		return class_1269.field_5811;
	});

	class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult);
}

// Stand-in for the Fabric API's UseEntityCallback, asked when a player uses (right-clicks) an entity;
// the first listener that answers other than PASS decides.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

@FunctionalInterface
public interface UseEntityCallback {
	Event<UseEntityCallback> EVENT = new Event<>(ls -> (p, w, h, e, hit) -> {
		for (UseEntityCallback l : ls) {
			class_1269 result = l.interact(p, w, h, e, hit);
			if (result != class_1269.field_5811) return result;
		}
		return class_1269.field_5811;
	});

	class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult);
}

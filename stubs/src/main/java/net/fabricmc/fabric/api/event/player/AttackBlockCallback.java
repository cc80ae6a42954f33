// Stand-in for the Fabric API's AttackBlockCallback, asked when a player starts hitting a block;
// the first listener that answers other than PASS decides.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

@FunctionalInterface
public interface AttackBlockCallback {
	Event<AttackBlockCallback> EVENT = new Event<>(ls -> (p, w, h, pos, dir) -> {
		for (AttackBlockCallback l : ls) {
			class_1269 result = l.interact(p, w, h, pos, dir);
			if (result != class_1269.field_5811) return result;
		}
		return class_1269.field_5811;
	});

	class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_2338 pos, class_2350 direction);
}

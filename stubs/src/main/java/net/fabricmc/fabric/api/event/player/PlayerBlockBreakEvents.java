// Stand-in for the Fabric API's PlayerBlockBreakEvents: asked before a player breaks a block; the
// first listener that answers false keeps the block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
	public static final Event<Before> BEFORE = new Event<>(ls -> (w, p, pos, s, be) -> {
		for (Before l : ls) {
			if (!l.beforeBlockBreak(w, p, pos, s, be)) return false;
		}
		return true;
	});

	private PlayerBlockBreakEvents() {
	}

	@FunctionalInterface
	public interface Before {
		boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
	}
}

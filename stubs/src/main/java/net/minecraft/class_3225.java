// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): the player's game mode, and what
// the player does to blocks and with items (the mods' Fabric callbacks are asked first).
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
	protected final class_3222 field_14008;

	public class_3225(class_3222 player) {
		this.field_14008 = player;
	}

	public class_1934 method_14257() {
		return field_14008.gameMode;
	}

	/** Using a block: the callbacks, then the block with the held item, then the block itself, then the item on it. */
	public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
		class_1269 hooked = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
		if (hooked != class_1269.field_5811) {
			return hooked;
		}
		if (method_14257() == class_1934.field_9219) {
			return class_1269.field_5811;
		}
		class_2680 state = world.method_8320(hit.method_17777());
		boolean holding = !player.method_6047().method_7960() || !player.method_6079().method_7960();
		if (!(player.method_21823() && holding)) {
			class_9062 withItem = state.method_55780(stack, world, player, hand, hit);
			if (withItem.method_55645()) {
				return withItem.method_55643();
			}
			if (withItem == class_9062.field_47731 && hand == class_1268.field_5808) {
				class_1269 used = state.method_55781(world, player, hit);
				if (used.method_23665()) {
					return used;
				}
			}
		}
		if (!stack.method_7960() && !player.method_7357().method_7904(stack.method_7909())) {
			return stack.method_7981(new class_1838(player, hand, hit));
		}
		return class_1269.field_5811;
	}

	/** Using the held item in the air (not while the item cools down). */
	public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
		if (method_14257() == class_1934.field_9219 || stack.method_7960()) {
			return class_1269.field_5811;
		}
		if (player.method_7357().method_7904(stack.method_7909())) {
			return class_1269.field_5811;
		}
		class_1271<class_1799> result = stack.method_7913(world, player, hand);
		if (result.method_5466() != stack || result.method_5467().method_23665()) {
			player.method_6122(hand, result.method_5466());
		}
		return result.method_5467();
	}

	/** Mining a block: the callbacks may stop it; else it breaks, at once (the time a survivor mines is not reckoned here). */
	public boolean mine(class_2338 pos, class_2350 direction) {
		class_1269 hooked = AttackBlockCallback.EVENT.invoker().interact(field_14008, field_14008.method_37908(), class_1268.field_5808, pos, direction);
		if (hooked != class_1269.field_5811) {
			return false;
		}
		return method_14266(pos);
	}

	/** Breaking a block: the mods may keep it; else it is removed. */
	public boolean method_14266(class_2338 pos) {
		class_1937 world = field_14008.method_37908();
		class_2680 state = world.method_8320(pos);
		if (state.method_26215() || method_14257() == class_1934.field_9219 || method_14257() == class_1934.field_9216) {
			return false;
		}
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, field_14008, pos, state, world.method_8321(pos))) {
			return false;
		}
		return world.method_8650(pos, false);
	}
}

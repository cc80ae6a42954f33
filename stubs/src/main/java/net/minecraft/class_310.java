// Stand-in for Minecraft's MinecraftClient (class_310): the player's client in the same process;
// a tick handles the server's payloads, the weather splashes and sounds, and fires the Fabric events.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class class_310 {
	private static class_310 instance;
	public class_746 field_1724;
	public class_638 field_1687;
	public final class_757 field_1773;
	public final class_761 field_1769;
	private final class_1144 sounds = new class_1144();
	/** Whether the game is paused (a menu open in single player). */
	public boolean paused;

	public class_310() {
		instance = this;
		field_1773 = new class_757(this);
		field_1769 = new class_761(this);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1144 method_1483() {
		return sounds;
	}

	public boolean method_1493() {
		return paused;
	}

	public void tick() {
		ClientPlayNetworking.deliver(this);
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		if (field_1687 != null && !paused) {
			field_1769.method_22713(field_1773.method_19418());
		}
		sounds.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	public void frame() {
		field_1773.method_3192(ignore -> 1.0F, true);
	}
}

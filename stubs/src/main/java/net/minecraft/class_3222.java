// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the server's player: its connection,
// game mode, moves between levels, where it is and whether it stands on the ground (as its client
// reports), the menus it opens (a chest-like one shown on its client), the written books it opens
// and the messages it is sent (printed as the client shows them; another player's, whose client is
// not this one, after their name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_3222 extends class_1657 implements class_2165 {
	public final MinecraftServer field_13995;
	public final class_3244 field_13987;
	public final class_3225 field_13974;
	/** The operator level the server grants this player (4 for the host's operator). */
	public int permissionLevel = 4;

	/** hasPermissions: the operator level the server grants this player. */
	@Override
	public boolean method_5687(int level) {
		return permissionLevel >= level;
	}

	/**
	 * The client's movement report (the game's movement packet): the player is where its client put it, on the
	 * ground as it says; the fall is reckoned by the server, and a landing lands on the block under the feet.
	 */
	public void moved(double x, double y, double z, boolean onGround) {
		double dy = y - method_23318();
		method_5814(x, y, z);
		method_24830(onGround);
		class_2338 under = class_2338.method_49637(x, y - 0.2, z);
		method_5623(dy, onGround, method_37908().method_8320(under), under);
	}

	/** openHandledScreen: the menu opens, and the client shows a chest-like menu's screen on its next tick. */
	@Override
	public java.util.OptionalInt method_17355(class_3908 factory) {
		java.util.OptionalInt id = super.method_17355(factory);
		class_310 client = class_310.method_1551();
		if (id.isPresent() && field_7512 instanceof class_1707 menu && client != null && client.field_1724 != null && hasClient()) {
			class_2561 title = factory.method_5476();
			client.method_18858(() -> client.method_1507(new class_476(menu, method_31548(), title)));
		}
		return id;
	}

	/** closeHandledScreen: the menu closes, and so does its screen on the client. */
	@Override
	public void method_7346() {
		class_1703 open = field_7512;
		super.method_7346();
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1755 instanceof class_465<?> screen && screen.method_17577() == open) {
			client.method_18858(() -> {
				if (client.field_1755 == screen) {
					client.method_1507(null);
				}
			});
		}
	}

	/** useBook: a written book is opened on its pages on the player's client (the game's open-book packet). */
	@Override
	public void method_7315(class_1799 book, class_1268 hand) {
		if (book.method_31574(class_1802.field_8360)) {
			field_13987.method_14364(new class_3895(hand));
		}
	}

	private boolean disconnected;
	private class_5321<class_1937> spawnDimension = class_1937.field_25179;
	private class_2338 spawnPos;
	private final class_8603 chunkFilter;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, world.method_43126(), 0, profile);
		this.field_13995 = server;
		this.field_13987 = new class_3244(this);
		this.field_13974 = new class_3225(this);
		this.chunkFilter = new class_8603(this);
	}

	public class_3218 method_51469() {
		return (class_3218) method_37908();
	}

	public boolean method_7336(class_1934 mode) {
		boolean changed = gameMode != mode;
		gameMode = mode;
		return changed;
	}

	public boolean method_14239() {
		return disconnected;
	}

	/** Marks the player gone (or back) as its connection closes (or opens again). */
	public void setDisconnected(boolean disconnected) {
		this.disconnected = disconnected;
	}

	public class_8603 method_52372() {
		return chunkFilter;
	}

	public class_5321<class_1937> method_26281() {
		return spawnDimension;
	}

	public class_2338 method_26280() {
		return spawnPos;
	}

	public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
		this.spawnDimension = pos == null ? class_1937.field_25179 : dimension;
		this.spawnPos = pos;
	}

	/** Moves the player to the target's level and place; a change of level is announced to the mods. */
	@Override
	public class_1297 method_5731(class_5454 target) {
		class_3218 origin = method_51469();
		super.method_5731(target);
		class_3218 destination = method_51469();
		if (destination != origin) {
			ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, destination);
		}
		target.postDimensionTransition().onTransition(this);
		return this;
	}

	public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
		method_5731(new class_5454(world, new class_243(x, y, z), class_243.field_1353, yaw, pitch, class_5454.field_52245));
	}

	/** A game message reaches the player's client, which may hide it; a shown one is printed (another player's after their name). */
	@Override
	public void method_7353(class_2561 message, boolean overlay) {
		String line = (overlay ? "[action bar] " : "[chat] ") + message.getString();
		if (!hasClient()) {
			Out.line(shown(line));
		} else if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) {
			Out.line(line);
			ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, overlay);
		}
	}

	/** Whether this player's client is the one in this process (Dev's); another player's is elsewhere. */
	public boolean hasClient() {
		class_310 client = class_310.method_1551();
		return client == null || client.field_1724 == null || client.field_1724.method_5667().equals(method_5667());
	}

	/** A line this player's screen shows, as printed: another player's after their name. */
	public String shown(String line) {
		return hasClient() ? line : "[" + method_7334().getName() + "] " + line;
	}

	@Override
	public void method_43496(class_2561 message) {
		method_7353(message, false);
	}
}

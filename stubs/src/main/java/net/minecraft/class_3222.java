// Stand-in for Minecraft's ServerPlayerEntity (class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;
	public final class_3244 field_13987;
	/** The operator level the server grants this player (4 for the host's operator). */
	public int permissionLevel = 4;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, world.method_43126(), 0, profile);
		this.field_13995 = server;
		this.field_13987 = new class_3244(this);
	}

	public class_3218 method_51469() {
		return (class_3218) method_37908();
	}

	public boolean method_7336(class_1934 mode) {
		boolean changed = gameMode != mode;
		gameMode = mode;
		return changed;
	}
}

// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's copy of the player, kept
// at the server player's place by the stand-in client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
	public class_746(class_638 world, GameProfile profile) {
		super(world, profile);
	}

	/** Follows the server's player into its level and to its place and mode. */
	public void follow(class_3222 p, class_638 level) {
		world = level;
		gameMode = p.gameMode;
		method_5814(p.method_23317(), p.method_23318(), p.method_23321());
	}
}

// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's copy of the player, kept
// at the server player's place by the stand-in client; its movement input is read each client tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
	public class_744 field_3913;
	public class_634 field_3944;

	public class_746(class_638 world, GameProfile profile) {
		super(world, profile);
		class_310 client = class_310.method_1551();
		this.field_3913 = client == null ? new class_744() : new class_743(client.field_1690);
		this.field_3944 = client == null ? null : client.method_1562();
	}

	/** Follows the server's player into its level and to its place and mode. */
	public void follow(class_3222 p, class_638 level) {
		world = level;
		gameMode = p.gameMode;
		method_5814(p.method_23317(), p.method_23318(), p.method_23321());
	}

	/** The client tick's share of the player: its movement input is read. */
	public void tickInput() {
		field_3913.method_3129(method_5715(), 0.3F);
	}
}

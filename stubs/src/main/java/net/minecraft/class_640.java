// Stand-in for Minecraft's PlayerListEntry (class_640): a player in the client's player list,
// with its profile and its skin from the client's skin provider.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
	private final GameProfile profile;

	public class_640(GameProfile profile, boolean secureChatEnforced) {
		this.profile = profile;
	}

	public GameProfile method_2966() {
		return profile;
	}

	public class_8685 method_52810() {
		class_310 client = class_310.method_1551();
		return client == null ? class_8685.DEFAULT : client.method_1582().method_52858(profile).get();
	}
}

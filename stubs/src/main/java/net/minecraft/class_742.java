// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): a player as the client sees it,
// with its skin from the client's skin provider.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
	public class_742(class_638 world, GameProfile profile) {
		super(world, world.method_43126(), 0, profile);
	}

	public class_8685 method_52814() {
		class_310 client = class_310.method_1551();
		return client == null ? class_8685.DEFAULT : client.method_1582().method_52858(method_7334()).get();
	}
}

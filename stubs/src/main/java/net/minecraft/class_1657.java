// Stand-in for Minecraft's PlayerEntity (class_1657): a profile and a game mode; what the player
// is sent is printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import standin.Out;

public abstract class class_1657 extends class_1309 {
	private static final class_1299<class_1657> PLAYER = new class_1299<>("minecraft:player");
	private final GameProfile profile;
	class_1934 gameMode = class_1934.field_9215;

	public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
		super(PLAYER, world);
		this.profile = profile;
		this.uuid = profile.getId();
		method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
	}

	public GameProfile method_7334() {
		return profile;
	}

	public boolean method_7337() {
		return gameMode == class_1934.field_9220;
	}

	@Override
	public boolean method_7325() {
		return gameMode == class_1934.field_9219;
	}

	public void method_7353(class_2561 message, boolean overlay) {
		Out.line((overlay ? "[action bar] " : "[chat] ") + message.getString());
	}

	public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
		Out.line("[sound] " + sound + " (" + category + "), volume " + volume + ", pitch " + pitch);
	}
}

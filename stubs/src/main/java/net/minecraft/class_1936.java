// Stand-in for Minecraft's WorldAccess (class_1936).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_4538, class_1924, class_1945 {
	void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);

	class_5217 method_8401();

	void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz);

	MinecraftServer method_8503();
}

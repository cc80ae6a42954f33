// Stand-in for Minecraft's WorldRenderer (class_761): draws the weather around the camera into
// the stand-in's counts.
package net.minecraft;

import standin.Out;

public class class_761 {
	private static final int RADIUS = 5;
	private final class_310 client;

	public class_761(class_310 client) {
		this.client = client;
	}

	/** Rain or snow in each column around the camera whose biome has precipitation. */
	public void method_22714(class_765 lightmap, float tickDelta, double camX, double camY, double camZ) {
		class_638 world = client.field_1687;
		float rain = world.method_8430(tickDelta);
		if (rain <= 0.0F) {
			return;
		}
		int x0 = (int) Math.floor(camX);
		int z0 = (int) Math.floor(camZ);
		for (int dx = -RADIUS; dx <= RADIUS; dx++) {
			for (int dz = -RADIUS; dz <= RADIUS; dz++) {
				class_2338 pos = new class_2338(x0 + dx, (int) camY, z0 + dz);
				class_1959 biome = world.method_23753(pos).comp_349();
				if (!biome.method_48163()) {
					continue;
				}
				class_1959.class_1963 p = biome.method_48162(pos);
				if (p != class_1959.class_1963.field_9384) {
					Out.count("weather drawn", p == class_1959.class_1963.field_9383 ? "snow" : "rain", 1);
				}
			}
		}
		Out.set("rain gradient drawn", rain);
	}

	/** Rain splashes and their sound where it rains near the camera. */
	public void method_22713(class_4184 camera) {
		class_638 world = client.field_1687;
		if (world.method_8430(1.0F) <= 0.0F) {
			return;
		}
		class_2338 pos = class_2338.method_49637(camera.method_19326().field_1352, camera.method_19326().field_1351, camera.method_19326().field_1350);
		class_1959 biome = world.method_23753(pos).comp_349();
		if (biome.method_48162(pos) == class_1959.class_1963.field_9382) {
			Out.count("particles", "minecraft:rain", 1);
		}
	}
}

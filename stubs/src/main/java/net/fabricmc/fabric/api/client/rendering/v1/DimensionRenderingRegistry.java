// Stand-in for the Fabric API's DimensionRenderingRegistry: per level, the sky, cloud and weather
// renderers that replace the game's own, and dimension effects by id; read by the stand-in world renderer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5294;
import net.minecraft.class_5321;

public final class DimensionRenderingRegistry {
	private static final Map<class_5321<class_1937>, SkyRenderer> SKY = new HashMap<>();
	private static final Map<class_5321<class_1937>, CloudRenderer> CLOUDS = new HashMap<>();
	private static final Map<class_5321<class_1937>, WeatherRenderer> WEATHER = new HashMap<>();
	private static final Map<class_2960, class_5294> EFFECTS = new HashMap<>();

	private DimensionRenderingRegistry() {
	}

	public static void registerSkyRenderer(class_5321<class_1937> key, SkyRenderer renderer) {
		put(SKY, key, renderer, "sky renderer");
	}

	public static void registerCloudRenderer(class_5321<class_1937> key, CloudRenderer renderer) {
		put(CLOUDS, key, renderer, "cloud renderer");
	}

	public static void registerWeatherRenderer(class_5321<class_1937> key, WeatherRenderer renderer) {
		put(WEATHER, key, renderer, "weather renderer");
	}

	public static void registerDimensionEffects(class_2960 key, class_5294 effects) {
		put(EFFECTS, key, effects, "dimension effects");
	}

	public static SkyRenderer getSkyRenderer(class_5321<class_1937> key) {
		return SKY.get(key);
	}

	public static CloudRenderer getCloudRenderer(class_5321<class_1937> key) {
		return CLOUDS.get(key);
	}

	public static WeatherRenderer getWeatherRenderer(class_5321<class_1937> key) {
		return WEATHER.get(key);
	}

	public static class_5294 getDimensionEffects(class_2960 key) {
		return EFFECTS.get(key);
	}

	private static <K, V> void put(Map<K, V> map, K key, V value, String what) {
		if (map.putIfAbsent(key, value) != null) {
			throw new IllegalStateException("This level already has a " + what + ": " + key);
		}
	}

	@FunctionalInterface
	public interface SkyRenderer {
		void render(WorldRenderContext context);
	}

	@FunctionalInterface
	public interface CloudRenderer {
		void render(WorldRenderContext context);
	}

	@FunctionalInterface
	public interface WeatherRenderer {
		void render(WorldRenderContext context);
	}
}

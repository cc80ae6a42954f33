// Stand-in for Minecraft's BossBar (class_1259): a named bar with a fill, a color and a style.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
	class_2561 name;
	float percent;
	class_1260 color;
	private class_1261 style;
	private boolean darkenSky;
	private boolean dragonMusic;
	private boolean thickenFog;

	/**
	 * The uuid is dropped in this stub, while Minecraft's BossBar keeps it and hands it back from
	 * its uuid getter.
	 */
	public class_1259(UUID uuid, class_2561 name, class_1260 color, class_1261 style) {
		this.name = name;
		this.color = color;
		this.style = style;
		this.percent = 1.0F;
	}

	public class_2561 method_5414() {
		return name;
	}

	public void method_5413(class_2561 name) {
		this.name = name;
	}

	public void method_5408(float percent) {
		this.percent = percent;
	}

	public class_1260 method_5420() {
		return color;
	}

	public void method_5416(class_1260 color) {
		this.color = color;
	}

	public class_1261 method_5415() {
		return style;
	}

	public class_1259 method_5406(boolean darkenSky) {
		this.darkenSky = darkenSky;
		return this;
	}

	public class_1259 method_5411(boolean dragonMusic) {
		this.dragonMusic = dragonMusic;
		return this;
	}

	public class_1259 method_5410(boolean thickenFog) {
		this.thickenFog = thickenFog;
		return this;
	}

	/** A bar's color. */
	public enum class_1260 {
		field_5788("pink"),
		field_5780("blue"),
		field_5784("red"),
		field_5785("green"),
		field_5782("yellow"),
		field_5783("purple"),
		field_5786("white");

		private final String name;

		class_1260(String name) {
			this.name = name;
		}

		public String method_5421() {
			return name;
		}
	}

	/** A bar's notches. */
	public enum class_1261 {
		field_5795,
		field_5796,
		field_5791,
		field_5793,
		field_5790
	}
}

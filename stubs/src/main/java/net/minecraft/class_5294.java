// Stand-in for Minecraft's DimensionEffects (class_5294): how a dimension's sky, clouds and fog look.
package net.minecraft;

public abstract class class_5294 {
	private final float cloudsHeight;
	private final boolean alternateSkyColor;
	private final class_5401 skyType;
	private final boolean brightenLighting;
	private final boolean darkened;

	public class_5294(float cloudsHeight, boolean alternateSkyColor, class_5401 skyType, boolean brightenLighting, boolean darkened) {
		this.cloudsHeight = cloudsHeight;
		this.alternateSkyColor = alternateSkyColor;
		this.skyType = skyType;
		this.brightenLighting = brightenLighting;
		this.darkened = darkened;
	}

	/** adjustFogColor */
	public abstract class_243 method_28112(class_243 color, float sunHeight);

	/** useThickFog */
	public abstract boolean method_28110(int camX, int camY);

	/** The clouds' height; NaN for none. */
	public float cloudsHeight() {
		return cloudsHeight;
	}

	/** The kind of sky drawn. */
	public class_5401 skyType() {
		return skyType;
	}

	/** SkyType */
	public enum class_5401 {
		/** NONE */
		field_25639
	}
}

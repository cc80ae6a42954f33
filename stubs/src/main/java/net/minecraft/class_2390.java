// Stand-in for Minecraft's DustParticleEffect (class_2390): a coloured dust particle.
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
	private final Vector3f color;
	private final float scale;

	public class_2390(Vector3f color, float scale) {
		this.color = color;
		// Scale is kept as given; Minecraft clamps it to 0.01 to 4.
		this.scale = scale;
	}

	@Override
	public class_2396<class_2390> method_10295() {
		return class_2398.field_11212;
	}

	/** getColor */
	public Vector3f method_33283() {
		return color;
	}

	/** getScale */
	public float method_33284() {
		return scale;
	}

	@Override
	public String toString() {
		return String.valueOf(method_10295());
	}
}

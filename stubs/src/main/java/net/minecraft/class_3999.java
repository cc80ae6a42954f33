// Stand-in for Minecraft's ParticleTextureSheet (class_3999): how a particle is drawn (which
// texture and blending); named only.
package net.minecraft;

public final class class_3999 {
	public static final class_3999 field_17829 = new class_3999("PARTICLE_SHEET_TRANSLUCENT");
	private final String name;

	private class_3999(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

// Stand-in for Minecraft's SpriteBillboardParticle (class_4003): a billboard particle showing a
// sprite picked from its sprite provider.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
	protected class_1058 field_17886;

	protected class_4003(class_638 world, double x, double y, double z) {
		super(world, x, y, z);
	}

	protected class_4003(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
		super(world, x, y, z, vx, vy, vz);
	}

	protected void method_18141(class_1058 sprite) {
		this.field_17886 = sprite;
	}

	public void method_18140(class_4002 provider) {
		method_18141(provider.method_18139(this.field_3840));
	}

	public void method_18142(class_4002 provider) {
		if (method_3086()) {
			method_18141(provider.method_18138(this.field_3866, this.field_3847));
		}
	}
}

// Stand-in for Minecraft's KeyboardInput (class_743): the movement input read from the held
// movement keys on each client tick.
package net.minecraft;

public class class_743 extends class_744 {
	private final class_315 settings;

	public class_743(class_315 settings) {
		this.settings = settings;
	}

	private static float axis(boolean positive, boolean negative) {
		return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
	}

	@Override
	public void method_3129(boolean slowDown, float slowDownFactor) {
		this.field_3910 = settings.field_1894.method_1434();
		this.field_3909 = settings.field_1881.method_1434();
		this.field_3908 = settings.field_1913.method_1434();
		this.field_3906 = settings.field_1849.method_1434();
		this.field_3905 = axis(this.field_3910, this.field_3909);
		this.field_3907 = axis(this.field_3908, this.field_3906);
		this.field_3904 = settings.field_1903.method_1434();
		this.field_3903 = settings.field_1832.method_1434();
		if (slowDown) {
			this.field_3907 *= slowDownFactor;
			this.field_3905 *= slowDownFactor;
		}
	}
}

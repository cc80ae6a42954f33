// Stand-in for Minecraft's LimbAnimator (class_8080): how fast the limbs swing, and where they are.
package net.minecraft;

public class class_8080 {
	private float prevSpeed;
	private float speed;
	private float pos;

	public void method_48568(float speed, float multiplier) {
		prevSpeed = this.speed;
		this.speed += (Math.min(speed, 1.0F) - this.speed) * multiplier;
		pos += this.speed;
	}

	public float method_48570(float tickDelta) {
		return prevSpeed + (speed - prevSpeed) * tickDelta;
	}

	public float method_48572(float tickDelta) {
		return pos - speed * (1.0F - tickDelta);
	}

}

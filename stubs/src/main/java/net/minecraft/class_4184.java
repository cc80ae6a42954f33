// Stand-in for Minecraft's Camera (class_4184): placed at the focused entity's eyes each frame.
package net.minecraft;

public class class_4184 {
	private class_1297 focused;
	private class_243 pos = class_243.field_1353;
	private float yaw;
	private float pitch;

	public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverse, float delta) {
		this.focused = focused;
		method_19322(new class_243(focused.method_23317(), focused.method_23318() + 1.62, focused.method_23321()));
	}

	protected void method_19322(class_243 pos) {
		this.pos = pos;
	}

	protected void method_19325(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public class_243 method_19326() {
		return pos;
	}

	public float method_19330() {
		return yaw;
	}

	public float method_19329() {
		return pitch;
	}

	public class_1297 method_19331() {
		return focused;
	}

	public class_5636 method_19334() {
		return class_5636.field_27888;
	}
}

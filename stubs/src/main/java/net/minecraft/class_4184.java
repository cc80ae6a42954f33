// Stand-in for Minecraft's Camera (class_4184): placed at the focused entity's eyes each frame,
// turned to its yaw and pitch; four blocks behind them in third person.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
	private static final Vector3f HORIZONTAL = new Vector3f(0.0F, 0.0F, -1.0F);
	/** VERTICAL */
	private static final Vector3f field_52124 = new Vector3f(0.0F, 1.0F, 0.0F);
	/** DIAGONAL */
	private static final Vector3f field_52125 = new Vector3f(-1.0F, 0.0F, 0.0F);
	private class_1297 focused;
	private class_243 pos = class_243.field_1353;
	private float yaw;
	private float pitch;
	/** thirdPerson */
	private boolean field_18719;
	/** rotation */
	private final Quaternionf field_21518 = new Quaternionf();
	private final Vector3f horizontalPlane = new Vector3f(HORIZONTAL);
	/** verticalPlane */
	private final Vector3f field_18715 = new Vector3f(field_52124);
	/** diagonalPlane */
	private final Vector3f field_18716 = new Vector3f(field_52125);

	/** update: at the entity's eyes, looking where it looks. */
	public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
		this.focused = focused;
		this.field_18719 = thirdPerson;
		method_19325(focused.method_5705(tickDelta) + (inverseView ? 180.0F : 0.0F), inverseView ? -focused.method_5695(tickDelta) : focused.method_5695(tickDelta));
		method_19322(new class_243(focused.method_23317(), focused.method_23318() + 1.62, focused.method_23321()));
		if (thirdPerson) {
			// Four blocks back along the view (the stand-in has no walls to clip against).
			method_19322(pos.method_1031(-horizontalPlane.x * 4.0, -horizontalPlane.y * 4.0, -horizontalPlane.z * 4.0));
		}
	}

	/** setPos */
	protected void method_19322(class_243 pos) {
		this.pos = pos;
	}

	/** setRotation: yaw and pitch in degrees; turns the rotation and the view planes. */
	protected void method_19325(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
		field_21518.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180.0F), -pitch * ((float) Math.PI / 180.0F), 0.0F);
		HORIZONTAL.rotate(field_21518, horizontalPlane);
		field_52124.rotate(field_21518, field_18715);
		field_52125.rotate(field_21518, field_18716);
	}

	/** getPos */
	public class_243 method_19326() {
		return pos;
	}

	/** getYaw */
	public float method_19330() {
		return yaw;
	}

	/** getPitch */
	public float method_19329() {
		return pitch;
	}

	/** getRotation */
	public Quaternionf method_23767() {
		return field_21518;
	}

	/** getHorizontalPlane: the view direction. */
	public Vector3f method_19335() {
		return horizontalPlane;
	}

	/** isThirdPerson */
	public boolean method_19333() {
		return field_18719;
	}

	/** getFocusedEntity */
	public class_1297 method_19331() {
		return focused;
	}

	/** getSubmersionType */
	public class_5636 method_19334() {
		return class_5636.field_27888;
	}
}

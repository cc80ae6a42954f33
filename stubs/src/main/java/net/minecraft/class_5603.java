// Stand-in for Minecraft's ModelTransform (class_5603): a part's pivot and rotation (radians).
package net.minecraft;

public class class_5603 {
	/** NONE */
	public static final class_5603 field_27701 = new class_5603(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
	/** pivotX */
	public final float field_27702;
	/** pivotY */
	public final float field_27703;
	/** pivotZ */
	public final float field_27704;
	/** pitch */
	public final float field_27705;
	/** yaw */
	public final float field_27706;
	/** roll */
	public final float field_27707;

	public class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
		this.field_27702 = pivotX;
		this.field_27703 = pivotY;
		this.field_27704 = pivotZ;
		this.field_27705 = pitch;
		this.field_27706 = yaw;
		this.field_27707 = roll;
	}

	/** pivot */
	public static class_5603 method_32090(float x, float y, float z) {
		return new class_5603(x, y, z, 0.0F, 0.0F, 0.0F);
	}

	/** rotation */
	public static class_5603 method_32092(float pitch, float yaw, float roll) {
		return new class_5603(0.0F, 0.0F, 0.0F, pitch, yaw, roll);
	}

	/** of */
	public static class_5603 method_32091(float x, float y, float z, float pitch, float yaw, float roll) {
		return new class_5603(x, y, z, pitch, yaw, roll);
	}
}

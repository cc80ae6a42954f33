// Stand-in for Minecraft's RotationAxis (class_7833): a rotation about one axis, as a quaternion.
package net.minecraft;

import org.joml.Quaternionf;

/**
 * Each constant turns about the X, Y or Z axis; the first of each pair negates the angle.
 */
@FunctionalInterface
public interface class_7833 {
	class_7833 field_40713 = rad -> new Quaternionf().rotationX(-rad);
	class_7833 field_40714 = rad -> new Quaternionf().rotationX(rad);
	class_7833 field_40715 = rad -> new Quaternionf().rotationY(-rad);
	class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad);
	class_7833 field_40717 = rad -> new Quaternionf().rotationZ(-rad);
	class_7833 field_40718 = rad -> new Quaternionf().rotationZ(rad);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}

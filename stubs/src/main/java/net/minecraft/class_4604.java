// Stand-in for Minecraft's Frustum (class_4604): the camera's view volume; tells whether a box can be
// seen from the camera position.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
	private final Matrix4f viewProjection;
	private final FrustumIntersection intersection;
	private double x;
	private double y;
	private double z;

	public class_4604(Matrix4f positionMatrix, Matrix4f projectionMatrix) {
		this.viewProjection = new Matrix4f(projectionMatrix).mul(positionMatrix);
		this.intersection = new FrustumIntersection(viewProjection);
	}

	public class_4604(class_4604 other) {
		this.viewProjection = new Matrix4f(other.viewProjection);
		this.intersection = new FrustumIntersection(viewProjection);
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	/** setPosition: the camera position boxes are tested from. */
	public void method_23088(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** isVisible */
	public boolean method_23093(class_238 box) {
		return intersection.testAab((float) (box.field_1323 - x), (float) (box.field_1322 - y), (float) (box.field_1321 - z),
				(float) (box.field_1320 - x), (float) (box.field_1325 - y), (float) (box.field_1324 - z));
	}
}

// Stand-in for Minecraft's VertexConsumer (class_4588): receives vertices one element at a time.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface class_4588 {
	/** vertex: starts a vertex at this position. */
	class_4588 method_22912(float x, float y, float z);

	/** color */
	class_4588 method_1336(int red, int green, int blue, int alpha);

	/** texture */
	class_4588 method_22913(float u, float v);

	/** overlay */
	class_4588 method_60796(int u, int v);

	/** light */
	class_4588 method_22921(int u, int v);

	/** normal */
	class_4588 method_22914(float x, float y, float z);

	/** vertex: a whole vertex at once. */
	default void method_23919(float x, float y, float z, int argb, float u, float v, int overlay, int light, float nx, float ny, float nz) {
		method_22912(x, y, z);
		method_39415(argb);
		method_22913(u, v);
		method_22922(overlay);
		method_60803(light);
		method_22914(nx, ny, nz);
	}

	/** color from floats 0..1 */
	default class_4588 method_22915(float red, float green, float blue, float alpha) {
		return method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}

	/** color from packed ARGB */
	default class_4588 method_39415(int argb) {
		return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
	}

	/** light from packed block and sky light */
	default class_4588 method_60803(int packed) {
		return method_22921(packed & 0xFFFF, packed >> 16 & 0xFFFF);
	}

	/** overlay from packed coordinates */
	default class_4588 method_22922(int packed) {
		return method_60796(packed & 0xFFFF, packed >> 16 & 0xFFFF);
	}

	/** vertex through a position matrix */
	default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
		Vector4f p = matrix.transform(new Vector4f(x, y, z, 1.0F));
		return method_22912(p.x, p.y, p.z);
	}

	/** vertex through a stack entry's position matrix */
	default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
		return method_22918(entry.method_23761(), x, y, z);
	}

	/** normal through a stack entry's normal matrix */
	default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
		Matrix3f n = entry.method_23762();
		Vector3f v = n.transform(new Vector3f(x, y, z));
		return method_22914(v.x, v.y, v.z);
	}
}

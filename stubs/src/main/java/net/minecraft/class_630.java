// Stand-in for Minecraft's ModelPart (class_630): a posed part of an entity model, with its cuboids
// and named children; render emits each visible cuboid's faces into a vertex consumer.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class class_630 {
	/** pivotX */
	public float field_3657;
	/** pivotY */
	public float field_3656;
	/** pivotZ */
	public float field_3655;
	/** pitch */
	public float field_3654;
	/** yaw */
	public float field_3675;
	/** roll */
	public float field_3674;
	/** xScale */
	public float field_37938 = 1.0F;
	/** yScale */
	public float field_37939 = 1.0F;
	/** zScale */
	public float field_37940 = 1.0F;
	/** visible: false skips this part and its children. */
	public boolean field_3665 = true;
	/** hidden: true skips this part's own cuboids, not its children. */
	public boolean field_38456;
	private final List<class_628> field_3663;
	private final Map<String, class_630> field_3661;
	private class_5603 defaultTransform = class_5603.field_27701;

	public class_630(List<class_628> cuboids, Map<String, class_630> children) {
		this.field_3663 = cuboids;
		this.field_3661 = children;
	}

	/** getChild */
	public class_630 method_32086(String name) {
		class_630 child = field_3661.get(name);
		if (child == null) {
			throw new NoSuchElementException("Can't find part " + name);
		}
		return child;
	}

	/** hasChild */
	public boolean method_41919(String name) {
		return field_3661.containsKey(name);
	}

	/** traverse: this part and every part below it. */
	public Stream<class_630> method_32088() {
		return Stream.concat(Stream.of(this), field_3661.values().stream().flatMap(class_630::method_32088));
	}

	/** getTransform */
	public class_5603 method_32084() {
		return class_5603.method_32091(field_3657, field_3656, field_3655, field_3654, field_3675, field_3674);
	}

	/** setTransform */
	public void method_32085(class_5603 t) {
		field_3657 = t.field_27702;
		field_3656 = t.field_27703;
		field_3655 = t.field_27704;
		field_3654 = t.field_27705;
		field_3675 = t.field_27706;
		field_3674 = t.field_27707;
	}

	/** getDefaultTransform */
	public class_5603 method_41921() {
		return defaultTransform;
	}

	/** setDefaultTransform */
	public void method_41922(class_5603 t) {
		defaultTransform = t;
	}

	/** resetTransform: back to the baked pose, unscaled. */
	public void method_41923() {
		method_32085(defaultTransform);
		field_37938 = 1.0F;
		field_37939 = 1.0F;
		field_37940 = 1.0F;
	}

	/** copyTransform */
	public void method_17138(class_630 other) {
		field_37938 = other.field_37938;
		field_37939 = other.field_37939;
		field_37940 = other.field_37940;
		field_3654 = other.field_3654;
		field_3675 = other.field_3675;
		field_3674 = other.field_3674;
		field_3657 = other.field_3657;
		field_3656 = other.field_3656;
		field_3655 = other.field_3655;
	}

	/** setPivot */
	public void method_2851(float x, float y, float z) {
		field_3657 = x;
		field_3656 = y;
		field_3655 = z;
	}

	/** setAngles */
	public void method_33425(float pitch, float yaw, float roll) {
		field_3654 = pitch;
		field_3675 = yaw;
		field_3674 = roll;
	}

	/** rotate: moves the stack to this part's pivot, rotation and scale (pivots are in 1/16). */
	public void method_22703(class_4587 matrices) {
		matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
		if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
			matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
		}
		if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
			matrices.method_22905(field_37938, field_37939, field_37940);
		}
	}

	/** render, untinted */
	public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
		method_22699(matrices, vertices, light, overlay, -1);
	}

	/** render, tinted by an ARGB colour */
	public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
		if (!field_3665 || (field_3663.isEmpty() && field_3661.isEmpty())) {
			return;
		}
		matrices.method_22903();
		method_22703(matrices);
		if (!field_38456) {
			for (class_628 cuboid : field_3663) {
				cuboid.render(matrices.method_23760(), vertices, light, overlay, color);
			}
		}
		for (class_630 child : field_3661.values()) {
			child.method_22699(matrices, vertices, light, overlay, color);
		}
		matrices.method_22909();
	}

	/** Cuboid: a box in 1/16 block units, with the texture coordinates of its six faces. */
	public static final class class_628 {
		/** minX */
		public final float field_3645;
		/** minY */
		public final float field_3644;
		/** minZ */
		public final float field_3643;
		/** maxX */
		public final float field_3648;
		/** maxY */
		public final float field_3647;
		/** maxZ */
		public final float field_3646;
		private final float[][] faces;

		public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float extraX, float extraY, float extraZ,
				boolean mirror, float textureWidth, float textureHeight, Set<class_2350> sides) {
			float x0 = x - extraX, y0 = y - extraY, z0 = z - extraZ;
			float x1 = x + sizeX + extraX, y1 = y + sizeY + extraY, z1 = z + sizeZ + extraZ;
			if (mirror) {
				float t = x1;
				x1 = x0;
				x0 = t;
			}
			field_3645 = x0;
			field_3644 = y0;
			field_3643 = z0;
			field_3648 = x1;
			field_3647 = y1;
			field_3646 = z1;
			// The box's texture is unwrapped around (u, v): top and bottom in the first row, then the
			// four sides in the second.
			float dx = (float) Math.floor(sizeX), dy = (float) Math.floor(sizeY), dz = (float) Math.floor(sizeZ);
			float uw = 1.0F / textureWidth, vh = 1.0F / textureHeight;
			java.util.List<float[]> list = new java.util.ArrayList<>();
			// face: normal, 4 corners (x,y,z), and u0 v0 u1 v1
			add(list, sides, class_2350.field_11033, 0, -1, 0, new float[] {x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1},
					u + dz + dx, v, u + dz + dx + dx, v + dz, uw, vh);
			add(list, sides, class_2350.field_11036, 0, 1, 0, new float[] {x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0},
					u + dz, v, u + dz + dx, v + dz, uw, vh);
			add(list, sides, class_2350.field_11039, -1, 0, 0, new float[] {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0},
					u, v + dz, u + dz, v + dz + dy, uw, vh);
			add(list, sides, class_2350.field_11043, 0, 0, -1, new float[] {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0},
					u + dz, v + dz, u + dz + dx, v + dz + dy, uw, vh);
			add(list, sides, class_2350.field_11034, 1, 0, 0, new float[] {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1},
					u + dz + dx, v + dz, u + dz + dx + dz, v + dz + dy, uw, vh);
			add(list, sides, class_2350.field_11035, 0, 0, 1, new float[] {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
					u + dz + dx + dz, v + dz, u + dz + dx + dz + dx, v + dz + dy, uw, vh);
			faces = list.toArray(new float[0][]);
		}

		private static void add(java.util.List<float[]> list, Set<class_2350> sides, class_2350 side, float nx, float ny, float nz, float[] corners,
				float u0, float v0, float u1, float v1, float uw, float vh) {
			if (sides != null && !sides.contains(side)) {
				return;
			}
			float[] f = new float[19];
			f[0] = nx;
			f[1] = ny;
			f[2] = nz;
			System.arraycopy(corners, 0, f, 3, 12);
			f[15] = u0 * uw;
			f[16] = v0 * vh;
			f[17] = u1 * uw;
			f[18] = v1 * vh;
			list.add(f);
		}

		/** Emits the box's faces, four vertices each, through the stack entry. */
		void render(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
			Matrix4f pos = entry.method_23761();
			Matrix3f normal = entry.method_23762();
			float[] us = new float[4];
			float[] vs = new float[4];
			for (float[] f : faces) {
				Vector3f n = normal.transform(new Vector3f(f[0], f[1], f[2]));
				us[0] = f[17]; vs[0] = f[16];
				us[1] = f[15]; vs[1] = f[16];
				us[2] = f[15]; vs[2] = f[18];
				us[3] = f[17]; vs[3] = f[18];
				for (int i = 0; i < 4; i++) {
					Vector4f p = pos.transform(new Vector4f(f[3 + i * 3] / 16.0F, f[4 + i * 3] / 16.0F, f[5 + i * 3] / 16.0F, 1.0F));
					vertices.method_23919(p.x, p.y, p.z, color, us[i], vs[i], overlay, light, n.x, n.y, n.z);
				}
			}
		}
	}
}

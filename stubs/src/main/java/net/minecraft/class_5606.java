// Stand-in for Minecraft's ModelPartBuilder (class_5606): collects a part's cuboids with their
// texture offsets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
	/** One cuboid to bake: its box, growth, mirroring and texture offset. */
	record Cuboid(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation, boolean mirror, int u, int v) {
	}

	final List<Cuboid> cuboids = new ArrayList<>();
	private int u;
	private int v;
	private boolean mirror;

	/** create */
	public static class_5606 method_32108() {
		return new class_5606();
	}

	/** uv: the texture offset of the next cuboids. */
	public class_5606 method_32101(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	/** mirrored */
	public class_5606 method_32096() {
		return method_32106(true);
	}

	/** mirrored */
	public class_5606 method_32106(boolean mirror) {
		this.mirror = mirror;
		return this;
	}

	/** cuboid */
	public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
		return method_32098(x, y, z, sizeX, sizeY, sizeZ, class_5605.field_27715);
	}

	/** cuboid, grown by a dilation */
	public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
		cuboids.add(new Cuboid(x, y, z, sizeX, sizeY, sizeZ, dilation, mirror, u, v));
		return this;
	}
}

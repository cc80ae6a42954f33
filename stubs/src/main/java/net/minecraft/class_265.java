// Stand-in for Minecraft's VoxelShape (class_265): a block's shape as a list of boxes in block units (0..1).
package net.minecraft;

import java.util.List;

public class class_265 {
	/** Each box is {minX, minY, minZ, maxX, maxY, maxZ}. */
	final List<double[]> boxes;

	class_265(List<double[]> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	/** isEmpty */
	public boolean method_1110() {
		return boxes.isEmpty();
	}

	/** getMin */
	public double method_1091(class_2350.class_2351 axis) {
		int i = index(axis);
		double min = Double.POSITIVE_INFINITY;
		for (double[] b : boxes) {
			min = Math.min(min, b[i]);
		}
		return min;
	}

	/** getMax */
	public double method_1105(class_2350.class_2351 axis) {
		int i = index(axis) + 3;
		double max = Double.NEGATIVE_INFINITY;
		for (double[] b : boxes) {
			max = Math.max(max, b[i]);
		}
		return max;
	}

	private static int index(class_2350.class_2351 axis) {
		return axis == class_2350.class_2351.field_11048 ? 0 : axis == class_2350.class_2351.field_11052 ? 1 : 2;
	}

	/** Whether one box fills the whole block. */
	boolean full() {
		for (double[] b : boxes) {
			if (b[0] <= 0 && b[1] <= 0 && b[2] <= 0 && b[3] >= 1 && b[4] >= 1 && b[5] >= 1) {
				return true;
			}
		}
		return false;
	}

	/** Whether a point of the block (in block units) lies in one of the boxes. */
	boolean contains(double x, double y, double z) {
		for (double[] b : boxes) {
			if (x >= b[0] && x < b[3] && y >= b[1] && y < b[4] && z >= b[2] && z < b[5]) {
				return true;
			}
		}
		return false;
	}

	/** Whether one box covers the whole face of the block on that side. */
	boolean coversFace(class_2350 side) {
		int axis = index(side.method_10166());
		boolean positive = side.method_10148() + side.method_10164() + side.method_10165() > 0;
		for (double[] b : boxes) {
			boolean touches = positive ? b[axis + 3] >= 1 : b[axis] <= 0;
			boolean spans = true;
			for (int other = 0; other < 3; other++) {
				if (other != axis && (b[other] > 0 || b[other + 3] < 1)) {
					spans = false;
				}
			}
			if (touches && spans) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return boxes.isEmpty() ? "empty shape" : boxes.size() + " box(es)";
	}
}

// Stand-in for Minecraft's VoxelShapes (class_259): makes and joins block shapes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
	private static final class_265 EMPTY = new class_265(List.of());
	private static final class_265 FULL = new class_265(List.<double[]>of(new double[] {0, 0, 0, 1, 1, 1}));

	private class_259() {
	}

	/** empty */
	public static class_265 method_1073() {
		return EMPTY;
	}

	/** fullCube */
	public static class_265 method_1077() {
		return FULL;
	}

	/** cuboid, in block units; an empty box gives the empty shape. */
	public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
			return EMPTY;
		}
		return new class_265(List.<double[]>of(new double[] {minX, minY, minZ, maxX, maxY, maxZ}));
	}

	/** union */
	public static class_265 method_1084(class_265 first, class_265 second) {
		return method_17786(first, second);
	}

	/** union */
	public static class_265 method_17786(class_265 first, class_265... others) {
		List<double[]> boxes = new ArrayList<>(first.boxes);
		for (class_265 s : others) {
			boxes.addAll(s.boxes);
		}
		return new class_265(boxes);
	}
}

// Stand-in for Minecraft's StructureTemplate (class_3499): the stand-in's templates are blank (the
// authored ones are not shipped), as Minecraft answers a missing one: no size, nothing to place.
package net.minecraft;

public class class_3499 {
	private final class_2382 size = new class_2382(0, 0, 0);

	public class_2382 method_15160() {
		return size;
	}

	/** The box the template covers at pos: its size turned by the placement's rotation, at least one block. */
	public class_3341 method_16187(class_3492 placementData, class_2338 pos) {
		int sx = Math.max(size.method_10263(), 1);
		int sy = Math.max(size.method_10264(), 1);
		int sz = Math.max(size.method_10260(), 1);
		class_2470 rot = placementData.method_15113();
		boolean quarter = rot == class_2470.field_11463 || rot == class_2470.field_11465;
		int w = quarter ? sz : sx;
		int d = quarter ? sx : sz;
		int x0 = pos.method_10263(), z0 = pos.method_10260();
		if (rot == class_2470.field_11463 || rot == class_2470.field_11464) {
			x0 -= w - 1;
		}
		if (rot == class_2470.field_11464 || rot == class_2470.field_11465) {
			z0 -= d - 1;
		}
		return new class_3341(x0, pos.method_10264(), z0, x0 + w - 1, pos.method_10264() + sy - 1, z0 + d - 1);
	}

	/** Places the template's blocks; a blank template has none, and like Minecraft's it reports false. */
	public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) {
		return false;
	}
}

// Stand-in for Minecraft's CollisionView (class_1941): whether a box is clear of blocks.
package net.minecraft;

public interface class_1941 extends class_1922 {
	/** True when no cell the box touches holds a block (air and fluids let it through). */
	default boolean method_18026(class_238 box) {
		int x0 = (int) Math.floor(box.field_1323), x1 = (int) Math.ceil(box.field_1320) - 1;
		int y0 = (int) Math.floor(box.field_1322), y1 = (int) Math.ceil(box.field_1325) - 1;
		int z0 = (int) Math.floor(box.field_1321), z1 = (int) Math.ceil(box.field_1324) - 1;
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				for (int z = z0; z <= z1; z++) {
					class_2680 s = method_8320(new class_2338(x, y, z));
					if (!s.method_26215() && s.method_26227().method_15769()) {
						return false;
					}
				}
			}
		}
		return true;
	}
}

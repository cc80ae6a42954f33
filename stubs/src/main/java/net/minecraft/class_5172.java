// Stand-in for Minecraft's ChainBlock (class_5172): a chain along an axis, thin.
package net.minecraft;

/**
 * Unlike Minecraft's chain, this one has no waterlogged property.
 */
public class class_5172 extends class_2465 {
	private static final class_265 SHAPE_X = class_2248.method_9541(0, 6.5, 6.5, 16, 9.5, 9.5);
	private static final class_265 SHAPE_Y = class_2248.method_9541(6.5, 0, 6.5, 9.5, 16, 9.5);
	private static final class_265 SHAPE_Z = class_2248.method_9541(6.5, 6.5, 0, 9.5, 9.5, 16);

	public class_5172(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		class_2350.class_2351 axis = state.method_11654(field_11459);
		return axis == class_2350.class_2351.field_11048 ? SHAPE_X : axis == class_2350.class_2351.field_11052 ? SHAPE_Y : SHAPE_Z;
	}
}

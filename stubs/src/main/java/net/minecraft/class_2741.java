// Stand-in for Minecraft's Properties (class_2741): the shared block-state properties.
package net.minecraft;

public final class class_2741 {
	/** HORIZONTAL_FACING: north, south, west, east. */
	public static final class_2753 field_12481 = class_2753.filtered("facing", d -> d != class_2350.field_11033 && d != class_2350.field_11036);
	/** FACING: all six directions. */
	public static final class_2753 field_12525 = class_2753.filtered("facing", d -> true);
	/** SLAB_TYPE */
	public static final class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
	/** AXIS */
	public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.class);
	/** HORIZONTAL_AXIS */
	public static final class_2754<class_2350.class_2351> field_12529 = class_2754.filtered("axis", class_2350.class_2351.class, a -> a != class_2350.class_2351.field_11052);
	/** PERSISTENT */
	public static final class_2746 field_12514 = class_2746.method_11825("persistent");
	/** UP */
	public static final class_2746 field_12519 = class_2746.method_11825("up");
	/** DOUBLE_BLOCK_HALF */
	public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
	/** LAYERS */
	public static final class_2758 field_12536 = class_2758.method_11867("layers", 1, 8);
	/** OPEN */
	public static final class_2746 field_12537 = class_2746.method_11825("open");
	/** LIT */
	public static final class_2746 field_12548 = class_2746.method_11825("lit");
	/** HANGING */
	public static final class_2746 field_16561 = class_2746.method_11825("hanging");
	/** CANDLES */
	public static final class_2758 field_27220 = class_2758.method_11867("candles", 1, 4);

	// Shared by more than one block class here, under no name the parts use.
	static final class_2754<class_2760> BLOCK_HALF = class_2754.method_11850("half", class_2760.class);

	private class_2741() {
	}
}

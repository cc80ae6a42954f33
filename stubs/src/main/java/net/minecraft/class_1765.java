// Stand-in for Minecraft's TallBlockItem (class_1765): a block item for two-block-tall blocks such as doors.
package net.minecraft;

public class class_1765 extends class_1747 {
	public class_1765(class_2248 block, class_1792.class_1793 settings) {
		super(block, settings);
	}

	/** Needs room for the upper half too. */
	@Override
	public class_1269 method_7712(class_1750 context) {
		if (!context.method_8045().method_8320(context.method_8037().method_10084()).method_45474()) return class_1269.field_5814;
		return super.method_7712(context);
	}
}

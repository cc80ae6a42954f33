// Stand-in for Minecraft's TallPlantBlock (class_2320): a plant two blocks tall, an upper and a lower half.
package net.minecraft;

public class class_2320 extends class_2248 {
	/** HALF */
	public static final class_2754<class_2756> field_10929 = class_2741.field_12533;

	public class_2320(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_10929, class_2756.field_12607));
	}

	/** canPlantOnTop: a plant grows on dirt-like ground. */
	protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
		return floor.method_26164(class_3481.field_29822);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10929);
	}
}

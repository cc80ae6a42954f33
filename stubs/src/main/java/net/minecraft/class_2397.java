// Stand-in for Minecraft's LeavesBlock (class_2397): leaves, placed by hand (persistent) or grown.
package net.minecraft;

public class class_2397 extends class_2248 {
	/** PERSISTENT */
	public static final class_2746 field_11200 = class_2741.field_12514;

	public class_2397(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11200, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11200);
	}
}

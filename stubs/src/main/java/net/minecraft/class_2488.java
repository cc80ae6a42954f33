// Stand-in for Minecraft's SnowBlock (class_2488): snow layers 1-8.
package net.minecraft;

public class class_2488 extends class_2248 {
	public static final class_2758 field_11518 = class_2758.method_11867("layers", 1, 8);

	public class_2488(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11518, 1));
	}
}

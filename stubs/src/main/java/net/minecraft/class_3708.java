// Stand-in for Minecraft's BarrelBlock (class_3708): a barrel facing any way, open or shut.
package net.minecraft;

public class class_3708 extends class_2248 {
	public class_3708(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(class_2741.field_12525, class_2350.field_11043).method_11657(class_2741.field_12537, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(class_2741.field_12525, class_2741.field_12537);
	}
}

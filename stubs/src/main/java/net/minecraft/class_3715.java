// Stand-in for Minecraft's LecternBlock (class_3715): a lectern facing a way.
package net.minecraft;

public class class_3715 extends class_2248 {
	/** FACING */
	public static final class_2753 field_16404 = class_2741.field_12481;

	public class_3715(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_16404);
	}
}

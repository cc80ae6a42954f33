// Stand-in for Minecraft's LadderBlock (class_2399): a ladder on the face of a wall.
package net.minecraft;

public class class_2399 extends class_2248 {
	/** FACING */
	public static final class_2753 field_11253 = class_2741.field_12481;

	public class_2399(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11253);
	}
}

// Stand-in for Minecraft's CampfireBlock (class_3922): a campfire facing a way, lit or out, maybe a signal fire.
package net.minecraft;

public class class_3922 extends class_2248 {
	/** LIT */
	public static final class_2746 field_17352 = class_2741.field_12548;
	/** SIGNAL_FIRE */
	public static final class_2746 field_17353 = class_2746.method_11825("signal_fire");
	/** FACING */
	public static final class_2753 field_17564 = class_2741.field_12481;

	public class_3922(boolean emitsParticles, int fireDamage, class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_17353, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_17352, field_17353, field_17564);
	}
}

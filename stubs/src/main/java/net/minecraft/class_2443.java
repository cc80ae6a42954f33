// Stand-in for Minecraft's RailBlock (class_2443): a rail and the way it runs.
package net.minecraft;

public class class_2443 extends class_2248 {
	/** SHAPE */
	public static final class_2754<class_2768> field_11369 = class_2754.method_11850("shape", class_2768.class);

	public class_2443(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11369);
	}
}

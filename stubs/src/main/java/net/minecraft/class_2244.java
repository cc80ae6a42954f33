// Stand-in for Minecraft's BedBlock (class_2244): a bed's half (head or foot) and facing.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2244 extends class_2383 {
	/** PART */
	public static final class_2754<class_2742> field_9967 = class_2754.method_11850("part", class_2742.class);
	private final class_1767 color;

	public class_2244(class_1767 color, class_4970.class_2251 settings) {
		super(settings);
		this.color = color;
		method_9590(method_9564().method_11657(field_9967, class_2742.field_12557));
	}

	@Override
	protected MapCodec<? extends class_2244> method_53969() {
		return method_54094(s -> new class_2244(color, s));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// Only facing and part; Minecraft's bed also has an occupied property.
		builder.method_11667(field_11177, field_9967);
	}

	/** getColor */
	public class_1767 method_9487() {
		return color;
	}
}

// Stand-in for Minecraft's SignBlock (class_2508): a standing sign, turned in sixteenths, holding a sign block entity.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2508 extends class_2237 {
	/** ROTATION */
	public static final class_2758 field_11559 = class_2758.method_11867("rotation", 0, 15);

	public class_2508(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2508> method_53969() {
		return method_54094(class_2508::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11559);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2625(pos, state);
	}

	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}
}

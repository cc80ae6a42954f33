// Stand-in for Minecraft's WallSignBlock (class_2551): a sign on the face of a wall, holding a sign block entity.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2551 extends class_2237 {
	/** FACING */
	public static final class_2753 field_11726 = class_2741.field_12481;

	public class_2551(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2551> method_53969() {
		return method_54094(class_2551::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11726);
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

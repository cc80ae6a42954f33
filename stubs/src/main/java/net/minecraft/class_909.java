// Stand-in for Minecraft's BipedEntityRenderer (class_909): a mob drawn with a humanoid model and the
// items in its hands.
package net.minecraft;

public class class_909<T extends class_1308, M extends class_572<T>> extends class_927<T, M> {
	private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/entity/steve.png");

	public class_909(class_5617.class_5618 context, M model, float shadowRadius) {
		this(context, model, shadowRadius, 1.0F, 1.0F, 1.0F);
	}

	public class_909(class_5617.class_5618 context, M model, float shadowRadius, float scaleX, float scaleY, float scaleZ) {
		super(context, model, shadowRadius);
		method_4046(new class_989<>(this, context.method_43338()));
	}

	@Override
	public class_2960 method_3931(T entity) {
		return TEXTURE;
	}
}

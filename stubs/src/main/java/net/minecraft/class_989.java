// Stand-in for Minecraft's HeldItemFeatureRenderer (class_989): draws the items in a living entity's
// hands at the model's hands.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T> & class_3881> extends class_3887<T, M> {
	private final class_759 heldItemRenderer;

	public class_989(class_3883<T, M> context, class_759 heldItemRenderer) {
		super(context);
		this.heldItemRenderer = heldItemRenderer;
	}

	@Override
	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance,
			float tickDelta, float animationProgress, float headYaw, float headPitch) {
		// The main-hand stack always goes to one fixed arm here, while the game picks that arm
		// from the entity's main arm.
		renderItem(entity, entity.method_6047(), class_1306.field_6183, matrices, vertexConsumers, light);
		renderItem(entity, entity.method_6079(), class_1306.field_6182, matrices, vertexConsumers, light);
	}

	private void renderItem(T entity, class_1799 stack, class_1306 arm, class_4587 matrices, class_4597 vertexConsumers, int light) {
		if (stack == null || stack.method_7960()) {
			return;
		}
		matrices.method_22903();
		method_17165().method_2803(arm, matrices);
		// Only shifts the item, without the rotation the game applies first.
		matrices.method_46416((arm == class_1306.field_6182 ? 1 : -1) / 16.0F, 0.625F, -0.125F);
		heldItemRenderer.renderItem(entity, stack, arm == class_1306.field_6182, matrices, vertexConsumers, light);
		matrices.method_22909();
	}
}

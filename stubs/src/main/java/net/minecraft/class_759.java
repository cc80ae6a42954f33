// Stand-in for Minecraft's HeldItemRenderer (class_759): draws an item stack held or flying, as a
// small textured cube in the item atlas layer.
package net.minecraft;

public class class_759 {
	/** Draws an item held by an entity (in the hand's frame). */
	public void renderItem(class_1309 entity, class_1799 stack, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light) {
		drawItem(stack, matrices, vertexConsumers, light, class_4608.field_21444);
	}

	/** Draws an item stack centred on the stack's origin. */
	public static void drawItem(class_1799 stack, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		if (stack == null || stack.method_7960()) {
			return;
		}
		class_776.cube(matrices.method_23760(), vertexConsumers.getBuffer(class_4722.method_24074()),
				-0.25F, -0.25F, -0.03125F, 0.25F, 0.25F, 0.03125F, -1, light, overlay);
	}
}

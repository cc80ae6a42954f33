// Stand-in for Minecraft's BlockEntityRenderer (class_827): draws one kind of block entity.
package net.minecraft;

public interface class_827<T extends class_2586> {
	/** render */
	void method_3569(T entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);

	/** rendersOutsideBoundingBox */
	default boolean method_3563(T entity) {
		return false;
	}

	/** getRenderDistance, in blocks */
	default int method_33893() {
		return 64;
	}

	/** isInRenderDistance: the block's centre within the render distance of the camera. */
	default boolean method_33892(T entity, class_243 cameraPos) {
		class_2338 p = entity.method_11016();
		double dx = p.method_10263() + 0.5 - cameraPos.field_1352;
		double dy = p.method_10264() + 0.5 - cameraPos.field_1351;
		double dz = p.method_10260() + 0.5 - cameraPos.field_1350;
		double r = method_33893();
		return dx * dx + dy * dy + dz * dz < r * r;
	}
}

// Stand-in for Minecraft's FlyingItemEntityRenderer (class_953): draws a flying entity as its item,
// turned to face the camera.
package net.minecraft;

public class class_953<T extends class_1297 & class_3856> extends class_897<T> {
	private final float scale;
	private final boolean lit;

	public class_953(class_5617.class_5618 context, float scale, boolean lit) {
		super(context);
		this.scale = scale;
		this.lit = lit;
	}

	public class_953(class_5617.class_5618 context) {
		this(context, 1.0F, false);
	}

	@Override
	protected int method_24087(T entity, class_2338 pos) {
		return lit ? 15 : super.method_24087(entity, pos);
	}

	@Override
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		class_4184 camera = field_4676.field_4686;
		// Just thrown and still next to the camera: not drawn yet, so it does not fill the view.
		if (entity.field_6012 >= 2 || camera == null || camera.method_19331() == null || camera.method_19331().method_5858(entity) >= 12.25) {
			matrices.method_22903();
			matrices.method_22905(scale, scale, scale);
			matrices.method_22907(field_4676.method_24197());
			class_759.drawItem(entity.method_7495(), matrices, vertexConsumers, light, class_4608.field_21444);
			matrices.method_22909();
		}
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Override
	public class_2960 method_3931(T entity) {
		return class_1059.field_5275;
	}
}

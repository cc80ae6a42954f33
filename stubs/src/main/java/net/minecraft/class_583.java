// Stand-in for Minecraft's EntityModel (class_583): an entity's model, posed from the entity each
// frame (setAngles) and rendered into a vertex consumer.
package net.minecraft;

import java.util.function.Function;

public abstract class class_583<T extends class_1297> {
	private final Function<class_2960, class_1921> layerFactory;
	/** handSwingProgress */
	public float field_3447;
	/** riding */
	public boolean field_3449;
	/** child */
	public boolean field_3448;

	protected class_583() {
		this(class_1921::method_23578);
	}

	protected class_583(Function<class_2960, class_1921> layerFactory) {
		this.layerFactory = layerFactory;
	}

	/** getLayer: the render layer this model draws a texture with. */
	public final class_1921 method_23500(class_2960 texture) {
		return layerFactory.apply(texture);
	}

	/** setAngles: poses the parts for this entity and frame. */
	public abstract void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);

	/** animateModel: pose work done before setAngles; nothing by default. */
	public void method_2816(T entity, float limbAngle, float limbDistance, float tickDelta) {
	}

	/** copyStateTo */
	public void method_2818(class_583<T> other) {
		other.field_3447 = field_3447;
		other.field_3449 = field_3449;
		other.field_3448 = field_3448;
	}

	/** render, tinted by an ARGB colour */
	public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color);

	/** render, untinted */
	public final void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) {
		method_2828(matrices, vertices, light, overlay, -1);
	}
}

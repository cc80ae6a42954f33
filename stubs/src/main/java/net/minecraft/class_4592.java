// Stand-in for Minecraft's AnimalModel (class_4592): an entity model drawn as head parts and body
// parts; a child's are drawn smaller.
package net.minecraft;

import java.util.function.Function;

public abstract class class_4592<E extends class_1297> extends class_583<E> {
	private final boolean headScaled;
	private final float childHeadYOffset;
	private final float childHeadZOffset;
	private final float childHeadScale;
	private final float childBodyScale;
	private final float childBodyYOffset;

	protected class_4592() {
		this(false, 5.0F, 2.0F);
	}

	protected class_4592(boolean headScaled, float childHeadYOffset, float childHeadZOffset) {
		this(class_1921::method_23578, headScaled, childHeadYOffset, childHeadZOffset, 2.0F, 2.0F, 24.0F);
	}

	protected class_4592(boolean headScaled, float childHeadYOffset, float childHeadZOffset, float invertedChildHeadScale, float invertedChildBodyScale, float childBodyYOffset) {
		this(class_1921::method_23578, headScaled, childHeadYOffset, childHeadZOffset, invertedChildHeadScale, invertedChildBodyScale, childBodyYOffset);
	}

	protected class_4592(Function<class_2960, class_1921> layerFactory, boolean headScaled, float childHeadYOffset, float childHeadZOffset,
			float invertedChildHeadScale, float invertedChildBodyScale, float childBodyYOffset) {
		super(layerFactory);
		this.headScaled = headScaled;
		this.childHeadYOffset = childHeadYOffset;
		this.childHeadZOffset = childHeadZOffset;
		this.childHeadScale = 1.5F / invertedChildHeadScale;
		this.childBodyScale = 1.0F / invertedChildBodyScale;
		this.childBodyYOffset = childBodyYOffset;
	}

	/** getHeadParts */
	protected abstract Iterable<class_630> method_22946();

	/** getBodyParts */
	protected abstract Iterable<class_630> method_22948();

	@Override
	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
		if (field_3448) {
			matrices.method_22903();
			if (headScaled) {
				matrices.method_22905(childHeadScale, childHeadScale, childHeadScale);
			}
			matrices.method_46416(0.0F, childHeadYOffset / 16.0F, childHeadZOffset / 16.0F);
			method_22946().forEach(p -> p.method_22699(matrices, vertices, light, overlay, color));
			matrices.method_22909();
			matrices.method_22903();
			matrices.method_22905(childBodyScale, childBodyScale, childBodyScale);
			matrices.method_46416(0.0F, childBodyYOffset / 16.0F, 0.0F);
			method_22948().forEach(p -> p.method_22699(matrices, vertices, light, overlay, color));
			matrices.method_22909();
			return;
		}
		method_22946().forEach(p -> p.method_22699(matrices, vertices, light, overlay, color));
		method_22948().forEach(p -> p.method_22699(matrices, vertices, light, overlay, color));
	}
}

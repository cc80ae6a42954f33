// Stand-in for Minecraft's LivingEntityRenderer (class_922): poses the model from the entity (body
// and head yaw, limbs, swing), draws it in its render layer, then each feature on top.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
	/** model */
	protected M field_4737;
	/** features */
	protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

	public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context);
		this.field_4737 = model;
		this.field_4673 = shadowRadius;
	}

	/** addFeature */
	protected final boolean method_4046(class_3887<T, M> feature) {
		return field_4738.add(feature);
	}

	/** getModel */
	@Override
	public M method_4038() {
		return field_4737;
	}

	@Override
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	/** render for a living entity: pose, model, features, then the name tag. */
	public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		matrices.method_22903();
		field_4737.field_3447 = entity.method_6055(tickDelta);
		field_4737.field_3449 = entity.method_5765();
		field_4737.field_3448 = entity.method_6109();
		float bodyYaw = lerpDegrees(tickDelta, entity.field_6220, entity.field_6283);
		float headYaw = lerpDegrees(tickDelta, entity.field_6259, entity.field_6241);
		float relativeHeadYaw = wrapDegrees(headYaw - bodyYaw);
		float pitch = entity.method_5695(tickDelta);
		float animationProgress = method_4044(entity, tickDelta);
		float scale = entity.method_55693();
		method_4058(entity, matrices, animationProgress, bodyYaw, tickDelta, scale);
		matrices.method_22905(-1.0F, -1.0F, 1.0F);
		method_4042(entity, matrices, tickDelta);
		matrices.method_22904(0.0, -1.501, 0.0);
		float limbDistance = 0.0F;
		float limbAngle = 0.0F;
		if (!entity.method_5765() && entity.method_5805()) {
			limbDistance = Math.min(entity.field_42108.method_48570(tickDelta), 1.0F);
			limbAngle = entity.field_42108.method_48572(tickDelta);
			if (entity.method_6109()) {
				limbAngle *= 3.0F;
			}
		}
		field_4737.method_2816(entity, limbAngle, limbDistance, tickDelta);
		field_4737.method_2819(entity, limbAngle, limbDistance, animationProgress, relativeHeadYaw, pitch);
		boolean visible = method_4056(entity);
		boolean translucent = !visible && !entity.method_7325();
		class_1921 layer = method_24302(entity, visible, translucent, entity.method_5851());
		if (layer != null) {
			int overlay = method_23622(entity, method_23185(entity, tickDelta));
			field_4737.method_2828(matrices, vertexConsumers.getBuffer(layer), light, overlay, translucent ? 0x26FFFFFF : -1);
		}
		if (!entity.method_7325()) {
			for (class_3887<T, M> feature : field_4738) {
				feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, relativeHeadYaw, pitch);
			}
		}
		matrices.method_22909();
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	private static float lerpDegrees(float delta, float from, float to) {
		return from + wrapDegrees(to - from) * delta;
	}

	private static float wrapDegrees(float degrees) {
		float d = degrees % 360.0F;
		if (d >= 180.0F) {
			d -= 360.0F;
		}
		if (d < -180.0F) {
			d += 360.0F;
		}
		return d;
	}

	/** getRenderLayer: the model's layer, translucent when the entity is see-through, none when hidden. */
	protected class_1921 method_24302(T entity, boolean showBody, boolean translucent, boolean showOutline) {
		class_2960 texture = method_3931(entity);
		if (translucent) {
			return class_1921.method_23689(texture);
		}
		if (showBody) {
			return field_4737.method_23500(texture);
		}
		return showOutline ? class_1921.method_23588(texture) : null;
	}

	/** getOverlay: red while hurt or dying, whitened by the given amount. */
	public static int method_23622(class_1309 entity, float whiteOverlayProgress) {
		return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), class_4608.method_23212(entity.field_6235 > 0 || entity.field_6213 > 0));
	}

	/** isVisible */
	protected boolean method_4056(T entity) {
		return !entity.method_5767();
	}

	/** getLyingAngle: how far a dying entity tips over, in degrees. */
	protected float method_4039(T entity) {
		return 90.0F;
	}

	/** getAnimationCounter: the white flash amount; none by default. */
	protected float method_23185(T entity, float tickDelta) {
		return 0.0F;
	}

	/** getAnimationProgress: the entity's age in ticks. */
	protected float method_4044(T entity, float tickDelta) {
		return entity.field_6012 + tickDelta;
	}

	/** setupTransforms: turns to the body's yaw and tips over while dying. */
	protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta, float scale) {
		matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyYaw)));
		if (entity.field_6213 > 0) {
			float death = Math.min(1.0F, (float) Math.sqrt((entity.field_6213 + tickDelta - 1.0F) / 20.0F * 1.6F));
			matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(death * method_4039(entity))));
		}
	}

	/** scale: extra scaling of the model; none by default. */
	protected void method_4042(T entity, class_4587 matrices, float tickDelta) {
	}
}

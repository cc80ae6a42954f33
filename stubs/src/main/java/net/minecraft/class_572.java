// Stand-in for Minecraft's BipedEntityModel (class_572): a humanoid model (head, hat, body, two arms,
// two legs) that walks, looks, swings its arm and holds items out.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_572<T extends class_1309> extends class_4592<T> implements class_3881, class_3882 {
	/** head */
	public final class_630 field_3398;
	/** hat */
	public final class_630 field_3394;
	/** body */
	public final class_630 field_3391;
	/** rightArm */
	public final class_630 field_3401;
	/** leftArm */
	public final class_630 field_27433;
	/** rightLeg */
	public final class_630 field_3392;
	/** leftLeg */
	public final class_630 field_3397;
	/** leftArmPose */
	public class_573 field_3399 = class_573.field_3409;
	/** rightArmPose */
	public class_573 field_3395 = class_573.field_3409;
	/** sneaking */
	public boolean field_3400;

	public class_572(class_630 root) {
		this(root, class_1921::method_23578);
	}

	public class_572(class_630 root, Function<class_2960, class_1921> layerFactory) {
		super(layerFactory, true, 16.0F, 0.0F, 2.0F, 2.0F, 24.0F);
		this.field_3398 = root.method_32086("head");
		this.field_3394 = root.method_32086("hat");
		this.field_3391 = root.method_32086("body");
		this.field_3401 = root.method_32086("right_arm");
		this.field_27433 = root.method_32086("left_arm");
		this.field_3392 = root.method_32086("right_leg");
		this.field_3397 = root.method_32086("left_leg");
	}

	/** getModelData: the humanoid's parts, grown by a dilation and lowered by pivotOffsetY. */
	public static class_5609 method_32011(class_5605 dilation, float pivotOffsetY) {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32098(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, dilation),
				class_5603.method_32090(0.0F, pivotOffsetY, 0.0F));
		root.method_32117("hat", class_5606.method_32108().method_32101(32, 0).method_32098(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, dilation.method_32094(0.5F)),
				class_5603.method_32090(0.0F, pivotOffsetY, 0.0F));
		root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32098(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, dilation),
				class_5603.method_32090(0.0F, pivotOffsetY, 0.0F));
		root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation),
				class_5603.method_32090(-5.0F, 2.0F + pivotOffsetY, 0.0F));
		root.method_32117("left_arm", class_5606.method_32108().method_32101(40, 16).method_32096().method_32098(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation),
				class_5603.method_32090(5.0F, 2.0F + pivotOffsetY, 0.0F));
		root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation),
				class_5603.method_32090(-1.9F, 12.0F + pivotOffsetY, 0.0F));
		root.method_32117("left_leg", class_5606.method_32108().method_32101(0, 16).method_32096().method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation),
				class_5603.method_32090(1.9F, 12.0F + pivotOffsetY, 0.0F));
		return data;
	}

	@Override
	protected Iterable<class_630> method_22946() {
		return List.of(field_3398);
	}

	@Override
	protected Iterable<class_630> method_22948() {
		return List.of(field_3391, field_3401, field_27433, field_3392, field_3397, field_3394);
	}

	@Override
	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
	}

	/** setAngles for a living entity: look, walk, hold and swing. */
	public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		// animationProgress is unused here, so the arms don't bob at rest as they do in
		// Minecraft's model.
		float rad = (float) (Math.PI / 180.0);
		field_3398.field_3675 = headYaw * rad;
		field_3398.field_3654 = headPitch * rad;
		field_3398.field_3674 = 0.0F;
		field_3391.field_3675 = 0.0F;
		field_3391.field_3674 = 0.0F;
		float walk = limbAngle * 0.6662F;
		field_3401.field_3654 = (float) Math.cos(walk + Math.PI) * limbDistance;
		field_27433.field_3654 = (float) Math.cos(walk) * limbDistance;
		field_3401.field_3675 = 0.0F;
		field_27433.field_3675 = 0.0F;
		field_3401.field_3674 = 0.0F;
		field_27433.field_3674 = 0.0F;
		field_3392.field_3654 = (float) Math.cos(walk) * 1.4F * limbDistance;
		field_3397.field_3654 = (float) Math.cos(walk + Math.PI) * 1.4F * limbDistance;
		field_3392.field_3675 = 0.0F;
		field_3397.field_3675 = 0.0F;
		// Riding here only bends the arms and legs. Minecraft's biped model also turns the legs
		// outward with yaw and roll.
		if (field_3449) {
			field_3401.field_3654 -= (float) (Math.PI / 5.0);
			field_27433.field_3654 -= (float) (Math.PI / 5.0);
			field_3392.field_3654 = -1.4137167F;
			field_3397.field_3654 = -1.4137167F;
		}
		// This stub has only the empty and item arm poses. Minecraft's ArmPose also has bow,
		// block, crossbow and other poses.
		if (field_3395.holdsOut) {
			field_3401.field_3654 = field_3401.field_3654 * 0.5F - (float) (Math.PI / 10.0);
		}
		if (field_3399.holdsOut) {
			field_27433.field_3654 = field_27433.field_3654 * 0.5F - (float) (Math.PI / 10.0);
		}
		// The swing here always moves the right arm along a plain sine. Minecraft picks the arm
		// from the entity's main hand, eases the curve and shifts the arm pivots.
		if (field_3447 > 0.0F) {
			float swing = (float) Math.sin(Math.sqrt(field_3447) * Math.PI * 2.0) * 0.2F;
			field_3391.field_3675 = swing;
			field_3401.field_3654 -= (float) Math.sin(field_3447 * Math.PI) * 1.2F;
			field_3401.field_3675 += swing;
		}
		// Sneaking here only tilts the body and arms. Minecraft also moves the head, body, arm and
		// leg pivots.
		if (field_3400) {
			field_3391.field_3654 = 0.5F;
			field_3401.field_3654 += 0.4F;
			field_27433.field_3654 += 0.4F;
		} else {
			field_3391.field_3654 = 0.0F;
		}
		field_3394.method_17138(field_3398);
	}

	/** The model's arm on this side. */
	protected class_630 method_2808(class_1306 arm) {
		return arm == class_1306.field_6182 ? field_27433 : field_3401;
	}

	@Override
	public void method_2803(class_1306 arm, class_4587 matrices) {
		method_2808(arm).method_22703(matrices);
	}

	@Override
	public class_630 method_2838() {
		return field_3398;
	}

	/** setVisible */
	public void method_2805(boolean visible) {
		field_3398.field_3665 = visible;
		field_3394.field_3665 = visible;
		field_3391.field_3665 = visible;
		field_3401.field_3665 = visible;
		field_27433.field_3665 = visible;
		field_3392.field_3665 = visible;
		field_3397.field_3665 = visible;
	}

	/** ArmPose: what an arm is doing with its hand. */
	public enum class_573 {
		/** EMPTY */
		field_3409(false),
		/** ITEM */
		field_3410(true);

		/** Whether the arm is held out. */
		final boolean holdsOut;

		class_573(boolean out) {
			this.holdsOut = out;
		}
	}
}

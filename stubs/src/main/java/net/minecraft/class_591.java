// Stand-in for Minecraft's PlayerEntityModel (class_591): the biped with the skin's outer layer
// (sleeves, pants, jacket) riding each part.
package net.minecraft;

import java.util.List;

public class class_591<T extends class_1309> extends class_572<T> {
	/** leftSleeve */
	public final class_630 field_3484;
	/** rightSleeve */
	public final class_630 field_3486;
	/** leftPants */
	public final class_630 field_3482;
	/** rightPants */
	public final class_630 field_3479;
	/** jacket */
	public final class_630 field_3483;
	private final boolean thinArms;

	public class_591(class_630 root, boolean thinArms) {
		super(root, class_1921::method_23580);
		this.thinArms = thinArms;
		this.field_3484 = root.method_32086("left_sleeve");
		this.field_3486 = root.method_32086("right_sleeve");
		this.field_3482 = root.method_32086("left_pants");
		this.field_3479 = root.method_32086("right_pants");
		this.field_3483 = root.method_32086("jacket");
	}

	/** getTexturedModelData: the biped plus the outer layer, with slim or classic arms. */
	public static class_5609 method_32028(class_5605 dilation, boolean slim) {
		// Minecraft's player model data also has ear and cloak parts, which its constructor reads
		// and its setAngles poses (the cloak's pivot shifts when sneaking with an empty chest
		// slot); this stub builds neither part, and so never reads or poses them.
		class_5609 data = class_572.method_32011(dilation, 0.0F);
		class_5610 root = data.method_32111();
		float arm = slim ? 3.0F : 4.0F;
		float armY = slim ? 2.5F : 2.0F;
		root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32098(-1.0F, -2.0F, -2.0F, arm, 12.0F, 4.0F, dilation),
				class_5603.method_32090(5.0F, armY, 0.0F));
		root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(-arm + 1.0F, -2.0F, -2.0F, arm, 12.0F, 4.0F, dilation),
				class_5603.method_32090(-5.0F, armY, 0.0F));
		root.method_32117("left_sleeve", class_5606.method_32108().method_32101(48, 48).method_32098(-1.0F, -2.0F, -2.0F, arm, 12.0F, 4.0F, dilation.method_32094(0.25F)),
				class_5603.method_32090(5.0F, armY, 0.0F));
		root.method_32117("right_sleeve", class_5606.method_32108().method_32101(40, 32).method_32098(-arm + 1.0F, -2.0F, -2.0F, arm, 12.0F, 4.0F, dilation.method_32094(0.25F)),
				class_5603.method_32090(-5.0F, armY, 0.0F));
		root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation),
				class_5603.method_32090(1.9F, 12.0F, 0.0F));
		root.method_32117("left_pants", class_5606.method_32108().method_32101(0, 48).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation.method_32094(0.25F)),
				class_5603.method_32090(1.9F, 12.0F, 0.0F));
		root.method_32117("right_pants", class_5606.method_32108().method_32101(0, 32).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation.method_32094(0.25F)),
				class_5603.method_32090(-1.9F, 12.0F, 0.0F));
		root.method_32117("jacket", class_5606.method_32108().method_32101(16, 32).method_32098(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, dilation.method_32094(0.25F)),
				class_5603.field_27701);
		return data;
	}

	@Override
	protected Iterable<class_630> method_22948() {
		return List.of(field_3391, field_3401, field_27433, field_3392, field_3397, field_3394,
				field_3482, field_3479, field_3484, field_3486, field_3483);
	}

	@Override
	public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
		field_3482.method_17138(field_3397);
		field_3479.method_17138(field_3392);
		field_3484.method_17138(field_27433);
		field_3486.method_17138(field_3401);
		field_3483.method_17138(field_3391);
	}

	@Override
	public void method_2805(boolean visible) {
		super.method_2805(visible);
		field_3484.field_3665 = visible;
		field_3486.field_3665 = visible;
		field_3482.field_3665 = visible;
		field_3479.field_3665 = visible;
		field_3483.field_3665 = visible;
	}

	@Override
	public void method_2803(class_1306 arm, class_4587 matrices) {
		class_630 part = method_2808(arm);
		if (thinArms) {
			float shift = 0.5F * (arm == class_1306.field_6183 ? 1 : -1);
			part.field_3657 += shift;
			part.method_22703(matrices);
			part.field_3657 -= shift;
		} else {
			part.method_22703(matrices);
		}
	}
}

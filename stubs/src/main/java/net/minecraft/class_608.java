// Stand-in for Minecraft's SnowGolemEntityModel (class_608): three snow balls, two stick arms and a
// head that looks around.
package net.minecraft;

public class class_608<T extends class_1297> extends class_5597<T> {
	private final class_630 root;
	private final class_630 head;
	private final class_630 upperBody;
	private final class_630 leftArm;
	private final class_630 rightArm;

	public class_608(class_630 root) {
		this.root = root;
		this.head = root.method_32086("head");
		this.upperBody = root.method_32086("upper_body");
		this.leftArm = root.method_32086("left_arm");
		this.rightArm = root.method_32086("right_arm");
	}

	/** The snow golem's parts. */
	public static class_5607 getTexturedModelData() {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		class_5605 d = new class_5605(-0.5F);
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32098(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, d),
				class_5603.method_32090(0.0F, 4.0F, 0.0F));
		class_5606 arm = class_5606.method_32108().method_32101(32, 0).method_32098(-1.0F, 0.0F, -1.0F, 12.0F, 2.0F, 2.0F, d);
		root.method_32117("left_arm", arm, class_5603.method_32091(5.0F, 6.0F, 1.0F, 0.0F, 0.0F, 1.0F));
		root.method_32117("right_arm", arm, class_5603.method_32091(-5.0F, 6.0F, -1.0F, 0.0F, (float) Math.PI, -1.0F));
		root.method_32117("upper_body", class_5606.method_32108().method_32101(0, 16).method_32098(-5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F, d),
				class_5603.method_32090(0.0F, 13.0F, 0.0F));
		root.method_32117("lower_body", class_5606.method_32108().method_32101(0, 36).method_32098(-6.0F, -12.0F, -6.0F, 12.0F, 12.0F, 12.0F, d),
				class_5603.method_32090(0.0F, 24.0F, 0.0F));
		return class_5607.method_32110(data, 64, 64);
	}

	@Override
	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		float rad = (float) (Math.PI / 180.0);
		head.field_3675 = headYaw * rad;
		head.field_3654 = headPitch * rad;
		upperBody.field_3675 = headYaw * rad * 0.25F;
		// Unlike this stub, which turns only the arms' yaw and leaves their pivots where the data
		// baked them, Minecraft also moves both arm pivots round the upper body as it turns: 5
		// units out along the body's turned side axis.
		leftArm.field_3675 = upperBody.field_3675;
		rightArm.field_3675 = upperBody.field_3675 + (float) Math.PI;
	}

	@Override
	public class_630 method_32008() {
		return root;
	}

	/** getHead */
	public class_630 method_2834() {
		return head;
	}
}

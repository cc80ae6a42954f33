// Stand-in for Minecraft's OcelotEntityModel (class_582): a cat's head, body, tail and four legs
// that walk.
package net.minecraft;

import java.util.List;

public class class_582<T extends class_1297> extends class_4592<T> {
	private final class_630 head;
	private final class_630 body;
	private final class_630 tail1;
	private final class_630 tail2;
	private final class_630 leftHindLeg;
	private final class_630 rightHindLeg;
	private final class_630 leftFrontLeg;
	private final class_630 rightFrontLeg;

	public class_582(class_630 root) {
		super(true, 10.0F, 4.0F);
		this.head = root.method_32086("head");
		this.body = root.method_32086("body");
		this.tail1 = root.method_32086("tail1");
		this.tail2 = root.method_32086("tail2");
		this.leftHindLeg = root.method_32086("left_hind_leg");
		this.rightHindLeg = root.method_32086("right_hind_leg");
		this.leftFrontLeg = root.method_32086("left_front_leg");
		this.rightFrontLeg = root.method_32086("right_front_leg");
	}

	/** The cat's parts. */
	public static class_5609 getModelData(class_5605 d) {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32098(-2.5F, -2.0F, -3.0F, 5.0F, 4.0F, 5.0F, d)
				.method_32101(0, 24).method_32098(-1.5F, -0.02F, -4.0F, 3.0F, 2.0F, 2.0F, d)
				.method_32101(0, 10).method_32098(-2.0F, -3.0F, 0.0F, 1.0F, 1.0F, 2.0F, d)
				.method_32101(6, 10).method_32098(1.0F, -3.0F, 0.0F, 1.0F, 1.0F, 2.0F, d),
				class_5603.method_32090(0.0F, 15.0F, -9.0F));
		root.method_32117("body", class_5606.method_32108().method_32101(20, 0).method_32098(-2.0F, 3.0F, -8.0F, 4.0F, 16.0F, 6.0F, d),
				class_5603.method_32091(0.0F, 12.0F, -10.0F, (float) (Math.PI / 2), 0.0F, 0.0F));
		root.method_32117("tail1", class_5606.method_32108().method_32101(0, 15).method_32098(-0.5F, 0.0F, 0.0F, 1.0F, 8.0F, 1.0F, d),
				class_5603.method_32091(0.0F, 15.0F, 8.0F, 0.9F, 0.0F, 0.0F));
		root.method_32117("tail2", class_5606.method_32108().method_32101(4, 15).method_32098(-0.5F, 0.0F, 0.0F, 1.0F, 8.0F, 1.0F, d),
				class_5603.method_32090(0.0F, 20.0F, 14.0F));
		class_5606 hind = class_5606.method_32108().method_32101(8, 13).method_32098(-1.0F, 0.0F, 1.0F, 2.0F, 6.0F, 2.0F, d);
		root.method_32117("left_hind_leg", hind, class_5603.method_32090(1.1F, 18.0F, 5.0F));
		root.method_32117("right_hind_leg", hind, class_5603.method_32090(-1.1F, 18.0F, 5.0F));
		class_5606 front = class_5606.method_32108().method_32101(40, 0).method_32098(-1.0F, 0.0F, 0.0F, 2.0F, 10.0F, 2.0F, d);
		root.method_32117("left_front_leg", front, class_5603.method_32090(1.2F, 14.1F, -5.0F));
		root.method_32117("right_front_leg", front, class_5603.method_32090(-1.2F, 14.1F, -5.0F));
		return data;
	}

	@Override
	protected Iterable<class_630> method_22946() {
		return List.of(head);
	}

	@Override
	protected Iterable<class_630> method_22948() {
		return List.of(body, leftHindLeg, rightHindLeg, leftFrontLeg, rightFrontLeg, tail1, tail2);
	}

	@Override
	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		float rad = (float) (Math.PI / 180.0);
		head.field_3654 = headPitch * rad;
		head.field_3675 = headYaw * rad;
		// This stub has no sneaking, sprinting or sitting states, so the legs always walk.
		// Minecraft's ocelot model also poses them for those states.
		float walk = limbAngle * 0.6662F;
		leftHindLeg.field_3654 = (float) Math.cos(walk) * limbDistance;
		rightHindLeg.field_3654 = (float) Math.cos(walk + Math.PI) * limbDistance;
		leftFrontLeg.field_3654 = (float) Math.cos(walk + Math.PI) * limbDistance;
		rightFrontLeg.field_3654 = (float) Math.cos(walk) * limbDistance;
		// The tail here always swings by PI/4, which is Minecraft's sneaking amount. Minecraft
		// uses a smaller factor when the ocelot is not sneaking.
		tail2.field_3654 = 1.7278761F + (float) (Math.PI / 4) * (float) Math.cos(limbAngle) * limbDistance;
	}
}

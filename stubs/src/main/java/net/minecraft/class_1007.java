// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): a player drawn with the player model
// (wide or slim arms), its skin texture and the items in its hands.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
	public class_1007(class_5617.class_5618 context, boolean slim) {
		super(context, new class_591<>(context.method_32167(class_5602.field_27577), slim), 0.5F);
		method_4046(new class_989<>(this, context.method_43338()));
	}

	@Override
	public void method_4054(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		field_4737.field_3395 = player.method_6047().method_7960() ? class_572.class_573.field_3409 : class_572.class_573.field_3410;
		field_4737.field_3399 = player.method_6079().method_7960() ? class_572.class_573.field_3409 : class_572.class_573.field_3410;
		field_4737.field_3400 = player.method_5715();
		super.method_4054(player, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Override
	protected void method_4042(class_742 player, class_4587 matrices, float tickDelta) {
		matrices.method_22905(0.9375F, 0.9375F, 0.9375F);
	}

	@Override
	public class_2960 method_3931(class_742 player) {
		return player.method_52814().comp_1626();
	}
}

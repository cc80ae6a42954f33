// Stand-in for Minecraft's EntityRenderer (class_897): draws one kind of entity; the base decides
// visibility and light and draws the name tag.
package net.minecraft;

import org.joml.Matrix4f;

public abstract class class_897<T extends class_1297> {
	/** dispatcher */
	protected final class_898 field_4676;
	/** shadowRadius */
	protected float field_4673;
	/** shadowOpacity */
	protected float field_4672 = 1.0F;

	protected class_897(class_5617.class_5618 context) {
		this.field_4676 = context.method_32166();
	}

	/** getLight: packed block and sky light at the entity. */
	public final int method_24088(T entity, float tickDelta) {
		class_2338 pos = class_2338.method_49638(entity.method_5836(tickDelta));
		return class_765.method_23687(method_24087(entity, pos), method_27950(entity, pos));
	}

	/** getSkyLight: the stand-in has no lighting, so the sky is fully lit everywhere. */
	protected int method_27950(T entity, class_2338 pos) {
		return 15;
	}

	/** getBlockLight: the stand-in has no lighting, so no block light. */
	protected int method_24087(T entity, class_2338 pos) {
		return 0;
	}

	/** shouldRender: within the entity's render distance and inside the frustum. */
	public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
		double dx = entity.method_23317() - x, dy = entity.method_23318() - y, dz = entity.method_23321() - z;
		if (!entity.method_5640(dx * dx + dy * dy + dz * dz)) {
			return false;
		}
		return frustum == null || frustum.method_23093(entity.method_5829().method_1014(0.5));
	}

	/** getPositionOffset */
	public class_243 method_23169(T entity, float tickDelta) {
		return class_243.field_1353;
	}

	/** render: the base draws the name tag when there is one to show. */
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		if (method_3921(entity)) {
			method_3926(entity, entity.method_5476(), matrices, vertexConsumers, light, tickDelta);
		}
	}

	/** hasLabel: a custom name shown above the entity. */
	protected boolean method_3921(T entity) {
		return entity.method_16914() && entity.method_5807();
	}

	/** renderLabelIfPresent: a backed tag above the entity's head, facing the camera. */
	protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) {
		matrices.method_22903();
		matrices.method_22904(0.0, entity.method_17682() + 0.5, 0.0);
		matrices.method_22907(field_4676.method_24197());
		matrices.method_22905(0.025F, -0.025F, 0.025F);
		Matrix4f m = matrices.method_23760().method_23761();
		float half = Math.max(1, text.getString().length()) * 3.0F;
		class_4588 bg = vertexConsumers.getBuffer(class_1921.method_49045());
		bg.method_22918(m, -half - 1, -1, 0).method_39415(0x40000000).method_60803(light);
		bg.method_22918(m, -half - 1, 8, 0).method_39415(0x40000000).method_60803(light);
		bg.method_22918(m, half + 1, 8, 0).method_39415(0x40000000).method_60803(light);
		bg.method_22918(m, half + 1, -1, 0).method_39415(0x40000000).method_60803(light);
		matrices.method_22909();
	}

	/** getTexture */
	public abstract class_2960 method_3931(T entity);
}

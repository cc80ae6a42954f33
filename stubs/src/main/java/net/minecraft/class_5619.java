// Stand-in for Minecraft's EntityRenderers (class_5619): the renderer factory of each vanilla mob type
// the stand-in has; each draws a plain four-legged body with a "head" part in the mob's own texture.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_5619 {
	private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

	static {
		// This stub gives only these eight types a renderer, unlike Minecraft, which registers one
		// for every entity type.
		mob(class_1299.field_6115, "sheep/sheep", 0.7F);
		mob(class_1299.field_17943, "fox/fox", 0.4F);
		mob(class_1299.field_6047, "snow_golem", 0.5F);
		mob(class_1299.field_6077, "villager/villager", 0.5F);
		mob(class_1299.field_17713, "wandering_trader", 0.5F);
		mob(class_1299.field_6046, "creeper/creeper", 0.5F);
		mob(class_1299.field_6105, "illager/pillager", 0.5F);
		mob(class_1299.field_6078, "phantom", 0.75F);
	}

	private class_5619() {
	}

	private static <T extends class_1308> void mob(class_1299<T> type, String texture, float shadow) {
		class_2960 id = class_2960.method_60655("minecraft", "textures/entity/" + texture + ".png");
		FACTORIES.put(type, (class_5617<T>) context -> new Mob<T>(context, id, shadow));
	}

	/** The vanilla renderer factories by entity type. */
	public static Map<class_1299<?>, class_5617<?>> factories() {
		return FACTORIES;
	}

	/** A vanilla mob's renderer: its model in its texture. */
	static final class Mob<T extends class_1308> extends class_927<T, Body<T>> {
		private final class_2960 texture;

		Mob(class_5617.class_5618 context, class_2960 texture, float shadow) {
			super(context, new Body<>(), shadow);
			this.texture = texture;
		}

		@Override
		public class_2960 method_3931(T entity) {
			return texture;
		}
	}

	/** A quadruped's model: head and body, legs swinging with the walk; the head follows the look. */
	static final class Body<T extends class_1297> extends class_4592<T> {
		private final class_630 head;
		private final class_630 body;
		private final class_630[] legs = new class_630[4];

		Body() {
			class_5609 data = new class_5609();
			class_5610 root = data.method_32111();
			root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 6.0F),
					class_5603.method_32090(0.0F, 6.0F, -8.0F));
			root.method_32117("body", class_5606.method_32108().method_32101(28, 8).method_32097(-5.0F, -10.0F, -7.0F, 10.0F, 16.0F, 8.0F),
					class_5603.method_32091(0.0F, 5.0F, 2.0F, (float) Math.PI / 2, 0.0F, 0.0F));
			for (int i = 0; i < 4; i++) {
				root.method_32117("leg" + i, class_5606.method_32108().method_32101(0, 16).method_32097(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
						class_5603.method_32090(i % 2 == 0 ? -3.0F : 3.0F, 12.0F, i < 2 ? 7.0F : -5.0F));
			}
			class_630 part = class_5607.method_32110(data, 64, 32).method_32109();
			head = part.method_32086("head");
			body = part.method_32086("body");
			for (int i = 0; i < 4; i++) {
				legs[i] = part.method_32086("leg" + i);
			}
		}

		@Override
		protected Iterable<class_630> method_22946() {
			return List.of(head);
		}

		@Override
		protected Iterable<class_630> method_22948() {
			return List.of(body, legs[0], legs[1], legs[2], legs[3]);
		}

		@Override
		public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
			head.field_3654 = headPitch * ((float) Math.PI / 180.0F);
			head.field_3675 = headYaw * ((float) Math.PI / 180.0F);
			for (int i = 0; i < 4; i++) {
				legs[i].field_3654 = (float) Math.cos(limbAngle * 0.6662F + (i == 1 || i == 2 ? Math.PI : 0.0)) * 1.4F * limbDistance;
			}
		}
	}
}

// Stand-in for Minecraft's EntityRenderDispatcher (class_898): holds a renderer per entity type (built
// from the registered factories) and draws an entity with its renderer.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Quaternionf;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public class class_898 {
	private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
	private final class_5617.class_5618 context;
	private class_897<class_742> widePlayer;
	private class_897<class_742> slimPlayer;
	private class_897<class_1297> nothing;
	private int built = -1;
	/** camera */
	public class_4184 field_4686;
	/** world */
	public class_1937 field_4684;

	public class_898() {
		this.context = new class_5617.class_5618(this, new class_776(), new class_759(), new class_5599());
	}

	/**
	 * Builds the renderers from the vanilla factories and those registered with Fabric's
	 * EntityRendererRegistry (which replace a vanilla one of the same type), once, and again after
	 * more were registered; each living renderer is offered to the feature callback.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void build() {
		if (built == EntityRendererRegistry.getFactories().size()) {
			return;
		}
		built = EntityRendererRegistry.getFactories().size();
		Map<class_1299<?>, class_5617<?>> factories = new LinkedHashMap<>(class_5619.factories());
		factories.putAll(EntityRendererRegistry.getFactories());
		renderers.clear();
		factories.forEach((type, factory) -> {
			class_897<?> renderer = ((class_5617) factory).create(context);
			renderers.put(type, renderer);
			if (renderer instanceof class_922 living) {
				LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers((class_1299) type, living,
						new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
							@Override
							public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
								living.method_4046(feature);
							}
						}, context);
			}
		});
		widePlayer = new class_1007(context, false);
		slimPlayer = new class_1007(context, true);
		nothing = new class_6344<>(context);
	}

	/** configure: the world and camera of this frame. */
	public void method_3941(class_1937 world, class_4184 camera, class_1297 target) {
		this.field_4684 = world;
		this.field_4686 = camera;
	}

	/** getRotation: the camera's, for things drawn facing it. */
	public Quaternionf method_24197() {
		return field_4686 == null ? new Quaternionf() : field_4686.method_23767();
	}

	/** getRenderer: a type without a registered renderer gets one that draws nothing. */
	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<T> method_3953(T entity) {
		build();
		if (entity instanceof class_742 player) {
			return (class_897<T>) (player.method_52814().slim() ? slimPlayer : widePlayer);
		}
		class_897<?> renderer = renderers.get(entity.method_5864());
		return (class_897<T>) (renderer != null ? renderer : nothing);
	}

	/** shouldRender */
	public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
		return method_3953(entity).method_3933(entity, frustum, x, y, z);
	}

	/** getLight: the packed light its renderer gives the entity. */
	public <E extends class_1297> int method_23839(E entity, float tickDelta) {
		return method_3953(entity).method_24088(entity, tickDelta);
	}

	/** render: the entity at (x, y, z) relative to the stack's origin. */
	public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light) {
		class_897<E> renderer = method_3953(entity);
		class_243 offset = renderer.method_23169(entity, tickDelta);
		matrices.method_22903();
		matrices.method_22904(x + offset.field_1352, y + offset.field_1351, z + offset.field_1350);
		renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
		matrices.method_22909();
	}
}

// Stand-in for Minecraft's BlockEntityRenderDispatcher (class_824): holds a renderer per block entity
// type (built from the registered factories) and draws the block entities near the camera.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_824 {
	private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();
	private static int registrations;
	private final Map<class_2591<?>, class_827<?>> renderers = new HashMap<>();
	private final class_5614.class_5615 context;
	private int built = -1;
	/** world */
	public class_1937 field_4348;
	/** camera */
	public class_4184 field_4344;

	public class_824(class_898 entityRenderDispatcher) {
		this.context = new class_5614.class_5615(this, new class_776(), entityRenderDispatcher, new class_5599());
	}

	static <T extends class_2586> void register(class_2591<? extends T> type, class_5614<T> factory) {
		FACTORIES.put(type, factory);
		registrations++;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void build() {
		if (built == registrations) {
			return;
		}
		built = registrations;
		renderers.clear();
		FACTORIES.forEach((type, factory) -> renderers.put(type, ((class_5614) factory).create(context)));
	}

	/** configure: the world and camera of this frame. */
	public void method_3549(class_1937 world, class_4184 camera) {
		this.field_4348 = world;
		this.field_4344 = camera;
	}

	/** get: the renderer of this block entity's type, or null. */
	@SuppressWarnings("unchecked")
	public <E extends class_2586> class_827<E> method_3550(E entity) {
		build();
		return (class_827<E>) renderers.get(entity.method_11017());
	}

	/** render: the block entity in its block, relative to the camera, when in render distance. */
	public <E extends class_2586> void method_3555(E entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers) {
		class_827<E> renderer = method_3550(entity);
		if (renderer == null || field_4344 == null) {
			return;
		}
		class_243 cam = field_4344.method_19326();
		if (!renderer.method_33892(entity, cam)) {
			return;
		}
		class_2338 pos = entity.method_11016();
		matrices.method_22903();
		matrices.method_22904(pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351, pos.method_10260() - cam.field_1350);
		int light = class_761.method_23794(field_4348, pos);
		renderer.method_3569(entity, tickDelta, matrices, vertexConsumers, light, class_4608.field_21444);
		matrices.method_22909();
	}
}

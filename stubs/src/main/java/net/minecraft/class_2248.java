// Stand-in for Minecraft's Block (class_2248): a block type: its properties, interned states, default state and plain behaviour.
package net.minecraft;

import java.util.Map;

import com.mojang.serialization.MapCodec;

public class class_2248 extends class_4970 implements class_1935 {
	private static final MapCodec<class_2248> CODEC = method_54094(class_2248::new);

	/** stateManager: the block's properties and its states. */
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		field_10647 = builder.build(class_2680::new);
		defaultState = field_10647.method_11664();
	}

	@Override
	protected MapCodec<? extends class_2248> method_53969() {
		return CODEC;
	}

	/** appendProperties: a block with properties adds them here. */
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	/** getStateManager */
	public class_2689<class_2248, class_2680> method_9595() {
		return field_10647;
	}

	/** getDefaultState */
	public final class_2680 method_9564() {
		return defaultState;
	}

	/** setDefaultState */
	protected final void method_9590(class_2680 state) {
		defaultState = state;
	}

	/** The interned state of this block with these property values. */
	class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
		return field_10647.state(values);
	}

	/** getPlacementState: the state a player places; the default one. */
	public class_2680 method_9605(class_1750 context) {
		return method_9564();
	}

	/** createCuboidShape: a box in sixteenths of a block. */
	public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return class_259.method_1081(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
	}

	/** postProcessState: the state as its neighbours leave it; the stand-in keeps no neighbour rules. */
	public static class_2680 method_9510(class_2680 state, class_1936 world, class_2338 pos) {
		return state;
	}

	/** dropStack: the stack falls out as an item entity at the middle of the block. */
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (world.field_9236 || stack.method_7960()) {
			return;
		}
		world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
	}

	/** getTranslationKey: block.namespace.path of its registry id. */
	public String method_9539() {
		class_2960 id = class_7923.field_41175.idOf(this);
		return id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832();
	}

	/** onPlaced: a player placed it; nothing more happens. */
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
	}

	/** randomDisplayTick: the client's ambient effects; none. */
	public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
	}

	/** onSteppedOn */
	public void method_9591(class_1937 world, class_2338 pos, class_2680 state, class_1297 entity) {
	}

	/** onLandedUpon: the faller takes its fall damage. */
	public void method_9554(class_1937 world, class_2680 state, class_2338 pos, class_1297 entity, float fallDistance) {
		entity.method_5747(fallDistance, 1.0F, entity.method_48923().method_48827());
	}

	/** onEntityLand: the fall stops. */
	public void method_9502(class_1922 world, class_1297 entity) {
		entity.method_18799(entity.method_18798().method_18805(1.0, 0.0, 1.0));
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41175.idOf(this);
		return id == null ? getClass().getSimpleName() : id.toString();
	}
}

// Stand-in for Minecraft's LootContextParameterSet (class_8567): the world, values and luck a loot roll is made with.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_8567 {
	private final class_3218 world;
	private final Map<class_169<?>, Object> parameters;
	private final float luck;

	public class_8567(class_3218 world, Map<class_169<?>, Object> parameters, Map<class_2960, Object> dynamicDrops, float luck) {
		this.world = world;
		this.parameters = Map.copyOf(parameters);
		this.luck = luck;
	}

	/** getWorld */
	public class_3218 method_51863() {
		return world;
	}

	/** getLuck */
	public float method_51864() {
		return luck;
	}

	/** getOptional: the value given for a parameter, or null. */
	@SuppressWarnings("unchecked")
	public <T> T method_51868(class_169<T> parameter) {
		return (T) parameters.get(parameter);
	}

	/** LootContextParameterSet.Builder */
	public static final class class_8568 {
		private final class_3218 world;
		private final Map<class_169<?>, Object> parameters = new HashMap<>();
		private float luck;

		public class_8568(class_3218 world) {
			this.world = world;
		}

		/** add */
		public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) {
			parameters.put(parameter, value);
			return this;
		}

		/** luck */
		public class_8567.class_8568 method_51871(float luck) {
			this.luck = luck;
			return this;
		}

		/** build */
		public class_8567 method_51875(class_176 type) {
			return new class_8567(world, parameters, Map.of(), luck);
		}
	}
}

// Stand-in for Minecraft's BlockEntityType (class_2591): makes the block entities of some blocks.
package net.minecraft;

import java.util.Set;

import com.mojang.datafixers.types.Type;

/**
 * The SIGN type here supports only the four blocks listed, while Minecraft's sign type lists the
 * standing and wall signs of every wood type.
 */
public class class_2591<T extends class_2586> {
	/** CHEST */
	public static final class_2591<class_2595> field_11914 = new class_2591<>(class_2595::new, Set.of(class_2246.field_10034));
	/** SIGN */
	public static final class_2591<class_2625> field_11911 = new class_2591<>(class_2625::new,
			Set.of(class_2246.field_10411, class_2246.field_10330, class_2246.field_10088, class_2246.field_10265));

	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	private class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = blocks;
	}

	/** instantiate */
	public T method_11032(class_2338 pos, class_2680 state) {
		return factory.method_32267(pos, state);
	}

	/** supports */
	public boolean method_20526(class_2680 state) {
		return blocks.contains(state.method_26204());
	}

	/** Builder */
	public static final class class_2592<T extends class_2586> {
		private final class_5559<? extends T> factory;
		private final Set<class_2248> blocks;

		private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
			this.factory = factory;
			this.blocks = blocks;
		}

		/** create */
		public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
			return new class_2592<>(factory, Set.of(blocks));
		}

		/** build; the data-fixer type is not used. */
		public class_2591<T> method_11034(Type<?> type) {
			return new class_2591<>(factory, blocks);
		}
	}

	/** BlockEntityFactory */
	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T method_32267(class_2338 pos, class_2680 state);
	}
}

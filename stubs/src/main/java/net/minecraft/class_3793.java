// Stand-in for Minecraft's BlockIgnoreStructureProcessor (class_3793): leaves out the listed blocks.
package net.minecraft;

import java.util.List;

public class class_3793 extends class_3491 {
	/**
	 * Ignores nothing here; Minecraft's constants each list blocks.
	 */
	public static final class_3793 field_16718 = new class_3793(List.of());
	private final List<class_2248> blocks;

	public class_3793(List<class_2248> blocks) {
		this.blocks = List.copyOf(blocks);
	}

	@Override
	public class_2680 process(class_4538 world, class_2338 pos, class_2680 state, class_5819 random) {
		return blocks.contains(state.method_26204()) ? null : state;
	}
}

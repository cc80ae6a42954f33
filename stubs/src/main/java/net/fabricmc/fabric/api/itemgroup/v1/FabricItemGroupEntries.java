// Stand-in for the Fabric API's FabricItemGroupEntries: the stacks a creative tab shows, in order.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1799;

public class FabricItemGroupEntries implements class_1761.class_7704 {
	private final List<class_1799> stacks = new ArrayList<>();

	@Override
	public void method_45417(class_1799 stack, class_1761.class_7705 visibility) {
		stacks.add(stack);
	}

	public List<class_1799> getDisplayStacks() {
		return stacks;
	}
}

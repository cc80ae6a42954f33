// Stand-in for Minecraft's ContainerComponent (class_9288): the stacks an item carries inside it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9288 {
	public static final class_9288 field_49334 = new class_9288(List.of());

	/** The stored stacks, copied, in slot order (trailing empties dropped). */
	private final List<class_1799> stacks;

	public class_9288(List<class_1799> stacks) {
		List<class_1799> copy = new ArrayList<>();
		for (class_1799 s : stacks) copy.add(s.method_7972());
		int end = copy.size();
		while (end > 0 && copy.get(end - 1).method_7960()) end--;
		this.stacks = List.copyOf(copy.subList(0, end));
	}

	/** fromStacks */
	public static class_9288 method_57493(List<class_1799> stacks) {
		return new class_9288(stacks);
	}

	/** copyTo: fills the list's first slots with copies of the stored stacks. */
	public void method_57492(class_2371<class_1799> into) {
		for (int i = 0; i < into.size(); i++) {
			into.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
		}
	}

	/** stream: copies of the non-empty stacks. */
	public java.util.stream.Stream<class_1799> method_59714() {
		return stacks.stream().filter(s -> !s.method_7960()).map(class_1799::method_7972);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof class_9288 other) || other.stacks.size() != stacks.size()) return false;
		for (int i = 0; i < stacks.size(); i++) {
			if (!class_1799.method_7973(stacks.get(i), other.stacks.get(i))) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return stacks.size();
	}
}

// Stand-in for Minecraft's SimpleInventory (class_1277): a fixed number of slots in a list; listeners hear each change.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1277 implements class_1263 {
	private final int size;
	private final class_2371<class_1799> heldStacks;
	private final List<class_1265> listeners = new ArrayList<>();

	public class_1277(int size) {
		this.size = size;
		this.heldStacks = class_2371.method_10213(size, class_1799.field_8037);
	}

	public class_1277(class_1799... items) {
		this.size = items.length;
		this.heldStacks = class_2371.method_10212(class_1799.field_8037, items);
	}

	/** addListener */
	public void method_5489(class_1265 listener) {
		listeners.add(listener);
	}

	/** removeListener */
	public void method_5488(class_1265 listener) {
		listeners.remove(listener);
	}

	/** getHeldStacks */
	public class_2371<class_1799> method_54454() {
		return heldStacks;
	}

	@Override
	public int method_5439() {
		return size;
	}

	@Override
	public boolean method_5442() {
		for (class_1799 s : heldStacks) {
			if (!s.method_7960()) return false;
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < size ? heldStacks.get(slot) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = class_1262.method_5430(heldStacks, slot, amount);
		if (!taken.method_7960()) method_5431();
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 s = method_5438(slot);
		if (s.method_7960()) return class_1799.field_8037;
		heldStacks.set(slot, class_1799.field_8037);
		return s;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		heldStacks.set(slot, stack);
		int max = Math.min(method_5444(), stack.method_7914());
		if (!stack.method_7960() && stack.method_7947() > max) stack.method_7939(max);
		method_5431();
	}

	/** addStack: merges into matching stacks, then fills empty slots; returns what did not fit. */
	public class_1799 method_5491(class_1799 stack) {
		if (stack.method_7960()) return class_1799.field_8037;
		class_1799 rest = stack.method_7972();
		for (int i = 0; i < size && !rest.method_7960(); i++) {
			class_1799 s = heldStacks.get(i);
			if (!s.method_7960() && class_1799.method_31577(s, rest)) {
				int room = Math.min(method_5444(), s.method_7914()) - s.method_7947();
				int moved = Math.min(room, rest.method_7947());
				if (moved > 0) {
					s.method_7933(moved);
					rest.method_7934(moved);
				}
			}
		}
		// The rest is split over as many empty slots as it needs here, whereas Minecraft's
		// SimpleInventory puts all of it into the first empty slot it finds.
		for (int i = 0; i < size && !rest.method_7960(); i++) {
			if (heldStacks.get(i).method_7960()) {
				heldStacks.set(i, rest.method_7971(Math.min(method_5444(), rest.method_7914())));
			}
		}
		method_5431();
		return rest.method_7960() ? class_1799.field_8037 : rest;
	}

	/** canInsert: whether any of the stack fits. */
	public boolean method_27070(class_1799 stack) {
		for (class_1799 s : heldStacks) {
			if (s.method_7960() || class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) return true;
		}
		return false;
	}

	@Override
	public void method_5431() {
		for (class_1265 l : List.copyOf(listeners)) l.method_5453(this);
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return true;
	}

	@Override
	public void method_5448() {
		heldStacks.clear();
		method_5431();
	}

	@Override
	public String toString() {
		return heldStacks.stream().filter(s -> !s.method_7960()).toList().toString();
	}
}

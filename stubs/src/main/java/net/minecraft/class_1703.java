// Stand-in for Minecraft's ScreenHandler (class_1703): the slots of an open container screen, the cursor stack and clicks.
package net.minecraft;

public abstract class class_1703 {
	public final class_2371<class_1735> field_7761 = class_2371.method_10211();
	public final int field_7763;
	private final class_3917<?> type;
	private class_1799 cursorStack = class_1799.field_8037;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	/** getType */
	public class_3917<?> method_17358() {
		return type;
	}

	/** addSlot */
	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	/** getSlot */
	public class_1735 method_7611(int index) {
		return field_7761.get(index);
	}

	/** canUse */
	public abstract boolean method_7597(class_1657 player);

	/** quickMove: shift-click; returns what was moved, empty when nothing more can move. */
	public abstract class_1799 method_7601(class_1657 player, int slot);

	/** getCursorStack */
	public class_1799 method_34255() {
		return cursorStack;
	}

	/** setCursorStack */
	public void method_34254(class_1799 stack) {
		cursorStack = stack;
	}

	/** sendContentUpdates: the stand-in keeps no client copy, so there is nothing to send. */
	public void method_7623() {
	}

	/** onSlotClick: pick up / put down, shift-move, swap with a hotbar slot, throw, clone. */
	public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
		switch (action) {
			case field_7790 -> pickup(slotIndex, button, player);
			case field_7794 -> {
				if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
				class_1799 moved;
				do {
					moved = method_7601(player, slotIndex);
				} while (!moved.method_7960() && class_1799.method_7984(field_7761.get(slotIndex).method_7677(), moved));
			}
			case field_7791 -> {
				if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
				class_1661 inventory = player.method_31548();
				class_1735 slot = field_7761.get(slotIndex);
				class_1799 hotbar = inventory.method_5438(button);
				class_1799 here = slot.method_7677();
				if (!hotbar.method_7960() && !slot.method_7680(hotbar)) return;
				inventory.method_5447(button, here);
				slot.method_7673(hotbar);
			}
			case field_7795 -> {
				if (slotIndex < 0 || slotIndex >= field_7761.size() || !cursorStack.method_7960()) return;
				class_1735 slot = field_7761.get(slotIndex);
				class_1799 thrown = slot.method_7671(button == 0 ? 1 : slot.method_7677().method_7947());
				if (!thrown.method_7960()) player.method_7328(thrown, true);
			}
			case field_7796 -> {
				if (slotIndex < 0 || slotIndex >= field_7761.size() || !player.method_7337() || !cursorStack.method_7960()) return;
				class_1799 here = field_7761.get(slotIndex).method_7677();
				if (!here.method_7960()) cursorStack = here.method_46651(here.method_7914());
			}
			// Drag-splitting and double-click collecting land here and do nothing in this stub,
			// while Minecraft spreads or gathers stacks for them.
			default -> {
			}
		}
	}

	private void pickup(int slotIndex, int button, class_1657 player) {
		if (slotIndex == -999) {
			if (!cursorStack.method_7960()) {
				player.method_7328(button == 0 ? cursorStack : cursorStack.method_7971(1), true);
				if (button == 0) cursorStack = class_1799.field_8037;
			}
			return;
		}
		if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
		class_1735 slot = field_7761.get(slotIndex);
		class_1799 here = slot.method_7677();
		if (cursorStack.method_7960()) {
			// Minecraft asks the slot's canTakeItems before taking from it; this stub's pickup
			// never calls it.
			if (here.method_7960()) return;
			int take = button == 0 ? here.method_7947() : (here.method_7947() + 1) / 2;
			cursorStack = slot.method_7671(take);
		} else if (slot.method_7680(cursorStack)) {
			if (here.method_7960() || class_1799.method_31577(here, cursorStack)) {
				int amount = button == 0 ? cursorStack.method_7947() : 1;
				class_1799 part = cursorStack.method_7971(amount);
				class_1799 rest = slot.method_32756(part);
				cursorStack.method_7933(rest.method_7947());
				if (cursorStack.method_7947() <= 0) cursorStack = class_1799.field_8037;
			} else if (cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
				slot.method_7673(cursorStack);
				cursorStack = here;
			}
		}
	}

	/** insertItem: moves the stack into slots start..end-1 (from the end when fromLast), merging first. */
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			for (int k = 0; k < end - start && !stack.method_7960(); k++) {
				class_1735 slot = field_7761.get(fromLast ? end - 1 - k : start + k);
				class_1799 here = slot.method_7677();
				boolean fits = pass == 0 ? !here.method_7960() && class_1799.method_31577(here, stack) : here.method_7960();
				if (!fits || !slot.method_7680(stack)) continue;
				int before = stack.method_7947();
				slot.method_32756(stack);
				if (stack.method_7947() != before) moved = true;
			}
		}
		return moved;
	}

	/** onClosed: a stack left on the cursor goes back to the player. */
	public void method_7595(class_1657 player) {
		if (!cursorStack.method_7960()) {
			if (!player.method_31548().method_7394(cursorStack)) player.method_7328(cursorStack, false);
			cursorStack = class_1799.field_8037;
		}
	}
}

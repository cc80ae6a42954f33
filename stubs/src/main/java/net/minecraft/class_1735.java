// Stand-in for Minecraft's Slot (class_1735): one slot of an inventory as a screen handler shows it.
package net.minecraft;

public class class_1735 {
	public final class_1263 field_7871;
	private final int index;
	public int field_7874;
	public final int field_7873;
	public final int field_7872;

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.index = index;
		this.field_7873 = x;
		this.field_7872 = y;
	}

	/** getIndex: the slot's index in its inventory. */
	public int method_34266() {
		return index;
	}

	/** getStack */
	public class_1799 method_7677() {
		return field_7871.method_5438(index);
	}

	/** hasStack */
	public boolean method_7681() {
		return !method_7677().method_7960();
	}

	/** setStack */
	public void method_7673(class_1799 stack) {
		field_7871.method_5447(index, stack);
		method_7668();
	}

	/** markDirty */
	public void method_7668() {
		field_7871.method_5431();
	}

	/** canInsert */
	public boolean method_7680(class_1799 stack) {
		return field_7871.method_5437(index, stack);
	}

	/** getMaxItemCount */
	public int method_7676(class_1799 stack) {
		return Math.min(field_7871.method_5444(), stack.method_7914());
	}

	/** takeStack: takes up to amount out of the slot. */
	public class_1799 method_7671(int amount) {
		class_1799 taken = field_7871.method_5434(index, amount);
		return taken;
	}

	/** canTakeItems */
	public boolean method_7674(class_1657 player) {
		return true;
	}

	/** insertStack: puts as much of the stack as fits; returns what is left. */
	public class_1799 method_32756(class_1799 stack) {
		if (stack.method_7960() || !method_7680(stack)) return stack;
		class_1799 here = method_7677();
		int room = method_7676(stack) - here.method_7947();
		int moved = Math.min(room, stack.method_7947());
		if (moved <= 0) return stack;
		if (here.method_7960()) {
			method_7673(stack.method_7971(moved));
		} else if (class_1799.method_31577(here, stack)) {
			stack.method_7934(moved);
			here.method_7933(moved);
			method_7673(here);
		}
		return stack;
	}
}

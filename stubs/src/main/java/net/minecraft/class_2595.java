// Stand-in for Minecraft's ChestBlockEntity (class_2595): a chest's 27 slots, saved to and read from NBT.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

public class class_2595 extends class_2586 implements class_1263 {
	private final class_1799[] slots = new class_1799[27];

	public class_2595(class_2338 pos, class_2680 state) {
		super(class_2591.field_11914, pos, state);
		Arrays.fill(slots, class_1799.field_8037);
	}

	/** size */
	public int method_5439() {
		return slots.length;
	}

	/** isEmpty */
	public boolean method_5442() {
		for (class_1799 s : slots) {
			if (!s.method_7960()) {
				return false;
			}
		}
		return true;
	}

	/** getStack */
	public class_1799 method_5438(int slot) {
		// A slot out of range gives the empty stack in this stub, while Minecraft's chest reads
		// its stack list directly and throws.
		return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037;
	}

	/** removeStack: takes up to count items from the slot. */
	public class_1799 method_5434(int slot, int count) {
		class_1799 s = method_5438(slot);
		if (s.method_7960() || count <= 0) {
			return class_1799.field_8037;
		}
		class_1799 taken = s.method_7971(count);
		method_5431();
		return taken;
	}

	/** removeStack: takes the whole slot. */
	public class_1799 method_5441(int slot) {
		class_1799 s = method_5438(slot);
		if (!s.method_7960()) {
			slots[slot] = class_1799.field_8037;
		}
		return s;
	}

	/** setStack */
	public void method_5447(int slot, class_1799 stack) {
		// A slot out of range is silently ignored in this stub, while Minecraft's chest throws
		// from its stack list.
		if (slot >= 0 && slot < slots.length) {
			slots[slot] = stack;
			method_5431();
		}
	}

	/** canPlayerUse: a player within 8 blocks of the chest. */
	public boolean method_5443(class_1657 player) {
		return field_11863 != null && field_11863.method_8321(field_11867) == this
				&& player.method_5649(field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5, field_11867.method_10260() + 0.5) <= 64.0;
	}

	/** clear */
	public void method_5448() {
		Arrays.fill(slots, class_1799.field_8037);
	}

	/** containsAny */
	public boolean method_43256(Predicate<class_1799> predicate) {
		for (class_1799 s : slots) {
			if (!s.method_7960() && predicate.test(s)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		class_2499 items = new class_2499();
		for (int i = 0; i < slots.length; i++) {
			if (!slots[i].method_7960()) {
				class_2487 item = (class_2487) slots[i].method_57358(registries);
				// This stub writes the slot as an int tag, while Minecraft writes it as a byte.
				item.method_10569("Slot", i);
				items.add(item);
			}
		}
		nbt.method_10566("Items", items);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		Arrays.fill(slots, class_1799.field_8037);
		class_2499 items = nbt.method_10554("Items", 10);
		for (int i = 0; i < items.size(); i++) {
			class_2487 item = items.method_10602(i);
			int slot = item.method_10550("Slot");
			if (slot >= 0 && slot < slots.length) {
				slots[slot] = class_1799.method_57359(registries, item);
			}
		}
	}
}

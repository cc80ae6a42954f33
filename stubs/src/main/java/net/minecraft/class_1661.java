// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots (the first nine the hotbar,
// one selected), four armor slots and the off hand; stacks are inserted into matching stacks first,
// then into empty slots.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public class class_1661 implements class_1263 {
	public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
	public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
	public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
	private final List<class_2371<class_1799>> combined = List.of(field_7547, field_7548, field_7544);
	public final class_1657 field_7546;
	public int field_7545;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	public class_1799 method_7391() {
		return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
	}

	/** What an equipment slot of the owner holds. */
	class_1799 equipped(class_1304 slot) {
		return switch (slot) {
			case field_6173 -> method_7391();
			case field_6171 -> field_7544.get(0);
			case field_6166, field_6172, field_6174, field_6169 -> field_7548.get(slot.method_5927());
			default -> class_1799.field_8037;
		};
	}

	void equip(class_1304 slot, class_1799 stack) {
		switch (slot) {
			case field_6173 -> field_7547.set(field_7545, stack);
			case field_6171 -> field_7544.set(0, stack);
			case field_6166, field_6172, field_6174, field_6169 -> field_7548.set(slot.method_5927(), stack);
			default -> {
			}
		}
	}

	@Override
	public int method_5439() {
		return field_7547.size() + field_7548.size() + field_7544.size();
	}

	@Override
	public boolean method_5442() {
		for (class_2371<class_1799> list : combined) {
			for (class_1799 s : list) {
				if (!s.method_7960()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		for (class_2371<class_1799> list : combined) {
			if (slot < list.size()) {
				return list.get(slot);
			}
			slot -= list.size();
		}
		return class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		for (class_2371<class_1799> list : combined) {
			if (slot < list.size()) {
				list.set(slot, stack);
				return;
			}
			slot -= list.size();
		}
	}

	public class_1799 method_5434(int slot, int amount) {
		class_1799 s = method_5438(slot);
		return s.method_7960() ? class_1799.field_8037 : s.method_7971(amount);
	}

	public class_1799 method_5441(int slot) {
		class_1799 s = method_5438(slot);
		method_5447(slot, class_1799.field_8037);
		return s;
	}

	@Override
	public void method_5431() {
	}

	public boolean method_5443(class_1657 player) {
		return player == field_7546;
	}

	public void method_5448() {
		for (class_2371<class_1799> list : combined) {
			list.replaceAll(s -> class_1799.field_8037);
		}
	}

	public boolean method_7379(class_1799 stack) {
		for (class_2371<class_1799> list : combined) {
			for (class_1799 s : list) {
				if (!s.method_7960() && class_1799.method_31577(s, stack)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean method_43256(Predicate<class_1799> predicate) {
		for (class_2371<class_1799> list : combined) {
			for (class_1799 s : list) {
				if (predicate.test(s)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first empty main slot, or -1. */
	public int method_7376() {
		for (int i = 0; i < field_7547.size(); i++) {
			if (field_7547.get(i).method_7960()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves what fits of the stack into the inventory (the given stack shrinks by as much); true
	 * once all of it went in, as the game's, so a caller drops what is left.
	 */
	public boolean method_7394(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}
		for (class_2371<class_1799> list : List.of(field_7547, field_7544)) {
			for (class_1799 s : list) {
				if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
					int move = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
					s.method_7933(move);
					stack.method_7934(move);
					if (stack.method_7960()) {
						return true;
					}
				}
			}
		}
		int free;
		while (!stack.method_7960() && (free = method_7376()) >= 0) {
			field_7547.set(free, stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
		}
		return stack.method_7960();
	}

	/** Gives each stack its tick (the selected hotbar stack knows it is held). */
	public void method_7381() {
		for (class_2371<class_1799> list : combined) {
			for (int i = 0; i < list.size(); i++) {
				class_1799 s = list.get(i);
				if (!s.method_7960()) {
					s.method_7917(field_7546.method_37908(), field_7546, i, list == field_7547 && i == field_7545);
				}
			}
		}
	}

	/** Takes over everything another inventory holds, and its selected slot. */
	public void method_7377(class_1661 other) {
		for (int i = 0; i < method_5439(); i++) {
			method_5447(i, other.method_5438(i));
		}
		field_7545 = other.field_7545;
	}

	/** Drops everything (on death). */
	public void method_7388() {
		for (class_2371<class_1799> list : combined) {
			for (int i = 0; i < list.size(); i++) {
				class_1799 s = list.get(i);
				if (!s.method_7960()) {
					field_7546.method_7328(s, true);
					list.set(i, class_1799.field_8037);
				}
			}
		}
	}
}

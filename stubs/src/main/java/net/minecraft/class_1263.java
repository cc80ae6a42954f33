// Stand-in for Minecraft's Inventory (class_1263): numbered slots of item stacks.
package net.minecraft;

import java.util.Set;
import java.util.function.Predicate;

public interface class_1263 {
	/** size */
	int method_5439();

	/** isEmpty */
	boolean method_5442();

	/** getStack */
	class_1799 method_5438(int slot);

	/** removeStack: takes up to amount off a slot. */
	class_1799 method_5434(int slot, int amount);

	/** removeStack: empties a slot. */
	class_1799 method_5441(int slot);

	/** setStack */
	void method_5447(int slot, class_1799 stack);

	/** markDirty */
	void method_5431();

	/** canPlayerUse */
	boolean method_5443(class_1657 player);

	/** clear */
	void method_5448();

	/** getMaxCountPerStack */
	default int method_5444() {
		return 99;
	}

	/** isValid: whether a stack may go in a slot. */
	default boolean method_5437(int slot, class_1799 stack) {
		return true;
	}

	/** onOpen */
	default void method_5435(class_1657 player) {
	}

	/** onClose */
	default void method_5432(class_1657 player) {
	}

	/** count: how many of an item the slots hold. */
	default int method_18861(class_1792 item) {
		int n = 0;
		for (int i = 0; i < method_5439(); i++) {
			class_1799 s = method_5438(i);
			if (s.method_31574(item)) n += s.method_7947();
		}
		return n;
	}

	/** containsAny(items) */
	default boolean method_18862(Set<class_1792> items) {
		return method_43256(s -> !s.method_7960() && items.contains(s.method_7909()));
	}

	/** containsAny(predicate) */
	default boolean method_43256(Predicate<class_1799> test) {
		for (int i = 0; i < method_5439(); i++) {
			if (test.test(method_5438(i))) return true;
		}
		return false;
	}
}

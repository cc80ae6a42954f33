// Stand-in for Minecraft's Ingredient (class_1856): which item stacks a recipe slot or repair accepts.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class class_1856 implements Predicate<class_1799> {
	public static final class_1856 field_9017 = new class_1856(Stream.empty());

	private final List<class_1856.class_1859> entries;

	public class_1856(Stream<? extends class_1856.class_1859> entries) {
		this.entries = new ArrayList<>(entries.toList());
	}

	public class_1856(class_1856.class_1859[] entries) {
		this(Arrays.stream(entries));
	}

	/** ofItems */
	public static class_1856 method_8091(class_1935... items) {
		return new class_1856(Arrays.stream(items).map(i -> new class_1856.class_1857(new class_1799(i))));
	}

	/** ofStacks */
	public static class_1856 method_8101(class_1799... stacks) {
		return new class_1856(Arrays.stream(stacks).filter(s -> !s.method_7960()).map(class_1856.class_1857::new));
	}

	/** fromTag */
	public static class_1856 method_8106(class_6862<class_1792> tag) {
		return new class_1856(Stream.of(new class_1856.class_1858(tag)));
	}

	@Override
	public boolean test(class_1799 stack) {
		return method_8093(stack);
	}

	/** test: the stack's item is one of the listed items, or is in the listed tag. */
	public boolean method_8093(class_1799 stack) {
		if (stack == null || stack.method_7960()) return false;
		for (class_1856.class_1859 e : entries) {
			if (e.matches(stack)) return true;
		}
		return false;
	}

	/** isEmpty */
	public boolean method_8103() {
		return entries.isEmpty();
	}

	/** getMatchingStacks: the listed stacks (tags list none in the stand-in). */
	public class_1799[] method_8105() {
		List<class_1799> out = new ArrayList<>();
		for (class_1856.class_1859 e : entries) {
			if (e instanceof class_1856.class_1857 s) out.add(s.stack.method_7972());
		}
		return out.toArray(new class_1799[0]);
	}

	/** Ingredient.Entry */
	public interface class_1859 {
		boolean matches(class_1799 stack);
	}

	/** Ingredient.StackEntry: one item. */
	public static final class class_1857 implements class_1856.class_1859 {
		private final class_1799 stack;

		public class_1857(class_1799 stack) {
			this.stack = stack;
		}

		@Override
		public boolean matches(class_1799 other) {
			return other.method_31574(stack.method_7909());
		}
	}

	/** Ingredient.TagEntry: the items of a tag, as the item's registry entry knows them. */
	public static final class class_1858 implements class_1856.class_1859 {
		private final class_6862<class_1792> tag;

		public class_1858(class_6862<class_1792> tag) {
			this.tag = tag;
		}

		@Override
		public boolean matches(class_1799 other) {
			return other.method_31573(tag);
		}
	}
}

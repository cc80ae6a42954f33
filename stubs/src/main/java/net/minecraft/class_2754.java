// Stand-in for Minecraft's EnumProperty (class_2754): a state property over some constants of an enum.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
	private final List<T> values;

	protected class_2754(String name, Class<T> type, Collection<T> values) {
		super(name, type);
		if (values.isEmpty()) {
			throw new IllegalArgumentException("No values for property " + name);
		}
		// Sorted into declaration order here, whatever order the values came in; Minecraft's
		// EnumProperty keeps the order it was given.
		List<T> sorted = new ArrayList<>(values);
		Collections.sort(sorted);
		this.values = Collections.unmodifiableList(sorted);
	}

	/** of: every constant of the enum. */
	public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) {
		return new class_2754<>(name, type, Arrays.asList(type.getEnumConstants()));
	}

	/** The constants that pass the filter. */
	static <T extends Enum<T>> class_2754<T> filtered(String name, Class<T> type, Predicate<T> filter) {
		List<T> v = new ArrayList<>();
		for (T t : type.getEnumConstants()) {
			if (filter.test(t)) {
				v.add(t);
			}
		}
		return new class_2754<>(name, type, v);
	}

	@Override
	public Collection<T> method_11898() {
		return values;
	}

	@Override
	public String method_11901(T value) {
		return value instanceof class_3542 s ? s.method_15434() : value.name().toLowerCase(Locale.ROOT);
	}
}

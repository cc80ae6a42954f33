// Stand-in for Minecraft's IntProperty (class_2758): an integer state property from min to max.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class class_2758 extends class_2769<Integer> {
	private final int min;
	private final int max;
	private final List<Integer> values;

	protected class_2758(String name, int min, int max) {
		super(name, Integer.class);
		if (min < 0 || max <= min) {
			throw new IllegalArgumentException("Bad range " + min + ".." + max + " for property " + name);
		}
		this.min = min;
		this.max = max;
		List<Integer> v = new ArrayList<>();
		for (int i = min; i <= max; i++) {
			v.add(i);
		}
		this.values = Collections.unmodifiableList(v);
	}

	/** of */
	public static class_2758 method_11867(String name, int min, int max) {
		return new class_2758(name, min, max);
	}

	@Override
	public Collection<Integer> method_11898() {
		return values;
	}

	/**
	 * Parsing matches only this exact text, so "03" gives empty here; Minecraft's IntProperty
	 * parses the number and accepts it.
	 */
	@Override
	public String method_11901(Integer value) {
		return value.toString();
	}

	int min() {
		return min;
	}

	int max() {
		return max;
	}
}

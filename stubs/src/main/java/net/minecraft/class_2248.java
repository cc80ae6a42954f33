// Stand-in for Minecraft's Block (class_2248): a block type with interned states.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 extends class_4970 {
	private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
	private class_2680 defaultState;
	/** The id the stand-in registered it under, for printing. */
	String id = "?";

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		defaultState = state(Map.of());
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	protected final void method_9590(class_2680 state) {
		defaultState = state;
	}

	class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
		return states.computeIfAbsent(Map.copyOf(values), v -> new class_2680(this, v));
	}

	@Override
	public String toString() {
		return id;
	}
}

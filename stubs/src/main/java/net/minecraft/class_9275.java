// Stand-in for Minecraft's BlockStateComponent (class_9275): block state property values a placed block item takes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public record class_9275(Map<String, String> properties) {
	public static final class_9275 field_49284 = new class_9275(Map.of());

	/** with: the same values plus one property's. */
	public <T extends Comparable<T>> class_9275 method_57420(class_2769<T> property, T value) {
		Map<String, String> copy = new LinkedHashMap<>(properties);
		copy.put(property.method_11899(), property.method_11901(value));
		return new class_9275(Map.copyOf(copy));
	}

	/** applyToState: sets each named property the state has to the stored value. */
	public class_2680 method_57941(class_2680 state) {
		class_2680 result = state;
		for (class_2769<?> property : state.method_28501()) {
			String wanted = properties.get(property.method_11899());
			if (wanted != null) result = with(result, property, wanted);
		}
		return result;
	}

	private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String name) {
		return property.method_11900(name).map(v -> state.method_11657(property, v)).orElse(state);
	}
}

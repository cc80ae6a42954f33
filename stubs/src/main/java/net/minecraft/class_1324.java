// Stand-in for Minecraft's EntityAttributeInstance (class_1324): a base value and modifiers by id;
// the value is the base plus additions, times the multipliers, within the attribute's bounds.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1324 {
	private final class_6880<class_1320> type;
	private final Consumer<class_1324> updateCallback;
	private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
	private double baseValue;

	public class_1324(class_6880<class_1320> type, Consumer<class_1324> updateCallback) {
		this.type = type;
		this.updateCallback = updateCallback;
		this.baseValue = type.comp_349().method_6169();
	}

	public class_6880<class_1320> method_6198() {
		return type;
	}

	public double method_6201() {
		return baseValue;
	}

	public void method_6192(double value) {
		if (value != baseValue) {
			baseValue = value;
			updateCallback.accept(this);
		}
	}

	public double method_6194() {
		double v = baseValue;
		for (class_1322 m : modifiers.values()) {
			if (m.operation() == class_1322.class_1323.field_6328) {
				v += m.value();
			}
		}
		double result = v;
		for (class_1322 m : modifiers.values()) {
			if (m.operation() == class_1322.class_1323.field_6330) {
				result += v * m.value();
			}
		}
		for (class_1322 m : modifiers.values()) {
			if (m.operation() == class_1322.class_1323.field_6331) {
				result *= 1.0 + m.value();
			}
		}
		return type.comp_349().method_6165(result);
	}

	public class_1322 method_6199(class_2960 id) {
		return modifiers.get(id);
	}

	public Collection<class_1322> method_6195() {
		return modifiers.values();
	}

	/** Adds the modifier, or replaces the one with its id. */
	public void method_55696(class_1322 modifier) {
		modifiers.put(modifier.id(), modifier);
		updateCallback.accept(this);
	}

	public boolean method_6200(class_2960 id) {
		boolean removed = modifiers.remove(id) != null;
		if (removed) {
			updateCallback.accept(this);
		}
		return removed;
	}

	/** A copy with the same base and modifiers. */
	class_1324 copy(Consumer<class_1324> callback) {
		class_1324 c = new class_1324(type, callback);
		c.baseValue = baseValue;
		c.modifiers.putAll(modifiers);
		return c;
	}
}

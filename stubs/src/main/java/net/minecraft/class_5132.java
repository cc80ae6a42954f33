// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): the attributes a kind of living
// entity starts with, and their base values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
	private final Map<class_6880<class_1320>, class_1324> instances;

	public class_5132(Map<class_6880<class_1320>, class_1324> instances) {
		this.instances = Map.copyOf(instances);
	}

	public static class_5133 method_26861() {
		return new class_5133();
	}

	/** Gives an entity its own copies of these attributes. */
	void copyInto(Map<class_6880<class_1320>, class_1324> into) {
		instances.forEach((a, i) -> into.put(a, i.copy(x -> {
		})));
	}

	/** Collects attributes and their base values. */
	public static class class_5133 {
		private final Map<class_6880<class_1320>, class_1324> instances = new HashMap<>();

		public class_5133() {
		}

		public class_5133 method_26867(class_6880<class_1320> attribute) {
			return method_26868(attribute, attribute.comp_349().method_6169());
		}

		public class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) {
			class_1324 i = new class_1324(attribute, x -> {
			});
			i.method_6192(baseValue);
			instances.put(attribute, i);
			return this;
		}

		public class_5132 method_26866() {
			return new class_5132(instances);
		}
	}
}

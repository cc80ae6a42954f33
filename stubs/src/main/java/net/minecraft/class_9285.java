// Stand-in for Minecraft's AttributeModifiersComponent (class_9285): the attribute modifiers an item gives in its slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9285(List<class_9285.class_9287> modifiers, boolean showInTooltip) {
	public static final class_9285 field_49326 = new class_9285(List.of(), true);

	/** builder */
	public static class_9285.class_9286 method_57480() {
		return new class_9285.class_9286();
	}

	/** The value this component adds to an attribute's base for a slot (ADD_VALUE modifiers). */
	public double added(class_6880<class_1320> attribute, class_1304 slot) {
		double sum = 0.0;
		for (class_9285.class_9287 e : modifiers) {
			if (e.attribute().equals(attribute) && e.slot().method_57286(slot)
					&& e.modifier().operation() == class_1322.class_1323.field_6328) {
				sum += e.modifier().value();
			}
		}
		return sum;
	}

	/** One modifier: the attribute, the modifier, the slots. */
	public record class_9287(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
	}

	/** AttributeModifiersComponent.Builder */
	public static final class class_9286 {
		private final List<class_9285.class_9287> entries = new ArrayList<>();

		class_9286() {
		}

		/** add */
		public class_9285.class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
			entries.add(new class_9285.class_9287(attribute, modifier, slot));
			return this;
		}

		/** build */
		public class_9285 method_57486() {
			return new class_9285(List.copyOf(entries), true);
		}
	}
}

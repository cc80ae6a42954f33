// Stand-in for Minecraft's AttributeModifierSlot (class_9274): which equipment slots an item's attribute modifier applies in.
package net.minecraft;

import java.util.function.Predicate;

public enum class_9274 {
	field_49216("any", slot -> true),
	field_49217("mainhand", slot -> slot == class_1304.field_6173),
	field_49218("offhand", slot -> slot == class_1304.field_6171),
	field_49219("hand", slot -> slot == class_1304.field_6173 || slot == class_1304.field_6171),
	field_49220("feet", slot -> slot == class_1304.field_6166),
	field_49221("legs", slot -> slot == class_1304.field_6172),
	field_49222("chest", slot -> slot == class_1304.field_6174),
	field_49223("head", slot -> slot == class_1304.field_6169),
	field_49224("armor", slot -> slot == class_1304.field_6166 || slot == class_1304.field_6172
			|| slot == class_1304.field_6174 || slot == class_1304.field_6169),
	field_49225("body", slot -> slot == class_1304.field_48824);

	private final String name;
	private final Predicate<class_1304> slots;

	class_9274(String name, Predicate<class_1304> slots) {
		this.name = name;
		this.slots = slots;
	}

	/** matches */
	public boolean method_57286(class_1304 slot) {
		return slots.test(slot);
	}

	/** forEquipmentSlot */
	public static class_9274 method_57287(class_1304 slot) {
		for (class_9274 s : values()) {
			if (s != field_49216 && s != field_49219 && s != field_49224 && s.method_57286(slot)) return s;
		}
		return field_49216;
	}

	/**
	 * Gives the lower-case id, such as "mainhand", unlike Minecraft, whose toString is the
	 * constant name and whose id comes from asString.
	 */
	@Override
	public String toString() {
		return name;
	}
}

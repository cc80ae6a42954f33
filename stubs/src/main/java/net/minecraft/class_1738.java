// Stand-in for Minecraft's ArmorItem (class_1738): a piece of armor of a material, worn in its type's slot.
package net.minecraft;

public class class_1738 extends class_1792 implements class_5151 {
	private final class_6880<class_1741> material;
	private final class_1738.class_8051 type;

	public class_1738(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
		super(settings);
		this.material = material;
		this.type = type;
	}

	/** getMaterial */
	public class_6880<class_1741> method_7686() {
		return material;
	}

	/** getType */
	public class_1738.class_8051 method_48398() {
		return type;
	}

	/** getProtection */
	public int method_7687() {
		return material.comp_349().method_48403(type);
	}

	@Override
	public class_1304 method_7685() {
		return type.method_48399();
	}

	@Override
	public class_6880<class_3414> method_31570() {
		return material.comp_349().equipSound();
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return method_48576(this, world, user, hand);
	}

	/** ArmorItem.Type: the armor piece and the slot it is worn in. */
	public enum class_8051 {
		field_41934(class_1304.field_6169, 11, "helmet"),
		field_41935(class_1304.field_6174, 16, "chestplate"),
		field_41936(class_1304.field_6172, 15, "leggings"),
		field_41937(class_1304.field_6166, 13, "boots"),
		field_48838(class_1304.field_48824, 16, "body");

		private final class_1304 slot;
		private final int baseMaxDamage;
		private final String name;

		class_8051(class_1304 slot, int baseMaxDamage, String name) {
			this.slot = slot;
			this.baseMaxDamage = baseMaxDamage;
			this.name = name;
		}

		/** getEquipmentSlot */
		public class_1304 method_48399() {
			return slot;
		}

		/** getMaxDamage: the durability for a material's multiplier. */
		public int method_56690(int multiplier) {
			return baseMaxDamage * multiplier;
		}

		/** getName */
		public String method_48400() {
			return name;
		}
	}
}

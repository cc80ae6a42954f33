// Stand-in for Minecraft's ArmorMaterial (class_1741): defense per armor piece, equip sound, repair ingredient, texture layers.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public record class_1741(Map<class_1738.class_8051, Integer> defense, int enchantability, class_6880<class_3414> equipSound,
		Supplier<class_1856> repairIngredient, List<class_1741.class_9196> layers, float toughness, float knockbackResistance) {

	/** getProtection */
	public int method_48403(class_1738.class_8051 type) {
		return defense.getOrDefault(type, 0);
	}

	/** ArmorMaterial.Layer: a texture layer of the worn armor. */
	public static final class class_9196 {
		private final class_2960 id;
		private final String suffix;
		private final boolean dyeable;

		public class_9196(class_2960 id) {
			this(id, "", false);
		}

		public class_9196(class_2960 id, String suffix, boolean dyeable) {
			this.id = id;
			this.suffix = suffix;
			this.dyeable = dyeable;
		}

		/** isDyeable */
		public boolean method_56694() {
			return dyeable;
		}

		@Override
		public String toString() {
			return id + suffix;
		}
	}
}

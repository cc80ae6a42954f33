// Stand-in for Minecraft's FoodComponent (class_4174): what eating an item gives.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record class_4174(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
		Optional<class_1799> usingConvertsTo, List<class_4174.class_9423> effects) {

	/** The use time in ticks. */
	public int eatTicks() {
		return (int) (eatSeconds * 20.0F);
	}

	/** A status effect eating gives, with its chance. */
	public record class_9423(class_1293 effect, float probability) {
	}

	/** FoodComponent.Builder */
	public static class class_4175 {
		private int nutrition;
		private float saturationModifier;
		private boolean canAlwaysEat;
		private float eatSeconds = 1.6F;
		private Optional<class_1799> usingConvertsTo = Optional.empty();
		private final List<class_4174.class_9423> effects = new ArrayList<>();

		public class_4175() {
		}

		/** saturationModifier */
		public class_4174.class_4175 method_19237(float modifier) {
			this.saturationModifier = modifier;
			return this;
		}

		/** nutrition */
		public class_4174.class_4175 method_19238(int nutrition) {
			this.nutrition = nutrition;
			return this;
		}

		/** statusEffect */
		public class_4174.class_4175 method_19239(class_1293 effect, float chance) {
			effects.add(new class_4174.class_9423(effect, chance));
			return this;
		}

		/** alwaysEdible */
		public class_4174.class_4175 method_19240() {
			this.canAlwaysEat = true;
			return this;
		}

		/** snack: eaten in half the time. */
		public class_4174.class_4175 method_19241() {
			this.eatSeconds = 0.8F;
			return this;
		}

		/** usingConvertsTo */
		public class_4174.class_4175 method_60500(class_1935 item) {
			this.usingConvertsTo = Optional.of(new class_1799(item));
			return this;
		}

		/** build */
		public class_4174 method_19242() {
			return new class_4174(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat, eatSeconds,
					usingConvertsTo, List.copyOf(effects));
		}
	}
}

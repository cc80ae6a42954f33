// Stand-in for Minecraft's FoxEntity (class_4019): an animal with a red or snow coat that can sleep.
package net.minecraft;

public class class_4019 extends class_1429 {
	private class_4039 variant = class_4039.field_17996;
	private boolean sleeping;

	public class_4019(class_1299<? extends class_4019> type, class_1937 world) {
		super(type, world);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return class_1308.method_26828().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23719, 0.3)
				.method_26868(class_5134.field_23721, 2.0);
	}

	public class_4039 method_47845() {
		return variant;
	}

	public void method_47844(class_4039 variant) {
		this.variant = variant;
	}

	void method_18302(boolean sleeping) {
		this.sleeping = sleeping;
	}

	/** A fox's coat. */
	public enum class_4039 {
		field_17996("red"),
		field_17997("snow");

		private final String key;

		class_4039(String key) {
			this.key = key;
		}

		public String method_15434() {
			return key;
		}
	}
}

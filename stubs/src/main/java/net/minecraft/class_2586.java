// Stand-in for Minecraft's BlockEntity (class_2586): data kept at a block position.
package net.minecraft;

public abstract class class_2586 {
	protected final class_2338 field_11867;
	protected class_1937 field_11863;

	protected class_2586(class_2338 pos) {
		this.field_11867 = pos;
	}

	public class_2338 method_11016() {
		return field_11867;
	}

	public class_1937 method_10997() {
		return field_11863;
	}
}

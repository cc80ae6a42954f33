// Stand-in for Minecraft's SoundEvents (class_3417): plain sound constants, named by their field.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_38066 = of("field_38066");
	public static final class_3414 field_15165 = of("field_15165");
	public static final class_3414 field_14572 = of("field_14572");

	private class_3417() {
	}

	private static class_3414 of(String name) {
		return class_3414.method_47908(class_2960.method_60655("minecraft", name));
	}
}

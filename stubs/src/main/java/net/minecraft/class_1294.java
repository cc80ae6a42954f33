// Stand-in for Minecraft's StatusEffects (class_1294): the effects the parts use.
package net.minecraft;

public final class class_1294 {
	public static final class_6880<class_1291> field_5909 = class_6880.method_40223(new class_1291("minecraft:slowness"));

	private class_1294() {
	}
}

// Stand-in for Minecraft's LootContextTypes (class_173): the loot roll kinds the parts use.
package net.minecraft;

public final class class_173 {
	public static final class_176 field_1175 = new class_176("minecraft:empty");
	public static final class_176 field_16235 = new class_176("minecraft:gift");

	private class_173() {
	}
}

// Stand-in for Minecraft's StatusEffects (class_1294): the effects the parts use, registered under
// their Minecraft ids.
package net.minecraft;

public final class class_1294 {
	public static final class_6880<class_1291> field_5904 = of("speed", class_4081.field_18271);
	public static final class_6880<class_1291> field_5909 = of("slowness", class_4081.field_18272);
	public static final class_6880<class_1291> field_5917 = of("haste", class_4081.field_18271);
	public static final class_6880<class_1291> field_5913 = of("jump_boost", class_4081.field_18271);
	public static final class_6880<class_1291> field_5916 = of("nausea", class_4081.field_18272);
	public static final class_6880<class_1291> field_5924 = of("regeneration", class_4081.field_18271);
	public static final class_6880<class_1291> field_5907 = of("resistance", class_4081.field_18271);
	public static final class_6880<class_1291> field_5918 = of("fire_resistance", class_4081.field_18271);
	public static final class_6880<class_1291> field_5919 = of("blindness", class_4081.field_18272);
	public static final class_6880<class_1291> field_5925 = of("night_vision", class_4081.field_18271);
	public static final class_6880<class_1291> field_5911 = of("weakness", class_4081.field_18272);
	public static final class_6880<class_1291> field_5898 = of("absorption", class_4081.field_18271);
	public static final class_6880<class_1291> field_5912 = of("glowing", class_4081.field_18273);
	public static final class_6880<class_1291> field_38092 = of("darkness", class_4081.field_18272);

	private class_1294() {
	}

	/**
	 * Each effect gets only an id and a category here; Minecraft's effects also carry a colour,
	 * and some, such as speed, change attributes, which none of these do.
	 */
	private static class_6880<class_1291> of(String id, class_4081 category) {
		class_1291 effect = new class_1291("minecraft:" + id, category);
		return class_2378.method_47985(class_7923.field_41174, class_2960.method_60655("minecraft", id), effect);
	}
}

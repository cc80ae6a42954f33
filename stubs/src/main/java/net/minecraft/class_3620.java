// Stand-in for Minecraft's MapColor (class_3620): the colour a block shows on a map, and its shades.
package net.minecraft;

public final class class_3620 {
	/** CLEAR */
	public static final class_3620 field_16008 = new class_3620(0, 0);
	/** PALE_YELLOW */
	public static final class_3620 field_15986 = new class_3620(2, 0xF7E9A3);
	/** PALE_PURPLE */
	public static final class_3620 field_16016 = new class_3620(5, 0xA0A0FF);
	/** IRON_GRAY */
	public static final class_3620 field_16005 = new class_3620(6, 0xA7A7A7);
	/** DARK_GREEN */
	public static final class_3620 field_16004 = new class_3620(7, 0x007C00);
	/** WHITE */
	public static final class_3620 field_16022 = new class_3620(8, 0xFFFFFF);
	/** STONE_GRAY */
	public static final class_3620 field_16023 = new class_3620(11, 0x707070);
	/** OAK_TAN */
	public static final class_3620 field_15996 = new class_3620(13, 0x8F7748);
	/** ORANGE */
	public static final class_3620 field_15987 = new class_3620(15, 0xD87F33);
	/** LIGHT_BLUE */
	public static final class_3620 field_16024 = new class_3620(17, 0x6699D8);
	/** YELLOW */
	public static final class_3620 field_16010 = new class_3620(18, 0xE5E533);
	/** PINK */
	public static final class_3620 field_16030 = new class_3620(20, 0xF27FA5);
	/** GRAY */
	public static final class_3620 field_15978 = new class_3620(21, 0x4C4C4C);
	/** CYAN */
	public static final class_3620 field_16026 = new class_3620(23, 0x4C7F99);
	/** PURPLE */
	public static final class_3620 field_16014 = new class_3620(24, 0x7F3FB2);
	/** BLUE */
	public static final class_3620 field_15984 = new class_3620(25, 0x334CB2);
	/** BROWN */
	public static final class_3620 field_15977 = new class_3620(26, 0x664C33);
	/** GREEN */
	public static final class_3620 field_15995 = new class_3620(27, 0x667F33);
	/** RED */
	public static final class_3620 field_16020 = new class_3620(28, 0x993333);
	/** BLACK */
	public static final class_3620 field_16009 = new class_3620(29, 0x191919);
	/** GOLD */
	public static final class_3620 field_15994 = new class_3620(30, 0xFAEE4D);
	/** DIAMOND_BLUE */
	public static final class_3620 field_15983 = new class_3620(31, 0x5CDBD5);
	/** EMERALD_GREEN */
	public static final class_3620 field_16001 = new class_3620(33, 0x00D93A);
	/** TERRACOTTA_WHITE */
	public static final class_3620 field_16003 = new class_3620(36, 0xD1B1A1);
	/** TERRACOTTA_BROWN */
	public static final class_3620 field_15992 = new class_3620(47, 0x4C3223);
	/** DEEPSLATE_GRAY */
	public static final class_3620 field_33532 = new class_3620(59, 0x646464);

	/** id */
	public final int field_16021;
	/** color, as 0xRRGGBB */
	public final int field_16011;

	private class_3620(int id, int color) {
		this.field_16021 = id;
		this.field_16011 = color;
	}

	/** getRenderColor: the shade as 0xAABBGGRR, opaque; CLEAR gives 0. */
	public int method_15820(class_6594 brightness) {
		if (this == field_16008) {
			return 0;
		}
		int m = brightness.multiplier;
		int r = (field_16011 >> 16 & 0xFF) * m / 255;
		int g = (field_16011 >> 8 & 0xFF) * m / 255;
		int b = (field_16011 & 0xFF) * m / 255;
		return 0xFF000000 | b << 16 | g << 8 | r;
	}

	/** Brightness: the shades a map draws a colour in. */
	public enum class_6594 {
		/** LOW */
		field_34759(180),
		/** NORMAL */
		field_34760(220),
		/** HIGH */
		field_34761(255);

		final int multiplier;

		class_6594(int multiplier) {
			this.multiplier = multiplier;
		}
	}
}

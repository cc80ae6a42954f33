// Stand-in for Minecraft's Style (class_2583): the colour, emphasis and click/hover events of a text.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
	/** EMPTY */
	public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null);

	/**
	 * This stub has no font part, unlike Minecraft's Style, which also holds a font that takes
	 * part in equals and hashCode.
	 */
	private final Integer color;
	private final Boolean bold;
	private final Boolean italic;
	private final Boolean underlined;
	private final Boolean strikethrough;
	private final Boolean obfuscated;
	private final class_2558 clickEvent;
	private final class_2568 hoverEvent;
	private final String insertion;

	private class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
			class_2558 clickEvent, class_2568 hoverEvent, String insertion) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
		this.insertion = insertion;
	}

	/** withColor(rgb) */
	public class_2583 method_36139(int rgb) {
		// This and every other with-method here always builds a new style, while Minecraft's gives
		// back the same style when the value is unchanged.
		return new class_2583(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
	}

	/** withColor(formatting): its colour; a style formatting leaves the colour unset. */
	public class_2583 method_10977(class_124 f) {
		Integer rgb = f == null ? null : f.method_532();
		return new class_2583(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
	}

	/** withBold */
	public class_2583 method_10982(Boolean v) {
		return new class_2583(color, v, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
	}

	/** withItalic */
	public class_2583 method_10978(Boolean v) {
		return new class_2583(color, bold, v, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
	}

	/** withUnderline */
	public class_2583 method_30938(Boolean v) {
		return new class_2583(color, bold, italic, v, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
	}

	/** withStrikethrough */
	public class_2583 method_36140(Boolean v) {
		return new class_2583(color, bold, italic, underlined, v, obfuscated, clickEvent, hoverEvent, insertion);
	}

	/** withObfuscated */
	public class_2583 method_36141(Boolean v) {
		return new class_2583(color, bold, italic, underlined, strikethrough, v, clickEvent, hoverEvent, insertion);
	}

	/** withClickEvent */
	public class_2583 method_10958(class_2558 e) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent, insertion);
	}

	/** withHoverEvent */
	public class_2583 method_10949(class_2568 e) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e, insertion);
	}

	/** withInsertion */
	public class_2583 method_10975(String s) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, s);
	}

	/** withFormatting: a colour sets the colour, a style turns it on, reset clears everything. */
	public class_2583 method_27706(class_124 f) {
		return switch (f) {
			case field_1067 -> method_10982(true);
			case field_1056 -> method_10978(true);
			case field_1073 -> method_30938(true);
			case field_1055 -> method_36140(true);
			case field_1051 -> method_36141(true);
			case field_1070 -> field_24360;
			default -> method_10977(f);
		};
	}

	/** withParent: this style, each unset part taken from the parent. */
	public class_2583 method_27702(class_2583 p) {
		if (this == field_24360) {
			return p;
		}
		return new class_2583(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic,
				underlined != null ? underlined : p.underlined, strikethrough != null ? strikethrough : p.strikethrough,
				obfuscated != null ? obfuscated : p.obfuscated, clickEvent != null ? clickEvent : p.clickEvent,
				hoverEvent != null ? hoverEvent : p.hoverEvent, insertion != null ? insertion : p.insertion);
	}

	/** The colour as RGB, null when unset. */
	public Integer rgb() {
		return color;
	}

	/** isBold */
	public boolean method_10984() {
		return bold == Boolean.TRUE;
	}

	/** isItalic */
	public boolean method_10966() {
		return italic == Boolean.TRUE;
	}

	/** isUnderlined */
	public boolean method_10965() {
		return underlined == Boolean.TRUE;
	}

	/** isStrikethrough */
	public boolean method_10986() {
		return strikethrough == Boolean.TRUE;
	}

	/** isObfuscated */
	public boolean method_10987() {
		return obfuscated == Boolean.TRUE;
	}

	/** getClickEvent */
	public class_2558 method_10970() {
		return clickEvent;
	}

	/** getHoverEvent */
	public class_2568 method_10969() {
		return hoverEvent;
	}

	/** getInsertion */
	public String method_10935() {
		return insertion;
	}

	/** isEmpty */
	public boolean method_10967() {
		return equals(field_24360);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2583 s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
				&& Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
				&& Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated)
				&& Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent)
				&& Objects.equals(s.insertion, insertion);
	}

	@Override
	public int hashCode() {
		return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
	}
}

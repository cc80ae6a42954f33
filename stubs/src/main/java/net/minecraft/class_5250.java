// Stand-in for Minecraft's MutableText (class_5250): a text that can be styled and appended to.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private final String text;
	private final List<class_2561> siblings = new ArrayList<>();
	private final List<class_124> formats = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	class_5250(String text) {
		this.text = text;
	}

	/** append */
	public class_5250 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	/** append(String) */
	public class_5250 method_27693(String text) {
		return method_10852(class_2561.method_43470(text));
	}

	/** setStyle */
	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	/** styled */
	public class_5250 method_27694(UnaryOperator<class_2583> op) {
		return method_10862(op.apply(style));
	}

	/** fillStyle: this style, its unset parts taken from the given one. */
	public class_5250 method_27696(class_2583 parent) {
		return method_10862(style.method_27702(parent));
	}

	/** formatted */
	public class_5250 method_27692(class_124 f) {
		formats.add(f);
		return method_10862(style.method_27706(f));
	}

	/** formatted */
	public class_5250 method_27695(class_124... fs) {
		for (class_124 f : fs) {
			method_27692(f);
		}
		return this;
	}

	/** The formattings applied to this text, in order. */
	public List<class_124> formats() {
		return formats;
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	@Override
	public List<class_2561> method_10855() {
		return siblings;
	}

	@Override
	public String content() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5250 t && t.text.equals(text) && t.siblings.equals(siblings) && t.style.equals(style);
	}

	@Override
	public int hashCode() {
		return text.hashCode() * 31 + siblings.hashCode();
	}

	@Override
	public String toString() {
		return getString();
	}
}

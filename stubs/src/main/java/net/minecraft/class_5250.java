// Stand-in for Minecraft's MutableText (class_5250): a string and its formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
	private final String text;
	private final List<class_124> formats = new ArrayList<>();

	class_5250(String text) {
		this.text = text;
	}

	public class_5250 method_27692(class_124 f) {
		formats.add(f);
		return this;
	}

	public class_5250 method_27695(class_124... fs) {
		formats.addAll(List.of(fs));
		return this;
	}

	public List<class_124> formats() {
		return formats;
	}

	@Override
	public String getString() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}

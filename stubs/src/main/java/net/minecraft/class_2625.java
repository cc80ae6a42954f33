// Stand-in for Minecraft's SignBlockEntity (class_2625): the front and back text of a sign, and whether it is waxed.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_2625 extends class_2586 {
	private class_8242 frontText = new class_8242();
	private class_8242 backText = new class_8242();
	private boolean waxed;

	public class_2625(class_2338 pos, class_2680 state) {
		super(class_2591.field_11911, pos, state);
	}

	/** getFrontText */
	public class_8242 method_49853() {
		return frontText;
	}

	/** getBackText */
	public class_8242 method_49854() {
		return backText;
	}

	/** getText */
	public class_8242 method_49843(boolean front) {
		return front ? frontText : backText;
	}

	/** setText: whether the side changed. */
	public boolean method_49840(class_8242 text, boolean front) {
		if (text == method_49843(front)) {
			return false;
		}
		if (front) {
			frontText = text;
		} else {
			backText = text;
		}
		// This stub only marks the sign dirty, which does nothing, while Minecraft's sign also
		// notifies the world's listeners so clients see the new text.
		method_5431();
		return true;
	}

	/** changeText */
	public boolean method_49841(UnaryOperator<class_8242> change, boolean front) {
		return method_49840(change.apply(method_49843(front)), front);
	}

	/** setWaxed: whether it changed. */
	public boolean method_49849(boolean value) {
		if (waxed == value) {
			return false;
		}
		waxed = value;
		method_5431();
		return true;
	}

	/** isWaxed */
	public boolean method_49855() {
		return waxed;
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		nbt.method_10566("front_text", write(frontText));
		nbt.method_10566("back_text", write(backText));
		nbt.method_10556("is_waxed", waxed);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		if (nbt.method_10545("front_text")) {
			frontText = read(nbt.method_10562("front_text"));
		}
		if (nbt.method_10545("back_text")) {
			backText = read(nbt.method_10562("back_text"));
		}
		waxed = nbt.method_10577("is_waxed");
	}

	/** The lines as plain strings, the colour by name and the glow. */
	private static class_2487 write(class_8242 text) {
		// This stub stores each line as a plain string under line0 to line3, losing its style,
		// while Minecraft stores a messages list of serialized text components.
		class_2487 side = new class_2487();
		class_2561[] lines = text.method_49877(false);
		for (int i = 0; i < lines.length; i++) {
			side.method_10582("line" + i, lines[i].getString());
		}
		side.method_10582("color", text.method_49872().method_7792());
		side.method_10556("has_glowing_text", text.method_49856());
		return side;
	}

	private static class_8242 read(class_2487 side) {
		class_8242 text = new class_8242();
		for (int i = 0; i < 4; i++) {
			if (side.method_10545("line" + i)) {
				text = text.method_49857(i, class_2561.method_43470(side.method_10558("line" + i)));
			}
		}
		for (class_1767 color : class_1767.values()) {
			if (color.method_7792().equals(side.method_10558("color"))) {
				text = text.method_49862(color);
			}
		}
		return text.method_49867(side.method_10577("has_glowing_text"));
	}
}

// Stand-in for Minecraft's Text (class_2561): styled text made of a content and its siblings.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.List;

public interface class_2561 extends Message, class_5348 {
	/** literal */
	static class_5250 method_43470(String text) {
		return new class_5250(text);
	}

	/** empty */
	static class_5250 method_43473() {
		return new class_5250("");
	}

	/** translatable: no language is loaded, so the key stands for the text. */
	static class_5250 method_43471(String key) {
		return new class_5250(key);
	}

	/** translatable with arguments: the key, then the arguments in brackets. */
	static class_5250 method_43469(String key, Object... args) {
		StringBuilder b = new StringBuilder(key);
		if (args.length > 0) {
			b.append(" [");
			for (int i = 0; i < args.length; i++) {
				b.append(i == 0 ? "" : ", ").append(args[i] instanceof Message m ? m.getString() : String.valueOf(args[i]));
			}
			b.append(']');
		}
		return new class_5250(b.toString());
	}

	/** getStyle */
	class_2583 method_10866();

	/** getSiblings */
	List<class_2561> method_10855();

	/** The text's own content, without its siblings. */
	String content();

	/** The content followed by every sibling's string. */
	@Override
	default String getString() {
		StringBuilder b = new StringBuilder(content());
		for (class_2561 s : method_10855()) {
			b.append(s.getString());
		}
		return b.toString();
	}

	/** copy: a mutable copy of this text and its siblings. */
	default class_5250 method_27661() {
		class_5250 copy = new class_5250(content());
		copy.method_10862(method_10866());
		for (class_2561 s : method_10855()) {
			copy.method_10852(s.method_27661());
		}
		return copy;
	}

	/** asOrderedText */
	default class_5481 method_30937() {
		String s = getString();
		return () -> s;
	}
}

// Stand-in for Minecraft's TextRenderer (class_327): measures text (6 pixels a character, 9 a
// line; formatting codes take none), wraps it into lines of a width, and records what it draws.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import standin.Out;

public class class_327 {
	private static final int CHAR_WIDTH = 6;
	public final int field_2000 = 9;

	/** The plain characters of a string, a text or a line, without formatting codes. */
	public static String plain(Object text) {
		String s = text instanceof class_5481 line ? line.text()
				: text instanceof class_5348 t ? t.getString()
				: String.valueOf(text);
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\u00a7' && i + 1 < s.length()) {
				i++;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static int width(String plain) {
		return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
	}

	public int method_1727(String text) {
		return width(plain(text));
	}

	public int method_27525(class_5348 text) {
		return width(plain(text));
	}

	public int method_30880(class_5481 text) {
		return width(plain(text));
	}

	/** Breaks the text into lines no wider than the width, at spaces where it can, and at line breaks. */
	public List<class_5481> method_1728(class_5348 text, int maxWidth) {
		List<class_5481> lines = new ArrayList<>();
		int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
		for (String para : plain(text).split("\n", -1)) {
			String rest = para;
			while (rest.length() > perLine) {
				int cut = rest.lastIndexOf(' ', perLine);
				if (cut <= 0) {
					cut = perLine;
				}
				String line = rest.substring(0, cut);
				lines.add(() -> line);
				rest = rest.substring(cut).stripLeading();
			}
			String last = rest;
			lines.add(() -> last);
		}
		return lines;
	}

	/** Text drawn in the world (signs, labels): counted per string drawn. */
	private int drawInWorld(String plain, float x) {
		Out.count("world text drawn", plain, 1);
		return (int) x + width(plain);
	}

	public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers,
			class_327.class_6415 layerType, int backgroundColor, int light) {
		return drawInWorld(plain(text), x);
	}

	public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers,
			class_327.class_6415 layerType, int backgroundColor, int light) {
		return drawInWorld(plain(text), x);
	}

	public int method_22942(class_5481 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers,
			class_327.class_6415 layerType, int backgroundColor, int light) {
		return drawInWorld(plain(text), x);
	}

	public enum class_6415 {
		field_33993,
		field_33994,
		field_33995
	}
}

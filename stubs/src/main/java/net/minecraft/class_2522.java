// Stand-in for Minecraft's StringNbtReader (class_2522): reads NBT written as text (SNBT), such as
// {Items:[{id:"minecraft:apple",count:1b}],Lock:""}.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class class_2522 {
	private static final DynamicCommandExceptionType BAD =
			new DynamicCommandExceptionType(what -> class_2561.method_43470("Invalid NBT: " + what));
	private final StringReader reader;

	public class_2522(StringReader reader) {
		this.reader = reader;
	}

	public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
		class_2522 r = new class_2522(new StringReader(snbt));
		class_2487 nbt = r.method_10727();
		r.reader.skipWhitespace();
		if (r.reader.canRead()) {
			throw BAD.createWithContext(r.reader, "trailing data");
		}
		return nbt;
	}

	/** Reads a compound at the reader's cursor. */
	public class_2487 method_10727() throws CommandSyntaxException {
		expect('{');
		class_2487 nbt = new class_2487();
		reader.skipWhitespace();
		while (reader.canRead() && reader.peek() != '}') {
			String key = reader.readString();
			if (key.isEmpty()) {
				throw BAD.createWithContext(reader, "expected a key");
			}
			expect(':');
			nbt.method_10566(key, value());
			reader.skipWhitespace();
			if (reader.canRead() && reader.peek() == ',') {
				reader.skip();
				reader.skipWhitespace();
			} else {
				break;
			}
		}
		expect('}');
		return nbt;
	}

	private void expect(char c) throws CommandSyntaxException {
		reader.skipWhitespace();
		if (!reader.canRead() || reader.peek() != c) {
			throw BAD.createWithContext(reader, "expected '" + c + "'");
		}
		reader.skip();
	}

	private class_2520 value() throws CommandSyntaxException {
		reader.skipWhitespace();
		if (!reader.canRead()) {
			throw BAD.createWithContext(reader, "expected a value");
		}
		char c = reader.peek();
		if (c == '{') {
			return method_10727();
		}
		if (c == '[') {
			return list();
		}
		if (c == '"' || c == '\'') {
			return class_2519.method_23256(reader.readString());
		}
		return scalar(reader.readUnquotedString());
	}

	private class_2520 list() throws CommandSyntaxException {
		expect('[');
		reader.skipWhitespace();
		String rest = reader.getRemaining();
		if (rest.length() >= 2 && rest.charAt(1) == ';' && "BIL".indexOf(rest.charAt(0)) >= 0) {
			char kind = reader.read();
			reader.skip();
			java.util.List<Long> values = new java.util.ArrayList<>();
			reader.skipWhitespace();
			while (reader.canRead() && reader.peek() != ']') {
				String s = reader.readUnquotedString();
				// A malformed element throws NumberFormatException instead of a syntax error, and
				// a b or L suffix is dropped whatever the array kind, while Minecraft rejects an
				// element that does not match the array.
				values.add(Long.parseLong(s.replaceAll("[bBlL]$", "")));
				reader.skipWhitespace();
				if (reader.canRead() && reader.peek() == ',') {
					reader.skip();
					reader.skipWhitespace();
				}
			}
			expect(']');
			class_2487 holder = new class_2487();
			if (kind == 'I') {
				// An I; value outside the int range wraps here, so 4294967297 gives 1; Minecraft
				// rejects it.
				holder.method_10539("v", values.stream().mapToInt(Long::intValue).toArray());
			} else if (kind == 'L') {
				holder.method_10564("v", values.stream().mapToLong(Long::longValue).toArray());
			} else {
				class_2499 bytes = new class_2499();
				for (long v : values) {
					class_2487 b = new class_2487();
					b.method_10567("v", (byte) v);
					bytes.add(b.method_10580("v"));
				}
				return bytes;
			}
			return holder.method_10580("v");
		}
		class_2499 list = new class_2499();
		while (reader.canRead() && reader.peek() != ']') {
			list.add(value());
			reader.skipWhitespace();
			if (reader.canRead() && reader.peek() == ',') {
				reader.skip();
				reader.skipWhitespace();
			} else {
				break;
			}
		}
		expect(']');
		return list;
	}

	/** A number with its type suffix (b, s, L, f, d), true/false as bytes, or else a string. */
	private static class_2520 scalar(String s) {
		class_2487 holder = new class_2487();
		try {
			char last = s.isEmpty() ? ' ' : Character.toLowerCase(s.charAt(s.length() - 1));
			String n = s.substring(0, Math.max(s.length() - 1, 0));
			switch (last) {
				case 'b' -> holder.method_10567("v", Byte.parseByte(n));
				case 's' -> holder.method_10575("v", Short.parseShort(n));
				case 'l' -> holder.method_10544("v", Long.parseLong(n));
				case 'f' -> holder.method_10548("v", Float.parseFloat(n));
				case 'd' -> holder.method_10549("v", Double.parseDouble(n));
				default -> {
					if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
						holder.method_10556("v", s.equalsIgnoreCase("true"));
					} else if (s.contains(".") || s.contains("e") || s.contains("E")) {
						holder.method_10549("v", Double.parseDouble(s));
					} else {
						holder.method_10569("v", Integer.parseInt(s));
					}
				}
			}
		} catch (NumberFormatException e) {
			return class_2519.method_23256(s);
		}
		return holder.method_10580("v");
	}
}

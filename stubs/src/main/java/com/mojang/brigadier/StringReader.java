// Stand-in for Brigadier's StringReader: a cursor over the typed line that argument types read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader implements ImmutableStringReader {
	private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType(() -> "Expected integer");
	private static final DynamicCommandExceptionType INVALID_INT = new DynamicCommandExceptionType(v -> () -> "Invalid integer '" + v + "'");
	private static final SimpleCommandExceptionType EXPECTED_FLOAT = new SimpleCommandExceptionType(() -> "Expected float");
	private static final DynamicCommandExceptionType INVALID_FLOAT = new DynamicCommandExceptionType(v -> () -> "Invalid float '" + v + "'");
	private static final SimpleCommandExceptionType EXPECTED_DOUBLE = new SimpleCommandExceptionType(() -> "Expected double");
	private static final DynamicCommandExceptionType INVALID_DOUBLE = new DynamicCommandExceptionType(v -> () -> "Invalid double '" + v + "'");
	private static final SimpleCommandExceptionType EXPECTED_BOOL = new SimpleCommandExceptionType(() -> "Expected bool");
	private static final DynamicCommandExceptionType INVALID_BOOL = new DynamicCommandExceptionType(v -> () -> "Invalid bool, expected true or false but found '" + v + "'");
	private static final SimpleCommandExceptionType UNCLOSED_QUOTE = new SimpleCommandExceptionType(() -> "Unclosed quoted string");
	private static final DynamicCommandExceptionType INVALID_ESCAPE = new DynamicCommandExceptionType(c -> () -> "Invalid escape sequence '\\" + c + "' in quoted string");

	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	@Override
	public String getString() {
		return string;
	}

	@Override
	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	@Override
	public boolean canRead() {
		return cursor < string.length();
	}

	@Override
	public char peek() {
		return string.charAt(cursor);
	}

	public char read() {
		return string.charAt(cursor++);
	}

	public void skip() {
		cursor++;
	}

	public void skipWhitespace() {
		while (canRead() && Character.isWhitespace(peek())) cursor++;
	}

	@Override
	public String getRemaining() {
		return string.substring(cursor);
	}

	@Override
	public int getRemainingLength() {
		return string.length() - cursor;
	}

	public int readInt() throws CommandSyntaxException {
		String text = readNumber();
		if (text.isEmpty()) throw EXPECTED_INT.createWithContext(this);
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			// Unlike Brigadier, which sets the cursor back to the number's start first, this error
			// is made with the cursor after the number, so its marker points past it.
			throw INVALID_INT.createWithContext(this, text);
		}
	}

	public float readFloat() throws CommandSyntaxException {
		String text = readNumber();
		if (text.isEmpty()) throw EXPECTED_FLOAT.createWithContext(this);
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			// The cursor is left after the number here too, as in readInt, rather than set back to
			// its start as Brigadier does.
			throw INVALID_FLOAT.createWithContext(this, text);
		}
	}

	public double readDouble() throws CommandSyntaxException {
		String text = readNumber();
		if (text.isEmpty()) throw EXPECTED_DOUBLE.createWithContext(this);
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			// The cursor is left after the number here too, as in readInt, rather than set back to
			// its start as Brigadier does.
			throw INVALID_DOUBLE.createWithContext(this, text);
		}
	}

	public boolean readBoolean() throws CommandSyntaxException {
		// Reads an unquoted word, so a quoted "true" fails here, while Brigadier reads it with
		// readString; an invalid word also leaves the cursor after it, not at its start.
		String text = readUnquotedString();
		if (text.isEmpty()) throw EXPECTED_BOOL.createWithContext(this);
		if (text.equals("true")) return true;
		if (text.equals("false")) return false;
		throw INVALID_BOOL.createWithContext(this, text);
	}

	/** Letters, digits and {@code _ - . +}; stops at anything else (a space included). */
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && unquoted(peek())) cursor++;
		return string.substring(start, cursor);
	}

	/** A "double" or 'single' quoted string (backslash escapes the quote and itself), or else an unquoted one. */
	public String readString() throws CommandSyntaxException {
		if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquotedString();
		char quote = read();
		StringBuilder out = new StringBuilder();
		while (canRead()) {
			char c = read();
			if (c == quote) return out.toString();
			if (c == '\\') {
				if (!canRead()) break;
				char next = read();
				if (next != quote && next != '\\') {
					cursor--;
					throw INVALID_ESCAPE.createWithContext(this, next);
				}
				c = next;
			}
			out.append(c);
		}
		throw UNCLOSED_QUOTE.createWithContext(this);
	}

	private String readNumber() {
		int start = cursor;
		while (canRead() && ((peek() >= '0' && peek() <= '9') || peek() == '.' || peek() == '-')) cursor++;
		return string.substring(start, cursor);
	}

	private static boolean unquoted(char c) {
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
				|| c == '_' || c == '-' || c == '.' || c == '+';
	}
}

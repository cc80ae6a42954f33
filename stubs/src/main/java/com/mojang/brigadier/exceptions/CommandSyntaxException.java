// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with an optional "<--[HERE]" marker.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	private static final int CONTEXT = 10;

	private final CommandExceptionType type;
	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(CommandExceptionType type, Message message) {
		this(type, message, null, -1);
	}

	public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
		super(message.getString());
		this.type = type;
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	/** One line: the message, then (when the input is known) {@code ": ...<up to 10 chars before the cursor><--[HERE]"}. */
	@Override
	public String getMessage() {
		String context = getContext();
		return context == null ? message.getString() : message.getString() + ": " + context;
	}

	public Message getRawMessage() {
		return message;
	}

	public CommandExceptionType getType() {
		return type;
	}

	public String getInput() {
		return input;
	}

	public int getCursor() {
		return cursor;
	}

	/** The input up to the cursor (its last 10 chars, "..." before them if cut) followed by "<--[HERE]", or null. */
	public String getContext() {
		if (input == null || cursor < 0) return null;
		int end = Math.min(cursor, input.length());
		int start = Math.max(0, end - CONTEXT);
		return (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
	}
}

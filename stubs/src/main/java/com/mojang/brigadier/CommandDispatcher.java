// Stand-in for Brigadier's CommandDispatcher: holds the command tree and parses and runs typed lines.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(
			() -> "Unknown or incomplete command, see below for error");
	private static final SimpleCommandExceptionType INCORRECT = new SimpleCommandExceptionType(
			() -> "Incorrect argument for command");
	private static final SimpleCommandExceptionType TRAILING = new SimpleCommandExceptionType(
			() -> "Expected whitespace to end one argument, but found trailing data");

	private final RootCommandNode<S> root = new RootCommandNode<>();

	/** Adds the command; one registered again under the same name is merged into the first. */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public RootCommandNode<S> getRoot() {
		return root;
	}

	/**
	 * Parses {@code input} (no leading slash; words split by single spaces) from the root and runs the command
	 * of the node it ends at. At each node the literal children are tried first (exact word), then the argument
	 * children in the order added; children whose requirement fails for {@code source} are invisible.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new LinkedHashMap<>();
		CommandNode<S> node = root;
		while (reader.canRead()) {
			if (node != root) reader.skip(); // the space after the previous word
			CommandNode<S> next = step(node, reader, source, arguments);
			if (next == null) {
				int end = input.indexOf(' ', reader.getCursor());
				reader.setCursor(end < 0 ? input.length() : end);
				throw (node != root && node.getCommand() != null ? INCORRECT : UNKNOWN).createWithContext(reader);
			}
			node = next;
		}
		if (node.getCommand() == null) throw UNKNOWN.createWithContext(reader);
		return node.getCommand().run(new CommandContext<>(source, input, arguments));
	}

	/** The child that takes the word at the cursor (cursor left after it), or null; an argument's error is thrown. */
	private CommandNode<S> step(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
			throws CommandSyntaxException {
		int start = reader.getCursor();
		int space = reader.getString().indexOf(' ', start);
		String word = reader.getString().substring(start, space < 0 ? reader.getString().length() : space);
		for (CommandNode<S> child : node.getChildren()) {
			if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
				reader.setCursor(start + word.length());
				return child;
			}
		}
		CommandSyntaxException firstError = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
			reader.setCursor(start);
			try {
				Object value = argument.getType().parse(reader);
				if (reader.getCursor() == start) continue;
				if (reader.canRead() && reader.peek() != ' ') throw TRAILING.createWithContext(reader);
				arguments.put(argument.getName(), value);
				return child;
			} catch (CommandSyntaxException e) {
				if (firstError == null) firstError = e;
			}
		}
		reader.setCursor(start);
		if (firstError != null) throw firstError;
		return null;
	}
}

// Stand-in for Brigadier's CommandContext: the source, the typed line and the parsed arguments of one run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Map<String, Object> arguments;

	public CommandContext(S source, String input, Map<String, Object> arguments) {
		this.source = source;
		this.input = input;
		this.arguments = Map.copyOf(arguments);
	}

	public S getSource() {
		return source;
	}

	public String getInput() {
		return input;
	}

	public <V> V getArgument(String name, Class<V> clazz) {
		Object value = arguments.get(name);
		if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		// Boxes only int, float, double and boolean, while Brigadier also boxes byte, short, long
		// and char, so long.class fails here even for a Long.
		Class<?> boxed = clazz == int.class ? Integer.class : clazz == float.class ? Float.class
				: clazz == double.class ? Double.class : clazz == boolean.class ? Boolean.class : clazz;
		if (!boxed.isInstance(value)) {
			throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName()
					+ ", not a " + clazz.getSimpleName());
		}
		@SuppressWarnings("unchecked")
		V result = (V) value;
		return result;
	}
}

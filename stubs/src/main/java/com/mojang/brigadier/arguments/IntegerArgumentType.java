// Stand-in for Brigadier's IntegerArgumentType: an int argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class IntegerArgumentType implements ArgumentType<Integer> {
	private static final DynamicCommandExceptionType OUT_OF_RANGE = new DynamicCommandExceptionType(text -> () -> (String) text);

	private final int minimum;
	private final int maximum;

	private IntegerArgumentType(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static IntegerArgumentType integer() {
		return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public static IntegerArgumentType integer(int min) {
		return integer(min, Integer.MAX_VALUE);
	}

	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int value = reader.readInt();
		// Brigadier sets the cursor back to where the number began before this error; here it
		// stays after the number, which moves the HERE marker.
		if (value < minimum) throw OUT_OF_RANGE.createWithContext(reader, "Integer must not be less than " + minimum + ", found " + value);
		if (value > maximum) throw OUT_OF_RANGE.createWithContext(reader, "Integer must not be more than " + maximum + ", found " + value);
		return value;
	}
}

// Stand-in for Brigadier's DoubleArgumentType: a double argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class DoubleArgumentType implements ArgumentType<Double> {
	private static final DynamicCommandExceptionType OUT_OF_RANGE = new DynamicCommandExceptionType(text -> () -> (String) text);

	private final double minimum;
	private final double maximum;

	private DoubleArgumentType(double minimum, double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static DoubleArgumentType doubleArg() {
		return doubleArg(-Double.MAX_VALUE, Double.MAX_VALUE);
	}

	public static DoubleArgumentType doubleArg(double min) {
		return doubleArg(min, Double.MAX_VALUE);
	}

	public static DoubleArgumentType doubleArg(double min, double max) {
		return new DoubleArgumentType(min, max);
	}

	public static double getDouble(CommandContext<?> context, String name) {
		return context.getArgument(name, Double.class);
	}

	@Override
	public Double parse(StringReader reader) throws CommandSyntaxException {
		double value = reader.readDouble();
		// Brigadier sets the cursor back to where the number began before this error; here it
		// stays after the number, which moves the HERE marker.
		if (value < minimum) throw OUT_OF_RANGE.createWithContext(reader, "Double must not be less than " + minimum + ", found " + value);
		if (value > maximum) throw OUT_OF_RANGE.createWithContext(reader, "Double must not be more than " + maximum + ", found " + value);
		return value;
	}
}

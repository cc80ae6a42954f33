// Stand-in for Brigadier's FloatArgumentType: a float argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class FloatArgumentType implements ArgumentType<Float> {
	private static final DynamicCommandExceptionType OUT_OF_RANGE = new DynamicCommandExceptionType(text -> () -> (String) text);

	private final float minimum;
	private final float maximum;

	private FloatArgumentType(float minimum, float maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static FloatArgumentType floatArg() {
		return floatArg(-Float.MAX_VALUE, Float.MAX_VALUE);
	}

	public static FloatArgumentType floatArg(float min) {
		return floatArg(min, Float.MAX_VALUE);
	}

	public static FloatArgumentType floatArg(float min, float max) {
		return new FloatArgumentType(min, max);
	}

	public static float getFloat(CommandContext<?> context, String name) {
		return context.getArgument(name, Float.class);
	}

	@Override
	public Float parse(StringReader reader) throws CommandSyntaxException {
		float value = reader.readFloat();
		// Brigadier sets the cursor back to where the number began before this error; here it
		// stays after the number, which moves the HERE marker.
		if (value < minimum) throw OUT_OF_RANGE.createWithContext(reader, "Float must not be less than " + minimum + ", found " + value);
		if (value > maximum) throw OUT_OF_RANGE.createWithContext(reader, "Float must not be more than " + maximum + ", found " + value);
		return value;
	}
}

// Stand-in for Minecraft's BlockArgumentParser (class_2259): reads a block state written as
// id[property=value,...]{nbt}, such as minecraft:oak_stairs[facing=east]{...}.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2259 {
	private static final DynamicCommandExceptionType UNKNOWN_BLOCK =
			new DynamicCommandExceptionType(id -> class_2561.method_43470("Unknown block type '" + id + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_PROPERTY =
			new DynamicCommandExceptionType(p -> class_2561.method_43470("Block has no property '" + p + "'"));
	private static final DynamicCommandExceptionType BAD_VALUE =
			new DynamicCommandExceptionType(v -> class_2561.method_43470("Invalid value for a property: " + v));
	private static final SimpleCommandExceptionType NO_NBT =
			new SimpleCommandExceptionType(class_2561.method_43470("NBT is not allowed here"));
	private final class_7225<class_2248> registry;
	private final StringReader reader;
	private final boolean allowNbt;

	/**
	 * allowTag is ignored, so a #tag input fails here as an unknown block; Minecraft's parser
	 * accepts block tags when it is true.
	 */
	public class_2259(class_7225<class_2248> registry, StringReader reader, boolean allowTag, boolean allowNbt) {
		this.registry = registry;
		this.reader = reader;
		this.allowNbt = allowNbt;
	}

	public static class_7211 method_41957(class_7225<class_2248> registry, String text, boolean allowNbt) throws CommandSyntaxException {
		return new class_2259(registry, new StringReader(text), false, allowNbt).parse();
	}

	private class_7211 parse() throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && "[{ ".indexOf(reader.peek()) < 0) {
			reader.skip();
		}
		String idText = reader.getString().substring(start, reader.getCursor());
		class_2960 id = class_2960.method_12829(idText);
		Optional<class_6880.class_6883<class_2248>> entry = id == null ? Optional.empty()
				: registry.method_46746(class_5321.method_29179(class_7924.field_41254, id));
		if (entry.isEmpty() || entry.get().comp_349() == null) {
			reader.setCursor(start);
			throw UNKNOWN_BLOCK.createWithContext(reader, idText);
		}
		class_2248 block = entry.get().comp_349();
		class_2680 state = block.method_9564();
		Map<class_2769<?>, Comparable<?>> properties = new LinkedHashMap<>();
		if (reader.canRead() && reader.peek() == '[') {
			reader.skip();
			reader.skipWhitespace();
			while (reader.canRead() && reader.peek() != ']') {
				String name = reader.readUnquotedString();
				class_2769<?> property = block.method_9595().method_11663(name);
				if (property == null) {
					throw UNKNOWN_PROPERTY.createWithContext(reader, name);
				}
				reader.skipWhitespace();
				expect('=');
				reader.skipWhitespace();
				String value = reader.readUnquotedString();
				// A property named twice is simply set again, the last value winning; Minecraft
				// throws a duplicate-property error instead.
				state = with(state, property, value, properties);
				reader.skipWhitespace();
				if (reader.canRead() && reader.peek() == ',') {
					reader.skip();
					reader.skipWhitespace();
				}
			}
			expect(']');
		}
		class_2487 nbt = null;
		if (reader.canRead() && reader.peek() == '{') {
			if (!allowNbt) {
				throw NO_NBT.createWithContext(reader);
			}
			nbt = new class_2522(reader).method_10727();
		}
		return new class_7211(state, properties, nbt);
	}

	private void expect(char c) throws CommandSyntaxException {
		if (!reader.canRead() || reader.peek() != c) {
			throw BAD_VALUE.createWithContext(reader, "expected '" + c + "'");
		}
		reader.skip();
	}

	private <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String text,
			Map<class_2769<?>, Comparable<?>> properties) throws CommandSyntaxException {
		Optional<T> value = property.method_11900(text);
		if (value.isEmpty()) {
			throw BAD_VALUE.createWithContext(reader, property.method_11899() + "=" + text);
		}
		properties.put(property, value.get());
		return state.method_11657(property, value.get());
	}

	/** What was read: the state, the properties given, and the block entity NBT (or null). */
	public record class_7211(class_2680 comp_622, Map<class_2769<?>, Comparable<?>> comp_623, class_2487 comp_624) {
	}
}

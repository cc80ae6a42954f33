// Stand-in for Minecraft's EntityArgumentType (class_2186): a single player argument, by selector,
// name or UUID.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2186 implements ArgumentType<class_2300> {
	private static final SimpleCommandExceptionType ONLY_PLAYERS =
			new SimpleCommandExceptionType(class_2561.method_43470("Only players may be affected by this command, but the provided selector includes entities"));
	private final boolean singleTarget;
	private final boolean playersOnly;

	protected class_2186(boolean singleTarget, boolean playersOnly) {
		this.singleTarget = singleTarget;
		this.playersOnly = playersOnly;
	}

	public static class_2186 method_9305() {
		return new class_2186(true, true);
	}

	public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		return context.getArgument(name, class_2300.class).method_9811(context.getSource());
	}

	@Override
	public class_2300 parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ') {
			reader.skip();
		}
		String token = reader.getString().substring(start, reader.getCursor());
		// @a is refused with the entities message, where Minecraft rejects it for allowing more
		// than one player, and a selector with bracketed options such as "@p[...]" is refused too.
		if (token.startsWith("@") && !token.equals("@s") && !token.equals("@p") && !token.equals("@r")) {
			reader.setCursor(start);
			throw ONLY_PLAYERS.createWithContext(reader);
		}
		return new class_2300(token);
	}
}

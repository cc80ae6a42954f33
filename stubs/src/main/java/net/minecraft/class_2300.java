// Stand-in for Minecraft's EntitySelector (class_2300): which player an argument names: @s (the source),
// @p (the nearest player), @r (a random one), a player name or a UUID.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2300 {
	static final SimpleCommandExceptionType PLAYER_NOT_FOUND =
			new SimpleCommandExceptionType(class_2561.method_43470("No player was found"));
	private final String selector;

	class_2300(String selector) {
		this.selector = selector;
	}

	public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
		List<class_3222> players = new ArrayList<>(source.method_9211().method_3760().method_14571());
		players.removeIf(p -> p.method_14239());
		class_3222 found = null;
		// Bracketed arguments such as @p[distance=..5], and @a or @e, fall to the name match here
		// and find no player; Minecraft resolves them.
		switch (selector) {
			case "@s" -> found = source.method_9207();
			case "@p" -> {
				class_243 at = source.method_9222();
				double best = Double.MAX_VALUE;
				for (class_3222 p : players) {
					double d = p.method_5649(at.field_1352, at.field_1351, at.field_1350);
					if (p.method_51469() == source.method_9225() && d < best) {
						best = d;
						found = p;
					}
				}
			}
			case "@r" -> found = players.isEmpty() ? null : players.get(source.method_9225().method_8409().method_43048(players.size()));
			default -> {
				for (class_3222 p : players) {
					if (p.method_7334().getName().equalsIgnoreCase(selector) || p.method_5667().toString().equalsIgnoreCase(selector)) {
						found = p;
					}
				}
			}
		}
		if (found == null) {
			throw PLAYER_NOT_FOUND.create();
		}
		return found;
	}
}

// Stand-in for Minecraft's LoreComponent (class_9290): extra tooltip lines of an item stack.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {
	public static final class_9290 field_49340 = new class_9290(List.of());
}

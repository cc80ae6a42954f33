// Stand-in for Minecraft's ReloadableRegistries (class_9383): the server's data-pack contents; here its loot tables, read from the class path.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_9383 {
	private class_9383() {
	}

	/** ReloadableRegistries.Lookup */
	public static final class class_9385 {
		private final Map<class_2960, class_52> lootTables = new HashMap<>();

		public class_9385() {
		}

		/** getLootTable: read once, then kept. */
		public class_52 method_58295(class_5321<class_52> key) {
			return lootTables.computeIfAbsent(key.method_29177(), class_52::load);
		}
	}
}

// Stand-in for Minecraft's InputUtil (class_3675): the keys a key binding is bound to, by kind
// (keyboard key, scan code, mouse button) and code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3675 {
	public static final class class_306 {
		private final class_307 type;
		private final int code;

		private class_306(class_307 type, int code) {
			this.type = type;
			this.code = code;
		}

		public class_307 method_1442() {
			return type;
		}

		public int method_1444() {
			return code;
		}

		@Override
		public String toString() {
			return type.name().toLowerCase() + "." + code;
		}
	}

	public enum class_307 {
		field_1668,
		field_1671,
		field_1672;

		private final Map<Integer, class_306> keys = new HashMap<>();

		/** The one key of this kind with the code. */
		public class_306 method_1447(int code) {
			return keys.computeIfAbsent(code, c -> new class_306(this, c));
		}
	}
}

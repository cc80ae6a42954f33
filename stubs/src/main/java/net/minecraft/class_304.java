// Stand-in for Minecraft's KeyBinding (class_304): a named binding to a key; pressing the key
// counts a press (read back with wasPressed) and holding it keeps it pressed.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
	private static final Map<String, class_304> BY_ID = new LinkedHashMap<>();
	private final String id;
	private final String category;
	private final class_3675.class_306 defaultKey;
	private class_3675.class_306 boundKey;
	private boolean pressed;
	private int timesPressed;

	public class_304(String id, int code, String category) {
		this(id, class_3675.class_307.field_1668, code, category);
	}

	public class_304(String id, class_3675.class_307 type, int code, String category) {
		this.id = id;
		this.category = category;
		this.defaultKey = type.method_1447(code);
		this.boundKey = defaultKey;
		BY_ID.put(id, this);
	}

	/** The binding registered under a translation key, or null. */
	public static class_304 byId(String id) {
		return BY_ID.get(id);
	}

	public static Iterable<class_304> all() {
		return BY_ID.values();
	}

	/** A press of a key: every binding bound to it counts one press. */
	public static void method_1420(class_3675.class_306 key) {
		for (class_304 k : BY_ID.values()) {
			if (k.boundKey == key) {
				k.timesPressed++;
			}
		}
	}

	/** A key held down or let go: every binding bound to it follows. */
	public static void method_1416(class_3675.class_306 key, boolean pressed) {
		for (class_304 k : BY_ID.values()) {
			if (k.boundKey == key) {
				k.method_23481(pressed);
			}
		}
	}

	public String method_1431() {
		return id;
	}

	public String method_1423() {
		return category;
	}

	public class_3675.class_306 method_1429() {
		return defaultKey;
	}

	public boolean method_1434() {
		return pressed;
	}

	/** Takes one counted press, if there is one. */
	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	public void method_23481(boolean pressed) {
		this.pressed = pressed;
	}

	@Override
	public String toString() {
		return id;
	}
}

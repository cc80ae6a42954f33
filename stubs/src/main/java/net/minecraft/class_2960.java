// Stand-in for Minecraft's Identifier (class_2960): namespace:path.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/**
	 * No character check here, unlike Minecraft, which throws on an invalid namespace or path.
	 */
	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	public static class_2960 method_60654(String id) {
		int i = id.indexOf(':');
		// Unchecked here; Minecraft throws for characters an id may not hold.
		return i < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, i), id.substring(i + 1));
	}

	/** ofVanilla */
	public static class_2960 method_60656(String path) {
		return new class_2960("minecraft", path);
	}

	/** tryParse: null for a text that is not a valid id. */
	public static class_2960 method_12829(String id) {
		int i = id.indexOf(':');
		String ns = i < 0 ? "minecraft" : id.substring(0, i);
		String path = i < 0 ? id : id.substring(i + 1);
		return ns.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new class_2960(ns, path) : null;
	}

	public String method_12836() {
		return namespace;
	}

	public String method_12832() {
		return path;
	}

	@Override
	public int compareTo(class_2960 o) {
		int c = path.compareTo(o.path);
		return c != 0 ? c : namespace.compareTo(o.namespace);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}

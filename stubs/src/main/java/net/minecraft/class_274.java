// Stand-in for Minecraft's ScoreboardCriterion (class_274): what an objective counts (dummy: set by commands or code).
package net.minecraft;

public class class_274 {
	public static final class_274 field_1468 = new class_274("dummy");
	private final String name;
	private final boolean readOnly;
	private final class_275 defaultRenderType;

	public class_274(String name) {
		this(name, false, class_275.field_1472);
	}

	public class_274(String name, boolean readOnly, class_275 defaultRenderType) {
		this.name = name;
		this.readOnly = readOnly;
		this.defaultRenderType = defaultRenderType;
	}

	public String method_1225() {
		return name;
	}

	public boolean method_1226() {
		return readOnly;
	}

	public class_275 method_1227() {
		return defaultRenderType;
	}

	/** How an objective's scores are shown. */
	public enum class_275 {
		field_1472,
		field_1471
	}
}

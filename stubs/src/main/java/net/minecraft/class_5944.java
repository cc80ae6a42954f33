// Stand-in for Minecraft's ShaderProgram (class_5944): a named shader program (nothing to compile).
package net.minecraft;

public class class_5944 implements AutoCloseable {
	private final String name;

	public class_5944(String name) {
		this.name = name;
	}

	/** getName */
	public String method_35787() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public void close() {
	}
}

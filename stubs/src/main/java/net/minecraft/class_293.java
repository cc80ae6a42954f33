// Stand-in for Minecraft's VertexFormat (class_293): a named vertex layout; its draw modes.
package net.minecraft;

public class class_293 {
	private final String name;

	public class_293(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/** How the vertices of a buffer are joined. */
	public enum class_5596 {
		/** QUADS: four vertices a face. */
		field_27382
	}
}

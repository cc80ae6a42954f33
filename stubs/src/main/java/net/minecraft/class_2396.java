// Stand-in for Minecraft's ParticleType (class_2396): an id.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
	private final String id;

	protected class_2396(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}

// Stand-in for Minecraft's ParticleType (class_2396): a kind of particle, printed by its id.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
	/** The id it was registered under, for printing; the registry sets it. */
	String id;
	private final boolean alwaysShow;

	protected class_2396(boolean alwaysShow) {
		this.alwaysShow = alwaysShow;
	}

	protected class_2396(String id) {
		this(false);
		this.id = id;
	}

	/** shouldAlwaysSpawn */
	public boolean method_10299() {
		return alwaysShow;
	}

	@Override
	public String toString() {
		return id == null ? "unregistered particle" : id;
	}
}

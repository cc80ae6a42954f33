// Stand-in for Minecraft's LootContextType (class_176): a kind of loot roll, named by its id.
package net.minecraft;

public final class class_176 {
	private final String id;

	public class_176(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}

// Stand-in for Minecraft's LootContextParameter (class_169): the key of one value a loot roll is given.
package net.minecraft;

public final class class_169<T> {
	private final class_2960 id;

	public class_169(class_2960 id) {
		this.id = id;
	}

	/** getId */
	public class_2960 method_746() {
		return id;
	}

	@Override
	public String toString() {
		return "<parameter " + id + ">";
	}
}

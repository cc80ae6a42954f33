// Stand-in for the Fabric API's FabricItemGroup: a builder for a mod's own creative tab.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

public final class FabricItemGroup {
	private FabricItemGroup() {
	}

	/** A tab builder with no fixed row or column: the mod's tabs follow the game's own. */
	public static class_1761.class_7913 builder() {
		return new class_1761.class_7913(null, -1);
	}
}

// Stand-in for Minecraft's StructureProcessor (class_3491): changes a template's block as it is placed.
package net.minecraft;

public abstract class class_3491 {
	/** The state to place instead of the given one at pos, or null to place none. */
	public abstract class_2680 process(class_4538 world, class_2338 pos, class_2680 state, class_5819 random);
}

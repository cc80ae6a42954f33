// Stand-in for Minecraft's TooltipType (class_1836): whether a tooltip is the advanced (F3+H) kind.
package net.minecraft;

public interface class_1836 {
	class_1836 field_41070 = () -> false;
	class_1836 field_41071 = () -> true;

	/** isAdvanced */
	boolean method_8035();

	/** isCreative */
	default boolean method_47370() {
		return false;
	}
}

// Stand-in for Minecraft's EntityModelLayers (class_5602): the vanilla model layers the parts bake.
package net.minecraft;

public class class_5602 {
	/** PLAYER */
	public static final class_5601 field_27577 = new class_5601(class_2960.method_60655("minecraft", "player"), "main");
	/** SNOW_GOLEM */
	public static final class_5601 field_27656 = new class_5601(class_2960.method_60655("minecraft", "snow_golem"), "main");
	/** OCELOT */
	public static final class_5601 field_27686 = new class_5601(class_2960.method_60655("minecraft", "ocelot"), "main");
}

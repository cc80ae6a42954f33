// Stand-in for Minecraft's VertexFormats (class_290): the vertex layouts the parts draw with.
package net.minecraft;

public class class_290 {
	/** POSITION_TEXTURE_COLOR */
	public static final class_293 field_1575 = new class_293("position_texture_color");
	/** POSITION_COLOR */
	public static final class_293 field_1576 = new class_293("position_color");
	/** POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL: the entity layout. */
	public static final class_293 field_1580 = new class_293("position_color_texture_overlay_light_normal");
}

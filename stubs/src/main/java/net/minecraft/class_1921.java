// Stand-in for Minecraft's RenderLayer (class_1921): a named way of drawing, with its texture; one
// instance per name and texture, so buffers can group by it.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1921 {
	private static final Map<String, class_1921> LAYERS = new ConcurrentHashMap<>();
	private final String name;
	private final class_2960 texture;
	private final class_293 format;
	private final class_293.class_5596 mode;
	private final boolean translucent;

	protected class_1921(String name, class_2960 texture, class_293 format, class_293.class_5596 mode, boolean translucent) {
		this.name = name;
		this.texture = texture;
		this.format = format;
		this.mode = mode;
		this.translucent = translucent;
	}

	/**
	 * Layers are cached by name and texture only, and the factories that take an outline flag drop
	 * it, so two calls that differ only in that flag get the same layer here; the game keeps a
	 * separate layer for each texture and flag pair.
	 */
	private static class_1921 of(String name, class_2960 texture, boolean translucent) {
		String key = texture == null ? name : name + "(" + texture + ")";
		// Every layer here gets the same vertex format and draw mode, while the game gives block,
		// entity, text and lightning layers their own vertex formats.
		return LAYERS.computeIfAbsent(key, k -> new class_1921(name, texture, class_290.field_1580, class_293.class_5596.field_27382, translucent));
	}

	/** The layer's name, e.g. entity_cutout. */
	public String name() {
		return name;
	}

	/** The texture it draws with, or null for a block or plain layer. */
	public class_2960 texture() {
		return texture;
	}

	/** getVertexFormat */
	public class_293 method_23031() {
		return format;
	}

	/** getDrawMode */
	public class_293.class_5596 method_23033() {
		return mode;
	}

	/** isTranslucent */
	public boolean method_43332() {
		return translucent;
	}

	@Override
	public String toString() {
		return texture == null ? name : name + "(" + texture + ")";
	}

	/** getSolid */
	public static class_1921 method_23577() {
		return of("solid", null, false);
	}

	/** getCutoutMipped */
	public static class_1921 method_23579() {
		return of("cutout_mipped", null, false);
	}

	/** getCutout */
	public static class_1921 method_23581() {
		return of("cutout", null, false);
	}

	/** getTranslucent */
	public static class_1921 method_23583() {
		return of("translucent", null, true);
	}

	/** getLightning */
	public static class_1921 method_23593() {
		return of("lightning", null, true);
	}

	/** getTextBackground */
	public static class_1921 method_49045() {
		return of("text_background", null, true);
	}

	/** getArmorCutoutNoCull */
	public static class_1921 method_25448(class_2960 texture) {
		return of("armor_cutout_no_cull", texture, false);
	}

	/** getEntitySolid */
	public static class_1921 method_23572(class_2960 texture) {
		return of("entity_solid", texture, false);
	}

	/** getEntityCutout */
	public static class_1921 method_23576(class_2960 texture) {
		return of("entity_cutout", texture, false);
	}

	/** getEntityCutoutNoCull */
	public static class_1921 method_24293(class_2960 texture, boolean affectsOutline) {
		return of("entity_cutout_no_cull", texture, false);
	}

	/** getEntityCutoutNoCull */
	public static class_1921 method_23578(class_2960 texture) {
		return method_24293(texture, true);
	}

	/** getEntityCutoutNoCullZOffset */
	public static class_1921 method_28115(class_2960 texture, boolean affectsOutline) {
		return of("entity_cutout_no_cull_z_offset", texture, false);
	}

	/** getEntityTranslucentCull */
	public static class_1921 method_23689(class_2960 texture) {
		return of("entity_translucent_cull", texture, true);
	}

	/** getEntityTranslucent */
	public static class_1921 method_24294(class_2960 texture, boolean affectsOutline) {
		return of("entity_translucent", texture, true);
	}

	/** getEntityTranslucent */
	public static class_1921 method_23580(class_2960 texture) {
		return method_24294(texture, true);
	}

	/** getEntityTranslucentEmissive */
	public static class_1921 method_42599(class_2960 texture, boolean affectsOutline) {
		return of("entity_translucent_emissive", texture, true);
	}

	/** getEntityTranslucentEmissive */
	public static class_1921 method_42600(class_2960 texture) {
		return method_42599(texture, true);
	}

	/** getEntitySmoothCutout */
	public static class_1921 method_23584(class_2960 texture) {
		return of("entity_smooth_cutout", texture, false);
	}

	/** getEntityNoOutline */
	public static class_1921 method_23588(class_2960 texture) {
		return of("entity_no_outline", texture, true);
	}

	/** getEyes */
	public static class_1921 method_23026(class_2960 texture) {
		return of("eyes", texture, true);
	}

	/** getText */
	public static class_1921 method_23028(class_2960 texture) {
		return of("text", texture, true);
	}
}

// Stand-in for Minecraft's Blocks (class_2246): the block constants the parts use, by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
	/** Every stand-in block by id, for the host's /setblock and /fill. */
	public static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();

	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10255 = register("gravel", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10295 = register("ice", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10225 = register("packed_ice", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10384 = register("blue_ice", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27114 = register("calcite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10477 = register("snow", new class_2488(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10491 = register("snow_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27879 = register("powder_snow", new class_2248(class_4970.class_2251.method_9637()));

	private class_2246() {
	}

	public static <B extends class_2248> B register(String id, B block) {
		block.id = id.contains(":") ? id : "minecraft:" + id;
		BY_ID.put(block.id, block);
		return block;
	}
}

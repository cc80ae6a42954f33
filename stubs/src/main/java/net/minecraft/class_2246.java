// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the parts name, each of its kind, registered under its Minecraft id (else its field name).
package net.minecraft;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2246 {
	/** Every registered block by id, vanilla or not (a view of the block registry), for the host's /setblock and /fill. */
	public static final Map<String, class_2248> BY_ID = new AbstractMap<>() {
		@Override
		public class_2248 get(Object key) {
			// Minecraft's Blocks class has no such map; lookup there goes through the block
			// registry. Here a key that is not a String, or that does not parse as an id, gives
			// null. A bare path such as "stone" is read as "minecraft:stone", but entrySet keys
			// always carry the namespace. Each entrySet call copies the whole registry into a new
			// map.
			class_2960 id = key instanceof String s ? class_2960.method_12829(s) : null;
			return id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
		}

		@Override
		public Set<Map.Entry<String, class_2248>> entrySet() {
			Map<String, class_2248> all = new LinkedHashMap<>();
			for (var e : class_7923.field_41175.method_29722()) {
				all.put(e.getKey().method_29177().toString(), e.getValue());
			}
			return all.entrySet();
		}
	};

	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_9634().replaceable().method_42327()));
	/**
	 * Most settings here set only collision, opacity, drops and light level. Hardness, tool
	 * requirement, sound and map colour stay at their defaults, whereas Minecraft gives each
	 * vanilla block its own values (stone, for example, needs a pickaxe and has its own strength).
	 */
	public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10255 = register("gravel", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10102 = register("sand", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10295 = register("ice", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10110 = register("frosted_ice", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10225 = register("packed_ice", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10384 = register("blue_ice", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27114 = register("calcite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10477 = register("snow", new class_2488(class_4970.class_2251.method_9637().replaceable()));
	public static final class_2248 field_10491 = register("snow_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27879 = register("powder_snow", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10382 = register("water", new Fluid(class_4970.class_2251.method_9637().method_9634().replaceable().method_42327(), class_3610.WATER));
	public static final class_2248 field_10164 = register("lava", new Fluid(class_4970.class_2251.method_9637().method_9634().replaceable().method_42327().method_9631(s -> 15), class_3610.LAVA));
	public static final class_2248 field_10036 = register("fire", new class_2248(class_4970.class_2251.method_9637().method_9634().replaceable().method_42327().method_9631(s -> 15)));
	public static final class_2248 field_22089 = register("soul_fire", new class_2248(class_4970.class_2251.method_9637().method_9634().replaceable().method_42327().method_9631(s -> 10)));
	public static final class_2248 field_10115 = register("andesite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10508 = register("diorite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10346 = register("polished_diorite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10093 = register("polished_andesite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10253 = register("coarse_dirt", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10520 = register("podzol", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9989 = register("mossy_cobblestone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9975 = register("spruce_planks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10148 = register("birch_planks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10075 = register("dark_oak_planks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10037 = register("spruce_log", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10511 = register("birch_log", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10010 = register("dark_oak_log", new class_2465(class_4970.class_2251.method_9637()));
	/**
	 * Blocks whose Minecraft id is not written here are registered under their field name, such as
	 * "field_10436". A registry lookup by their real Minecraft id therefore finds nothing, while
	 * in Minecraft each is registered under its own id.
	 */
	public static final class_2248 field_10436 = register("field_10436", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10366 = register("field_10366", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10244 = register("stripped_dark_oak_log", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9988 = register("spruce_leaves", new class_2397(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10033 = register("glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10087 = register("white_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10227 = register("orange_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10574 = register("magenta_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10271 = register("light_blue_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10049 = register("yellow_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10157 = register("lime_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10399 = register("purple_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10060 = register("blue_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10272 = register("red_stained_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_27115 = register("tinted_glass", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10285 = register("glass_pane", new class_2389(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_9991 = register("white_stained_glass_pane", new class_2389(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10576 = register("iron_bars", new class_2389(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10446 = register("white_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10215 = register("magenta_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10294 = register("light_blue_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10028 = register("lime_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10459 = register("pink_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10222 = register("light_gray_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10170 = register("green_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10314 = register("red_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10146 = register("black_wool", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10107 = register("white_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10210 = register("orange_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10585 = register("magenta_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10242 = register("light_blue_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10542 = register("yellow_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10421 = register("lime_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10434 = register("pink_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10038 = register("gray_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10172 = register("light_gray_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10308 = register("cyan_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10206 = register("purple_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10011 = register("blue_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10367 = register("green_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10058 = register("red_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10458 = register("black_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10611 = register("white_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10143 = register("yellow_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10526 = register("green_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10328 = register("red_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10409 = register("blue_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10123 = register("brown_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10555 = register("gray_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10466 = register("white_carpet", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10536 = register("red_carpet", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10512 = register("field_10512", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10040 = register("field_10040", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10473 = register("field_10473", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10338 = register("field_10338", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10106 = register("field_10106", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10482 = register("field_10482", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10591 = register("field_10591", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10290 = register("field_10290", new Flat(1, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10205 = register("gold_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10085 = register("iron_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10104 = register("bricks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10504 = register("bookshelf", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10056 = register("stone_bricks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10360 = register("smooth_stone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10171 = register("glowstone", new class_2248(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_10515 = register("netherrack", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10092 = register("magma_block", new class_2248(class_4970.class_2251.method_9637().method_9631(s -> 3)));
	public static final class_2248 field_10174 = register("sea_lantern", new class_2248(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_10455 = register("end_rod", new class_2248(class_4970.class_2251.method_9637().method_22488().method_9631(s -> 14)));
	public static final class_2248 field_10327 = register("beacon", new class_2248(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_22092 = register("soul_torch", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9631(s -> 10)));
	public static final class_2248 field_22093 = register("soul_wall_torch", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9631(s -> 10)));
	public static final class_2248 field_22122 = register("shroomlight", new class_2248(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_37572 = register("ochre_froglight", new class_2465(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_37573 = register("verdant_froglight", new class_2465(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_37574 = register("pearlescent_froglight", new class_2465(class_4970.class_2251.method_9637().method_9631(s -> 15)));
	public static final class_2248 field_22091 = register("basalt", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23151 = register("polished_basalt", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28888 = register("deepslate", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10359 = register("hay_block", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10166 = register("bone_block", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10437 = register("quartz_pillar", new class_2465(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10153 = register("quartz_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10381 = register("coal_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10418 = register("coal_ore", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10499 = register("barrier", new class_2248(class_4970.class_2251.method_9637()));
	/**
	 * Cauldron, cake, flower pot, crafting table and anvil are plain blocks in this stub.
	 * Minecraft gives each its own block class, with its state properties (an anvil's facing, a
	 * cake's bites) and its own behaviour.
	 */
	public static final class_2248 field_10593 = register("cauldron", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10183 = register("cake", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10495 = register("flower_pot", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10343 = register("cobweb", new class_2248(class_4970.class_2251.method_9637().method_9634()));
	public static final class_2248 field_9980 = register("crafting_table", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10535 = register("anvil", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10034 = register("chest", new class_2281(class_4970.class_2251.method_9637().method_22488()));
	/**
	 * Fences are plain blocks here, so they have no connection properties. In Minecraft they are
	 * fence blocks that join to their neighbours.
	 */
	public static final class_2248 field_10020 = register("spruce_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10132 = register("dark_oak_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10299 = register("field_10299", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10071 = register("spruce_slab", new class_2482(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10500 = register("dark_oak_slab", new class_2482(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10601 = register("field_10601", new class_2482(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23877 = register("field_23877", new class_2482(class_4970.class_2251.method_9637()));
	/**
	 * Every stairs block in this stub takes stone's default state as its base. Minecraft bases
	 * each stairs block on its own material, for example spruce stairs on spruce planks.
	 */
	public static final class_2248 field_10569 = register("spruce_stairs", new class_2510(field_10340.method_9564(), class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10392 = register("stone_brick_stairs", new class_2510(field_10340.method_9564(), class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10616 = register("field_10616", new class_2510(field_10340.method_9564(), class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_28897 = register("field_28897", new class_2510(field_10340.method_9564(), class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_28898 = register("field_28898", new class_2510(field_10340.method_9564(), class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_42744 = register("field_42744", new class_2510(field_10340.method_9564(), class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10521 = register("spruce_door", new class_2323(class_8177.field_42824, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10403 = register("dark_oak_door", new class_2323(class_8177.field_42829, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_37566 = register("field_37566", new class_2323(class_8177.field_42829, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_42748 = register("field_42748", new class_2323(class_8177.field_42829, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10323 = register("spruce_trapdoor", new class_2533(class_8177.field_42824, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10246 = register("dark_oak_trapdoor", new class_2533(class_8177.field_42829, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10411 = register("spruce_sign", new class_2508(class_4970.class_2251.method_9637().method_9634()));
	public static final class_2248 field_10330 = register("dark_oak_sign", new class_2508(class_4970.class_2251.method_9637().method_9634()));
	public static final class_2248 field_10088 = register("spruce_wall_sign", new class_2551(class_4970.class_2251.method_9637().method_9634()));
	public static final class_2248 field_10265 = register("field_10265", new class_2551(class_4970.class_2251.method_9637().method_9634()));
	public static final class_2248 field_23879 = register("field_23879", new class_2544(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10252 = register("field_10252", new class_2544(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10167 = register("rail", new class_2443(class_4970.class_2251.method_9637().method_9634()));
	public static final class_2248 field_9983 = register("ladder", new class_2399(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10524 = register("redstone_lamp", new class_2453(class_4970.class_2251.method_9637().method_9631(s -> s.method_11654(class_2453.field_11413) ? 15 : 0)));
	public static final class_2248 field_17350 = register("campfire", new class_3922(true, 1, class_4970.class_2251.method_9637().method_22488().method_9631(s -> s.method_11654(class_3922.field_17352) ? 15 : 0)));
	public static final class_2248 field_16541 = register("lantern", new class_3749(class_4970.class_2251.method_9637().method_22488().method_9631(s -> 15)));
	public static final class_2248 field_22110 = register("soul_lantern", new class_3749(class_4970.class_2251.method_9637().method_22488().method_9631(s -> 10)));
	public static final class_2248 field_16332 = register("bell", new class_3709(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_16330 = register("lectern", new class_3715(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10069 = register("field_10069", new class_2244(class_1767.field_7952, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_10621 = register("field_10621", new class_2244(class_1767.field_7952, class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_27099 = register("candle", new class_5544(class_4970.class_2251.method_9637().method_22488().method_9631(s -> s.method_11654(class_5544.field_27175) ? 3 * s.method_11654(class_5544.field_27174) : 0)));
	public static final class_2248 field_27100 = register("field_27100", new class_5544(class_4970.class_2251.method_9637().method_22488().method_9631(s -> s.method_11654(class_5544.field_27175) ? 3 * s.method_11654(class_5544.field_27174) : 0)));
	public static final class_2248 field_27104 = register("field_27104", new class_5544(class_4970.class_2251.method_9637().method_22488().method_9631(s -> s.method_11654(class_5544.field_27175) ? 3 * s.method_11654(class_5544.field_27174) : 0)));
	public static final class_2248 field_27140 = register("field_27140", new class_5544(class_4970.class_2251.method_9637().method_22488().method_9631(s -> s.method_11654(class_5544.field_27175) ? 3 * s.method_11654(class_5544.field_27174) : 0)));
	public static final class_2248 field_31037 = register("light", new class_6089(class_4970.class_2251.method_9637().replaceable().method_9631(s -> s.method_11654(class_6089.field_31187))));
	public static final class_2248 field_23985 = register("chain", new class_5172(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_47068 = register("field_47068", new class_2248(class_4970.class_2251.method_9637().method_22488()));
	public static final class_2248 field_47076 = register("field_47076", new class_8922(class_4970.class_2251.method_9637().method_9631(s -> s.method_11654(class_8922.field_47082) ? 15 : 0)));
	public static final class_2248 field_28411 = register("field_28411", new class_2544(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10083 = register("loom", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_16328 = register("barrel", new class_3708(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9986 = register("red_nether_bricks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10023 = register("field_10023", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10118 = register("field_10118", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10133 = register("field_10133", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10145 = register("field_10145", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10154 = register("field_10154", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10197 = register("field_10197", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10312 = register("field_10312", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10321 = register("field_10321", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10342 = register("field_10342", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10365 = register("field_10365", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10374 = register("field_10374", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10467 = register("field_10467", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10481 = register("field_10481", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10496 = register("field_10496", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10506 = register("field_10506", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10522 = register("field_10522", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10558 = register("field_10558", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10578 = register("field_10578", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10580 = register("field_10580", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10598 = register("field_10598", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_17563 = register("field_17563", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_22423 = register("field_22423", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23261 = register("field_23261", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23863 = register("field_23863", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23869 = register("field_23869", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23873 = register("field_23873", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23874 = register("field_23874", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_23876 = register("field_23876", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27097 = register("field_27097", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27133 = register("field_27133", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27135 = register("field_27135", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27138 = register("field_27138", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27165 = register("field_27165", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28681 = register("field_28681", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28892 = register("field_28892", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28896 = register("field_28896", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28899 = register("field_28899", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28900 = register("field_28900", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28904 = register("field_28904", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_29031 = register("field_29031", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_29222 = register("field_29222", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_37556 = register("field_37556", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_37557 = register("field_37557", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9978 = register("field_9978", new class_2248(class_4970.class_2251.method_9637()));

	static {
		// Named by id only (the parts look them up in the registry).
		register("polished_deepslate_wall", new class_2544(class_4970.class_2251.method_9637()));
	}

	private class_2246() {
	}

	/** Loads the vanilla blocks into the block registry. */
	public static void bootstrap() {
	}

	private static <B extends class_2248> B register(String id, B block) {
		return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", id), block);
	}

	/** A block holding a fluid (water, lava). */
	private static final class Fluid extends class_2248 {
		private final class_3610 fluid;

		Fluid(class_4970.class_2251 settings, class_3610 fluid) {
			super(settings);
			this.fluid = fluid;
		}

		/**
		 * The same fluid state is returned for every block state. Minecraft's fluid block derives
		 * it from the block's level property, so only level 0 is a source and higher levels give
		 * flowing fluid.
		 */
		@Override
		protected class_3610 method_9545(class_2680 state) {
			return fluid;
		}
	}

	/** A block a few sixteenths high (a carpet). */
	private static final class Flat extends class_2248 {
		private final class_265 shape;

		Flat(int sixteenths, class_4970.class_2251 settings) {
			super(settings);
			this.shape = class_2248.method_9541(0, 0, 0, 16, sixteenths, 16);
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
			return shape;
		}
	}
}

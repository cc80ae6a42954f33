/*
 * Registers the Aurora Road light blocks as the static fields run on class load, and init() exists
 * only to set that off. light() builds the shared settings from a color and a fixed light value,
 * and FLICKER and SLIDE adjust those settings further before construction. Each block also gets a
 * class_1747 added to ITEMS. Flicker's LIT value picks between a full block and an empty shape,
 * and Gate hands server players to AuroraRoad.finish.
 */
package dev.hangout.santa.aurora;

import dev.hangout.santa.HangoutSanta;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2498;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/** The light blocks of the Aurora Road. */
public final class AuroraBlocks {
	private AuroraBlocks() {
	}

	/**
	 * Declared above the block fields so it exists before register() runs during static
	 * initialization.
	 */
	static final List<class_1792> ITEMS = new ArrayList<>();

	/**
	 * The lambda captures luminance, so every state gives that value unless a later method_9631
	 * call replaces it, as FLICKER's does.
	 */
	private static class_4970.class_2251 light(class_3620 color, int luminance) {
		return class_4970.class_2251.method_9637()
				.method_31710(color)
				.method_9629(-1.0F, 3_600_000.0F)
				.method_9626(class_2498.field_27197)
				.method_9631(state -> luminance)
				.method_22488();
	}

	private static class_2248 register(String name, class_2248 block) {
		class_2378.method_10230(class_7923.field_41175, HangoutSanta.id(name), block);
		ITEMS.add(class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name),
				new class_1747(block, new class_1792.class_1793())));
		return block;
	}

	/** Panels of the ribbon, soft colored light. */
	public static final class_2248 RIBBON_GREEN = register("aurora_ribbon_green",
			new class_2248(light(class_3620.field_16001, 10)));
	public static final class_2248 RIBBON_TEAL = register("aurora_ribbon_teal",
			new class_2248(light(class_3620.field_15983, 10)));

	/** A panel that is bright and solid while lit, dim and empty while not. */
	public static final class_2248 FLICKER = register("aurora_flicker",
			new Flicker(light(class_3620.field_16014, 8).method_9631(
					state -> state.method_11654(Flicker.LIT) ? 11 : 2)));

	/** A slippery panel. */
	public static final class_2248 SLIDE = register("aurora_slide",
			new class_2248(light(class_3620.field_15994, 12).method_9628(0.989F)));

	/** The north gate: no collision, and walking into it finishes the Road. */
	public static final class_2248 GATE = register("north_gate",
			new Gate(light(class_3620.field_16022, 15).method_9634()));

	/**
	 * LIT reuses the shared property from class_2741. FLICKER's settings read the same LIT to give
	 * light 11 when lit and 2 when not.
	 */
	public static final class Flicker extends class_2248 {
		public static final class_2746 LIT = class_2741.field_12548;

		public Flicker(class_4970.class_2251 properties) {
			super(properties);
			// Starts lit, so the block is solid and has a full outline until LIT is set false.
			method_9590(field_10647.method_11664().method_11657(LIT, true));
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			builder.method_11667(LIT);
		}

		@Override
		protected class_265 method_9549(class_2680 state, class_1922 getter, class_2338 pos, class_3726 context) {
			// Uses the same test as the override below, so both shapes always agree for a given
			// LIT.
			return state.method_11654(LIT) ? class_259.method_1077() : class_259.method_1073();
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 getter, class_2338 pos, class_3726 context) {
			// A full block while lit, nothing while unlit.
			return state.method_11654(LIT) ? class_259.method_1077() : class_259.method_1073();
		}
	}

	/** The north gate: walking in finishes the Road for the player. */
	public static final class Gate extends class_2248 {
		public Gate(class_4970.class_2251 properties) {
			super(properties);
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 getter, class_2338 pos, class_3726 context) {
			return class_259.method_1073(); // no outline
		}

		@Override
		protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
			// Acts only on the server and only for a class_3222; other entities get no effect
			// here.
			if (!level.field_9236 && entity instanceof class_3222 player) {
				AuroraRoad.finish(player);
			}
		}

		@Override
		public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
			// One draw in three spawns a particle at a random point inside the block's unit cube.
			// It rises at 0.02, five times the ornament's 0.004.
			if (random.method_43048(3) == 0) {
				level.method_8406(class_2398.field_11207,
						pos.method_10263() + random.method_43058(), pos.method_10264() + random.method_43058(),
						pos.method_10260() + random.method_43058(), 0.0, 0.02, 0.0);
			}
		}
	}

	/** Forces class loading, and with it registration. */
	public static void init() {
	}

	public static void creativeTab(class_1761.class_7704 out) {
		// Adds all five block items in field order: green, teal, flicker, slide and gate.
		ITEMS.forEach(out::method_45421);
	}
}

// Stand-in for Minecraft's BlockSoundGroup (class_2498): the sounds a block makes when broken, stepped on, placed, hit or fallen on.
package net.minecraft;

/**
 * Every group here has volume and pitch 1, and its five sounds are built from block.NAME.ACTION
 * ids.
 */
public class class_2498 {
	/**
	 * This group's pitch is 1 here, where Minecraft's metal group uses 1.5.
	 */
	public static final class_2498 field_11533 = of("metal");
	public static final class_2498 field_11535 = of("grass");
	public static final class_2498 field_11537 = of("glass");
	public static final class_2498 field_11543 = of("wool");
	public static final class_2498 field_11544 = of("stone");
	public static final class_2498 field_11545 = of("slime_block");
	public static final class_2498 field_11547 = of("wood");
	public static final class_2498 field_11548 = of("snow");
	public static final class_2498 field_17734 = of("lantern");
	public static final class_2498 field_22150 = of("netherite_block");
	public static final class_2498 field_27197 = of("amethyst_block");
	public static final class_2498 field_27203 = of("calcite");
	public static final class_2498 field_27204 = of("copper");
	public static final class_2498 field_28702 = of("azalea_leaves");
	public static final class_2498 field_29033 = of("deepslate");
	public static final class_2498 field_29034 = of("deepslate_bricks");
	public static final class_2498 field_29035 = of("deepslate_tiles");
	public static final class_2498 field_37640 = of("mud");
	public static final class_2498 field_37641 = of("mud_bricks");
	public static final class_2498 field_41085 = of("chiseled_bookshelf");

	private final float volume;
	private final float pitch;
	private final class_3414 breakSound;
	private final class_3414 stepSound;
	private final class_3414 placeSound;
	private final class_3414 hitSound;
	private final class_3414 fallSound;

	public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound, class_3414 placeSound,
			class_3414 hitSound, class_3414 fallSound) {
		this.volume = volume;
		this.pitch = pitch;
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.placeSound = placeSound;
		this.hitSound = hitSound;
		this.fallSound = fallSound;
	}

	/** A group whose sounds are block.NAME.break, .step, .place, .hit and .fall. */
	private static class_2498 of(String name) {
		return new class_2498(1.0F, 1.0F, sound(name, "break"), sound(name, "step"), sound(name, "place"),
				sound(name, "hit"), sound(name, "fall"));
	}

	/**
	 * Builds a new sound event from the id each time, whereas Minecraft's groups hold the
	 * registered sound events.
	 */
	private static class_3414 sound(String name, String what) {
		return class_3414.method_47908(class_2960.method_60655("minecraft", "block." + name + "." + what));
	}

	/** getVolume */
	public float method_10597() {
		return volume;
	}

	/** getPitch */
	public float method_10599() {
		return pitch;
	}

	/** getBreakSound */
	public class_3414 method_10595() {
		return breakSound;
	}

	/** getStepSound */
	public class_3414 method_10594() {
		return stepSound;
	}

	/** getPlaceSound */
	public class_3414 method_10598() {
		return placeSound;
	}

	/** getHitSound */
	public class_3414 method_10596() {
		return hitSound;
	}

	/** getFallSound */
	public class_3414 method_10593() {
		return fallSound;
	}
}

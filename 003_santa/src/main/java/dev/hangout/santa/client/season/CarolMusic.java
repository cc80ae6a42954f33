package dev.hangout.santa.client.season;

import dev.hangout.santa.client.cine.CineClient;
import dev.hangout.santa.client.story.StoryState;
import dev.hangout.santa.season.Carols;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Procedural carols, played note by note on the voices from {@link Carols} in the music category.
 *
 * <p>A song starts only when --
 * <ul>
 *   <li>the current dimension has one (see {@link #piece}),</li>
 *   <li>the music volume is above zero,</li>
 *   <li>no cutscene is running,</li>
 *   <li>the wait has run out: a short one on arrival, 4-7 minutes after each attempt.</li>
 * </ul>
 *
 * <p>An optional underlay voice doubles the longer notes of the melody.
 */
@Environment(EnvType.CLIENT)
public final class CarolMusic {

	private CarolMusic() {}

	/** A melody voice, optionally with an underlay. */
	@Environment(EnvType.CLIENT) record Piece(Carols.Tune tune, Carols.Voice voice, @Nullable Carols.Voice under) {}

	private static @Nullable Piece now;
	private static int wait = 400;
	private static int index, shiftA, shiftB;
	private static long next;
	private static @Nullable String dim;
	private static final class_5819 random = class_5819.method_43047();

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(CarolMusic::tick);
	}

	/** Which carol a dimension plays; the North Pole's changes once story step 6 is reached. Others stay silent. */
	static @Nullable Piece piece(String d) {
		boolean merry = StoryState.has(6);
		return switch (d) {
			case "minecraft:overworld" -> new Piece(Carols.O_CHRISTMAS_TREE, Carols.Voice.MUSIC_BOX, Carols.Voice.HARP);
			case "hangoutsanta:north_pole" -> merry
				? new Piece(Carols.JINGLE_BELLS, Carols.Voice.MUSIC_BOX, Carols.Voice.HARP)
				: new Piece(Carols.SLOW_JINGLE_BELLS, Carols.Voice.FLUTE, null);
			case "hangoutsanta:toy_factory" -> new Piece(Carols.WE_WISH, Carols.Voice.MUSIC_BOX, Carols.Voice.HARP);
			case "hangoutsanta:gingerbread" -> new Piece(Carols.JINGLE_BELLS, Carols.Voice.PLING, null);
			case "hangoutsanta:lost_letters" -> new Piece(Carols.SILENT_NIGHT, Carols.Voice.MUSIC_BOX, Carols.Voice.HARP);
			case "hangoutsanta:yule_fjord" -> new Piece(Carols.CAROL_OF_THE_BELLS, Carols.Voice.FLUTE, Carols.Voice.BASS);
			case "hangoutsanta:nice_archive" -> new Piece(Carols.JOY_TO_THE_WORLD, Carols.Voice.CHIMES, Carols.Voice.HARP);
			case "hangoutsanta:aurora_road" -> new Piece(Carols.SILENT_NIGHT, Carols.Voice.CHIMES, null);
			case "hangoutgrinch:krampus", "hangoutgrinch:krampus_lair", "hangoutgrinch:globe_edge", "hangoutgrinch:grunwald" ->
				new Piece(Carols.CAROL_OF_THE_BELLS, Carols.Voice.HARP, Carols.Voice.BASS);
			case "hangoutgrinch:whoville" -> new Piece(Carols.DECK_THE_HALLS, Carols.Voice.CHIMES, Carols.Voice.HARP);
			case "hangoutgrinch:whistling_pass" -> new Piece(backwards(Carols.DECK_THE_HALLS), Carols.Voice.FLUTE, null);
			default -> null;
		};
	}

	/** The same tune reversed, one tick slower per beat. */
	private static Carols.Tune backwards(Carols.Tune tune) {
		// Notes and lengths are reversed together so each note keeps its own length: [a,b,c] with
		// [1,2,4] becomes [c,b,a] with [4,2,1].
		int n = tune.notes().length;
		int[] notes = new int[n], lengths = new int[n];
		for (int k = 0; k < n; k++) {
			notes[k] = tune.notes()[n - 1 - k];
			lengths[k] = tune.lengths()[n - 1 - k];
		}
		// With tick 3, a two-beat note goes from 6 ticks to 8.
		return new Carols.Tune(tune.name() + "_backwards", notes, lengths, tune.tick() + 1);
	}

	private static void tick(class_310 mc) {
		// Leaving the world forgets the dimension, so the next world starts as an arrival and drops a
		// song whose notes were timed on the old world's clock.
		if (mc.field_1687 == null) dim = null;
		// Under any of these conditions nothing advances, not even the wait.
		if (mc.field_1687 == null || mc.field_1724 == null || mc.method_1493()) return;
		String d = mc.field_1687.method_27983().method_29177().toString();
		if (!d.equals(dim)) {
			dim = d;
			now = null;
			// A short grace period on arrival.
			wait = 100 + random.method_43048(100);
		}
		// Only the song is dropped. The wait keeps its remaining count and resumes after the
		// cutscene.
		if (CineClient.active()) {
			// No carols during a cutscene; the current song is dropped.
			now = null; return;
		}

		if (now == null) {
			if (--wait > 0) return;
			// This is 4800 to 8400 ticks. It is set before the mute and dimension checks, so a
			// muted or silent dimension waits the full span before trying again. It is not counted
			// down while a song plays, so the next try comes 4-7 minutes after the song ends.
			wait = 20 * 60 * (4 + random.method_43048(4)); // the next try: 4-7 minutes from now.
			if (mc.field_1690.method_1630(class_3419.field_15253) <= 0) return; // music muted
			now = piece(d);
			if (now == null) return;
			index = 0;
			// The first note is due at once and plays on the next tick, after this early return.
			next = mc.field_1687.method_8510();
			shiftA = Carols.shift(now.tune(), now.voice());
			shiftB = now.under() == null ? 0 : Carols.shift(now.tune(), now.under());
			// Stop the vanilla soundtrack while the carol plays.
			mc.method_1538().method_4859();
			return;
		}

		long time = mc.field_1687.method_8510();
		// A loop rather than a single step, so notes that fell due together are all played in one
		// tick. A length of 0 leaves next unchanged, which makes a chord.
		while (now != null && index < now.tune().notes().length && time >= next) {
			int n = now.tune().notes()[index], len = now.tune().lengths()[index];
			// A negative note is a rest: it takes up its time but makes no sound.
			if (n >= 0) {
				note(mc, now.voice(), Carols.pitch(n, now.voice(), shiftA), .42f);
				if (now.under() != null && len >= 2) // the underlay only sings the longer notes
					note(mc, now.under(), Carols.pitch(n, now.under(), shiftB), .22f);
			}
			// The cast makes the product long, matching next.
			next += (long) len * now.tune().tick();
			index++;
		}
		if (now != null && index >= now.tune().notes().length) now = null;
	}

	private static void note(class_310 mc, Carols.Voice voice, float pitch, float vol) {
		if (pitch < .5f || pitch > 2f) return; // outside the range a sound can be pitched to
		mc.method_1483().method_4873(new class_1109(
			voice.sound.comp_349().method_14833(), class_3419.field_15253, vol, pitch, random,
			false, 0, class_1113.class_1114.field_5478, 0, 0, 0, true));
	}
}

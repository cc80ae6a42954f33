/*
 * Keeps a fixed set of carols written as note-name scores, parsed into MIDI note numbers when the
 * class loads, and plays them as timed sound events. play and sing add a Performance to the shared
 * PLAYING list, at a fixed point or following an object, while stop and playing prune or query
 * that list. The callback that register passes to Season.every sounds each due note and drops
 * finished performances. A note's pitch comes from its distance to the Voice's base, after shift
 * moves the whole melody by whole octaves.
 */
package dev.hangout.santa.season;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

public final class Carols {

    private Carols() {
    }

    /** notes are MIDI numbers (-1 is a rest), lengths are counted in units of {@code tick} game ticks. */
    public record Tune(String name, int[] notes, int[] lengths, int tick) {
        /**
         * Sums each length times tick, so the first three JINGLE_BELLS notes (2, 2, 4 at tick 4)
         * alone take 32 ticks.
         */
        public int ticks() {
            int n = 0;
            for (final int l : lengths) n += l * tick;
            return n;
        }
    }

    /** parses a score of NOTE:LENGTH tokens into MIDI notes. middle c (C4) is 60. */
    private static Tune tune(final String name, final int tick, final String score) {
        // Each whitespace-separated token must be NAME:LENGTH; one without a colon or with a
        // non-numeric length throws during class loading.
        final String[] t = score.trim().split("\\s+");
        final int[] n = new int[t.length];
        final int[] l = new int[t.length];
        for (int i = 0; i < t.length; i++) {
            final String[] parts = t[i].split(":");
            n[i] = midi(parts[0]);
            l[i] = Integer.parseInt(parts[1]);
        }
        return new Tune(name, n, l, tick);
    }

    /**
     * The letter gives the semitone, # or b moves it by one, and the rest is the octave: F#5 is 6
     * + 12 * 6 = 78, and Bb4 is 10 + 12 * 5 = 70.
     */
    private static int midi(final String s) {
        if (s.equals("R")) return -1;
        int base = switch (s.charAt(0)) {
            case 'C' -> 0;
            case 'D' -> 2;
            case 'E' -> 4;
            case 'F' -> 5;
            case 'G' -> 7;
            case 'A' -> 9;
            // Any unlisted letter falls through to 11, not only B.
            default -> 11; // B
        };
        int i = 1;
        // Read unconditionally, so each name other than R needs two or more characters.
        if (s.charAt(1) == '#') {
            base++;
            i++;
        } else if (s.charAt(1) == 'b') {
            base--;
            i++;
        }
        return base + 12 * (Integer.parseInt(s.substring(i)) + 1);
    }

    public static final Tune JINGLE_BELLS = tune("jingle_bells", 4,
            "E5:2 E5:2 E5:4 E5:2 E5:2 E5:4 E5:2 G5:2 C5:3 D5:1 E5:8 "
                    + "F5:2 F5:2 F5:3 F5:1 F5:2 E5:2 E5:2 E5:1 E5:1 E5:2 D5:2 D5:2 E5:2 D5:4 G5:4 "
                    + "E5:2 E5:2 E5:4 E5:2 E5:2 E5:4 E5:2 G5:2 C5:3 D5:1 E5:8 "
                    + "F5:2 F5:2 F5:3 F5:1 F5:2 E5:2 E5:2 E5:1 E5:1 G5:2 G5:2 F5:2 D5:2 C5:8");
    /**
     * Shares JINGLE_BELLS's note and length arrays; tick 7 instead of 4 stretches the whole tune
     * by 7/4.
     */
    public static final Tune SLOW_JINGLE_BELLS = new Tune("slow_jingle_bells", JINGLE_BELLS.notes(), JINGLE_BELLS.lengths(), 7);

    public static final Tune SILENT_NIGHT = tune("silent_night", 5,
            "G4:3 A4:1 G4:2 E4:6 G4:3 A4:1 G4:2 E4:6 "
                    + "D5:4 D5:2 B4:6 C5:4 C5:2 G4:6 "
                    + "A4:4 A4:2 C5:3 B4:1 A4:2 G4:3 A4:1 G4:2 E4:6 "
                    + "A4:4 A4:2 C5:3 B4:1 A4:2 G4:3 A4:1 G4:2 E4:6 "
                    + "D5:4 D5:2 F5:3 D5:1 B4:2 C5:6 "
                    + "E5:6 C5:3 G4:1 E4:2 G4:3 F4:1 D4:2 C4:12");

    public static final Tune DECK_THE_HALLS = tune("deck_the_halls", 4,
            "G5:3 F5:1 E5:2 D5:2 C5:2 D5:2 E5:2 C5:2 D5:1 E5:1 F5:1 D5:1 E5:3 D5:1 C5:2 B4:2 C5:4 "
                    + "G5:3 F5:1 E5:2 D5:2 C5:2 D5:2 E5:2 C5:2 D5:1 E5:1 F5:1 D5:1 E5:3 D5:1 C5:2 B4:2 C5:4 "
                    + "D5:3 E5:1 F5:2 D5:2 E5:3 F5:1 G5:2 D5:2 E5:1 F#5:1 G5:2 A5:1 B5:1 C6:2 B5:2 A5:2 G5:4 "
                    + "G5:3 F5:1 E5:2 D5:2 C5:2 D5:2 E5:2 C5:2 A5:1 A5:1 A5:1 A5:1 G5:3 F5:1 E5:2 D5:2 C5:4");

    public static final Tune O_CHRISTMAS_TREE = tune("o_christmas_tree", 5,
            "D4:2 G4:3 G4:1 G4:2 A4:2 B4:3 B4:1 B4:4 B4:2 A4:2 B4:2 C5:4 F#4:2 A4:4 G4:2 "
                    + "R:2 D5:2 D5:2 B4:2 E5:3 D5:1 D5:2 C5:2 C5:4 C5:2 C5:2 A4:2 D5:3 C5:1 C5:2 B4:2 B4:4 "
                    + "D4:2 G4:3 G4:1 G4:2 A4:2 B4:3 B4:1 B4:4 B4:2 A4:2 B4:2 C5:4 F#4:2 A4:4 G4:6");

    public static final Tune CAROL_OF_THE_BELLS = tune("carol_of_the_bells", 4,
            "Bb4:2 A4:1 Bb4:1 G4:2 Bb4:2 A4:1 Bb4:1 G4:2 Bb4:2 A4:1 Bb4:1 G4:2 Bb4:2 A4:1 Bb4:1 G4:2 "
                    + "D5:2 C5:1 D5:1 Bb4:2 D5:2 C5:1 D5:1 Bb4:2 D5:2 C5:1 D5:1 Bb4:2 D5:2 C5:1 D5:1 Bb4:2 "
                    + "G5:2 F5:1 G5:1 D5:2 G5:2 F5:1 G5:1 D5:2 F5:2 Eb5:1 F5:1 C5:2 F5:2 Eb5:1 F5:1 C5:2 "
                    + "Bb4:2 A4:1 Bb4:1 G4:2 Bb4:2 A4:1 Bb4:1 G4:2 Bb4:2 A4:1 Bb4:1 G4:2 G4:6");

    public static final Tune WE_WISH = tune("we_wish_you", 4,
            "D4:2 G4:2 G4:1 A4:1 G4:1 F#4:1 E4:2 E4:2 E4:2 A4:2 A4:1 B4:1 A4:1 G4:1 F#4:2 D4:2 "
                    + "D4:2 B4:2 B4:1 C5:1 B4:1 A4:1 G4:2 E4:2 D4:1 D4:1 E4:2 A4:2 F#4:2 G4:6");

    public static final Tune JOY_TO_THE_WORLD = tune("joy_to_the_world", 4,
            "D5:4 C#5:3 B4:1 A4:6 G4:2 F#4:4 E4:4 D4:6 "
                    + "A4:2 B4:6 B4:2 C#5:6 C#5:2 D5:10");

    public static final List<Tune> ALL = List.of(JINGLE_BELLS, SLOW_JINGLE_BELLS, SILENT_NIGHT, DECK_THE_HALLS, O_CHRISTMAS_TREE, CAROL_OF_THE_BELLS, WE_WISH, JOY_TO_THE_WORLD);

    public static Tune byName(final String n) {
        // The argument is lowercased, so JOY_TO_THE_WORLD matches; an unknown name gives
        // JINGLE_BELLS, never null.
        for (final Tune t : ALL) if (t.name().equals(n.toLowerCase(Locale.ROOT))) return t;
        return JINGLE_BELLS;
    }

    /** a "voice" is an instrument sound with a natural pitch given as a MIDI note. */
    public enum Voice {
        MUSIC_BOX(class_3417.field_14793, 90),
        CHIMES(class_3417.field_14725, 90),
        FLUTE(class_3417.field_14989, 78),
        HARP(class_3417.field_15114, 66),
        PLING(class_3417.field_14622, 66),
        BASS(class_3417.field_14624, 42);

        public final class_6880<class_3414> sound;
        public final int base;

        Voice(final class_6880<class_3414> sound, final int base) {
            this.sound = sound;
            this.base = base;
        }
    }

    /** how many octaves to shift so the melody fits within an octave of the voice's base, else lands nearest it. */
    public static int shift(final Tune t, final Voice v) {
        // Rests are skipped; a tune of only rests leaves lo 999 and hi -1, and then k = -3 already
        // passes the test below.
        int lo = 999;
        int hi = -1;
        for (final int n : t.notes()) if (n >= 0) {
            lo = Math.min(lo, n);
            hi = Math.max(hi, n);
        }
        // Returns the lowest k that keeps every note within 12 of base. WE_WISH spans 62 to 72;
        // for MUSIC_BOX (window 78 to 102), k = 1 gives 74, which is too low, and k = 2 gives 86
        // to 96, so the result is 2.
        for (int k = -3; k <= 3; k++) if (lo + 12 * k >= v.base - 12 && hi + 12 * k <= v.base + 12) return k;
        // Reached when the range is too wide for every k; the midpoint then moves to the octave
        // nearest base.
        return Math.round((v.base - (lo + hi) / 2.0f) / 12f);
    }

    public static float pitch(final int note, final Voice v, final int shift) {
        // Each semitone multiplies by 2^(1/12): note 74 on MUSIC_BOX with shift 2 gives 2^(8/12),
        // about 1.59, and base itself gives 1.0.
        return (float) Math.pow(2.0, (note + 12 * shift - v.base) / 12.0);
    }

    /**
     * i indexes the next note, and next is the level clock value from method_8510 at which it is
     * due, so a new performance sounds its first note on the first callback.
     */
    private static final class Performance {
        final class_3218 level;
        final Tune tune;
        final Voice voice;
        final float volume;
        final int shift;
        @Nullable final class_1297 follow;
        final class_243 at;
        int i;
        long next;

        Performance(final class_3218 level, final class_243 at, @Nullable final class_1297 follow, final Tune t, final Voice v, final float vol) {
            this.level = level;
            this.at = at;
            this.follow = follow;
            tune = t;
            voice = v;
            volume = vol;
            shift = Carols.shift(t, v);
            next = level.method_8510();
        }
    }

    private static final List<Performance> PLAYING = new ArrayList<>();

    public static void play(final class_3218 l, final class_243 at, final Tune t, final Voice v, final float volume) {
        PLAYING.add(new Performance(l, at, null, t, v, volume));
    }

    public static void sing(final class_3218 l, final class_1297 who, final Tune t, final Voice v, final float volume) {
        PLAYING.add(new Performance(l, who.method_19538(), who, t, v, volume));
    }

    public static boolean stop(final class_3218 l, final class_243 at) {
        // Removes only stationary performances in the same level, compared by identity; followers
        // are untouched. Returns whether any was removed.
        return PLAYING.removeIf(p -> p.level == l && p.follow == null && p.at.method_1025(at) < 0.25);
    }

    public static boolean playing(final class_1297 who) {
        // Identity match, so only performances queued by sing with this same object count.
        for (final Performance p : PLAYING) if (p.follow == who) return true;
        return false;
    }

    static void register() {
        Season.every(s -> {
            final Iterator<Performance> it = PLAYING.iterator();
            while (it.hasNext()) {
                final Performance p = it.next();
                // A followed object reporting method_31481 ends its performance early.
                if (p.follow != null && p.follow.method_31481()) {
                    it.remove();
                    continue;
                }
                final long now = p.level.method_8510();
                // Catches up: every note due since the last callback sounds now, while rests only
                // advance next.
                while (p.i < p.tune.notes().length && now >= p.next) {
                    final int n = p.tune.notes()[p.i];
                    // A follower's position is re-read for each note and raised 1.6 on the second
                    // axis.
                    final class_243 at = p.follow != null ? p.follow.method_19538().method_1031(0.0, 1.6, 0.0) : p.at;
                    if (n >= 0) {
                        p.level.method_60511(null, at.field_1352, at.field_1351, at.field_1350, p.voice.sound, class_3419.field_15247, p.volume, pitch(n, p.voice, p.shift));
                    }
                    // Adding to next, not to now, keeps the rhythm tied to the start, so a late
                    // callback does not shift later notes.
                    p.next += (long) p.tune.lengths()[p.i] * p.tune.tick();
                    p.i++;
                }
                // Removal follows the last sounded note without waiting out its length, so playing
                // turns false at that moment.
                if (p.i >= p.tune.notes().length) it.remove();
            }
        });
    }
}

package dev.hangout.grinch.whoville;

import dev.hangout.grinch.krampus.StreetDecor;
import dev.hangout.grinch.krampus.StreetDecorBlock;
import dev.hangout.grinch.krampus.StreetDecorBlockEntity;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.whoville.town.TownBuilder;
import dev.hangout.grinch.whoville.town.WhoHouse;

/**
 * The Homecomings of the twelve Who-Ville families.
 *
 * 1. <b>Lights on.</b> Each home gets lit windows and its family appears in
 *    the yard; {@link #darkenHome} takes that back.
 * 2. <b>The concert.</b> A ring of families gathers around the square, and
 *    once all are home a carol plays now and then while someone is near it.
 */
public final class Homecomings {
    private Homecomings() {}

    public static final int COUNT = 12;
    public static final String[] NAMES = {
            "Whozits", "Who-Bubs", "Whoberts", "Who-Hoos", "Whomples", "Who-Dinkles",
            "Whobsons", "Who-Nells", "Whittlewhos", "Whooperts", "Who-Yoos", "Whosley-Whos"
    };

    /** The Who-Ville homes in order: 12 evenly-spaced plain houses. */
    public static java.util.List<WhoHouse> homes(long worldSeed) {
        java.util.List<WhoHouse> plain = new java.util.ArrayList<>();
        for (WhoHouse h : TownBuilder.layout(worldSeed)) if (h.role() == 0) plain.add(h);
        java.util.List<WhoHouse> out = new java.util.ArrayList<>();
        // Picks 12 plain houses spread evenly by index. With 34 plain houses, index = round(i * 33
        // / 11) = 3i, giving 0, 3, ..., 33. With fewer than 12, houses repeat. The clamp keeps
        // index 11 in range, but at least one plain house is needed.
        for (int i = 0; i < COUNT; i++)
            out.add(plain.get(Math.min(plain.size() - 1, Math.round(i * (plain.size() - 1) / 11.0f))));
        return out;
    }

    /** Light up home {@code i}: lit windows and its family back in the yard. */
    public static void lightHome(net.minecraft.server.MinecraftServer server, int i) {
        net.minecraft.class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null) return;
        // i must be 0..11, the range of homes() and NAMES.
        WhoHouse h = homes(w.method_8412()).get(i);

        // light the windows on both floors, where nothing stands yet
        for (int floor : new int[]{64 + 1, 64 + 1 + 4})
            for (int side : new int[]{-1, 1}) {
                net.minecraft.class_2338 glass = h.spot(side, 2, floor);
                // Only empty spots get a light, so anything already placed there is left alone.
                if (!w.method_8320(glass).method_26215()) continue;
                w.method_8652(glass, net.minecraft.class_2246.field_31037.method_9564()
                        .method_11657(net.minecraft.class_6089.field_31187, 14), 3);
            }

        // its family, up the garden path
        int cnt = 2 + (int) (WhoHash.h(i * 13 + 5, 3) * 3);
        int[][] slots = {{-2, -2}, {2, -2}, {-2, -3}, {2, -3}};
        for (int k = 0; k < cnt; k++) {
            net.minecraft.class_2338 p = h.spot(slots[k][0], slots[k][1], 64);
            // Skips a slot that is neither air nor replaceable.
            if (!w.method_8320(p).method_26215() && !w.method_8320(p).method_45474()) continue;
            // The first two members always take roles 0 and 1; any further member takes a role
            // from 2 upward.
            int role = k < 2 ? k : 2 + (int) (WhoHash.h(i * 7 + k, 9) * 3);
            // 31 per home is more than the four slots, so seeds never collide across homes; for
            // example home 2, member 1 gives 4063.
            final int seed = 4000 + i * 31 + k;
            StreetDecor.put(w, p, StreetDecorBlock.Kind.FAMILY, h.front(),
                    e -> { e.seed = seed; e.variant = role; e.state = 1; e.color = 1; });
        }
        net.minecraft.class_2338 door = h.spot(0, -1, 64 + 1);
        w.method_14199(net.minecraft.class_2398.field_11207, door.method_10263() + 0.5, door.method_10264() + 1,
                door.method_10260() + 0.5, 40, 1.2, 1.2, 1.2, 0.04);
        w.method_8396(null, door, net.minecraft.class_3417.field_14725.comp_349(),
                net.minecraft.class_3419.field_15245, 1.4f, 1.2f);
        dev.hangout.grinch.HangoutGrinch.LOG.info("The {} are home in Who-Ville ({}).", NAMES[i], door);
    }

    /** Undo: darkens home {@code i}'s windows and clears its family from the yard. */
    public static void darkenHome(net.minecraft.server.MinecraftServer server, int i) {
        net.minecraft.class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null) return;
        WhoHouse h = homes(w.method_8412()).get(i);
        for (int floor : new int[]{64 + 1, 64 + 1 + 4})
            for (int side : new int[]{-1, 1}) {
                net.minecraft.class_2338 glass = h.spot(side, 2, floor);
                // Only the light block is removed; anything else built in the window spot stays.
                if (w.method_8320(glass).method_27852(net.minecraft.class_2246.field_31037))
                    w.method_8652(glass, net.minecraft.class_2246.field_10124.method_9564(), 3);
            }
        // The same four slots as lightHome. All four are checked whatever cnt was, and only FAMILY
        // decor is cleared.
        for (int[] s : new int[][]{{-2, -2}, {2, -2}, {-2, -3}, {2, -3}}) {
            net.minecraft.class_2338 p = h.spot(s[0], s[1], 64);
            if (w.method_8321(p) instanceof StreetDecorBlockEntity e && e.kind() == StreetDecorBlock.Kind.FAMILY)
                w.method_8652(p, net.minecraft.class_2246.field_10124.method_9564(), 3);
        }
    }

    /** Clear the concert ring of families around the square (undo support). */
    public static void endConcert(net.minecraft.server.MinecraftServer server) {
        net.minecraft.class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null) return;
        // Must match concert() exactly: 10 spots at 20°, 34°, ..., 146°, radius 6.5 around (0, 64,
        // 0). For example k = 0 floors to (6, 64, 2).
        for (int k = 0; k < 10; k++) {
            double a = Math.toRadians(20 + k * 14);
            net.minecraft.class_2338 p = net.minecraft.class_2338.method_49637(
                    Math.cos(a) * 6.5, 64, Math.sin(a) * 6.5);
            if (w.method_8321(p) instanceof StreetDecorBlockEntity e && e.kind() == StreetDecorBlock.Kind.FAMILY)
                w.method_8652(p, net.minecraft.class_2246.field_10124.method_9564(), 3);
        }
    }

    /** Park the families around the square, facing in. */
    public static void concert(net.minecraft.server.MinecraftServer server) {
        net.minecraft.class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null) return;
        // a ring of families around the square, all facing its centre
        for (int k = 0; k < 10; k++) {
            double a = Math.toRadians(20 + k * 14);
            net.minecraft.class_2338 base = net.minecraft.class_2338.method_49637(Math.cos(a) * 6.5, 64, Math.sin(a) * 6.5);
            // Occupied spots are skipped, so the ring may have gaps.
            if (!w.method_8320(base).method_26215()) continue;
            final int seed = 5200 + k;
            int role = k % 5; // a varied cast: adults + kids
            // Faces the centre, snapped to the nearest direction.
            net.minecraft.class_2350 facing = net.minecraft.class_2350.method_10142(-Math.cos(a), 0, -Math.sin(a));
            StreetDecor.put(w, base, StreetDecorBlock.Kind.FAMILY, facing,
                    e -> { e.seed = seed; e.variant = role; e.state = k2(seed); e.color = 1; });
        }
        for (net.minecraft.class_3222 p : server.method_3760().method_14571())
            p.method_43496(net.minecraft.class_2561.method_43470("♪ All twelve families are home - and Who-Ville is singing! ♪")
                    .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067));
    }

    /**
     * State 1 for seeds divisible by 3, which in the ring are 5202, 5205 and 5208.
     */
    private static int k2(int seed) { return seed % 3 == 0 ? 1 : 0; }

    // --- the carol in the square ---------------------------------------------

    // carol notes (semitones) and their lengths in beats
    private static final int[] TUNE = {
            8, 13, 13, 15, 13, 12, 10, 10, 10, 15, 15, 17, 15, 13, 12,
            8, 8, 17, 17, 18, 17, 15, 13, 10, 8, 8, 10, 15, 12, 13
    };
    private static final float[] BEATS = {
            1, 1, .5f, .5f, .5f, .5f, 1, 1, 1, 1, .5f, .5f, .5f, .5f, 1,
            1, 1, 1, .5f, .5f, .5f, .5f, 1, 1, .5f, .5f, 1, 1, 1, 2
    };
    private static final int TICKS_PER_BEAT = 7;
    private static final int EVERY = 20 * 150; // at most every 2.5 min while lingering
    private static long nextCarol = -1, carolAt = -1;

    /** Plays the carol in the square once every family is home. */
    public static void register() {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED.register(s -> { nextCarol = -1; carolAt = -1; });
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(Homecomings::tick);
    }

    private static void tick(net.minecraft.server.MinecraftServer server) {
        net.minecraft.class_3218 w = server.method_3847(Globe.LEVEL);
        // Nothing happens while nobody is in that level.
        if (w == null || w.method_18456().isEmpty()) return;
        if (!KrampusLair.allHome(server)) return;
        long now = w.method_8510();

        // a carol only starts with someone near the square
        boolean near = false;
        for (net.minecraft.class_3222 p : w.method_18456())
            if (p.method_24515().method_10262(new net.minecraft.class_2338(0, 64, 0)) < 48.0 * 48.0)
                near = true;
        // a carol in progress plays out regardless of who's near at the moment
        if (carolAt >= 0) {
            // Each note fires on the exact tick its start offset is reached. BEATS must stay as
            // long as TUNE.
            long t = now - carolAt;
            long acc = 0;
            for (int i = 0; i < TUNE.length; i++) {
                if (acc == t) note(w, TUNE[i], i);
                // Half a beat rounds from 3.5 to 4 ticks, a whole beat is 7 and two beats are 14;
                // the whole tune is 175 ticks.
                acc += Math.round(BEATS[i] * TICKS_PER_BEAT);
            }
            // The carol counts as over 10 ticks after the tune's length, that is after tick 185.
            if (t > acc + 10) carolAt = -1;
            return;
        }
        if (!near) return;

        // The first carol may start at once; after that, at most one starts per 3000 ticks of
        // world time.
        if (nextCarol < 0 || now >= nextCarol) {
            carolAt = now;
            nextCarol = now + EVERY;
            note(w, TUNE[0], 0);
        }
    }

    private static void note(net.minecraft.class_3218 w, int key, int i) {
        // Equal temperament around key 12: key 12 gives 1.0, key 24 gives 2.0, and key 8 gives
        // about 0.79.
        float pitch = (float) Math.pow(2.0, (key - 12) / 12.0);
        net.minecraft.class_2338 at = new net.minecraft.class_2338(0, 66, 0);
        w.method_8396(null, at, net.minecraft.class_3417.field_14793.comp_349(),
                net.minecraft.class_3419.field_15247, 1.6f, pitch);
        // Every even-indexed note also sounds a second voice one octave lower.
        if (i % 2 == 0) w.method_8396(null, at, net.minecraft.class_3417.field_15114.comp_349(),
                net.minecraft.class_3419.field_15247, 0.9f, pitch * 0.5f);
        // a few notes hanging in the chill air
        w.method_14199(net.minecraft.class_2398.field_11224,
                (WhoHash.h(i, 3) - 0.5) * 12.0, 66.5, (WhoHash.h(i, 4) - 0.5) * 12.0,
                0, key / 24.0, 0, 0, 1.0);
    }
}

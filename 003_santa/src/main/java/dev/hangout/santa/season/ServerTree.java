/*
 * During the tree season a periodic server pass builds a tree of trunk, canopy, star and gifts
 * beside base camp, and records in Data the first state seen at every position it overwrites so
 * that clear can put those states back when the season ends. The same pass compares each online
 * player's story chapter mask with the mask last recorded for them and calls hang for every newly
 * set chapter bit. hang places a bauble in a free air spot under a leaf block and fires the 10, 25
 * and 50 milestones, each once per build. All state lives in one Data object kept in the
 * persistent storage of the level from method_30002 under the key hangoutsanta_server_tree. The
 * bauble's use handler reads its tag text back from that same object.
 */
package dev.hangout.santa.season;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.story.ChristmasStory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1473;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2397;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The server tree: from 5 November to 6 January a tree stands beside base camp, and every time a
 * player finishes a chapter of the story a bauble goes on it. When the season ends the tree comes
 * down again and the original blocks are put back.
 *
 * Baubles are shared blocks; using one shows whose chapter put it there.
 *
 * Milestones are for everybody: ten baubles -> snow festival at base camp (snowmen, snow and
 * snowballs), twenty-five -> the Christmas Eve flight, fifty -> fireworks over the camp.
 */
public final class ServerTree {
    private ServerTree() {}

    /**
     * An integer property ranging from 0 to 3; hang sets it to the bauble count modulo 4 before
     * inserting, so the sixth bauble (five already hung) gets style 1.
     */
    public static final class_2758 STYLE = class_2758.method_11867("style", 0, 3);

    /** A bauble hung on the tree. */
    public static final class_2248 BAUBLE = class_2378.method_10230(class_7923.field_41175,
            HangoutSanta.id("tree_bauble"),
            new Bauble(class_4970.class_2251.method_9637().method_31710(class_3620.field_15994).method_9629(-1, 3_600_000)
                    .method_9626(class_2498.field_11537).method_9631(s -> 6).method_22488().method_9634()
                    .method_50012(class_3619.field_15972)));

    /**
     * The seven names line up with the seven bits kept by the 0x7F mask in register, entry i
     * naming bit i.
     */
    static final String[] CHAPTERS = {"Chapter I", "Chapter II", "Chapter III", "Chapter IV", "Chapter V",
            "Chapter VI", "the Epilogue"};
    /**
     * Index i pairs with bit i of Data.milestones and with case i of milestone(); any index from 2
     * up falls into that switch's default branch.
     */
    static final int[] MILESTONES = {10, 25, 50};

    /** Tree height and canopy radius. */
    static final int H = 16;
    /**
     * build and nextSpot never step more than R from the centre, so the widest layer (radius 5.2
     * plus 0.2 slack) is clipped to an 11 by 11 square.
     */
    static final int R = 5;

    /**
     * Persistent tree state; a non-null centre means a tree is standing, and every code path that
     * changes a field calls method_80 afterwards.
     */
    public static class Data extends class_18 {
        /** original block states of everything placed, restored when the tree comes down */
        final Map<class_2338, class_2680> undo = new HashMap<>();
        /** the baubles: position -> "name|chapter" */
        final Map<class_2338, String> baubles = new LinkedHashMap<>();
        /**
         * Last chapter mask seen per player UUID. clear() leaves it alone and the scan skips while
         * no tree stands, so chapters finished between seasons show up as fresh on the first scan
         * after the next build.
         */
        final Map<UUID, Integer> seen = new HashMap<>();
        @Nullable
        class_2338 centre;
        /**
         * -1 until the first build, then the season year of the most recent build.
         */
        int season = -1;
        /**
         * Bit i is set once MILESTONES[i] has been reached; build and clear reset it to 0.
         */
        int milestones;

        /**
         * Writes undo and baubles as lists of compounds, each with the position packed into a long
         * under "P", and writes seen as one compound keyed by UUID text; Centre is written only
         * when non-null, so load uses its presence to tell whether a tree stands.
         */
        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            class_2499 u = new class_2499();
            undo.forEach((p, s) -> {
                class_2487 t = new class_2487();
                t.method_10544("P", p.method_10063());
                t.method_10566("S", class_2512.method_10686(s));
                u.add(t);
            });
            tag.method_10566("Undo", u);
            class_2499 b = new class_2499();
            baubles.forEach((p, s) -> {
                class_2487 t = new class_2487();
                t.method_10544("P", p.method_10063());
                t.method_10582("W", s);
                b.add(t);
            });
            tag.method_10566("Baubles", b);
            class_2487 seenTag = new class_2487();
            seen.forEach((id, n) -> seenTag.method_10569(id.toString(), n));
            tag.method_10566("Seen", seenTag);
            if (centre != null) tag.method_10544("Centre", centre.method_10063());
            tag.method_10569("Season", season);
            tag.method_10569("Milestones", milestones);
            return tag;
        }

        /**
         * Mirrors method_75. The 10 passed to method_10554 is the compound tag type, and block
         * states are parsed against the block registry lookup from registries. Baubles are read in
         * list order into the LinkedHashMap, which keeps the insertion order they were saved in.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            for (class_2520 e : tag.method_10554("Undo", 10)) {
                class_2487 t = (class_2487) e;
                d.undo.put(class_2338.method_10092(t.method_10537("P")),
                        class_2512.method_10681(registries.method_46762(class_7924.field_41254), t.method_10562("S")));
            }
            for (class_2520 e : tag.method_10554("Baubles", 10)) {
                class_2487 t = (class_2487) e;
                d.baubles.put(class_2338.method_10092(t.method_10537("P")), t.method_10558("W"));
            }
            class_2487 seenTag = tag.method_10562("Seen");
            for (String k : seenTag.method_10541()) d.seen.put(UUID.fromString(k), seenTag.method_10550(k));
            if (tag.method_10545("Centre")) d.centre = class_2338.method_10092(tag.method_10537("Centre"));
            d.season = tag.method_10550("Season");
            d.milestones = tag.method_10550("Milestones");
            return d;
        }
    }

    /**
     * Every caller goes through this with the same key, so they all work on one shared Data;
     * Data::new supplies it the first time and Data::load afterwards.
     */
    static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_server_tree");
    }

    /** Tree season: 5 November through 6 January. */
    static boolean season() {
        LocalDate d = Season.date();
        // For example, 4 November and 7 January give false, while 5 November, any December day and
        // 6 January give true.
        return d.getMonthValue() == 12
                || (d.getMonthValue() == 11 && d.getDayOfMonth() >= 5)
                || (d.getMonthValue() == 1 && d.getDayOfMonth() <= 6);
    }

    /** The Dec->Jan tree belongs to the year it opened in. */
    static int seasonYear() {
        LocalDate d = Season.date();
        // For example, 3 January 2025 and 20 December 2024 both give 2024.
        return d.getMonthValue() == 1 ? d.getYear() - 1 : d.getYear();
    }

    static void register() {
        // Each pass builds the tree when it is in season and missing, takes it down when it is out
        // of season, and then scans chapters only while a tree stands.
        Season.every(srv -> {
            // Runs on ticks 23, 123, 223 and so on; StNicholas uses phase 37 of the same 100-tick
            // cycle.
            if (srv.method_3780() % 100 != 23) return;
            Data d = data(srv);
            boolean on = season();

            // The tree is built only while the level from method_30002 has players. If build finds
            // no room, centre stays null and the next pass tries again.
            if (on && d.centre == null && !srv.method_30002().method_18456().isEmpty()) build(srv);
            if (!on && d.centre != null) clear(srv);
            if (d.centre == null) return;

            // chapter scan: a chapter finished since the last pass gets a bauble
            for (class_3222 p : srv.method_3760().method_14571()) {
                // Only bits 1 to 6 of the chapter mask hang baubles, with bit i naming CHAPTERS[i].
                // Bit 0 is kept in the record but never hangs one.
                int now = ChristmasStory.chapters(p) & 0x7F;
                // put returns the previous mask, so storing the new mask and reading the old one
                // take a single step.
                Integer was = d.seen.put(p.method_5667(), now);
                if (was == null) {
                    d.method_80(); // first sighting: recorded, no bauble, never retro-award
                    continue;
                }
                // Only bits set now and not before count. For example, was 0b0000110 and now
                // 0b0011110 give fresh 0b0011000, which hangs baubles for CHAPTERS[3] and
                // CHAPTERS[4]. seen is already updated at this point, so a bauble that hang skips
                // for lack of space is never retried.
                int fresh = now & ~was;
                for (int i = 1; i < 7; i++) {
                    if ((fresh & (1 << i)) != 0) hang(srv, p.method_7334().getName(), CHAPTERS[i]);
                }
                if (fresh != 0) d.method_80();
            }
        });
    }

    // ---- building --------------------------------------------------------------------------

    /** Canopy radius by height: five tiers of three layers, narrowing towards the top. */
    static double radius(int h) {
        if (h < 3) return 0;
        int k = h - 3;
        int tier = k / 3;
        int layer = k % 3;
        if (tier > 4) return 0;
        // full width at the bottom layer of each tier, thinning across the layers
        return new double[]{5.2, 4.3, 3.4, 2.5, 1.6}[tier] - layer * 0.7;
    }

    /** A level spot near base camp with room above it for the tree. */
    @Nullable
    static class_2338 find(class_3218 level, class_2338 camp) {
        // Tries the fixed offsets in order and returns the first that passes. A spot passes if
        // every column of the 13 by 13 square around it is within 1 of the centre's heightmap
        // value, and every block from y0 up through H + 3 = 19 levels in those columns passes
        // method_45474.
        int[][] tries = {{-15, -6}, {-15, 6}, {15, -14}, {0, -26}, {-22, 0}, {20, 18}, {-20, 18}, {0, 26}};
        for (int[] t : tries) {
            int x = camp.method_10263() + t[0], z = camp.method_10260() + t[1];
            int y0 = level.method_8624(class_2902.class_2903.field_13203, x, z);
            boolean ok = true;
            for (int dx = -6; dx <= 6 && ok; dx++)
                for (int dz = -6; dz <= 6 && ok; dz++) {
                    if (Math.abs(level.method_8624(class_2902.class_2903.field_13203, x + dx, z + dz) - y0) > 1) ok = false;
                    for (int h = 0; h < H + 3 && ok; h++)
                        if (!level.method_8320(new class_2338(x + dx, y0 + h, z + dz)).method_45474()) ok = false;
                }
            if (ok) return new class_2338(x, y0, z);
        }
        return null;
    }

    /**
     * putIfAbsent keeps the earliest state, which matters where positions are written twice: the
     * canopy at h 15 covers the centre and the two side neighbours before the star blocks replace
     * them, and undo must still hold the states found there before the tree.
     */
    private static void put(class_3218 level, Data d, class_2338 p, class_2680 state) {
        d.undo.putIfAbsent(p.method_10062(), level.method_8320(p));
        level.method_8652(p, state, 2);
    }

    /**
     * The early return keeps a second build from recording tree blocks as the "original" states in
     * undo.
     */
    static void build(MinecraftServer srv) {
        Data d = data(srv);
        if (d.centre != null) return;
        class_3218 level = srv.method_30002();
        class_2338 centre = find(level, Season.camp(srv));
        if (centre == null) {
            HangoutSanta.LOG.warn("Server tree: no room beside base camp");
            return;
        }
        d.centre = centre;
        d.season = seasonYear();
        d.milestones = 0;
        d.baubles.clear();
        d.method_80();

        // The fixed seed gives the same lit-leaf pattern on each build only as long as the loop
        // order and canopy shape stay unchanged.
        Random rnd = new Random(1225); // the same tree every Christmas
        class_2680 leaves = class_2246.field_9988.method_9564().method_11657(class_2397.field_11200, true);
        // Sets the property only when FESTIVE_LEAVES has it, because setting a property that a
        // state lacks fails.
        class_2680 lit = HangoutSanta.FESTIVE_LEAVES.method_9564().method_28498(class_2397.field_11200)
                ? HangoutSanta.FESTIVE_LEAVES.method_9564().method_11657(class_2397.field_11200, true)
                : HangoutSanta.FESTIVE_LEAVES.method_9564();

        // trunk and canopy
        for (int h = 0; h < H; h++) {
            // The trunk fills levels 0 to 3 at the centre, and the canopy loop below skips the
            // centre for those levels so that leaves do not replace it.
            if (h < 4) put(level, d, centre.method_10086(h), class_2246.field_10037.method_9564());
            double r = radius(h);
            // With H = 16 this branch does not run, since radius() stays at or above 0.2 for h
            // from 3 to 15; for h below 3 the 0.2 slack admits only the skipped centre.
            if (r <= 0 && h >= 3) {
                if (h < H - 1) put(level, d, centre.method_10086(h), leaves);
                continue;
            }
            for (int dx = -R; dx <= R; dx++)
                for (int dz = -R; dz <= R; dz++) {
                    double rr = Math.hypot(dx, dz);
                    // The 0.2 slack widens each ring a little. For r = 2.5, (2,1) at distance 2.24
                    // is included and (2,2) at distance 2.83 is not.
                    if (rr > r + 0.2) continue;
                    if (dx == 0 && dz == 0 && h < 4) continue;
                    // One canopy block in five, chosen by the seeded generator, is lit.
                    put(level, d, centre.method_10069(dx, h, dz), rnd.nextInt(5) == 0 ? lit : leaves);
                }
        }
        // star on top
        class_2338 top = centre.method_10086(H - 1);
        put(level, d, top, class_2246.field_10171.method_9564());
        // Of these four positions, only the one equal to top.method_10084() gets the same block as
        // top; the other three get field_10205.
        for (class_2338 p : new class_2338[]{top.method_10084(), top.method_10078(), top.method_10067(),
                top.method_10084().method_10084()})
            put(level, d, p, p.equals(top.method_10084()) ? class_2246.field_10171.method_9564()
                    : class_2246.field_10205.method_9564());

        // gifts around the foot of the tree
        for (int i = 0; i < 6; i++) {
            // Six gifts at 60 degree steps, turned 0.3 rad and rounded at radius 6. For example, i
            // = 0 gives (6, 0, 2), and the colours run red, green, gold, blue, red, green. A gift
            // is placed only where the existing block passes method_45474.
            double a = i * Math.PI / 3 + 0.3;
            class_2338 p = centre.method_10069((int) Math.round(Math.cos(a) * 6), 0, (int) Math.round(Math.sin(a) * 6));
            if (level.method_8320(p).method_45474()) {
                put(level, d, p, class_7923.field_41175.method_10223(
                        class_2960.method_60654("hangoutsanta:gift_" + new String[]{"red", "green", "gold", "blue"}[i % 4]))
                        .method_9564());
            }
        }
        level.method_8396(null, centre, class_3417.field_26980, class_3419.field_15245, 2f, 1.0f);
    }

    /**
     * Bauble positions were air when hang set them directly without put, so undo does not cover
     * them and they are removed first. A position that no longer holds a bauble is left as it is.
     * seen and season survive the clear.
     */
    static void clear(MinecraftServer srv) {
        class_3218 level = srv.method_30002();
        Data d = data(srv);
        d.baubles.keySet().forEach(p -> {
            if (level.method_8320(p).method_27852(BAUBLE)) level.method_8652(p, class_2246.field_10124.method_9564(), 2);
        });
        d.undo.forEach((p, s) -> level.method_8652(p, s, 2));
        d.undo.clear();
        d.baubles.clear();
        d.centre = null;
        d.milestones = 0;
        d.method_80();
    }

    // ---- the baubles -----------------------------------------------------------------------

    @Nullable
    static class_2338 nextSpot(class_3218 level, Data d) {
        List<class_2338> spots = new ArrayList<>();
        class_2338 c = d.centre;
        for (int h = 3; h < H - 2; h++)
            for (int dx = -R; dx <= R; dx++)
                for (int dz = -R; dz <= R; dz++) {
                    class_2338 p = c.method_10069(dx, h, dz);
                    if (level.method_8320(p).method_26215()
                            && level.method_8320(p.method_10084()).method_26204() instanceof class_2397
                            && !d.baubles.containsKey(p))
                        spots.add(p);
                }
        if (spots.isEmpty()) return null;
        spots.sort(Comparator.comparingDouble(p -> Math.atan2(p.method_10260() - c.method_10260(),
                p.method_10263() - c.method_10263()) * 0.01 + p.method_10264()));
        // step through the sorted spots by sevens to spread the baubles out
        return spots.get((d.baubles.size() * 7) % spots.size());
    }

    /** Hang a bauble for someone's finished chapter. */
    static void hang(MinecraftServer srv, String name, String what) {
        class_3218 level = srv.method_30002();
        Data d = data(srv);
        if (d.centre == null) return;
        class_2338 at = nextSpot(level, d);
        if (at == null) return;
        level.method_8652(at, BAUBLE.method_9564().method_11657(STYLE, d.baubles.size() % 4), 3);
        d.baubles.put(at, name + "|" + what);
        d.method_80();
        level.method_14199(class_2398.field_11207, at.method_10263() + 0.5, at.method_10264() + 0.5,
                at.method_10260() + 0.5, 12, 0.3, 0.3, 0.3, 0.05);
        level.method_8396(null, at, class_3417.field_26980, class_3419.field_15245, 1f, 1.5f);
        int n = d.baubles.size();
        for (class_3222 p : srv.method_3760().method_14571())
            p.method_43496(class_2561.method_43470("\uD83C\uDF84 " + name + " finished " + what
                            + " - a new bauble for the tree at base camp! (" + n + " on the tree)")
                    .method_27692(class_124.field_1060));

        // The bit is set before the effect runs, so each milestone fires at most once between a
        // build and a clear. Because n grows by one per call, normally one milestone fires at a
        // time.
        for (int i = 0; i < MILESTONES.length; i++) {
            if (n >= MILESTONES[i] && (d.milestones & (1 << i)) == 0) {
                d.milestones |= 1 << i;
                d.method_80();
                milestone(srv, i);
            }
        }
    }

    /**
     * Callers reach this only through hang after it has checked that centre is non-null, which the
     * snowman placement relies on.
     */
    static void milestone(MinecraftServer srv, int i) {
        class_3218 level = srv.method_30002();
        class_2338 centre = data(srv).centre;
        switch (i) {
            case 0 -> {
                // ten: snow festival -- snow, snowmen around the tree and snowballs for everyone.
                level.method_27910(0, 12000, true, false);
                // Six snowmen on a 9-block ring at 60 degree steps, with the (int) cast truncating
                // toward zero. For example, m = 1 gives offsets (4, 7). Each is turned 90 degrees
                // from its angle and given the tag snow_festival.
                for (int m = 0; m < 6; m++) {
                    class_1473 s = class_1299.field_6047.method_5883(level);
                    if (s != null) {
                        double a = m * Math.PI / 3;
                        int x = centre.method_10263() + (int) (Math.cos(a) * 9), z = centre.method_10260() + (int) (Math.sin(a) * 9);
                        s.method_5808(x + 0.5, level.method_8624(class_2902.class_2903.field_13203, x, z), z + 0.5,
                                (float) Math.toDegrees(a) + 90, 0);
                        s.method_5780("snow_festival");
                        s.method_5943(level, level.method_8404(s.method_24515()), class_3730.field_16467, null);
                        level.method_8649(s);
                    }
                }
                Carols.play(level, class_243.method_24953(centre.method_10086(2)), Carols.DECK_THE_HALLS,
                        Carols.Voice.MUSIC_BOX, 2.5f);
                for (class_3222 p : srv.method_3760().method_14571()) {
                    class_1799 s = new class_1799(class_1802.field_8543, 16);
                    // Snowballs that do not fit in the inventory are dropped as an item instead.
                    if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
                    p.method_43496(class_2561.method_43470("\u2744 Ten baubles on the server tree - SNOW FESTIVAL!"
                            + " Snowmen at base camp, snow coming down, and a stack of snowballs for everyone.")
                            .method_27692(class_124.field_1075));
                }
            }
            case 1 -> {
                // twenty-five: the Christmas Eve flight.
                for (class_3222 p : srv.method_3760().method_14571())
                    p.method_43496(class_2561.method_43470("\uD83C\uDF84 Twenty-five baubles on the server tree"
                                    + " - and look who's come to see it!")
                            .method_27692(class_124.field_1065));
                ChristmasEve.fly(srv);
            }
            default -> {
                for (class_3222 p : srv.method_3760().method_14571())
                    p.method_43496(class_2561.method_43470("\uD83C\uDF86 FIFTY baubles on the server tree!"
                            + " Fireworks over base camp!").method_27692(class_124.field_1065));
                NewYear.fireworks(srv, 60);
            }
        }
    }

    // ---- debug -----------------------------------------------------------------------------

    static String status(MinecraftServer server) {
        Data d = data(server);
        return "tree=" + (d.centre == null ? "-" : d.centre.method_23854())
                + " baubles=" + d.baubles.size() + " milestones=" + Integer.toBinaryString(d.milestones);
    }

    /** The bauble block; using it shows whose chapter hung it. */
    public static final class Bauble extends class_2248 {
        public static final MapCodec<Bauble> CODEC = method_54094(Bauble::new);
        private static final class_265 SHAPE = class_2248.method_9541(5, 3, 5, 11, 16, 11);

        public Bauble(class_4970.class_2251 p) {
            super(p);
            // New baubles default to style 0; hang overrides it.
            method_9590(field_10647.method_11664().method_11657(STYLE, 0));
        }

        @Override
        protected MapCodec<? extends class_2248> method_53969() {
            return CODEC;
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(STYLE);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                          class_3965 hit) {
            // Only server-side players get the tag message; positions with no entry in baubles
            // show nothing.
            if (player instanceof class_3222 sp) {
                Data d = data(sp.method_5682());
                String b = d.baubles.get(pos);
                if (b != null) {
                    String[] parts = b.split("\\|", 2);
                    sp.method_7353(class_2561.method_43470("The tag says: ").method_27692(class_124.field_1080)
                            .method_10852(class_2561.method_43470(parts[0]).method_27692(class_124.field_1065))
                            .method_10852(class_2561.method_43470(" - finished " + parts[1]).method_27692(class_124.field_1080)), true);
                }
            }
            return class_1269.method_29236(level.field_9236);
        }
    }

    /**
     * Calling this loads the class, which runs the static initialiser that registers BAUBLE.
     */
    static void init() {}
}

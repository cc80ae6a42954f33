/*
 * Runs the Christmas Day event from a periodic server callback. On the 25th it gives each online
 * player one present per year. While dinnerTime or the forced flag holds, it builds a table near
 * camp, lays out dish displays and keeps one guest per GUESTS entry seated. The first state of
 * every position the table overwrites is saved in Data so clear can put the ground back, and a
 * saved anchor is what tells the loop the table is up. Guests and dishes carry the xmas_dinner
 * tag, which seat, guest and clear search by, and thanks gives each guest's gift once per player
 * per year through a player tag.
 */
package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.helpers.HelperEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2771;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_5544;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Christmas Day.
 *
 * <p>On December 25 every player gets presents, once per year: beside their
 * bed when it can be found, otherwise straight into their pocket.
 *
 * <p>On the 25th and 26th a dinner table is set up near base camp and one guest
 * of each kind is seated at it. Each guest gives a thank-you speech and a little
 * present, once per player per year.
 */
public final class ChristmasDay {
    private ChristmasDay() {}

    /**
     * One guest: the helper id it matches, its speech, and the gift item id with the stack size
     * thanks hands over.
     */
    record Guest(String id, String thanks, String gift, int count) {}

    /** The place cards; guest i takes seat i. */
    static final Guest[] GUESTS = {
        new Guest("mayor", "A toast! To our guest of honour, who saved Christmas "
                + "- and quite possibly Who-Ville. Merry Christmas!", "hangoutgrinch:who_pudding", 2),
        new Guest("grandma_who", "Eat up, eat up, there's plenty! I made two roast "
                + "beasts this year, just in case. Take one home.", "hangoutgrinch:roast_beast", 1),
        new Guest("pip", "I sat next to YOU on purpose. Don't tell the Mayor I saved "
                + "you the biggest candy canes.", "hangoutsanta:candy_cane", 6),
        new Guest("flurry", "Corporal Flurry, off duty for the day. Here - my spare "
                + "nose. A snowman should always carry a spare.", "minecraft:carrot", 1),
        new Guest("bellwether", "The Workshop's never been so busy, and Santa's "
                + "never laughed so much. That's your doing. Here - first toy off the line.",
                "hangoutsanta:toy_drum", 1),
        new Guest("postmaster", "Every letter delivered, every one answered. I kept "
                + "one stocking back. It's got your name on it.", "hangoutsanta:stocking", 1),
        new Guest("ember", "*snorts happily, nose glowing* Golden carrots. I was "
                + "going to eat them. I'm giving them to you. That's how much I like you.",
                "minecraft:golden_carrot", 3),
        new Guest("star_keeper", "Look up. It shines because of you. Keep a little "
                + "of its light for the long nights.", "hangoutsanta:star_lantern", 1),
        new Guest("ginger", "Fresh from the great oven - the whole Hollow's baking "
                + "again! Take a batch home.", "hangoutsanta:gingerbread_man", 6),
        new Guest("snivel", "I didn't steal any of this. I asked. They said yes! "
                + "...Here, I asked for one for you too.", "hangoutgrinch:sack_of_goodies", 1),
        new Guest("lamplighter", "Every lamp in Who-Ville, lit at last. Here are "
                + "a few for wherever you go next.", "minecraft:lantern", 4),
        new Guest("lad_spoon_licker", "Lovely spoons. LOVELY spoons. I only licked "
                + "a few. This one's for you - clean! Ish.", "hangoutsanta:mug", 1),
    };

    /** Dishes laid along the table, repeated down its length. */
    static final String[] FEAST = {
        "hangoutgrinch:roast_beast", "hangoutsanta:christmas_pudding", "hangoutsanta:mince_pie",
        "hangoutsanta:gingerbread_man", "hangoutsanta:hot_cocoa", "hangoutsanta:fruitcake",
        "hangoutsanta:eggnog", "hangoutsanta:candy_cane", "hangoutgrinch:who_pudding",
        "hangoutsanta:roasted_chestnuts",
    };

    /** Table length in blocks. */
    static final int LEN = 13;
    /**
     * Each seat index gives a north and a south spot, so 6 yields 12 spots for the twelve GUESTS;
     * seat stops at whichever list is shorter.
     */
    static final int SEATS = 6; // per side

    /**
     * Forces the dinner up outside the 25th and 26th; it is a plain static, so it is not saved,
     * and clear resets it.
     */
    private static boolean forced;

    /**
     * Saved table state shared through data(); undo holds the state each position had before put
     * first changed it.
     */
    public static class Data extends class_18 {
        /** Blocks we replaced, for the take-down. */
        final Map<class_2338, class_2680> undo = new HashMap<>();
        /** Table anchor; null when packed away. */
        @Nullable class_2338 table;

        /**
         * Each undo entry becomes a compound with the position under P and the state under S, all
         * in the Undo list; Table is written only when set, so a missing key loads as packed away.
         */
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 reg) {
            class_2499 l = new class_2499();
            undo.forEach((p, s) -> {
                class_2487 e = new class_2487();
                e.method_10544("P", p.method_10063());
                e.method_10566("S", class_2512.method_10686(s));
                l.add(e);
            });
            nbt.method_10566("Undo", l);
            if (table != null) nbt.method_10544("Table", table.method_10063());
            return nbt;
        }

        /**
         * Rebuilds undo by reading each S against a registry lookup taken from reg; without a
         * Table key the anchor stays null.
         */
        static Data load(class_2487 nbt, class_7225.class_7874 reg) {
            var d = new Data();
            for (class_2520 e : nbt.method_10554("Undo", 10)) {
                class_2487 c = (class_2487) e;
                d.undo.put(class_2338.method_10092(c.method_10537("P")),
                        class_2512.method_10681(reg.method_46762(class_7924.field_41254), c.method_10562("S")));
            }
            if (nbt.method_10545("Table")) {
                d.table = class_2338.method_10092(nbt.method_10537("Table"));
            }
            return d;
        }
    }

    /**
     * Gets or creates the one Data stored under hangoutsanta_christmas_dinner on the method_30002
     * world, so every caller works on the same instance.
     */
    static Data data(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null),
                        "hangoutsanta_christmas_dinner");
    }

    /** True on the 25th and 26th when the table should be out. */
    public static boolean dinnerTime() {
        return Season.on(12, 25) || Season.on(12, 26);
    }

    static void register() {
        Season.every(server -> {
            // Only one call in a hundred does anything: the tick counter mod 100 must be 61, e.g.
            // ticks 61, 161 and 261.
            if (server.method_3780() % 100 != 61) return;
            if (Season.on(12, 25)) {
                // present returns early once a player has this year's tag, so calling it on every
                // pass through the 25th still gives one present each.
                for (class_3222 p : server.method_3760().method_14571()) present(p);
            }
            Data d = data(server);
            boolean want = dinnerTime() || forced;
            // Building needs a player in that world and no saved anchor.
            if (want && d.table == null && !server.method_30002().method_18456().isEmpty()) build(server);
            // Once the dates pass and nothing forces it, the table comes down and its blocks are
            // restored.
            if (!want && d.table != null) clear(server);
            // Also runs on the pass that built the table, so guests appear at once, and a guest
            // who has left the search box is replaced.
            if (want && d.table != null) seat(server, d.table);
        });
    }

    /** One present per player, per year: beside the bed when it can be found, else in the pocket. */
    static void present(class_3222 player) {
        // The year in the tag gives everyone a fresh present next year while blocking repeats this
        // year.
        String tag = "xmas_present_" + Season.date().getYear();
        if (player.method_5752().contains(tag)) return;
        class_2338 bed = player.method_26280();
        class_3218 world = bed == null ? null : player.method_5682().method_3847(player.method_26281());
        // The tag goes on before anything is handed out, so the present counts as given on either
        // path.
        player.method_5780(tag);
        // Falls back to the pocket when there is no saved bed position, its world can't be
        // resolved, the spot fails method_8477, or its block isn't in the field_16443 tag.
        if (world == null || !world.method_8477(bed) || !world.method_8320(bed).method_26164(class_3481.field_16443)) {
            // No bed to be found: the presents go into the pocket.
            class_1799 sack = new class_1799(SeasonContent.CHRISTMAS_GIFT, 2);
            // If the inventory won't take the stack, it goes to method_7328 instead.
            if (!player.method_31548().method_7394(sack)) player.method_7328(sack, false);
            player.method_43496(class_2561.method_43470("🎄 Merry Christmas! Santa couldn't find "
                    + "your bed, so he slipped your presents into your pocket.")
                    .method_27692(class_124.field_1065));
        } else {
            // Park the presents on the first free block beside the bed.
            class_2338 at = bed;
            // Takes the first neighbour in field_11062 order whose shape is empty; if none is, the
            // gifts spawn on the bed block itself.
            for (class_2350 d : class_2350.class_2353.field_11062) {
                if (world.method_8320(bed.method_10093(d)).method_26220(world, bed.method_10093(d)).method_1110()) {
                    at = bed.method_10093(d); break;
                }
            }
            // Two single-gift entities, centred on the block and 0.3 above its floor, with motion
            // zeroed so they don't scatter.
            for (int i = 0; i < 2; i++) {
                class_1542 e = new class_1542(world, at.method_10263() + 0.5,
                        at.method_10264() + 0.3, at.method_10260() + 0.5,
                        new class_1799(SeasonContent.CHRISTMAS_GIFT));
                e.method_18800(0, 0, 0);
                e.method_35190();
                e.method_5834(true);
                world.method_8649(e);
            }
            player.method_43496(class_2561.method_43470("🎄 Merry Christmas! Somebody's left something "
                    + "under your bed...").method_27692(class_124.field_1065));
        }
        // Sent on both paths.
        player.method_43496(class_2561.method_43470("Christmas dinner's on at base camp - "
                + "everyone you met along the way is there.").method_27692(class_124.field_1054));
    }

    // ==================== table ====================

    /** The first clear spot from a fixed list of offsets around camp, at ground level. */
    @Nullable
    static class_2338 find(class_3218 world, class_2338 camp) {
        // Offsets are (x, z) from camp and tried in order, e.g. {9, 0} tests camp x + 9 at the
        // same z; the first spot that passes clear comes back with y set to the ground there, and
        // null if all eight fail.
        for (int[] off : new int[][] {{9, 0}, {9, 4}, {9, -4}, {-21, 0}, {-6, 12}, {-6, -16}, {14, 10}, {14, -12}}) {
            class_2338 a = new class_2338(camp.method_10263() + off[0], camp.method_10264(),
                    camp.method_10260() + off[1]);
            if (clear(world, a)) return a.method_33096(ground(world, a.method_10263(), a.method_10260()));
        }
        return null;
    }

    private static int ground(class_3218 world, int x, int z) {
        // The top y the world reports for this column under field_13203; find, clear and so the
        // table height all measure from it.
        return world.method_8624(class_2902.class_2903.field_13203, x, z);
    }

    /** The table footprint (plus border) must be flat, with three replaceable blocks above the ground. */
    private static boolean clear(class_3218 world, class_2338 a) {
        // Checks dx from -1 to LEN and dz from -2 to 3, 15 by 6 columns, the same ring and top
        // that build edits.
        int y = ground(world, a.method_10263(), a.method_10260());
        for (int dx = -1; dx <= LEN; dx++)
            for (int dz = -2; dz <= 3; dz++) {
                int x = a.method_10263() + dx, z = a.method_10260() + dz;
                // Every column's ground must equal the anchor column's exactly, or the spot is
                // rejected.
                if (Math.abs(ground(world, x, z) - y) > 0) return false;
                // Three levels from ground up must pass method_45474, leaving room for tabletop,
                // candles, dishes and guests.
                for (int dy = 0; dy < 3; dy++) {
                    class_2680 s = world.method_8320(new class_2338(x, y + dy, z));
                    if (!s.method_45474()) return false;
                }
            }
        return true;
    }

    private static void put(class_3218 w, Data d, class_2338 p, class_2680 s) {
        // putIfAbsent keeps the first state seen, so a position written twice, like a corner
        // cleared to air and then given a post, still restores to what stood there before the
        // table.
        d.undo.putIfAbsent(p.method_10062(), w.method_8320(p));
        w.method_8652(p, s, 2);
    }

    static void build(MinecraftServer server) {
        class_3218 w = server.method_30002();
        class_2338 a = find(w, Season.camp(server));
        // With no room the anchor stays null, so the next pass of the loop tries again.
        if (a == null) { HangoutSanta.LOG.warn("Christmas dinner: no room for the table near base camp"); return; }
        Data d = data(server);
        // The anchor is the tabletop corner at offset (0, 0); seat and clear find everything from
        // it.
        d.table = a;
        class_2680 cloth = class_2246.field_10601.method_9564()
                .method_11657(class_2741.field_12485, class_2771.field_12679);
        // Tabletop.
        for (int i = 0; i < LEN; i++) for (int z = 0; z < 2; z++) put(w, d, a.method_10069(i, 0, z), cloth);
        // Clear the border around the table and lay a floor along both long sides.
        for (int z = -2; z <= 3; z++) for (int i = -1; i <= LEN; i++) {
            class_2338 p = a.method_10069(i, 0, z);
            // Only the ring around the 13 by 2 tabletop is edited here: z of -2, -1, 2 or 3, or i
            // of -1 or LEN.
            if (z < 0 || z > 1 || i < 0 || i >= LEN) {
                // Cells already passing method_26215 are left as they are and not recorded.
                if (!w.method_8320(p).method_26215())
                put(w, d, p, class_2246.field_10124.method_9564());
                // The rows beside the table, z = -1 and 2, also get their block below replaced;
                // seats() puts feet at a.z - 0.5 and a.z + 2.5, on exactly these rows.
                if (z == -1 || z == 2) put(w, d, p.method_10074(), class_2246.field_9975.method_9564());
            }
        }
        // Candles down the middle.
        for (int i = 1; i < LEN; i += 3) for (int z = 0; z < 2; z++)
            put(w, d, a.method_10069(i, 1, z), (z == 0 ? class_2246.field_27140 : class_2246.field_27100).method_9564()
                    .method_11657(class_5544.field_27174, 3).method_11657(class_5544.field_27175, true));
        // Corner posts.
        for (int x : new int[] {-1, LEN}) for (int z : new int[] {-2, 3}) {
            // The four corners sit at i = -1 or LEN and z = -2 or 3, the outer corners of the
            // border ring.
            put(w, d, a.method_10069(x, 0, z), class_2246.field_10020.method_9564());
            put(w, d, a.method_10069(x, 1, z), class_2246.field_16541.method_9564());
        }
        // Dishes on both rows, skipping the candle columns.
        int n = 0;
        for (int i = 0; i < LEN; i++) for (int z = 0; z < 2; z++) {
            // Candles stand at i = 1, 4, 7 and 10, which this test skips; at i = 0 Java gives -1 %
            // 3 = -1, so column 0 still gets dishes.
            if ((i - 1) % 3 == 0) continue;
            // n counts cells, so with ten dishes z = 0 takes 7n % 10 and the next cell takes (7(n
            // + 1) + 3) % 10, the same value; e.g. n = 0 and n = 1 both pick FEAST[0], so both
            // rows of a column hold the same dish.
            String id = FEAST[(n++ * 7 + z * 3) % FEAST.length];
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
            // An id that maps to field_8162 leaves the plate empty; n has already moved on, so the
            // order of later dishes is unchanged.
            if (item == class_1802.field_8162) continue;
            // Roast beast draws at 0.75, others at 0.5; yaw varies by cell, e.g. i = 3, z = 1
            // gives (111 + 90) % 360 = 201 degrees.
            dish(w, a.method_10069(i, 1, z), new class_1799(item),
                    id.endsWith("roast_beast") ? 0.75f : 0.5f, (i * 37 + z * 90) % 360);
        }
        // Flags the data for saving so the anchor and undo map are written.
        d.method_80();
        w.method_8396(null, a, class_3417.field_14725.comp_349(), class_3419.field_15245, 1.0f, 1.2f);
    }

    /** An item display standing in for a plated dish. */
    private static void dish(class_3218 w, class_2338 pos, class_1799 stack, float scale, float yaw) {
        class_8113.class_8122 disp = class_1299.field_42456.method_5883(w);
        // If the display can't be created, that dish is left out.
        if (disp == null) return;
        var nbt = new class_2487();
        nbt.method_10566("item", stack.method_57358(w.method_30349()));
        var t = new class_2487();
        // Both rotations are quaternions built from half-angles: -90 degrees gives about (-0.707,
        // 0, 0, 0.707) about x, tipping the item flat, and yaw gives a turn about y.
        float raise = (float) Math.sin(Math.toRadians(-90.0) / 2.0); // laid flat on the table
        float turn = (float) Math.sin(Math.toRadians(yaw) / 2.0);    // turned per dish by its position
        t.method_10566("scale", floats(scale, scale, scale));
        t.method_10566("translation", floats(0, 0.03f, 0));
        t.method_10566("left_rotation", floats(0, turn, 0, (float) Math.cos(Math.toRadians(yaw) / 2.0)));
        t.method_10566("right_rotation", floats(raise, 0, 0, (float) Math.cos(Math.toRadians(-90.0) / 2.0)));
        nbt.method_10566("transformation", t);
        // fixed keeps the display from turning toward viewers, so the set rotation holds.
        nbt.method_10582("billboard", "fixed");
        var posTag = new class_2499();
        posTag.add(class_2489.method_23241(pos.method_10263() + 0.5));
        posTag.add(class_2489.method_23241(pos.method_10264()));
        posTag.add(class_2489.method_23241(pos.method_10260() + 0.5));
        nbt.method_10566("Pos", posTag);
        var tags = new class_2499();
        // Dishes aren't in the undo map; this tag is how clear removes them.
        tags.add(class_2519.method_23256("xmas_dinner"));
        nbt.method_10566("Tags", tags);
        // Loading the built tag sets item, transform, position and tag in one step before
        // spawning.
        disp.method_5651(nbt);
        w.method_8649(disp);
    }

    /**
     * Packs the values into a list tag in order, the form the transform fields take.
     */
    private static class_2499 floats(float... v) {
        class_2499 l = new class_2499();
        for (float f : v) l.add(class_2494.method_23244(f));
        return l;
    }

    /** Seat spots (x, feet-y, z, facing yaw), alternating between the north and south sides of the table. */
    static List<double[]> seats(class_2338 a) {
        var list = new ArrayList<double[]>();
        for (int i = 0; i < SEATS; i++) {
            // x runs a.x + 1.5, 3.5 up to 11.5 for SEATS = 6, a block centre every two blocks
            // along the 13-block table.
            double x = a.method_10263() + 1.5 + i * 2;
            list.add(new double[] {x, a.method_10264(), a.method_10260() - 0.5, 0}); // north side, facing south
            list.add(new double[] {x, a.method_10264(), a.method_10260() + 2.5, 180}); // south side, facing north
        }
        return list;
    }

    /** Keep exactly one dinner guest of each kind near the table, never duplicates. */
    private static void seat(MinecraftServer server, class_2338 a) {
        class_3218 w = server.method_30002();
        // Does nothing unless method_18459 finds a player within 64 of the anchor and the anchor
        // passes method_8477.
        if (w.method_18459(a.method_10263(), a.method_10264(), a.method_10260(), 64, false) == null
                || !w.method_8477(a)) return;
        var spots = seats(a);
        // Grows the anchor block by LEN + 4 in x, 4 in y and 8 in z each way, so a guest pushed
        // off its seat still counts.
        var box = new class_238(a).method_1009(LEN + 4, 4, 8);
        for (int i = 0; i < GUESTS.length && i < spots.size(); i++) {
            String id = GUESTS[i].id();
            // Matched by helperId and the dinner tag, so only a dinner guest of that id already
            // inside the box counts as seated.
            var found = w.method_18023(HangoutSanta.HELPER, box,
                    h -> h.helperId().equals(id) && h.method_5752().contains("xmas_dinner"));
            // Matches past the first are removed before the check below.
            for (int j = 1; j < found.size(); j++) found.get(j).method_31472();
            if (!found.isEmpty()) continue;
            HelperEntity h = HangoutSanta.HELPER.method_5883(w);
            // A null from method_5883 leaves that seat empty until a later pass.
            if (h == null) continue;
            double[] s = spots.get(i);
            h.setHelper(id);
            // Yaw 0 on the north side and 180 on the south goes to position, head and body alike,
            // so the guest faces the table.
            h.method_5808(s[0], s[1], s[2], (float) s[3], 0);
            h.method_5847((float) s[3]);
            h.method_5636((float) s[3]);
            h.method_5780("xmas_dinner");
            h.method_5943(w, w.method_8404(h.method_24515()), class_3730.field_16462, null);
            w.method_8649(h);
        }
    }

    static void clear(MinecraftServer server) {
        class_3218 w = server.method_30002();
        Data d = data(server);
        if (d.table != null) {
            // Sweep dinner guests and their plates.
            var box = new class_238(d.table).method_1009(LEN + 6, 6, 10);
            for (class_1297 e : w.method_8333(null, box, e -> e.method_5752().contains("xmas_dinner")))
                e.method_31472();
        }
        // Runs even with no anchor; emptying the map afterwards means a second call restores
        // nothing.
        d.undo.forEach((p, s) -> w.method_8652(p, s, 2));
        d.undo.clear();
        d.table = null;
        d.method_80();
        // A clear from the command or from the loop ends any forcing, so the next pass follows the
        // dates.
        forced = false;
    }

    // ==================== command ====================

    static void force(MinecraftServer server, boolean on) {
        // On builds at once rather than waiting for the loop; off clears even on the 25th or 26th,
        // though the loop rebuilds on its next pass while dinnerTime holds.
        if (on) { forced = true; if (data(server).table == null) build(server); }
        else clear(server);
    }

    // ==================== guest speeches ====================

    /** When dinner's on, every helper tagged for the dinner party is a guest. */
    public static boolean guest(HelperEntity h) {
        return (dinnerTime() || forced) && h.method_5752().contains("xmas_dinner");
    }

    /** Speech + a little present, once per guest per player per year. */
    public static String thanks(class_3222 player, HelperEntity h) {
        for (Guest g : GUESTS) {
            if (!g.id().equals(h.helperId())) continue;
            // The gift and sound depend on method_5780 returning true for this year's tag, while
            // the speech is returned on every call for a matching guest.
            if (player.method_5780("xmas_" + g.id() + "_" + Season.date().getYear())) {
                class_1792 item = class_7923.field_41178
                        .method_10223(class_2960.method_60654(g.gift()));
                if (item != class_1802.field_8162) {
                    var stack = new class_1799(item, g.count());
                    if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
                }
                player.method_51469().method_8396(null, h.method_24515(),
                        class_3417.field_14725.comp_349(), class_3419.field_15254, 0.8f, 1.4f);
            }
            return g.thanks();
        }
        // Helpers whose id matches no guest get this generic greeting.
        return "Merry Christmas!";
    }

    public static boolean thanked(class_3222 player, HelperEntity h) {
        // Reads the same per-year tag thanks adds, without adding it.
        return player.method_5752().contains("xmas_" + h.helperId() + "_" + Season.date().getYear());
    }
}

/*
 * Runs the Who festival quest in the Whoville dimension. A server tick hook builds the pot and
 * feast-table props once per world, and a block-use hook sends each main-hand click through use,
 * which checks the light gaps first, then the pot, then the table. Each player's progress lives in
 * player tags (STARTED, one per job, one per gap, DONE), and each world's progress lives in the
 * saved Data flags, so when a second player finishes a job that player still advances but no more
 * homes light up. Stir counts sit in a memory-only map keyed by player UUID. start must add
 * STARTED before any click counts, and finish pays out only once all three job tags are present.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.whoville.town.TownBuilder;
import dev.hangout.grinch.whoville.town.WhoHouse;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1671;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2482;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2510;
import net.minecraft.class_2561;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3922;
import net.minecraft.class_5544;
import net.minecraft.class_6089;
import net.minecraft.class_7225;
import net.minecraft.class_8113;
import net.minecraft.class_9283;
import net.minecraft.class_9284;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The Who festival: three jobs, in any order, each tracked by a player tag.
 * <ul>
 *   <li>THE POT: stir the great Who-pudding 8 times.</li>
 *   <li>THE TABLE: place the roast beast on the feast table.</li>
 *   <li>THE LIGHTS: string the Who Lights across all four gaps.</li>
 * </ul>
 * Each finished job lights up three homes; finishing all three gives a key and fireworks.
 */
public final class Festival {
    private Festival() {}

    /**
     * These tag names go on the player. use ignores every click until STARTED is present, and
     * ready checks the three job tags.
     */
    public static final String STARTED = "whofest_started";
    public static final String LIGHTS = "whofest_lights";
    public static final String PUDDING = "whofest_pudding";
    public static final String BEAST = "whofest_beast";
    public static final String DONE = "whofest_done";
    /**
     * Tags are built from this prefix plus the gap's index, e.g. whofest_gap_3 for the pair {7,
     * 0}. The lights job counts how many of the four the player holds.
     */
    public static final String GAP = "whofest_gap_"; // + index, one per gap

    /** The four gaps, as pairs of neighbouring ring positions. */
    static final int[][] GAPS = {{1, 2}, {3, 4}, {5, 6}, {7, 0}};

    /** Where the pot and the feast table stand. */
    static final class_2338 POT = new class_2338(-17, 64, -17);
    static final class_2338 TABLE = new class_2338(17, 64, -17);
    /**
     * Stir counts 1 through 7 only report progress; the eighth stir finishes the pudding job.
     */
    static final int STIRS = 8;

    /**
     * Partial stir counts are never saved, so a restart loses them. The entry is removed once it
     * reaches STIRS.
     */
    private static final Map<UUID, Integer> STIRRED = new HashMap<>();

    // ---- saved data: which props and jobs are done in this world ----

    public static class Data extends class_18 {
        /**
         * Set once the props are built in this world. resetStory never clears it, so the props are
         * not rebuilt after a reset.
         */
        boolean props;
        /**
         * These are the job flags for the whole world. Once one is set, later finishers of the
         * same job pass houses = -1 to done, so only the first finisher lights homes.
         */
        boolean lights, pudding, beast;

        /**
         * Writes the four flags under fixed keys that load reads back; a key renamed here but not
         * in load would come back false after a reload.
         */
        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Props", props);
            tag.method_10556("Lights", lights);
            tag.method_10556("Pudding", pudding);
            tag.method_10556("Beast", beast);
            return tag;
        }

        /**
         * Given to data as the loader, so the flags survive a restart.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            d.props = tag.method_10577("Props");
            d.lights = tag.method_10577("Lights");
            d.pudding = tag.method_10577("Pudding");
            d.beast = tag.method_10577("Beast");
            return d;
        }
    }

    /**
     * Gets the world-wide Data from the storage of the level returned by method_30002, under one
     * fixed name, and creates it with Data::new if it is absent. Callers such as the props hook
     * call this again after setting a field and rely on getting that same instance before calling
     * method_80.
     */
    static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_festival");
    }

    /**
     * Registers the two server hooks; nothing in the festival reacts until this has run.
     */
    public static void register() {
        // The props are placed once, the first time the spots are loaded with a player there.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only ticks where method_3780 is a multiple of 100 (0, 100, 200...) go on to check
            // the props.
            if (server.method_3780() % 100 != 0) return;
            class_3218 level = server.method_3847(Globe.LEVEL);
            // Skipped when the dimension is absent or has no players, so props are never built in
            // an empty world.
            if (level == null || level.method_18456().isEmpty()) return;
            // Both spots must be loaded before building, because props writes blocks around both.
            // The flag is then set and saved right away, so props runs at most once per world.
            if (!data(server).props && level.method_8477(TABLE) && level.method_8477(POT)) {
                props(level);
                data(server).props = true;
                data(server).method_80();
            }
        });

        // Only server players using their main hand in Whoville reach use. Every other click
        // returns field_5811, the same result use gives for a click on none of its spots.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (level.method_27983() != Globe.LEVEL || !(player instanceof class_3222 p)
                    || hand != class_1268.field_5808) return class_1269.field_5811;
            return use(p, hit.method_17777());
        });
    }

    /** Ring position #k: radius 11.5 around the centre, at ground level. */
    static class_2338 ring(int k) {
        // Positions are 45° apart, starting at 22.5°, so the eight of them fall between the axes.
        // For k = 0 the point is about (10.62, 64, 4.40) before method_49637 turns it into a block
        // position.
        double a = Math.toRadians(22.5 + 45 * k);
        return class_2338.method_49637(Math.cos(a) * 11.5, 64, Math.sin(a) * 11.5);
    }

    // ---- the props ----

    static void props(class_3218 level) {
        // clear the ground around the table and the pot
        for (class_2338 q : class_2338.method_10097(TABLE.method_10069(-4, 0, -2), TABLE.method_10069(4, 4, 2)))
            level.method_8652(q, class_2246.field_10124.method_9564(), 3);
        // Clears x and z from -2 to 2 and five levels up around POT, enough for the flanking
        // columns at x ±1 and the light four blocks up.
        for (class_2338 q : class_2338.method_10097(POT.method_10069(-2, 0, -2), POT.method_10069(2, 4, 2)))
            level.method_8652(q, class_2246.field_10124.method_9564(), 3);

        // the feast table: a row of bottom slabs with a row of blocks on top
        for (int dx = -3; dx <= 3; dx++) {
            // The slab row sits at TABLE's own y and the block row one above; these are the two
            // heights use accepts as the table top.
            level.method_8652(TABLE.method_10069(dx, 0, 0), class_2246.field_10071.method_9564()
                    .method_11657(class_2482.field_11501, class_2771.field_12679), 3);
            level.method_8652(TABLE.method_10069(dx, 1, 0), class_2246.field_10466.method_9564(), 3);
            // Seats are placed only at even dx (-2, 0, 2). Java's % gives 0 for -2 but -1 for -3,
            // so -3 and 3 get no seat. Seats at +z face field_11035 and seats at -z face
            // field_11043.
            for (int s : new int[]{-1, 1})
                if (dx % 2 == 0) // seats on both sides, at every other block
                    level.method_8652(TABLE.method_10069(dx, 0, s * 2),
                            class_2246.field_10569.method_9564()
                                    .method_11657(class_2510.field_11571,
                                            s > 0 ? class_2350.field_11035 : class_2350.field_11043), 3);
        }
        // Candles at dx -3, 0 and 3 overwrite the top-row blocks placed above, so this loop has to
        // run after the row loop.
        for (int dx = -3; dx <= 3; dx += 3) // candles down the table
            level.method_8652(TABLE.method_10069(dx, 1, 0), class_2246.field_27099.method_9564()
                    .method_11657(class_5544.field_27175, true).method_11657(class_5544.field_27174, 3), 3);
        // dx -2 and 2 only, the two spots between the candles, again overwriting the top row.
        for (int dx = -2; dx <= 2; dx += 4)
            level.method_8652(TABLE.method_10069(dx, 1, 0), class_2246.field_10183.method_9564(), 3);
        // a light block above the table
        level.method_8652(TABLE.method_10069(0, 4, 0), class_2246.field_31037
                .method_9564()
                .method_11657(class_6089.field_31187, 12), 3);

        // the pot: a cauldron over a lit campfire, on a 3x3 base
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                level.method_8652(POT.method_10069(dx, -1, dz), class_2246.field_10056.method_9564(), 3);
        // The campfire is at POT itself and the cauldron is one block above; use counts a click on
        // either position as a stir.
        level.method_8652(POT, class_2246.field_17350.method_9564()
                .method_11657(class_3922.field_17352, true), 3);
        level.method_8652(POT.method_10084(), class_2246.field_10593.method_9564(), 3);
        for (int s = -1; s <= 1; s += 2)       // columns flanking the pot
            for (int y = 0; y <= 2; y++)
                level.method_8652(POT.method_10069(s, y, 0),
                        class_2246.field_10020.method_9564(), 3);
        // A single block at y+3 over the centre caps the two columns, and the light goes one
        // higher at y+4.
        level.method_8652(POT.method_10069(0, 3, 0), class_2246.field_10020.method_9564(), 3);
        // a light block above the pot
        level.method_8652(POT.method_10069(0, 4, 0), class_2246.field_31037
                .method_9564().method_11657(class_6089.field_31187, 12), 3);

        // If the world already records a finished job when the props are built, its item display
        // is put back, at the same spot and scale use gives it.
        Data d = data(level.method_8503());
        if (d.pudding) display(level, POT.method_10086(2), new class_1799(HangoutGrinch.WHO_PUDDING), 1.6f);
        if (d.beast) display(level, TABLE.method_10086(1), new class_1799(HangoutGrinch.ROAST_BEAST), 2.2f);
    }

    /** Clear old item displays around a spot and place a new one showing the stack. */
    static void display(class_3218 level, class_2338 at, class_1799 stack, float scale) {
        // Any display within 1.5 blocks of the spot is discarded first, so repeated calls leave
        // one display rather than a pile of them.
        for (class_8113.class_8122 old : level.method_18467(class_8113.class_8122.class,
                new class_238(at).method_1014(1.5)))
            old.method_31472();
        class_8113.class_8122 stand = class_1299.field_42456.method_5883(level);
        // If the entity can't be created, the method returns and the spot is left without a
        // display.
        if (stand == null) return;
        // The settings go in as a tag read by method_5651: the stack under item, an even scale, a
        // 0.3 lift, identity rotations (quaternions 0, 0, 0, 1) and a fixed billboard.
        class_2487 tag = new class_2487();
        tag.method_10566("item", stack.method_57358(level.method_30349()));
        class_2487 transform = new class_2487();
        transform.method_10566("scale", floats(scale, scale, scale));
        transform.method_10566("translation", floats(0f, 0.3f, 0f));
        transform.method_10566("left_rotation", floats(0f, 0f, 0f, 1f));
        transform.method_10566("right_rotation", floats(0f, 0f, 0f, 1f));
        tag.method_10566("transformation", transform);
        tag.method_10582("billboard", "fixed");
        stand.method_5651(withPos(tag, at));
        level.method_8649(stand);
    }

    /**
     * Packs the values, in order, into a list tag of floats, e.g. floats(1.6f, 1.6f, 1.6f) gives a
     * three-entry scale.
     */
    private static class_2499 floats(float... values) {
        class_2499 list = new class_2499();
        for (float value : values) list.add(class_2494.method_23244(value));
        return list;
    }

    /**
     * Centres the entity on the block in x and z and places it 0.2 above the block's floor, e.g.
     * (-17, 66, -17) becomes (-16.5, 66.2, -16.5).
     */
    private static class_2487 withPos(class_2487 tag, class_2338 at) {
        class_2499 pos = new class_2499();
        pos.add(class_2489.method_23241(at.method_10263() + 0.5));
        pos.add(class_2489.method_23241(at.method_10264() + 0.2));
        pos.add(class_2489.method_23241(at.method_10260() + 0.5));
        tag.method_10566("Pos", pos);
        return tag;
    }

    // ---- the three clicks ----

    /** Gametest hook: drives the click logic directly. */
    public static void useForTest(class_3222 p, class_2338 at) { use(p, at); }

    /**
     * Checks run in a fixed order. A click with the lights that matches no gap end falls through
     * to the pot and table checks.
     */
    static class_1269 use(class_3222 p, class_2338 at) {
        if (!p.method_5752().contains(STARTED)) return class_1269.field_5811;
        class_3218 level = p.method_51469();
        class_1799 hand = p.method_6047();

        // THE LIGHTS: clicking either end of a gap hangs a garland across it
        if (hand.method_31574(HangoutGrinch.WHO_LIGHTS)) {
            // Only x and z are compared, so a click at any height on a gap end's column counts.
            // Each ring position appears in exactly one pair, so a click matches at most one gap.
            for (int g = 0; g < GAPS.length; g++) {
                class_2338 a = ring(GAPS[g][0]), b = ring(GAPS[g][1]);
                boolean match = (at.method_10263() == a.method_10263() && at.method_10260() == a.method_10260())
                        || (at.method_10263() == b.method_10263() && at.method_10260() == b.method_10260());
                if (!match) continue;
                // The garland goes three blocks above end a, with its span set to b minus a in x
                // and z. Clicking a finished gap again re-places it, and adding a GAP tag the
                // player already has leaves the count unchanged.
                WhoShowcase.put(level, a.method_10086(3), WhoDecorBlock.Kind.GARLAND, class_2350.field_11035,
                        be -> { be.seed = 47; be.spanX = b.method_10263() - a.method_10263(); be.spanZ = b.method_10260() - a.method_10260(); });
                level.method_8396(null, at, class_3417.field_26980, class_3419.field_15245, 1.4f, 1.2f);
                level.method_14199(class_2398.field_29642,
                        a.method_10263() + (b.method_10263() - a.method_10263()) / 2.0, 68,
                        a.method_10260() + (b.method_10260() - a.method_10260()) / 2.0, 30, 3, 0.3, 3, 0.5);
                p.method_5780(GAP + g);
                // The count is rebuilt from the tags on every click instead of being stored, e.g.
                // holding the tags for gaps 0, 2 and 3 reads 3 of 4.
                int n = 0;
                for (int k = 0; k < GAPS.length; k++) if (p.method_5752().contains(GAP + k)) n++;
                // Once all four gaps are done, houses is 0, which in done picks the lights flag
                // and homes 0 to 2. It is -1 if this world already has the lights flag.
                if (n < GAPS.length)
                    p.method_7353(class_2561.method_43470(
                            "The lights are up across that street! (" + n + " of " + GAPS.length + ")")
                            .method_27692(class_124.field_1065), true);
                else done(p, LIGHTS, "Every street lit, end to end. The Whos are cheering!",
                        data(p.method_5682()).lights ? -1 : 0);
                return class_1269.field_5812;
            }
        }

        // THE POT: stir.
        if (at.equals(POT.method_10084()) || at.equals(POT)) {
            // A player who already has the pudding tag gets only the message. STIRRED is left
            // untouched, so the count can't grow after the finishing stir.
            if (p.method_5752().contains(PUDDING)) {
                p.method_7353(class_2561.method_43470(
                        "The pudding's done. It smells like every Christmas at once.")
                        .method_27692(class_124.field_1065), true);
                return class_1269.field_5812;
            }
            // merge stores 1 on the first stir and adds 1 after that, returning the new count.
            int n = STIRRED.merge(p.method_5667(), 1, Integer::sum);
            // The pitch rises with the count, e.g. 0.65 on stir 1 and 1.0 on stir 8.
            level.method_8396(null, at, class_3417.field_14978, class_3419.field_15245, 0.8f, 0.6f + n * 0.05f);
            level.method_14199(class_2398.field_17430, POT.method_10263() + 0.5, POT.method_10264() + 2.2,
                    POT.method_10260() + 0.5, 3, 0.2, 0.1, 0.2, 0.01);
            if (n < STIRS)
                p.method_7353(class_2561.method_43470("Stir, stir... (" + n + " of " + STIRS + ")")
                        .method_27692(class_124.field_1065), true);
            else {
                // The entry is removed first, so a later stir starts from zero. The display is
                // placed only if this world hasn't finished the pudding; otherwise one is already
                // there.
                STIRRED.remove(p.method_5667());
                if (!data(p.method_5682()).pudding)
                    display(level, POT.method_10086(2), new class_1799(HangoutGrinch.WHO_PUDDING), 1.6f);
                // houses 1 selects the pudding flag and homes 3 to 5.
                done(p, PUDDING, "The great Who-pudding is ready! It wobbles. Magnificently.",
                        data(p.method_5682()).pudding ? -1 : 1);
            }
            return class_1269.field_5812;
        }

        // THE TABLE: put the roast beast down. (Anywhere along the table.)
        boolean topOfTable = at.method_10264() == TABLE.method_10264() || at.method_10264() == TABLE.method_10264() + 1;
        // A hit counts as the table when y is TABLE's y or one above and x is within 3 on the same
        // z, i.e. x 14 to 20 at z -17. The seats at z ±2 don't match.
        if (topOfTable && Math.abs(at.method_10263() - TABLE.method_10263()) <= 3 && at.method_10260() == TABLE.method_10260()) {
            // Once the player holds BEAST, a table click returns field_5811, the same as a click
            // on none of the spots; the pot instead answers with a message.
            if (p.method_5752().contains(BEAST))
                return class_1269.field_5811;
            // Without the roast beast in the main hand, the click is used up with a hint and
            // nothing changes.
            if (!hand.method_31574(HangoutGrinch.ROAST_BEAST)) {
                p.method_7353(class_2561.method_43470(
                        "The feast table's ready - all but the roast beast. (Grandma Whonita's been cooking one.)")
                        .method_27692(class_124.field_1065), true);
                return class_1269.field_5812;
            }
            hand.method_7934(1);
            if (!data(p.method_5682()).beast)
                display(level, TABLE.method_10086(1), new class_1799(HangoutGrinch.ROAST_BEAST), 2.2f);
            level.method_8396(null, at, class_3417.field_14709, class_3419.field_15245, 0.6f, 1.4f);
            done(p, BEAST, "The roast beast is on the table! (The Grinch, at the far end, carves.)",
                    data(p.method_5682()).beast ? -1 : 2);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /**
     * Adds the job tag, then counts which of the three job tags are still missing, e.g. with only
     * PUDDING it reports "2 jobs left". houses picks the flag (0 lights, 1 pudding, any other
     * value beast) and the block of three homes that starts at houses * 3.
     */
    private static void done(class_3222 p, String tag, String line, int houses) {
        p.method_5780(tag);
        p.method_43496(class_2561.method_43470(line).method_27692(class_124.field_1065));
        int left = 0;
        for (String s : new String[]{LIGHTS, PUDDING, BEAST})
            if (!p.method_5752().contains(s)) left++;
        p.method_7353(class_2561.method_43470(left == 0
                        ? "All three done! Tell the Mayor."
                        : left + " job" + (left == 1 ? "" : "s") + " left for the festival.")
                .method_27692(class_124.field_1054), true);
        if (houses < 0) return; // already done in this world - no new homes light up
        Data d = data(p.method_5682());
        // The flag is set and saved before any home lights up, so a later finisher of the same job
        // gets -1 and lights nothing new.
        if (houses == 0) d.lights = true; else if (houses == 1) d.pudding = true; else d.beast = true;
        d.method_80();
        // light up this job's three homes
        class_3218 level = p.method_51469();
        List<WhoHouse> moved = homes(level.method_8412());
        // Indexes houses*3 to houses*3+2 are lit, cut off at the list size, e.g. houses 2 lights
        // 6, 7 and 8, but only 6 if the list holds seven homes.
        for (int i = houses * 3; i < Math.min(moved.size(), houses * 3 + 3); i++)
            lightUp(level, moved.get(i));
    }

    /** The town's houses, except role-1 houses and the Homecomings families' homes. */
    static List<WhoHouse> homes(long seed) {
        // done and resetStory both call this with the level seed from method_8412 and rely on
        // getting the list in the same order, so each job maps to the same three homes. contains
        // relies on WhoHouse equality.
        List<WhoHouse> fam = Homecomings.homes(seed);
        List<WhoHouse> out = new ArrayList<>();
        for (WhoHouse h : TownBuilder.layout(seed))
            if (h.role() != 1 && !fam.contains(h)) out.add(h);
        return out;
    }

    /**
     * Fills four front spots (u -1 and 1, at y 65 and 69), each only where method_26215 reports
     * empty, so existing blocks are kept. resetStory clears the same four spots.
     */
    static void lightUp(class_3218 level, WhoHouse h) {
        // light blocks along the front, wherever there is air
        for (int y : new int[]{65, 69})
            for (int u : new int[]{-1, 1}) {
                class_2338 q = h.spot(u, 2, y);
                if (level.method_8320(q).method_26215())
                    level.method_8652(q, class_2246.field_31037.method_9564()
                            .method_11657(class_6089.field_31187, 14), 3);
            }
        // Particles rise from above the home's door spot, at y 67.
        class_2338 door = h.spot(0, 0, 65);
        level.method_14199(class_2398.field_29642, door.method_10263() + 0.5, 67,
                door.method_10260() + 0.5, 20, 2, 1, 2, 0.4);
    }

    /** Puts the festival back to its unfinished state in the world: the lit homes go dark,
     *  the pudding and the beast leave their spots, the garlands come down and the saved
     *  job flags are cleared. */
    public static void resetStory(MinecraftServer server) {
        // The flags are read before they are cleared, so only the homes of finished jobs are
        // touched. Only light blocks are removed, so anything else built at those spots stays.
        Data d = data(server);
        class_3218 level = server.method_3847(Globe.LEVEL);
        if (level != null) {
            List<WhoHouse> moved = homes(level.method_8412());
            // Indexes 0, 1 and 2 here match the houses values in done, so the home ranges line up.
            boolean[] did = {d.lights, d.pudding, d.beast};
            for (int job = 0; job < 3; job++)
                if (did[job])     // put that job's homes back to normal
                    for (int i = job * 3; i < Math.min(moved.size(), job * 3 + 3); i++)
                        for (int y : new int[]{65, 69})
                            for (int u : new int[]{-1, 1}) {
                                class_2338 q = moved.get(i).spot(u, 2, y);
                                if (level.method_8320(q).method_27852(class_2246.field_31037))
                                    level.method_8652(q, class_2246.field_10124.method_9564(), 3);
                            }
            // pudding off the pot, beast off the table
            for (class_2338 at : new class_2338[]{POT.method_10086(2), TABLE.method_10086(1)})
                for (class_8113.class_8122 e :
                        level.method_18467(class_8113.class_8122.class,
                                new class_238(at).method_1014(1.5)))
                    e.method_31472();
            // take down the garlands over the four gaps
            for (int[] gap : GAPS) {
                // Checks the spot three above ring(gap[0]), where use puts the garland, and
                // removes it only if it is the decor block of kind GARLAND.
                class_2338 q = ring(gap[0]).method_10086(3);
                if (level.method_8320(q).method_27852(HangoutGrinch.WHO_DECOR)
                        && level.method_8320(q).method_11654(WhoDecorBlock.KIND) == WhoDecorBlock.Kind.GARLAND)
                    level.method_8652(q, class_2246.field_10124.method_9564(), 3);
            }
        }
        // The flags are cleared even if the dimension is absent. Player tags, STIRRED and the
        // props flag are not touched.
        d.beast = false; d.pudding = false; d.lights = false;
        d.method_80();
    }

    // ---- jobs with the player ----

    /** Starts the festival once and hands over the Who Lights. */
    public static void start(class_3222 p) {
        // Adding the tag returns false if it is already there, which limits this to once per
        // player.
        if (!p.method_5780(STARTED)) return;                 // once
        give(p, new class_1799(HangoutGrinch.WHO_LIGHTS));
    }

    /** Hands over the roast beast while the festival runs and the table job isn't done. */
    public static void beast(class_3222 p) {
        // Each call while STARTED is present and BEAST is absent hands over another roast beast.
        if (!p.method_5752().contains(STARTED) || p.method_5752().contains(BEAST)) return;
        give(p, new class_1799(HangoutGrinch.ROAST_BEAST));
    }

    /**
     * True only with all three job tags; STARTED and the gap tags are not checked.
     */
    public static boolean ready(class_3222 p) {
        return p.method_5752().contains(LIGHTS) && p.method_5752().contains(PUDDING)
                && p.method_5752().contains(BEAST);
    }

    public static void finish(class_3222 p) {
        // ready must hold and DONE must be newly added, so the key and fireworks come once per
        // player.
        if (!ready(p) || !p.method_5780(DONE)) return;
        give(p, new class_1799(HangoutGrinch.WHO_KEY));
        MinecraftServer server = p.method_5682();
        class_3218 level = server.method_3847(Globe.LEVEL);
        if (level != null) fireworks(level);
    }

    /** Fires the celebration fireworks over Whoville. */
    public static void fireworksNow(class_3218 level) { fireworks(level); }

    /**
     * Launches twelve rockets on a circle of radius 9 at y 66, spaced π/6 apart. The flight value
     * i % 3 + 1 runs 1 to 3, the shape alternates with i's parity, and the colours pair cols[i %
     * 5] with cols[(i + 2) % 5], e.g. rocket 4 uses entries 4 and 1.
     */
    static void fireworks(class_3218 level) {
        for (int i = 0; i < 12; i++) {
            class_1799 rocket = new class_1799(class_1802.field_8639);
            int[] cols = {0xE83030, 0x30C040, 0xF0D040, 0x40A0F0, 0xF070C0};
            rocket.method_57379(class_9334.field_49616,
                    new class_9284(1 + (i % 3), List.of(
                            new class_9283(
                                    i % 2 == 0 ? class_9283.class_1782.field_7977
                                            : class_9283.class_1782.field_7973,
                                    IntList.of(cols[i % 5], cols[(i + 2) % 5]),
                                    IntList.of(0xFFFFFF), true, true))));
            double a = i * Math.PI / 6;
            level.method_8649(new class_1671(
                    level, Math.cos(a) * 9, 66, Math.sin(a) * 9, rocket));
        }
    }

    private static void give(class_3222 p, class_1799 stack) {
        // Tries the inventory first and drops the stack at the player only if adding it returns
        // false.
        if (!p.method_31548().method_7394(stack)) p.method_7328(stack, false);
    }

    /**
     * Does nothing if Whoville is absent or the player is already there. Otherwise the player is
     * moved to the middle of the arrival block, 0.1 up, facing yaw -90, and a sound plays at that
     * spot.
     */
    public static void travel(class_3222 p) {
        class_3218 level = p.method_5682().method_3847(Globe.LEVEL);
        if (level == null || p.method_37908() == level) return;
        class_2338 arrival = TownBuilder.arrival();
        p.method_14251(level, arrival.method_10263() + 0.5, arrival.method_10264() + 0.1, arrival.method_10260() + 0.5, -90, 0);
        level.method_8396(null, arrival, class_3417.field_43154, class_3419.field_15248, 1.5f, 1.2f);
    }
}

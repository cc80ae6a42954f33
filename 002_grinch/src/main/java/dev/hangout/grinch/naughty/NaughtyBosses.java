/*
 * Holds the naughty-boss content and the server-side rules around it. The two reward items and the
 * unbreakable present block are registered as static fields when the class loads. register() then
 * adds the present's block item, routes both attacking and using a block into openPresent, and
 * installs the /grinch naughty command tree. Every lookup here (is, bosses, the where/lash/open
 * commands, openPresent) finds bosses only by the BOSS tag that naughtify adds. beaten pays each
 * nearby player, rolls the rare drop and records wins as per-player tags.
 */
package dev.hangout.grinch.naughty;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.GrinchEntity;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_4970;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * The naughty bosses (the Naughty Grinch and Naughty Krampus): their rare drops, the present
 * block, the admin commands, the boss scaling and the rewards for beating one.
 */
public final class NaughtyBosses {
    /**
     * Static holder only; never instantiated.
     */
    private NaughtyBosses() {}

    /**
     * Tags are plain strings added with method_5780 and read back from method_5752.
     */
    public static final String BOSS = "naughty_boss";           /* tag on live bosses */
    /**
     * Prefix only: beaten appends who, so a Grinch win sets naughty_won_grinch. Because adding an
     * existing tag reports false, this tag doubles as a first-win marker per player and boss kind.
     */
    public static final String WON = "naughty_won_";            /* + grinch | krampus */
    /**
     * Added to every rewarded player in beaten; nothing in this class removes it.
     */
    public static final String JUST = "naughty_just_won";       /* tag set on every win */

    /**
     * Used as the entity filter in every area search below, so a Grinch or Krampus without the tag
     * is ignored by the commands and by openPresent.
     */
    public static boolean is(class_1297 e) { return e.method_5752().contains(BOSS); }

    /* --- rare drops --- */

    public static final class_1792 HEART_LOCKET = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("heart_locket"), new class_1792(new class_1792.class_1793()
            .method_7889(1).method_7894(class_1814.field_8904)
            .method_57349(class_9334.field_49636, class_9285.method_57480()
                    .method_57487(class_5134.field_23716,
                            new class_1322(HangoutGrinch.id("heart_locket"), 6.0,
                                    class_1322.class_1323.field_6328), class_9274.field_49218)
                    .method_57486())) {
        // Adds two fixed tooltip lines regardless of stack, context or flags.
        @Override public void method_7851(class_1799 s, class_1792.class_9635 c, List<class_2561> tip, class_1836 f) {
            tip.add(class_2561.method_43470("From the Naughty Grinch").method_27695(class_124.field_1079, class_124.field_1056));
            tip.add(class_2561.method_43470("It grew three sizes. Hold it, and so does yours.").method_27692(class_124.field_1080));
        }
    });

    /**
     * Built on class_1829 with tier field_8923, 1200 durability and the attribute values 4 and
     * -2.2F passed to method_57394.
     */
    public static final class_1792 BIRCH_SWITCH = class_2378.method_10230(class_7923.field_41178,
            HangoutGrinch.id("birch_switch"), new class_1829(class_1834.field_8923,
            new class_1792.class_1793().method_7894(class_1814.field_8904).method_7895(1200)
                    .method_57348(class_1829.method_57394(class_1834.field_8923, 4, -2.2F))) {
        // On each hit, applies effect field_5909 for 60 ticks at amplifier 1 to the target. It
        // plays JINGLE at the target's position at volume 0.8 with a pitch in [1.3, 1.6). It then
        // returns whatever the parent hit handling returns.
        @Override public boolean method_7873(class_1799 s, class_1309 t, class_1309 a) {
            t.method_6092(new class_1293(class_1294.field_5909, 60, 1));
            a.method_37908().method_8396(null, t.method_24515(), KrampusContent.JINGLE, class_3419.field_15248,
                    0.8f, 1.3f + a.method_59922().method_43057() * 0.3f);
            return super.method_7873(s, t, a);
        }
        @Override public void method_7851(class_1799 s, class_1792.class_9635 c, List<class_2561> tip, class_1836 f) {
            tip.add(class_2561.method_43470("From Naughty Krampus").method_27695(class_124.field_1079, class_124.field_1056));
            tip.add(class_2561.method_43470("Every hit jingles, and slows them down").method_27692(class_124.field_1080));
        }
    });

    /* --- the gift block --- */

    /** Wrap state, 0..3. */
    public static final class_2758 WRAP = class_2758.method_11867("wrap", 0, 3);

    /**
     * A hardness of -1 with a 3,600,000 resistance keeps the block from being mined or blown
     * apart. Presents are therefore opened through the attack/use callbacks, not by breaking them.
     */
    public static final class_2248 PRESENT = class_2378.method_10230(class_7923.field_41175,
            HangoutGrinch.id("naughty_present"), new Present(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16020)
                    .method_9629(-1.0f, 3_600_000.0f).method_9626(class_2498.field_11543).method_22488()
                    .method_50012(class_3619.field_15972).method_42327() /* indestructible */));

    /** A gift box block with a wrap state. */
    public static final class Present extends class_2248 {
        /**
         * Rebuilds a Present from its settings; method_53969 returns it for block serialization.
         */
        public static final MapCodec<Present> CODEC = method_54094(Present::new);
        /* a 13-wide, 12-tall box, inset 1.5px on each side */
        private static final class_265 SHAPE = class_2248.method_9541(1.5, 0, 1.5, 14.5, 12, 14.5);

        /**
         * Runs after super has built the state container, so WRAP already exists when the default
         * state is set.
         */
        public Present(class_4970.class_2251 props) {
            super(props);
            // New presents default to wrap 0.
            method_9590(this.field_10647.method_11664().method_11657(WRAP, 0));
        }

        @Override protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

        /**
         * Declares WRAP on the state container. Without it, setting WRAP in the constructor would
         * fail because the property would not exist on the block's states.
         */
        @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
            b.method_11667(WRAP);
        }

        /**
         * The same box is returned for every state, position and context, so the wrap value never
         * changes the outline.
         */
        @Override protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) {
            return SHAPE;
        }

    }

    /** Registers the present's block item. */
    public static void init() {
        // Uses the same id as the block, so block and item share the name naughty_present.
        class_2378.method_10230(class_7923.field_41178, HangoutGrinch.id("naughty_present"),
                new class_1747(PRESENT, new class_1792.class_1793()));
    }

    /**
     * Only the two rare drops go to the tab; the present item is not listed.
     */
    public static void creativeTab(class_1761.class_7704 out) {
        out.method_45421(HEART_LOCKET);
        out.method_45421(BIRCH_SWITCH);
    }

    /** Registers the present handlers and the admin commands. */
    public static void register() {
        // Registers the block item before any handlers or commands are hooked up.
        init();

        /* hitting or using a present opens it */
        AttackBlockCallback.EVENT.register((player, world, hand, pos, dir) ->
                openPresent(player, world, pos));
        // The use handler takes the target position from the hit result; both handlers return
        // openPresent's result unchanged.
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
                openPresent(player, world, hit.method_17777()));

        /* admin: /grinch naughty spawn <who> <players> | clear | where <which> | lash | open <which> */
        CommandRegistrationCallback.EVENT.register((disp, reg, env) -> disp.register(
                class_2170.method_9247("grinch").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("naughty")
                                .then(class_2170.method_9247("spawn")
                                        .then(class_2170.method_9244("who", StringArgumentType.word())
                                                .then(class_2170.method_9244("players", IntegerArgumentType.integer(1, 20))
                                                        .executes(c -> {
                                                            // Spawns at the command source's level and position;
                                                            // players is limited to 1..20 by its argument type.
                                                            spawn(c.getSource().method_9225(),
                                                                    c.getSource().method_9222(),
                                                                    StringArgumentType.getString(c, "who"),
                                                                    IntegerArgumentType.getInteger(c, "players"));
                                                            // Reports success even when who matched neither boss
                                                            // and nothing spawned.
                                                            return 1;
                                                        }))))
                                .then(class_2170.method_9247("clear")
                                        .executes(c -> { clear(c.getSource().method_9225()); return 1; }))
                                /* locate a present of a nearby naughty Grinch ("real" or not). */
                                .then(class_2170.method_9247("where")
                                        .then(class_2170.method_9244("which", StringArgumentType.word())
                                                .executes(c -> {
                                                    // Requires a player as the command source; a console
                                                    // source fails here.
                                                    class_3222 p = c.getSource().method_9207();
                                                    // Searches the caller's bounding box grown by 64 in
                                                    // every direction, keeping only tagged Grinches.
                                                    for (GrinchEntity b : p.method_51469().method_8390(GrinchEntity.class,
                                                            p.method_5829().method_1014(64), NaughtyBosses::is)) {
                                                        // Only the exact word real selects the real present;
                                                        // any other word asks for the other one.
                                                        class_2338 gift = b.naughtyPresent(
                                                                StringArgumentType.getString(c, "which").equals("real"));
                                                        if (gift != null) {
                                                            c.getSource().method_9226(() -> class_2561.method_43470(
                                                                    "present " + gift.method_10263() + " " + gift.method_10264()
                                                                            + " " + gift.method_10260()), false);
                                                            // Stops at the first boss that has a present, so
                                                            // with several nearby only one position is printed.
                                                            return 1;
                                                        }
                                                    }
                                                    // Returns 0 with no message when no tagged Grinch
                                                    // nearby has a present.
                                                    return 0;
                                                })))
                                .then(class_2170.method_9247("lash")
                                        .executes(c -> {
                                            class_3222 p = c.getSource().method_9207();
                                            // Every tagged Krampus within 64 of the caller lashes,
                                            // not just the nearest.
                                            for (KrampusEntity b : p.method_51469().method_8390(
                                                    KrampusEntity.class, p.method_5829().method_1014(64),
                                                    NaughtyBosses::is)) {
                                                b.lashAt(p); /* make it lash at the caller now */
                                            }
                                            return 1;
                                        }))
                                .then(class_2170.method_9247("open")
                                        .then(class_2170.method_9244("which", StringArgumentType.word())
                                .executes(c -> {
                                               /* open the presents of nearby naughty Grinches as the caller */
                                                    class_3222 p = c.getSource().method_9207();
                                                    // Unlike where, this does not stop at the first
                                                    // match: each nearby tagged Grinch's present is
                                                    // opened in turn.
                                                    for (GrinchEntity b : p.method_51469().method_8390(GrinchEntity.class,
                                                            p.method_5829().method_1014(64), NaughtyBosses::is)) {
                                                        class_2338 gift = b.naughtyPresent(
                                                                StringArgumentType.getString(c, "which").equals("real"));
                                                        if (gift != null) {
                                                            // Goes through the same path as hitting the block,
                                                            // so a position that no longer holds a present is
                                                            // skipped inside openPresent.
                                                            openPresent(p, p.method_37908(), gift);
                                                        }
                                                    }
                                                    // Returns 1 even when nothing was opened.
                                                    return 1;
                                                }))))));
    }

    /** Shared by hitting and using a present, and by the open command. */
    private static class_1269 openPresent(class_1657 player, class_1937 level, class_2338 pos) {
        // Any other block returns field_5811 at once, with no boss search.
        if (!level.method_8320(pos).method_27852(PRESENT)) return class_1269.field_5811;
        // Bosses are only asked on the server side; a client-side call still falls through and
        // returns field_5812.
        if (player instanceof class_3222 sp && level instanceof class_3218 ssl) {
            // Searches a 48-block margin around the player, smaller than the commands' 64.
            for (GrinchEntity b : ssl.method_8390(GrinchEntity.class,
                    sp.method_5829().method_1014(48), NaughtyBosses::is)) {
                // Order follows the search result, so when two bosses could accept the same
                // position, only the first one found gets it.
                if (b.presentOpened(sp, pos))
                    break; /* stop once a boss has taken it */
            }
        }
        // Returned for any present, whether or not a boss accepted it.
        return class_1269.field_5812;
    }

    /* --- spawn / clear / outcome: the admin verbs the commands call --- */

    /** Spawns a naughty Grinch or Krampus at the given spot. */
    static void spawn(class_3218 level, class_243 at, String who, int players) {
        // Stays null for an unknown who or a failed creation; nothing is added to the level then,
        // and no error is reported.
        class_1308 b = null;
        if (who.equals("grinch")) {
            GrinchEntity e = HangoutGrinch.GRINCH.method_5883(level);
            if (e != null) {
                // Places the boss at the exact command position, with yaw and pitch 0.
                e.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
                // Only the Grinch gets this initialization call, with the local difficulty at its
                // block position and spawn reason field_16467; Krampus skips it.
                e.method_5943(level, level.method_8404(e.method_24515()),
                        class_3730.field_16467, null);
                // The spawn spot is passed as the block position containing the command point.
                e.makeNaughty(players, class_2338.method_49638(at));
                b = e;
            }
        } else if (who.equals("krampus")) {
            KrampusEntity e = KrampusContent.KRAMPUS.method_5883(level);
            if (e != null) {
                e.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
                e.makeNaughty(players, class_2338.method_49638(at));
                b = e;
            }
        }
        if (b != null) {
            // makeNaughty runs before the entity is added to the level.
            level.method_8649(b);
        }
        /* Krampus shows itself right after being added */
        if (b instanceof KrampusEntity k) k.appearNow();
    }

    /** Removes every live naughty boss in this level; the Grinch leaves through naughtyGone. */
    static void clear(class_3218 level) {
        // Walks a snapshot list from bosses() rather than the level's live entity iteration, so
        // removing entities does not change what is being walked.
        for (class_1297 e : bosses(level)) {
            // A Grinch leaves through naughtyGone; any other tagged entity is removed directly
            // with method_31472.
            if (e instanceof GrinchEntity g) g.naughtyGone();
            else e.method_31472();
        }
    }

    /**
     * Collects entities that carry the BOSS tag and pass method_5805; returns an empty list when
     * none match.
     */
    private static List<class_1297> bosses(class_3218 level) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : level.method_27909()) {
            if (is(e) && e.method_5805()) out.add(e);
        }
        return out;
    }

    /* --- boss scaling --- */

    /**
     * Tags the mob as a naughty boss, scales its max health by {@code hpDial} and the player
     * count, gives it extra armour and damage, keeps it from despawning and names it.
     */
    public static void naughtify(class_1308 b, String name, int players, @Nullable class_3213 bar, double hpDial) {
        // This tag is what every lookup in this class relies on; without it the boss is invisible
        // to clear, the commands and openPresent.
        b.method_5780(BOSS);
        class_1324 hp = b.method_5996(class_5134.field_23716);
        if (hp != null)
            hp.method_6192(hp.method_6201() * hpDial * (1 + 0.3 * Math.max(0, players - 1)));
        // Sets health to the freshly raised maximum, so the boss does not start at its old health.
        b.method_6033(b.method_6063()); /* start full at the new max */

        /* tougher and harder-hitting */
        class_1324 armor = b.method_5996(class_5134.field_23724);
        // Armour is raised by a flat 4 on the base value; for example, a base of 2 becomes 6.
        if (armor != null) armor.method_6192(armor.method_6201() + 4.0);
        class_1324 dmg = b.method_5996(class_5134.field_23721);
        // Damage is scaled on the base value; for example, a base of 5 becomes 7.
        if (dmg != null) dmg.method_6192(dmg.method_6201() * 1.4);
        b.method_5971();

        // The same styled text is used for the name and inside the bar title, so both match.
        class_2561 styled = class_2561.method_43470(name).method_27695(class_124.field_1079, class_124.field_1067);
        b.method_5665(styled);
        if (bar != null) {
            // The bar title is a skull prefix followed by the styled name; both bar changes are
            // skipped when bar is null.
            bar.method_5413(class_2561.method_43470("☠ ").method_10852(styled));
            bar.method_5416(class_1259.class_1260.field_5784);
        }
    }

    /** Rewards every non-spectator player within 64 blocks of the beaten boss. */
    public static void beaten(class_3218 level, class_1309 boss, String who) {
        // Any who other than grinch, including krampus, gets the birch switch.
        class_1792 drop = who.equals("grinch") ? HEART_LOCKET : BIRCH_SWITCH;
        // Looks at every player in the level, then filters by spectator state and distance.
        for (class_3222 p : level.method_18456()) {
            // Spectators, and players more than 64 blocks from the boss, get nothing and no tags.
            if (p.method_7325() || p.method_5739(boss) > 64f) continue;
            // Adding the tag returns true only if the player did not have it yet.
            var first = p.method_5780(WON + who);            /* true on this player's first win against it */
            give(p, new class_1799(class_1802.field_8713, 8));
            give(p, new class_1799(class_1802.field_8477, 2));
            p.method_7255(250);
            // A first win always gives the rare drop; later wins give it when the roll is below
            // 0.25, about one in four.
            if (first || p.method_59922().method_43057() < 0.25f) {
                class_1799 r = new class_1799(drop);
                // The display name is copied before give, because handing the stack to the
                // inventory can leave it empty.
                class_2561 nm = r.method_7964().method_27661();
                give(p, r);
                p.method_43496(class_2561.method_43470("★ Rare drop: ")
                        .method_27695(class_124.field_1065, class_124.field_1067)
                        .method_10852(nm.method_27661().method_27692(class_124.field_1054)));
            }
            p.method_43496(class_2561.method_43470(
                    "A stocking of coal for you... with two diamonds at the bottom.")
                    .method_27695(class_124.field_1080, class_124.field_1056));
            // Set after the rewards, for every rewarded player.
            p.method_5780(JUST);
        }
        // Plays once at the boss after the loop, even when no player qualified.
        level.method_8396(null, boss.method_24515(), class_3417.field_15195,
                class_3419.field_15248, 0.6f, 1.2f);
    }

    /**
     * Tries the inventory first; if the stack does not fit, it is dropped by the player instead.
     */
    private static void give(class_3222 p, class_1799 s) {
        if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
    }
}

package dev.hangout.grinch.pass;

import dev.hangout.grinch.GrinchlingEntity;
import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The Whistling Pass — its own dimension, with three hazards along the trail:
 * falling below the rock (you get hauled back up), AVALANCHES on the long slope
 * (shelter from them), and GRINCHLINGS (theft camps guarding stolen presents).
 * The finish is the BACK DOOR: a door near the door spot leads into Krampus's cave.
 * The pass whistles a tune on a timer.
 */
public final class WhistlingPass {
    private WhistlingPass() {}

    /** The pass's own dimension. */
    public static final class_5321<class_1937> LEVEL =
        class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("whistling_pass"));
    /** Where players arrive in the pass. */
    public static final class_243 ARRIVAL = new class_243(0.5, 67.0, 4.5);
    /** Where the back door lands in the overworld. */
    static final class_2338 CAVE = new class_2338(-878, 284, 99);

    /** Is this level the whistling pass dimension? */
    public static boolean in(class_1937 level) {
        // Registry keys are interned, so an identity comparison with LEVEL is enough.
        return level != null && level.method_27983() == LEVEL;
    }

    // --- persistent state: built flag, camps, shelters, panels ----------------

    /** Persistence for the pass's few building facts. */
    public static class Data extends class_18 {
        boolean built;
        // the two theft camps: position + last-cleared tick (to gate respawn) + owed flag
        final class_2338[] camps = new class_2338[2];
        final class_2338[] chests = new class_2338[2]; // the loot chest at each camp
        /**
         * method_75 writes neither cleared nor owed. After a load, every camp may spawn at once
         * and owes nothing.
         */
        final long[] cleared = {-100000L, -100000L};
        final boolean[] owed = {false, false};
        final List<class_2338> shelters = new ArrayList<>(); // avalanche shelters
        @Nullable class_2338 home; // panel that sends you back to the overworld spawn
        @Nullable class_2338 door; // the back door's spot; a door near it leads to Krampus's cave

        /** Flag the build as complete. */
        void markBuilt() { built = true; method_80(); }
        /** Remember a theft camp and its loot chest. */
        void setCamp(int i, class_2338 p) { camps[i] = p.method_10062(); method_80(); }
        void setChest(int i, class_2338 p) { chests[i] = p.method_10062(); method_80(); }
        /** Remember an avalanche shelter. */
        void addShelter(class_2338 p) { shelters.add(p.method_10062()); method_80(); }
        /** Remember the home panel. */
        void setHome(class_2338 p) { home = p.method_10062(); method_80(); }
        /** Remember the back door. */
        void setDoor(class_2338 p) { door = p.method_10062(); method_80(); }
        /** Debug dump. */
        public String describe() {
            return "built " + built + ", camps " + Arrays.toString(camps)
                + ", chests " + Arrays.toString(chests)
                + ", owed " + Arrays.toString(owed)
                + ", shelters " + shelters.size() + ", home " + home + ", door " + door;
        }
        @Override public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            for (int i = 0; i < 2; i++) {
                if (camps[i] != null) tag.method_10544("Camp" + i, camps[i].method_10063());
                if (chests[i] != null) tag.method_10544("Chest" + i, chests[i].method_10063());
            }
            tag.method_10564("Shelters", shelters.stream().mapToLong(class_2338::method_10063).toArray());
            if (home != null) tag.method_10544("Home", home.method_10063());
            if (door != null) tag.method_10544("Door", door.method_10063());
            return tag;
        }
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            d.built = tag.method_10577("Built");
            for (int i = 0; i < 2; i++) {
                d.camps[i] = pos(tag, "Camp" + i);
                d.chests[i] = pos(tag, "Chest" + i);
            }
            // A save without Shelters reads as an empty array, which gives no shelters.
            for (long l : tag.method_10565("Shelters")) d.shelters.add(class_2338.method_10092(l));
            d.home = pos(tag, "Home");
            d.door = pos(tag, "Door");
            return d;
        }
        @Nullable private static class_2338 pos(class_2487 tag, String k) {
            // A missing key reads as null, matching the keys method_75 skips for null positions.
            return tag.method_10545(k) ? class_2338.method_10092(tag.method_10537(k)) : null;
        }
    }

    /** The pass's persistent data. */
    public static Data data(MinecraftServer server) {
        // The data is kept under one name in the overworld's saved data, so every caller gets the
        // same instance.
        return server.method_30002().method_17983().method_17924(
            new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_whistling_pass");
    }

    // --- wiring ---------------------------------------------------------------

    /** Hook up the pass events. */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            avalancheAt = -1;
            nextAvalanche = -1;
            CAUGHT.clear();
            nextWhistle = 200;
            whistleFrom = -1;
            if (!data(s).built) PassBuilder.start(s); // first boot: carve it
        });
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            PassBuilder.tick(s); // drive an in-progress carve
            tick(s);             // live systems: falls, camps, avalanche, whistle
        });
        // geometry is protected: no breaking outside creative
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) ->
            !in(level) || player.method_7337());
        // the home panel, the back door, and no block placing outside creative
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!in(level) || !(player instanceof class_3222 p)) return class_1269.field_5811;
            Data d = data(p.method_5682());
            class_2338 pos = hit.method_17777();
            // The panel and the door are checked before the placing rule, so using them with a
            // block in hand still works.
            if (d.home != null && pos.equals(d.home)) { home(p); return class_1269.field_5812; }
            if (d.door != null && level.method_8320(pos).method_26204() instanceof class_2323
                && pos.method_19771(d.door, 3.0)) { backDoor(p); return class_1269.field_5812; }
            // FAIL stops the placement. PASS lets the game handle the use as usual.
            if (!player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747)
                return class_1269.field_5814;
            return class_1269.field_5811;
        });
    }

    // --- API ---------------------------------------------------------------------

    /** Let the theft camps respawn on the next approach. */
    public static void resetCamps(MinecraftServer server) {
        Data d = data(server);
        // owed is left as it is, so a camp that was cleared but not yet rewarded still pays out.
        d.cleared[0] = d.cleared[1] = -100000L;
    }

    /** Rebuild the whole pass. */
    public static void rebuild(MinecraftServer server) {
        Data d = data(server);
        // Only built and shelters are cleared here. Camps, chests, home and door keep their old
        // values until they are set again.
        d.built = false;
        d.shelters.clear();
        // This marks the data dirty, so the cleared flag is saved even if the carve never
        // finishes.
        d.method_80();
        PassBuilder.start(server);
    }

    /** Send a player into the pass at the arrival point; the first visit shows a
     *  title. A half-built pass reports its progress instead. */
    public static void enter(class_3222 p) {
        class_3218 L = p.method_5682().method_3847(LEVEL);
        if (L == null) return;
        if (!data(p.method_5682()).built) {
            // Asking to enter also starts a carve that is not already running.
            if (!PassBuilder.running()) PassBuilder.start(p.method_5682());
            // Progress is truncated, so 0.457 shows as 45%.
            p.method_7353(class_2561.method_43470("The snow's too thick to see the way yet... ("
                    + (int) (PassBuilder.progress() * 100) + "%)").method_27695(class_124.field_1080, class_124.field_1056), true);
            return;
        }
        p.method_5731(new class_5454(L, ARRIVAL, class_243.field_1353,
            180F, 0F, class_5454.field_52246));
        // The tag set's add returns false once the tag exists, so the title shows on the first
        // visit only.
        if (p.method_5752().add("whistling_pass")) {
            title(p, class_2561.method_43470("THE WHISTLING PASS").method_27695(class_124.field_1075, class_124.field_1067),
                class_2561.method_43470("Listen to the wind. It's whistling something... backwards.").method_27695(class_124.field_1080, class_124.field_1056));
        }
    }

    /** Home panel → the overworld spawn. */
    static void home(class_3222 p) {
        class_3218 ow = p.method_5682().method_30002();
        class_2338 s = ow.method_43126();
        p.method_5731(new class_5454(ow, class_243.method_24955(s).method_1031(0.0, 1.0, 0.0), class_243.field_1353,
            180F, 0F, class_5454.field_52246));
    }

    /** Back door → Krampus's cave in the overworld. */
    static void backDoor(class_3222 p) {
        class_3218 ow = p.method_5682().method_30002();
        class_2338 at = CAVE;
        // if the spot isn't two free blocks over solid ground, search ever wider around it
        for (int r = 0; r <= 4; r++) {
            // Once a spot passes these checks, later radii leave it alone. If nothing passes up to
            // radius 4 (a 9 by 5 by 9 box), the player lands on CAVE itself.
            if (!ow.method_8320(at).method_26215() || !ow.method_8320(at.method_10084()).method_26215()
                || ow.method_8320(at.method_10074()).method_26215()) {
                for (class_2338 q : class_2338.method_10097(CAVE.method_10069(-r, -2, -r), CAVE.method_10069(r, 2, r))) {
                    if (ow.method_8320(q).method_26215() && ow.method_8320(q.method_10084()).method_26215()
                        && !ow.method_8320(q.method_10074()).method_26215()) { at = q.method_10062(); break; }
                }
            }
        }
        p.method_5731(new class_5454(ow, class_243.method_24955(at), class_243.field_1353,
            90F, 0F, class_5454.field_52246));
        p.method_5780("whistling_pass_done"); // record: the player finished the pass
        title(p, class_2561.method_43470(""), class_2561.method_43470("...and you're in. He's here somewhere. Shh.").method_27695(class_124.field_1060, class_124.field_1056));
    }

    /** A cinema-style title for one player. */
    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        // Timings are in ticks: 20 to fade in, 80 to hold, 30 to fade out. They are sent first so
        // the texts that follow use them.
        p.field_13987.method_14364(new class_5905(20, 80, 30));
        // The subtitle goes before the title, because the title packet is what brings both on
        // screen.
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }

    // --- live systems -------------------------------------------------------------

    private static long avalancheAt = -1;   // tick it starts sliding (-1 = clear)
    private static long nextAvalanche = -1; // tick it triggers next (set on first approach)
    private static final Set<UUID> CAUGHT =
        new HashSet<>(); // players already hit by the current avalanche
    private static long nextWhistle = 200;

    private static void tick(MinecraftServer server) {
        class_3218 L = server.method_3847(LEVEL);
        // The timers compare against level time, which keeps advancing while the pass is empty. An
        // overdue whistle or slide therefore starts as soon as someone returns.
        if (L == null || L.method_18456().isEmpty()) return; // quiet when empty
        Data d = data(server);
        if (!d.built) return; // nothing runs until the pass is built
        long now = L.method_8510();

        // keep players on the trail: a fall below the rock gets a rescue, straying
        // too far from the route or out of bounds puts them back on it
        for (class_3222 p : L.method_18456()) {
            if (p.method_7325()) continue;
            // This check runs every tick and for creative players too. The off-trail checks below
            // run every 10 ticks and skip creative players.
            if (p.method_23318() < 24) { rescue(p); continue; } // fell below the rock: hauled back up
            if (p.method_7337() || now % 10 != 0) continue;
            double[] n = PassPlan.near(p.method_23317(), p.method_23321());
            // n[0] is the run and n[1] the sideways distance from the route. n[3] and n[4] give
            // the route point the player is set back onto.
            boolean fell = n[1] > PassPlan.width(n[0]) + 24; // too far off the trail's side
            // Out of bounds means z outside -274..20, or x more than 60 from 0.
            boolean wild = p.method_23321() < -274 || p.method_23321() > 20 || Math.abs(p.method_23317()) > 60;
            if (!fell && !wild) continue;
            p.method_14251(L, n[3] + 0.5, PassBuilder.height((int) Math.floor(n[3]), (int) Math.floor(n[4])) + 1.2, n[4] + 0.5,
                p.method_36454(), p.method_36455());
            p.method_38785();
            p.method_7353(class_2561.method_43470("A gust tears you off the rock and drops you back on the trail. Not that way!").method_27695(class_124.field_1075, class_124.field_1056), true);
        }

        // theft camps, every half second
        if (now % 10 == 0) camps(L, d, now);

        // avalanche + whistle
        avalanche(L, d, now);
        whistle(L, now);
    }

    /** Put a fallen player back on the trail, short of any gorge they were near,
     *  with a little damage. */
    private static void rescue(class_3222 p) {
        double[] n = PassPlan.near(p.method_23317(), p.method_23321());
        double back = n[0]; // set down BEFORE the gorge you fell past
        // A fall within 8 run of a gorge sets you down 7 before its start. For example, falling at
        // run 55 past a gorge spanning 50..60 lands you at run 43.
        for (double[] g : PassPlan.GORGES) if (back > g[0] - 8 && back < g[1] + 8) back = g[0] - 7;
        // The player is never set down before run 2.
        double[] at = PassPlan.at(Math.max(2, back));
        p.method_14251(p.method_51469(), at[0] + 0.5, PassBuilder.height((int) at[0], (int) at[2]) + 1.2, at[2] + 0.5,
            p.method_36454(), 0);
        // Zeroing the fall distance keeps the drop from adding fall damage on top of the 2 points
        // dealt below.
        p.field_6017 = 0;
        p.method_5643(p.method_48923().method_48836(), 2); // the rescue isn't gentle
        p.method_7353(class_2561.method_43470("Something grabs you by the collar and hauls you back up... was that a Grinchling?").method_27695(class_124.field_1060, class_124.field_1056), true);
    }

    /** Spawn the two theft camps and reward clearing them. */
    private static void camps(class_3218 L, Data d, long now) {
        for (int i = 0; i < 2; i++) {
            class_2338 c = d.camps[i];
            if (c == null) continue;
            List<GrinchlingEntity> gang = L.method_18467(
                GrinchlingEntity.class,
                new class_238(c).method_1014(30));
            // Spectators and creative players never trigger a camp.
            boolean near = L.method_18456().stream()
                .anyMatch(p -> !p.method_7325() && !p.method_7337()
                    && p.method_24515().method_19771(c, 20));
            // 6000 ticks is 5 minutes at 20 ticks per second. The starting value of -100000 makes
            // this true from level time 0.
            boolean cleared = now - d.cleared[i] > 6000; // ~5 min before they regroup
            if (gang.isEmpty() && near && cleared) {
                int n = 3 + i; // 3-4 little thieves
                for (int k = 0; k < n; k++) {
                    // A failed creation skips that thief, but the camp still counts as spawned.
                    GrinchlingEntity g = HangoutGrinch.GRINCHLING.method_5883(L);
                    if (g == null) continue;
                    // ring them around the camp
                    double a = k * Math.PI * 2 / n;
                    // The offsets truncate toward zero. With 3 thieves they land at (3,0), (-1,2)
                    // and (-1,-2).
                    class_2338 at = c.method_10069((int) (Math.cos(a) * 3), 0, (int) (Math.sin(a) * 3));
                    g.method_5808(at.method_10263() + 0.5, PassBuilder.height(at.method_10263(), at.method_10260()) + 1,
                        at.method_10260() + 0.5, 0, 0);
                    g.method_5943(L, L.method_8404(at),
                        class_3730.field_16467, null);
                    L.method_8649(g);
                    L.method_14199(class_2398.field_11204,
                        g.method_23317(), g.method_23318() + 0.5, g.method_23321(), 8, 0.3, 0.3, 0.3, 0.02);
                }
                d.cleared[i] = now;
                d.owed[i] = true; // this camp now owes a reward at its chest
                L.method_8396(null, c, class_3417.field_22265,
                    class_3419.field_15251, 1f, 1.6f);
                for (class_3222 p : L.method_18456())
                    if (p.method_24515().method_19771(c, 30))
                        p.method_7353(class_2561.method_43470("Grinchlings! They're guarding a heap of stolen presents.").method_27692(class_124.field_1060), true);
            } else if (!gang.isEmpty()) {
                // While any Grinchling is inside the box, the camp's clock stays at now. Both the
                // 5-minute wait and the reward delay count from the last time one was seen.
                d.cleared[i] = now; // they occupy the camp
            }
            // a camp that spawned is cleared → stolen presents in its chest
            if (gang.isEmpty() && d.owed[i] && now - d.cleared[i] > 30
                && d.chests[i] != null && L.method_8321(d.chests[i]) instanceof class_2595 chest) {
                // camps() runs only on multiples of 10 ticks, so the > 30 test first passes 40
                // ticks after the last Grinchling was seen. On the pass that spawns them, now -
                // cleared is 0, so no reward comes at once.
                d.owed[i] = false; // reward once per spawn
                for (int k = 0; k < 2 + i; k++) // the second camp gives one more
                    chest.method_5447(k * 5 + 2, new class_1799(HangoutGrinch.STOLEN_PRESENT));
                L.method_8396(null, d.chests[i], class_3417.field_14731,
                    class_3419.field_15245, 0.6f, 1.4f);
                for (class_3222 p : L.method_18456())
                    if (p.method_24515().method_19771(c, 30))
                        p.method_7353(class_2561.method_43470("The Grinchlings scatter! Their heap of stolen presents is yours to take back.").method_27692(class_124.field_1065), true);
            }
        }
    }

    /** The slide: while someone is on the long slope, a wall of snow sweeps down it
     *  every so often. Players at its front get pushed, hurt and slowed once, unless
     *  they are near a shelter. */
    private static void avalanche(class_3218 L, Data d, long now) {
        // armed whenever someone is on the slope (run 120..168)
        boolean onSlope = false;
        for (class_3222 p : L.method_18456()) {
            double[] n = PassPlan.near(p.method_23317(), p.method_23321());
            if (!p.method_7325() && n[0] > 120 && n[0] < 168) onSlope = true;
        }
        // While a slide is rumbling or moving, this block is skipped, so leaving the slope never
        // cancels a slide already under way.
        if (avalancheAt < 0) {
            // Resetting here makes each fresh approach wait another 200-399 ticks before its first
            // slide.
            if (!onSlope) { nextAvalanche = -1; return; } // arms on approach
            if (nextAvalanche < 0) // armed, schedule the next slide once
                nextAvalanche = now + 200 + L.field_9229.method_43048(200);
            if (now < nextAvalanche) return;
            avalancheAt = now + 80; // ~4s of rumble before it moves
            // This is counted from the trigger. 80 ticks of rumble plus 80 of sweep leave at least
            // 360 quiet ticks before the next slide.
            nextAvalanche = now + 520 + L.field_9229.method_43048(200); // 26-36s
            CAUGHT.clear();
            HangoutGrinch.LOG.info("[pass] avalanche");
            for (class_3222 p : L.method_18456()) {
                p.field_13987.method_14364(new class_2767(
                    class_6880.method_40223(HangoutGrinch.STOMP_CENTER),
                    class_3419.field_15256, p.method_23317(), p.method_23318() + 12, p.method_23321(),
                    1.4f, 0.55f, L.field_9229.method_43055()));
                p.field_13987.method_14364(new class_2767(
                    class_6880.method_40223(KrampusContent.SNOW_SLIDE),
                    class_3419.field_15256, p.method_23317(), p.method_23318() + 8, p.method_23321(),
                    1.6f, 0.6f, L.field_9229.method_43055()));
                p.method_7353(class_2561.method_43470("A rumble from up the slope... AVALANCHE! Get into a shelter!").method_27695(class_124.field_1075, class_124.field_1067), true);
            }
        }
        if (now < avalancheAt) return;
        // The front moves 0.75 run per tick, so going from 174 down to 114 takes 80 ticks, the
        // same length as the rumble before it.
        double front = 174 - (now - avalancheAt) * 0.75; // run distance: sweeps down from 174
        if (front < 114) { avalancheAt = -1; return; } // past the bottom of the slope it stops
        double[] c = PassPlan.at(front);
        double[] dv = PassPlan.dir(front); // the route's heading; the wall spans across it
        double w = PassPlan.width(front);
        // the wall front: snow particles across the route
        class_2388 snow =
            new class_2388(
                class_2398.field_11217,
                class_2246.field_10491.method_9564());
        for (double s = -w - 2; s <= w + 2; s += 1.2) {
            // (-dv[1], dv[0]) is the heading turned a quarter turn, so s steps across the route.
            // With w = 5 that runs from -7 to 7, about 12 points.
            double x = c[0] - dv[1] * s, z = c[2] + dv[0] * s;
            double gy = PassBuilder.heightF((int) Math.floor(x), (int) Math.floor(z)) + 1.0;
            for (class_3222 p : L.method_18456()) {
                // This compares squared distances (96 * 96 = 9216), which avoids a square root.
                if (p.method_5649(x, gy, z) > 96 * 96) continue; // only players within 96 blocks
                L.method_14166(p, class_2398.field_11204, true,
                    x - dv[0], gy + 1.2, z - dv[1], 5, 0.7, 1.3, 0.7, 0.06);
                L.method_14166(p, snow, true, x, gy + 1.5, z, 9, 0.6, 1.6, 0.6, 0.3);
                L.method_14166(p, class_2398.field_28013, true,
                    x + dv[0], gy + 3.0, z + dv[1], 3, 0.8, 1.5, 0.8, 0.12);
            }
        }
        if ((now - avalancheAt) % 10 == 0) // the wall groans along the way
            for (class_3222 p : L.method_18456())
                p.field_13987.method_14364(new class_2767(
                    class_6880.method_40223(HangoutGrinch.CINE_WHOOSH),
                    class_3419.field_15256, c[0], c[1] + 2, c[2],
                    1.6f, 0.6f, L.field_9229.method_43055()));
        // players at the wall front get shoved, hurt and slowed unless sheltered
        for (class_3222 p : L.method_18456()) {
            if (p.method_7325() || p.method_7337()) continue;
            double[] n = PassPlan.near(p.method_23317(), p.method_23321());
            // The band is 5.2 run wide and the wall moves 0.75 per tick, so it stays over a
            // standing player for about 7 ticks.
            if (Math.abs(n[0] - front) > 2.6) continue; // the wall's thickness on the run
            boolean sheltered = d.shelters.stream().anyMatch(
                s -> s.method_19771(p.method_24515(), 4.5));
            // CAUGHT keeps each player to one hit per slide, even though the wall covers them for
            // several ticks. It is emptied only when a new slide triggers.
            if (!sheltered && !CAUGHT.contains(p.method_5667()) && CAUGHT.add(p.method_5667())) {
                p.method_5762(-dv[0] * 0.55, 0.3, -dv[1] * 0.55);
                p.field_6037 = true;
                p.method_5643(p.method_48923().method_48836(), 1);
                p.method_6092(new class_1293(
                    class_1294.field_5909, 30, 0));
            }
        }
    }

    /** The whistled tune: each note's pitch in semitones, and its length in ticks.
     *  It is played back to front. */
    private static final int[] TUNE = {15, 17, 15, 12, 15, 17, 15, 12};
    private static final int[] BEATS = {9, 3, 6, 18, 9, 3, 6, 18};
    private static long whistleFrom = -1; // -1 = idle

    private static void whistle(class_3218 L, long now) {
        if (whistleFrom < 0) {
            if (now < nextWhistle) return;
            whistleFrom = now;
            nextWhistle = now + 600 + L.field_9229.method_43048(600); // ~0.5-1 min
            // a soft cue before the tune starts
            for (class_3222 p : L.method_18456())
                p.field_13987.method_14364(new class_2767(
                    class_6880.method_40223(class_3417.field_14572),
                    class_3419.field_15256, p.method_23317(), p.method_23318() + 4, p.method_23321(),
                    0.22f, 0.55f, 0));
        }
        // t counts ticks since the cue, and at sums note lengths, so a note strikes on the one
        // tick where t equals its start. The whole tune spans (9+3+6+18) × 2 = 72 ticks.
        long t = now - whistleFrom, at = 0;
        for (int i = 0; i < TUNE.length; i++) {
            // Notes run from the last index down. TUNE[7] strikes at t 0 and lasts BEATS[7], 18
            // ticks, and TUNE[6] strikes at t 18, so index 0 comes last.
            int k = TUNE.length - 1 - i; // note count-down: index 0 strikes last
            if (t == at) {
                // Semitone 12 is the base pitch 1.0. A 15 gives 2^(3/12), about 1.19, and a 17
                // gives about 1.33.
                float pitch = (float) Math.pow(2, (TUNE[k] - 12) / 12.0);
                for (class_3222 p : L.method_18456())
                    p.field_13987.method_14364(new class_2767(
                        class_3417.field_14989,
                        class_3419.field_15256, p.method_23317() + 14, p.method_23318() + 8, p.method_23321() - 10,
                        0.35f, pitch, 0));
            }
            at += BEATS[k];
        }
        // Only once t passes the end, tick 73 for this tune, does the whistle go idle. nextWhistle
        // was already set when the tune began.
        if (t > at) whistleFrom = -1;
    }
}

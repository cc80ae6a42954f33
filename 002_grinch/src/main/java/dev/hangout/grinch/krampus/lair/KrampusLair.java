package dev.hangout.grinch.krampus.lair;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.WhoBell;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.krampus.KrampusPortalBlock;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.YardBlock;
import dev.hangout.grinch.krampus.street.StreetPlan;
import dev.hangout.grinch.whoville.Homecomings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_274;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_9015;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Krampus's Lair: the other side of the vortex. Shelves of glass globes - every globe
 *  a family he took, and one of them hides the key. */
public final class KrampusLair {
    private KrampusLair() {}

    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("krampus_lair"));
    public static final String VISITED = "krampus_lair";
    static final int EXTRAS = 5; //number of retrofit extras a fully built lair has
    public static boolean in(class_1937 level) { return level != null && level.method_27983() == LEVEL; }

    public static class Data extends class_18 {
        boolean built;
        int extras;            //retrofit marker for lairs built before all the extras existed
        @Nullable class_2338 keyGlobe; //the globe hiding the key
        long keyTakenAt = -1L; //game time the key was shaken free; -1 while it still sits in its globe
        long nextJingle;       //next game time the key globe jingles
        final List<class_2338> candidates = new ArrayList<>();
        final List<class_2338> families = new ArrayList<>();
        /**
         * An int mask, so family indices must stay below 32. Family i's bit matches its index in
         * families, which must never be reordered.
         */
        int rescued;           //bit i = family i home
        @Nullable class_2338 streetPortal; //the krampus portal up in the street

        public boolean built() { return built; }
        /**
         * A freshly built lair records every extra, so it is never retrofitted.
         */
        public void markBuilt() { built = true; extras = EXTRAS; method_80(); }
        public @Nullable class_2338 keyGlobe() { return keyGlobe; }
        public @Nullable class_2338 streetPortal() { return streetPortal; }

        @Override public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            tag.method_10569("Extras", extras);
            if (keyGlobe != null) tag.method_10566("KeyGlobe", class_2512.method_10692(keyGlobe));
            tag.method_10544("KeyTakenAt", keyTakenAt);
            if (streetPortal != null) tag.method_10566("StreetPortal", class_2512.method_10692(streetPortal));
            // Positions are stored as packed longs and unpacked in the same order by load.
            tag.method_10564("Candidates", candidates.stream().mapToLong(class_2338::method_10063).toArray());
            tag.method_10564("Families", families.stream().mapToLong(class_2338::method_10063).toArray());
            tag.method_10569("Rescued", rescued);
            return tag;
        }

        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            var d = new Data();
            d.built = tag.method_10577("Built");
            // A missing tag reads 0, so an old lair gets every retrofit extra.
            d.extras = tag.method_10550("Extras");
            d.keyGlobe = class_2512.method_10691(tag, "KeyGlobe").orElse(null);
            // A missing tag must read as -1 (key still in its globe), not 0, which would mean the
            // key was taken at game time 0.
            d.keyTakenAt = tag.method_10545("KeyTakenAt") ? tag.method_10537("KeyTakenAt") : -1L;
            d.streetPortal = class_2512.method_10691(tag, "StreetPortal").orElse(null);
            for (long l : tag.method_10565("Candidates")) d.candidates.add(class_2338.method_10092(l));
            for (long l : tag.method_10565("Families")) d.families.add(class_2338.method_10092(l));
            d.rescued = tag.method_10550("Rescued");
            return d;
        }
    }

    public static Data data(MinecraftServer server) {
        // Kept in one fixed level's storage, independent of the lair level, which can be null.
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_krampus_lair");
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            // Every 100 ticks, offset to 71 so it doesn't share a tick with other periodic work.
            // The objective is created if missing, and the score is written only when it differs.
            if (s.method_3780() % 100 != 71) return;
            var sb = s.method_3845();
            var obj = sb.method_1170("hangout_families");
            if (obj == null) obj = sb.method_1168("hangout_families", class_274.field_1468,
                    class_2561.method_43470("Families home"), class_274.class_275.field_1472, true, null);
            var score = sb.method_1180(class_9015.method_55422("#rescued"), obj);
            int rescued = data(s).rescued;
            if (score.method_55409() != rescued) score.method_55410(rescued);
        });
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            WHISPERED.clear();
            var d = data(s);
            if (!d.built) LairBuilder.start(s);
            //lairs built before the latest extras: retrofit them once
            else if (d.extras < EXTRAS && s.method_3847(LEVEL) != null) {
                // Runs only once the lair level exists. extras is then raised to EXTRAS, so each
                // retrofit happens once.
                LairBuilder.retrofit(s.method_3847(LEVEL), d.extras);
                d.extras = EXTRAS; d.method_80();
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            LairBuilder.tick(s);
            tick(s);
        });

        //this is his house: nothing in the lair breaks, except for creative players
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> !in(level) || player.method_7337());

        //players in the lair take no damage, except from sources tagged to get through anyway
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((e, src, amt) ->
                !(e instanceof class_3222) || !in(e.method_37908())
                        || src.method_48789(class_8103.field_42242));

        //no placing blocks in the lair outside creative
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> in(level)
                && !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
                ? class_1269.field_5814 : class_1269.field_5811);
    }

    /** Opens the krampus portal up in the street near {@code where}, unless one is
     *  already standing at the recorded spot. */
    public static void openWayIn(class_3218 street, class_243 where) {
        var d = data(street.method_8503());
        // Does nothing while a portal still stands at the recorded spot. If that block is gone, a
        // new one is placed and the recorded spot is replaced.
        if (d.streetPortal != null && street.method_8320(d.streetPortal).method_27852(KrampusContent.KRAMPUS_PORTAL)) return;
        //off the road: pull the spot onto the ring around (52, 0), or clamp it onto the road strip
        double x = where.field_1352, z = where.field_1350;
        if (!StreetPlan.road(x, z)) {
            double d2 = Math.hypot(x - 52, z);
            if (d2 <= 21) {
                //same angle around (52, 0), radius 10
                double a = Math.atan2(z, x - 52), edge = 10;
                x = 52 + Math.cos(a) * edge; z = Math.sin(a) * edge;
            } else {
                x = Math.max(-86, Math.min(52, x)); z = Math.max(-1, Math.min(1, z));
            }
        }
        var at = class_2338.method_49637(x, 64, z);
        street.method_8652(at, KrampusContent.KRAMPUS_PORTAL.method_9564()
                .method_11657(KrampusPortalBlock.FACING, class_2350.field_11039), 3);
        // Set after placement, because the block entity only exists once the block is placed.
        if (street.method_8321(at) instanceof KrampusPortalBlock.Entity e) { e.destination = 3; e.method_5431(); }
        d.streetPortal = at; d.method_80();
        street.method_8396(null, at, class_3417.field_14669, class_3419.field_15245, 1.4f, 0.5f);
        street.method_14199(class_2398.field_23190, at.method_10263()+0.5, at.method_10264()+1.5, at.method_10260()+0.5, 200, 1.2, 1.4, 1.2, 0.2);
        HangoutGrinch.LOG.info("The way into Krampus's lair opened at {}", at);
    }

    /** Sends a player into the lair, or tells them it is still being built. */
    public static void enter(class_3222 p) {
        if (p.method_30230()) return;
        var server = p.method_5682();
        var lair = server.method_3847(LEVEL);
        if (lair == null) return;
        // Done before the built check, so a refused player passes through the same guard as one
        // who is sent in.
        p.method_30229();
        if (!data(server).built) {
            if (!LairBuilder.running()) LairBuilder.start(server);
            p.method_7353(class_2561.method_43470("The vortex howls... the other side is still taking shape. ("
                    + (int)(LairBuilder.progress() * 100) + "%)").method_27695(class_124.field_1064, class_124.field_1056), true);
            return;
        }
        var arrival = LairPlan.ARRIVAL;
        p.method_5731(new class_5454(lair, arrival, class_243.field_1353, -90F, 0F, class_5454.field_52246));
        // The tag add is true only the first time, so the title appears on a player's first visit
        // only.
        if (p.method_5752().add(VISITED)) title(p, class_2561.method_43470("KRAMPUS'S LAIR").method_27695(class_124.field_1079, class_124.field_1067),
                class_2561.method_43470("Every globe, a family he took. One holds the key... listen for its bells.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    /** the way out of the lair, back into the krampus realm */
    public static void leave(class_3222 p) {
        if (p.method_30230()) return;
        p.method_30229();
        KrampusRealm.arrive(p);
    }

    private static void title(class_3222 p, class_2561 title, class_2561 sub) {
        // Timings in ticks: 1 s fade in, 5 s stay, 1.5 s fade out. The subtitle is sent before the
        // title so it is in place when the title shows.
        p.field_13987.method_14364(new class_5905(20, 100, 30));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }

    private static void tick(MinecraftServer server) {
        var lair = server.method_3847(LEVEL);
        // Nothing runs while the lair is empty. The offsets 7, 21 and 33 keep the periodic jobs on
        // different ticks.
        if (lair == null || lair.method_18456().isEmpty()) return;

        if (lair.method_8510() % 20 == 7) noticeWhoville(lair);
        if (lair.method_8510() % 40 == 21) familiesWhisper(lair, data(server));

        //ownerless drops of this item don't stay in his lair: swept up every so often
        if (lair.method_8510() % 200 == 33) {
            // Only item entities inside this box with no owner are removed.
            for (var it : lair.method_8390(class_1542.class,
                    new class_238(-80, 0, -80, 80, 200, 80),
                    e -> e.method_6983().method_31574(class_1802.field_8121) && e.method_24921() == null)) it.method_31472();
        }

        var d = data(server);
        if (!d.built || d.keyGlobe == null) return;
        long now = lair.method_8510();

        //the key was taken long ago, the door is still locked and the key is no longer in
        //the lair: hide it in a new globe
        if (d.keyTakenAt >= 0 && now - d.keyTakenAt > 12000 && doorLocked(lair) && !keyInLair(lair)) hideKey(lair, d);
        // Jingling stops once the key is out, and starts again only when hideKey resets
        // keyTakenAt.
        if (d.keyTakenAt >= 0) return; //the key is out of its globe - nothing to jingle

        //the key globe jingles now and then so it can be found
        if (d.nextJingle == 0 || d.nextJingle > now + 6000) d.nextJingle = now + 600 + lair.field_9229.method_43048(1200);
        if (now < d.nextJingle) return;
        // The next jingle comes 1800-4799 ticks later (90-240 s).
        d.nextJingle = now + 1800 + lair.field_9229.method_43048(3000);
        var g = d.keyGlobe;
        lair.method_8396(null, g, KrampusContent.JINGLE, class_3419.field_15245, 0.55f, 1.45f + lair.field_9229.method_43057() * 0.15f);
        lair.method_14199(class_2398.field_11207, g.method_10263() + 0.5, g.method_10264() + 0.5, g.method_10260() + 0.5, 4, 0.15, 0.2, 0.15, 0.01);
        lair.method_14199(class_2398.field_28013, g.method_10263() + 0.5, g.method_10264() + 0.45, g.method_10260() + 0.5, 10, 0.12, 0.15, 0.12, 0.02);
    }

    /** is the lair door locked? */
    private static boolean doorLocked(class_3218 lair) {
        // Anything other than a KrampusDoorBlock at DOOR counts as unlocked, so the key is then
        // never re-hidden.
        var s = lair.method_8320(LairPlan.DOOR);
        return s.method_26204() instanceof KrampusDoorBlock && s.method_11654(KrampusDoorBlock.LOCKED);
    }

    /** is the key still in the lair (carried by a player there, or lying around as an item) */
    private static boolean keyInLair(class_3218 lair) {
        // Only players inside the lair and item entities in the +-80 box count. A key carried out
        // of the lair does not.
        for (var p : lair.method_18456())
            if (p.method_31548().method_7379(new class_1799(KrampusContent.NORTH_POLE_KEY))) return true;
        return !lair.method_8390(class_1542.class,
                new class_238(-80, 0, -80, 80, 200, 80),
                e -> e.method_6983().method_31574(KrampusContent.NORTH_POLE_KEY)).isEmpty();
    }

    /** move the key into a different, still intact shelf globe */
    static void hideKey(class_3218 lair, Data d) {
        // Family globes and broken globes are no longer SHELF_GLOBE, so only intact plain globes
        // other than the current one qualify. If there are none, the key and its state stay
        // unchanged.
        var whole = d.candidates.stream().filter(p -> lair.method_8320(p).method_27852(KrampusContent.SHELF_GLOBE)
                && !p.equals(d.keyGlobe)).toList();
        if (whole.isEmpty()) return;
        d.keyGlobe = whole.get(lair.field_9229.method_43048(whole.size()));
        d.keyTakenAt = -1L; d.nextJingle = lair.method_8510() + 200; //first jingle soon after
        d.method_80();
        HangoutGrinch.LOG.info("The golden key is in the globe at {}", d.keyGlobe);
    }

    /** tag for players who have noticed the Who-Ville globe above the hearth */
    public static final String SAW_WHOVILLE = "krampus_whoville_globe";

    private static void noticeWhoville(class_3218 lair) {
        var g = LairPlan.WHO_GLOBE;
        for (var p : lair.method_18456()) {
            if (p.method_7325()) continue;
            if (p.method_5752().contains(SAW_WHOVILLE)) continue; //already noticed
            // 15 blocks, compared as a squared distance.
            if (p.method_5649(g.method_10263() + 0.5, g.method_10264(), g.method_10260() + 0.5) > 15 * 15) continue;
            p.method_5780(SAW_WHOVILLE);
            p.method_7353(class_2561.method_43470("Above the hearth, in the place of honour, sits a globe that looks... familiar.")
                    .method_27695(class_124.field_1065, class_124.field_1056), true);
            lair.method_8396(null, g, class_3417.field_43154, class_3419.field_15245, 0.7f, 0.8f);
        }
    }

    //per player: when the families last whispered, and how far through the hints they are
    private static final Map<UUID, long[]> WHISPERED = new HashMap<>();
    private static final String[] VOICES = {
            "Can you hear the jingle? We hear it every few minutes, from the shelves.",
            "It's always on the low shelves. Never up high.",
            "Stand still when it jingles, and shake the one it came from. And then... the gap in the north shelves. He always went through the gap.",
            "You found it! Go on, then. Go on. Don't forget us."
    };

    private static void familiesWhisper(class_3218 lair, Data d) {
        long now = lair.method_8510();
        for (var p : lair.method_18456()) {
            if (p.method_7325()) continue;
            boolean near = false;
            // Within 14 blocks of any globe's sphere centre. Squared distances avoid the square
            // root.
            for (var g : LairPlan.GLOBES) if (p.method_19538().method_1025(LairPlan.sphere(g)) < 14 * 14) { near = true; break; }
            if (!near) continue;
            // Starting at -100000 makes the first whisper immediate.
            var v = WHISPERED.computeIfAbsent(p.method_5667(), k -> new long[]{-100000L, 0});
            if (now - v[0] < 1200L) continue; //once a minute, no more
            v[0] = now;
            // The hint index advances on each whisper but is capped at 2, so the third hint
            // repeats. Once the key is out, VOICES[3] is used and the index doesn't move.
            String line = d.keyTakenAt >= 0 ? VOICES[3] : VOICES[(int) Math.min(2, v[1]++)];
            p.method_7353(class_2561.method_43470("A tiny voice from inside the glass: ").method_27695(class_124.field_1080, class_124.field_1056)
                    .method_10852(class_2561.method_43470("\"" + line + "\"").method_27695(class_124.field_1075, class_124.field_1056)), true);
            p.field_13987.method_14364(new class_2767(
                    class_6880.method_40223(class_3417.field_26980), class_3419.field_15245,
                    p.method_23317(), p.method_23318() + 1, p.method_23321(), 0.5f, 1.8f, lair.field_9229.method_43055()));
        }
    }

    /** leaning in close to the Who-Ville globe: it is the real Who-Ville */
    public static void leanIn(class_3218 lair, class_2338 pos, class_3222 p) {
        p.method_5780(SAW_WHOVILLE);
        p.method_43496(class_2561.method_43470("You lean in close. Crooked little houses, a curly little tree in the square, lights in the windows... ")
                .method_27695(class_124.field_1080, class_124.field_1056)
                .method_10852(class_2561.method_43470("it's Who-Ville. The real one.").method_27695(class_124.field_1065, class_124.field_1056)));
        p.method_43496(class_2561.method_43470("All those nights the Whos heard footsteps in the sky... it was him, walking past his shelf.")
                .method_27695(class_124.field_1063, class_124.field_1056));
        lair.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 1.0f, 1.2f);
        lair.method_14199(class_2398.field_28013, pos.method_10263()+0.5, pos.method_10264()+0.7, pos.method_10260()+0.5, 14, 0.25, 0.25, 0.25, 0.01);
    }

    //how many families wait in the globes
    static final int FAMILIES = 12;

    /** every family is home */
    public static boolean allHome(MinecraftServer server) {
        var d = data(server);
        // Counts set bits against FAMILIES, not against families.size().
        return Integer.bitCount(d.rescued) >= FAMILIES;
    }

    /** how many family globes the lair has */
    public static int familyCount(Data d) {
        return d.families.size();
    }

    /** relight the home of every rescued family from its recorded bit, and the concert
     *  if all of them are home */
    public static void redoHomes(MinecraftServer server) {
        var d = data(server);
        for (int i = 0; i < d.families.size(); i++)
            if ((d.rescued & (1 << i)) != 0) Homecomings.lightHome(server, i);
        if (allHome(server)) Homecomings.concert(server);
    }

    /** family i's globe position */
    public static class_2338 family(Data d, int i) { return d.families.get(i); }

    /** one-line summary: each family either home or where its globe is */
    public static String familiesReport(Data d) {
        var b = new StringBuilder("Families (" + Integer.bitCount(d.rescued) + " home):");
        for (int i = 0; i < d.families.size(); i++)
            b.append(' ').append(i).append((d.rescued & (1 << i)) != 0 ? "=home" : "@" + d.families.get(i).method_23854());
        return b.toString();
    }

    /** turn up to FAMILIES shelf globes into family globes, spread evenly by angle
     *  around the lair (never the key globe) */
    static void chooseFamilies(class_3218 lair, Data d) {
        // Runs only while no families exist, so the choice is made once and stays fixed after
        // that.
        if (d.families.isEmpty() && !d.candidates.isEmpty()) {
            var pool = new ArrayList<>(d.candidates);
            // Only globes still whole on their shelves, never the key globe: the north opening, cut
            // after the shelves were filled, takes the globes in its way.
            pool.removeIf(p -> p.equals(d.keyGlobe) || !lair.method_8320(p).method_27852(KrampusContent.SHELF_GLOBE));
            // Sorting by angle around the origin (range -pi..pi) is what lets the even slicing
            // below spread families round the lair.
            pool.sort(Comparator.comparingDouble(p -> Math.atan2(p.method_10260(), p.method_10263())));
            int n = FAMILIES;
            for (int i = 0; i < n && !pool.isEmpty(); i++) {
                // Picks the middle of each of n equal slices of the angle-sorted pool. With 36
                // candidates the indices are 1, 4, 7 ... 34. With fewer candidates than FAMILIES,
                // indices repeat. A repeated spot is already a family globe and fails the shelf
                // check, so fewer than FAMILIES families are made.
                var p = pool.get(Math.min(pool.size() - 1, (int) ((i + 0.5f) * pool.size() / n)));
                var st = lair.method_8320(p);
                if (st.method_27852(KrampusContent.SHELF_GLOBE)) {
                    lair.method_8652(p, KrampusContent.FAMILY_GLOBE.method_9564()
                            .method_11657(YardBlock.field_11177, st.method_11654(YardBlock.field_11177))
                            .method_11657(YardBlock.VARIANT, st.method_11654(YardBlock.VARIANT)), 3);
                    d.families.add(p.method_10062());
                }
            }
            d.method_80();
            HangoutGrinch.LOG.info("Krampus's lair: {} families wait in their globes.", d.families.size());
        }
    }

    /** replay reset: every rescued family goes dark and back into its globe, the key re-hides */
    public static int resetStory(MinecraftServer server) {
        var d = data(server);
        var lair = server.method_3847(LEVEL);
        int n = 0;
        for (int i = 0; i < d.families.size(); i++) if ((d.rescued & (1 << i)) != 0) {
            n++;
            Homecomings.darkenHome(server, i);
            if (lair != null) {
                var pos = d.families.get(i);
                var st = lair.method_8320(pos);
                // Only a broken or intact shelf globe is turned back. Any other block at the spot
                // stays.
                if (st.method_27852(KrampusContent.SHELF_GLOBE_BROKEN) || st.method_27852(KrampusContent.SHELF_GLOBE))
                    lair.method_8652(pos, KrampusContent.FAMILY_GLOBE.method_9564()
                            .method_11657(YardBlock.field_11177, st.method_11654(YardBlock.field_11177)), 3);
            }
        }
        // Checked before rescued is cleared, so the concert ends only if every family was home.
        if (Integer.bitCount(d.rescued) >= FAMILIES) Homecomings.endConcert(server);
        d.rescued = 0;
        // Only when the key was out: dropped keys in the box are removed and the key goes to a
        // different globe. Keys in inventories are kept. An untaken key stays in its globe.
        if (lair != null && d.keyTakenAt >= 0) {
            //clear any key lying around in the lair
            for (var it : lair.method_8390(class_1542.class,
                    new class_238(-80, 0, -80, 80, 200, 80),
                    e -> e.method_6983().method_31574(KrampusContent.NORTH_POLE_KEY))) it.method_31472();
            hideKey(lair, d); //into a different globe
        }
        d.method_80();
        HangoutGrinch.LOG.info("Krampus's lair: story reset - {} families back in their globes, the key in the globe at {}", n, d.keyGlobe);
        return n;
    }

    /** you broke a globe that was holding a family: they go free and their home lights up in Who-Ville. */
    public static void rescue(class_3218 lair, class_2338 pos, class_3222 p) {
        var d = data(lair.method_8503());
        int i = d.families.indexOf(pos);
        // Unknown positions and families already home are ignored, so a second break changes
        // nothing.
        if (i < 0 || (d.rescued & (1 << i)) != 0) return;
        // The bit is set and saved before any effects, so home below already counts this family.
        d.rescued |= 1 << i; d.method_80();
        //the globe is just broken glass now
        var st = lair.method_8320(pos);
        lair.method_8652(pos, KrampusContent.SHELF_GLOBE_BROKEN.method_9564()
                .method_11657(YardBlock.field_11177, st.method_11654(YardBlock.field_11177)), 3);
        double x = pos.method_10263() + 0.5, y = pos.method_10264() + 0.5, z = pos.method_10260() + 0.5;
        lair.method_8396(null, pos, KrampusContent.GLOBE_SHATTER, class_3419.field_15245, 1.0f, 1.4f);
        lair.method_8396(null, pos, class_3417.field_43154, class_3419.field_15245, 1f, 1.3f);
        lair.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10033.method_9564()), x, y, z, 24, 0.2, 0.2, 0.2, 0.1);
        for (int k = 0; k < 40; k++) lair.method_14199(class_2398.field_11207, x, y + k * 0.35, z, 1, 0.1, 0.1, 0.1, 0.01);
        int home = Integer.bitCount(d.rescued);
        int n = FAMILIES;
        String name = Homecomings.NAMES[i];
        p.method_5780("rescued_family");
        // The tag is added only if it was missing, so the bell is given on the first rescue only.
        // With a full inventory the bell is dropped instead.
        if (p.method_5780("who_bell")) { //their thanks, the first time
            var bell = new class_1799(WhoBell.ITEM);
            if (!p.method_31548().method_7394(bell)) p.method_7328(bell, false);
            p.method_43496(class_2561.method_43470("The family press a little Who-Bell into your hand as they go. \"Ring it with a friend,\" they whisper, \"and he can't stand it.\"").method_27692(class_124.field_1075));
        }
        title(p, class_2561.method_43470("THE " + name.toUpperCase() + " ARE FREE").method_27695(class_124.field_1065, class_124.field_1067),
                class_2561.method_43470("Far away, a light comes on in Who-Ville. (" + home + " of " + n + " families home)")
                        .method_27695(class_124.field_1054, class_124.field_1056));
        for (var o : lair.method_8503().method_3760().method_14571())
            if (o != p) o.method_43496(class_2561.method_43470("✦ " + p.method_7334().getName() + " set the " + name + " free - " + home + " of " + n + " families are home in Who-Ville.").method_27692(class_124.field_1065));
        Homecomings.lightHome(lair.method_8503(), i);
        // Compared with FAMILIES, not the number of family globes. The concert starts on the
        // rescue that makes the count exactly n.
        if (home == n) Homecomings.concert(lair.method_8503()); //every family home
    }

    /** shaking a shelf globe: the key globe breaks and gives up the key, the others just swirl */
    public static void shake(class_3218 level, class_2338 pos, class_3222 p) {
        var d = data(level.method_8503());
        var st = level.method_8320(pos);
        double x = pos.method_10263() + 0.5, y = pos.method_10264() + 0.45, z = pos.method_10260() + 0.5;
        // Only the key globe with the key still inside breaks. After the key is taken, it shakes
        // like any other globe.
        if (pos.equals(d.keyGlobe) && d.keyTakenAt < 0) { //the key globe, with the key still inside
            level.method_8652(pos, KrampusContent.SHELF_GLOBE_BROKEN.method_9564()
                    .method_11657(YardBlock.field_11177, st.method_11654(YardBlock.field_11177)), 3);
            level.method_8396(null, pos, KrampusContent.GLOBE_SHATTER, class_3419.field_15245, 1.2f, 1.3f);
            level.method_8396(null, pos, KrampusContent.KEY_APPEAR, class_3419.field_15248, 1.5f, 1.0f);
            level.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10033.method_9564()), x, y, z, 30, 0.2, 0.2, 0.2, 0.1);
            level.method_14199(class_2398.field_28013, x, y, z, 40, 0.3, 0.3, 0.3, 0.05);
            var key = new class_1542(level, x, y + 0.3, z, new class_1799(KrampusContent.NORTH_POLE_KEY));
            // The key moves 0.12 blocks per tick toward the player's eyes.
            var toward = p.method_33571().method_1023(x, y + 0.3, z).method_1029().method_1021(0.12);
            key.method_18799(toward); //drifts gently toward the player's eyes
            key.method_5875(true); key.method_5834(true); key.method_6982(10); key.method_35190();
            level.method_8649(key);
            // Recording the time stops the jingling and starts the 12000-tick re-hide timer in
            // tick.
            d.keyTakenAt = level.method_8510(); d.method_80();
            title(p, class_2561.method_43470("THE GOLDEN KEY").method_27695(class_124.field_1065, class_124.field_1067),
                    class_2561.method_43470("Somewhere behind the shelves, a door is waiting...").method_27695(class_124.field_1054, class_124.field_1056));
            return;
        }
        //any other globe: a shake, some snow, now and then a glimpse inside
        level.method_8396(null, pos, class_3417.field_26982, class_3419.field_15245, 0.8f, 1.6f + level.field_9229.method_43057() * 0.3f);
        level.method_14199(class_2398.field_28013, x, y, z, 12, 0.12, 0.15, 0.12, 0.02);
        // A 1 in 6 chance of the breath sound, and below, a 1 in 4 chance of a glimpse line.
        if (level.field_9229.method_43048(6) == 0)
            level.method_8396(null, pos, KrampusContent.BREATH, class_3419.field_15251, 0.35f, 1.6f);
        if (level.field_9229.method_43048(4) == 0)
            p.method_7353(class_2561.method_43470(WRONG[level.field_9229.method_43048(WRONG.length)]).method_27695(class_124.field_1080, class_124.field_1056), true);
    }

    private static final String[] WRONG = {
            "Snow swirls round a tiny house. A tiny face looks up at you.",
            "Just snow, and someone's Christmas.",
            "Nothing but snow... and a little light left on.",
            "A family at their window, waving. They don't stop waving.",
            "The snow settles. No key."
    };
}

package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.Ornaments;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperSpots;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1814;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9793;
import net.minecraft.server.MinecraftServer;

/**
 * The Lost Caroler. On dark nights in the season he turns up near base camp,
 * humming a carol he can't quite remember. Talking to him points each player
 * at a missing ornament; once it's found he remembers another verse, and when
 * all twelve are back he hands over the carol on a music disc.
 */
public final class LostCaroler {
    private LostCaroler() {}

    /**
     * Reaching this count completes the carol and earns the disc.
     */
    public static final int VERSES = 12;

    /* --- The carol on a music disc: his reward once all twelve verses
     *     are remembered. --- */
    public static final class_5321<class_9793> SONG =
            class_5321.method_29179(class_7924.field_52176,
                    HangoutSanta.id("lost_carol"));
    public static final class_3414 DISC_SOUND =
            class_2378.method_10230(class_7923.field_41172, HangoutSanta.id("music_disc.lost_carol"),
                    class_3414.method_47908(HangoutSanta.id("music_disc.lost_carol")));
    public static final class_1792 DISC =
            class_2378.method_10230(class_7923.field_41178, HangoutSanta.id("music_disc_lost_carol"),
                    new class_1792(new class_1792.class_1793().method_7889(1)
                            .method_7894(class_1814.field_8904)
                            .method_60745(SONG)));

    /**
     * Empty: the call from register() loads the class, which runs the registrations above first.
     */
    static void init() {}
    /** Adds the disc to the creative tab. */
    public static void creativeTab(class_1761.class_7704 out) {
        out.method_45421(DISC);
    }

    private static long night = -1L;

    /* Per-player progress, saved with the overworld. */
    public static class Data extends class_18 {
        /** which ornament he's pointing each player at; the verse only
         * counts once that ornament is found. */
        final Map<UUID, Integer> verse = new HashMap<>();
        /** how many verses each player has helped him remember. */
        final Map<UUID, Integer> remembered = new HashMap<>();
        @Override public class_2487 method_75(class_2487 n, class_7225.class_7874 w) {
            class_2487 t = new class_2487();
            verse.forEach((u, v) -> t.method_10569(u.toString(), v));
            n.method_10566("Verse", t);
            class_2487 r = new class_2487();
            remembered.forEach((u, v) -> r.method_10569(u.toString(), v));
            n.method_10566("Remembered", r);
            return n;
        }
        static Data load(class_2487 n, class_7225.class_7874 w) {
            Data d = new Data();
            class_2487 t = n.method_10562("Verse");
            // Keys are the UUID strings written by method_75. Any other key makes UUID.fromString
            // throw.
            for (String k : t.method_10541()) d.verse.put(UUID.fromString(k), t.method_10550(k));
            class_2487 r = n.method_10562("Remembered");
            for (String k : r.method_10541()) d.remembered.put(UUID.fromString(k), r.method_10550(k));
            return d;
        }
    }
    /**
     * One Data per server, stored with the overworld under this name and fetched again on every
     * call.
     */
    static Data data(MinecraftServer srv) {
        return srv.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_lost_caroler");
    }

    /** Talking to him. If he pointed this player at an ornament that has
     * since been found, he remembers another verse (and at the twelfth
     * hands over the disc). Then he points at the next missing ornament. */
    public static String verse(class_3222 player, HelperEntity e) {
        Data d = data(player.method_5682());
        int got = d.remembered.getOrDefault(player.method_5667(), 0);
        // Once the count reaches VERSES he neither credits nor points again, so the disc is never
        // handed over twice from here.
        if (got >= VERSES) return "I remember it - all of it! Every verse. Listen... (and he sings the whole carol, start to finish, and for once his voice doesn't fade.)";
        Integer was = d.verse.get(player.method_5667());
        String lead = "";
        // A verse counts only if the ornament he last pointed this player at has since been found.
        // The entry is removed below, so the same find is never credited twice.
        if (was != null && was >= 0 && Ornaments.isFound(player, was)) {
            got++;
            d.remembered.put(player.method_5667(), got);
            d.verse.remove(player.method_5667());
            // Marks the data dirty so the change is saved.
            d.method_80();
            player.method_51469().method_8396(null, e.method_24515(), class_3417.field_26980, class_3419.field_15254, 1.0f, 1.4f);
            if (got >= VERSES) {
                // the last verse: hand over the disc, dropping it if the
                // inventory is full
                class_1799 disc = new class_1799(DISC);
                // With a full inventory the disc is dropped at the player's feet instead.
                if (!player.method_31548().method_7394(disc)) player.method_7328(disc, false);
                player.method_51469().method_8396(null, e.method_24515(), class_3417.field_14709, class_3419.field_15254, 0.8f, 1.3f);
                return "That's it - that's the last verse! I remember the whole carol now, all twelve verses! Here - I've put it on a disc, so you'll never lose it either. Play it on a cold night.";
            }
            lead = "That's the one! I remember that verse now - it's coming back! (" + got + " of " + VERSES +") ";
        }
        int i = Ornaments.missingIndex(player);
        // This is also reached right after a verse is credited. The player then has no pointer
        // until something is missing again.
        if (i < 0) return lead + "(hums) ...I can't think of a verse just now. Maybe tomorrow night - something new might turn up.";
        // This replaces any pointer that wasn't found yet, so he may name a different ornament
        // each time he is talked to.
        d.verse.put(player.method_5667(), i);
        d.method_80();
        Carols.sing(player.method_51469(), e, Carols.SILENT_NIGHT, Carols.Voice.CHIMES, 0.9f);
        // A name starting with "The " reads "the " here, to fit mid-sentence.
        return lead + "(sings) \"...and there, all a-glitter, sat " + Ornaments.nameOf(i).replaceFirst("^The ", "the ")
                + "...\" That's this verse. It goes on: " + Ornaments.clueOf(i)
                + " Go and find it, and I'll remember the rest.";
    }

    /** A random line of his idle humming. */
    public static String hum(class_5819 r) {
        // A uniform pick over all the lines.
        return HUMS[r.method_43048(HUMS.length)];
    }
    static final String[] HUMS = {
        "(hums) ...la la la, on a starry night... no, that's not it...",
        "(hums) ...and the bells, the bells were... silver? Golden?",
        "(hums softly) ...somewhere a light in a window... where was it...",
        "(sings, half to himself) ...dum dee dum, the snow on the... the something..."
    };

    static void register() {
        init();
        // every 100 ticks: on dark nights in the season he comes to camp and
        // carols; otherwise he leaves.
        Season.every(srv -> {
            // Fires once every 100 ticks, when the tick count is 37 modulo 100.
            if (srv.method_3780() % 100 != 37) return;
            class_3218 ow = srv.method_30002();
            // Dark means day time 13000 up to 22999.
            boolean dark = Season.time(srv) >= 13000 && Season.time(srv) < 23000;
            boolean season = ServerTree.season();
            // He is found by tag, so a helper with this id but without the tag is neither counted
            // nor sent away.
            var here = ow.method_18198(HangoutSanta.HELPER, e -> e.method_5752().contains("lost_caroler"));
            if (dark && season) {
                class_2338 camp = Season.camp(srv);
                if (here.isEmpty()) {
                    // come to camp - only once a player is out to hear the night
                    if (ow.method_18459(camp.method_10263(), camp.method_10264(), camp.method_10260(), 80, false) == null) return;
                    // start 12 blocks out from camp, in a random direction
                    double ang = ow.field_9229.method_43058() * Math.PI * 2;
                    // The int cast truncates toward zero, so each axis is offset by at most 12
                    // blocks.
                    int sx = camp.method_10263() + (int) (Math.cos(ang) * 12);
                    int sz = camp.method_10260() + (int) (Math.sin(ang) * 12);
                    class_2338 at = HelperSpots.standable(ow,
                            new class_2338(sx, ow.method_8624(class_2902.class_2903.field_13203, sx, sz), sz));
                    // If there is no standable spot by the surface, this round is skipped and the
                    // next one tries a new direction.
                    if (at == null) return;
                    var e = HangoutSanta.HELPER.method_5883(ow);
                    if (e == null) return;
                    e.setHelper("lost_caroler");
                    // Adding 90 degrees turns him toward camp: at ang 0 he stands 12 blocks east,
                    // and yaw 90 faces west, back at camp.
                    e.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, (float) Math.toDegrees(ang) + 90, 0);
                    e.method_5780("lost_caroler"); // the carol part keys on this, not the helper id
                    e.method_5943(ow, ow.method_8404(at), class_3730.field_16467, null);
                    ow.method_8649(e);
                } else if (ow.field_9229.method_43048(4) == 0) {
                    // here and carolling: a snatch of his tune and a puff of particles
                    var e = here.get(0);
                    // A tune that is still playing is not restarted.
                    if (!Carols.playing(e)) Carols.sing(ow, e, Carols.SILENT_NIGHT, Carols.Voice.CHIMES, 0.5f);
                    ow.method_14199(class_2398.field_11224, e.method_23317(), e.method_23318() + 2.2, e.method_23321(), 1, 0.2, 0.1, 0.2, 0.6);
                }
            } else {
                // daytime or out of season: he leaves
                for (var e : here) {
                    // This runs for every tagged caroler found, not just the first, with a puff
                    // where each one stood.
                    ow.method_14199(class_2398.field_23956, e.method_23317(), e.method_23318() + 1.0, e.method_23321(), 20, 0.3, 0.6, 0.3, 0.01);
                    e.method_31472();
                }
            }
        });
    }

    /**
     * This checks the helper id, while the timer finds him by tag. Spawning sets both.
     */
    public static boolean isCaroler(HelperEntity e) { return e.helperId().equals("lost_caroler"); }

    /**
     * Shows "null" for verse when he isn't pointing this player anywhere.
     */
    static String status(class_3222 p) {
        Data d = data(p.method_5682());
        return "verse=" + d.verse.get(p.method_5667()) + " remembered=" + d.remembered.getOrDefault(p.method_5667(), 0);
    }

    /**
     * Sets the count directly and leaves any pointer in place. A value of 12 or more makes verse()
     * give the finished reply without a disc.
     */
    static void setRemembered(class_3222 p, int n) {
        data(p.method_5682()).remembered.put(p.method_5667(), n);
        data(p.method_5682()).method_80();
    }
}

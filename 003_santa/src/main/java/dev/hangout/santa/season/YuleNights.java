package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperSpots;
import dev.hangout.santa.yule.YuleContent;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2767;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** The yule lads: one comes down each night from Dec 12 to Dec 24, hides near base camp and
 *  makes mischief there; footprints lead from the middle of camp to his hiding spot.
 */
public final class YuleNights {

    /**
     * Holds only static state and hooks; never instantiated.
     */
    private YuleNights() {}

    /** A night's mischief: a vanilla sound at a pitch, plus the line shown to a player who hears it. */
    record Mischief(class_6880<class_3414> sound, float pitch, String heard) {}

    /**
     * Mischief stores a registry holder, so plain sound events are wrapped through the sound
     * registry first.
     */
    private static class_6880<class_3414> holder(class_3414 sound) {
        return class_7923.field_41172.method_47983(sound);
    }

    /**
     * Indexed by the night's lad index, the same index used for YuleContent.LADS and NAMES, so
     * there must be 13 entries in the same order.
     */
    static final Mischief[] MISCHIEF = {
            new Mischief(holder(class_3417.field_14603), 0.8f, "Something's upsetting the sheep - and walking very stiffly."),
            new Mischief(holder(class_3417.field_14691), 1.3f, "Somebody's been at the milk. There's foam all down the gully."),
            new Mischief(holder(class_3417.field_14833), 1.9f, "Clang! Somebody short has run off with a frying pan."),
            new Mischief(class_3417.field_14793, 2.0f, "Every spoon at base camp has been licked. Every. Single. One."),
            new Mischief(holder(class_3417.field_16865), 1.4f, "Scrape, scrape, scrape - somebody's scraping out the pots."),
            new Mischief(holder(class_3417.field_20614), 0.9f, "Slurp! The bowls left out by the fire have been licked clean."),
            new Mischief(holder(class_3417.field_14541), 0.7f, "SLAM! Somebody's slamming every door in base camp."),
            new Mischief(holder(class_3417.field_20613), 0.8f, "Gulp, gulp, gulp... somebody's finding all the skyr."),
            new Mischief(holder(class_3417.field_14615), 1.2f, "The sausages hanging up to smoke have gone. All of them."),
            new Mischief(holder(class_3417.field_14583), 1.2f, "Tap, tap... there's a face at the window. Then there isn't."),
            new Mischief(holder(class_3417.field_18063), 0.8f, "Sniff, sniff - something's following the smell of baking bread."),
            new Mischief(holder(class_3417.field_14596), 0.9f, "A hook on a string just whisked the roast off the table!"),
            new Mischief(holder(class_3417.field_26955), 1.0f, "The candles are going out, one by one. Somebody's collecting them."),
    };

    /**
     * Colour and size of the footprint particle.
     */
    private static final class_2390 PRINT = new class_2390(new Vector3f(0.22f, 0.27f, 0.42f), 1.8f);

    /**
     * Non-null only while a lad is placed for tonight; mischief and footprints do nothing without
     * it.
     */
    private static @Nullable class_2338 hide;
    private static int tonight = -1; // index of tonight's lad, -1 = none
    /**
     * World day on which the last lad left, so he does not come back the same night. force()
     * passes -2, which never equals a real day, so a forced departure does not block tonight.
     */
    private static long dayDone = -1;
    /** A lad brought by /season lad true stays until /season lad false, whatever the date and time. */
    private static boolean forced;

    /** Which lad comes tonight (by day of December; -1 outside the season). */
    static int lad() {
        // Dec 12 gives 0 and Dec 24 gives 12.
        return Season.between(12, 12, 24) ? Season.date().getDayOfMonth() - 12 : -1;
    }

    /** The lad tonight, if this helper id is him and the player is standing in the overworld. */
    public static boolean visiting(class_3222 player, String helperId) {
        int index = lad();
        return index >= 0
                && player.method_37908() == player.method_5682().method_30002()
                && helperId.equals("lad_" + YuleContent.LADS[index]);
    }

    static void register() {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED.register(s -> { hide = null; tonight = -1; dayDone = -1; forced = false; });
        Season.every(server -> {
            int index = lad();
            int time = Season.time(server);
            // Night runs from time 12500 up to, but not including, 23000.
            boolean night = time >= 12500 && time < 23000;
            // Whole days of world time, e.g. 50000 gives day 2.
            long day = server.method_30002().method_8532() / 24000L;

            // If come() places nobody, tonight stays -1 and it is tried again on a later run.
            if (index >= 0 && night && tonight < 0 && dayDone != day) come(server, index);
            // Leaves at dawn, or when the date moves to another lad or out of the season; a forced
            // lad stays until he is sent away.
            if (tonight >= 0 && !forced && (!night || index != tonight)) go(server, day);
            // Every 20 ticks (once a second) for sounds, every 6 ticks for footprints.
            if (tonight >= 0 && (server.method_3780() % 20) == 0) mischief(server);
            if (tonight >= 0 && (server.method_3780() % 6) == 0) footprints(server);
        });
    }

    /** Bring the night's lad down to a hiding spot 16-34 blocks from camp, if anyone is near camp. */
    static void come(MinecraftServer server, int index) {
        class_3218 level = server.method_30002();
        class_2338 camp = Season.camp(server);
        // With no player within 96 blocks of camp nobody comes.
        if (level.method_18459(camp.method_10263(), camp.method_10264(), camp.method_10260(), 96, false) == null) return;
        // Up to 12 random spots; the loop stops at the first that passes.
        for (int tries = 0; tries < 12 && hide == null; tries++) {
            double angle = level.field_9229.method_43058() * Math.PI * 2;
            // Distance is between 16 and 34 blocks.
            double dist = 16 + level.field_9229.method_43058() * 18;
            int x = camp.method_10263() + (int) (Math.cos(angle) * dist);
            int z = camp.method_10260() + (int) (Math.sin(angle) * dist);
            class_2338 spot = HelperSpots.standable(level, new class_2338(x, level.method_8624(class_2902.class_2903.field_13203, x, z), z));
            // Spots 12 or more blocks above or below camp are rejected.
            if (spot != null && Math.abs(spot.method_10264() - camp.method_10264()) < 12) hide = spot;
        }
        if (hide == null) return;
        HelperEntity helper = HangoutSanta.HELPER.method_5883(level);
        // Clear the chosen spot so the next attempt picks afresh.
        if (helper == null) { hide = null; return; }
        helper.setHelper("lad_" + YuleContent.LADS[index]);
        helper.method_5808(hide.method_10263() + 0.5, hide.method_10264(), hide.method_10260() + 0.5,
                level.field_9229.method_43057() * 360, 0);
        // This tag is how go() finds the lad to remove him.
        helper.method_5780("yule_night");
        helper.method_5943(level, level.method_8404(hide), class_3730.field_16467, null);
        level.method_8649(helper);
        // Set only after he is in the world, so a failed attempt can be retried.
        tonight = index;
        for (class_3222 player : server.method_3760().method_14571()) {
            // index + 1 makes the count 1-based: Dec 12 reads "1 of 13".
            player.method_43496(class_2561.method_43470("🎅 " + (index + 1) + " of 13: " + YuleContent.NAMES[index]
                    + " has come down from the mountains tonight. Follow the footprints from the middle of base camp and catch him before dawn!")
                    .method_27692(class_124.field_1075));
        }
    }

    /** At daybreak, or when the lad of the day changes: he vanishes in a puff of particles. */
    private static void go(MinecraftServer server, long day) {
        class_3218 level = server.method_30002();
        // Removes every tagged lad, not only tonight's.
        for (HelperEntity entity : level.method_18198(HangoutSanta.HELPER,
                e -> e.method_5752().contains("yule_night"))) {
            level.method_14199(class_2398.field_11204, entity.method_23317(), entity.method_23318() + 1, entity.method_23321(),
                    15, 0.4, 0.6, 0.4, 0.02);
            entity.method_31472();
        }
        tonight = -1;
        hide = null;
        dayDone = day;
        forced = false;
    }

    /** The lad makes mischief audibly near camp. Only players who don't carry his tag can hear him. */
    private static void mischief(MinecraftServer server) {
        class_3218 level = server.method_30002();
        class_2338 camp = Season.camp(server);
        if (hide == null) return;
        // tonight is known to be 0 to 12 here, so the array index holds.
        Mischief mischief = MISCHIEF[tonight];
        for (class_3222 player : level.method_18456()) {
            // Per player: within 80 blocks of camp, without the lad's tag, and a 1-in-6 chance
            // each second.
            if (!player.method_24515().method_19771(camp, 80)
                    || player.method_5752().contains("yule_lad_" + YuleContent.LADS[tonight])
                    || level.field_9229.method_43048(6) != 0) continue;
            // Sound comes from a random spot up to 6 blocks away horizontally and 1 block up.
            class_243 from = player.method_19538().method_1031((level.field_9229.method_43058() - 0.5) * 12, 1,
                    (level.field_9229.method_43058() - 0.5) * 12);
            // The packet goes to this player alone, so others nearby do not hear it.
            player.field_13987.method_14364(new class_2767(mischief.sound(), class_3419.field_15254,
                    from.field_1352, from.field_1351, from.field_1350, 0.9f, mischief.pitch(), level.field_9229.method_43055()));
            // One sound in four also shows the line on the action bar.
            if (level.field_9229.method_43048(4) == 0) player.method_7353(
                    class_2561.method_43470(mischief.heard()).method_27695(class_124.field_1075, class_124.field_1056), true);
        }
    }

    /** Faint footprints leading from camp to the hide. */
    private static void footprints(MinecraftServer server) {
        class_3218 level = server.method_30002();
        class_2338 camp = Season.camp(server);
        if (hide == null) return;
        class_243 campVec = class_243.method_24955(camp);
        class_243 hideVec = class_243.method_24955(hide);
        // One print every 1.4 blocks: 28 blocks gives 20 steps, printed at i = 1 to 19, so neither
        // end is marked. Under 2.8 blocks there are none.
        int steps = (int) (campVec.method_1022(hideVec) / 1.4);
        for (int i = 1; i < steps; i++) {
            class_243 point = campVec.method_35590(hideVec, i / (double) steps);
            // Footprints alternate left and right of the straight line.
            class_243 side = new class_243(-(hideVec.field_1350 - campVec.field_1350), 0, hideVec.field_1352 - campVec.field_1352)
                    .method_1029().method_1021(i % 2 == 0 ? 0.25 : -0.25);
            // Prints sit on the surface at each point, raised 0.08 above it.
            int y = level.method_8624(class_2902.class_2903.field_13203, (int) Math.floor(point.field_1352), (int) Math.floor(point.field_1350));
            level.method_14199(PRINT, point.field_1352 + side.field_1352, y + 0.08, point.field_1350 + side.field_1350, 3, 0.07, 0, 0.07, 0);
        }
    }

    static String status() {
        return tonight < 0 ? "-" : YuleContent.NAMES[tonight] + " at " + (hide == null ? "?" : hide.method_23854());
    }

    static void force(MinecraftServer server, boolean on) {
        if (on) {
            // Day -2 leaves dayDone unmatched, so a lad can still come normally tonight.
            if (tonight >= 0) go(server, -2);
            // Outside the season this forces the first lad. He still only comes if a player is
            // near camp.
            int index = Math.max(0, lad());
            come(server, index);
            forced = tonight >= 0;
        } else {
            go(server, -2);
        }
    }
}

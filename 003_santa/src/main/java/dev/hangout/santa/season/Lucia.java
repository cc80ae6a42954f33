package dev.hangout.santa.season;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

/**
 * St Lucia's night (13 December). At dusk seven singers walk a ring round
 * base camp, singing, and four unlit lanterns appear. Light all four and
 * every player gets a status effect until morning; those who lit one also
 * get a Lucia Crown, once a year. Singers and lanterns are cleared at dawn.
 */
public final class Lucia {
    private Lucia() {}

    static final int SINGERS = 7;
    static final int R = 9;           // radius of the walking ring round camp
    /**
     * With R at 9 the ring is about 56.5 blocks, so one lap takes about 940 ticks.
     */
    static final double SPEED = 0.06; // blocks/tick walking
    static final double GAP = 2.0;    // blocks between singers on the line

    /**
     * These are held in memory only. stop() also removes any other singer of this type in the
     * overworld.
     */
    private static final List<LuciaSinger> line = new ArrayList<>();
    private static final List<class_2338> lanterns = new ArrayList<>();
    private static final Set<UUID> lighters = new HashSet<>(); // who lit the lanterns - they may get the crown

    static String status() { return running ? "on (" + line.size() + " singers, " + lanterns.size() + " lanterns)" : "off"; }

    static void register() {
        Season.every(srv -> {
            int time = Season.time(srv);
            // Starts only in the dusk window, day time 12000 to 12999.
            if (!running && !doneTonight && Season.on(12, 13) && time >= 12000 && time < 13000) start(srv);
            // Stops at 23200, or anywhere before 11000 if time has jumped.
            if (running && (time >= 23200 || time < 11000)) stop(srv);
            // This is cleared only on another date, so the night runs at most once per 13
            // December, even if it was stopped early.
            if (!Season.on(12, 13) && !running) doneTonight = false; // re-arm for next year
            if (running) walk(srv);
        });
    }

    private static boolean running, doneTonight;
    private static double progress;        // distance along the ring, in blocks
    private static class_2338 centre = class_2338.field_10980;
    private static int song;               // which tune the line sings next

    static void start(MinecraftServer srv) {
        // A second start first clears the line and lanterns already out.
        if (running) stop(srv);
        running = true; doneTonight = true; progress = 0; song = 0; lighters.clear();
        class_3218 ow = srv.method_30002();
        centre = Season.camp(srv);
        // spawn the line, GAP apart along the ring
        for (int i = 0; i < SINGERS; i++) {
            LuciaSinger e = SeasonContent.LUCIA_SINGER.method_5883(ow);
            // A failed spawn is skipped, so the line can be shorter. walk() then spaces singers by
            // their position in the list.
            if (e == null) continue;
            // Singer i starts i*GAP blocks behind the head, so singer 3 is 6 blocks back.
            class_2338 at = path(ow, -i * GAP);
            e.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0, 0);
            e.setVariant(i);
            e.method_5943(ow, ow.method_8404(at), class_3730.field_16467, null);
            ow.method_8649(e);
            line.add(e);
        }
        // four lanterns round the camp, just inside the ring (unlit)
        for (int k = 0; k < 4; k++) {
            double ang = Math.toRadians(45 + 90 * k);
            // At 45, 135, 225 and 315 degrees with radius 8, each lantern sits 6 blocks off camp
            // on both axes (8 x cos 45 is about 5.66, which rounds to 6).
            int x = centre.method_10263() + (int) Math.round(Math.cos(ang) * (R - 1));
            int z = centre.method_10260() + (int) Math.round(Math.sin(ang) * (R - 1));
            class_2338 p = new class_2338(x, ow.method_8624(class_2902.class_2903.field_13203, x, z), z);
            // Only a replaceable surface block gets a lantern, so there may be fewer than four.
            // Completion counts only the ones placed.
            if (ow.method_8320(p).method_45474()) { ow.method_8652(p, SeasonContent.LUCIA_LANTERN.method_9564(), 3); lanterns.add(p); }
        }
        for (class_3222 p : srv.method_3760().method_14571())
            p.method_43496(class_2561.method_43470("🕯 It's St Lucia's night. Listen - singing, coming up through base camp. Light her four lanterns!")
                    .method_27692(class_124.field_1065));
    }

    static void stop(MinecraftServer srv) {
        running = false;
        for (LuciaSinger e : line) { if (!e.method_31481()) { ((class_3218) e.method_37908()).method_14199(class_2398.field_23956, e.method_23317(), e.method_23318() + 1, e.method_23321(), 12, 0.3, 0.6, 0.3, 0.01); e.method_31472(); } }
        line.clear();
        class_3218 ow = srv.method_30002();
        // A spot is cleared only if it still holds a lantern, lit or not, so a block put there
        // since is left alone.
        for (class_2338 p : lanterns) if (ow.method_8320(p).method_27852(SeasonContent.LUCIA_LANTERN)) ow.method_8650(p, false);
        lanterns.clear();
        // also discard any singers that aren't in the line
        for (var e : ow.method_18198(SeasonContent.LUCIA_SINGER, e -> true)) e.method_31472();
    }

    // the point on the walking ring, progress blocks along it
    private static class_2338 path(class_3218 ow, double progress) {
        // Arc length over radius gives the angle in radians: 9 blocks along is 1 radian.
        double ang = progress / R;
        int x = centre.method_10263() + (int) Math.floor(Math.cos(ang) * R);
        int z = centre.method_10260() + (int) Math.floor(Math.sin(ang) * R);
        return new class_2338(x, ow.method_8624(class_2902.class_2903.field_13203, x, z), z);
    }

    private static void walk(MinecraftServer srv) {
        class_3218 ow = srv.method_30002();
        progress += SPEED;
        for (int i = 0; i < line.size(); i++) {
            LuciaSinger e = line.get(i);
            if (e.method_31481()) continue;
            double p = progress - i * GAP;
            double ang = p / R;
            double x = centre.method_10263() + 0.5 + Math.cos(ang) * R;
            double z = centre.method_10260() + 0.5 + Math.sin(ang) * R;
            double y = ow.method_8624(class_2902.class_2903.field_13203, (int) Math.floor(x), (int) Math.floor(z));
            // This is the tangent of the counter-clockwise walk, so each singer faces the way it
            // is going.
            float yaw = (float) Math.toDegrees(ang);
            // Taking the max with the current y minus 0.5 lets a singer climb a rise at once but
            // sink at most 0.5 per tick, so a 3-block drop takes 6 ticks.
            e.method_5808(x, Math.max(y, e.method_23318() - 0.5), z, yaw, 0);
            e.method_5847(yaw); e.method_5636(yaw);
        }
        // The head of the line sings one tune after another while it walks.
        if (!line.isEmpty() && !Carols.playing(line.get(0))) {
            var tunes = new Carols.Tune[]{Carols.SILENT_NIGHT, Carols.O_CHRISTMAS_TREE, Carols.JOY_TO_THE_WORLD};
            // Cycles through the three tunes: 0, 1, 2, then back to 0.
            Carols.Tune t = tunes[(song++) % tunes.length];
            Carols.sing(ow, line.get(0), t, Carols.Voice.FLUTE, 1.6f);
            if (line.size() > 3) Carols.sing(ow, line.get(3), t, Carols.Voice.HARP, 1.1f); // a second voice, from the fourth singer
        }
        // candle smoke
        if (srv.method_3780() % 10 == 0) for (LuciaSinger e : line) if (!e.method_31481() && e.method_59922().method_43048(3) == 0)
            ow.method_14199(class_2398.field_11224, e.method_23317(), e.method_23318() + 2.2, e.method_23321(), 1, 0.2, 0.1, 0.2, 0.5);
    }

    /** Lights every unlit lantern on behalf of this player. */
    static void lightAll(class_3222 p) {
        for (class_2338 l : new ArrayList<>(lanterns)) {
            // Only unlit lanterns are lit, so lit ones don't replay their sounds.
            if (p.method_51469().method_8320(l).method_27852(SeasonContent.LUCIA_LANTERN) && !p.method_51469().method_8320(l).method_11654(SeasonContent.LIT)) light(p, l);
        }
    }

    static void light(class_3222 p, class_2338 pos) {
        class_3218 level = p.method_51469();
        level.method_8652(pos, level.method_8320(pos).method_11657(SeasonContent.LIT, true), 3);
        level.method_8396(null, pos, class_3417.field_15145, class_3419.field_15245, 1f, 1f);
        level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 1f, 1.3f);
        // The player is recorded even when this lantern was already lit.
        lighters.add(p.method_5667());
        // count the lit ones
        int lit = 0;
        for (class_2338 l : lanterns) if (level.method_8320(l).method_27852(SeasonContent.LUCIA_LANTERN) && level.method_8320(l).method_11654(SeasonContent.LIT)) lit++;
        if (lit < lanterns.size()) {
            p.method_7353(class_2561.method_43470("A lantern for Lucia (" + lit + " of " + lanterns.size() + ")").method_27692(class_124.field_1065), true);
        } else {
            // all lit - everyone gets the effect, and the lighters get their crown
            MinecraftServer srv = level.method_8503();
            // the effect lasts until morning, at least a minute
            int till = Season.tillMorning(srv);
            for (class_3222 q : srv.method_3760().method_14571()) {
                // Lasts at least 1200 ticks, a minute, even close to morning.
                q.method_6092(new class_1293(class_1294.field_5925, Math.max(till, 1200), 0, true, false, true));
                q.method_43496(class_2561.method_43470("🕯 All four of St Lucia's lanterns are lit. The dark doesn't seem so dark tonight.").method_27692(class_124.field_1054));
                // The tag carries the year, and adding it fails if it is already there, so each
                // player gets one crown per year.
                if (lighters.contains(q.method_5667()) && q.method_5780("lucia_crown_" + Season.date().getYear())) {
                    class_1799 crown = new class_1799(SeasonContent.LUCIA_CROWN);
                    if (!q.method_31548().method_7394(crown)) q.method_7328(crown, false);
                    q.method_43496(class_2561.method_43470("Lucia stops by you and puts a crown of candles on your head. (Lucia Crown)").method_27692(class_124.field_1065));
                }
            }
            level.method_8396(null, pos, class_3417.field_14709, class_3419.field_15248, 0.8f, 1.4f);
        }
    }
}

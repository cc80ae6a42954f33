/*
 * Runs a gingerbread boss whose behaviour is driven by counters advanced once per call of
 * method_5958. A synced SOFT counter, set by feed, gates the rest. While it is positive the giant
 * only counts it down, and method_5643 scales damage by 0.12 only while it is zero. Otherwise,
 * once a target exists, a naughty-listed giant runs crumbRain first, which claims the tick while
 * active; then the fling and stamp timers fire crumb volleys and a ground slam. The bar field
 * tracks health for watching players, and method_6078 hands the kill to NaughtyList or
 * GingerbreadHollow depending on naughty status.
 */
package dev.hangout.santa.ginger;

import dev.hangout.santa.naughty.NaughtyList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1400;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.joml.Vector3f;

/**
 * The Stale Giant - a huge, hard, stale gingerbread brute.
 *
 * While it's STALE it takes only a fraction of most damage. Feeding it a Warm
 * Gingerbread makes it SOFT for a limited window in which it is vulnerable.
 *
 * Abilities:
 *  - CRUMB THROW: lobs crumb projectiles at its target.
 *  - STAMP: slams the ground, hurting and knocking back nearby players.
 *  - CRUMB RAIN (naughty list only): marked zones get pelted with crumbs,
 *    and a Warm Gingerbread may pop loose.
 */
public class StaleGiant extends class_1588 {
    /**
     * Remaining soft ticks. It is registered with a default of 0 in method_5693 and read through
     * soft(), so a newly created giant starts stale.
     */
    private static final class_2940<Integer> SOFT = class_2945.method_12791(StaleGiant.class, class_2943.field_13327);

    /**
     * Its progress is reset to the health fraction on every tick. Players are added and removed in
     * method_5837 and method_5742, and the same bar is handed to NaughtyList.naughtify.
     */
    private final class_3213 bar = new class_3213(class_2561.method_43470("The Stale Giant"), class_1259.class_1260.field_5782, class_1259.class_1261.field_5791);

    /**
     * Countdowns in ticks that advance only while the giant is stale and has a target. The
     * starting values delay the first volley, slam and rain to 100, 160 and 200 such ticks.
     */
    private int fling = 100;
    private int stamp = 160;
    private int rain = 200;
    /**
     * Ticks left in an active crumb rain; 0 means no rain is in progress.
     */
    private int raining;
    /**
     * Set the first time health falls below half and never cleared; it shortens volley gaps and
     * raises shard count from 3 to 5.
     */
    private boolean halfway;
    /**
     * Impact points of the current rain, cleared and rebuilt each time a rain starts.
     */
    private final List<class_243> marks = new ArrayList<>();

    /**
     * The size 1.7 matches the radius of the ring drawn around each mark in crumbRain.
     */
    private static final class_2390 CRUMB_RING = new class_2390(new Vector3f(0.62f, 0.36f, 0.14f), 1.7f);

    public StaleGiant(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        field_6194 = 50;
        method_5971();
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 260.0)
                .method_26868(class_5134.field_23719, 0.22)
                .method_26868(class_5134.field_23721, 9.0)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23717, 40.0)
                .method_26868(class_5134.field_47761, 1.5);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(SOFT, 0);
    }

    public int soft() {
        return field_6011.method_12789(SOFT);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(2, new class_1366(this, 1.0, true));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 16.0f));
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
    }

    /** Feeding the giant a Warm Gingerbread: it softens and calms for a while.
     *  On the naughty list the soft window is shorter. */
    public void feed(class_1657 player) {
        // This overwrites the counter rather than adding to it, so feeding during a soft window
        // restarts it at 130 or 200 ticks instead of extending it.
        field_6011.method_12778(SOFT, NaughtyList.is(this) ? 130 : 200);
        method_5783(class_3417.field_20614, 2.0f, 0.5f);
        if (method_37908() instanceof class_3218 sl)
            sl.method_14199(class_2398.field_11204, method_23317(), method_23318() + 4, method_23321(), 30, 0.8, 1.0, 0.8, 0.03);
        player.method_7353(class_2561.method_43470("He snatches it, gobbles it - and goes all soft and warm. NOW!")
                .method_27692(class_124.field_1065), true);
        method_5942().method_6340();
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        if (!(method_37908() instanceof class_3218 sl)) return;
        // Health over maximum, e.g. 130 of 260 gives a half-full bar.
        bar.method_5408(method_6032() / method_6063());

        int s = soft();
        // While soft, the method returns before the halfway check and every timer, so fling, stamp
        // and rain are frozen for the whole window.
        if (s > 0) {
            field_6011.method_12778(SOFT, s - 1);
            // Steam puffs on every sixth remaining tick, e.g. at 198, 192, 186.
            if (s % 6 == 0)
                sl.method_14199(class_2398.field_11204, method_23317(), method_23318() + 5, method_23321(), 2, 0.6, 0.2, 0.6, 0.01);
            // s == 1 is the last soft tick: the counter has just been set to 0, so players within
            // 20 blocks are warned as it hardens.
            if (s == 1) {
                method_5783(class_3417.field_37337, 2.0f, 0.5f);
                for (class_1657 p : sl.method_18467(class_1657.class, method_5829().method_1014(20)))
                    p.method_7353(class_2561.method_43470("He's gone hard again. More warm gingerbread!")
                            .method_27692(class_124.field_1054), true);
            }
            return;
        }

        // Float division keeps odd maxima exact; with 260 health this fires the first tick health
        // is below 130.
        if (!halfway && method_6032() < method_6063() / 2f) {
            halfway = true;
            for (class_1657 p : sl.method_18467(class_1657.class, method_5829().method_1014(40)))
                p.method_43496(class_2561.method_43470("<The Stale Giant> ")
                        .method_27695(class_124.field_1065, class_124.field_1067)
                        .method_10852(class_2561.method_43470("NOBODY... DUNKS... ME!").method_27692(class_124.field_1054)));
        }

        class_1309 target = method_5968();
        // Without a target none of the countdowns below advance.
        if (target == null) return;

        // The naughty check comes first, so other giants never start a rain; while crumbRain
        // returns true the fling and stamp timers also pause.
        if (NaughtyList.is(this) && crumbRain(sl)) return;

        if (--fling <= 0) {
            // Reset to 90 to 119 ticks, or 60 to 89 after halfway.
            fling = (halfway ? 60 : 90) + field_5974.method_43048(30);
            // throw a volley of stale crumbs at the target
            int shards = halfway ? 5 : 3;
            for (int i = 0; i < shards; i++) {
                Crumb crumb = new Crumb(sl, this);
                crumb.method_5814(method_23317(), method_23318() + 4.6, method_23321());
                // Each shard aims at the target with up to 1.5 blocks of random horizontal scatter
                // per axis and a vertical offset of 0.3 times to.method_37267().
                class_243 to = target.method_19538().method_1020(crumb.method_19538());
                crumb.method_7485(to.field_1352 + (field_5974.method_43058() - 0.5) * 3,
                                  to.field_1351 + to.method_37267() * 0.3,
                                  to.field_1350 + (field_5974.method_43058() - 0.5) * 3, 1.0f, 3.0f);
                sl.method_8649(crumb);
            }
            method_6104(class_1268.field_5808);
            method_5783(class_3417.field_37334, 2.0f, 0.5f);
        }

        // The decrement runs even when method_24828() is false, so the counter keeps going
        // negative and the slam fires on the first tick that check passes; it then resets to 140
        // to 199.
        if (--stamp <= 0 && method_24828()) {
            stamp = 140 + field_5974.method_43048(60);
            sl.method_14199(new class_2388(class_2398.field_11217, GingerContent.GINGERBREAD_STALE.method_9564()),
                    method_23317(), method_23318() + 0.2, method_23321(), 80, 3.0, 0.1, 3.0, 0.2);
            method_5783(class_3417.field_15152.comp_349(), 0.8f, 0.6f);
            for (class_1657 p : sl.method_18467(class_1657.class, method_5829().method_1009(6.0, 2.0, 6.0))) {
                if (p.method_7337() || p.method_7325()) continue;
                // The y component is zeroed before normalising, so the push is purely horizontal
                // (scaled by 1.2) with a fixed 0.6 lift.
                class_243 away = p.method_19538().method_1020(method_19538()).method_18805(1, 0, 1).method_1029();
                p.method_5643(method_48923().method_48812(this), 5.0f);
                p.method_5762(away.field_1352 * 1.2, 0.6, away.field_1350 * 1.2);
                p.field_6037 = true;
            }
        }
    }

    /**
     * The "stale_giant" key matches the one passed to NaughtyList.bossDown in method_6078.
     */
    public void makeNaughty(int players) {
        NaughtyList.naughtify(this, "stale_giant", players, bar);
    }

    /** One tick of the crumb rain. Returns true while it's running. */
    private boolean crumbRain(class_3218 sl) {
        // Idle phase: the rain timer counts down. On reaching zero the method spends one tick
        // placing marks and announcing the rain, then returns true so the following 44 ticks run
        // the active phase.
        if (raining == 0) {
            if (--rain > 0) return false;
            raining = 44;                                   // ~2.2s to dodge
            marks.clear();
            // Two marks per player within 30 blocks who passes both filter checks, each within 2.5
            // blocks of that player, plus four around the giant; three players give ten marks.
            for (class_1657 p : sl.method_8390(class_1657.class, method_5829().method_1014(30),
                    pl -> !pl.method_7325() && !pl.method_7337())) {
                for (int i = 0; i < 2; i++)
                    marks.add(new class_243(p.method_23317() + (field_5974.method_43058() - 0.5) * 5.0,
                            p.method_23318(), p.method_23321() + (field_5974.method_43058() - 0.5) * 5.0));
            }
            for (int i = 0; i < 4; i++) {                   // a few random marks around the giant
                double ang = field_5974.method_43058() * Math.PI * 2;
                // Marks around the giant fall 4 to 16 blocks from its centre.
                double rad = 4.0 + field_5974.method_43058() * 12.0;
                marks.add(new class_243(method_23317() + Math.cos(ang) * rad, method_23318(), method_23321() + Math.sin(ang) * rad));
            }
            method_6104(class_1268.field_5808);
            method_6104(class_1268.field_5810);
            method_5783(class_3417.field_14733, 2.5f, 0.5f);
            for (class_1657 p : sl.method_18467(class_1657.class, method_5829().method_1014(40)))
                p.method_43496(class_2561.method_43470("<The Naughty Stale Giant> ")
                        .method_27695(class_124.field_1079, class_124.field_1067)
                        .method_10852(class_2561.method_43470("MIND... YOUR... HEADS!").method_27692(class_124.field_1054)));
            method_5942().method_6340();
            return true;
        }

        // Decrementing first means the active phase sees 43 down to 0, and the tick that reaches 0
        // is the impact.
        --raining;
        class_2388 block = new class_2388(class_2398.field_11206, GingerContent.GINGERBREAD_STALE.method_9564());
        // Falling crumbs and the ring are drawn on 42, 39, ... 3 and 0, so the impact tick shows
        // them too.
        if (raining % 3 == 0) {
            for (class_243 m : marks) {
                sl.method_14199(block, m.field_1352, m.field_1351 + 10, m.field_1350, 4, 0.5, 2.5, 0.5, 0.0);
                for (int k = 0; k < 12; k++) {
                    // Twelve points at 30-degree steps give a ring of radius 1.7 around the mark.
                    double a = k * Math.PI / 6;
                    sl.method_14199(CRUMB_RING, m.field_1352 + Math.cos(a) * 1.7, m.field_1351 + 0.15,
                            m.field_1350 + Math.sin(a) * 1.7, 1, 0, 0, 0, 0);
                }
            }
        }
        if (raining == 0) {
            // The next rain is 220 to 299 idle ticks away.
            rain = 220 + field_5974.method_43048(80);
            boolean dropped = false;
            for (class_243 m : marks) {
                sl.method_14199(new class_2388(class_2398.field_11217, GingerContent.GINGERBREAD_STALE.method_9564()),
                        m.field_1352, m.field_1351 + 0.5, m.field_1350, 50, 0.8, 0.4, 0.8, 0.25);
                sl.method_8396(null, class_2338.method_49638(m), class_3417.field_37334, class_3419.field_15251, 1.6f, 0.5f);
                // The hit box is a point at the mark grown by 1.9 horizontally and 2.5 vertically,
                // so players standing on or near a mark take 7 damage and a 0.45 upward push.
                for (class_1657 p : sl.method_18467(class_1657.class,
                        new class_238(m, m).method_1009(1.9, 2.5, 1.9))) {
                    if (p.method_7337() || p.method_7325()) continue;
                    p.method_5643(method_48923().method_48812(this), 7.0f);
                    p.method_5762(0.0, 0.45, 0.0);
                    p.field_6037 = true;
                }
                // at most one Warm Gingerbread pops loose
                if (!dropped && field_5974.method_43048(3) == 0) {
                    dropped = true;
                    sl.method_8649(new class_1542(sl, m.field_1352, m.field_1351 + 0.5, m.field_1350,
                            new class_1799(GingerContent.WARM_GINGERBREAD)));
                    sl.method_14199(class_2398.field_11204, m.field_1352, m.field_1351 + 0.6, m.field_1350, 8, 0.2, 0.2, 0.2, 0.01);
                }
            }
        }
        return true;
    }

    @Override
    public boolean method_6121(class_1297 entity) {
        boolean hit = super.method_6121(entity);
        if (hit) {
            // Only after a successful hit does the victim get an extra 0.6 of upward velocity on
            // top of its current motion.
            entity.method_18799(entity.method_18798().method_1031(0.0, 0.6, 0.0));
            method_5783(class_3417.field_37336, 1.5f, 0.6f);
        }
        return hit;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // STALE mode: takes only a fraction of the damage (it's a hard old cookie)
        if (soft() <= 0 && !source.method_48789(class_8103.field_42242)) {
            // Applies only while stale and for sources not matching tag field_42242; 20 damage
            // becomes 2.4.
            amount *= 0.12f;
            // Sound and message play only on the server side and while field_6008 is at most zero;
            // the message goes only when method_5529() is a class_3222.
            if (!method_37908().field_9236 && field_6008 <= 0) {
                method_5783(class_3417.field_37336, 1.2f, 1.4f);
                if (source.method_5529() instanceof class_3222 p)
                    p.method_7353(class_2561.method_43470("Rock hard! He's stale right through. (Warm him up.)")
                            .method_27692(class_124.field_1054), true);
            }
        }
        return super.method_5643(source, amount);
    }

    @Override
    public void method_6078(class_1282 source) {
        // The crumb burst and hand-off run only on the server side, and exactly one of the naughty
        // or normal outcome handlers runs.
        super.method_6078(source);
        if (method_37908() instanceof class_3218 sl) {
            sl.method_14199(new class_2388(class_2398.field_11217, GingerContent.GINGERBREAD.method_9564()),
                    method_23317(), method_23318() + 2.5, method_23321(), 200, 1.2, 2.0, 1.2, 0.3);
            if (NaughtyList.is(this))
                NaughtyList.bossDown(sl, this, "stale_giant");
            else
                GingerbreadHollow.giantBeaten(sl, this);
        }
    }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        bar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        bar.method_14089(player);
    }

    @Override
    public boolean method_5974(double distance) {
        // Returns false whatever distance is given.
        return false;
    }

    public boolean method_61113(class_1937 access, class_1937 override) {
        return false;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_37336;
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_37334;
    }

    @Override
    public boolean method_5747(float damage, float multiplier, class_1282 source) {
        // Returns false whatever damage, multiplier and source are given.
        return false;
    }
}

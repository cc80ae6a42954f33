/*
 * Drives a stationary boss almost entirely from its per-tick hook. Each server tick updates the
 * boss bar, counts down a synced daze, turns to face the target and fires each reinforcement wave
 * once. It then runs at most one move, chosen by priority: finish a leap, naughty-list ground fan,
 * leap, long-range volley, then a hop or its landing slam. Each cooldown counts down only on ticks
 * that reach its check, because any earlier branch that fires returns first. Incoming damage is
 * cut to a quarter unless the boss is dazed or the hit is an explosion. Death is reported either
 * to NaughtyList or to ToyFactory.
 */
package dev.hangout.santa.factory;

import dev.hangout.santa.naughty.NaughtyList;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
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
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * The Nutcracker General, boss of the Toy Factory.
 *
 * <p>Signature attack — the GREAT CAPER: leaps, slams down on landing, then stands
 * dazed for a while. Below 66% and again below 33% he calls up squads of toy soldiers.
 * Distant targets get cannonball volleys.
 */
public class NutcrackerGeneral extends class_1588 {
    /** Ticks left dazed; while non-zero the General does nothing and takes full damage. */
    private static final class_2940<Integer> DAZED = class_2945.method_12791(NutcrackerGeneral.class, class_2943.field_13327);

    /**
     * Progress is rewritten every server tick from the health fraction. Viewers are added and
     * removed by the tracking hooks below, and the bar is also handed to NaughtyList by
     * makeNaughty.
     */
    private final class_3213 bar = new class_3213(class_2561.method_43470("The Nutcracker General"),
            class_1259.class_1260.field_5786, class_1259.class_1261.field_5791);

    /**
     * hop, leap, cannon and skip are cooldowns that count down to zero; the starting values give,
     * for example, a first leap after 260 ticks that reach that check. leaping is 0 when not
     * leaping and counts airborne ticks during a leap, though only its being positive is ever
     * tested.
     */
    private int hop = 30, leap = 260, cannon = 120, leaping = 0, skip = 160;
    /**
     * called66 and called33 latch each reinforcement wave so it fires once per entity. hopping
     * marks a hop whose landing has not yet slammed.
     */
    private boolean called66, called33, hopping;

    public NutcrackerGeneral(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
        this.field_6194 = 60;
        method_5971();
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 300.0)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23719, 0.0)
                .method_26868(class_5134.field_23717, 48.0)
                .method_26868(class_5134.field_23721, 8.0)
                .method_26868(class_5134.field_23724, 4.0);
    }

    /**
     * DAZED starts at 0, so dazed() reports not dazed until the first leap landing sets it.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DAZED, 0);
    }

    /**
     * Read from the entity's synced data rather than a plain field, so the value is shared through
     * the tracker.
     */
    public int dazed() { return field_6011.method_12789(DAZED); }

    @Override
    protected void method_5959() {
        // Registers only a target selector, with no movement goals; every movement comes from
        // velocities set in method_5958.
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, false));
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        // Client copies return here, so every attack, timer and bar update runs on the server
        // only.
        if (!(method_37908() instanceof class_3218 sw)) return;
        bar.method_5408(method_6032() / method_6063());

        // While dazed, everything after this block is skipped for the tick: no facing, no waves,
        // and no cooldowns count down. A landing sets 70, and the ticks that read 70, 60, … 10
        // each emit particles, giving seven bursts over 70 ticks.
        int stunned = dazed();
        if (stunned > 0) {
            field_6011.method_12778(DAZED, stunned - 1);
            if (stunned % 10 == 0) sw.method_14199(class_2398.field_11205,
                    method_23317(), method_23318() + 6.5, method_23321(), 6, 0.6, 0.2, 0.6, 0.05);
            return;
        }

        class_1309 target = method_5968();
        // With no living target, nothing below runs, so all cooldowns pause.
        if (target == null || !target.method_5805()) return;
        class_243 toT = target.method_19538().method_1020(method_19538());

        // constantly turn to face the target
        float yaw = (float) Math.toDegrees(Math.atan2(-toT.field_1352, toT.field_1350));
        // Sets body and head yaw as well as yaw, so the whole model faces the target. For a target
        // straight along +z, atan2(0, z) gives 0°; straight along +x it gives −90°.
        method_36456(yaw);
        method_5636(yaw);
        method_5847(yaw);

        // reinforcements at two-thirds and again at one-third health
        float frac = method_6032() / method_6063();
        // A single large hit that drops health from above 0.66 to below 0.33 fires both waves in
        // the same tick, 3 soldiers and then 4. A threshold crossed while dazed fires on the first
        // tick after the daze ends.
        if (!called66 && frac < 0.66F) {
            called66 = true;
            callSoldiers(sw, 3);
        }
        if (!called33 && frac < 0.33F) {
            called33 = true;
            callSoldiers(sw, 4);
        }

        // finish a GREAT CAPER jump
        if (leaping > 0) {
            // Each airborne tick adds one, and touching ground ends the leap. The landing slams
            // in a 7.5 radius for 7 damage, then dazes for 70
            // ticks.
            if (method_24828()) {
                leaping = 0;
                // The slam comes first, then the daze, so players hit by the landing get a 70-tick
                // window in which the boss takes full damage.
                slam(sw, 7.5, 7.0F);
                field_6011.method_12778(DAZED, 70);
                method_5783(class_3417.field_14833, 1.4F, 0.5F);
            } else leaping++;
            return;
        }

        // naughty-list only: a fan of five bouncing cannonballs along the ground
        if (NaughtyList.is(this) && --skip <= 0 && method_24828()) {
            // The next fan comes 150 to 219 counted ticks later.
            skip = 150 + field_5974.method_43048(70);
            // This is the horizontal unit direction to the target, falling back to +z when the
            // target is almost straight above or below.
            class_243 flat = toT.method_37267() > 0.01
                    ? new class_243(toT.field_1352, 0.0, toT.field_1350).method_1029() : new class_243(0.0, 0.0, 1.0);
            // Rotates that direction by i × 17° for i = −2 … 2, giving a fan at −34°, −17°, 0°,
            // 17° and 34°.
            for (int i = -2; i <= 2; i++) {
                double a = Math.toRadians(i * 17);
                class_243 d = new class_243(flat.field_1352 * Math.cos(a) - flat.field_1350 * Math.sin(a), 0.0,
                        flat.field_1352 * Math.sin(a) + flat.field_1350 * Math.cos(a));
                Cannonball cb = new Cannonball(sw, this);
                cb.bounces = 5;
                // Each ball starts 1.5 blocks out along its own direction, so the five do not
                // overlap at spawn.
                cb.method_5814(method_23317() + d.field_1352 * 1.5, method_23318() + 1.2, method_23321() + d.field_1350 * 1.5);
                // Zero divergence keeps the fan exact.
                cb.method_7485(d.field_1352, 0.12, d.field_1350, 0.95F, 0.0F);
                sw.method_8649(cb);
            }
            method_5783(class_3417.field_15152.comp_349(), 0.8F, 1.2F);
            method_5783(class_3417.field_14708.comp_349(), 2.0F, 1.4F);
            sw.method_14199(class_2398.field_11203, method_23317(), method_23318() + 1.2, method_23321(), 20, 0.6, 0.2, 0.6, 0.05);
            return;
        }

        // GREAT CAPER — leap high, then slam the player on landing
        if (--leap <= 0 && method_24828()) {
            // The next leap comes after 170 to 249 counted ticks on the naughty list, otherwise
            // 220 to 299.
            leap = (NaughtyList.is(this) ? 170 : 220) + field_5974.method_43048(80);
            leaping = 1;
            // Clears hopping so a pending hop landing cannot add its small slam to the leap's
            // landing.
            hopping = false;
            // Horizontal speed is 0.08 per block of horizontal distance, capped at 1.1. A target
            // 10 blocks away gives 0.8, and any target beyond 13.75 blocks gets the cap. With the
            // target straight above, the leap goes straight up.
            class_243 d = toT.method_37267() > 0.01
                    ? new class_243(toT.field_1352, 0.0, toT.field_1350).method_1029()
                    .method_1021(Math.min(1.1, toT.method_37267() * 0.08)) : class_243.field_1353;
            method_18800(d.field_1352, 1.15, d.field_1350);
            // Marks the velocity as changed so the new motion reaches clients. The hop and the
            // slam knockback do the same.
            field_6037 = true;
            method_5783(class_3417.field_14626.comp_349(), 2.0F, 0.4F);
            return;
        }

        // cannonball volley from across the room
        if (--cannon <= 0 && toT.method_37267() > 7.0) {
            cannon = 70 + field_5974.method_43048(50);
            for (int i = 0; i < 3; i++) {
                Cannonball cb = new Cannonball(sw, this);
                cb.method_5814(method_23317(), method_23318() + 5.2, method_23321());
                // Offsets of −2, 0 and +2 on both x and z spread the three shots along a diagonal
                // line around the target.
                double dx = toT.field_1352 + (i - 1) * 2;
                double dz = toT.field_1350 + (i - 1) * 2;
                // aim higher the farther away the target is, for an arc
                cb.method_7485(dx, toT.field_1351 + toT.method_37267() * 0.35, dz, 1.1F, 2.0F);
                sw.method_8649(cb);
            }
            method_5783(class_3417.field_15152.comp_349(), 0.6F, 1.6F);
            sw.method_14199(class_2398.field_11203, method_23317(), method_23318() + 5.2, method_23321(), 12, 0.3, 0.3, 0.3, 0.05);
            return;
        }

        // a hop closer
        if (--hop <= 0 && method_24828()) {
            // The hop speed is 0.55 toward the target, but only beyond 2.5 blocks horizontally;
            // closer than that, the General hops straight up.
            hop = 22 + field_5974.method_43048(10);
            class_243 d = toT.method_37267() > 2.5
                    ? new class_243(toT.field_1352, 0.0, toT.field_1350).method_1029().method_1021(0.55) : class_243.field_1353;
            method_18800(d.field_1352, 0.5, d.field_1350);
            field_6037 = true;
            method_5783(class_3417.field_14718, 1.6F, 0.5F);
            hopping = true;
        }
        // KABOOM the landing
        else if (hopping && method_24828()) {
            hopping = false;
            slam(sw, 2.6, 4.0F);
        }
    }

    /**
     * Particle count is r × 14 truncated to an int, so 105 for a leap and 36 for a hop. The search
     * box grows by r on each horizontal side and by 2 vertically. Because it is a square rather
     * than a circle, players near its corners are hit at up to about r√2.
     */
    private void slam(class_3218 sw, double r, float dmg) {
        sw.method_14199(new class_2388(class_2398.field_11217, class_2246.field_9975.method_9564()),
                method_23317(), method_23318() + 0.2, method_23321(), (int) (r * 14.0), r * 0.5, 0.1, r * 0.5, 0.2);
        for (class_1657 p : sw.method_18467(class_1657.class, method_5829().method_1009(r, 2.0, r))) {
            // Players in creative or spectator mode are neither damaged nor knocked back.
            if (p.method_7337() || p.method_7325()) continue;
            // Knockback is horizontal only, pushing away from the boss's centre, with a fixed 0.55
            // added upward.
            class_243 away = p.method_19538().method_1020(method_19538()).method_18805(1.0, 0.0, 1.0).method_1029();
            p.method_5643(method_48923().method_48812(this), dmg);
            p.method_5762(away.field_1352 * 1.1, 0.55, away.field_1350 * 1.1);
            p.field_6037 = true;
        }
    }

    /**
     * Places n soldiers evenly on a ring of radius 4: 0°, 120° and 240° for three, and every 90°
     * for four. Unlike the soldier box, it sets no owner on them.
     */
    private void callSoldiers(class_3218 sw, int n) {
        for (int i = 0; i < n; i++) {
            ToySoldier s = FactoryContent.TOY_SOLDIER.method_5883(sw);
            // A failed creation is skipped, so the wave is smaller but the remaining ring
            // positions are still used.
            if (s == null) continue;
            double a = i * Math.PI * 2.0 / n;
            s.method_5808(method_23317() + Math.cos(a) * 4.0, method_23318(), method_23321() + Math.sin(a) * 4.0, 0.0F, 0.0F);
            s.method_5943(sw, sw.method_8404(s.method_24515()), class_3730.field_16471, null);
            sw.method_8649(s);
            sw.method_14199(class_2398.field_11203, s.method_23317(), s.method_23318() + 0.5, s.method_23321(), 10, 0.2, 0.3, 0.2, 0.02);
        }
        method_5783(class_3417.field_14708.comp_349(), 2.0F, 0.8F);
        // Every player within 40 blocks gets the shout. The line is chosen by n, so any count
        // other than 3 uses the second line.
        for (class_1657 p : sw.method_18467(class_1657.class, method_5829().method_1014(40.0))) {
            p.method_43496(class_2561.method_43470("<The Nutcracker General> ")
                    .method_27695(class_124.field_1068, class_124.field_1067)
                    .method_10852(class_2561.method_43470(n == 3 ? "TROOPS! FALL IN! ...AND FALL ON THEM!"
                            : "Every soldier I have! MARCH!").method_27692(class_124.field_1080)));
        }
    }

    /** Marks this General as a naughty-list boss. */
    public void makeNaughty(int players) {
        // Passes the id "nutcracker", the player count and this boss's own bar to NaughtyList.
        NaughtyList.naughtify(this, "nutcracker", players, bar);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // a quarter damage unless dazed or hit by an explosion
        if (dazed() <= 0 && !source.method_48789(class_8103.field_42242)) {
            amount *= 0.25F;
            // The chip sound plays only on the server and only when field_6008 has run down to
            // zero.
            if (!this.method_37908().field_9236 && this.field_6008 <= 0) {
                // solid stone — chip sound for a real hit
                method_5783(class_3417.field_14808, 1.2F, 0.6F);
            }
        }
        return super.method_5643(source, amount);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // The burst and the report happen only on the server. Naughty-list bosses report to
        // NaughtyList instead of ToyFactory, so a naughty kill does not count as the factory's
        // General being beaten.
        if (method_37908() instanceof class_3218 sw) {
            sw.method_14199(new class_2388(class_2398.field_11217, class_2246.field_9975.method_9564()),
                    method_23317(), method_23318() + 3.0, method_23321(), 160, 1.0, 2.5, 1.0, 0.3);
            sw.method_14199(class_2398.field_11248, method_23317(), method_23318() + 4.0, method_23321(), 80, 1.0, 2.0, 1.0, 0.2);
            if (NaughtyList.is(this)) NaughtyList.bossDown(sw, this, "nutcracker");
            else ToyFactory.generalBeaten(sw, this);
        }
    }

    /**
     * Always ignores fall damage, which the leaps would otherwise cause on every landing.
     */
    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    /**
     * A player who starts tracking the boss is added to the bar; the matching hook below removes
     * them when tracking stops.
     */
    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        this.bar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        this.bar.method_14089(player);
    }

    /**
     * Returns false for every distance, so the boss is never removed for being far from players.
     */
    @Override
    public boolean method_5974(double distanceSquared) {
        return false;
    }

    /**
     * Returns false for every pair of worlds, so the boss stays in the world it was spawned in.
     */
    @Override
    public boolean method_61113(class_1937 from, class_1937 to) {
        return false;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_14808;
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_15215;
    }
}

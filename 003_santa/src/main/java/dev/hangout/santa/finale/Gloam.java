/*
 * Runs a flying boss fight above a central spire, from the summoning ritual through three
 * health-based phases to the rewards on death. A static ritual, arenaTick, counts down while a
 * qualifying player stands in the arena and then spawns the Gloam. Static helpers light lanterns,
 * ring bells and clear the arena. The per-tick method_5773 recomputes the set of players present
 * and picks a phase by remaining health. It then runs that phase's lantern, drain or shadow rules.
 * Phase and a three-bit state word sit in synced entity data; the hurt override reads both to
 * refuse or scale damage.
 */
package dev.hangout.santa.finale;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.naughty.NaughtyList;
import dev.hangout.santa.season.JackFrost;
import dev.hangout.santa.season.Nights;
import dev.hangout.santa.season.Season;
import dev.hangout.santa.season.SeasonContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3709;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.joml.Vector3f;

/**
 * The Gloam — a boss fought in the arena high above the spire. Phases:
 * <ul>
 *   <li>{@link #DARKNESS} – only exposed while a lit lantern is near it; it snuffs
 *       lanterns and fires bolts.</li>
 *   <li>{@link #DRAINING} – constantly exposed; bolts + drained charge, ring the
 *       bells for a stun.</li>
 *   <li>{@link #LAST_STAND} – splits into 3 {@link ShadowCopy}s that shield it;
 *       once they're gone its hurtbox opens.</li>
 * </ul>
 */
public class Gloam extends class_1588 {
    /**
     * Holds the current phase as an int, registered on the entity's synced data so readers on
     * either side see the same value that enter() writes.
     */
    private static final class_2940<Integer> PHASE =
        class_2945.method_12791(Gloam.class, class_2943.field_13327);
    /**
     * The method_5773 switch treats any value other than DARKNESS or DRAINING as the last stand
     * through its default branch.
     */
    public static final int DARKNESS = 0, DRAINING = 1, LAST_STAND = 2;
    /** bit 0 = currently exposed to light, bit 1 = stunned, bit 2 = shielded by shadows */
    private static final class_2940<Integer> STATE =
        class_2945.method_12791(Gloam.class, class_2943.field_13327);

    /** centre of the arena, high in the sky */
    public static class_243 centre() { return new class_243(0.5, 150, 0.5); }

    /** six arena lanterns; a lit one within 9 blocks exposes the Gloam */
    public static List<class_2338> arenaLanterns() {
        // Lanterns sit every 60 degrees starting at 30, on a 14-block circle at height 152; for k
        // = 0 that is about (12.1, 152, 7.0) before it becomes a block position.
        List<class_2338> out = new ArrayList<>();
        for (int k = 0; k < 6; k++) {
            double ang = Math.toRadians(30 + k * 60);
            out.add(class_2338.method_49637(Math.cos(ang) * 14, 152, Math.sin(ang) * 14));
        }
        return out;
    }

    /** four bell positions around the arena */
    public static List<class_2338> bells() {
        // Bells sit every 90 degrees starting at 45, on an 8.5-block circle at height 151; for k =
        // 0 that is about (6.0, 151, 6.0).
        List<class_2338> out = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            double ang = Math.toRadians(45 + k * 90);
            out.add(class_2338.method_49637(Math.cos(ang) * 8.5, 151, Math.sin(ang) * 8.5));
        }
        return out;
    }

    /**
     * One bar per Gloam; method_5773 adds and removes viewers as players enter and leave the
     * arena, and death or removal clears it through method_14094.
     */
    private final class_3213 bar =
        new class_3213(class_2561.method_43470("The Gloam").method_27692(class_124.field_1064),
            class_1259.class_1260.field_5783, class_1259.class_1261.field_5796);
    /**
     * Every player ever counted in the arena during this fight, kept even after they leave, so
     * method_6078 can reward them all.
     */
    private final Set<UUID> fought = new HashSet<>();
    /**
     * Ids of the shadow copies shielding it in the last stand; this list is not written to the
     * saved tag.
     */
    private final List<UUID> shadows = new ArrayList<>();
    /**
     * stunned counts down ticks of stun; age counts ticks since the fight was first seen with
     * players present and drives orbit, bob and periodic checks.
     */
    private int stunned, age;
    /**
     * Countdown to the next bolt; each phase resets it to its own interval once it reaches zero.
     */
    private int nextBolt  = 60;
    /** the Gloam snuffs lanterns to keep the arena dark (darkness phase) */
    private int nextSnuff = 260;
    /**
     * Counts down only while the Gloam is on the naughty list and neither stunned nor shielded.
     */
    private int nextEclipse = 420;

    /**
     * Bolts carry this entity as owner, and each phase sets its own exposed bit, so construction
     * only needs the base setup.
     */
    public Gloam(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        method_5875(true);
        method_5971();
        this.field_6194 = 200;
    }

    /**
     * The 480 here is the base the solstice branch in arenaTick scales by 1.5, to 720.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, 480.0)
            .method_26868(class_5134.field_23724, 6.0)
            .method_26868(class_5134.field_23717, 64.0)
            .method_26868(class_5134.field_23718, 1.0)
            .method_26868(class_5134.field_23719, 0.2);
    }

    /**
     * A new Gloam starts in DARKNESS with every state bit clear: not exposed, not stunned, not
     * shielded.
     */
    @Override
    protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b);
        b.method_56912(PHASE, DARKNESS);
        b.method_56912(STATE, 0);
    }

    public int phase()       { return field_6011.method_12789(PHASE); }
    /**
     * Each flag reads one bit of STATE: 1 exposed, 2 stunned, 4 shielded.
     */
    public boolean exposed() { return (field_6011.method_12789(STATE) & 1) != 0; }
    public boolean stunnedNow() { return (field_6011.method_12789(STATE) & 2) != 0; }
    public boolean shielded()   { return (field_6011.method_12789(STATE) & 4) != 0; }

    /**
     * Sets or clears one bit and keeps the others; with s = 5 (exposed and shielded), state(4,
     * false) writes 1.
     */
    private void state(int bit, boolean on) {
        int s = field_6011.method_12789(STATE);
        field_6011.method_12778(STATE, on ? s | bit : s & ~bit);
    }

    // -------------------------- arena + ritual --------------------------

    /** Inside the Reach, within the arena's height band and radius. */
    static boolean inArena(class_1657 p) {
        // The radius is measured from the world's x = 0, z = 0 axis, not from centre(); a player
        // at (12, 160, 12) is about 17 blocks out and counts.
        return Reach.in(p.method_37908())
            && p.method_23318() > 147 && p.method_23318() < 179
            && Math.hypot(p.method_23317(), p.method_23321()) < 20;
    }

    /**
     * Counts only living Gloams inside an 80-block box around centre(), so a Gloam elsewhere in
     * the level does not block a new ritual.
     */
    public static boolean active(class_3218 level) {
        return !level.method_18023(HangoutSanta.GLOAM,
            new class_238(centre(), centre()).method_1014(80), class_1297::method_5805).isEmpty();
    }

    /**
     * The tick the current gathering began, or -1 when none is running; it is static, so one
     * countdown is shared across calls.
     */
    private static long gathering = -1;

    /**
     * Any failed precondition resets gathering to -1, so the 70-tick countdown starts again from
     * zero the next time every condition holds.
     */
    public static void arenaTick(class_3218 level) {
        // the Gloam waits while the naughty list holds the Reach
        if (NaughtyList.holdsReach()) { gathering = -1; return; }
        // the Reach must be fully lit and no Gloam already up
        if (!Reach.allLit(level.method_8503()) || active(level)) { gathering = -1; return; }
        // Needs at least one non-spectator in the arena who lacks the star_relit tag; players
        // tagged that way do not start the ritual.
        boolean someone = level.method_18456().stream()
            .anyMatch(p -> !p.method_7325() && inArena(p)
                && !p.method_5752().contains("star_relit"));
        if (!someone) { gathering = -1; return; }

        long now = level.method_8510();
        // Both the gathering effects and the spawn point use this spot, 9 blocks above centre().
        class_243 c = centre().method_1031(0, 9, 0);          // the gathering shadow hangs above the spire
        // The sound and the titles fire only on the first qualifying tick, not on every tick of
        // the countdown.
        if (gathering < 0) {
            gathering = now;
            level.method_8396(null, class_2338.method_49638(c), class_3417.field_38067,
                class_3419.field_15251, 0.7f, 0.6f);
            for (class_3222 p : level.method_18456())
                if (inArena(p))
                    Reach.title(p, class_2561.method_43470(""),
                        class_2561.method_43470("The dark gathers above the spire...")
                            .method_27695(class_124.field_1064, class_124.field_1056));
        }
        // Ticks since the gathering began, which drive the spiral below and the spawn threshold.
        long t = now - gathering;
        for (int i = 0; i < 6; i++) {                         // dark motes gather and swirl
            // The spiral shrinks 0.25 blocks a tick: radius 22 at t = 0 and 4.5 at t = 70, when
            // the boss appears.
            double ang = (t * 0.2 + i) * 1.1, r = 22 - t * 0.25;
            level.method_14199(class_2398.field_11233,
                c.field_1352 + Math.cos(ang) * r, c.field_1351 + Math.sin(t * 0.1 + i) * 3, c.field_1350 + Math.sin(ang) * r,
                1, 0, 0, 0, 0);
        }
        // Spawning is attempted each tick from t = 70 onward while gathering stays set.
        if (t < 70) return;

        Gloam g = HangoutSanta.GLOAM.method_5883(level);
        // If creation fails the method returns with gathering still set, so the next tick tries
        // again.
        if (g == null) return;
        g.method_5808(c.field_1352, c.field_1351, c.field_1350, 0, 0);
        // Solstice: half again the health, heavier armour
        if (Nights.solstice()) {
            // Max health is raised first and current health is then set to match; a Gloam with
            // base 480 spawns with 720 of 720.
            g.method_5996(class_5134.field_23716).method_6192(g.method_6063() * 1.5);
            g.method_6033(g.method_6063());
            g.method_5996(class_5134.field_23724).method_6192(10);
            g.method_5780("solstice");
        }
        level.method_8649(g);
        // Clearing the countdown here, together with active() now finding the Gloam, stops a
        // second spawn on the next tick.
        gathering = -1;
        level.method_8396(null, class_2338.method_49638(c), class_3417.field_38075,
            class_3419.field_15251, 0.7f, 0.55f);
        for (class_3222 p : level.method_18456())
            if (inArena(p))
                Reach.title(p,
                    class_2561.method_43470("THE GLOAM")
                        .method_27695(class_124.field_1064, class_124.field_1067),
                    class_2561.method_43470("It hides in the dark. Light the lanterns!")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    /** Light an arena lantern by hand. */
    public static void lightLantern(class_3218 level, class_2338 pos) {
        // Any block other than an arena lantern is ignored; flag 3 on the block change is the same
        // one every lantern change here uses.
        class_2680 st = level.method_8320(pos);
        if (!st.method_27852(ReachBlocks.ARENA_LANTERN)) return;
        level.method_8652(pos, st.method_11657(ReachBlocks.LIT, true), 3);
        level.method_8396(null, pos, class_3417.field_15013, class_3419.field_15245, 0.8f, 1.3f);
        level.method_14199(class_2398.field_11240,
            pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 12, 0.2, 0.2, 0.2, 0.02);
    }

    /**
     * Ring a bell — a gold shockwave that eases the drain of players within 12 blocks
     * and stuns any Gloam within 16. A bell still humming (15s cooldown) refuses to ring.
     */
    private static final Map<class_2338, Long> BELL_READY = new HashMap<>();

    /**
     * The bell block rings and animates before the cooldown check, so a humming bell still sounds
     * even when its effects are refused.
     */
    public static void ringBell(class_3218 level, class_2338 pos, class_1657 who) {
        class_2680 st = level.method_8320(pos);
        if (st.method_26204() instanceof class_3709 b)
            b.method_17026(who, level, pos, st.method_11654(class_3709.field_16324));
        long now = level.method_8510();
        // A bell never rung defaults to 0 and is ready at once.
        long ready = BELL_READY.getOrDefault(pos, 0L);
        // A time more than the cooldown ahead of the clock was left by an earlier world: the bell is ready.
        if (ready > now && ready - now <= 300) {
            who.method_7353(class_2561.method_43470("The bell is still humming...")
                .method_27695(class_124.field_1080, class_124.field_1056), true);
            return;
        }
        // Rung at tick 1000, the bell is ready at 1300; a ring at tick 1200 is refused with 100
        // ticks left.
        BELL_READY.put(pos.method_10062(), now + 300);                       // ~15s cooldown

        class_243 c = class_243.method_24953(pos);
        // Draws 48 gold dust points, evenly spaced on a 3-block ring around the bell's centre.
        for (int i = 0; i < 48; i++) {
            double ang = (i / 48.0) * Math.PI * 2;
            level.method_14199(
                new class_2390(new Vector3f(1f, 0.85f, 0.4f), 1.6f),
                c.field_1352 + Math.cos(ang) * 3, c.field_1351, c.field_1350 + Math.sin(ang) * 3, 1, 0, 0.1, 0, 0);
        }
        level.method_8396(null, pos, class_3417.field_43154, class_3419.field_15245, 1.5f, 1.2f);
        // The comparison is against the squared distance 144, which means within 12 blocks.
        for (class_3222 p : level.method_18456())
            if (p.method_5707(c) < 12 * 12) {
                // A negative amount is passed to Finale.drain to ease the drain, and one effect is
                // removed from each player in range.
                Finale.drain(p, -1f);
                p.method_6016(class_1294.field_5911);
            }
        // the shockwave stuns any Gloam nearby
        for (Gloam g : level.method_18023(HangoutSanta.GLOAM,
                new class_238(pos).method_1014(16), class_1297::method_5805))
            g.stun(90);
    }

    /** Clear any Gloam and its shadows and snuff the arena lanterns. */
    static void resetArena(class_3218 level) {
        // Matches with e -> true, so dead or dying Gloams and copies in the 80-block box are
        // removed as well.
        for (Gloam g : level.method_18023(HangoutSanta.GLOAM,
                new class_238(centre(), centre()).method_1014(80), e -> true)) g.method_31472();
        for (ShadowCopy s : level.method_18023(HangoutSanta.SHADOW_COPY,
                new class_238(centre(), centre()).method_1014(80), e -> true)) s.method_31472();
        // Only blocks that are still arena lanterns are turned unlit; other blocks at those spots
        // are left as they are.
        for (class_2338 p : arenaLanterns()) {
            class_2680 st = level.method_8320(p);
            if (st.method_27852(ReachBlocks.ARENA_LANTERN))
                level.method_8652(p, st.method_11657(ReachBlocks.LIT, false), 3);
        }
    }

    /** Resets the arena for another attempt. */
    public static void clearForRematch(class_3218 level) { resetArena(level); }

    /** Hands this Gloam to the naughty list as its boss. */
    public void makeNaughty(int players) { NaughtyList.naughtify(this, "gloam", players, bar); }

    /** Eclipse: every lantern goes out at once, and a fan of bolts follows. */
    private void eclipse(class_3218 level, Set<class_3222> here) {
        // Turns every lit arena lantern off at once, which in DARKNESS leaves it unexposed until a
        // player relights one.
        for (class_2338 p : arenaLanterns()) {
            class_2680 st = level.method_8320(p);
            if (st.method_27852(ReachBlocks.ARENA_LANTERN) && st.method_11654(ReachBlocks.LIT))
                level.method_8652(p, st.method_11657(ReachBlocks.LIT, false), 3);
        }
        level.method_8396(null, method_24515(), class_3417.field_38831,
            class_3419.field_15251, 1.2f, 0.5f);
        level.method_8396(null, method_24515(), class_3417.field_15102,
            class_3419.field_15251, 1.5f, 0.5f);
        level.method_14199(class_2398.field_11233, method_23317(), method_23318() + 1, method_23321(), 200, 6, 3, 6, 0.1);
        // Each player present gets a 140-tick effect and a title.
        for (class_3222 p : here) {
            p.method_6092(new class_1293(class_1294.field_38092, 140, 0, false, false));
            Reach.title(p, class_2561.method_43470(""),
                class_2561.method_43470("Eclipse! Every light goes out at once...")
                    .method_27695(class_124.field_1079, class_124.field_1056));
        }
        // five bolts, fanned out, spread across the players
        List<class_3222> list = new ArrayList<>(here);
        // Offsets are (i - 2) × 9 degrees, giving -18, -9, 0, 9 and 18 around the line to each
        // target.
        for (int i = 0; i < 5; i++) {
            // Targets cycle through the list: with two players the order is p0, p1, p0, p1, p0.
            // The caller only reaches this with a non-empty set, so size is never zero.
            class_3222 t = list.get(i % list.size());
            class_243 from = method_19538().method_1031(0, 1.4, 0);
            class_243 dir = t.method_33571().method_1020(from).method_1029()
                .method_1024((float) Math.toRadians((i - 2) * 9)).method_1029();
            GloamBolt orb = new GloamBolt(level, this, dir.method_1021(0.85));
            orb.method_33574(from.method_1019(dir.method_1021(1.6)));
            level.method_8649(orb);
        }
    }

    /** Stuns for the given ticks; no effect while shielded in the last stand. */
    void stun(int ticks) {
        // Bell shockwaves and JackFrost callbacks do nothing while the shadows still shield it in
        // the last stand.
        if (phase() == LAST_STAND && shielded()) return;
        // A fresh stun overwrites any remaining count instead of adding to it; method_5773 clears
        // bit 2 when the count reaches zero.
        stunned = ticks; state(2, true);
        method_37908().method_8396(null, method_24515(), class_3417.field_38069,
            class_3419.field_15251, 0.7f, 0.5f);
    }

    // -------------------------- behaviour --------------------------

    @Override
    public void method_5773() {
        // Runs once per tick; only the server-level instance below drives the fight.
        super.method_5773();
        if (!(method_37908() instanceof class_3218 level)) return;
        // A dead or removed Gloam hides its bar from every viewer and skips all further logic.
        if (method_31481() || !method_5805()) { bar.method_14094(); return; }
        age++;

        // Present players are rebuilt on each tick; fought only grows.
        Set<class_3222> here = new HashSet<>();
        for (class_3222 p : level.method_18456())
            if (!p.method_7325() && inArena(p)) { here.add(p); fought.add(p.method_5667()); }
        // Iterates over a copy because removing viewers changes the bar's own player list.
        for (class_3222 p : new ArrayList<>(bar.method_14092()))
            if (!here.contains(p)) bar.method_14089(p);
        for (class_3222 p : here) bar.method_14088(p);
        // Shows health as a 0 to 1 fraction: 240 of 480 shows a half bar.
        bar.method_5408(method_6032() / method_6063());
        // With nobody present the phases, drift and attacks all pause, and age stops advancing.
        if (here.isEmpty()) return;

        // phase by hp thirds (cinematic entry when crossed)
        float hp = method_6032() / method_6063();
        // Above 0.66 is DARKNESS, above 0.33 is DRAINING, anything lower is LAST_STAND; at exactly
        // 0.66 it enters DRAINING. Healing above a threshold would move it back.
        int target = hp > .66f ? DARKNESS : hp > .33f ? DRAINING : LAST_STAND;
        if (target != phase()) enter(level, target, here);

        // The stun bit clears on the tick the count reaches zero; a count that is already zero is
        // not decremented.
        if (stunned > 0 && --stunned == 0) state(2, false);

        // hover around the spire — stunned it droops down to be readable
        class_243 centre = centre();
        // Orbits faster in DRAINING (0.018 radians a tick) than in the other phases (0.012), and
        // at 9 blocks in DARKNESS against 7 otherwise.
        double orbit = age * (phase() == DRAINING ? 0.018 : 0.012);
        double radius = phase() == DARKNESS ? 9 : 7;
        // Height bobs between 0.1 and 4.7 above centre() over about 180 ticks.
        double bob = 2.4 + 2.3 * Math.sin(age * 0.035);
        // Shielded it rises to 13 above centre; stunned it sinks to 0.4 and keeps orbiting;
        // otherwise it follows the bobbing orbit.
        class_243 onto = shielded() ? centre.method_1031(0, 13, 0)
            : stunnedNow()
                ? centre.method_1031(Math.cos(orbit) * radius, 0.4, Math.sin(orbit) * radius)
                : centre.method_1031(Math.cos(orbit) * radius, bob, Math.sin(orbit) * radius);
        // Velocity is a fixed share of the gap to the goal, 4 percent or 8 percent while stunned,
        // so it eases in and slows as it arrives.
        method_18799(onto.method_1020(method_19538()).method_1021(stunnedNow() ? 0.08 : 0.04));
        class_3222 target2 = nearest(here);
        if (target2 != null) method_5988().method_6226(target2, 30, 30);

        // a Naughty Gloam casts an eclipse every so often
        if (NaughtyList.is(this) && !stunnedNow() && !shielded() && --nextEclipse <= 0) {
            // The next eclipse comes after 440 to 579 ticks.
            nextEclipse = 440 + field_5974.method_43048(140);
            eclipse(level, here);
        }

        // Dark particles drift around it every other tick.
        if (age % 2 == 0)
            level.method_14199(class_2398.field_11233,
                method_23317(), method_23318() + 1.2, method_23321(), 2, 1.2, 1.2, 1.2, 0.01);

        switch (phase()) {
            case DARKNESS -> {
                // exposed to damage only while a lit lantern is within 9 blocks
                boolean lit = false;
                // Exposed when any lit arena lantern is within squared distance 81, that is within
                // 9 blocks of its position.
                for (class_2338 p : arenaLanterns())
                    if (level.method_8320(p).method_27852(ReachBlocks.ARENA_LANTERN)
                            && level.method_8320(p).method_11654(ReachBlocks.LIT)
                            && p.method_19770(method_19538()) < 81) lit = true;
                // Recomputed on every DARKNESS tick, so snuffing the last nearby lantern hides it
                // again at once.
                state(1, lit);
                if (--nextSnuff <= 0) {
                    // The next snuff comes after 200 to 319 ticks.
                    nextSnuff = 200 + field_5974.method_43048(120);
                    snuff(level);
                }
                if (--nextBolt <= 0) {
                    // The gap shrinks with the crowd: 1 player gives 65 ticks and 4 give 50; at 14
                    // or more it is zero or less, so a bolt fires on every tick.
                    nextBolt = 70 - here.size() * 5;
                    bolt(level, here);
                }
            }
            case DRAINING -> {
                // Always exposed in this phase, whatever the lanterns show.
                state(1, true);
                // Drain builds once a second (every 20 ticks) for each present player; the damage
                // check on age % 40 passes only on every other drain step.
                if (age % 20 == 0)        // the drain builds up; deep drain brings effects and damage
                    for (class_3222 p : here) {
                        // The value returned from Finale.drain decides the escalation; above 0.55
                        // it adds a 50-tick effect, and above 0.85 it also deals 2 damage.
                        float d = Finale.drain(p, 0.05f);
                        if (d > .55f) p.method_6092(new class_1293(class_1294.field_5911, 50, 0, false, false));
                        if (d > .85f && age % 40 == 0) p.method_5643(method_48923().method_48831(), 2f);
                    }
                if (--nextBolt <= 0) {
                    // Fixed 55-tick interval, however many players are present.
                    nextBolt = 55;
                    bolt(level, here);
                }
            }
            default -> {
                // shadows live?
                boolean live = false;
                // A shadow counts as live only if its id still resolves to a living ShadowCopy in
                // this level; unloaded or dead ones do not.
                for (UUID id : shadows) if (level.method_14190(id) instanceof ShadowCopy s && s.method_5805()) live = true;
                // Unshielding happens once, on the first tick with no live shadows, which is why
                // the sound and message do not repeat.
                if (shielded() && !live) {
                    state(4, false);
                    level.method_8396(null, method_24515(), class_3417.field_38831,
                        class_3419.field_15251, 0.6f, 0.6f);
                    for (class_3222 p : here)
                        p.method_7353(class_2561.method_43470("Its shadows are gone. It's coming down - now!")
                            .method_27695(class_124.field_1065, class_124.field_1067), true);
                }
                // While shielded it stays unexposed and fires no bolts; once the shadows fall it
                // is exposed for good.
                state(1, !shielded());
                if (!shielded() && --nextBolt <= 0) {
                    nextBolt = 35;                  // desperate
                    bolt(level, here);
                }
            }
        }
    }

    /**
     * Writes the phase first, so the same tick's switch already runs the new phase's rules.
     */
    private void enter(class_3218 level, int target, Set<class_3222> here) {
        field_6011.method_12778(PHASE, target);
        level.method_8396(null, method_24515(), class_3417.field_38075,
            class_3419.field_15251, 0.65f, 0.7f);
        // Any target other than DRAINING gets the split line, including DARKNESS after healing
        // back above two thirds.
        String line = target == DRAINING
            ? "It's drinking the colour out of you! Ring the bells!"
            : "It splits into shadows of the ones it twisted...";
        for (class_3222 p : here) {
            Reach.title(p, class_2561.method_43470(""),
                class_2561.method_43470(line)
                    .method_27695(class_124.field_1076, class_124.field_1056));
        }
        // Passes stun as a callback, so anything JackFrost triggers from there can stun this
        // Gloam.
        if (target == DRAINING)
            JackFrost.gloamDrains(level, centre(), here, this::stun);
        // splitDone is saved, so the three copies spawn only once per Gloam, even across a reload
        // or a later re-entry into LAST_STAND.
        if (target == LAST_STAND && !splitDone) {
            splitDone = true;
            state(4, true);
            for (int v = 0; v < 3; v++) {
                ShadowCopy s = HangoutSanta.SHADOW_COPY.method_5883(level);
                // A copy that fails to be created is skipped, so fewer than three may appear and
                // the shield ends sooner.
                if (s == null) continue;
                // Copies stand 8 blocks out at 90, 210 and 330 degrees, at the arena's centre
                // height.
                double ang = Math.toRadians(90 + v * 120);
                s.setVariant(v);
                s.method_5808(Math.cos(ang) * 8 + 0.5, centre().field_1351, Math.sin(ang) * 8 + 0.5, 0, 0);
                level.method_8649(s);
                shadows.add(s.method_5667());
                level.method_14199(class_2398.field_11237, s.method_23317(), s.method_23318() + 1, s.method_23321(),
                    30, 0.4, 0.8, 0.4, 0.02);
            }
        } else if (target == LAST_STAND && shadows.isEmpty()) {
            // The shadows are not saved: after a reload the copies still alive shield it again.
            for (ShadowCopy s : level.method_18023(HangoutSanta.SHADOW_COPY,
                    new class_238(centre(), centre()).method_1014(80), class_1297::method_5805)) shadows.add(s.method_5667());
            // If no living copies are found after the reload, the shield stays off and it is
            // exposed at once.
            state(4, !shadows.isEmpty());
        }
    }
    /**
     * Defaults to false, so a Gloam never saved splits the first time it reaches the last stand.
     */
    private boolean splitDone;

    /**
     * Compares squared distances; on a tie the player met first in the set's order is kept.
     * Returns null only for an empty set.
     */
    private class_3222 nearest(Set<class_3222> here) {
        class_3222 best = null;
        for (class_3222 p : here)
            if (best == null || p.method_5858(this) < best.method_5858(this)) best = p;
        return best;
    }

    /**
     * A stunned Gloam fires nothing, but each phase has already reset its timer, so that bolt is
     * skipped rather than delayed.
     */
    private void bolt(class_3218 level, Set<class_3222> here) {
        if (stunnedNow()) return;
        List<class_3222> list = new ArrayList<>(here);
        // Picks one present player at random; method_5773 returns early on an empty set, so the
        // bound is at least 1.
        class_3222 t = list.get(field_5974.method_43048(list.size()));
        class_243 from = method_19538().method_1031(0, 1.4, 0);
        class_243 dir = t.method_33571().method_1020(from).method_1029();
        GloamBolt orb = new GloamBolt(level, this, dir.method_1021(0.9));
        // The orb starts 1.6 blocks along the aim from chest height, clear of the Gloam's own
        // body, and moves at 0.9 a tick.
        orb.method_33574(from.method_1019(dir.method_1021(1.6)));
        level.method_8649(orb);
        level.method_8396(null, method_24515(), class_3417.field_15155,
            class_3419.field_15251, 0.8f, 0.55f);
    }

    /** The Gloam snuffs the nearest lit arena lantern. */
    private void snuff(class_3218 level) {
        // Picks the lit arena lantern with the smallest squared distance to the Gloam; the first
        // one found wins a tie.
        class_2338 best = null;
        for (class_2338 p : arenaLanterns())
            if (level.method_8320(p).method_27852(ReachBlocks.ARENA_LANTERN)
                    && level.method_8320(p).method_11654(ReachBlocks.LIT)
                    && (best == null
                        || p.method_19770(method_19538()) < best.method_19770(method_19538())))
                best = p;
        // With no lantern lit there is nothing to snuff, and the timer has already been reset.
        if (best == null) return;
        class_243 from = method_19538().method_1031(0, 1, 0), to = class_243.method_24953(best);
        // Draws 21 particle points from the Gloam to the lantern, both ends included, at steps of
        // one twentieth.
        for (int i = 0; i <= 20; i++) {
            class_243 q = from.method_35590(to, i / 20.0);
            level.method_14199(class_2398.field_11233, q.field_1352, q.field_1351, q.field_1350, 2, 0.05, 0.05, 0.05, 0);
        }
        // Unlighting uses the same flag 3 as lighting, so the lantern block sees both changes the
        // same way.
        level.method_8652(best, level.method_8320(best).method_11657(ReachBlocks.LIT, false), 3);
        level.method_8396(null, best, class_3417.field_15102,
            class_3419.field_15245, 1.0f, 0.6f);
    }

    // -------- hurt rules --------
    @Override
    public boolean method_5643(class_1282 src, float dmg) {
        // Damage types in this tag pass straight to the base handler, skipping every shield,
        // darkness and stun rule below.
        if (src.method_48789(class_8103.field_42242)) return super.method_5643(src, dmg);
        // Refused while shielded, or in DARKNESS with no lit lantern near; in DRAINING and the
        // open last stand it always takes hits.
        if (shielded() || (phase() == DARKNESS && !exposed())) {
            if (src.method_5529() instanceof class_3222 p)
                p.method_7353(class_2561.method_43470(shielded()
                    ? "Its shadows shield it. Deal with them first!"
                    : "It's hiding in the dark - light a lantern near it!")
                    .method_27695(class_124.field_1080, class_124.field_1056), true);
            if (method_37908() instanceof class_3218 s)
                s.method_14199(class_2398.field_11251, method_23317(), method_23318() + 1.4, method_23321(), 6, .5, .5, .5, .02);
            // The refusal also tells the attacking player why, with a hint, and shows a small
            // burst of particles.
            return false;
        }
        // A stun multiplies damage by 1.6, so a 10-damage hit lands as 16.
        return super.method_5643(src, stunnedNow() ? dmg * 1.6f : dmg);
    }

    @Override
    public void method_6078(class_1282 src) {
        // Hides the bar from everyone before choosing which outcome to run.
        super.method_6078(src);
        bar.method_14094();
        // A naughty-list Gloam ends through NaughtyList.bossDown and returns early, so no victory,
        // trail or solstice rewards are given.
        if (method_37908() instanceof class_3218 level && NaughtyList.is(this)) {
            NaughtyList.bossDown(level, this, "gloam");
            return;
        }
        if (method_37908() instanceof class_3218 level) {
            // Only players still in the level and listed in fought get rewards; those who left the
            // server get nothing here.
            Finale.victory(level, this, fought);
            // a one-time Starlight Trail for everyone who fought
            for (class_3222 p : level.method_18456())
                if (fought.contains(p.method_5667())) {
                    // The item is given only when the tag is newly added, so each player gets one
                    // trail in total across fights.
                    if (p.method_5780("starlight_trail")) {
                        class_1799 star = new class_1799(SeasonContent.STARLIGHT_TRAIL);
                        // When the inventory cannot take the item, it is dropped at the player
                        // instead.
                        if (!p.method_31548().method_7394(star)) p.method_7328(star, false);
                    }
                    // Solstice bonus — once per player per year
                    if (method_5752().contains("solstice")
                            && p.method_5780("solstice_" + Season.date().getYear())) {
                        // The bonus needs the Gloam's own solstice tag and a per-player tag named
                        // for the season's year, which allows one bonus per year.
                        for (class_1799 it : new class_1799[]{
                                new class_1799(class_1802.field_8477, 4),
                                new class_1799(class_1802.field_8367, 1)})
                            if (!p.method_31548().method_7394(it)) p.method_7328(it, false);
                        p.method_43496(class_2561.method_43470(
                            "You beat the Gloam on the longest night of the year. "
                                + "The dark won't be that strong again for a whole year.")
                            .method_27692(class_124.field_1075));
                    }
                }
        }
    }
    /**
     * Clears the bar on every removal path, not only on death.
     */
    @Override public void method_5650(class_1297.class_5529 r) { super.method_5650(r); bar.method_14094(); }
    /**
     * These overrides return false or do nothing, turning off base behaviour the arena-bound flyer
     * does not use.
     */
    @Override public boolean method_5974(double d) { return false; }
    protected boolean method_23734() { return false; }
    public boolean method_5810() { return false; }
    // floats by itself
    protected void method_5623(double y, boolean g, class_2680 s, class_2338 p) {}
    @Override public boolean method_5747(float d, float m, class_1282 s) { return false; }
    /**
     * Saves only the split flag; phase and state live in synced data, and the shadow ids are
     * rebuilt by enter() after a reload.
     */
    @Override public void method_5652(class_2487 tag) {
        super.method_5652(tag); tag.method_10556("Split", splitDone);
    }
    /**
     * A tag without the Split key reads as false, which allows a fresh split.
     */
    @Override public void method_5749(class_2487 tag) {
        super.method_5749(tag); splitDone = tag.method_10577("Split");
    }
}

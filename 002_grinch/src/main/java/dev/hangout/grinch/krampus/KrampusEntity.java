/*
 * Runs a large melee boss as a state machine keyed by a synced action id. Each AI tick in
 * method_5958 picks a target, may switch once to the enraged phase, lets the naughty chain lash
 * take the tick, then dispatches to per-action code that counts actionTicks and calls next to
 * choose the following move. act is the one place the action changes: it stamps the id and the
 * world time into synced data and resets actionTicks, so every timing test counts from the last
 * switch. Leaps, shockwaves and strike move and hurt players, while lethal health is turned into a
 * dying or fleeing sequence that ends by discarding the entity.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.street.StreetPlan;
import dev.hangout.grinch.krampus.street.SuburbHouse;
import dev.hangout.grinch.naughty.NaughtyBosses;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8110;

import org.jetbrains.annotations.Nullable;

public class KrampusEntity extends class_1314 {
    /**
     * Values stored in ACTION. The switch in method_5958 handles each one, and any other value
     * falls back to IDLE. In this class TAUNT is entered through followUp after taunt's leap, and
     * APPEAR through appearNow or forceAction.
     */
    public static final int IDLE = 0, STALK = 1, LEAP = 2, LAND = 3, STAFF_WINDUP = 4, STAFF_THROW = 5, GLOBE_THROW = 6, SWIPE = 7,
        ROAR = 8, STAGGER = 9, GRAB = 10, DYING = 11, TAUNT = 12, APPEAR = 13, POUND = 14;

    /**
     * Length of the non-raid death sequence in AI ticks. dyingTick discards the entity once
     * actionTicks reaches this, 32 ticks after the key appears at tick 118.
     */
    public static final int DYING_TICKS = 150;

    /**
     * ACTION and ACTION_AT are written together by act, so readers of synced data see both which
     * action runs and the world time it started.
     */
    private static final class_2940<Integer> ACTION =
        class_2945.method_12791(KrampusEntity.class, class_2943.field_13327);
    private static final class_2940<Long> ACTION_AT =
        class_2945.method_12791(KrampusEntity.class, class_2943.field_39965);
    /**
     * Cleared by throwStaff when the staff leaves his hand. In this class only setStaff writes it,
     * and next stops offering STAFF_WINDUP while it is false.
     */
    private static final class_2940<Boolean> HAS_STAFF =
        class_2945.method_12791(KrampusEntity.class, class_2943.field_13323);
    /**
     * Set to 2 once the roared flag trips below half health, and set again on load from the saved
     * flag, because PHASE itself is not written to NBT.
     */
    private static final class_2940<Integer> PHASE =
        class_2945.method_12791(KrampusEntity.class, class_2943.field_13327); // 1 = normal, 2 = enraged

    /**
     * Damage type keys resolved into a damage source on each hit. CLAWS is used by swipes,
     * landings, pounds and the lash, and GLOBE by the shattered trap.
     */
    public static final class_5321<class_8110> CLAWS =
        class_5321.method_29179(class_7924.field_42534, HangoutGrinch.id("krampus"));
    public static final class_5321<class_8110> STAFF =
        class_5321.method_29179(class_7924.field_42534, HangoutGrinch.id("krampus_staff"));
    public static final class_5321<class_8110> GLOBE =
        class_5321.method_29179(class_7924.field_42534, HangoutGrinch.id("krampus_globe"));

    /**
     * Players are added as they start tracking him and removed as they stop. method_5773 keeps its
     * progress at health over max health, and every exit path (dying, fleeing, dawn, removal)
     * calls method_14094 on it.
     */
    private final class_3213 bossBar =
        new class_3213(class_2561.method_43470("Krampus"), class_1259.class_1260.field_5783, class_1259.class_1261.field_5793);

    /**
     * Looked up on every call rather than cached. It decides the lash, the 1.3 damage factor in
     * strike, the reward path in fleeTick and the raid radius restored on load.
     */
    private boolean naughty() { return NaughtyBosses.is(this); }

    /**
     * UUIDs of players who damaged him or were struck or lashed by him. The set is saved and
     * loaded, and it is handed to Krampusnacht.beaten when a non-naughty raid Krampus flees.
     */
    public final Set<UUID> fighters = new HashSet<>();

    /**
     * Null means the fixed street bounds and StreetPlan.LAIR apply. When set, it changes
     * reachable, the leapAt landing clamp, goHome's destination, disables house taunts, and turns
     * death into fleeTick.
     */
    @Nullable
    private class_2338 raidHome; // raiding: krampus only stalks within raidR of this
    /**
     * Half-width of the square raid area. It stays at 40 unless makeNaughty sets 17, and it is not
     * saved, so method_5749 restores 17 for a naughty Krampus.
     */
    private int raidR = RAID_R;
    static final int RAID_R = 40;
    /** A naughty Krampus stalks closer to his raid home. */
    static final int NAUGHTY_RAID_R = 17;

    /**
     * Incremented at the top of method_5958 before dispatch, so the first tick after act sees 1.
     * Checks such as actionTicks == 6 therefore fire on the sixth tick of an action.
     */
    private int actionTicks;
    /**
     * Shared by idle, stalk and next. idle chases while it counts down, stalk calls next when it
     * reaches zero, and next raises it to at least its post-attack pause.
     */
    private int cooldown;
    /**
     * Counts consecutive stalk ticks with almost no movement. Any tick that moves resets it to 0.
     */
    private int stuck;
    /**
     * Set only in leapTo and read by leapTick to interpolate the arc, so leapTick relies on leapTo
     * having run before the LEAP action.
     */
    @Nullable
    private class_243 leapFrom;
    @Nullable
    private class_243 leapTo;
    /**
     * Position at the end of every AI tick, the lash ticks included, so stalk's stuck test
     * compares against the previous tick.
     */
    @Nullable
    private class_243 lastPos;
    /**
     * Peak height of the arc above the straight line, and the airborne duration after the 6-tick
     * crouch, both computed in leapTo.
     */
    private float leapHeight;
    private int leapTicks;
    /**
     * Action queued for the next call of next. -1 means none. next consumes it before any other
     * rule, including the globe trap check.
     */
    private int followUp = -1;
    /**
     * Last chosen target. target subtracts 64 from this player's squared distance. For example,
     * the old target at 10 blocks (100 - 64 = 36) still beats a newcomer at 9 blocks (81).
     */
    private UUID targetId;
    /**
     * Damage summed in a window that starts at recentFrom and is restarted by the first hit more
     * than 50 ticks after it, not by the last hit.
     */
    private float recentDamage;
    private long recentFrom;
    /**
     * Makes the half-health roar and phase change happen once. It is saved so a reloaded boss does
     * not roar again.
     */
    private boolean roared;
    /**
     * Ticks until a naughty lash may start. It starts at 200, is reset to 20 when the target is
     * out of range, to 160 when the target is lost, and to 180 to 259 after a yank.
     */
    private int lash = 200;
    /**
     * 0 means no lash. 1 marks the start tick, 2 to 12 draw the chain, and the first tick above 12
     * performs the yank.
     */
    private int lashing;
    private UUID lashTarget;

    public KrampusEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 120;
        this.method_5971();
    }

    /**
     * The field_23716 value of 600 is the same base that scaleFor and makeNaughty set on that
     * attribute.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
            .method_26868(class_5134.field_23716, 600.0)
            .method_26868(class_5134.field_23719, 0.34)
            .method_26868(class_5134.field_23721, 10.0)
            .method_26868(class_5134.field_23724, 10.0)
            .method_26868(class_5134.field_23718, 1.0)
            .method_26868(class_5134.field_23717, 96.0)
            .method_26868(class_5134.field_47761, 2.1)
            .method_26868(class_5134.field_49079, 64.0)
            .method_26868(class_5134.field_47760, 1.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ACTION, IDLE);
        builder.method_56912(ACTION_AT, 0L);
        builder.method_56912(HAS_STAFF, true);
        builder.method_56912(PHASE, 1);
    }

    public int action() { return this.field_6011.method_12789(ACTION); }
    public long actionAt() { return this.field_6011.method_12789(ACTION_AT); }
    public boolean hasStaff() { return this.field_6011.method_12789(HAS_STAFF); }
    public int phase() { return this.field_6011.method_12789(PHASE); }
    public void setStaff(boolean has) { this.field_6011.method_12778(HAS_STAFF, has); }
    public boolean dying() { return action() == DYING; }

    /**
     * Used by callers to play the entrance. During APPEAR he ignores damage without the bypass
     * tag, roars at tick 10 and goes idle after tick 50.
     */
    public void appearNow() { act(APPEAR); }

    /**
     * Returns false and changes nothing while dying, leaping, grabbing or appearing, so a leap arc
     * or a trap grab is never cut short. Otherwise it enters STAGGER, which holds him still for
     * about 34 ticks.
     */
    public boolean stun() {
        if (dying() || action() == LEAP || action() == GRAB || action() == APPEAR) return false;
        act(STAGGER);
        method_5783(KrampusContent.ROAR, 2.0f, 1.5f);
        return true;
    }

    /**
     * Skips next's choice but still goes through act, so actionTicks restarts and ACTION_AT is
     * stamped.
     */
    public void forceAction(int action) { act(action); }

    /**
     * Only method that changes ACTION after construction. Resetting actionTicks here lets each
     * action's tick code count from 1.
     */
    private void act(int action) {
        field_6011.method_12778(ACTION, action);
        field_6011.method_12778(ACTION_AT, method_37908().method_8510());
        actionTicks = 0;
    }

    // no goals: all behaviour runs from method_5958
    @Override
    protected void method_5959() {}

    @Override
    public boolean method_5974(double dist) { return false; }

    @Override
    protected boolean method_23734() { return false; }

    @Override
    public boolean method_5810() { return false; }

    @Override
    protected float method_6120() { return 0.95f; }

    @Override
    public boolean method_5931() { return false; }

    @Override
    public boolean method_5747(float fallDistance, float multiplier, class_1282 source) { return false; }

    @Override
    protected class_3414 method_5994() { return KrampusContent.CHUCKLE; }

    @Override
    public int method_5970() { return 260; }

    @Override
    protected class_3414 method_6011(class_1282 source) { return class_3417.field_15007; }

    @Override
    protected class_3414 method_6002() { return null; }

    @Override
    protected float method_6107() { return 2.2f; }

    @Override
    public float method_6017() { return 0.7f + this.field_5974.method_43057() * 0.1f; }

    @Override
    protected float method_5867() { return this.field_5994 + 1.5f; }

    // Every step is a thud, louder on roofs; half of them also jingle.
    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        // A block height above 67 counts as a roof. Roof steps play at volume 3.2 with pitch 0.85
        // to 1.0, ground steps at volume 2.0 with pitch 1.2 to 1.3.
        boolean roof = pos.method_10264() > 67;
        this.method_5783(KrampusContent.ROOF_STEP, roof ? 3.2f : 2.0f, roof ? 0.85f + this.field_5974.method_43057() * 0.15f : 1.2f + this.field_5974.method_43057() * 0.1f);
        this.method_5783(class_3417.field_15060, 1.6f, 0.5f);
        // method_43048(2) yields 0 or 1, so the jingle plays on about half of the steps.
        if (this.field_5974.method_43048(2) == 0) {
            this.method_5783(KrampusContent.JINGLE, 1.8f, 0.9f + this.field_5974.method_43057() * 0.2f);
        }
    }

    @Override
    public void method_5837(class_3222 player) {
        // Adds the player to the boss bar once the player starts tracking him.
        super.method_5837(player);
        this.bossBar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        // Removes the player from the boss bar once tracking stops, so players who move away lose
        // the bar.
        super.method_5742(player);
        this.bossBar.method_14089(player);
    }

    /**
     * Sets both max and current health. For example, 3 players give 600 + 220 × 2 = 1040, while 0
     * or 1 players give the base 600 because of the Math.max.
     */
    public void scaleFor(int players) {
        float hp = 600.0f + 220.0f * Math.max(0, players - 1);
        this.method_5996(class_5134.field_23716).method_6192(hp);
        this.method_6033(hp);
    }

    @Override
    public boolean method_5643(class_1282 src, float amount) {
        // A dying Krampus takes no damage at all, so the death sequence cannot be interrupted or
        // repeated.
        if (dying()) return false;
        if (action() == ROAR || action() == APPEAR) {
            // untouchable while roaring or appearing, unless the source carries the bypass tag
            if (!src.method_48789(class_8103.field_42242)) return false;
        }
        // The attacker is recorded before super decides whether the hit lands, so a blocked hit
        // still counts the player as a fighter.
        if (src.method_5529() instanceof class_3222 p) {
            this.fighters.add(p.method_5667());
        }
        // super may call method_6033 with lethal health, which starts dying. The check right after
        // stops a killing blow from also starting a stagger.
        boolean hit = super.method_5643(src, amount);
        if (this.dying()) return hit; // died under this hit
        // Stagger bookkeeping runs only on the server and only for hits that super accepted.
        if (hit && !this.method_37908().field_9236) {
            long now = this.method_37908().method_8510();
            if (now - this.recentFrom > 50) {
                this.recentFrom = now;
                this.recentDamage = 0;
            }
            this.recentDamage += amount;
            // taking enough damage within a short window staggers him
            if (this.recentDamage > this.method_6063() * 0.06f && this.action() != LEAP
                && this.action() != GRAB && this.action() != STAGGER) {
                this.recentDamage = 0;
                this.act(STAGGER);
                this.method_5783(KrampusContent.ROAR, 1.6f, 1.3f);
            }
        }
        return hit;
    }

    @Override
    public void method_6033(float health) {
        // never actually killed: lethal health starts the dying sequence instead
        if (!this.method_37908().field_9236 && health <= 0.0f
            && !this.dying() && !this.method_31481()) {
            super.method_6033(1.0f);
            this.beginDying();
            return;
        }
        super.method_6033(health);
    }

    @Override
    public void method_5773() {
        // Runs on both sides every tick. The boss bar and particle work below is server only.
        super.method_5773();
        if (this.method_37908().field_9236) return;
        // Health over max health, clamped to 0..1 so a value outside that range never reaches the
        // bar.
        this.bossBar.method_5408(class_3532.method_15363(this.method_6032() / this.method_6063(), 0.0f, 1.0f));
        class_3218 L = (class_3218) this.method_37908();
        // Every third tick, by entity age, a small particle puff is sent 3.5 blocks above his
        // feet.
        if (this.field_6012 % 3 == 0) {
            L.method_14199(class_2398.field_11249, this.method_23317(), this.method_23318() + 3.5, this.method_23321(), 2, 1.0, 1.5, 1.0, 0.01);
        }
    }

    @Override
    protected void method_5958() {
        class_3218 L = (class_3218) this.method_37908();
        // Incremented before anything else, including the dying branch, so dyingTick and fleeTick
        // also count from 1 after beginDying's act.
        this.actionTicks++;

        // Once dying, targeting, phase change, lash and actions are all skipped, and only the
        // death or flee timeline runs.
        if (this.dying()) {
            this.dyingTick(L);
            return;
        }

        // The target is re-chosen every tick. When none qualifies, targetId keeps the last player,
        // so the bias applies again if that player returns.
        class_1657 target = this.target(L);
        if (target != null) {
            this.targetId = target.method_5667();
            this.method_5988().method_6226(target, 30.0f, 30.0f);
        }
        // Deferred while leaping or grabbing so the roar does not cut a leap arc or trap hold
        // short. It fires on the first later tick that allows it.
        if (!this.roared && this.method_6032() < this.method_6063() * 0.5f
            && this.action() != LEAP && this.action() != GRAB) {
            this.roared = true;
            this.field_6011.method_12778(PHASE, 2);
            this.act(ROAR);
        }

        // naughty krampus: the chain lash can take over the tick
        if (naughty() && lashTick(L, target)) {
            this.lastPos = this.method_19538();
            return;
        }
        switch (this.action()) {
            case IDLE -> this.idle(L, target);
            case STALK -> this.stalk(L, target);
            case LEAP -> this.leapTick(L);
            case LAND -> {
                // A 14-tick recovery after landing before next, with a pause of 6, picks the next
                // move. Any follow-up set by taunt is consumed here.
                if (this.actionTicks > 14) this.next(L, target, 6);
            }
            case STAFF_WINDUP -> {
                if (this.actionTicks == 1) this.method_5783(KrampusContent.BELLS, 2.0f, 0.8f);
                // Releases at windup(14): 14 ticks normally, 9 when enraged.
                if (this.actionTicks >= this.windup(14)) this.throwStaff(L, target);
            }
            case STAFF_THROW -> {
                // After 8 recovery ticks next runs with a pause of 10, and that is also where a
                // queued GLOBE_THROW follow-up fires.
                if (this.actionTicks > 8) this.next(L, target, 10);
            }
            case GLOBE_THROW -> this.globeTick(L, target);
            case SWIPE -> this.swipeTick(L, target);
            case ROAR -> {
                // The roar effect lands at tick 6 with radius 14, and the action ends after tick
                // 46.
                if (this.actionTicks == 6) this.roar(L, 14.0);
                if (this.actionTicks > 46) this.next(L, target, 4);
            }
            case STAGGER -> {
                // Navigation is stopped on every stagger tick, so a path set before the stagger
                // cannot move him.
                this.method_5942().method_6340();
                if (this.actionTicks > 34) this.next(L, target, 6);
            }
            case GRAB -> this.grabTick(L);
            case TAUNT -> {
                if (this.actionTicks == 4) this.method_5783(KrampusContent.CHUCKLE, 2.6f, 0.75f);
                // After the tick-40 chuckle he leaps at the target with a 2.5-block standoff. With
                // no target he stays in TAUNT until one appears.
                if (this.actionTicks > 40 && target != null) this.leapAt(L, target.method_19538(), 2.5);
            }
            case APPEAR -> {
                if (this.actionTicks == 10) this.roar(L, 18.0);
                // Goes to IDLE without next, so the existing cooldown carries over and idle
                // decides when to attack.
                if (this.actionTicks > 50) this.act(IDLE);
            }
            case POUND -> this.poundTick(L);
            // Any unknown action id is normalised to IDLE.
            default -> this.act(IDLE);
        }
        this.lastPos = this.method_19538();
    }

    // enraged krampus winds up faster (PHASE 2: frames shaved)
    private int windup(int frames) {
        return this.phase() == 2 ? Math.max(4, (int) (frames * 0.65f)) : frames;
    }

    /**
     * Skips players excluded by method_7325 or method_7337, dead players, players
     * KrampusArrival.watching reports, and anyone 110 or more blocks away (12100 squared). The
     * nearest remaining player wins, with the previous target biased by 64 squared blocks. Returns
     * null when no one qualifies.
     */
    private class_1657 target(class_3218 L) {
        return L.method_18456().stream()
            .filter(p -> !p.method_7325() && !p.method_7337() && p.method_5805()
                && !KrampusArrival.watching(p) && p.method_5858(this) < 110 * 110)
            .min(Comparator.comparingDouble(p -> p.method_5858(this) - (p.method_5667().equals(this.targetId) ? 64 : 0)))
            .orElse(null);
    }

    private void idle(class_3218 L, class_1657 target) {
        // With no target he returns home and regenerates instead of deciding anything.
        if (target == null) { this.goHome(); return; }
        // Post-decrement: with cooldown 12 he chases for 12 ticks and calls next on the 13th. The
        // value then sits at -1 until next raises it again.
        if (this.cooldown-- > 0) {
            // pursuit: close the gap so the NEXT decision lands at striking distance
            this.approach(target, 1.0);
            return;
        }
        this.next(L, target, 0);
    }

    // pick the next attack
    private void next(class_3218 L, class_1657 target, int pause) {
        // Priority order: no target goes idle, a queued follow-up, a free globe trap anywhere
        // within 96 blocks, an unreachable target, then distance bands. The early returns for
        // follow-up and trap leave cooldown unchanged.
        if (target == null) { this.act(IDLE); return; }
        if (this.followUp >= 0) {
            int f = this.followUp;
            this.followUp = -1;
            this.act(f);
            return;
        }
        GlobeTrapEntity trap = trapped(L);
        if (trap != null) {
            // someone is trapped in a globe: grab it, or leap over to it
            if (method_5739(trap) < 6.0f) {
                this.act(GRAB);
                trap.grabbedBy(this);
            } else if (this.method_24828()) this.leapAt(L, trap.method_19538(), 3.5);
            return;
        }
        double d = this.method_5739(target);
        float r = this.field_5974.method_43057();
        boolean p2 = this.phase() == 2;
        // target outside his grounds: ranged attacks or a taunt
        if (!this.reachable(target.method_19538())) {
            // Odds for an unreachable target: 55% globe, 35% staff when held, otherwise taunt.
            // Without the staff the whole 45% above 0.55 becomes a taunt.
            if (r < 0.55f) this.act(GLOBE_THROW);
            else if (this.hasStaff() && r < 0.9f) this.act(STAFF_WINDUP);
            else this.taunt(L, target);
            // Assigned directly, not through max, because this branch returns before the shared
            // cooldown line.
            this.cooldown = 14 + pause;
            return;
        }
        // Bands use method_5739 distance. For example, d = 15 and r = 0.4 falls in the 9 to 22
        // band, misses the 30% staff test and throws a globe.
        if (d > 22.0) {
            // far: close the gap, or pelt from a distance
            if (r < 0.55f) this.leapAt(L, target.method_19538(), 4.0);
            else if (r < 0.8f) this.act(GLOBE_THROW);
            else this.taunt(L, target);
        } else if (d > 9.0) {
            if (r < 0.30f && this.hasStaff()) this.act(STAFF_WINDUP);
            else if (r < 0.55f) this.act(GLOBE_THROW);
            else if (r < 0.85f) this.leapAt(L, target.method_19538(), 3.0);
            else { this.act(STALK); this.cooldown = 30; }
        } else if (d > 4.5) {
            // mid range: stalk closer, pound, or wind up the staff
            if (r < 0.40f) { this.act(STALK); this.cooldown = 24; }
            else if (r < 0.70f) this.act(POUND);
            else if (this.hasStaff()) this.act(STAFF_WINDUP);
            else this.act(POUND);
        } else {
            // in his face
            this.act(r < 0.6f ? SWIPE : POUND);
        }
        // Enraged attacks are followed by half the base pause, 6 instead of 12, plus the caller's
        // pause. The max keeps a longer stalk cooldown.
        this.cooldown = Math.max(this.cooldown, (p2 ? 6 : 12) + pause);
    }

    // within stalking grounds: raidR around the raid home, otherwise the fixed street bounds
    boolean reachable(class_243 p) {
        if (this.raidHome != null) {
            return Math.abs(p.field_1352 - this.raidHome.method_10263()) <= this.raidR
                && Math.abs(p.field_1350 - this.raidHome.method_10260()) <= this.raidR;
        }
        return Math.abs(p.field_1350) <= 41 && p.field_1352 >= -108 && p.field_1352 <= 90;
    }

    /**
     * Sets only the home. raidR keeps its current value unless makeNaughty changes it.
     */
    public void raid(class_2338 home) { this.raidHome = home; }
    public boolean raiding() { return this.raidHome != null; }

    private void stalk(class_3218 L, class_1657 target) {
        if (target == null) { this.act(IDLE); return; }
        // An out-of-bounds target ends the stalk at once, and next then picks ranged attacks or a
        // taunt.
        if (!this.reachable(target.method_19538())) { this.next(L, target, 0); return; }
        // close the distance - FAST
        this.approach(target, 1.45);
        // stuck against a wall? leap at the target
        if (lastPos != null && this.method_19538().method_1025(lastPos) < 0.003) this.stuck++;
        else this.stuck = 0;
        if (this.stuck > 25 && this.method_24828()) {
            this.stuck = 0;
            this.leapAt(L, target.method_19538(), 3.0);
            return;
        }
        double d = this.method_5739(target);
        // Close enough to swing: this skips next and its cooldown and goes straight to SWIPE.
        if (d < 4.2) { this.act(SWIPE); return; }
        // Pre-decrement, so a cooldown of 30 allows 29 more stalk ticks before next runs.
        if (--this.cooldown <= 0) this.next(L, target, 0);
    }

    /**
     * Enraged speed is multiplied by 1.25. For example, stalk's 1.45 becomes 1.8125.
     */
    private void approach(class_1657 target, double speed) {
        this.method_5962().method_6239(target.method_23317(), target.method_23318(), target.method_23321(),
            speed * (this.phase() == 2 ? 1.25 : 1.0));
    }

    // no target: walk home and slowly heal
    private void goHome() {
        // Raid home during a raid, otherwise the street lair.
        class_2338 home = this.raidHome != null ? this.raidHome : StreetPlan.LAIR;
        // Walks only while method_5707 to the home point exceeds 16, so he stops issuing moves
        // once he is near it.
        if (this.method_5707(class_243.method_24955(home)) > 16) {
            this.method_5962().method_6239(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 0.8);
        }
        // Every 40 ticks of age he heals 2% of max health, which is 12 health per 40 ticks at 600
        // max.
        if (this.field_6012 % 40 == 0 && this.method_6032() < this.method_6063()) {
            this.method_6025(this.method_6063() * 0.02f);
        }
    }

    /**
     * Lands standoff blocks short of the target along the flat direction. For example, from x = 0
     * toward x = 10 with standoff 4 he lands at x = 6. Already within the standoff, he hops in
     * place.
     */
    public void leapAt(class_3218 L, class_243 at, double standoff) {
        class_243 here = this.method_19538();
        class_243 flat = new class_243(at.field_1352 - here.field_1352, 0, at.field_1350 - here.field_1350);
        double dist = flat.method_1033();
        class_243 land = dist > standoff ? here.method_1019(flat.method_1029().method_1021(dist - standoff)) : here;
        // clamp the landing to the raid radius or the street bounds
        land = this.raidHome != null
            ? new class_243(class_3532.method_15350(land.field_1352,
                this.raidHome.method_10263() - this.raidR, this.raidHome.method_10263() + this.raidR), 0,
              class_3532.method_15350(land.field_1350,
                this.raidHome.method_10260() - this.raidR, this.raidHome.method_10260() + this.raidR))
            : new class_243(class_3532.method_15350(land.field_1352, -108, 90), 0,
              class_3532.method_15350(land.field_1350, -41, 41));
        // Y comes from the heightmap at the floored landing column, so he lands on top of whatever
        // surface is there.
        int y = L.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(land.field_1352), class_3532.method_15357(land.field_1350));
        this.leapTo(L, new class_243(land.field_1352, y, land.field_1350));
    }

    /**
     * Public so other code can send him to an exact point. It sets up the arc and switches to
     * LEAP, and leapTick does the flight.
     */
    public void leapTo(class_3218 L, class_243 to) {
        this.leapFrom = this.method_19538();
        this.leapTo = to;
        double dist = this.leapFrom.method_1022(to);
        // Height is 4 + 0.28 × distance plus any climb. A flat 10-block leap gets a height of 6.8.
        this.leapHeight = (float) (4.0 + dist * 0.28 + Math.max(0, to.field_1351 - this.leapFrom.field_1351));
        // airtime grows with distance
        this.leapTicks = class_3532.method_15340((int) (14 + dist * 0.8), 16, 40);
        this.act(LEAP);
        // Navigation is stopped so the path follower does not fight the scripted flight.
        this.method_5942().method_6340();
        this.method_5783(KrampusContent.BELLS, 2.4f, 0.8f);
        L.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()), this.method_23317(), this.method_23318() + 0.3, this.method_23321(), 40, 1.2, 0.2, 1.2, 0.15);
    }

    private void leapTick(class_3218 L) {
        int crouch = 6;
        // For the first 6 ticks velocity is zeroed, as a visible tell before he vaults.
        if (this.actionTicks <= crouch) {
            // crouch before the vault
            this.method_18799(class_243.field_1353);
            return;
        }
        // k runs from 0 at lift-off to 1 at landing and is clamped, so a late tick cannot
        // overshoot leapTo.
        float k = class_3532.method_15363((float) (this.actionTicks - crouch) / this.leapTicks, 0.0f, 1.0f);
        // airborne: position follows a parabolic arc from leapFrom to leapTo
        this.field_5960 = true;
        this.method_5875(true);
        // The bump 4 × h × k × (1 - k) is 0 at both ends and equals leapHeight at k = 0.5. With h
        // = 6.8 he passes 6.8 blocks above the line midway.
        class_243 p = this.leapFrom.method_35590(this.leapTo, k).method_1031(0, 4.0f * this.leapHeight * k * (1.0f - k), 0);
        class_243 prev = this.method_19538();
        this.method_5814(p.field_1352, p.field_1351, p.field_1350);
        // Velocity is set to this tick's step, so motion matches the teleported position.
        this.method_18799(p.method_1020(prev));
        // face the leap direction
        class_243 dir = this.leapTo.method_1020(this.leapFrom);
        // Yaw from atan2 of the leap direction, converted to degrees and offset by -90. The body
        // yaw is copied so the whole model turns.
        this.method_36456((float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * 57.2957763671875) - 90.0f);
        this.field_6283 = this.method_36454();
        // The flags set at the start of the flight are cleared before land, which switches to LAND
        // and deals the shockwave.
        if (k >= 1.0f) { this.field_5960 = false; this.method_5875(false); this.land(L); }
    }

    private void land(class_3218 L) {
        this.act(LAND);
        class_243 at = this.method_19538();
        this.method_5783(KrampusContent.STOMP, 3.5f, 0.9f);
        this.method_5783(KrampusContent.BELLS, 2.0f, 1.0f);
        L.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()), at.field_1352, at.field_1351 + 0.4, at.field_1350, 160, 3.0, 0.4, 3.0, 0.25);
        L.method_14199(class_2398.field_28013, at.field_1352, at.field_1351 + 1.0, at.field_1350, 80, 3.0, 1.0, 3.0, 0.2);
        // Radius 6.5, damage 9, push 1.8, lift 0.9, all scaled by distance in shockwave.
        this.shockwave(L, at, 6.5, 9.0f, 1.8, 0.9, CLAWS);
        // client effects for nearby players
        KrampusNet.fxNear(L, 0, at, 1.0f, 30.0f, 80.0);
        KrampusNet.fxNear(L, 2, at, 16.0f, 0.6f, 80.0);
        // effects on nearby cars; close ones also crunch audibly
        for (class_2338 car : nearbyCars(L, class_2338.method_49638(at), 7)) {
            double dc = class_243.method_24953(car).method_1022(at);
            KrampusNet.fxNear(L, 1, class_243.method_24953(car),
                dc < 3 ? 60.0f : 40.0f, dc < 3 ? 160.0f : 100.0f, 96.0);
            if (dc < 3.0) L.method_8396(null, car, class_3417.field_15081, class_3419.field_15251, 1.4f, 0.7f);
        }
    }

    // intact street-decor cars near a point, for krampus crunches
    static List<class_2338> nearbyCars(class_3218 L, class_2338 at, int r) {
        List<class_2338> out = new ArrayList<>();
        for (class_2338 p : class_2338.method_10097(at.method_10069(-r, -3, -r), at.method_10069(r, 2, r))) {
            if (L.method_8321(p) instanceof StreetDecorBlockEntity be
                && be.kind() == StreetDecorBlock.Kind.CAR && be.state < 2) {
                out.add(p.method_10062());
            }
        }
        return out;
    }

    // ---- damage application (server-side) ----

    private void shockwave(class_3218 L, class_243 at, double radius, float damage, double push, double lift, net.minecraft.class_5321<class_8110> type) {
        for (class_3222 p : L.method_18456()) {
            if (p.method_7325() || p.method_7337()) continue;
            double d = p.method_19538().method_1022(at);
            if (d > radius || Math.abs(p.method_23318() - at.field_1351) > 4.0) continue;
            float k = (float) (1.0 - (d / radius) * 0.6);
            strike(L, p, at, damage * k, push * k, lift * k, type);
        }
    }

    // damage one player and knock them away from a point
    public void strike(class_3218 L, class_3222 p, class_243 from, float damage, double push, double lift, net.minecraft.class_5321<class_8110> type) {
        class_1282 src = new class_1282((class_6880) L.method_30349().method_30530(class_7924.field_42534).method_40290(type), this);
        this.fighters.add(p.method_5667());
        // When the damage is rejected no knockback or effect is sent.
        if (!p.method_5643(src, this.naughty() ? damage * 1.3f : damage)) return;
        class_243 away = new class_243(p.method_23317() - from.field_1352, 0, p.method_23321() - from.field_1350);
        // A player standing exactly on the origin is pushed along his look direction instead, so
        // normalising never gets a zero vector.
        if (away.method_1027() < 0.0001) away = this.method_5720().method_18805(1, 0, 1);
        away = away.method_1029();
        // knockback resistance only halves the shove
        double kb = 1.0 - p.method_45325(class_5134.field_23718) * 0.5;
        p.method_18800(away.field_1352 * push * kb * 0.6, lift * 0.8, away.field_1350 * push * kb * 0.6);
        p.field_6037 = true;
        KrampusNet.fx(p, 3, from, (float) push,
            (float) (class_3532.method_15349(away.field_1350, away.field_1352) * 57.2957763671875));
    }

    private void swipeTick(class_3218 L, class_1657 target) {
        // The hit frame is windup(10): tick 10, or 6 when enraged. The swing is resolved on that
        // single tick.
        int strike = this.windup(10);
        // face and creep toward the target while winding up
        if (target != null && this.actionTicks < strike) {
            this.method_5988().method_6226(target, 60.0f, 60.0f);
            approach(target, 0.5);
        }
        if (this.actionTicks == 2) this.method_5783(KrampusContent.ROAR, 1.2f, 1.5f);
        if (this.actionTicks == strike) {
            this.method_5783(KrampusContent.STAFF_WHOOSH, 2.0f, 0.8f);
            class_243 look = class_243.method_1030(0, this.field_6283);
            for (class_3222 p : L.method_18456()) {
                if (p.method_7325() || p.method_7337()) continue;
                class_243 d = p.method_19538().method_1020(this.method_19538());
                double dist = d.method_37267();
                if (dist > 5.2 || Math.abs(d.field_1351) > 4.0) continue;
                // in the cone, or right up against him
                if (dist > 1.2 && d.method_18805(1, 0, 1).method_1029().method_1026(look) < -0.2) continue;
                this.strike(L, p, this.method_19538(), 11.0f, 2.4, 0.8, CLAWS);
                L.method_8396(null, p.method_24515(), KrampusContent.STAFF_HIT, class_3419.field_15251, 1.4f, 0.8f);
            }
        }
        // After 10 recovery ticks next runs with a pause of 4.
        if (this.actionTicks > strike + 10) this.next(L, target, 4);
    }

    private void poundTick(class_3218 L) {
        // Tick 1 hops him up, and the slam at windup(16), tick 16 or 10 when enraged, drives him
        // down.
        if (this.actionTicks == 1) {
            this.method_5783(KrampusContent.ROAR, 1.8f, 1.1f);
            this.method_18800(0, 0.7, 0);
        }
        if (this.actionTicks == this.windup(16)) {
            this.method_18800(0, -1.2, 0);
            class_243 at = this.method_19538();
            this.method_5783(KrampusContent.STOMP, 4.0f, 0.7f);
            L.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10491.method_9564()), at.field_1352, at.field_1351 + 0.3, at.field_1350, 220, 4.0, 0.3, 4.0, 0.3);
            // 24 particles evenly spaced on a circle of radius 3, each given its outward
            // direction.
            for (int k = 0; k < 24; k++) {
                double a = (k / 24.0) * Math.PI * 2;
                L.method_14199(class_2398.field_11204, at.field_1352 + Math.cos(a) * 3, at.field_1351 + 0.3, at.field_1350 + Math.sin(a) * 3, 0, Math.cos(a), 0.05, Math.sin(a), 0.6d);
            }
            // Radius 8, damage 12, push 1.6, lift 1.1, scaled by distance.
            this.shockwave(L, at, 8.0, 12.0f, 1.6, 1.1, CLAWS);
            // client effects for nearby players and cars
            KrampusNet.fxNear(L, 0, at, 1.4f, 40.0f, 96.0);
            KrampusNet.fxNear(L, 2, at, 20.0f, 0.8f, 96.0);
            for (class_2338 car : nearbyCars(L, class_2338.method_49638(at), 9)) {
                KrampusNet.fxNear(L, 1, class_243.method_24953(car),
                    40.0f, 90.0f, 96.0);
            }
        }
        // After 16 ticks of recovery next runs with a pause of 6. The target is fetched again
        // here, or passed as null when none was ever chosen, which sends next to IDLE.
        if (this.actionTicks > this.windup(16) + 16) this.next(L, null == this.targetId ? null : this.target(L), 6);
    }

    private void throwStaff(class_3218 L, class_1657 target) {
        // The state moves to STAFF_THROW first, so with no target or no staff the action still
        // advances to its recovery and next.
        this.act(STAFF_THROW);
        if (target == null || !this.hasStaff()) return;
        this.setStaff(false);
        this.method_5783(KrampusContent.STAFF_WHOOSH, 2.5f, 0.7f);
        // Released 5 blocks up and 1.5 ahead along his look.
        class_243 hand = this.method_19538().method_1031(0, 5.0, 0).method_1019(this.method_5720().method_1021(1.5));
        // lead the target by its velocity
        class_243 aim = target.method_19538().method_1019(target.method_18798().method_1021(10.0)).method_1031(0, 1.0, 0);
        KrampusStaffEntity staff = new KrampusStaffEntity(L, this, hand, aim);
        L.method_8649(staff);
        // enraged: sometimes follows up with a globe throw
        if (this.phase() == 2 && this.field_5974.method_43056()) {
            this.followUp = GLOBE_THROW;
        }
    }

    // three globes when enraged, one otherwise, aimed ahead of the target
    private void globeTick(class_3218 L, class_1657 target) {
        // Release at tick 14, or 9 when enraged.
        int release = this.windup(14);
        if (this.actionTicks == 2) this.method_5783(KrampusContent.CHUCKLE, 2.2f, 0.9f);
        if (this.actionTicks == release && target != null) {
            int n = this.phase() == 2 ? 3 : 1;
            for (int i = 0; i < n; i++) {
                // each one led differently: you can't dodge in the same direction twice
                class_243 lead = target.method_19538().method_1019(target.method_18798().method_1021(14.0))
                    .method_1031((i - (n - 1) / 2.0) * 4.0 * (i % 2 == 0 ? 1 : -1), 0, (i - (n - 1) / 2.0) * 3.0);
                KrampusGlobeEntity g = new KrampusGlobeEntity(L, this);
                class_243 hand = this.method_19538().method_1031(0, 4.6, 0).method_1019(this.method_5720().method_1021(1.2));
                g.method_33574(hand);
                // The second argument is 18, 21 and 24 for successive globes.
                g.lobAt(lead, 18 + i * 3);
                L.method_8649(g);
            }
            this.method_5783(KrampusContent.GLOBE_THROW, 2.0f, 1.0f);
        }
        // After 10 ticks past the release next runs with a pause of 8.
        if (this.actionTicks > release + 10) this.next(L, target, 8);
    }

    private GlobeTrapEntity trapped(class_3218 L) {
        // The first live trap with no holder inside his bounding box grown by 96 blocks. Held
        // traps are ignored so two grabs do not chase one trap.
        return L.method_18467(GlobeTrapEntity.class, this.method_5829().method_1014(96)).stream()
            .filter(g -> !g.method_31481() && g.holder() == null).findFirst().orElse(null);
    }

    // hold the grabbed globe, rattle it, then shatter it onto its victim
    private void grabTick(class_3218 L) {
        GlobeTrapEntity trap = L.method_18467(GlobeTrapEntity.class, this.method_5829().method_1014(10)).stream()
            .filter(g -> g.holder() == this).findFirst().orElse(null);
        // If the held trap is gone, the grab ends and next picks again with a pause of 6.
        if (trap == null) { this.next(L, this.target(L), 6); return; }
        if (this.actionTicks == 4) this.method_5783(KrampusContent.CHUCKLE, 2.6f, 0.8f);
        // Rattles on ticks 14, 18, … 36, seven times, before the shatter.
        if (this.actionTicks >= 14 && this.actionTicks < 40 && this.actionTicks % 4 == 0) {
            this.method_5783(KrampusContent.BELLS, 2.0f, 1.1f);
            L.method_8396(null, trap.method_24515(), KrampusContent.GLOBE_TRAP, class_3419.field_15251, 1.2f, 1.4f);
        }
        // At tick 46 the trap is shattered and its victim, if any, takes 16 GLOBE damage with a
        // strong push.
        if (this.actionTicks == 46) {
            class_243 at = trap.method_19538();
            class_3222 victim = trap.victim();
            trap.shatter(false);
            this.method_5783(KrampusContent.STOMP, 3.5f, 0.8f);
            if (victim != null) this.strike(L, victim, this.method_19538(), 16.0f, 3.0, 1.0, GLOBE);
            KrampusNet.fxNear(L, 0, at, 1.2f, 20.0f, 64.0);
        }
        // After tick 60 next runs with a freshly chosen target and a pause of 10.
        if (this.actionTicks > 60) this.next(L, this.target(L), 10);
    }

    // leap onto the ridge of a house away from the target, then taunt from up there
    private void taunt(class_3218 L, class_1657 target) {
        SuburbHouse best = null;
        double bd = 1e9;
        if (this.raidHome == null) for (SuburbHouse h : StreetPlan.HOUSES) {
            double d = target.method_19538().method_1025(class_243.method_24953(h.at(0, h.d() / 2, 0)));
            if (d < bd && d > 64) { bd = d; best = h; }
        }
        if (best == null) { this.leapAt(L, target.method_19538(), 4.0); return; }
        class_2338 ridge = best.at(0, best.d() / 2, 64);
        // The ridge Y comes from a different heightmap type than leapAt's, so he lands on the roof
        // line at that column.
        int y = L.method_8624(class_2902.class_2903.field_13197, ridge.method_10263(), ridge.method_10260());
        this.leapTo(L, new class_243(ridge.method_10263() + 0.5, y, ridge.method_10260() + 0.5));
        // TAUNT fires from next when LAND's recovery ends, so the taunt plays from the roof.
        this.followUp = TAUNT;
    }

    /**
     * Players within radius are pushed away flat with speed 1.2 and lifted 0.4, then given a
     * 60-tick effect at amplifier 1, slowing them per the file's comment.
     */
    private void roar(class_3218 L, double radius) {
        this.method_5783(KrampusContent.ROAR, 4.0f, 0.8f);
        this.method_5783(KrampusContent.BELLS, 3.0f, 0.7f);
        KrampusNet.fxNear(L, 4, this.method_19538(), 1.0f, (float) radius, 120.0);
        KrampusNet.fxNear(L, 2, this.method_19538(), 70.0f, 1.0f, 160.0);
        for (class_3222 p : L.method_18456()) {
            if (p.method_7325() || p.method_7337()) continue;
            if (p.method_5739(this) > radius) continue;
            // shove everyone in range away and slow them
            class_243 away = p.method_19538().method_1020(this.method_19538())
                .method_18805(1, 0, 1).method_1029();
            p.method_18800(away.field_1352 * 1.2, 0.4, away.field_1350 * 1.2);
            p.field_6037 = true;
            p.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, 60, 1));
        }
    }

    // ---- naughty krampus ----

    public void makeNaughty(int players, class_2338 home) {
        this.method_5996(class_5134.field_23716).method_6192(600.0);
        NaughtyBosses.naughtify(this, "Naughty Krampus", players, bossBar, 1.7);
        raid(home);
        this.raidR = NAUGHTY_RAID_R;
    }

    // start a chain lash at a player
    public void lashAt(class_1657 player) {
        this.lashing = 1;
        this.lashTarget = player.method_5667();
        this.method_5783(KrampusContent.BELLS, 2.0f, 0.6f);
    }

    // true = the lash owns this tick
    private boolean lashTick(class_3218 L, class_1657 target) {
        if (this.lashing == 0) {
            // only from calm states, on the ground, at mid range
            if (target == null || --this.lash > 0 || !(this.action() == IDLE || this.action() == STALK
                || this.action() == LAND || this.action() == TAUNT || this.action() == STAFF_THROW)
                || !this.method_24828()) return false;
            double d = this.method_5739(target);
            // Outside 6 to 26 blocks it retries 20 ticks later instead of waiting the full
            // cooldown.
            if (d < 6 || d > 26) { this.lash = 20; return false; }
            this.lashing = 1;
            this.lashTarget = target.method_5667();
            this.method_5942().method_6340();
            this.method_5783(KrampusContent.BELLS, 2.0f, 0.6f);
            this.method_5783(class_3417.field_24063, 2.0f, 0.6f);
            // The start tick owns the tick, so no action code runs on it.
            return true;
        }
        this.lashing++;
        class_1657 t = L.method_18470(this.lashTarget);
        // A missing, non-server or dead target cancels the lash with a 160-tick cooldown, and
        // returns false so the normal action runs this tick.
        if (!(t instanceof class_3222 p) || !t.method_5805()) { this.lashing = 0; this.lash = 160; return false; }
        this.method_5988().method_6226(t, 60, 60); // eyes locked - you see where he is AIMING
        // Horizontal velocity is zeroed every lash tick so he stays planted while aiming.
        this.method_18799(this.method_18798().method_18805(0, 1, 0)); // planted: no horizontal drift
        // paint the chain reaching toward the target
        class_243 from = this.method_19538().method_1031(0, 3.6, 0);
        class_243 to = t.method_19538().method_1031(0, 1.0, 0);
        // Ticks 2 to 12 draw the chain. Its drawn length grows with lashing / 12, at 2.5 particle
        // points per block.
        if (this.lashing <= 12) {
            double k = this.lashing / 12.0;
            class_2392 chain = new class_2392(class_2398.field_11218,
                new class_1799(class_1802.field_23983));
            for (int i = 0, n = (int) (from.method_1022(to) * 2.5 * k); i <= n; i++) {
                class_243 q = from.method_35590(to, i / (from.method_1022(to) * 2.5));
                L.method_14199(chain, q.field_1352, q.field_1351, q.field_1350, 3, 0.05, 0.05, 0.05, 0.0);
            }
            L.method_14199(class_2398.field_11205, to.field_1352, to.field_1351, to.field_1350, 4, 0.2, 0.2, 0.2, 0.1);
            if (this.lashing % 4 == 0) this.method_5783(class_3417.field_24062, 1.6f, 0.7f);
            return true;
        }
        // the yank: a close, visible, non-creative target is hurt, slowed and pulled in
        this.lashing = 0;
        this.lash = 180 + this.field_5974.method_43048(80);
        if (t.method_19538().method_1022(this.method_19538()) < 28 && this.method_6057(t) && !p.method_7337()) {
            class_243 pull = this.method_19538().method_1020(t.method_19538());
            // The pull speed is 0.17 per block of horizontal distance, capped at 2.6. A player 10
            // blocks away is pulled at 1.7, one 20 blocks away at the cap.
            class_243 v = pull.method_18805(1, 0, 1).method_1029().method_1021(Math.min(2.6, pull.method_37267() * 0.17));
            class_1282 src = new class_1282((class_6880) L.method_30349().method_30530(class_7924.field_42534).method_40290(CLAWS), this);
            this.fighters.add(p.method_5667());
            // Damaged directly at 5, not through strike, so the naughty 1.3 factor does not apply.
            p.method_5643(src, 5.0f);
            p.method_18800(v.field_1352, 0.55, v.field_1350);
            p.field_6037 = true;
            p.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, 30, 1));
            p.method_7353(class_2561.method_43470("Krampus's chains catch you - and reel you in!")
                .method_27692(net.minecraft.class_124.field_1064), true);
            this.method_5783(KrampusContent.CHUCKLE, 2.6f, 0.8f);
            // The queued swipe runs the next time next is called, ahead of any other choice.
            this.followUp = SWIPE; // and follow up with a swipe
        }
        // Returns true even when the yank misses, so that tick's action code is skipped.
        return true;
    }

    // ---- death ----

    private void beginDying() {
        // Entering DYING resets actionTicks, which both death timelines count from.
        this.act(DYING);
        this.method_5684(true);
        this.method_5942().method_6340();
        this.method_18799(class_243.field_1353);
        // The flight flags are cleared so a boss killed mid-leap does not stay in leap state.
        this.field_5960 = false;
        this.method_5875(false);
        // Only the street fight is notified. Raid deaths are handled by fleeTick instead.
        if (this.raidHome == null) KrampusFight.dying(this);
    }

    private void dyingTick(class_3218 L) {
        if (this.raidHome != null) { this.fleeTick(L); return; }
        this.method_18799(this.method_18798().method_18805(0, 1, 0)); // no horizontal movement
        // Timeline: roar at 2, disintegrate sound at 30, particles every other tick from 40 to
        // 118, key at 118, discard at 150.
        int t = this.actionTicks;
        if (t == 2) this.method_5783(KrampusContent.ROAR, 4.0f, 0.6f);
        if (t == 30) this.method_5783(KrampusContent.DISINTEGRATE, 4.0f, 1.0f);
        if (t >= 40 && t < 120 && t % 2 == 0) {
            // disintegration particles, sinking from above his head to his feet
            double k = (t - 40) / 80.0;
            double y = this.method_23318() + 6.0 * (1.0 - k);
            L.method_14199(class_2398.field_22247, this.method_23317(), y, this.method_23321(), 30, 1.2, 0.5, 1.2, 0.02);
            L.method_14199(class_2398.field_11249, this.method_23317(), y, this.method_23321(), 12, 1.0, 0.4, 1.0, 0.05);
            L.method_14199(class_2398.field_28013, this.method_23317(), y, this.method_23321(), 8, 1.0, 0.4, 1.0, 0.04);
        }
        if (t == 118) KrampusFight.keyAppears(L, this);
        if (t >= DYING_TICKS) {
            this.bossBar.method_14094();
            this.method_31472();
        }
    }

    // beaten during a raid: he rises away and vanishes
    private void fleeTick(class_3218 L) {
        int t = this.actionTicks;
        // The reward call runs once, at tick 2: naughty bosses through NaughtyBosses, others
        // through Krampusnacht with the fighters set.
        if (t == 2) {
            this.method_5783(KrampusContent.ROAR, 4.0f, 1.2f);
            if (naughty()) NaughtyBosses.beaten(L, this, "krampus");
            else Krampusnacht.beaten(L, this, this.fighters);
        }
        // From tick 21 to 59 he is pushed upward each tick. The jingle pitch rises with t, from
        // 0.94 at tick 24 to 1.24 at tick 54.
        if (t > 20 && t < 60) {
            this.method_18800(0, 0.9, 0);
            this.field_5960 = true;
            L.method_14199(class_2398.field_11237, this.method_23317(), this.method_23318() + 2.0, this.method_23321(), 20, 1.0, 1.5, 1.0, 0.02);
            if (t % 6 == 0) this.method_5783(KrampusContent.JINGLE, 2.0f, 0.7f + t * 0.01f);
        }
        if (t >= 60) {
            this.bossBar.method_14094();
            this.method_31472();
        }
    }

    // time's up: chuckle, sparkle and vanish
    public void leaveAtDawn(class_3218 L) {
        this.method_5783(KrampusContent.CHUCKLE, 3.0f, 0.75f);
        L.method_14199(class_2398.field_11237, this.method_23317(), this.method_23318() + 2.0, this.method_23321(), 60, 1.2, 2.0, 1.2, 0.03);
        this.bossBar.method_14094();
        this.method_31472();
    }

    /**
     * Clears the boss bar on removal by any means, including paths that skip the dying and dawn
     * methods.
     */
    @Override
    public void method_5650(class_1297.class_5529 reason) {
        super.method_5650(reason);
        this.bossBar.method_14094();
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("Roared", this.roared);
        // Stored as one packed long and unpacked with the matching class_2338 call on load.
        if (this.raidHome != null) nbt.method_10544("RaidHome", this.raidHome.method_10063());
        class_2499 list = new class_2499();
        // Each UUID is written as an int array, which the load side reads back with tag type 11,
        // the NBT int-array type.
        for (UUID u : this.fighters) list.add(class_2512.method_25929(u));
        nbt.method_10566("Fighters", list);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.roared = nbt.method_10577("Roared");
        if (nbt.method_10545("RaidHome")) this.raidHome = class_2338.method_10092(nbt.method_10537("RaidHome"));
        // The raid radius is not saved: a naughty Krampus's is always the one makeNaughty sets.
        if (this.naughty()) this.raidR = NAUGHTY_RAID_R;
        // PHASE is not saved, so a boss that had already roared comes back enraged through this
        // line.
        if (this.roared) this.field_6011.method_12778(PHASE, 2);
        for (class_2520 e : nbt.method_10554("Fighters", 11)) this.fighters.add(class_2512.method_25930(e));
        // A custom name replaces the boss bar title after load.
        if (this.method_16914()) this.bossBar.method_5413(this.method_5476());
    }
}

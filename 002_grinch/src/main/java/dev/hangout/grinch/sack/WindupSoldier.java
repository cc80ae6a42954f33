/*
 * Defines a hostile mob that alternates between an armoured chasing phase and a short vulnerable
 * phase. A synced RUN_DOWN value counts the vulnerable ticks. The per-tick method decrements it,
 * or, while the mob has a target, counts down the private wound budget and starts a new run-down
 * when that budget is used up. The attack goal and the damage handler both read runDown(): a value
 * of 0 means it chases and blocks most hits, while a nonzero value means it stands still and takes
 * 1.5 times the damage. Registration in SackContent.init supplies createAttributes.
 */
package dev.hangout.grinch.sack;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * The tin patrol: it chases players and shrugs off hits while wound up.
 * After chasing for a while it runs down, stands still and can be hurt,
 * then winds itself up again.
 */
public class WindupSoldier extends class_1588 {
    /**
     * A synced value, so runDown() gives the same answer wherever the goals and damage checks read
     * it. 0 means wound up; a positive value is the number of run-down ticks left.
     */
    private static final class_2940<Integer> RUN_DOWN =
        class_2945.method_12791(WindupSoldier.class, class_2943.field_13327);
    /** Ticks spent chasing a target before it runs down. */
    public static final int WOUND = 200;
    /** Ticks it stays run down and vulnerable. */
    public static final int WINDING = 70;

    /** Ticks left before the next run-down. */
    private int wound = WOUND;

    public WindupSoldier(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 20;
    }

    /**
     * SackContent.init registers these as the default attributes for WINDUP_SOLDIER.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, 70.0)
            .method_26868(class_5134.field_23719, 0.24)
            .method_26868(class_5134.field_23721, 6.0)
            .method_26868(class_5134.field_23718, 0.9)
            .method_26868(class_5134.field_23717, 20.0)
            .method_26868(class_5134.field_23722, 1.2)
            .method_26868(class_5134.field_47761, 1.1);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // A default of 0 means every new soldier starts wound up and armoured.
        builder.method_56912(RUN_DOWN, 0);
    }

    public int runDown() {
        return this.field_6011.method_12789(RUN_DOWN);
    }

    @Override
    protected void method_5959() {
        // Adds runDown() == 0 to both the start and continue checks, so a chase already under way
        // stops once a run-down begins and cannot restart until RUN_DOWN is back at 0.
        this.field_6201.method_6277(2, new class_1366(this, 1.0, false) {
            @Override
            public boolean method_6264() {
                return WindupSoldier.this.runDown() == 0 && super.method_6264();
            }

            @Override
            public boolean method_6266() {
                return WindupSoldier.this.runDown() == 0 && super.method_6266();
            }
        });
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 12.0F));
        // Targets are still chosen during a run-down; only the attack goal is gated.
        this.field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        // All the countdowns below run only in a class_3218 level, so the run-down state is driven
        // only from there.
        if (!(method_37908() instanceof class_3218 world)) {
            return;
        }
        var remaining = runDown();
        if (remaining > 0) {
            this.field_6011.method_12778(RUN_DOWN, remaining - 1);
            // Navigation is cleared on every run-down tick, which holds the soldier in place.
            method_5942().method_6340();
            // a rising ticking while it winds back up
            if (remaining % 6 == 0) {
                // The first tick sound comes at 66, since 70 % 6 is not 0. Pitch climbs from 1.6 +
                // 4 * 0.006 = 1.624 at 66 to 1.6 + 64 * 0.006 = 1.984 at 6.
                method_5783(class_3417.field_14860.comp_349(), 1.0f, 1.6f + (WINDING - remaining) * 0.006f);
            }
            if (remaining == 1) {
                method_5783(class_3417.field_14626.comp_349(), 1.2f, 1.2f);
                // On the last run-down tick the chase budget is refilled with 200 to 259 ticks. It
                // is refilled only here, so losing a target does not restore spent ticks.
                this.wound = WOUND + this.field_5974.method_43048(60);
            }
            return;
        }
        // The budget drains only on ticks with a target, and the run-down branch above returns
        // early, so the count is paused while running down. When it reaches 0, RUN_DOWN is set to
        // 70 and decrementing starts on the next tick.
        if (method_5968() != null && --this.wound <= 0) {
            this.field_6011.method_12778(RUN_DOWN, WINDING);
            method_5783(class_3417.field_21076, 1.0f, 1.6f);
            world.method_14199(class_2398.field_11205, method_23317(), method_23318() + 2.6, method_23321(),
                12, 0.4, 0.4, 0.4, 0.1);
        }
        // the springs complaining while it marches
        if (this.field_6012 % 8 == 0 && method_18798().method_37268() > 0.001) {
            // Plays every eighth tick, and only while the soldier is moving.
            method_5783(class_3417.field_15233, 0.6f, 1.7f);
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // While wound up, every source outside the field_42242 tag is refused, and the method
        // returns false so no damage applies.
        if (runDown() == 0 && !source.method_48789(class_8103.field_42242)) {
            if (!method_37908().field_9236 && this.field_6008 <= 0) {
                method_5783(class_3417.field_14833, 0.5f, 1.8f);
                // The clang and chat message play only when field_6008 is at or below 0; setting
                // it to 10 keeps a burst of hits from repeating them each time.
                this.field_6008 = 10;
                if (source.method_5529() instanceof class_3222 attacker) {
                    attacker.method_7353(class_2561.method_43470("CLANG! It's solid tin... wait for it to run down.")
                        .method_27692(class_124.field_1065), true);
                }
            }
            return false;
        }
        // Hits that get through, during a run-down or from the tagged sources, are multiplied: 10
        // becomes 15.
        return super.method_5643(source, amount * 1.5f);
    }

    @Override
    public boolean method_6121(class_1297 target) {
        var hit = super.method_6121(target);
        if (hit) {
            method_5783(class_3417.field_14785, 0.4f, 1.9f);
            // The push follows the soldier's facing. Facing straight along +x, (1, 0, 0), gives a
            // push of (0.6, 0.35, 0).
            target.method_5762(method_5720().field_1352 * 0.6, 0.35, method_5720().field_1350 * 0.6);
        }
        return hit;
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        if (method_37908() instanceof class_3218 world) {
            // Two item-particle bursts, 40 and then 20, spawn only in a class_3218 level, after
            // the base death handling.
            world.method_14199(new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8675)),
                method_23317(), method_23318() + 1.6, method_23321(), 40, 0.5, 1.0, 0.5, 0.2);
            world.method_14199(new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8397)),
                method_23317(), method_23318() + 1.6, method_23321(), 20, 0.5, 1.0, 0.5, 0.2);
            method_5783(class_3417.field_24065, 1.5f, 0.8f);
        }
    }

    @Override
    public boolean method_5974(double distanceToClosestPlayer) {
        return false; // never despawns
    }

    @Override
    public boolean method_61113(class_1937 world, class_1937 appearanceWorld) {
        return false;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_14959;
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_15055;
    }

    @Override
    public class_243 method_29919() {
        return new class_243(0, 2.4, 0);
    }
}

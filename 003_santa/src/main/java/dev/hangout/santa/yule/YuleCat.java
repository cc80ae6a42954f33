/*
 * Drives a large server-side creature through a small mood state machine. The mood lives in one
 * tracked value. Each server tick, method_5958 does one of four things: it holds still while
 * purring, curls up when the world has no players, finds or drops a target player by UUID, and
 * then either hands control to hunt or walks toward the next patrol waypoint. hunt runs a fixed
 * timeline on the stalk and lost counters. It creeps slowly, then chases fast with periodic leaps,
 * and ends in either a gobble or a give-up that starts a cooldown. Feeding fish is passed to
 * YuleFjord.feed, and purr() clears the target and switches the mood.
 */
package dev.hangout.santa.yule;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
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
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * THE YULE CAT.
 * <li>Patrols a fixed set of waypoints while nobody is being hunted.
 * <li>Picks out a nearby, visible player who isn't safe, stalks them for a
 * while, then chases, leaps and gobbles them.
 * <li>Players wearing the Yule sweater, tamed players, creative and spectators
 * are left alone.
 * <li>Curls up when no players are around; purrs after being fed fish.
 */
@SuppressWarnings("java:S2160")
public class YuleCat extends class_1314 {
    /**
     * Defaults to 4 (curl up) in method_5693, so a fresh cat stays curled for its first 60 ticks
     * unless it finds prey first.
     */
    static final class_2940<Integer> MOOD = class_2945.method_12791(YuleCat.class,
            class_2943.field_13327); // 0 patrol 1 fixate 2 stalk 3 purr 4 curl up

    /**
     * Index into YuleBuilder.PATROL of the waypoint being walked to; it wraps with modulo, so it
     * stays in range while PATROL is non-empty.
     */
    private int wp;
    /**
     * Ticks spent on the current target; the cat creeps while it is below 60 and chases from 60
     * on. It is reset to 0 on each new acquisition.
     */
    private int stalk;
    /**
     * Consecutive hunt ticks without line of sight; the hunt is abandoned once it passes 50.
     */
    private int lost;
    /**
     * Ticks before a new target may be picked: 60 after a give-up, 160 after a gobble. It counts
     * down once per tick.
     */
    private int cool;
    /**
     * Ticks since the last mood(int) call, reset even when the mood is unchanged; hunt calls mood
     * every tick, so it stays near zero while hunting.
     */
    private int moodTicks;
    /**
     * Resolved to a player again each tick. If the lookup yields null, the cat acts as if it has
     * no prey, but the UUID stays set until it is replaced.
     */
    private UUID target;

    public YuleCat(class_1299<? extends YuleCat> type, class_1937 world) {
        super(type, world);
        method_5971();
        method_5684(true);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 500.0)
                .method_26868(class_5134.field_23719, 0.30)
                .method_26868(class_5134.field_47761, 2.1)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23717, 48.0)
                .method_26868(class_5134.field_49079, 64.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(MOOD, 4);
    }

    public int mood() {
        return field_6011.method_12789(MOOD);
    }

    /**
     * Writes the tracked value only when it changes, but always re-applies both flags and resets
     * moodTicks. Moods 1, 3 and 4 set the first flag; only mood 2 sets the second.
     */
    void mood(int mood) {
        if (mood() != mood) {
            field_6011.method_12778(MOOD, mood);
        }
        method_5660(mood == 1 || mood == 3 || mood == 4);
        method_5728(mood == 2); // sprint while chasing
        moodTicks = 0;
    }

    // only the tagged damage sources hurt her; a player's hit just gets a hiss
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Sources in the tag go through normal handling; every other source, a player's attack
        // included, is rejected by returning false.
        if (source.method_48789(class_8103.field_42242)) {
            return super.method_5643(source, amount);
        }
        // The sound plays only on the server and only when the attacker is a player.
        if (!method_37908().field_9236 && source.method_5529() instanceof class_1657) {
            method_37908().method_8396(null, method_24515(), class_3417.field_14938, class_3419.field_15251, 3.0F, 0.4F);
        }
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_5974(double distance) {
        return false;
    }

    /**
     * Returns false without looking at the fall distance, multiplier or source.
     */
    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    @Override
    protected class_3414 method_5994() {
        // Moods 3 and 4 share one sound; every other mood uses a second one.
        return mood() == 3 ? class_3417.field_14741 : mood() == 4 ? class_3417.field_14741 : class_3417.field_15051;
    }

    @Override
    public float method_6017() {
        // Yields a value in [0.42, 0.48): 0.42 plus a random float in [0, 1) times 0.06.
        return 0.42F + field_5974.method_43057() * 0.06F;
    }

    @Override
    protected float method_6107() {
        return 2.5F;
    }

    @Override
    public int method_5970() {
        return 220;
    }

    // players the cat leaves alone
    static boolean safe(class_3222 player) {
        return player.method_6118(class_1304.field_6174).method_31574(YuleContent.YULE_SWEATER)
                || player.method_5752().contains("yule_cat_tamed")
                || player.method_7337() || player.method_7325();
    }

    @Override
    @SuppressWarnings("java:S3776") // mood state machine (patrol/fixate/stalk/purr/curl-up
    // + target acquisition); splitting fragments it unclearly
    protected void method_5958() {
        super.method_5958();
        // The cast assumes this method runs only on the server world.
        class_3218 world = (class_3218) method_37908();
        moodTicks++;
        // Halves vertical speed and adds 0.09 each tick while the check holds, so she rises
        // instead of sinking; for example, a vy of -0.2 becomes -0.1 + 0.09 = -0.01.
        if (method_5799()) {
            method_18799(method_18798().method_18805(1.0, 0.5, 1.0).method_1031(0, 0.09, 0));
        }
        if (cool > 0) {
            cool--;
        }

        // Purring stops navigation and skips all target logic. mood() is not called here, so
        // moodTicks keeps counting and she returns to patrol after 140 ticks; particles appear
        // every 10th tick, 4.5 above her feet.
        if (mood() == 3) { // purring: stand still
            method_5942().method_6340();
            if (moodTicks % 10 == 0) {
                world.method_14199(class_2398.field_11201, method_23317(), method_23318() + 4.5, method_23321(),
                        2, 1.2, 0.4, 1.2, 0);
            }
            if (moodTicks > 140) {
                mood(0);
            }
            return;
        }

        boolean anyone = !world.method_18456().isEmpty();
        // mood(4) runs on every empty tick and resets moodTicks, so the 60-tick curl-up wait below
        // only starts once a player appears.
        if (!anyone) { // nobody around - curl up and wait
            mood(4);
            return;
        }

        // pick / lose a quarry
        class_3222 prey = target == null ? null : (class_3222) world.method_18470(target);
        // Drops the target if it is dead, in another world, safe, beyond 34 blocks or sheltered.
        // giveUp then sets a 60-tick cooldown, so she cannot reacquire it at once.
        if (prey != null && (!prey.method_5805() || prey.method_37908() != world || safe(prey)
                || method_5739(prey) > 34.0F || YuleFjord.sheltered(prey))) {
            prey = null;
            target = null;
            giveUp();
        }
        // Runs only when there is no prey and no cooldown, and only on every 10th field_6012 tick.
        // A candidate must be unsafe, closer than 22 blocks, within 14 blocks vertically and
        // unsheltered, and sees is checked last; the first match in list order wins. The 22 versus
        // 34 gap lets a target move farther away than acquisition would allow before it is lost.
        if (prey == null && cool == 0 && field_6012 % 10 == 0) {
            for (class_3222 p : world.method_18456()) {
                if (!safe(p) && method_5739(p) < 22.0F && Math.abs(p.method_23318() - method_23318()) < 14.0
                        && !YuleFjord.sheltered(p) && sees(p)) {
                    prey = p;
                    target = p.method_5667();
                    stalk = 0;
                    lost = 0;
                    mood(1);
                    world.method_8396(null, method_24515(), class_3417.field_14938, class_3419.field_15251, 3.5F, 0.38F);
                    // The second argument true sends the text as an overlay message rather than a
                    // chat line.
                    p.method_7353(class_2561
                            .method_43470("The Yule Cat's eyes turn to you... you're not wearing anything NEW!")
                            .method_27695(class_124.field_1065, class_124.field_1067), true);
                    break;
                }
            }
        }

        if (prey != null) {
            hunt(world, prey);
            return;
        }
        // After curling up, she waits until 60 ticks have passed since the last mood change before
        // patrolling.
        if (mood() == 4 && moodTicks < 60) {
            return; // curl up a little while
        }
        if (mood() != 0) {
            mood(0);
        }
        // patrol waypoints
        double[] gate = YuleBuilder.PATROL[wp];
        method_5962().method_6239(gate[0], gate[1], gate[2], 0.9);
        if (Math.hypot(method_23317() - gate[0], method_23321() - gate[2]) < 3.5) {
            wp = (wp + 1) % YuleBuilder.PATROL.length;
        }
    }

    private void hunt(class_3218 world, class_3222 prey) {
        method_5988().method_6226(prey, 30.0F, 30.0F);
        if (sees(prey)) {
            lost = 0;
        } else if (++lost > 50) { // lost it - give up rather than haunt you
            target = null;
            giveUp();
            return;
        }
        stalk++;
        double distance = method_5739(prey);
        // While stalk is 1 to 59 she creeps at speed 0.35 and returns before the gobble check, so
        // the telegraph cannot end in a gobble even at close range.
        if (stalk < 60) { // fixate + creep - THREAT TELEGRAPH
            mood(1);
            method_5962().method_6239(prey.method_23317(), prey.method_23318(), prey.method_23321(), 0.35);
            return;
        } else { // close in, then the leap
            mood(2);
            method_5962().method_6239(prey.method_23317(), prey.method_23318(), prey.method_23321(), 1.7);
            // Leaps only when within 8 blocks, on the ground and on stalk 60, 80 and so on. Only
            // the x and z parts of the 3D unit vector are used, so the horizontal push is below
            // 1.15 whenever the heights differ.
            if (distance < 8.0 && method_24828() && stalk % 20 == 0) {
                class_243 direction = prey.method_19538().method_1020(method_19538()).method_1029();
                method_18800(direction.field_1352 * 1.15, 0.62, direction.field_1350 * 1.15);
                world.method_8396(null, method_24515(), class_3417.field_14938, class_3419.field_15251, 4.0F, 0.3F);
            }
        }
        // A gobble clears the target and sets the longer 160-tick cooldown.
        if (distance < 4.2) {
            YuleFjord.gobble(prey, this);
            target = null;
            cool = 160;
            mood(0);
        }
    }

    /**
     * Does not clear target; each caller does that itself.
     */
    private void giveUp() {
        mood(0);
        cool = 60;
        method_37908().method_8396(null, method_24515(), class_3417.field_15051, class_3419.field_15251, 2.5F, 0.4F);
    }

    private boolean sees(class_3222 player) {
        // The ray starts 3.6 above her feet and ends at the player's eye position; the result
        // counts only if its hit type equals field_1333.
        class_243 from = new class_243(method_23317(), method_23318() + 3.6, method_23321());
        return method_37908().method_17742(new class_3959(from, player.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this))
                .method_17783() == class_239.class_240.field_1333;
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // only fish can be fed to her
        class_1799 stack = player.method_5998(hand);
        // Five item types count as fish; for any other item, the method returns field_5811 without
        // feeding.
        boolean fish = stack.method_31574(class_1802.field_8429) || stack.method_31574(class_1802.field_8209)
                || stack.method_31574(class_1802.field_8373) || stack.method_31574(class_1802.field_8509)
                || stack.method_31574(class_1802.field_8846);
        if (!fish) {
            return class_1269.field_5811;
        }
        // Only server players are fed, and YuleFjord.feed receives the held stack.
        if (player instanceof class_3222 sp) {
            YuleFjord.feed(sp, this, stack);
        }
        // method_29236 picks the result from the world's client flag.
        return class_1269.method_29236(method_37908().field_9236);
    }

    // drop the quarry and purr
    void purr() {
        // mood(3) resets moodTicks, so the purr lasts about 140 ticks from this call.
        target = null;
        mood(3);
    }
}

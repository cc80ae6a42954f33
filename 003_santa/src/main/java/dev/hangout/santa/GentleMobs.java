package dev.hangout.santa;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1542;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/** Gentle mobs: ordinary hostile mobs leave survival players alone unless that player hit them
 *  recently. Bosses and this pack's own mobs are left as they are. Also holds the creeper's festive
 *  burst: confetti, cheer, a push and a small loot drop, after which the creeper vanishes. */
public final class GentleMobs {
    private GentleMobs() {}

    /**
     * Matched by path only, and only for the "minecraft" namespace; another mod's "warden" is not
     * a boss here.
     */
    private static final Set<String> BOSSES = Set.of("wither", "ender_dragon", "warden", "elder_guardian");
    /** How long, in ticks, a mob stays provoked by the player who hit it. */
    private static final int PROVOKED_FOR = 600;
    /** Per mob: the provoking player's UUID and the age at which the grudge ends. */
    private static final Map<class_1308, Object[]> PROVOKED = new WeakHashMap<>();

    /** True for hostile mobs that should not hunt players on their own. */
    public static boolean gentle(class_1308 mob) {
        // Only mobs in category class_1311.field_6302 can be gentle; every other category keeps
        // its usual targeting.
        if (mob.method_5864().method_5891() != class_1311.field_6302) {
            return false;
        }
        class_2960 id = class_7923.field_41177.method_10221(mob.method_5864());
        // This pack's and hangoutgrinch's mobs are never gentle; any other mod's mob in that
        // category is.
        if (!id.method_12836().equals("hangoutsanta") && !id.method_12836().equals("hangoutgrinch")) {
            return !id.method_12836().equals("minecraft") || !BOSSES.contains(id.method_12832());
        }
        return false;
    }

    /** Whether the mob may target the given entity; gentle mobs only go after a player who provoked them. */
    public static boolean mayTarget(class_1308 mob, class_1309 target) {
        // Non-player targets, and players for whom method_7337 or method_7325 is true, fall
        // through to normal targeting.
        if (target instanceof class_1657 player && !player.method_7337() && !player.method_7325() && gentle(mob)) {
            // Every call while this player is the mob's method_6065 pushes the grudge end out
            // again: at age 1000 it lasts until 1600, 30 seconds.
            if (mob.method_6065() == player) {
                PROVOKED.put(mob, new Object[]{player.method_5667(), mob.field_6012 + PROVOKED_FOR});
            }
            // One grudge per mob: a newer provoker replaces the old one, and the grudge ends once
            // the age reaches the stored value.
            Object[] provoked = PROVOKED.get(mob);
            return provoked != null && player.method_5667().equals(provoked[0])
                    && mob.field_6012 < (Integer) provoked[1];
        }
        return true;
    }

    /**
     * Cycled by i % 6, so each colour gets an equal share of the sparkles.
     */
    private static final int[] COLOURS = {0xD8202C, 0x2E9A3A, 0xF2C040, 0xFFFFFF, 0xC01828, 0x3CB04A};

    /** Confetti, cheers and hearts in a blast radius, knockback, some damage and a drop. Bigger
     *  for a charged creeper. */
    public static void festiveBurst(class_3218 world, class_1548 creeper) {
        boolean charged = creeper.method_6872();
        float blastRadius = charged ? 2.4f : 1.5f;
        // Centre of the burst sits at 60% of the creeper's height.
        class_243 at = creeper.method_19538().method_1031(0, creeper.method_17682() * 0.6, 0);

        class_5819 random = world.field_9229;
        // Coloured sparkles spread over a sphere, in the confetti palette.
        for (int i = 0; i < (charged ? 140 : 90); i++) {
            // Uniform u in [-1, 1] and uniform angle give directions spread evenly over the
            // sphere; ring keeps dir at unit length.
            double u = random.method_43058() * 2 - 1;
            double theta = random.method_43058() * Math.PI * 2;
            double ring = Math.sqrt(1 - u * u);
            class_243 dir = new class_243(ring * Math.cos(theta), u, ring * Math.sin(theta));
            int colour = COLOURS[i % COLOURS.length];
            // Unpacks 0xRRGGBB to 0..1 floats: 0xF2C040 gives about (0.95, 0.75, 0.25).
            Vector3f rgb = new Vector3f(((colour >> 16) & 255) / 255f,
                    ((colour >> 8) & 255) / 255f, (colour & 255) / 255f);
            // Sparkles land at 0.6 to 1.1 times the radius: 1.44 to 2.64 blocks when charged.
            class_243 pos = at.method_1019(dir.method_1021(blastRadius * (0.6 + random.method_43058() * 0.5)));
            world.method_14199(new class_2390(rgb, 1.8f),
                    pos.field_1352, pos.field_1351, pos.field_1350, 1, 0, 0, 0, 0);
            if (i % 2 == 0) {
                world.method_14199(class_2398.field_11248, at.field_1352, at.field_1351, at.field_1350, 0,
                        dir.field_1352, dir.field_1351, dir.field_1350, 0.35 * blastRadius);
            }
        }
        world.method_14199(class_2398.field_11220, at.field_1352, at.field_1351, at.field_1350,
                charged ? 80 : 50, 0.4, 0.4, 0.4, 0.55);
        world.method_14199(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350,
                charged ? 90 : 60, 0.6, 0.6, 0.6, 0.25);
        world.method_14199(class_2398.field_17909, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        world.method_8396(null, creeper.method_24515(), class_3417.field_15188,
                class_3419.field_15251, 2.2f, 1.0f);
        world.method_8396(null, creeper.method_24515(), class_3417.field_14800,
                class_3419.field_15251, 1.6f, 1.1f);
        world.method_8396(null, creeper.method_24515(), class_3417.field_14793.comp_349(),
                class_3419.field_15251, 1.8f, 1.2f);
        world.method_8396(null, creeper.method_24515(), class_3417.field_14793.comp_349(),
                class_3419.field_15251, 1.8f, 1.6f);
        world.method_8396(null, creeper.method_24515(), class_3417.field_26980,
                class_3419.field_15251, 1.4f, 1.3f);
        world.method_8396(null, creeper.method_24515(), class_3417.field_15152.comp_349(),
                class_3419.field_15251, 0.5f, 1.4f);

        // Push nearby living entities up and away, harder and with more damage the closer they are.
        double auraRadius = charged ? 6.0 : 4.0;
        // The box query reaches into its corners, so the distance check below trims the hits to a
        // sphere.
        for (class_1309 living : world.method_8390(class_1309.class, creeper.method_5829().method_1014(auraRadius),
                e -> e != creeper && e.method_5805())) {
            double distance = living.method_5739(creeper);
            if (distance > auraRadius) continue;
            // Linear falloff: at distance 2 of 4, strength is 0.5, giving a 0.55 horizontal push,
            // 0.35 upward and 3 damage.
            float strength = (float) (1.0 - distance / auraRadius);
            class_243 away = living.method_19538().method_1020(creeper.method_19538()).method_1029()
                    .method_1021(0.7 * strength + 0.2);
            living.method_5762(away.field_1352, 0.25 + 0.2 * strength, away.field_1350);
            living.field_6037 = true;
            living.method_5643(world.method_48963().method_48819(creeper, creeper),
                    (charged ? 10f : 6f) * strength);
        }

        drop(world, at, new class_1799(class_1802.field_8054));
        if (random.method_43057() < 0.4f) drop(world, at, new class_1799(HangoutSanta.CANDY_CANE));
        // Removed last, because the position, box and charge above are all read from it first.
        creeper.method_31472();
    }

    private static void drop(class_3218 world, class_243 at, class_1799 stack) {
        class_1542 item = new class_1542(world, at.field_1352, at.field_1351, at.field_1350, stack);
        // Random sideways speed within ±0.15 and a fixed 0.3 upward, so drops hop out of the
        // burst.
        item.method_18800((world.field_9229.method_43058() - 0.5) * 0.3, 0.3,
                (world.field_9229.method_43058() - 0.5) * 0.3);
        world.method_8649(item);
    }
}

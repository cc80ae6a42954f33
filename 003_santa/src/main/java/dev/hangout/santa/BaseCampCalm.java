package dev.hangout.santa;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1593;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * Keeps the base camp around the overworld spawn calm: certain mobs appearing within {@link #RADIUS} blocks
 * of spawn are removed as they spawn, and vanilla monsters above {@link #SURFACE} in that circle are swept away
 * regularly.
 */
public final class BaseCampCalm {
    private BaseCampCalm() {}

    /** Radius of the camp circle around the overworld spawn. */
    public static final int RADIUS = 112;
    /** Sweeps only look above this height. */
    static final int SURFACE = 140;

    /** Is this spot in the camp? */
    public static boolean calm(class_3218 level, class_2338 pos) {
        // Only the field_25179 level has a camp. Every other level is never calm.
        if (level.method_27983() != class_1937.field_25179) return false;
        class_2338 spawn = level.method_43126();
        double dx = pos.method_10263() - spawn.method_10263(), dz = pos.method_10260() - spawn.method_10260();
        // This compares squared distances. RADIUS² is 12544, so a spot 100 and 60 blocks off
        // (13600) is outside, and exactly 112 blocks away is outside too.
        return dx * dx + dz * dz < (double) RADIUS * RADIUS;
    }

    public static void register() {
        // freshly spawned ones inside the camp are removed right away
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Only entities loaded with field_6012 still at 0 are removed. Others of the same kind
            // inside the circle stay for the sweep.
            if (entity instanceof class_1593 && entity.field_6012 == 0 && calm(level, entity.method_24515())) entity.method_31472();
        });

        // every two seconds, sweep the circle for monsters that got in anyway
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // 21 mod 4 is 1, so the sweep never falls on a tick where AutoDoors works.
            if (server.method_3780() % 40 != 21) return;
            sweep(server.method_30002());
        });
    }

    static void sweep(class_3218 ow) {
        class_2338 s = ow.method_43126();
        // The box is a square of ±RADIUS from SURFACE up to the top. The calm() test in the filter
        // trims it to the circle.
        class_238 box = new class_238(s.method_10263() - RADIUS, SURFACE, s.method_10260() - RADIUS, s.method_10263() + RADIUS, ow.method_31600(), s.method_10260() + RADIUS);
        for (class_1308 m : ow.method_8390(class_1308.class, box,
                e -> e.method_5864().method_5891() == class_1311.field_6302 && !e.method_5947() && !e.method_16914()
                        && !e.method_5765() && !e.method_5782()
                        // only vanilla monsters - other mods keep theirs
                        && "minecraft".equals(class_7923.field_41177.method_10221(e.method_5864()).method_12836())
                        && calm(ow, e.method_24515()))) {
            ow.method_14199(class_2398.field_28013, m.method_23317(), m.method_23318() + m.method_17682() / 2, m.method_23321(),
                    12, 0.3, 0.5, 0.3, 0.02);
            ow.method_14199(class_2398.field_11203, m.method_23317(), m.method_23318() + m.method_17682() / 2, m.method_23321(),
                    6, 0.2, 0.4, 0.2, 0.01);
            // Particles are sent first, while the mob's position is still current.
            m.method_31472();
        }
    }
}

package dev.hangout.grinch.krampus;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.whoville.GrinchProgress;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Sends a player to the North Pole through Hangout Santa. Santa is looked up by reflection at
 * runtime, so it isn't a compile dependency here: if it is missing or lacks the method, the call
 * fails quietly and returns false.
 */
public final class NorthPoleBridge {

    private NorthPoleBridge() {}

    public static boolean send(class_3222 p) {
        try {
            Class<?> np = Class.forName("dev.hangout.santa.northpole.NorthPole");
            // return point: the Grinch portal, or the overworld spawn if there is none
            class_2338 home = GrinchProgress.get(p.method_5682()).portal();
            // With no Grinch portal recorded, the player returns to the overworld spawn.
            if (home == null) {
                home = p.method_5682().method_30002().method_43126();
            }

            // Only a Boolean true counts as success. Any other return value, including null,
            // reports false.
            Object ok = np.getMethod("krampusGate", class_3222.class, class_2338.class)
                    .invoke(null, p, home.method_10088(3));
            return ok instanceof Boolean b && b;
        } catch (ReflectiveOperationException | LinkageError e) {
            HangoutGrinch.LOG.warn("North Pole hand-off failed (is Hangout Santa 3.4+ installed?): {}", e.toString());
            return false;
        }
    }
}

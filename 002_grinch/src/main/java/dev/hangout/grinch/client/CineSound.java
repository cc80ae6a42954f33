package dev.hangout.grinch.client;

import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One music level for the cutscenes: it eases down to IN_CUTSCENE while any cinematic runs and
 * back up to 1 once it ends.
 */
@Environment(EnvType.CLIENT)
public final class CineSound {
    private CineSound() {}

    private static final float IN_CUTSCENE = 0.7f;
    private static float level = 1f;

    public static void tick() {
        boolean on = CinematicDirector.active() || TelescopeDirector.active()
                || WhoArrivalDirector.active()
                || KrampusCine.active();
        // Moves 12% of the remaining gap per call. From 1 toward 0.7, the first step gives 0.964.
        level += ((on ? IN_CUTSCENE : 1f) - level) * 0.12f;
    }

    /** The current music level, between IN_CUTSCENE and 1. */
    public static float level() { return level; }
}

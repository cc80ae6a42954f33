package dev.hangout.santa.client.cine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Sound ducking level while a camera-driving cutscene runs ({@link CineClient#cameraActive()}).
 */
@Environment(EnvType.CLIENT)
public final class CineSound {
    private CineSound() {}

    /**
     * Target level while a cutscene camera is on.
     */
    private static final float IN_CUTSCENE = 0.7f;

    /** The ducking level, eased toward its target each tick. */
    private static float level = 1f;

    public static void tick() {
        float target = CineClient.cameraActive() ? IN_CUTSCENE : 1f;
        // Closes 12% of the gap per tick; going from 1 to 0.7 is about 90% done after 18 ticks.
        level += (target - level) * 0.12f;
    }

    public static float level() {
        return level;
    }
}

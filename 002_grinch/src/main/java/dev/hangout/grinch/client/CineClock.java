package dev.hangout.grinch.client;

import dev.hangout.santa.client.cine.FrameCapture;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Cutscene clock anchored to a world game time. It eases toward the world clock, holds still while
 * the game is paused or the tick rate is frozen, and snaps to the world when it falls too far off.
 */
@Environment(EnvType.CLIENT)
public final class CineClock {

    private final long start;
    private double clock;
    private long at;

    public CineClock(long start) { this.start = start; }

    public long start() { return start; }

    /** Scene time in steps of 1.5 ticks as a float - eased toward the ticking world, pause-freezing. */
    public float time() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return 0;
        // World time in steps of 1.5 ticks. For example, 30 game ticks past start, with no partial
        // tick, gives step 20.
        double world = (mc.field_1687.method_8510() - start
                + mc.method_60646().method_60637(false)) / 1.5F;
        if (FrameCapture.on()) return (float) world;  // the clock IS the
        long now = System.nanoTime();                          // frame - no wall-clock, no pause
        // The first sample snaps straight to the world clock.
        if (at == 0) { clock = world; at = now; return (float) clock; }
        // Samples within 2 ms return the same value, so repeated reads in one frame agree.
        if (now - at < 2_000_000) return (float) clock;   // same render tick re-samples the pose
        // Capped at 0.25 s so a long stall cannot make the clock leap.
        double dt = Math.min(0.25, (now - at) / 1e9);
        at = now;
        if (mc.method_1493() || !mc.field_1687.method_54719().method_54751()) return (float) clock;
        clock += dt * mc.field_1687.method_54719().method_54748() / 1.5;
        double behind = world - clock;
        // More than 25 steps off snaps to the world. Otherwise it closes 0.8 x dt of the gap; at
        // dt 0.05 that is 4%.
        clock = Math.abs(behind) > 25 ? world : clock + behind * Math.min(1, dt * 0.8);
        return (float) clock;
    }

    /** The whole step the clock is on. */
    public int tick() { return (int) Math.floor(time()); }
}

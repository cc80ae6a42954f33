package dev.hangout.grinch.client;

import dev.hangout.grinch.HangoutGrinch;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Frames per second over a labelled span, for timing heavy scenes: the "[kfps] label" cue starts a
 * span, every frame is counted, and each full second of the span is reported to the log.
 */
@Environment(EnvType.CLIENT)
public final class FpsMeter {
    /** The span being measured, or null when idle. */
    private static String label;
    private static long secondStart;
    private static int frames;

    private FpsMeter() {}

    /** Starts measuring a new span under this label. */
    public static void start(String name) {
        label = name;
        secondStart = System.nanoTime();
        frames = 0;
    }

    /** Counts one frame; once a second has passed, logs the rate and starts the next second. */
    public static void frame() {
        if (label == null) return;
        frames++;
        long now = System.nanoTime();
        if (now - secondStart >= 1_000_000_000L) {
            HangoutGrinch.LOG.info("[fps] {}: {} fps", label, Math.round(frames * 1e9 / (now - secondStart)));
            secondStart = now;
            frames = 0;
        }
    }
}

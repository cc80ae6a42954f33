package dev.hangout.grinch.client.krampus;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/**
 * Client-side rocking effects attached to a car, keyed by its position. Timed in game time.
 */
@Environment(EnvType.CLIENT)
public final class CarFx {
    private CarFx() {
    }

    /**
     * One rocking instance. envelope(t) is zero outside [start, end], rises quickly after
     * start and falls back to zero at end. alarm(t) is true from start until alarmUntil.
     */
    @Environment(EnvType.CLIENT)
    public record Rock(float start, float end, float alarmUntil) {
        public float envelope(float t) {
            if (t < start || t > end) return 0f;
            // The span is clamped to at least 1 tick, so start == end cannot divide by zero. The
            // envelope rises linearly over the first sixth and then falls as 1 - k². With start 0
            // and end 60, t 10 gives k = 1/6 and 1 * (1 - 1/36) ≈ 0.97.
            float k = (t - start) / Math.max(1f, end - start);
            return Math.min(1f, k * 6f) * (1f - k * k);
        }

        public boolean alarm(float t) {
            return t >= start && t < alarmUntil;
        }
    }

    private static final Map<class_2338, Rock> ROCKS = new HashMap<>();

    public static void rock(class_2338 car, float start, float ticks, float alarmTicks) {
        // ticks and alarmTicks are relative to start. A new rock on the same car replaces the old
        // one.
        ROCKS.put(car, new Rock(start, start + ticks, start + alarmTicks));
    }

    public static Rock at(class_2338 car) {
        return ROCKS.get(car);
    }

    public static void clear() {
        ROCKS.clear();
    }
}

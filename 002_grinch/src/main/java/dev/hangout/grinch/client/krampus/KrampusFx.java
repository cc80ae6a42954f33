package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.krampus.KrampusNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Client side of the Krampus effects: reacts to the fx payload (screen shake,
 * car rocking, light dips) and provides the camera shake offset.
 */
@Environment(EnvType.CLIENT)
public final class KrampusFx {

    private KrampusFx() {}

    private static float shakeAmp; // amplitude at shakeAt, decaying from there
    /**
     * Starting far in the past makes shake() return null until the first shake.
     */
    private static float shakeAt = -1000;

    public static void on(KrampusNet.FxPayload p) {
        var mc = class_310.method_1551();
        // Effects need both a world and a player.
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        long now = mc.field_1687.method_8510();
        class_243 at = new class_243(p.x(), p.y(), p.z());
        switch (p.kind()) {
            // Strength falls linearly from a at the source to zero at distance b (b at least 1),
            // then is halved. a = 2, b = 10 at distance 5 gives 0.5.
            case 0 -> shake(Math.max(0, p.a() * (float) (1 - mc.field_1724.method_19538().method_1022(at) / Math.max(1, p.b()))) * 0.5f, now);
            case 1 -> CarFx.rock(class_2338.method_49638(at), now, p.a(), p.b());
            case 2 -> KrampusLights.dip(now, (int) p.a(), p.b());
            case 3 -> shake(0.25f + p.a() * 0.12f, now);
            case 4 -> shake(0.35f, now);
            case 5 -> shake(0.6f, now);
            default -> {
            }
        }
    }

    /** Starts a camera shake of the given amplitude now. */
    public static void kick(float amp) {
        var mc = class_310.method_1551();
        if (mc.field_1687 != null) shake(amp, mc.field_1687.method_8510());
    }

    private static void shake(float amp, long now) {
        if (amp <= 0.01f) return;
        // A negative dt, when time goes backward, is treated as 0.
        float dt = now - shakeAt;
        // Decay has time constant 5: amplitude 1 is about 0.37 after 5 ticks.
        float left = shakeAmp * (float) Math.exp(-Math.max(0, dt) / 5.0); // what remains of the current shake
        // Shakes do not add up. The stronger one wins and the decay clock restarts.
        shakeAmp = Math.max(left, amp); // keep the stronger of the remaining and the new shake
        shakeAt = now;
    }

    /** The camera offset to add this frame, or null when there is no shake. */
    public static class_243 shake() {
        var mc = class_310.method_1551();
        if (mc.field_1687 == null) return null;
        // The partial tick smooths the shake between ticks.
        float age = mc.field_1687.method_8510() - shakeAt + mc.method_60646().method_60637(false);
        // By age 24 the envelope is under 1% of the amplitude (e^-4.8).
        if (age < 0 || age > 24) return null;
        float env = shakeAmp * (float) Math.exp(-age / 5.0);
        // Different frequencies on each axis keep the motion from repeating along a line.
        // Horizontal motion is scaled to 0.7.
        return new class_243(class_3532.method_15374(age * 2.9f) * env * 0.7f, class_3532.method_15374(age * 3.7f + 1f) * env, class_3532.method_15362(age * 3.1f) * env * 0.7f);
    }
}

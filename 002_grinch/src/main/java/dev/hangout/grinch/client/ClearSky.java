package dev.hangout.grinch.client;

import dev.hangout.grinch.client.krampus.KrampusCine;
import dev.hangout.grinch.client.whoville.TelescopeDirector;
import dev.hangout.grinch.client.whoville.WhoArrivalDirector;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * The world goes quiet for a cinema. One switch for every cut that wants it - rain and thunder get
 * out of the way, and the old levels are restored once the scene ends. Contract, not API:
 * ObjectShare "hangoutgrinch:clear_sky" = true while it holds.
 */
@Environment(EnvType.CLIENT)
public final class ClearSky {
    private ClearSky() {}

    public static final String KEY = "hangoutgrinch:clear_sky";

    /**
     * -1 means nothing is saved; a saved level is never below 0.
     */
    private static float keptRain = -1, keptThunder;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClearSky::tick);
    }

    private static void tick(class_310 mc) {
        boolean want = mc.field_1687 != null && (CinematicDirector.active()
                || KrampusCine.active()
                || TelescopeDirector.active() || WhoArrivalDirector.active());
        // Written every tick, so the share reads false on the first tick after the scene ends.
        FabricLoader.getInstance().getObjectShare().put(KEY, want);
        if (want) {
            // Saved only on the first wanted tick, so the levels already forced to 0 never
            // overwrite the saved ones.
            if (keptRain < 0) { keptRain = mc.field_1687.method_8430(1); keptThunder = mc.field_1687.method_8478(1); }
            mc.field_1687.method_8519(0);
            mc.field_1687.method_8496(0);
        } else if (keptRain >= 0) {
            // With no world left the saved levels are dropped, but the marker still resets.
            if (mc.field_1687 != null) { mc.field_1687.method_8519(keptRain); mc.field_1687.method_8496(keptThunder); }
            keptRain = -1;
        }
    }
}

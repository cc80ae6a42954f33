package dev.hangout.blizzard.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Holds the state shared by the tick handler, the wind sound and the render mixins.
 */
@Environment(EnvType.CLIENT)
public final class BlizzardClient {
    /** Latest intensity received from the server. */
    public static volatile float target = 0f;
    /** Smoothed live intensity, stepped toward {@link #target} each client tick. */
    public static float current = 0f;

    private BlizzardClient() {}
}

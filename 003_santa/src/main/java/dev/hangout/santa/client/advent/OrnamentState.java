package dev.hangout.santa.client.advent;

import dev.hangout.santa.advent.Ornaments;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.jetbrains.annotations.Nullable;

/** Client-side copy of the server's ornament state, updated from its packet. */
@Environment(EnvType.CLIENT)
public final class OrnamentState {

    private OrnamentState() {}

    /**
     * Null until the first packet. Every getter then returns an empty answer: false, 0 or "".
     */
    @Nullable private static Ornaments.OrnamentPayload state;

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(Ornaments.OrnamentPayload.TYPE, (p, ctx) -> state = p);
    }

    /** Whether there is anything to show: the advent has begun or an ornament has been found. */
    public static boolean any() { return state != null && (state.today() >= 1 || state.found() != 0); }

    public static int today() { return state == null ? 0 : state.today(); }

    /**
     * Bit i is keyed by the zero-based door index, not the door number.
     */
    public static boolean found(int i) { return state != null && (state.found() & (1L << i)) != 0; }

    public static int count() { return state == null ? 0 : Long.bitCount(state.found()); }

    /**
     * "" when there is no state; AdventScreen skips the ornament lines on an empty name.
     */
    public static String name(int i) { return state == null ? "" : state.names().get(i); }

    public static String clue(int i) { return state == null ? "" : state.clues().get(i); }

    public static String lore(int i) { return state == null ? "" : state.lore().get(i); }
}

package dev.hangout.santa.client.cine;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2666;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_8603;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps chunks that arrive during a cinematic loaded on the client, and when
 * it ends unloads the ones outside the server's chunk radius around the player.
 */
@Environment(EnvType.CLIENT)
public final class CineChunks {

    private static final int REACH = 46;

    private static volatile boolean keeping;
    @Nullable
    private static class_638 level;
    private static int serverRadius;
    /** Positions of chunks seen while keeping. */
    private static final Set<Long> HELD = ConcurrentHashMap.newKeySet();

    private CineChunks() {
    }

    /** Starts keeping chunks for the current level. */
    public static void keep() {
        class_310 mc = class_310.method_1551();
        class_634 c = mc.method_1562();
        // A second keep while already keeping changes nothing, so the first radius is the one
        // restored.
        if (keeping || mc.field_1687 == null || c == null) {
            return;
        }
        // The connection must implement Radius.
        serverRadius = ((Radius) c).hangoutsanta$serverChunkRadius();
        level = mc.field_1687;
        HELD.clear();
        keeping = true;
        // Widen the client chunk cache, never below 43.
        mc.field_1687.method_2935().method_20180(Math.max(43, serverRadius));
    }

    /** Records a chunk that arrived while keeping. */
    public static void received(long pos) {
        if (keeping) {
            HELD.add(pos);
        }
    }

    /** While keeping, records the chunk and returns true; otherwise false. */
    public static boolean kept(long pos) {
        if (!keeping) {
            return false;
        }
        HELD.add(pos);
        return true;
    }

    /** Stops keeping: unloads held chunks outside the server radius and
        restores the chunk cache radius. */
    public static void release() {
        if (!keeping) {
            return;
        }
        keeping = false;
        class_310 mc = class_310.method_1551();
        class_634 c = mc.method_1562();
        // If the level changed or the player is gone, nothing is unloaded and the radius is not
        // reset; HELD is still cleared.
        if (mc.field_1687 != null && mc.field_1687 == level && c != null && mc.field_1724 != null) {
            class_1923 at = mc.field_1724.method_31476();
            for (long pos : HELD) {
                int x = class_1923.method_8325(pos);
                int z = class_1923.method_8332(pos);
                // Chunks still inside the server radius around the player's chunk stay loaded.
                if (!class_8603.method_52357(at.field_9181, at.field_9180, serverRadius, x, z)) {
                    // Fed to the handler as an unload packet, as if the server had sent it.
                    c.method_11107(new class_2666(new class_1923(x, z)));
                }
            }
            mc.field_1687.method_2935().method_20180(serverRadius);
        }
        HELD.clear();
        level = null;
    }

    @Environment(EnvType.CLIENT)
    public interface Radius {
        int hangoutsanta$serverChunkRadius();
    }
}

package dev.hangout.santa.spirit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntFunction;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Puts a player into spectator for a cinematic, moves them along it with chunks preloaded
 *  ahead, and hands them back their game mode afterwards.
 */
public final class CineRig {
    private CineRig() {}

    public record Move(int tick, class_243 pos) {}

    /**
     * start is a world tick. end and Move.tick count ticks from start.
     */
    private record Rig(UUID id, class_3218 level, long start, int end, class_243 home, float yaw, float pitch, class_1934 mode,
                       List<Move> moves, @Nullable IntFunction<class_243> track) {
        @Nullable public IntFunction<class_243> track() { return track; }
    }

    private static final Map<UUID, Rig> RIGS = new HashMap<>();
    /**
     * Saved game mode and home live in tags, so restoreIfStranded can recover them after a
     * restart.
     */
    private static final String GM = "hs_rig_gm_";
    private static final String POS = "hs_rig_pos_";

    /**
     * Chunk tickets of this type lapse after 200 ticks, longer than the 80-tick preload lead.
     */
    private static final class_3230<class_1923> PRELOAD = class_3230.method_20628(
            "hangoutsanta_cine", Comparator.comparingLong(class_1923::method_8324), 200);
    /** Preload this many ticks ahead of every camera move. */
    private static final int PRELOAD_TICKS = 80;
    private static final int PRELOAD_RADIUS = 11;
    /** Live track: re-park every 4 ticks, and every 20 ticks preload the point
     *  PRELOAD_TICKS ahead. */
    private static final int FOLLOW_EVERY = 4;
    private static final int TRACK_PRELOAD_EVERY = 20;
    private static final int TRACK_RADIUS = 3;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(CineRig::tick);
    }

    public static boolean active(class_3222 player) {
        return RIGS.containsKey(player.method_5667());
    }

    /** End the cinematic early: restore the game mode and clear the rig tags, without moving home. */
    public static void release(class_3222 player) {
        Rig rig = RIGS.get(player.method_5667());
        if (rig != null) finish(player, rig, false);
    }

    public static void begin(class_3222 player, long startTick, int endTick, class_243 home, List<Move> moves) {
        start(player, startTick, endTick, home, moves, null);
    }

    /** Live camera tracking: keep the player at the point track gives for each tick of the rig. */
    public static void follow(class_3222 player, long startTick, int endTick, class_243 home, IntFunction<class_243> track) {
        start(player, startTick, endTick, home, List.of(), track);
    }

    private static void start(class_3222 player, long startTick, int endTick, class_243 home, List<Move> moves,
                              @Nullable IntFunction<class_243> track) {
        // A second rig for the same player is ignored.
        if (RIGS.containsKey(player.method_5667())) return;
        class_1934 original = player.field_13974.method_14257();
        // Clearing old tags first leaves exactly one mode tag and one position tag.
        clearTags(player);
        player.method_5780(GM + original.method_8381());
        // Home is kept to a tenth of a block: x 12.34 is stored as 123 and restored as 12.3.
        player.method_5780(POS + Math.round(home.field_1352 * 10) + "_" + Math.round(home.field_1351 * 10) + "_" + Math.round(home.field_1350 * 10));
        RIGS.put(player.method_5667(),
                new Rig(player.method_5667(), player.method_51469(), startTick, endTick, home, player.method_36454(), player.method_36455(), original, new ArrayList<>(moves), track));
        // Spectator mode for the duration; the original mode is restored in finish.
        if (original != class_1934.field_9219) player.method_7336(class_1934.field_9219);
        // Preload the moves that come too soon for the tick loop to catch ahead of time.
        long until = startTick - player.method_51469().method_8510();
        // The tick loop preloads a move exactly 80 ticks before it. Moves closer than that are
        // preloaded now: with start 2 ticks away, a move at tick 50 is 52 ticks off.
        for (Move move : moves) if (move.tick + until < PRELOAD_TICKS) preload(player.method_51469(), move.pos, PRELOAD_RADIUS);
        // Preloads the track at ticks 0, 20, 40 and 60.
        if (track != null) for (int k = 0; k < PRELOAD_TICKS; k += TRACK_PRELOAD_EVERY)
            preload(player.method_51469(), track.apply(k), TRACK_RADIUS);
    }

    @SuppressWarnings("deprecation")
    private static void tick(net.minecraft.server.MinecraftServer server) {
        // Copy, since finish removes rigs during the loop.
        for (Rig rig : new ArrayList<>(RIGS.values())) {
            class_3222 player = server.method_3760().method_14602(rig.id);
            if (player == null) {
                RIGS.remove(rig.id);           // player gone: drop the rig
                continue;
            }
            // Changing dimension ends the rig without sending the player home.
            if (player.method_51469() != rig.level) { finish(player, rig, false); continue; }
            // Negative until the start tick, so nothing moves before then.
            int tick = (int) (rig.level.method_8510() - rig.start);
            // Preload each move ahead of time, then jump to it on its tick.
            for (Move move : rig.moves) {
                if (move.tick - PRELOAD_TICKS == tick) preload(rig.level, move.pos, PRELOAD_RADIUS);
                if (move.tick == tick) park(player, rig.level, move.pos);
            }
            // Track: re-park any drift over 0.2 blocks so the player stays at the scene, and
            // preload further along the track.
            if (rig.track != null && tick >= 0 && tick < rig.end) {
                if (tick % FOLLOW_EVERY == 0) {
                    class_243 point = rig.track.apply(tick);
                    // method_1025 gives squared distance, so 0.04 means 0.2 blocks.
                    if (player.method_19538().method_1025(point) > 0.04) park(player, rig.level, point);
                }
                // No preload for points past the end.
                if (tick % TRACK_PRELOAD_EVERY == 0 && tick + PRELOAD_TICKS < rig.end)
                    preload(rig.level, rig.track.apply(tick + PRELOAD_TICKS), TRACK_RADIUS);
            }
            // Preload home shortly before the rig ends.
            if (tick == rig.end - PRELOAD_TICKS) preload(rig.level, rig.home, rig.track != null ? TRACK_RADIUS : PRELOAD_RADIUS);
            // The normal end teleports home with the saved facing.
            if (tick >= rig.end) finish(player, rig, true);
        }
    }

    /** Instant move, keeping the player's facing. */
    private static void park(class_3222 player, class_3218 level, class_243 to) {
        player.method_14251(level, to.field_1352, to.field_1351, to.field_1350, player.method_36454(), player.method_36455());
        // Update the player's chunk tracking for the new spot.
        level.method_14178().method_14096(player);
    }

    /** Aim the preload tickets at a point now. */
    public static void warm(class_3218 level, class_243 at) {
        preload(level, at, PRELOAD_RADIUS);
    }

    private static void preload(class_3218 level, class_243 at, int radius) {
        class_1923 chunk = new class_1923(class_2338.method_49638(at));
        level.method_14178().method_17297(PRELOAD, chunk, radius, chunk);
    }

    private static void finish(class_3222 player, Rig rig, boolean teleport) {
        // Removed first so active() is false while the mode is restored.
        RIGS.remove(rig.id);
        if (teleport) {
            player.method_14251(rig.level, rig.home.field_1352, rig.home.field_1351, rig.home.field_1350, rig.yaw, rig.pitch);
        }
        player.method_7336(rig.mode);
        // Resets fall distance so the move home does not deal fall damage.
        player.field_6017 = 0;
        clearTags(player);
    }

    /** Drop the saved game mode and position tags. */
    private static void clearTags(class_3222 player) {
        player.method_5752().removeIf(t -> t.startsWith(GM) || t.startsWith(POS));
    }

    /** Login recovery: a player still carrying rig tags without a live rig gets their saved
     *  game mode and position back, once. */
    public static void restoreIfStranded(class_3222 player) {
        // A live rig still owns the tags; finish clears them.
        if (RIGS.containsKey(player.method_5667())) return;
        class_1934 original = null;
        class_243 home = null;
        for (String tag : player.method_5752()) {
            // A mode name that cannot be read falls back to survival.
            if (tag.startsWith(GM)) original = class_1934.method_8378(tag.substring(GM.length()), class_1934.field_9215);
            if (tag.startsWith(POS)) {
                String[] parts = tag.substring(POS.length()).split("_");
                // A malformed position is skipped; the mode is still restored.
                if (parts.length == 3) try {
                    home = new class_243(Long.parseLong(parts[0]) / 10.0, Long.parseLong(parts[1]) / 10.0, Long.parseLong(parts[2]) / 10.0);
                } catch (NumberFormatException ignored) { }
            }
        }
        // Without a mode tag nothing is restored, even if a position tag exists.
        if (original == null) return;
        if (home != null) player.method_14251(player.method_51469(), home.field_1352, home.field_1351, home.field_1350, player.method_36454(), player.method_36455());
        player.method_7336(original);
        player.field_6017 = 0;
        // Tags are cleared so recovery happens only once.
        clearTags(player);
    }
}

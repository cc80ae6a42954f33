package dev.hangout.santa.aurora;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * The Aurora Road: a walk north across six sky islands in its own dimension, {@link #LEVEL}, joined by
 * bridge segments whose flicker blocks switch off and on in a staggered cycle. Reaching the end sends the
 * player on to the North Pole.
 */
public final class AuroraRoad {
    /**
     * Only static members; the class is never instantiated.
     */
    private AuroraRoad() {}

    /** The aurora_road dimension. */
    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("aurora_road"));
    public static final String TAG = "aurora_road";
    /** Island centres {x, surfaceY, z, radius} along the road. */
    public static final int[][] ISLANDS = {
            {0, 120, 0, 9}, {14, 122, -46, 6}, {-8, 126, -88, 6},
            {0, 134, -140, 7}, {16, 136, -190, 7}, {0, 84, -330, 8}
    };
    /** Sea level beneath the islands; falls are caught 20 blocks above it. */
    public static final int SEA = 40;
    /** The bridge is built in this many segments; each flickers on its own phase. */
    static final int SEGMENTS = 6;
    /** Phase offset in ticks between neighbouring segments. */
    static final int STEP = 30;
    /** Ticks each segment stays dark per cycle. */
    static final int DARK = 30;
    /** Cycle length in ticks. */
    static final int CYCLE = SEGMENTS * STEP;
    /** Ticks before the end of a cycle at which warning particles and the warble start. */
    static final int WARN = 40;
    /** Current layout version; older built worlds are retrofitted ({@link AuroraBuilder}). */
    static final int VERSION = 2;

    /** Persistent world progress: {@code built} gates first-time generation; {@code version} gates the retrofit. */
    public static class Data extends class_18 {
        boolean built;
        int version;

        void markBuilt() {
            built = true;
            // A fresh build takes the current version, so the retrofit in register() is skipped
            // for it.
            version = VERSION;
            method_80();
        }

        void markVersion(int v) {
            version = v;
            method_80();
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            tag.method_10569("Version", version);
            return tag;
        }

        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = tag.method_10577("Built");
            // Saves without a Version entry load as version 1. They are then below VERSION and get
            // retrofitted on the next server start.
            data.version = tag.method_10545("Version") ? tag.method_10550("Version") : 1;
            return data;
        }
    }

    /** The aurora-road progress state stored once per world. */
    public static Data data(MinecraftServer server) {
        // One record is kept through method_30002, whichever dimension the caller is in.
        return server.method_30002().method_17983().method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_aurora_road");
    }

    /** Is this level the aurora_road dimension? */
    public static boolean in(class_1937 level) {
        return level != null && level.method_27983() == LEVEL;
    }

    /** Does the road dimension exist, and has it been built? */
    public static boolean ready(MinecraftServer server) {
        class_3218 level = server.method_3847(LEVEL);
        // False while the dimension is absent, even if the stored flag says built.
        return level != null && data(server).built;
    }

    /** Wires the road's blocks, first-time and retrofit generation, its tick loop, and the /aurora command. */
    public static void register() {
        AuroraBlocks.init();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Runs on every start. It builds once, and later retrofits only while the stored
            // version is behind VERSION.
            if (!data(server).built) AuroraBuilder.start(server);
            else if (data(server).version < VERSION) AuroraBuilder.retrofit(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The builder ticks before the road, so work it does in a tick is in place before the
            // flicker pass.
            AuroraBuilder.tick(server);
            tick(server);
        });
        // Only creative players may break or place blocks on the road.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                !in(level) || player.method_7337());
        // field_5814 comes back only for a non-creative player on the road holding a class_1747
        // item; every other case gets field_5811.
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                in(level) && !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
                        ? class_1269.field_5814 : class_1269.field_5811);
        // Players on the road are spared damage of the tagged kind.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || !(entity instanceof class_3222) || !source.method_48789(class_8103.field_42250));
        // Operator commands: /aurora go and /aurora reset <player>.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) -> dispatcher.register(class_2170.method_9247("aurora")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("go").executes(ctx -> { begin(ctx.getSource().method_9207()); return 1; }))
                .then(class_2170.method_9247("reset").then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> { class_2186.method_9315(ctx, "player").method_5738(TAG); return 1; })))));
    }

    /* ===================================================================== */
    /* The trek: checkpoints by stepping on each island, the aurora catching */
    /* falls back onto the furthest island reached.                          */
    /* ===================================================================== */

    private static final Map<UUID, Integer> REACHED = new HashMap<>();

    /** Sends a player onto the starting island (used by /aurora go). */
    public static void begin(class_3222 player) {
        class_3218 level = player.method_5682().method_3847(LEVEL);
        if (level == null) return;
        // Starting over resets the checkpoint to island 0, even for a player who had got further.
        REACHED.put(player.method_5667(), 0);
        // Lands 4 blocks south of the first island's centre, one block above its surface, facing
        // yaw 180.
        player.method_5731(new class_5454(level, new class_243(ISLANDS[0][0] + 0.5D, ISLANDS[0][1] + 1, ISLANDS[0][2] + 4.5D),
                class_243.field_1353, 180f, -12f, class_5454.field_52246));
        title(player, class_2561.method_43470("THE AURORA ROAD").method_27694(s -> s.method_36139(0x8CF0C8).method_10982(true)),
                class_2561.method_43470("Somewhere in the north, the Star's last glow. Follow it.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    /** Ends the road for a player and sends them on to the North Pole. */
    static void finish(class_3222 player) {
        // Repeat calls return here before any tag, checkpoint or transfer step runs again.
        if (player.method_30230()) return;
        player.method_30229();
        player.method_5780(TAG);
        player.method_5780("postcard_aurora");
        // Dropped before the transfer, so a later return to the road starts from island 0.
        REACHED.remove(player.method_5667());
        NorthPole.arriveFromRoad(player);
    }

    private static void tick(MinecraftServer server) {
        class_3218 level = server.method_3847(LEVEL);
        // Nothing runs while the road is empty of players or not yet built.
        if (level == null || level.method_18456().isEmpty() || !data(server).built) return;
        // Each segment runs the same cycle, offset by STEP: its flicker blocks go dark at phase 0 and light
        // again at phase STEP; near the end of the cycle warning particles and a warble play.
        long worldTime = level.method_8510();
        List<List<class_2338>> segments = AuroraBuilder.flickerSegments();
        for (int i = 0; i < segments.size(); i++) {
            List<class_2338> segment = segments.get(i);
            if (segment.isEmpty()) continue;
            // floorMod keeps the phase in 0..179 while the world time is below i*STEP. For
            // example, time 10 for segment 1 gives phase 160, not -20.
            long phase = Math.floorMod(worldTime - (long) i * STEP, CYCLE);
            // The sound source is the middle block; a 7-block segment uses index 3.
            class_2338 mid = segment.get(segment.size() / 2);
            // Switching fires only on exact phase values. If the time value jumps past 0 or 30,
            // that transition is skipped and the segment keeps its state until the next cycle.
            if (phase == 0 || phase == STEP) {
                boolean lit = phase == STEP;
                for (class_2338 pos : segment) {
                    // Only positions still holding a flicker block are rewritten; anything else
                    // placed there is left alone.
                    if (level.method_8320(pos).method_27852(AuroraBlocks.FLICKER))
                        level.method_8652(pos, AuroraBlocks.FLICKER.method_9564().method_11657(AuroraBlocks.Flicker.LIT, lit), 2);
                }
                level.method_8396(null, mid, lit ? class_3417.field_26980 : class_3417.field_43154, class_3419.field_15245, 0.6f, lit ? 1.2f : 1.6f);
            }
            // Every 4th tick from phase 140 gives 10 bursts per cycle, each on every third block:
            // indices 0, 3, 6 and so on.
            if (phase >= CYCLE - WARN && phase % 4 == 0) {
                for (int k = 0; k < segment.size(); k += 3) {
                    class_2338 p = segment.get(k);
                    level.method_14199(class_2398.field_29644, p.method_10263() + 0.5D, p.method_10264() + 1.05D,
                            p.method_10260() + 0.5D, 1, 0.3D, 0.05D, 0.3D, 0.02D);
                }
                // The warble plays once per cycle, at phase 140.
                if (phase == CYCLE - WARN) level.method_8396(null, mid, class_3417.field_26946, class_3419.field_15245, 0.9f, 0.6f);
            }
        }
        // Checkpoints and falls are checked every 5 ticks only.
        if (worldTime % 5 != 0) return;
        // The loop walks a snapshot, so moving players during it cannot change the list being
        // iterated.
        for (class_3222 player : List.copyOf(level.method_18456())) {
            if (player.method_7325()) continue;
            // Checkpoints: stepping on an island raises your furthest-reached island.
            for (int i = 0; i < ISLANDS.length; i++) {
                int[] island = ISLANDS[i];
                // A checkpoint counts within radius+1 horizontally and with y strictly between
                // surface-2 and surface+4. For island 0 that is within 10 blocks and y 118 to 124.
                // Merging with max means the checkpoint never moves backwards.
                if (Math.hypot(player.method_23317() - island[0], player.method_23321() - island[2]) < island[3] + 1
                        && Math.abs(player.method_23318() - island[1] - 1) < 3) REACHED.merge(player.method_5667(), i, Math::max);
            }
            // The aurora catches falls and returns the player to the furthest-reached island.
            if (player.method_23318() < SEA + 20) {
                int i = REACHED.getOrDefault(player.method_5667(), 0);
                int[] island = ISLANDS[i];
                // Lands one block above the island centre's surface, keeping the player's yaw with
                // pitch set to 0.
                player.method_14251(level, island[0] + 0.5D, island[1] + 1, island[2] + 0.5D, player.method_36454(), 0);
                player.method_38785();
                player.field_13987.method_14364(new class_2767(class_6880.method_40223(class_3417.field_26980),
                        class_3419.field_15256, player.method_23317(), player.method_23318(), player.method_23321(), 1f, 0.8f, 0));
                player.method_7353(class_2561.method_43470("The aurora catches you, and sets you gently back where you were.")
                        .method_27694(s -> s.method_36139(0x8CF0C8).method_10978(true)), true);
            }
        }
    }

    static void title(class_3222 player, class_2561 title, class_2561 subtitle) {
        // Timing and subtitle go out before the title itself.
        player.field_13987.method_14364(new class_5905(15, 70, 25));
        player.field_13987.method_14364(new class_5903(subtitle));
        player.field_13987.method_14364(new class_5904(title));
    }
}

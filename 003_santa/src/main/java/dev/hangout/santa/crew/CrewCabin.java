/*
 * Builds the Crew Cabin and grows its decorations with the story, working in the world from
 * method_30002. On server start, build applies the one-time edit lists still missing according to
 * Data.built, then records 4. A tick hook every 100 ticks raises the stage to the furthest STAGES
 * tag held by an online player, and every 40 ticks it refreshes the achievement boards. grow moves
 * the stage one step at a time in either direction, saving after each step, then pushes the stage
 * to the holo table. An op-only "/crew stage n" command calls grow directly.
 */
package dev.hangout.santa.crew;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.hangout.santa.EditList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_18;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * The Crew Cabin at Base Camp. It is built from edit lists (crew/*.bin) when the server
 * starts, and then grows with the story, one stage per milestone tag, each with a particle
 * shower and a line in chat.
 */
public final class CrewCabin {
    static final int BUILT = 4;

    private CrewCabin() {}

    /** Built state (0 unbuilt, 4 built+groves+crumpit), and how far the decor has grown. */
    public static class Data extends class_18 {
        /**
         * Number of one-time build steps applied, from 0 to 4.
         */
        int built;
        /**
         * Number of STAGES applied, from 0 to STAGES.size().
         */
        int stage;
        /** Who owns which achievement board (by UUID). */
        final Map<UUID, class_2338> boards = new HashMap<>();

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            nbt.method_10569("Built", built);
            nbt.method_10569("Stage", stage);
            class_2487 boardsNbt = new class_2487();
            // Each owner UUID becomes a key in the Boards compound, with the board position as its
            // value.
            boards.forEach((uuid, pos) -> boardsNbt.method_10566(uuid.toString(), class_2512.method_10692(pos)));
            nbt.method_10566("Boards", boardsNbt);
            return nbt;
        }

        static Data load(class_2487 nbt, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = nbt.method_10550("Built");
            data.stage = nbt.method_10550("Stage");
            class_2487 boardsNbt = nbt.method_10562("Boards");
            for (String k : boardsNbt.method_10541()) {
                // Entries whose position can't be read are skipped. A key that is not a valid UUID
                // makes UUID.fromString throw.
                class_2512.method_10691(boardsNbt, k).ifPresent(pos -> data.boards.put(UUID.fromString(k), pos));
            }
            return data;
        }
    }

    public static Data data(MinecraftServer server) {
        // Stored under "hangoutsanta_crew". When absent it is created by Data::new, with built and
        // stage at 0 and no boards.
        return server.method_30002().method_17983().method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_crew");
    }

    public static int stage(MinecraftServer server) {
        return data(server).stage;
    }

    /** Centre of Base Camp, for the celebration particle showers. */
    public static final class_2338 MIDDLE = new class_2338(-638, 170, -56);

    /** Where the holo table stands in the Cabin. */
    public static final class_2338 TABLE = new class_2338(-638, 163, -63);

    record Stage(String tag, String news) {}

    /** The growth stages, in order; each is reached once an online player carries its tag. */
    static final List<Stage> STAGES = List.of(
            new Stage("grinch_reformed", "Base Camp is getting into the spirit: lamps light the path to the Crew Cabin, and the first trees are up."),
            new Stage("krampus_beaten", "Lights and icicles hang from the Crew Cabin's deck, and more trees have grown round the camp."),
            new Stage("np_santa_done", "A great Christmas tree stands at Base Camp, with presents piled beneath it!"),
            new Stage("np_mrsclaus_done", "The pond at Base Camp has frozen over into a skating rink, wreaths on every lamp."),
            new Stage("star_relit", "A star shines on top of Base Camp's great tree. It's a winter wonderland!")
    );

    /**
     * Milestone tags, in story order. Each achievement board's mask is a bitfield over these.
     */
    public static final String[] MILESTONE_TAGS = {
            "story_prologue", "grinch_reformed", "whoville_visited", "krampus_entered",
            "krampus_beaten", "np_intro_seen", "np_santa_done", "np_mrsclaus_done",
            "np_home_xmas", "star_relit"
    };

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(CrewCabin::build);
        ServerTickEvents.END_SERVER_TICK.register(CrewCabin::tick);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("crew")
                        .requires(s -> s.method_9259(2))
                        .then(class_2170.method_9247("stage")
                                .then(class_2170.method_9244("n", IntegerArgumentType.integer(0, STAGES.size()))
                                        .executes(ctx -> {
                                            int n = IntegerArgumentType.getInteger(ctx, "n");
                                            grow(ctx.getSource().method_9211(), n);
                                            // Reports the stage read back after grow has run.
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Base Camp is at stage " + data(ctx.getSource().method_9211()).stage + "."), true);
                                            return 1;
                                        })))));
    }

    private static void build(MinecraftServer server) {
        Data data = data(server);
        // A fully built world only resyncs the table.
        if (data.built >= 4) {
            syncTable(server);
            return;
        }
        // Each step is guarded by the built value at which it was already done. For example, built
        // 1 applies refit2, grove and crumpitfix, but not base.
        if (data.built == 0) {
            EditList.apply(server, server.method_30002(), "crew/base.bin", "Crew Cabin");
        }
        if (data.built < 2) {
            EditList.apply(server, server.method_30002(), "crew/refit2.bin", "Crew Cabin");
        }
        if (data.built < 3) EditList.apply(server, server.method_30002(), "crew/grove.bin", "Base camp grove");
        if (data.built < 4) EditList.apply(server, server.method_30002(), "crew/crumpitfix.bin", "Mt. Crumpit");
        // built is written only after every step has been applied, so a run that stops partway
        // repeats from the old value on the next start.
        data.built = 4;
        data.method_80();
        syncTable(server);
    }

    /** Push the current stage to the holo table, if its chunk is loaded. */
    static void syncTable(MinecraftServer server) {
        var w = server.method_30002();
        // If the chunk isn't loaded, the table keeps its old stage until a later sync.
        if (w.method_8477(TABLE) && w.method_8321(TABLE) instanceof HoloTable.Entity be) {
            be.setStage(data(server).stage);
        }
    }

    private static void tick(MinecraftServer server) {
        int ticks = server.method_3780();
        if (ticks % 100 == 37) { // ~once per 5 secs, offset from other polls
            Data data = data(server);
            // Stages are not advanced until the cabin build is complete.
            if (data.built < 4) return;
            int target = data.stage;
            for (class_3222 p : server.method_3760().method_14571()) {
                // Each player's scan starts from the current target, so it can only push the
                // target further. A later tag is enough on its own: at stage 1, a player with
                // star_relit lifts the target to 5.
                for (int i = target; i < STAGES.size(); i++) {
                    if (p.method_5752().contains(STAGES.get(i).tag)) target = i + 1;
                }
            }
            // The tick never lowers the stage; only the command path can.
            if (target > data.stage) grow(server, target);
        }

        // Every 2 seconds: keep every owned achievement board in step with its player's story.
        if (ticks % 40 == 13) AchievementBoard.refresh(server);
    }

    /** Move the cabin to exactly stage n (applying or undoing builds), persisted. */
    static void grow(MinecraftServer server, int n) {
        Data data = data(server);
        var world = server.method_30002();
        while (data.stage > n) {
            // Undoes the current stage before decrementing, so going from 3 to 1 applies
            // stage3_undo then stage2_undo.
            EditList.apply(server, world, "crew/stage" + data.stage + "_undo.bin", "Crew Cabin");
            data.stage--;
            data.method_80();
        }
        while (data.stage < n) {
            // The stage entry is read before the increment, so STAGES[k] moves the stage from k to
            // k+1 and pairs its news with stage{k+1}.bin.
            Stage s = STAGES.get(data.stage);
            data.stage++;
            // The new stage is saved before its edit list is applied.
            data.method_80();
            EditList.apply(server, world, "crew/stage" + data.stage + ".bin", "Crew Cabin");
            // Every player in that world gets the news line, but only those within 160 blocks of
            // MIDDLE hear the sounds.
            for (class_3222 p : world.method_18456()) {
                p.method_43496(class_2561.method_43470("\u2744 ").method_27694(st -> st.method_36139(0x9FD8FF))
                        .method_10852(class_2561.method_43470(s.news).method_27694(st -> st.method_36139(0xF2D27A))));
                if (p.method_24515().method_19771(MIDDLE, 160)) {
                    p.method_17356(class_3417.field_14725.comp_349(), class_3419.field_15256, 0.9f, 1.2f);
                    p.method_17356(class_3417.field_43154, class_3419.field_15256, 0.8f, 1.4f);
                }
            }
            // One burst per stage climbed: 160 particles spread 24, 6 and 24 around a point 10
            // blocks above MIDDLE.
            world.method_14199(class_2398.field_28013, MIDDLE.method_10263() + 0.5, MIDDLE.method_10264() + 10, MIDDLE.method_10260() + 0.5,
                    160, 24, 6, 24, 0.02);
        }
        // The table is synced even when n already equals the current stage.
        syncTable(server);
    }
}

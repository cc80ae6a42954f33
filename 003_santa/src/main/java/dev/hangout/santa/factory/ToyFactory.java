/*
 * Runs the toy-factory level: players climb along the hall past checkpoints, repeat a four-colour
 * lamp pattern on floor keys to open a barred gate, face toy soldiers and finally a general whose
 * defeat marks them done. register wires server start, every server tick, block breaking, block
 * use, damage and a /toyfactory command into the static methods below. tick does nothing until the
 * persisted Data reports the level built, then handles checkpoints, key plates, lamp flashing, the
 * gate bars, soldier top-ups and spawning the general. The lamp pattern, gate timer and general
 * cooldown are single static values shared by every player, while checkpoint progress, key input
 * and press times are kept per player UUID. generalBeaten sets the cooldown, removes unowned
 * soldiers, rewards nearby players once each and draws a new pattern.
 */
package dev.hangout.santa.factory;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;

import java.util.ArrayList;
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
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2453;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * The Toy Factory dimension: checkpoints along the hall, a colour-sorting
 * lamp game that opens a barred gate, toy soldiers on the floor and the
 * Nutcracker General at the far end. Beating him marks the player done and
 * hands out the rewards.
 */
public final class ToyFactory {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private ToyFactory() {}

    /**
     * Compared by reference in in(); server.method_3847(LEVEL) can return null, and every lookup
     * below checks for that.
     */
    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("toy_factory"));
    /**
     * Marker string added to a player's method_5752 set by generalBeaten. It selects the entry
     * subtitle, excludes the player from hall spawning and soldier top-ups, and is removed by the
     * reset command.
     */
    public static final String DONE = "toy_factory_done";

    /** x offset the deeper factory coordinates are measured from */
    static final int F = 64;

    /** x positions of the checkpoints a falling player is sent back to */
    static final double[] CHECK = {2.0, 31.0, 74.0, 100.0, 131.0};

    /** the colour keys, and the lamps that show each colour */
    static final class_2338[] KEYS = {new class_2338(92, 65, -5), new class_2338(92, 65, 0), new class_2338(92, 65, 5)};
    /**
     * tick uses only the y and z of each entry and sweeps x from 94 to 96, so each colour is a
     * three-block strip; index i here matches KEYS[i], COLOURS[i], COLOUR_RGB[i] and DOT[i].
     */
    static final class_2338[] LAMPS = {new class_2338(96, 71, -5), new class_2338(96, 71, 0), new class_2338(96, 71, 5)};

    /**
     * Centre for sorterCrowd, which picks the players who receive the sorter messages.
     */
    public static final class_243 SORTER = new class_243(92.0, 68.0, 0.5);

    /**
     * Names for colour indices 0, 1 and 2, used to spell out the player's input in the "Sorted:"
     * message.
     */
    static final String[] COLOURS = {"RED", "GREEN", "BLUE"};
    /**
     * Particle colours for the lamp puffs, with components in the 0 to 1 range and the same index
     * order as COLOURS.
     */
    static final org.joml.Vector3f[] COLOUR_RGB = {
            new org.joml.Vector3f(1f, 0.2f, 0.2f), new org.joml.Vector3f(0.3f, 1f, 0.3f), new org.joml.Vector3f(0.3f, 0.5f, 1f)};

    // ------------------------------------------------------------------ state

    static final int VERSION = 2;

    /**
     * Persisted build state: whether the level has been built and which layout version it was
     * built with.
     */
    public static class Data extends class_18 {
        boolean built;
        int version;

        /**
         * Stamps the current VERSION along with built and calls method_80, as the start-up
         * migration does after it changes version.
         */
        void markBuilt() { built = true; version = VERSION; method_80(); }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            tag.method_10569("Version", version);
            return tag;
        }

        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = tag.method_10577("Built");
            // A tag without a Version key loads as version 1, so the start-up handler treats it as
            // an older build and runs the x=93 clearing.
            data.version = tag.method_10545("Version") ? tag.method_10550("Version") : 1;
            return data;
        }
    }

    public static Data data(MinecraftServer server) {
        // Data::new supplies the state when nothing is stored under this name, and Data::load
        // rebuilds it from a saved tag.
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_toy_factory");
    }

    public static boolean in(class_1937 level) {
        // Null-safe, so callers can pass the level of any entity or event directly.
        return level != null && level.method_27983() == LEVEL;
    }

    // ----------------------------------------------------------------- register

    public static void register() {
        // Content is initialised before any handler is registered, because tick and the commands
        // create FactoryContent entity types.
        FactoryContent.init();
        // On every start the gate is closed, since no level time is below -1, and a general may
        // spawn as soon as the time exceeds 0.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            LAST_PRESS.clear();
            gateOpenUntil = -1;
            generalAgain = 0;
            Data data = data(server);
            // An unbuilt level starts the builder; a built level older than VERSION 2 is patched
            // in place instead of being rebuilt.
            if (!data.built) {
                FactoryBuilder.start(server);
            } else if (data.version < 2 && server.method_3847(LEVEL) != null) {
                // version 1 builds: clear the column at x=93
                class_3218 lvl = server.method_3847(LEVEL);
                // Replaces the seven blocks from y 65 to 71 at x=93, z=0, which is the block
                // column in front of the middle lamp.
                for (int y = 65; y <= 71; y++) {
                    lvl.method_8652(new class_2338(93, y, 0), class_2246.field_10124.method_9564(), 2);
                }
                // Stamping the version means the migration runs only once per save.
                data.version = VERSION;
                data.method_80();
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The builder advances before the game logic in each tick, and tick returns early
            // until the build is recorded.
            FactoryBuilder.tick(server);
            tick(server);
        });

        // only creative players may break blocks in the factory
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> !in(level) || player.method_7337());
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // field_5811 leaves the event to other handlers: the callback ignores other levels and
            // players that are not class_3222.
            if (!in(level) || !(player instanceof class_3222 ply)) return class_1269.field_5811;
            class_2338 pos = hit.method_17777();
            for (int i = 0; i < 3; i++) {
                // Clicking either the key block or the block above it counts as a press of that
                // colour, and the click is consumed.
                if (pos.equals(KEYS[i]) || pos.equals(KEYS[i].method_10084())) {
                    press(ply, i);
                    return class_1269.field_5812;
                }
            }
            // Exit zones at both ends of the hall: x at or below -4, or x at or above F + 104 =
            // 168, with z within one block of the centre line. Using a block there sends the
            // player to the North Pole.
            if ((pos.method_10263() <= -4 && Math.abs(pos.method_10260()) <= 1)
                    || (pos.method_10263() >= F + 104 && Math.abs(pos.method_10260()) <= 1)) {
                leave(ply);
                return class_1269.field_5812;
            }
            // A non-creative player holding a class_1747 item gets field_5814 instead of a pass
            // through.
            return (!player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747)
                    ? class_1269.field_5814 : class_1269.field_5811;
        });

        // players in the factory are spared damage of this tag
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || !(entity instanceof class_3222) || !source.method_48789(class_8103.field_42250));

        // The command needs permission level 2. "general" spawns in whatever level the running
        // player is in and skips the hall and cooldown checks. "reset" removes DONE, so the
        // player's next win gives the first-time rewards again.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("toyfactory").requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("go").executes(context -> {
                            enter(context.getSource().method_9207());
                            return 1;
                        }))
                        .then(class_2170.method_9247("general").executes(context -> {
                            spawnGeneral(context.getSource().method_9207().method_51469());
                            return 1;
                        }))
                        .then(class_2170.method_9247("reset").executes(context -> {
                            context.getSource().method_9207().method_5738(DONE);
                            return 1;
                        }))));
    }

    // ----------------------------------------------------------------- travel

    public static void enter(class_3222 player) {
        class_3218 factory = player.method_5682().method_3847(LEVEL);
        // When the factory level is absent the call does nothing at all.
        if (factory == null) return;
        if (!data(player.method_5682()).built) {
            // The builder is started only if it is not already running, so repeated attempts do
            // not restart it; the player stays where they are.
            if (!FactoryBuilder.running()) FactoryBuilder.start(player.method_5682());
            player.method_7353(class_2561.method_43470("The elves are still clearing a way in...").method_27692(class_124.field_1080), true);
            return;
        }
        // Resets the checkpoint so a fall sends the player to CHECK[0] + 0.5 = 2.5, the same x as
        // this entry point.
        REACHED.put(player.method_5667(), 0);
        // Uses the same yaw of -90 as the checkpoint respawns in tick.
        player.method_5731(new class_5454(factory, new class_243(2.5, 65.0, 0.5),
                class_243.field_1353, -90.0f, 0.0f, class_5454.field_52246));
        title(player, class_2561.method_43470("THE TOY FACTORY").method_27695(class_124.field_1068, class_124.field_1067),
                class_2561.method_43470(player.method_5752().contains(DONE)
                        ? "Colour in everything again. Listen to them all humming."
                        : "Every toy in here has gone grey. And grumpy.").method_27695(class_124.field_1080, class_124.field_1056));
    }

    static void leave(class_3222 player) {
        class_3218 pole = player.method_5682().method_3847(NorthPole.LEVEL);
        // When the North Pole level is absent the player is not moved.
        if (pole == null) return;
        player.method_5731(new class_5454(pole, new class_243(6.5, 73.0, -318.5),
                class_243.field_1353, 180.0f, 0.0f, class_5454.field_52246));
    }

    // ------------------------------------------------------------------ tick

    private static final Map<UUID, Integer> REACHED = new HashMap<>();
    /**
     * Four colour indices that all players must repeat. Values may repeat, and generalBeaten
     * replaces the array with a random one.
     */
    private static int[] sequence = {0, 1, 2, 0};
    /**
     * Each player's presses so far. The list never grows past 4 entries, because press clears it
     * on a mistake or on completion.
     */
    private static final Map<UUID, List<Integer>> INPUT = new HashMap<>();
    /**
     * The key index (or -1) the player stood on in the previous tick, so that standing still
     * triggers only one press.
     */
    private static final Map<UUID, Integer> ON_PLATE = new HashMap<>();
    /**
     * Level time of each player's last accepted press, used by press for debouncing and for its
     * stall timeout.
     */
    private static final Map<UUID, Long> LAST_PRESS = new HashMap<>();
    /**
     * Level time at which the gate closes; any player who solves the pattern opens it for
     * everyone.
     */
    private static long gateOpenUntil = -1;
    /**
     * Level time that must be passed before tick may spawn another general.
     */
    private static long generalAgain;

    private static void tick(MinecraftServer server) {
        class_3218 factory = server.method_3847(LEVEL);
        // Nothing runs while the level is missing or empty, or before the build is recorded.
        if (factory == null || factory.method_18456().isEmpty() || !data(server).built) return;
        long time = factory.method_8510();

        // climb the checkpoints; fall back to the last one reached
        for (class_3222 player : List.copyOf(factory.method_18456())) {
            // Iterates over a snapshot of the players because players are teleported inside the
            // loop; players for whom method_7325 is true are skipped.
            if (player.method_7325()) continue;
            int reached = REACHED.getOrDefault(player.method_5667(), 0);
            // Scans from the furthest checkpoint down, stopping just above the one already
            // reached, so progress only grows and skipped checkpoints are jumped over. Example:
            // with reached at 1, a player at x=80, y=65 fails 131 and 100 but passes 74, so
            // reached becomes 2.
            for (int i = CHECK.length - 1; i > reached; i--) {
                if (player.method_23317() > CHECK[i] && player.method_23318() >= 64) {
                    REACHED.put(player.method_5667(), i);
                    reached = i;
                    break;
                }
            }
            // Falling below y 58 sends the player to CHECK[reached] + 0.5 at y 65. With reached at
            // 2, for example, they land at x=74.5.
            if (player.method_23318() < 58) {
                player.method_14251(factory, CHECK[reached] + 0.5, 65, 0.5, -90f, 0f);
                player.method_38785();
                player.method_7353(class_2561.method_43470("Down the toy chute, out of a box, and back where you started. Boing.")
                        .method_27695(class_124.field_1080, class_124.field_1056), true);
                factory.method_8396(null, player.method_24515(), class_3417.field_14667, class_3419.field_15245, 1.0f, 0.6f);
            }
            // stepping onto a key presses it
            int plate = -1;
            for (int i = 0; i < 3; i++) {
                // A press requires method_24828 to be true and the player's block position to
                // equal the block above a key.
                if (player.method_24828() && player.method_24515().equals(KEYS[i].method_10084())) plate = i;
            }
            Integer was = ON_PLATE.put(player.method_5667(), plate);
            // A press fires only when the plate changes. Stepping off (to -1) and back onto the
            // same key counts as a new press.
            if (plate >= 0 && (was == null || was != plate)) press(player, plate);
        }

        // lamps flash the pattern (a 10-second cycle)
        long cyc = time % 200;
        for (int i = 0; i < 3; i++) {
            boolean lit = false;
            for (int k = 0; k < 4; k++) {
                if (sequence[k] == i && cyc >= 30 + k * 26 && cyc < 48 + k * 26) lit = true;
            }
            for (int x = 94; x <= 96; x++) {
                class_2338 lamp = new class_2338(x, LAMPS[i].method_10264(), LAMPS[i].method_10260());
                // A block is written only when it is loaded, is field_10524 and shows the wrong
                // field_11413 value, so unchanged lamps are not rewritten every tick.
                if (factory.method_8477(lamp) && factory.method_8320(lamp).method_27852(class_2246.field_10524)
                        && factory.method_8320(lamp).method_11654(class_2453.field_11413) != lit) {
                    factory.method_8652(lamp, class_2246.field_10524.method_9564()
                            .method_11657(class_2453.field_11413, lit), 2);
                }
            }
            // Fires only on the first tick of each lit window. For example, cyc 82 gives k = (82 −
            // 30) / 26 = 2, so the hint shows the first three dots.
            if (lit && (cyc - 30) % 26 == 0) {
                int k = (int) ((cyc - 30) / 26);
                showSoFar(factory, k);
                // the lit lamp plays its note and puffs its colour in front of it
                class_2338 front = new class_2338(93, LAMPS[i].method_10264(), LAMPS[i].method_10260());
                // The pitch 0.8 + i × 0.3 gives 0.8, 1.1 and 1.4, the same formula press uses, so
                // each key sounds like its lamp.
                factory.method_8396(null, front, class_3417.field_14793.comp_349(), class_3419.field_15245, 1.2f, 0.8f + i * 0.3f);
                factory.method_14199(new class_2390(COLOUR_RGB[i], 1.6f), front.method_10263() + 0.3,
                        front.method_10264() + 0.5, front.method_10260() + 0.5, 14, 0.25, 0.35, 0.35, 0)
                        ;
            }
        }
        // Tick 132 comes just after the last lamp window ends at 125.
        if (cyc == 132) {
            for (class_3222 player : sorterCrowd(factory)) {
                player.method_7353(class_2561.method_43470("Your turn! Step on the colours in that order.")
                        .method_27695(class_124.field_1060, class_124.field_1067), true);
            }
        }
        // two whistles announce each new cycle
        if (cyc == 12) {
            factory.method_8396(null, new class_2338(93, 71, 0), class_3417.field_15204.comp_349(), class_3419.field_15245, 1.2f, 1.0f);
        }
        if (cyc == 20) {
            factory.method_8396(null, new class_2338(93, 71, 0), class_3417.field_15204.comp_349(), class_3419.field_15245, 1.2f, 1.2f);
        }

        // the barred gate stays open for a while after the sequence is solved
        boolean open = time < gateOpenUntil;
        // Covers the 35 bar positions at x=98, y 65 to 69 and z −3 to 3.
        for (int y = 65; y <= 69; y++) {
            for (int z = -3; z <= 3; z++) {
                class_2338 bar = new class_2338(98, y, z);
                boolean bars = factory.method_8320(bar).method_27852(class_2246.field_10576);
                if (open && bars) factory.method_8652(bar, class_2246.field_10124.method_9564(), 3);
                // Closing fills only positions where method_26215 is true and no player's bounding
                // box overlaps the block, so bars are never placed inside someone standing in the
                // gateway.
                if (!open && !bars && factory.method_8320(bar).method_26215()
                        && factory.method_18467(class_3222.class, new class_238(bar)).isEmpty()) {
                    factory.method_8652(bar, class_2246.field_10576.method_9564(), 3);
                }
            }
        }

        // Soldier and general checks run only every 40 ticks.
        if (time % 40 != 0) return;
        // top up the unowned soldiers on the floor until everyone here is done
        boolean done = factory.method_18456().stream().allMatch(p -> p.method_5752().contains(DONE));
        // Counts unowned soldiers in x 100 to 128 and adds two whenever fewer than 3 remain. With
        // 2 present this yields 4, so the count can exceed 3.
        if (factory.method_8390(ToySoldier.class, new class_238(100, 62, -22, 128, 74, 22), s -> s.owner() == null).size() < 3
                && !done) {
            for (int i = 0; i < 2; i++) {
                ToySoldier soldier = FactoryContent.TOY_SOLDIER.method_5883(factory);
                // A failed creation skips only that soldier.
                if (soldier == null) continue;
                soldier.method_5808(108 + i * 10, 65, i % 2 == 0 ? -8 : 8, 0f, 0f);
                soldier.method_5943(factory, factory.method_8404(soldier.method_24515()), class_3730.field_16467, null);
                factory.method_8649(soldier);
            }
        }
        // the general appears once an unfinished player reaches the hall,
        // unless he is already there or still on cooldown
        boolean inHall = factory.method_18456().stream().anyMatch(p -> !p.method_7325() && !p.method_7337()
                && p.method_23317() > F + 69 && !p.method_5752().contains(DONE));
        // Spawning needs a non-creative player past x = F + 69 = 133 who is not done, no general
        // already within x 128 to 172, and the cooldown to have passed.
        if (inHall && factory.method_18467(NutcrackerGeneral.class, new class_238(128, 0, -30, 172, 120, 30)).isEmpty()
                && time > generalAgain) {
            spawnGeneral(factory);
        }
    }

    /**
     * Places the general at x = F + 96.5 = 160.5 facing yaw 90. Only players past x = F + 56 = 120
     * receive the title.
     */
    static void spawnGeneral(class_3218 factory) {
        NutcrackerGeneral general = FactoryContent.GENERAL.method_5883(factory);
        if (general == null) return;
        general.method_5808(F + 96.5, 67, 0.5, 90f, 0f);
        general.method_5943(factory, factory.method_8404(general.method_24515()), class_3730.field_16467, null);
        factory.method_8649(general);
        factory.method_14199(class_2398.field_11203, general.method_23317(), general.method_23318() + 3.0,
                general.method_23321(), 40, 1.0, 2.0, 1.0, 0.05);
        for (class_3222 player : factory.method_18456()) {
            if (player.method_23317() > F + 56) {
                title(player, class_2561.method_43470("THE NUTCRACKER GENERAL").method_27695(class_124.field_1068, class_124.field_1067),
                        class_2561.method_43470("\"INTRUDERS! In MY factory? Present... ARMS!\"").method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
        factory.method_8396(null, general.method_24515(), class_3417.field_14708.comp_349(), class_3419.field_15251, 2.0f, 0.6f);
    }

    /** reward for beating the general */
    static void generalBeaten(class_3218 factory, NutcrackerGeneral general) {
        generalAgain = factory.method_8510() + 2400; // two minutes before another general can appear
        // Removes unowned soldiers from x F + 26 to F + 111 (90 to 175), each with a puff of
        // particles.
        for (ToySoldier soldier : factory.method_8390(ToySoldier.class, new class_238(F + 26, 0, -40, F + 111, 120, 40),
                s -> s.owner() == null)) {
            factory.method_14199(class_2398.field_11203, soldier.method_23317(), soldier.method_23318() + 0.5,
                    soldier.method_23321(), 8, 0.2, 0.3, 0.2, 0.02);
            soldier.method_31472();
        }
        for (class_3222 player : factory.method_18456()) {
            // Only players within 48 blocks of the general, and not skipped by method_7325, share
            // in the result.
            if (player.method_7325() || player.method_5739(general) > 48) continue;
            // add returns true only when DONE was absent, so the bell and box are handed out once
            // per player.
            boolean first = player.method_5752().add(DONE);
            if (first) {
                give(player, new class_1799(FactoryContent.HARNESS_BELL));
                give(player, new class_1799(FactoryContent.SOLDIER_BOX));
            }
            title(player, class_2561.method_43470("THE COLOUR COMES BACK").method_27695(class_124.field_1065, class_124.field_1067),
                    class_2561.method_43470(first ? "He had one of Ember's harness bells on his sash. And a soldier wants to come with you."
                            : "Every toy in the place starts to hum.").method_27695(class_124.field_1054, class_124.field_1056));
            factory.method_8396(null, player.method_24515(), class_3417.field_15195, class_3419.field_15248, 1.0f, 1.0f);
        }
        // a fresh lamp pattern
        sequence = new int[]{factory.field_9229.method_43048(3), factory.field_9229.method_43048(3),
                factory.field_9229.method_43048(3), factory.field_9229.method_43048(3)};
    }

    private static List<class_3222> sorterCrowd(class_3218 factory) {
        // 324 is 18 squared, so this selects players within 18 blocks of SORTER, excluding any for
        // whom method_7325 is true.
        return factory.method_18456().stream().filter(p -> !p.method_7325() && p.method_19538().method_1025(SORTER) < 324).toList();
    }

    private static void showSoFar(class_3218 factory, int k) {
        class_5250 line = class_2561.method_43470("Watch: ").method_27692(class_124.field_1068);
        // Appends one coloured dot for each step 0 to k, bounded by the length of sequence.
        for (int j = 0; j <= k && j < sequence.length; j++) {
            line.method_10852(class_2561.method_43470(" ● ").method_27692(DOT[sequence[j]]));
        }
        for (class_3222 player : sorterCrowd(factory)) player.method_7353(line, true);
    }

    /**
     * Text colours for the hint dots, indexed like COLOURS.
     */
    private static final class_124[] DOT = {class_124.field_1061, class_124.field_1060, class_124.field_1078};

    // --------------------------------------------------------- colour sort game

    static void press(class_3222 player, int colour) {
        class_3218 factory = player.method_51469();
        List<Integer> in = INPUT.computeIfAbsent(player.method_5667(), k -> new ArrayList<>());
        long now = factory.method_8510();
        Long last = LAST_PRESS.put(player.method_5667(), now);
        // Presses less than 4 ticks after the last accepted one are ignored. The earlier time is
        // restored so rapid repeats do not push the debounce window forward.
        if (last != null && now - last < 4) { LAST_PRESS.put(player.method_5667(), last); return; }
        // More than 200 ticks since the last accepted press discards the partial input before the
        // new press is added.
        if (last != null && now - last > 200) in.clear();       // stalling forfeits
        in.add(colour);
        factory.method_8396(null, KEYS[colour], class_3417.field_14622.comp_349(), class_3419.field_15245, 1f, 0.8f + colour * 0.3f);
        int n = in.size();
        // Only the newest entry needs checking, because every earlier one already matched.
        // Example: with the pattern {0,1,2,0}, a first press of 2 mismatches sequence[0] and
        // resets.
        if (in.get(n - 1) != sequence[n - 1]) {
            in.clear();
            factory.method_8396(null, KEYS[colour], class_3417.field_18310.comp_349(), class_3419.field_15245, 1f, 0.5f);
            player.method_7353(class_2561.method_43470("BZZT. Wrong chute! Watch the lamps, and try again from the start.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        player.method_7353(class_2561.method_43470("Sorted: " + String.join(" ", in.stream().map(i -> COLOURS[i]).toList())
                + (n < 4 ? " ..." : "")).method_27692(class_124.field_1075), true);
        // The fourth correct press completes the pattern, clears the input and keeps the gate open
        // for 600 ticks.
        if (n == 4) {
            in.clear();
            gateOpenUntil = factory.method_8510() + 600;        // half a minute to spend it
            factory.method_8396(null, KEYS[1], class_3417.field_14709, class_3419.field_15245, 1f, 1.2f);
            factory.method_8396(null, new class_2338(98, 66, 0), class_3417.field_14567, class_3419.field_15245, 1.5f, 0.6f);
            player.method_7353(class_2561.method_43470("DING! All sorted. The gate rattles open (for half a minute).")
                    .method_27692(class_124.field_1060), true);
        }
    }

    // --------------------------------------------------------------- helpers

    private static void give(class_3222 player, class_1799 stack) {
        // Falls back to method_7328 when method_7394 reports false.
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }

    static void title(class_3222 player, class_2561 title, class_2561 sub) {
        // Sends the 10, 60, 20 values first, then the subtitle before the title.
        player.field_13987.method_14364(new class_5905(10, 60, 20));
        player.field_13987.method_14364(new class_5903(sub));
        player.field_13987.method_14364(new class_5904(title));
    }
}

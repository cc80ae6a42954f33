package dev.hangout.santa.finale;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.SpiritNet;
import dev.hangout.santa.story.StarShards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5454;
import net.minecraft.class_7225;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * The Christmas Finale: the scripted sequence that follows the Gloam's defeat.
 *
 * Phases:
 * 1. the flight straight up from the Reach (STAR_UP)
 * 2. the descent along the star path to the foot of the Great Tree (STAR_DOWN)
 * 3. the relight run at the tree (RELIGHT), followed by the sleigh run (SLEIGH)
 * and the Christmas Eve delivery
 * 4. the homeward run at the world spawn (HOMEWARD), ending with the Starlight Charm
 *
 * A per-player drain level is synced to clients; it is reset when the player leaves
 * the Gloam's arena or the Gloam is no longer active.
 */
public final class Finale {
    private Finale() {}
    /** tag set on a player once they have relit the Star */
    public static final String RELIT = "star_relit";
    public static final class_243 TREE_FOOT = new class_243(0.5, 66.0, 34.5); // south of the trunk
    public static final class_243 TREE_TOP = new class_243(0.5, 105.5, 15.5); // where the Star sits
    // cinematic kinds
    public static final int RELIGHT = 5;
    public static final int SLEIGH = 6;
    public static final int HOMEWARD = 7;
    public static final int STAR_UP = 11;
    public static final int STAR_DOWN = 12;

    // durations (ticks)
    public static final int RELIGHT_LENGTH = 560; // 28 seconds
    public static final int SLEIGH_LENGTH = 520; // 26 seconds
    public static final int HOMEWARD_LENGTH = 760; // 38 seconds
    public static final int STAR_UP_LENGTH = 150; // 7.5 seconds
    public static final int STAR_DOWN_LENGTH = 130; // 6.5 seconds
    public static final int STAR_LANDS = 100;

    // control points of the star path: from high above the tree top, around the
    // crown and down to just over the tree foot
    private static final class_243[] STAR_PATH = {
            TREE_TOP.method_1031(70.0, 62.0, 120.0),
            TREE_TOP.method_1031(42.0, 34.0, 70.0),
            TREE_TOP.method_1031(18.0, 12.0, 26.0),
            TREE_TOP.method_1031(14.0, 6.0, -2.0),
            TREE_TOP.method_1031(0.0, 3.0, -15.0),
            TREE_TOP.method_1031(-13.0, 0.0, -2.0),
            TREE_TOP.method_1031(-6.0, -10.0, 13.0),
            TREE_FOOT.method_1031(-3.0, 6.0, -2.0),
            TREE_FOOT.method_1031(0.0, 1.1, 0.0)
    };

    /** position along the star path at tick t (0..100) */
    public static class_243 starPath(float t) {
        // Clamped, so any t past 100 stays on the last control point and any t below 0 on the
        // first.
        float n = class_3532.method_15363(t / 100f, 0f, 1f);
        // Maps 0 to 0 and 1 to 1. n=0.5 gives 1 - 0.0875 - 0.325 = 0.5875, so the star covers
        // ground early and slows toward the tree foot.
        n = 1f - (1f - n) * (1f - n) * 0.35f - (1f - n) * 0.65f; // ease-out
        float u = n * (STAR_PATH.length - 1);
        // With nine points u runs 0..8. Capping i at 7 keeps p2 in range, so u=8 gives i=7, f=1
        // and lands exactly on the last point. Example: t=50 gives u=4.7, i=4, f=0.7, between
        // points 4 and 5.
        int i = Math.min(STAR_PATH.length - 2, (int) u);
        float f = u - i;
        // The end segments have no outer neighbour, so they repeat their own end point in its
        // place.
        class_243 p0 = STAR_PATH[Math.max(0, i - 1)];
        class_243 p1 = STAR_PATH[i];
        class_243 p2 = STAR_PATH[i + 1];
        class_243 p3 = STAR_PATH[Math.min(STAR_PATH.length - 1, i + 2)];
        double f2 = f * f;
        double f3 = f2 * f;
        // The four weights sum to 1 for every f. f=0 returns p1 and f=1 returns p2, so the curve
        // passes through every control point.
        return p0.method_1021(-0.5 * f3 + f2 - 0.5 * f)          // Catmull-Rom basis
                .method_1019(p1.method_1021(1.5 * f3 - 2.5 * f2 + 1))
                .method_1019(p2.method_1021(-1.5 * f3 + 2.0 * f2 + 0.5 * f))
                .method_1019(p3.method_1021(0.5 * f3 - 0.5 * f2));
    }

    /** all four shards are in hand and this player hasn't relit the Star yet */
    public static boolean ready(class_3222 player) {
        // All three must hold: the tag, exactly four shards, and not yet relit.
        return player.method_5752().contains("np_home_xmas")
                && StarShards.count(player) == 4
                && !player.method_5752().contains(RELIT);
    }

    // the drain level, synced to the client
    public record DrainPayload(float drain) implements class_8710 {
        public static final class_8710.class_9154<DrainPayload> TYPE =
                new class_8710.class_9154<>(HangoutSanta.id("drain"));
        public static final class_9139<class_2540, DrainPayload> CODEC = class_8710.method_56484(
                DrainPayload::write, DrainPayload::read);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        /**
         * Must read exactly what write puts, a single float.
         */
        private static DrainPayload read(class_2540 buf) {
            return new DrainPayload(buf.readFloat());
        }

        private static void write(DrainPayload payload, class_2540 buf) {
            buf.method_52941(payload.drain);
        }
    }

    // the names on the nice list, synced to clients
    public record NiceListPayload(List<String> names) implements class_8710 {
        public static final class_8710.class_9154<NiceListPayload> TYPE =
                new class_8710.class_9154<>(HangoutSanta.id("nice_list"));
        public static final class_9139<class_2540, NiceListPayload> CODEC = class_8710.method_56484(
                NiceListPayload::write, NiceListPayload::read);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        /**
         * Layout is a varint count followed by that many strings, and read and write must agree on
         * it.
         */
        private static NiceListPayload read(class_2540 buf) {
            int count = buf.method_10816();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < count; i++)
                names.add(buf.method_19772());
            return new NiceListPayload(names);
        }

        private static void write(NiceListPayload payload, class_2540 buf) {
            buf.method_10804(payload.names.size());
            for (String name : payload.names)
                buf.method_10814(name);
        }
    }

    private static final Map<UUID, Float> DRAIN = new HashMap<>();
    // where each player stood at the charm's last check
    private static final Map<UUID, class_243> STEP = new HashMap<>();

    /** change and sync a player's drain level (0..1); a negative delta resets it to 0 */
    public static float drain(class_3222 player, float delta) {
        float was = DRAIN.getOrDefault(player.method_5667(), 0f);
        // Any negative delta resets to 0 rather than subtracting. Positive deltas are capped at 1.
        float now = delta < 0 ? 0f : Math.min(1f, was + delta);
        DRAIN.put(player.method_5667(), now);
        // Only a change above 0.001 is sent, and only to a client that registered the payload, so
        // repeated resets at 0 cost no packets.
        if (Math.abs(now - was) > 0.001f && ServerPlayNetworking.canSend(player, DrainPayload.TYPE))
            ServerPlayNetworking.send(player, new DrainPayload(now));
        return now;
    }

    public static void register() {
        FinaleCommand.register();
        // Registered here, before any JOIN handler can send either payload.
        PayloadTypeRegistry.playS2C().register(DrainPayload.TYPE, DrainPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NiceListPayload.TYPE, NiceListPayload.CODEC);
        // every joining player gets the nice list
        ServerPlayConnectionEvents.JOIN.register((h, s, server) -> sendNiceList(h.method_32311()));
        // Dropping the entry on leave keeps the map to online players, and a rejoining player
        // starts at 0.
        ServerPlayConnectionEvents.DISCONNECT.register((h, s) -> DRAIN.remove(h.method_32311().method_5667()));
        // the arena keeps ticking and due phases fire late instead of being skipped
        ServerTickEvents.END_SERVER_TICK.register(Finale::tick);
    }

    private static void tick(MinecraftServer server) {
        class_3218 reach = server.method_3847(Reach.LEVEL);
        if (reach != null) {
            Gloam.arenaTick(reach);
            // reset the drain of players outside the arena, or once the Gloam is no longer active
            if (server.method_3780() % 20 == 0)
                for (class_3222 p : server.method_3760().method_14571())
                    if (DRAIN.getOrDefault(p.method_5667(), 0f) > 0f && (!Gloam.inArena(p) || !Gloam.active(reach)))
                        drain(p, -1);
        }
        // pending finale phases fire late instead of being skipped
        for (Pending p : new ArrayList<>(PENDING))
            if (server.method_3780() >= p.at) {
                // A phase may call later() while it runs, so the loop walks a copy, and entries
                // added that way wait for the next tick. Each entry is removed before it runs, so
                // a phase that throws is not retried.
                PENDING.remove(p);
                p.run.accept(server);
            }
        // the charm's light: a moving player carrying a Starlight Charm sheds particles,
        // every quarter second
        if (server.method_3780() % 4 == 0)
            for (class_3222 p : server.method_3760().method_14571()) {
                // The server's player has no walking velocity (its client moves it), so the speed
                // is measured from where the player stood at the last check, four ticks ago: 0.002
                // squared per tick. The cheap checks come first, so the inventory scan runs only
                // for players left after them.
                class_243 last = STEP.put(p.method_5667(), p.method_19538());
                if (p.method_7325() || last == null || p.method_19538().method_1020(last).method_37268() < 0.002 * 16) continue;
                if (p.method_31548().method_7379(new class_1799(HangoutSanta.STARLIGHT_CHARM))) {
                    p.method_51469().method_14199(class_2398.field_11207,
                            p.method_23317(), p.method_23318() + 0.15, p.method_23321(), 1, 0.15, 0.05, 0.15, 0.005);
                    if (p.method_59922().method_43048(3) == 0)
                        p.method_51469().method_14199(class_2398.field_29642,
                                p.method_23317(), p.method_23318() + 0.4, p.method_23321(), 1, 0.2, 0.2, 0.2, 0.01);
                }
            }
    }

    private record Pending(long at, Consumer<MinecraftServer> run) {}

    /**
     * Held in memory only. Scheduled phases are lost when the server stops, and each lambda keeps
     * the players it captured until it fires.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** run the next phase N server ticks from now */
    public static void later(MinecraftServer server, int ticks, Consumer<MinecraftServer> run) {
        // Due once the server tick counter reaches now plus ticks, checked at the end of every
        // server tick. A delay of 0 fires at the end of the current tick, or the next one when
        // scheduled from inside a running phase.
        PENDING.add(new Pending(server.method_3780() + ticks, run));
    }

    /** requires all four shards, then hops the player to the Reach */
    public static void ascend(class_3222 player) {
        if (!ready(player)) return;
        class_3218 overworld = player.method_51469();
        overworld.method_8396(null, player.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.0F, 1.6F);
        StarHop.send(player, p -> Reach.enter(p));
    }

    /** the sequence that follows the Gloam's defeat */
    static void victory(class_3218 reach, Gloam gloam, Set<UUID> fought) {
        class_243 at = gloam.method_19538();
        reach.method_14199(class_2398.field_17909, at.field_1352, at.field_1351 + 1.0, at.field_1350, 3, 0, 0, 0, 0);
        reach.method_14199(class_2398.field_11207, at.field_1352, at.field_1351 + 1.0, at.field_1350, 200, 1.5, 1.5, 1.5, 0.4);
        reach.method_8396(null, gloam.method_24515(), class_3417.field_43154, class_3419.field_15251, 2.0F, 0.5F);
        reach.method_8396(null, gloam.method_24515(), class_3417.field_14891, class_3419.field_15251, 2.0F, 0.7F);

        // resolve the fighters to live players once
        List<class_3222> heroes = new ArrayList<>();
        // Only fighters who are online and alive at this moment get the title, lose their shards
        // and are marked relit.
        for (UUID uuid : fought)
            if ((Object) reach.method_8503().method_3760().method_14602(uuid) instanceof class_3222 p && p.method_5805())
                heroes.add(p);
        // drain off for the heroes, 'The Star is Whole', one of each shard taken from the inventory
        for (class_3222 player : heroes) {
            drain(player, -1);
            Reach.title(player,
                    class_2561.method_43470("THE STAR IS WHOLE")
                            .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
                    class_2561.method_43470("The four pieces fly together in your hands...")
                            .method_27695(new class_124[]{class_124.field_1054, class_124.field_1056}));
            // Takes one of each of the four shard kinds from the first matching stack. A missing
            // kind takes nothing and is not made up from another stack.
            for (int k = 0; k < 4; k++) {
                class_1661 inv = player.method_31548();
                for (int j = 0; j < inv.method_5439(); j++)
                    if (inv.method_5438(j).method_31574(StarShards.ITEMS[k])) {
                        inv.method_5438(j).method_7934(1);
                        break;
                    }
            }
        }
        for (class_3222 player : reach.method_8503().method_3760().method_14571())
            player.method_43496(class_2561.method_43470("✦ The Gloam is beaten, and the Christmas Star is whole again! ✦")
                    .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}));

        // Setting RELIT here makes ready() false for the heroes, so the ascent can't be started
        // again.
        for (class_3222 player : heroes) player.method_5780(RELIT);
        // 1.5s later, the heroes still online fly up
        Finale.later(reach.method_8503(), 30, server -> {
            for (class_3222 p : heroes)
                if (p.method_5805() && !p.method_14239())
                    starUp(p);
        });
    }


    /** the flight straight up from where the player stands */
    static void starUp(class_3222 player) {
        class_3218 reach = player.method_51469();
        // The cinematic starts two game ticks out, and the rig gets STAR_UP_LENGTH + 2 = 152 ticks
        // to match.
        long start = reach.method_8510() + 2;
        CineRig.begin(player, start, STAR_UP_LENGTH + 2, player.method_19538(), List.of());
        SpiritNet.send(player, new SpiritNet.CinePayload(STAR_UP, start, -1,
                player.method_19538(), player.method_19538().method_1031(0, 70, 0), player.method_36454(), true));
        reach.method_8396(null, player.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.2F, 1.5F);
        // warm the North Pole chunks the descent starts through
        class_3218 northPole = player.method_5682().method_3847(NorthPole.LEVEL);
        // Warming runs at tick 50, well before the descent at STAR_UP_LENGTH + 6 = 156. It is
        // skipped when the North Pole level is absent.
        if (northPole != null)
            later(player.method_5682(), 50, server -> {
                CineRig.warm(northPole, TREE_FOOT);
                CineRig.warm(northPole, STAR_PATH[0]);
                CineRig.warm(northPole, STAR_PATH[2]);
            });
        // then the descent
        later(player.method_5682(), STAR_UP_LENGTH + 6, server -> starDown(player));
    }

    /** the descent along the star path to the foot of the Great Tree */
    static void starDown(class_3222 player) {
        // A player who left during the flight ends the sequence here. A missing North Pole level
        // ends it too, and relight is then never scheduled.
        if (player.method_14239()) return;
        class_3218 northPole = player.method_5682().method_3847(NorthPole.LEVEL);
        if (northPole == null) return;
        player.method_30229();
        player.method_5731(new class_5454(northPole, TREE_FOOT,
                // the player arrives facing north, toward the tree
                class_243.field_1353, 180f, 0f, class_5454.field_52245));
        long start = northPole.method_8510() + 2;
        // The target leads the path by 6 ticks and sits 3 above it. From tick 90 it holds at
        // TREE_FOOT, before the led path would reach its end at t=94.
        CineRig.follow(player, start, STAR_DOWN_LENGTH, TREE_FOOT,
                // follow the star path, holding at the tree foot from tick 90
                t -> t >= 90 ? TREE_FOOT : starPath(t + 6).method_1031(0, 3, 0));
        SpiritNet.send(player, new SpiritNet.CinePayload(STAR_DOWN, start, -1,
                TREE_FOOT, STAR_PATH[0], 180f, true));
        // then the relight
        later(player.method_5682(), STAR_DOWN_LENGTH + 2, server -> {
            // Runs STAR_DOWN_LENGTH + 2 = 132 ticks after the descent starts, and only for a
            // player still online.
            if (!player.method_14239()) relight(player);
        });
    }

    /** the relight run at the Great Tree, then the sleigh run and the delivery */
    public static void relight(class_3222 player) {
        // Also reached straight from /finale relight, so it does its own teleport and sets RELIT
        // itself.
        class_3218 northPole = player.method_5682().method_3847(NorthPole.LEVEL);
        if (northPole == null) return;
        // bring the player to the tree foot, changing dimension if needed
        if (player.method_37908() != northPole)
            player.method_5731(new class_5454(northPole, TREE_FOOT,
                    class_243.field_1353, 180f, 0f, class_5454.field_52245));
        else
            player.method_14251(northPole, TREE_FOOT.field_1352, TREE_FOOT.field_1351, TREE_FOOT.field_1350, 180f, 0f);
        player.method_5780(RELIT);
        // the player's name joins the nice list
        Data niceData = data(player.method_5682());
        // Names are matched exactly, case included. A repeat neither grows the list nor touches
        // the saved data.
        if (!niceData.names.contains(player.method_7334().getName())) {
            niceData.names.add(player.method_7334().getName());
            niceData.method_80();
        }
        // every online client gets the new list
        for (class_3222 p : player.method_5682().method_3760().method_14571()) sendNiceList(p);
        later(player.method_5682(), 20, server -> {
            long start = northPole.method_8510() + 2;
            // 1120 ticks covers the relight and sleigh runs, 560 + 520 = 1080, with 40 to spare.
            CineRig.begin(player, start, 1120, TREE_FOOT, List.of());
            // Both follow-ups are timed from this callback: the sleigh at RELIGHT_LENGTH and the
            // delivery at RELIGHT_LENGTH + SLEIGH_LENGTH, so the delivery stays right after the
            // sleigh when either length changes.
            SpiritNet.send(player, new SpiritNet.CinePayload(RELIGHT, start, -1,
                    TREE_FOOT, TREE_TOP, 180f, true));
            // after the relight run, the sleigh run; variant 1 with the ember harness
            later(server, RELIGHT_LENGTH, inner -> SpiritNet.send(player,
                    new SpiritNet.CinePayload(SLEIGH, northPole.method_8510() + 1,
                    player.method_5752().contains("ember_harness") ? 1 : -1,
                    TREE_FOOT, TREE_TOP, 180f, true)));
            // then the Christmas Eve delivery
            later(server, RELIGHT_LENGTH + SLEIGH_LENGTH, inner -> ChristmasEve.deliver(player));
        });
    }

    /** the homeward run at the world spawn, then the Starlight Charm */
    static void homeward(class_3222 player) {
        if (player.method_14239()) return;
        // to the world spawn first, on the surface
        MinecraftServer server = player.method_5682();
        class_3218 overworld = server.method_30002();
        class_2338 spawn = overworld.method_43126();
        // x & 15 and z & 15 give the column inside its chunk, for negative spawns too (x = -3
        // gives 13). The +1 puts the player one above the reported height, and never below the
        // spawn's own y.
        int top = Math.max(spawn.method_10264(), overworld.method_8500(spawn)
                .method_12005(class_2902.class_2903.field_13203,
                        spawn.method_10263() & 15, spawn.method_10260() & 15) + 1);
        class_243 home = new class_243(spawn.method_10263() + 0.5, top, spawn.method_10260() + 0.5);
        player.method_5731(new class_5454(overworld, home,
                class_243.field_1353, 180f, 0f, class_5454.field_52245));
        // give the chunks a moment before the run starts
        later(server, 10, srv -> {
            long start = overworld.method_8510() + 2;
            // HOMEWARD_LENGTH + 4 = 764 ticks, covering the two-tick start offset.
            CineRig.begin(player, start, HOMEWARD_LENGTH + 4, home, List.of());
            SpiritNet.send(player, new SpiritNet.CinePayload(HOMEWARD, start, -1,
                    home, home.method_1031(0, 1.6, 0), 180f, true));
            // at the end, the Starlight Charm; dropped if the inventory is full
            later(srv, HOMEWARD_LENGTH, srv2 -> {
                // A player who left during the run gets no charm.
                if (player.method_14239()) return;
                class_1799 charm = new class_1799(HangoutSanta.STARLIGHT_CHARM);
                if (!player.method_31548().method_7394(charm)) player.method_7328(charm, false);
                player.method_43496(class_2561.method_43470(
                        "Santa left you something: a Starlight Charm. Keep it with you, and the Star's light follows you everywhere.")
                        .method_27695(new class_124[]{class_124.field_1065, class_124.field_1056}));
            });
        });
    }

    /** the names of the players who relit the Star */
    public static class Data extends class_18 {
        final List<String> names = new ArrayList<>();

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            class_2499 list = new class_2499();
            for (String name : names) list.add(class_2519.method_23256(name));
            tag.method_10566("NiceList", list);
            return tag;
        }

        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data niceData = new Data();
            // 8 is the NBT string type, matching the string entries written under NiceList. Order
            // is kept.
            for (class_2520 element : tag.method_10554("NiceList", 8))
                niceData.names.add(element.method_10714());
            return niceData;
        }
    }

    /** the current nice list */
    public static List<String> niceNames(MinecraftServer server) {
        // An unmodifiable copy, so callers can't edit the saved list through it.
        return List.copyOf(data(server).names);
    }

    public static Data data(MinecraftServer server) {
        // Kept in the overworld's storage, so one list serves every dimension.
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_nice_list");
    }

    private static void sendNiceList(class_3222 player) {
        // Sends a copy, so later additions don't alter a payload already handed to networking.
        if (ServerPlayNetworking.canSend(player, NiceListPayload.TYPE))
            ServerPlayNetworking.send(player, new NiceListPayload(new ArrayList<>(data(player.method_5682()).names)));
    }
}

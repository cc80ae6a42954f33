package dev.hangout.grinch.edge;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.Whoville;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3620;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5819;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Globe's Edge: what lies on the other side of Who-Ville's cellar crack - a shelf with a giant
 * walking past it. Built once; the crack in Who-Ville's cellar wall appears while players are there.
 */
public final class GlobeEdge {

    private GlobeEdge() {}

    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223,
            HangoutGrinch.id("globe_edge"));

    /**
     * Player tag. squeeze only shows the first-arrival title and message while adding it succeeds,
     * so each player sees them once.
     */
    public static final String SEEN = "globe_edge";

    // ---- The crack in the glass --------------------------------------------------------

    /** The crack: unbreakable, faintly lit glass. Using it squeezes you through. */
    public static final class_2248 CRACK = register("globe_crack",
            new CrackBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_33532)
                    .method_9629(-1.0F, 3_600_000.0F) // unbreakable
                    .method_9626(class_2498.field_29033)
                    .method_9631(state -> 6)
                    .method_22488()));

    /** The Grinch's ribbon vignette: a length of shiny satin. Quiet decor. */
    public static final class_2248 RIBBON = register("satin_ribbon",
            new class_2248(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16020)
                    .method_9632(0.8F)
                    .method_9626(class_2498.field_11543)
                    .method_9628(0.989F)));

    // ---- The walking shadow (spawned/despawned on the tick's schedule) -----------------

    public static final class_1299<GiantShadow> GIANT = class_2378.method_10230(
            class_7923.field_41177, HangoutGrinch.id("giant_krampus"),
            class_1299.class_1300.method_5903(GiantShadow::new, class_1311.field_17715)
                    .method_17687(2.0F, 8.0F)
                    .method_27299(32)
                    .method_27300(1)
                    .method_5905("giant_krampus"));

    /** The satin ribbon's default state. */
    static class_2680 ribbonBlock() {
        return RIBBON.method_9564();
    }

    /**
     * Registers the block and a block item under the same id, and returns the block so it can
     * initialize a static field.
     */
    private static class_2248 register(String name, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, HangoutGrinch.id(name), block);
        class_2378.method_10230(class_7923.field_41178, HangoutGrinch.id(name),
                new class_1747(block, new class_1792.class_1793()));
        return block;
    }

    public static void creativeTab(class_1761.class_7704 out) {
        out.method_45421(CRACK);
        out.method_45421(RIBBON);
    }

    // ---- The crack's block behaviour ---------------------------------------------------

    /** Using the crack tries to squeeze the player through it. */
    public static final class CrackBlock extends class_2248 {
        public CrackBlock(class_4970.class_2251 props) {
            super(props);
        }

        /**
         * Only server players are squeezed. The returned result depends on level.field_9236.
         */
        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                          class_1657 player, class_3965 hit) {
            if (player instanceof class_3222 sp) {
                squeeze(sp);
            }
            return class_1269.method_29236(level.field_9236);
        }

        /**
         * About one tick in three a mote appears at a random point inside the block. About one in
         * eight, a particle leaves the centre rising at 0.02.
         */
        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // cold air leaking through glass: faint motes drifting out
            if (random.method_43048(3) == 0) {
                level.method_8406(class_2398.field_28013,
                        pos.method_10263() + random.method_43058(), pos.method_10264() + random.method_43058(),
                        pos.method_10260() + random.method_43058(), 0, 0, 0);
            }
            if (random.method_43048(8) == 0) {
                level.method_8406(class_2398.field_29643,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 0, 0.02, 0);
            }
        }
    }

    // ---- The realm ---------------------------------------------------------------------

    public static class Data extends class_18 {
        boolean built;
        @Nullable class_2338 arrival; // where arrivals land
        @Nullable class_2338 door; // the Krampus door
        /**
         * The crack has no setter. crackInCellar assigns it and calls method_80 itself.
         */
        @Nullable class_2338 crack; // the crack in Who-Ville's cellar wall

        /**
         * Each setter calls method_80 so the change is written with the next save.
         */
        void markBuilt() {
            this.built = true;
            method_80();
        }

        void setArrival(class_2338 pos) {
            this.arrival = pos.method_10062();
            method_80();
        }

        void setDoor(class_2338 pos) {
            this.door = pos.method_10062();
            method_80();
        }

        /**
         * Absent positions are left out of the tag, and load then leaves them null.
         */
        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            if (arrival != null) tag.method_10544("Arrival", arrival.method_10063());
            if (door != null) tag.method_10544("Door", door.method_10063());
            if (crack != null) tag.method_10544("Crack", crack.method_10063());
            return tag;
        }

        /**
         * A tag without "Built" reads as false, so the builder starts at the next server start.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = tag.method_10577("Built");
            if (tag.method_10545("Arrival")) data.arrival = class_2338.method_10092(tag.method_10537("Arrival"));
            if (tag.method_10545("Door")) data.door = class_2338.method_10092(tag.method_10537("Door"));
            if (tag.method_10545("Crack")) data.crack = class_2338.method_10092(tag.method_10537("Crack"));
            return data;
        }

        public String describe() {
            return "built " + built + ", arrival " + arrival + ", door " + door
                    + ", crack in the cellar " + crack;
        }
    }

    /**
     * Kept in one shared storage under "hangoutgrinch_globe_edge", not in the Edge level, so every
     * caller gets the same Data even when the Edge isn't loaded.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_globe_edge");
    }

    /**
     * Null-safe. True only for the Edge level.
     */
    public static boolean in(class_1937 level) {
        return level != null && level.method_27983() == LEVEL;
    }

    /**
     * The builder step runs before the realm tick on every server tick.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // the walk schedule and held chunks belong to one world: start them fresh
            nextWalk = 400;
            walkStart = -1;
            walkDir = 1;
            giant = null;
            HELD.clear();
            if (!data(server).built) EdgeBuilder.start(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            EdgeBuilder.tick(server);
            tick(server);
        });

        // the plateau's blocks never give, and nothing gets placed (outside creative)
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                !in(level) || player.method_7337());
        // The door check comes first so it works whatever is in hand. After it, only a
        // non-creative player holding a block item is refused, which keeps the plateau free of
        // placed blocks.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!in(level) || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            // the Krampus door: using it (or right beside it) takes you through
            var d = data(sp.method_5682());
            if (d.door != null && hit.method_17777().method_19771(d.door, 2.5)) {
                through(sp, hit.method_17777());
                return class_1269.field_5812;
            }
            return player.method_7337() || !(player.method_5998(hand).method_7909() instanceof class_1747)
                    ? class_1269.field_5811 : class_1269.field_5814;
        });

        // Players in the Edge are spared damage whose source is in the class_8103.field_42250 tag.
        // Other damage, and every other entity, are unaffected.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || !(entity instanceof class_3222)
                        || !source.method_48789(class_8103.field_42250));
    }

    // ---- The crack, from this side -----------------------------------------------------

    static void squeeze(class_3222 player) {
        // Checks run in order: door state (skipped in creative), then the Edge level, then a built
        // realm with an arrival point.
        var d = data(player.method_5682());
        // The crack only goes somewhere once the horned cellar door is open;
        // a sealed door (or an unbuilt one) leaves just a draught.
        var wd = Whoville.data(player.method_5682());
        var door = wd.cellarDoor();
        // A block at cellarDoor without the LOCKED property counts as sealed.
        boolean open = door != null
                && player.method_51469().method_8320(door).method_28498(KrampusDoorBlock.LOCKED)
                && !player.method_51469().method_8320(door).method_11654(KrampusDoorBlock.LOCKED);
        if (!open && !player.method_7337()) {
            player.method_7353(class_2561.method_43470(
                            "A thin crack, with light glinting through it - and a cold draught. "
                                    + "It's too narrow. Maybe if that horned door were open...")
                    .method_27695(class_124.field_1080, class_124.field_1056), true);
            return;
        }
        class_3218 edge = player.method_5682().method_3847(LEVEL);
        // With no Edge level loaded, the use does nothing at all.
        if (edge == null) return;
        if (d.built && d.arrival != null) {
            player.method_5731(new class_5454(edge, class_243.method_24955(d.arrival),
                    class_243.field_1353, -90.0F, 5.0F, class_5454.field_52245));
            player.method_17356(class_3417.field_15081, class_3419.field_15245, 0.7F, 1.5F);
            // add returns true only the first time the tag is added.
            if (player.method_5752().add(SEEN)) {
                title(player,
                        class_2561.method_43470("...WHERE?").method_27695(class_124.field_1065, class_124.field_1067),
                        class_2561.method_43470("Look behind you. That's Who-Ville. In a snow globe. On a shelf.")
                                .method_27695(class_124.field_1080, class_124.field_1056));
                player.method_43496(class_2561.method_43470(
                        "You squeezed out through a crack in the glass. All of Who-Ville is in "
                                + "that globe - and the globe is on somebody's mantelpiece. "
                                + "Somebody very, very big. Listen... bells.")
                        .method_27695(class_124.field_1065, class_124.field_1056));
            }
            return;
        }
        // Not built yet: the realm is under construction. Say so - and keep it going.
        if (!EdgeBuilder.running()) EdgeBuilder.start(player.method_5682());
        // progress() is a fraction and the cast truncates. For example, 0.375 shows as "37%".
        player.method_7353(class_2561.method_43470(
                        "The draught's too strong to squeeze through just now... ("
                                + (int) (EdgeBuilder.progress() * 100) + "%)")
                .method_27695(class_124.field_1080, class_124.field_1056), true);
    }

    /**
     * The Krampus door, opened from this side: through it into Krampus' realm.
     */
    static void through(class_3222 player, class_2338 doorPos) {
        player.method_51850(0);
        KrampusRealm.enter(player, doorPos);
    }

    // ---- The walking giant -------------------------------------------------------------

    // Walk schedule, in the Edge's game time.
    private static long nextWalk = 400;
    /**
     * walkStart -1 means no walk is running. The first walk starts no earlier than Edge time 400.
     * This schedule is static and not saved, so a restart resets it; despawnGiant clears any
     * leftover giants.
     */
    private static long walkStart = -1;
    private static int walkDir = 1;
    @Nullable private static GiantShadow giant;
    /**
     * Chunks held for the current walk. release must use this same list to drop exactly these
     * tickets.
     */
    private static final List<class_1923> HELD = new ArrayList<>();
    /**
     * 250 blocks in 520 ticks is about 0.48 blocks per tick.
     */
    static final int WALK_TICKS = 520;

    private static void tick(MinecraftServer server) {
        // The cellar crack is checked once every 40 server ticks.
        if (server.method_3780() % 40 == 11) {
            crackInCellar(server);
        }
        class_3218 edge = server.method_3847(LEVEL);
        if (edge == null) return;
        long now = edge.method_8510();
        // A walk only starts when a player counted here is above TOP.
        boolean anyoneOnShelf = edge.method_18456().stream()
                .anyMatch(p -> !p.method_7325() && p.method_23318() > EdgePlan.TOP);

        if (walkStart < 0) {
            // Empty realm tends itself: no players, no giant, no held chunks.
            if (edge.method_18456().isEmpty()) {
                // Only clean up when there is something to clean, which avoids an entity scan on
                // every empty tick.
                if (giant != null || !HELD.isEmpty()) {
                    despawnGiant(edge);
                    release(edge);
                }
                return;
            }
            if (now >= nextWalk && anyoneOnShelf) {
                walkStart = now;
                // Flipped before spawnGiant, which reads walkDir for the start side. Starting at
                // 1, the first walk goes from 125 to -125.
                walkDir = -walkDir; // each walk goes the other way
                spawnGiant(edge);
            }
            return;
        }

        // walking
        double t = (now - walkStart) / (double) WALK_TICKS;
        // The next walk comes 500 to 899 ticks after this one ends.
        if (t >= 1) {
            walkStart = -1;
            nextWalk = now + 500 + edge.field_9229.method_43048(400);
            despawnGiant(edge);
            release(edge);
            return;
        }
        // For example, at t = 0.5, x = 0 in either direction. At t = 0.25 going +x, x = -62.5.
        double startX = -125;
        double endX = 125;
        double x = walkDir > 0
                ? startX + t * (endX - startX)
                : endX + t * (startX - endX);
        float yaw = walkDir > 0 ? -90 : 90; // facing travel (toward +x / -x)

        // Respawned if the giant was removed mid-walk. spawnGiant can leave it null, and the next
        // tick retries.
        if (giant == null || giant.method_31481()) {
            spawnGiant(edge);
            if (giant == null) return;
        }
        // Placed on every tick; there is no physics or AI to move it.
        giant.method_5808(x, EdgePlan.FLOOR, EdgePlan.WALK_Z, yaw, 0);

        // Footfalls: alternating, every 26 ticks, sent to each player from beneath the giant.
        if ((now - walkStart) % 26 == 0) {
            // Every 26 ticks a step plays: left on multiples of 52, right otherwise, 20 steps per
            // walk. Volume and pitch are fixed, and the seed is random.
            for (var p : edge.method_18456()) {
                var stomp = class_6880.method_40223((now - walkStart) % 52 == 0
                        ? HangoutGrinch.STOMP_LEFT : HangoutGrinch.STOMP_RIGHT);
                p.field_13987.method_14364(new class_2767(
                        stomp, class_3419.field_15251, x, EdgePlan.FLOOR + 4, EdgePlan.WALK_Z, 3f,
                        0.6f, edge.field_9229.method_43055()));
                // a far echo every few steps: bells, from up at his head
                if (edge.field_9229.method_43048(3) == 0) {
                    // Rolled separately for each player, so players hear the bells on different
                    // steps.
                    p.field_13987.method_14364(new class_2767(
                            class_6880.method_40223(KrampusContent.BELLS_FAR),
                            class_3419.field_15251, x, EdgePlan.FLOOR + 64, EdgePlan.WALK_Z, 2f, 0.8f,
                            edge.field_9229.method_43055()));
                }
            }
        }

        // "He's coming" for anyone on the shelf when he starts
        if (now - walkStart == 2) {
            // Sent once, at tick 2 of the walk, to anyone above TOP, creative players included.
            for (var p : edge.method_18456()) {
                if (p.method_23318() > EdgePlan.TOP) {
                    p.method_7353(class_2561.method_43470(
                            "Footsteps... HE'S COMING. Get behind something!")
                            .method_27695(class_124.field_1061, class_124.field_1067), true);
                }
            }
        }

        // The sight test, during the middle of the walk only (with a grace at either end):
        // a player on the shelf in clear line of sight of his eye is sent back to the arrival point.
        if (t < 0.06 || t > 0.94) return;
        // His eye height.
        class_243 eye = new class_243(x, EdgePlan.EYE_Y, EdgePlan.WALK_Z);
        // Copied because caught() moves players while this loop runs. The 0.06 to 0.94 window is
        // roughly ticks 31 to 489 of the 520.
        for (var p : List.copyOf(edge.method_18456())) {
            // A player must be at least half a block above TOP to be tested.
            if (p.method_7325() || p.method_7337() || p.method_23318() < EdgePlan.TOP + 0.5) continue;
            class_243 pe = p.method_33571();
            class_243 to = pe.method_1020(eye);
            // too far along the shelf to either side: out of his view
            if (Math.abs(to.field_1352) > 24) continue;
            // Ray from his eye to the player's eye. A block hit more than one block short (squared
            // distance over 1.0) hides the player; any other result counts as seen.
            var hit = edge.method_17742(new class_3959(
                    eye, pe, class_3959.class_3960.field_23142,
                    class_3959.class_242.field_1348, p));
            if (hit.method_17783() == class_239.class_240.field_1332
                    && hit.method_17784().method_1025(pe) > 1.0) continue;
            caught(p);
        }
    }

    /**
     * Without an arrival point, being seen does nothing. The effect lasts 40 ticks.
     */
    private static void caught(class_3222 player) {
        var d = data(player.method_5682());
        if (d.arrival == null) return;
        // dazed, and tumbled back to the arrival point
        player.method_6092(new class_1293(class_1294.field_5919, 40, 0, false, false));
        player.method_14251(player.method_51469(), d.arrival.method_10263() + 0.5, d.arrival.method_10264(),
                d.arrival.method_10260() + 0.5, -90f, 5f);
        player.method_38785();
        // The position is read after the teleport, so the chuckle comes from 6 blocks above where
        // the player lands.
        player.field_13987.method_14364(new class_2767(
                class_6880.method_40223(KrampusContent.CHUCKLE),
                class_3419.field_15251, player.method_23317(), player.method_23318() + 6, player.method_23321(),
                1.5f, 0.6f, 0));
        title(player,
                class_2561.method_43470("SEEN!").method_27695(class_124.field_1079, class_124.field_1067),
                class_2561.method_43470("A huge clawed hand sweeps along the shelf... and you tumble all the way back.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    /**
     * Despawning first keeps at most one giant. Chunks x from floorDiv(-135,16) = -9 to
     * floorDiv(135,16) = 8 on chunk row floorDiv(62,16) = 3 are held: 18 chunks, added only when
     * none are held.
     */
    private static void spawnGiant(class_3218 edge) {
        despawnGiant(edge);
        // Hold the path chunks for the whole walk.
        if (HELD.isEmpty()) {
            for (int cx = Math.floorDiv(-EdgePlan.ROOM_X, 16); cx <= Math.floorDiv(EdgePlan.ROOM_X, 16); cx++) {
                var c = new class_1923(cx, Math.floorDiv((int) EdgePlan.WALK_Z, 16));
                HELD.add(c);
                edge.method_14178().method_17297(class_3230.field_14031, c, 0, c);
            }
        }
        var e = GIANT.method_5883(edge);
        // If creation fails, giant stays null and the walking tick retries.
        if (e == null) return;
        // Starts at the same end and facing that tick computes for t = 0.
        e.method_5808(walkDir > 0 ? -125 : 125, EdgePlan.FLOOR, EdgePlan.WALK_Z,
                walkDir > 0 ? -90 : 90, 0);
        edge.method_8649(e);
        giant = e;
    }

    /**
     * Also removes any other GiantShadow in the realm, such as one left from before a restart.
     */
    private static void despawnGiant(class_3218 edge) {
        if (giant != null) giant.method_31472();
        giant = null;
        // Strays: any other giants left in the realm go too.
        for (GiantShadow g : edge.method_18198(GIANT, e -> true)) g.method_31472();
    }

    private static void release(class_3218 edge) {
        for (var c : HELD) {
            edge.method_14178().method_17300(class_3230.field_14031, c, 0, c);
        }
        HELD.clear();
    }

    // ---- The crack in Who-Ville's cellar wall ------------------------------------------

    /**
     * While anyone is in Who-Ville and its cellar is built, the crack is placed (and kept) in the
     * cellar wall beside the hatch.
     */
    private static void crackInCellar(MinecraftServer server) {
        var d = data(server);
        var whoville = server.method_3847(Globe.LEVEL);
        if (whoville == null || whoville.method_18456().isEmpty()) return;
        var wd = Whoville.data(server);
        var hatch = wd.hatch();
        var door = wd.cellarDoor();
        var back = wd.cellarReturn();
        if (hatch == null || door == null || back == null) return; // the cellar isn't built yet

        // Computed once and saved; later changes to the cellar positions don't move it.
        if (d.crack == null) {
            // One step back from the hatch, away from the return side, and one to the side
            // away from the door; four blocks below the hatch.
            int ox = Integer.signum(back.method_10263() - door.method_10263());
            int oz = Integer.signum(back.method_10260() - door.method_10260());
            int sx = 0, sz = 0;
            if (ox != 0) sz = -Integer.signum(door.method_10260() - hatch.method_10260());
            else sx = -Integer.signum(door.method_10263() - hatch.method_10263());
            var crackPos = hatch.method_10069(-ox + sx, -4, -oz + sz);
            d.crack = crackPos.method_10062();
            d.method_80();
            HangoutGrinch.LOG.info("Globe's Edge: crack in Who-Ville's cellar wall at {}", crackPos);
        }
        // Blocks are only read or set after method_8477 accepts the position.
        if (!whoville.method_8477(d.crack)) return;
        // Two blocks tall; restored if anything replaced it.
        for (int dy = 0; dy <= 1; dy++) {
            var pos = d.crack.method_10086(dy);
            if (!whoville.method_8320(pos).method_27852(CRACK)) {
                whoville.method_8652(pos, CRACK.method_9564(), 3);
            }
        }
    }

    // ---- Helpers -----------------------------------------------------------------------

    static void title(class_3222 player, class_2561 title, class_2561 subtitle) {
        // The timing packet (10, 70, 25) and the subtitle go out ahead of the title.
        player.field_13987.method_14364(new class_5905(10, 70, 25));
        player.field_13987.method_14364(new class_5903(subtitle));
        player.field_13987.method_14364(new class_5904(title));
    }

    /**
     * Needs only the Edge level and an arrival point; the built flag is not checked.
     */
    public static void go(class_3222 player) {
        var d = data(player.method_5682());
        class_3218 edge = player.method_5682().method_3847(LEVEL);
        if (edge == null || d.arrival == null) return;
        player.method_5731(new class_5454(edge, class_243.method_24955(d.arrival),
                class_243.field_1353, -90.0F, 5.0F, class_5454.field_52245));
    }

    /** Start the giant's next walk now. */
    public static void walkNow() {
        // A walk in progress is dropped. Its giant and held chunks stay until the next walk spawns
        // or the realm empties.
        nextWalk = 0;
        walkStart = -1;
    }

    public static void rebuild(MinecraftServer server) {
        // Until the builder marks it built again, squeeze reports progress instead of sending
        // players through.
        data(server).built = false;
        data(server).method_80();
        EdgeBuilder.start(server);
    }
}

package dev.hangout.santa.northpole;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.aurora.AuroraRoad;
import dev.hangout.santa.spirit.ArrivalTour;
import dev.hangout.santa.spirit.SantaMemory;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The North Pole — Santa's home realm, {@code north_pole}. {@link SiteBuilder} builds
 * the hub; travel there drops everyone at the hub's arrival point. Leaving is only
 * for a player who has beaten Santa (or is in creative or spectator mode).
 */
public final class NorthPole {
    public static final class_5321<class_1937> LEVEL =
            class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("north_pole"));
    /**
     * Travel never reads this constant; every arrival goes to Data.arrival.
     */
    public static final class_2338 HUB_ARRIVAL = new class_2338(64, 1, 113);

    public static final int HUB_W = 128, HUB_D = 132;

    /** Persisted on the overworld: whether the hub is built, and where to arrive. */
    public static class Data extends class_18 {
        boolean built;
        /** Refits applied so far — see {@link NorthPoleRefits}. */
        int refits;
        /**
         * Stays the origin unless a stored position loads; every way in checks built before using
         * it.
         */
        class_2338 arrival = class_2338.field_10980;

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            tag.method_10569("Refits", refits);
            tag.method_10566("Arrival", class_2512.method_10692(arrival));
            return tag;
        }

        /**
         * Missing keys load as false, 0 and the origin, so a record without them reads as an
         * unbuilt hub with no refits.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            d.built = tag.method_10577("Built");
            d.refits = tag.method_10550("Refits");
            class_2512.method_10691(tag, "Arrival").ifPresent(pos -> d.arrival = pos);
            return d;
        }
    }

    /**
     * Kept in the overworld's saved state under a fixed name, so one record serves the whole
     * server whichever level asks.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_north_pole");
    }

    /** Starts the hub build if it hasn't been built yet. */
    public static void ensureHub(MinecraftServer server) {
        Data d = data(server);
        // Returns early once built or while the level isn't loaded, so every entry point can call
        // this before checking built.
        class_3218 np = server.method_3847(LEVEL);
        if (d.built || np == null) return;
        SiteBuilder.start(server, np);
    }

    /** True once this player may carry themselves out through the North Pole portal. */
    public static boolean mayLeave(class_3222 p) {
        // A player with either tag may leave, and creative and spectator players always may.
        return p.method_5752().contains("np_homeward") || p.method_5752().contains("np_santa_done")
                || p.method_7337() || p.method_7325();
    }

    /**
     * An entity stepped into the North Pole portal. Outside the North Pole the portal
     * is dormant for everyone but creative players, who are sent on to the hub.
     * In the North Pole it is the way home, if the player has earned it.
     */
    public static void travel(class_3218 from, class_1297 entity) {
        MinecraftServer server = from.method_8503();
        Data data = data(server);
        // The cooldown is reset before any branch, so an entity turned back doesn't retrigger the
        // portal while it still stands in it.
        entity.method_30229();
        // Outside the pole only a creative player passes; everyone else gets the cold message and
        // stays.
        if (from.method_27983() != LEVEL && !(entity instanceof class_3222 op && op.method_7337())) {
            // The portal is dormant here; say so.
            if (entity instanceof class_3222 sp) {
                sp.method_7353(class_2561.method_43470("❄ This portal's magic has gone cold... the way north now runs through Who-Ville - and past Krampus.")
                        .method_27694(s -> s.method_36139(0x9FD8FF)), true);
                from.method_8396(null, sp.method_24515(), class_3417.field_26979,
                        class_3419.field_15245, 0.8f, 0.6f);
            }
            return;
        }
        // Only a creative player reaches this branch.
        if (from.method_27983() != LEVEL) { // → onward to the hub
            class_3218 np = server.method_3847(LEVEL);
            if (np == null) return;
            ensureHub(server);
            // ensureHub may have only just started the build; until built is set the traveller
            // stays put with a message.
            if (!data.built) {
                if (entity instanceof class_3222 sp) {
                    sp.method_7353(class_2561.method_43470("The elves are still building the North Pole... try again in a minute!")
                            .method_27694(s -> s.method_36139(0x9FD8FF)), true);
                }
                return;
            }
            class_243 to = class_243.method_24955(data.arrival);
            entity.method_5731(new class_5454(np, to, class_243.field_1353, 0.0f, 0.0f, class_5454.field_52246));
            if (entity instanceof class_3222 sp) ArrivalTour.onArrive(sp);
        } else { // → back toward the world
            // Only players can leave; any other entity returns here.
            if (!(entity instanceof class_3222 sp)) return; // mobs stay home
            if (!mayLeave(sp)) {
                sp.method_7353(class_2561.method_43470("❄ Santa's magic holds this gate shut. Defeat Santa to earn your way home!")
                        .method_27694(s -> s.method_36139(0xFF6B6B)), true);
                return;
            }
            sendHome(sp, data);
        }
    }

    /**
     * The Krampus gate toward the North Pole. A player who hasn't walked the Aurora
     * Road yet is sent onto it when it is ready; otherwise straight to the hub.
     *
     * @return whether the player was sent on
     */
    public static boolean krampusGate(class_3222 player, class_2338 home) {
        var server = player.method_5682();
        Data data = data(server);
        class_3218 np = server.method_3847(LEVEL);
        if (np == null) return false;
        ensureHub(server);
        if (!data.built) {
            player.method_7353(class_2561.method_43470("The elves are still building the North Pole... try again in a minute!")
                    .method_27694(s -> s.method_36139(0x9FD8FF)), true);
            return false;
        }
        player.method_30229();
        if (!player.method_5752().contains("aurora_road") && AuroraRoad.ready(server)) {
            AuroraRoad.begin(player);
            return true;
        }
        player.method_5731(new class_5454(np, class_243.method_24955(data.arrival),
                class_243.field_1353, 0.0f, 0.0f, class_5454.field_52246));
        ArrivalTour.onArrive(player);
        return true;
    }

    /** The road's far end: walking out of the aurora IS arriving at the pole. */
    public static void arriveFromRoad(class_3222 player) {
        var server = player.method_5682();
        Data data = data(server);
        class_3218 np = server.method_3847(LEVEL);
        if (np == null || !data.built) return;
        player.method_5731(new class_5454(np, class_243.method_24955(data.arrival),
                class_243.field_1353, 0.0f, 0.0f, class_5454.field_52246));
        ArrivalTour.onArrive(player);
    }

    /**
     * Travel by the globe. Santa may intercept first; otherwise the globe takes the
     * player home from the North Pole (if earned) or to the hub from anywhere else.
     *
     * @return true when Santa intercepted or the player travelled
     */
    public static boolean globeTravel(class_3222 player) {
        if (SantaMemory.consider(player)) return true;
        var server = player.method_5682();
        Data data = data(server);
        class_3218 here = player.method_51469();
        // The particles and sound play before the checks, so they show even when the trip is
        // refused.
        here.method_14199(class_2398.field_28013, player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                60, 0.6, 0.9, 0.6, 0.05);
        here.method_8396(null, player.method_24515(),
                class_3417.field_43154, class_3419.field_15248, 1.2f, 1.4f);
        if (here.method_27983() == LEVEL) {
            if (!mayLeave(player)) {
                player.method_7353(class_2561
                        .method_43470("The globe is cloudy... defeat Santa first!")
                        .method_27692(class_124.field_1061), true);
                return false;
            }
            sendHome(player, data);
            return true;
        }
        class_3218 np = server.method_3847(LEVEL);
        if (np == null) return false;
        ensureHub(server);
        if (!data.built) {
            player.method_7353(class_2561.method_43470("The elves are still building the North Pole... try again in a minute!")
                    .method_27694(s -> s.method_36139(0x9FD8FF)), true);
            return false;
        }
        player.method_5731(new class_5454(np, class_243.method_24955(data.arrival),
                class_243.field_1353, 0.0f, 0.0f, class_5454.field_52246));
        ArrivalTour.onArrive(player);
        return true;
    }

    private static void sendHome(class_3222 sp, Data data) {
        class_3218 ow = sp.method_5682().method_30002();
        // Lands near the overworld spawn, moved off the portal if needed. The 0.1 lift keeps feet
        // above the floor, yaw is kept and pitch levelled.
        class_2338 land = safeLanding(ow, ow.method_43126());
        sp.method_30229();
        sp.method_5731(new class_5454(ow, class_243.method_24955(land).method_1031(0, 0.1, 0),
                class_243.field_1353, sp.method_36454(), 0f, class_5454.field_52246));
    }

    /**
     * Where a being may stand near {@code pos}: probe outward in rings until a
     * standable cell turns up, falling back to the top of the heightmap.
     */
    static class_2338 safeLanding(class_3218 level, class_2338 pos) {
        // Loads the chunk first so the block reads below see its real blocks.
        level.method_22350(pos);
        // a spot in or on the portal itself is never used; the search starts further out
        boolean inPortal = level.method_8320(pos).method_27852(HangoutSanta.NORTH_POLE_PORTAL)
                || level.method_8320(pos.method_10074()).method_27852(HangoutSanta.NORTH_POLE_PORTAL);
        if (!inPortal && standable(level, pos)) return pos;
        // Ring r is the square of cells exactly r away (Chebyshev), so it has 8r columns. Six
        // rings at five heights each come to at most 840 checks. Starting at ring 3 keeps a
        // landing clear of the portal.
        for (int r = inPortal ? 3 : 1; r <= 6; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // just this ring
                    // Heights go nearest first: level, up one, down one, then two.
                    for (int dy : new int[] {0, 1, -1, 2, -2}) {
                        class_2338 candidate = pos.method_10069(dx, dy, dz);
                        if (standable(level, candidate)) return candidate;
                    }
                }
            }
        }
        // Nothing from the ring search stood up, so the spot falls back to the heightmap top,
        // which gets no standability check.
        return level.method_8598(class_2902.class_2903.field_13203, pos);
    }

    /** Solid underfoot, two cells of headroom, dry, and not inside the portal block itself. */
    private static boolean standable(class_3218 level, class_2338 feet) {
        class_2680 below = level.method_8320(feet.method_10074());
        return below.method_26206(level, feet.method_10074(), class_2350.field_11036)
                && !below.method_27852(HangoutSanta.NORTH_POLE_PORTAL)
                && level.method_8320(feet).method_26220(level, feet).method_1110()
                && level.method_8320(feet.method_10084()).method_26220(level, feet.method_10084()).method_1110()
                && level.method_8316(feet).method_15769()
                && !level.method_8320(feet).method_27852(HangoutSanta.NORTH_POLE_PORTAL);
    }

    private NorthPole() {}
}

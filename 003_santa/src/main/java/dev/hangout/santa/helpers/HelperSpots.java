/*
 * Holds a fixed list of where each helper should stand, by dimension, position and facing, and
 * walks that list once every 40 server ticks. A spot is serviced only when its dimension exists,
 * has players, has the spot's chunk loaded and has a player within 48 blocks of the spot. Same-id
 * helpers within 10 blocks are then thinned to one, and if none remain, a new one is created at
 * the nearest block that standable finds. The shared WARNED set makes sure a missing-room warning
 * is logged only once per helper id.
 */
package dev.hangout.santa.helpers;

import dev.hangout.santa.HangoutSanta;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Fixed helper spots. Each spot is re-checked periodically and a helper is
 * (re)placed there when a player is near and none is present.
 */
public final class HelperSpots {
    private HelperSpots() { }

    /**
     * One placement: a HelperEntity id, the dimension key, the target position and a yaw, which is
     * used for the spawn, head and body rotation.
     */
    record Spot(String helper, class_5321<class_1937> dim, double x, double y, double z, float yaw) { }

    /**
     * Turns a namespaced id into a world registry key; tick looks the world up by this key and
     * skips the spot if the server has no such world.
     */
    private static class_5321<class_1937> dim(String id) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
    }

    private static final class_5321<class_1937> OVERWORLD = class_1937.field_25179;
    private static final class_5321<class_1937> WHOVILLE = dim("hangoutgrinch:whoville");
    private static final class_5321<class_1937> STREET = dim("hangoutgrinch:krampus");
    private static final class_5321<class_1937> LAIR = dim("hangoutgrinch:krampus_lair");
    private static final class_5321<class_1937> NORTH_POLE = dim("hangoutsanta:north_pole");
    private static final class_5321<class_1937> PASS = dim("hangoutgrinch:whistling_pass");
    private static final class_5321<class_1937> YULE = dim("hangoutsanta:yule_fjord");

    /**
     * Ids can repeat across dimensions (ginger, jack_frost, postmaster, lad_spoon_licker). Each
     * copy is serviced on its own, because the duplicate check only looks near its own spot. The
     * two YuleBuilder entries take x and z from indexes 0 and 2 of the returned arrays and keep y
     * fixed at 67.
     */
    static final List<Spot> SPOTS = List.of(
            new Spot("tobias", OVERWORLD, -638.5, 169.0, -2.5, 160.0f),
            // The Whistling Pass
            new Spot("snivel", PASS, 0.5, 96.0, -214.5, 60.0f),
            // Whoville
            new Spot("mayor", WHOVILLE, -11.5, 64.0, -3.5, 90.0f),
            new Spot("grandma_who", WHOVILLE, 11.5, 64.0, 9.5, 130.0f),
            new Spot("snivel_baker", WHOVILLE, 13.5, 64.0, 12.5, 150.0f),
            new Spot("pip", WHOVILLE, 5.5, 64.0, 52.5, 90.0f),
            new Spot("flurry", WHOVILLE, -4.5, 64.0, 49.5, -90.0f),
            // Krampus's street and lair
            new Spot("lamplighter", STREET, -94.5, 64.0, 6.5, 130.0f),
            new Spot("krampus_shadow", LAIR, 47.5, 62.0, 4.5, 90.0f),
            // The north pole and beyond
            new Spot("bellwether", NORTH_POLE, 4.5, 73.0, -320.5, 140.0f),
            new Spot("ginger", NORTH_POLE, 9.5, 73.0, -322.5, 160.0f),
            new Spot("ginger", dim("hangoutsanta:gingerbread"), 3.5, 65.0, 41.5, 20.0f),
            new Spot("befana", dim("hangoutsanta:gingerbread"), -9.5, 65.0, 10.5, 90.0f),
            new Spot("jack_frost", PASS, 3.5, 66.0, -2.5, 160.0f),
            new Spot("jack_frost", dim("hangoutgrinch:globe_edge"), -45.5, 70.0, 8.5, 90.0f),
            new Spot("jack_frost", dim("hangoutsanta:aurora_road"), 3.5, 122.0, 3.5, 150.0f),
            new Spot("postmaster", NORTH_POLE, 61.5, 66.0, -19.5, 90.0f),
            new Spot("postmaster", dim("hangoutsanta:lost_letters"), 13.5, 65.0, -66.5, 90.0f),
            new Spot("ember", NORTH_POLE, -192.5, 65.0, 175.5, -90.0f),
            new Spot("star_keeper", NORTH_POLE, 0.5, 67.0, 24.5, 0.0f),
            new Spot("lad_spoon_licker", NORTH_POLE, 14.5, 73.0, -320.5, 120.0f),
            // Yule fjord villagers
            new Spot("lad_sheep_cote_clod", YULE, 47.5, 67.0, -15.5, -90.0f),
            new Spot("lad_gully_gawk", YULE, dev.hangout.santa.yule.YuleBuilder.gullySpot()[0], 67.0,
                    dev.hangout.santa.yule.YuleBuilder.gullySpot()[2], -90.0f),
            new Spot("lad_stubby", YULE, 45.5, 67.0, 8.5, 90.0f),
            new Spot("lad_spoon_licker", YULE, 43.5, 67.0, 12.5, 90.0f),
            new Spot("lad_pot_scraper", YULE, 35.5, 67.0, -4.5, 150.0f),
            new Spot("lad_bowl_licker", YULE, 45.5, 67.0, 16.5, 0.0f),
            new Spot("lad_door_slammer", YULE, 38.5, 67.0, 17.5, 90.0f),
            new Spot("lad_skyr_gobbler", YULE, 47.5, 67.0, 2.5, 90.0f),
            new Spot("lad_sausage_swiper", YULE, 46.5, 71.0, 34.5, 90.0f),
            new Spot("lad_window_peeper", YULE, 38.5, 67.0, 24.5, -90.0f),
            new Spot("lad_doorway_sniffer", YULE, 47.5, 75.0, 9.5, 90.0f),
            new Spot("lad_meat_hook", YULE, 48.5, 76.0, 34.5, 90.0f),
            new Spot("lad_candle_stealer", YULE, dev.hangout.santa.yule.YuleBuilder.caveSpot()[0],
                    67.0, dev.hangout.santa.yule.YuleBuilder.caveSpot()[2], -90.0f)
    );

    /**
     * Holds the helper ids that have already logged a no-room warning. It is keyed by id, so a
     * second spot for the same helper that also lacks room stays silent. Being static, it lasts as
     * long as the class does.
     */
    private static final Set<String> WARNED = new HashSet<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Passes on ticks 13, 53, 93 and so on, which is one tick in every 40.
            if (server.method_3780() % 40 != 13) return; // every 2s
            tick(server);
        });
    }

    private static void tick(MinecraftServer server) {
        for (Spot s : SPOTS) {
            class_3218 level = server.method_3847(s.dim());
            // A dimension the server does not have gives null, and the spot is skipped.
            if (level == null) continue;
            if (level.method_18456().isEmpty()) continue; // only place when someone is in the dimension
            class_2338 at = class_2338.method_49637(s.x(), s.y(), s.z());
            // An unloaded chunk is skipped so the steps below never read one; the spot is tried
            // again on a later pass.
            if (!level.method_8477(at)) continue;
            // Needs some player within 48 blocks of this exact spot, not just somewhere in the
            // dimension.
            if (level.method_18459(s.x(), s.y(), s.z(), 48.0, false) == null) continue;
            // keep one copy of this helper near the spot and discard the rest
            List<HelperEntity> here = level.method_18023(HangoutSanta.HELPER,
                    new class_238(at).method_1014(10.0), e -> e.helperId().equals(s.helper()));
            // Starts at index 1 so the first match survives; for example, if three are found, two
            // are discarded.
            for (int i = 1; i < here.size(); i++) {
                here.get(i).method_31472();
            }
            // Any existing copy, including the one just kept, means nothing is spawned on this
            // pass.
            if (!here.isEmpty()) continue;

            class_2338 stand = standable(level, at);
            if (stand == null) {
                // add returns false for an id that is already present, so each helper warns at
                // most once.
                if (WARNED.add(s.helper())) {
                    HangoutSanta.LOG.warn("No room for helper {} near {}", s.helper(), at);
                }
                continue;
            }
            HelperEntity h = HangoutSanta.HELPER.method_5883(level);
            // create can give null; the spot is then simply retried two seconds later.
            if (h == null) continue;
            h.setHelper(s.helper());
            // Centres the helper on the block by adding 0.5 to x and z, with pitch 0; the head and
            // body yaw are set to the same spot yaw just below.
            h.method_5808(stand.method_10263() + 0.5, stand.method_10264(), stand.method_10260() + 0.5, s.yaw(), 0.0f);
            h.method_5847(s.yaw());
            h.method_5636(s.yaw());
            // Runs the entity's spawn setup with the local difficulty at the stand block and no
            // extra spawn data, before the entity is added to the world.
            h.method_5943(level, level.method_8404(stand),
                    class_3730.field_16462, null);
            level.method_8649(h);
        }
    }

    /** A floor spot for a 1x2 body near `at`, or null. Searches outward. */
    public static @Nullable class_2338 standable(class_3218 level, class_2338 at) {
        // up to 4 blocks above and below, nearest heights first
        int[] dys = {0, 1, -1, 2, -2, 3, -3, 4, -4};
        // Rings grow outward by Chebyshev distance r from 0 to 4. At most 9 by 9 columns at 9
        // heights each, 729 positions in all, are checked before null is returned.
        for (int r = 0; r <= 4; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Skips cells inside the current ring: at r = 1 this leaves the 8 cells around
                    // the centre, and at r = 2 the 16 cells of the next square.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (int dy : dys) {
                        class_2338 p = at.method_10069(dx, dy, dz);
                        // Both the foot block and the block above it must be free, which gives
                        // room for the two-block-tall body.
                        if (!room(level, p) || !room(level, p.method_10084())) continue;
                        // The first free pair standing on a floor wins. A nearer ring always beats
                        // a farther one, and within a column height 0 beats +1, which beats -1.
                        if (floor(level, p.method_10074())) return p;
                    }
                }
            }
        }
        // Reached only when no position within 4 blocks in any direction qualifies; tick then logs
        // a warning and skips the spot.
        return null;
    }

    /**
     * A block with any collision shape or any fluid, even a waterlogged block, does not count as
     * room.
     */
    private static boolean room(class_3218 level, class_2338 p) {
        class_2680 state = level.method_8320(p);
        // no collision and no fluid
        return state.method_26220(level, p).method_1110()
                && state.method_26227().method_15769();
    }

    /**
     * The 0.4 test lets partial blocks count as floor; a bottom slab reaches 0.5 and so passes.
     */
    private static boolean floor(class_3218 level, class_2338 p) {
        class_2680 state = level.method_8320(p);
        // a sturdy top face, or a collision shape reaching above 0.4
        return state.method_26206(level, p, class_2350.field_11036)
                || (!state.method_26220(level, p).method_1110()
                && state.method_26220(level, p).method_1105(class_2350.class_2351.field_11052) > 0.4);
    }
}

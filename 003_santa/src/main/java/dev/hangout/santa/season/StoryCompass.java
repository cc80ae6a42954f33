package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.helpers.HelperBook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_266;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9013;
import net.minecraft.class_9015;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * The Story Compass - points to wherever the next part of the story is happening, with a progress bar for the whole
 * season. The server decides "where should they go" and sends it to the client whenever it changes.
 */
public final class StoryCompass {
    private StoryCompass() {}

    /** Which story chips count toward the progress bar. Adding a new chapter? Add its chip here and the bar stretches itself. */
    static final List<String> MILESTONES = List.of("story_prologue", "grinch_reformed", "whoville_visited", "krampus_entered", "krampus_beaten", "np_intro_seen", "np_santa_done", "np_mrsclaus_done", "np_home_xmas", "star_relit", "star_heart", "star_bell", "star_joy", "star_warmth");

    /**
     * Dimension ids, compared as plain strings against the player's current dimension id.
     */
    private static final String OW = "minecraft:overworld", WV = "hangoutgrinch:whoville", ST = "hangoutgrinch:krampus", LAIR = "hangoutgrinch:krampus_lair", EDGE = "hangoutgrinch:globe_edge", NP = "hangoutsanta:north_pole";

    record Goal(String dim, int x, int z, String label) {
    }

    /** Where to point this player right now. */
    static Goal goal(class_3222 p) {
        // The namespaced id of the player's current dimension, in the same form as the constants
        // above.
        String here = p.method_37908().method_27983().method_29177().toString();
        int stage = HelperBook.stage(p);

        // These goals are shared by several stages, so the nearest step of the route wins for
        // whatever dimension the player is in.
        Goal portal = new Goal(OW, -589, 82, "the Who-Ville portal"), cellar = new Goal(WV, 2, 55, "the old dark house"), street = new Goal(ST, 52, 0, "the house at the end of the street"), lair = new Goal(LAIR, 38, -48, "the north door");
        // Stage 7, stages above 8 and negative stages fall to the default: an empty goal with
        // blank dimension and label.
        return switch (stage) {
            case 0 -> new Goal(OW, -880, 95, "the Grinch's cave");
            case 1 -> portal;
            case 2 -> here.equals(WV) ? cellar : portal;
            case 3 -> here.equals(ST) ? street : here.equals(EDGE) ? new Goal(EDGE, 128, 68, "the horned door") : here.equals(WV) ? cellar : portal;
            case 4 -> here.equals(LAIR) ? lair : here.equals(ST) ? street : here.equals(WV) ? cellar : portal;
            // Outside the North Pole and the lair there is nothing to point at in this chapter, so
            // the goal is empty.
            case 5 -> here.equals(NP) ? new Goal(NP, 0, 176, "Santa's Workshop") : here.equals(LAIR) ? lair : new Goal("", 0, 0, "");
            case 6 -> here.equals(NP) ? new Goal(NP, 0, 340, "Mrs. Claus's house") : new Goal("", 0, 0, "");
            case 8 -> here.equals(NP) ? new Goal(NP, 0, 24, "the Star Keeper, by the Great Tree") : new Goal("", 0, 0, "");
            default -> new Goal("", 0, 0, "");
        };
    }

    /** How many families have been rescued, read from the shared scoreboard. */
    static int families(MinecraftServer s) {
        // A missing objective or a missing "#rescued" score both count as zero families.
        class_266 obj = s.method_3845().method_1170("hangout_families");
        if (obj == null) return 0;
        class_9013 score = s.method_3845().method_55430(class_9015.method_55422("#rescued"), obj);
        return score == null ? 0 : score.method_55397();
    }

    public static final String[] FAMILIES = {"Whozits", "Who-Bubs", "Whoberts", "Who-Hoos", "Whomples", "Who-Dinkles", "Whobsons", "Who-Nells", "Whittlewhos", "Whooperts", "Who-Yoos", "Whosley-Whos"};

    static int progress(class_3222 p) {
        int got = 0;
        for (String m : MILESTONES) if (p.method_5752().contains(m)) got++;
        // Rounded share of the 14 milestones, 0 to 100: holding 7 gives 50, holding 1 gives
        // round(7.14) = 7.
        return Math.round(100f * got / MILESTONES.size());
    }

    public record CompassPayload(int progress, String dim, int x, int z, String label, int families) implements class_8710 {
        public static final class_8710.class_9154<CompassPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("story_compass"));
        /**
         * The reader below must take the fields in exactly the order the writer puts them:
         * progress, dim, x, z, label, families.
         */
        public static final class_9139<class_2540, CompassPayload> CODEC = class_8710.method_56484((p, b) -> {
            b.method_10804(p.progress);
            b.method_10814(p.dim);
            b.method_10804(p.x);
            b.method_10804(p.z);
            b.method_10814(p.label);
            b.method_10804(p.families);
        }, b -> new CompassPayload(b.method_10816(), b.method_19772(), b.method_10816(), b.method_10816(), b.method_19772(), b.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Last payload sent to each player. Because the record compares by value, an unchanged payload
     * is never re-sent.
     */
    private static final Map<UUID, CompassPayload> SENT = new HashMap<>();

    static void register() {
        PayloadTypeRegistry.playS2C().register(CompassPayload.TYPE, CompassPayload.CODEC);
        // A player who leaves is sent the compass afresh on the next join.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SENT.remove(handler.method_32311().method_5667()));

        // Anyone standing within ten blocks of another player gets a short effect and a little sparkle overhead.
        Season.every(srv -> {
            // Once every 400 ticks (20 seconds).
            if (srv.method_3780() % 400 != 111) return;
            for (class_3222 p : srv.method_3760().method_14571()) {
                if (p.method_7325()) continue;
                boolean near = false;
                // The distance is compared against 100, the square of ten blocks. Spectators
                // neither count as company nor receive the effect.
                for (class_3222 o : p.method_51469().method_18456()) if (o != p && !o.method_7325() && o.method_5858(p) < 100.0) near = true;
                if (!near) continue;
                // 80 ticks (4 seconds) is shorter than the 400-tick check, so the effect lapses
                // between checks.
                p.method_6092(new class_1293(class_1294.field_5924, 80, 0, true, false, true));
                p.method_51469().method_14199(class_2398.field_11201, p.method_23317(), p.method_23318() + 2.1, p.method_23321(), 1, 0.2, 0.1, 0.2, 0.0);
            }
        });

        // Every two seconds: compare and send only if the target changed (dimension swap, chapter flip, progress tick)
        Season.every(srv -> {
            if (srv.method_3780() % 40 != 29) return;
            for (class_3222 p : srv.method_3760().method_14571()) {
                // Players whose client can't take the payload get no entry in SENT.
                if (!ServerPlayNetworking.canSend(p, CompassPayload.TYPE)) continue;
                Goal g = goal(p);
                CompassPayload pkt = new CompassPayload(progress(p), g.dim(), g.x(), g.z(), g.label(), families(srv));
                // With no entry yet, get returns null and equals is false, so the first payload
                // always goes out.
                if (pkt.equals(SENT.get(p.method_5667()))) continue;
                // Recorded before sending, so the next pass compares against this payload.
                SENT.put(p.method_5667(), pkt);
                ServerPlayNetworking.send(p, pkt);
            }
        });
    }

}

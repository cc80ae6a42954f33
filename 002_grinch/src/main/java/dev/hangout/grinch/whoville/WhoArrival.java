/*
 * Runs a per-player arrival sequence on the overworld clock. begin saves the player's mode in a
 * tag and in a Run, switches them to spectator, places them 3.5 blocks toward -x of the portal
 * facing yaw -90, and sends the start time to their client. tick, called with the server, fires
 * each threshold once when the step passes it: at CROSS it records a return point and moves the
 * player into Globe.LEVEL, two steps before STOMPS it sends the stomp payload, and at END it
 * finishes the run. restoreIfStranded reuses finish when only the tag is left.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.Cutscene;
import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.whoville.town.TownBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;

/**
 * The arrival cutscene. The server owns the inbound player's gamemode, the
 * move into Who-Ville and the stomps; the gamemode is kept in a tag so it can
 * be restored after a crash.
 */
public final class WhoArrival {
    /**
     * Step indices on the clock from Cutscene.at.
     */
    public static final int WALK = 34;
    public static final int CROSS = 40; // move into Who-Ville
    public static final int STOMPS = 132;
    public static final int END = 198;

    private static final String GM = "wv_gm_";

    private WhoArrival() {}

    private static final class Run {
        final UUID id;
        final long start;
        final class_2338 portal;
        final class_1934 mode;
        /**
         * Last step handled. It starts at -1 so any first step counts as progress.
         */
        int last = -1;

        Run(UUID id, long start, class_2338 portal, class_1934 mode) {
            this.id = id;
            this.start = start;
            this.portal = portal;
            this.mode = mode;
        }
    }

    /**
     * Runs of all players. begin refuses a second run for a player who already has one.
     */
    private static final List<Run> RUNS = new ArrayList<>();

    public static boolean active(class_3222 p) {
        return RUNS.stream().anyMatch(r -> r.id.equals(p.method_5667()));
    }

    public static void begin(class_3222 p, class_2338 portal) {
        if (active(p)) return;
        class_1934 mode = p.field_13974.method_14257();
        // Old mode tags are cleared so the player carries only the one for this run.
        p.method_5752().removeIf(t -> t.startsWith(GM));
        p.method_5780(GM + mode.method_8381());
        long start = p.method_51469().method_8510();
        RUNS.add(new Run(p.method_5667(), start, portal.method_10062(), mode));
        p.method_7336(class_1934.field_9219);
        class_243 from = class_243.method_24955(portal).method_1031(-3.5, 0, 0);
        p.method_14251(p.method_51469(), from.field_1352, from.field_1351, from.field_1350, -90, 0);
        GrinchNet.send(p, new GrinchNet.ArrivalPayload(start, portal));
    }

    public static void tick(MinecraftServer server) {
        if (RUNS.isEmpty()) return;
        long now = server.method_30002().method_8510();
        for (Run run : new ArrayList<>(RUNS)) {
            class_3222 p = server.method_3760().method_14602(run.id);
            // An offline player's run is dropped without finish; the tag stays for
            // restoreIfStranded.
            if (p == null) {
                RUNS.remove(run);
                continue;
            }
            int t = (int) Math.floor(Cutscene.at(now, run.start));
            // Thresholds compare the previous step with the new one, so each fires exactly once
            // even if the clock jumps several steps in one tick.
            if (t <= run.last) continue;
            int from = run.last;
            run.last = t;
            class_3218 world = server.method_3847(Globe.LEVEL);
            if (from < CROSS && t >= CROSS && world != null) {
                // Saves the portal offset by method_10088(3) as the player's return point, then
                // calls method_80 on the data before moving the player.
                Whoville.data(server).returns.put(p.method_5667(), run.portal.method_10088(3));
                Whoville.data(server).method_80();
                class_243 to = class_243.method_24955(TownBuilder.arrival());
                p.method_5731(new class_5454(world, to, class_243.field_1353, -90, 0, class_5454.field_52245));
            }
            // Sent two steps early with a send time of now plus Cutscene.real(2.0F), so the client
            // receives it before STOMPS.
            if (from < STOMPS - 2 && t >= STOMPS - 2 && world != null)
                GrinchNet.send(p, new GrinchNet.StompPayload(
                        now + Cutscene.real(2.0F),
                        30.0F, 12.0F,
                        3,
                        Cutscene.real(20.0F)));
            if (t >= END) {
                RUNS.remove(run);
                finish(p, run.mode);
            }
        }
    }

    private static void finish(class_3222 p, class_1934 mode) {
        // A saved spectator mode becomes field_9215, so finishing never leaves the player in
        // spectator.
        p.method_7336(mode == class_1934.field_9219 ? class_1934.field_9215 : mode);
        p.method_5752().removeIf(t -> t.startsWith(GM));
        p.field_6017 = 0;
        // The visited tag is added and progress synced only the first time.
        if (!p.method_5752().contains("whoville_visited")) {
            p.method_5780("whoville_visited");
            GrinchProgress.sync(p);
        }
    }

    /** Restores the gamemode a crash could have left us in. */
    public static void restoreIfStranded(class_3222 p) {
        class_1934 mode = null;
        for (String t : p.method_5752())
            if (t.startsWith(GM)) mode = class_1934.method_8378(t.substring(GM.length()), class_1934.field_9215);
        // Finishes only when a mode tag exists. If several exist, the last one read wins.
        if (mode != null) finish(p, mode);
    }
}

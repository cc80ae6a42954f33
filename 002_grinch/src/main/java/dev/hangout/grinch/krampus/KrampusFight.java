/*
 * Runs the Krampus encounter in the realm level from a server tick that does work once every ten
 * game ticks. It records which eligible players are present and since when, and keeps at most one
 * living Krampus. It spawns him near a player when someone present lacks the krampus_beaten tag
 * and the cooldown has passed. It discards him once the realm has had no eligible players for over
 * 600 ticks. dying and keyAppears handle the ending: the first gathers fighters and starts the
 * death cinematic, and the second tags them, opens the lair and sets a 400-tick cooldown. All
 * state is static and shared, so reset must run when a server starts.
 */
package dev.hangout.grinch.krampus;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.krampus.street.StreetPlan;
import dev.hangout.grinch.krampus.street.SuburbHouse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

/** Spawns Krampus for players in the realm who haven't beaten him yet, scaled to the party size,
 *  and removes him once the realm has stayed empty for a while. */
public final class KrampusFight {
    private KrampusFight() {}

    /**
     * Maps each player UUID to the game time they were first seen as eligible. An entry is dropped
     * as soon as the player leaves the eligible list, so coming back restarts their clock.
     */
    private static final Map<UUID, Long> ARRIVED = new HashMap<>();
    /**
     * Game time since which no eligible player has been present, or -1 while someone is.
     */
    private static long emptySince = -1;
    /**
     * Earliest game time a new Krampus may spawn; it is 0 after reset, so the first spawn is
     * allowed at once.
     */
    private static long nextSpawn;

    /** The state above belongs to one server: each server start begins it afresh. */
    static void reset() {
        ARRIVED.clear();
        emptySince = -1;
        nextSpawn = 0;
    }

    public static void tick(MinecraftServer server) {
        class_3218 L = server.method_3847(KrampusRealm.LEVEL);
        if (L == null) return;
        long now = L.method_8510();
        // Work happens only on every tenth tick, so every time limit below is checked in ten-tick
        // steps.
        if (now % 10 != 0) return;

        // Eligible players exclude spectators, creative players and anyone KrampusArrival.watching
        // accepts; everything below counts only these players.
        List<class_3222> here = L.method_18456().stream()
                .filter(p -> !p.method_7325() && !p.method_7337() && !KrampusArrival.watching(p)).toList();
        // Prunes first and then adds, so the map matches the current eligible list while keeping
        // earlier arrival times.
        ARRIVED.keySet().removeIf(u -> here.stream().noneMatch(p -> p.method_5667().equals(u)));
        for (class_3222 p : here) ARRIVED.putIfAbsent(p.method_5667(), now);

        List<? extends KrampusEntity> ks = L.method_18198(KrampusContent.KRAMPUS, k -> k.method_5805());
        KrampusEntity k = ks.isEmpty() ? null : ks.get(0);
        // Every living Krampus after the first in the list is discarded, so one at most remains.
        for (int i = 1; i < ks.size(); i++) ks.get(i).method_31472();

        // A fight is wanted while at least one eligible player lacks the krampus_beaten tag that
        // keyAppears adds.
        boolean wanted = here.stream().anyMatch(p -> !p.method_5752().contains("krampus_beaten"));

        if (k == null) {
            if (wanted && now >= nextSpawn) {
                // Picks the first untagged player whose x is above -60 or who has been here over
                // 600 ticks. For example, a player who arrived at 1000 and stays at x = -100 is
                // first chosen at 1610.
                class_3222 ready = here.stream()
                        .filter(p -> !p.method_5752().contains("krampus_beaten")
                                && (p.method_23317() > -60
                                || now - ARRIVED.getOrDefault(p.method_5667(), now) > 600))
                        .findFirst().orElse(null);
                if (ready != null) appear(L, ready, here.size());
            }
            // With no Krampus present, the emptiness timer is not advanced.
            return;
        }
        // A dying Krampus is never despawned here.
        if (k.dying()) return;

        // The timer counts from the first empty check. If the realm is empty at 2000, emptySince
        // is set then; at 2610 the gap of 610 exceeds 600, so he is discarded and the next spawn
        // waits until 2810. Any eligible player clears the timer.
        if (here.isEmpty()) {
            if (emptySince < 0) emptySince = now;
            else if (now - emptySince > 600) {
                k.method_31472();
                emptySince = -1;
                nextSpawn = now + 200;
            }
        } else emptySince = -1;
    }

    /**
     * Chooses the nearest house in StreetPlan.HOUSES whose at(0, d()/2, 64) point lies at least 6
     * blocks further along +x than the player and 18 to 50 blocks away. If no house qualifies, it
     * uses the player's x + 24 at z 0. The spawn height comes from the heightmap at that column,
     * the yaw turns him toward the player, and scaleFor gets the eligible-player count. The title
     * goes to every player in the level, eligible or not.
     */
    static void appear(class_3218 L, class_3222 p, int players) {
        SuburbHouse best = null;
        double bd = 1e9;
        for (SuburbHouse h : StreetPlan.HOUSES) {
            class_243 c = class_243.method_24953(h.at(0, h.d() / 2, 64));
            double ahead = c.field_1352 - p.method_23317();
            double d = c.method_1022(p.method_19538());
            if (ahead < 6 || d < 18 || d > 50) continue;
            if (d < bd) {
                bd = d;
                best = h;
            }
        }
        class_2338 at = best != null
                ? best.at(0, best.d() / 2, 64)
                : class_2338.method_49637(p.method_23317() + 24, 64, 0);
        int y = L.method_8624(class_2902.class_2903.field_13197, at.method_10263(), at.method_10260());

        KrampusEntity k = KrampusContent.KRAMPUS.method_5883(L);
        // If the entity type creates nothing, there is no spawn, sound or title.
        if (k == null) return;
        k.method_5808(at.method_10263() + 0.5, y, at.method_10260() + 0.5,
                (float) Math.toDegrees(Math.atan2(-(p.method_23317() - at.method_10263()), p.method_23321() - at.method_10260())), 0);
        k.scaleFor(players);
        L.method_8649(k);
        k.appearNow();

        L.method_8396(null, at, KrampusContent.BELLS, class_3419.field_15251, 4.0f, 0.8f);
        for (class_3222 pl : L.method_18456()) {
            title(pl, class_2561.method_43470("KRAMPUS").method_27695(class_124.field_1064, class_124.field_1067),
                    class_2561.method_43470("has come for the naughty").method_27695(class_124.field_1080, class_124.field_1056));
        }
    }

    /**
     * Sends the fade timings (10 ticks in, 50 shown, 20 out) and the subtitle before the title, so
     * the title appears with both already set.
     */
    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        p.field_13987.method_14364(new class_5905(10, 50, 20));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }

    /** Krampus felled: players nearby count as fighters, and every player
     *  in the realm is sent the death cinematic. */
    static void dying(KrampusEntity k) {
        // Works only on a server level. Players within 96 blocks right now are added to the
        // entity's existing fighters set. The cinematic payload carries kind 1, the current time,
        // the entity id and his position.
        if (!(k.method_37908() instanceof class_3218 L)) return;
        for (class_3222 p : L.method_18456()) {
            if (p.method_5739(k) < 96) k.fighters.add(p.method_5667());
            GrinchNet.send(p, new KrampusNet.CinePayload(
                    1, L.method_8510(), k.method_5628(), k.method_19538()));
        }
    }

    /**
     * Opens the lair at his position and rewards only players in his fighters set with the
     * krampus_beaten tag, a title and a chat line. Other players in the realm get nothing, and the
     * tag later stops the rewarded players from wanting a new fight.
     */
    static void keyAppears(class_3218 L, KrampusEntity k) {
        KrampusLair.openWayIn(L, k.method_19538());
        L.method_8396(null, k.method_24515(), KrampusContent.KEY_APPEAR, class_3419.field_15248, 3.0f, 0.6f);
        for (class_3222 p : L.method_18456()) {
            if (!k.fighters.contains(p.method_5667())) continue;
            p.method_5780("krampus_beaten");
            title(p, class_2561.method_43470("KRAMPUS IS NO MORE").method_27695(class_124.field_1065, class_124.field_1067),
                    class_2561.method_43470("Where he fell, the way into his lair has opened...").method_27695(class_124.field_1064, class_124.field_1056));
            p.method_43496(class_2561.method_43470("A last whisper drifts out of the smoke: ")
                    .method_27695(class_124.field_1063, class_124.field_1056)
                    .method_10852(class_2561.method_43470("\"I kept them safe... from IT. The cold that wore the night like a coat. It is still up there, above the northern lights.\"")
                            .method_27695(class_124.field_1080, class_124.field_1056)));
        }
        // No new Krampus can spawn for 400 ticks after this, even if an untagged player is
        // present.
        nextSpawn = L.method_8510() + 400;
    }
}

package dev.hangout.grinch.krampus;

import dev.hangout.grinch.Cutscene;
import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.krampus.street.StreetPlan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;

public final class KrampusArrival {
    private KrampusArrival() {}
    /** Where the player is held while the arrival cutscene plays. */
    public static final class_243 PARK = new class_243(-12.5, 104, 0.5);
    private static final String GM = "kr_gm_"; // + saved game mode name
    /** Length of the arrival cutscene, before conversion by Cutscene.real. */
    public static final int END = 780;
    private record Watch(long start) {}
    private static final Map<UUID, Watch> WATCHING = new HashMap<>();

    public static boolean watching(class_3222 p) {
        return WATCHING.containsKey(p.method_5667());
    }

    /**
     * Moves the player to the Park in spectator mode, saving their current
     * game mode in a tag, and starts the arrival cutscene.
     */
    public static void begin(class_3222 p) {
        class_3218 realm = p.method_5682().method_3847(KrampusRealm.LEVEL);
        if (realm == null) return; // realm not loaded: nothing to watch
        p.method_5780("krampus_entered");
        // Older saved-mode tags are cleared first so restoreMode finds only this one.
        p.method_5752().removeIf(t -> t.startsWith(GM));
        p.method_5780(GM + p.field_13974.method_14257().method_8381());
        p.method_7336(class_1934.field_9219);
        p.method_5731(new class_5454(realm, PARK, class_243.field_1353, -90.0F, 20.0F, class_5454.field_52246));
        // Start is 4 ticks from now on the realm's clock, the same clock tick() compares against.
        long start = realm.method_8510() + 4;
        WATCHING.put(p.method_5667(), new Watch(start));
        GrinchNet.send(p, new KrampusNet.CinePayload(0,
                start, -1, StreetPlan.ARRIVAL));
    }

    public static void tick(MinecraftServer server) {
        if (WATCHING.isEmpty()) return;
        class_3218 realm = server.method_3847(KrampusRealm.LEVEL);
        if (realm == null) return;
        long now = realm.method_8510();
        WATCHING.entrySet().removeIf(e -> {
            class_3222 player = server.method_3760().method_14602(e.getKey());
            // A player who logged out is dropped without a restore. Their tag stays for
            // restoreIfStranded.
            if (player == null) return true; // logged out
            // END is converted through Cutscene.real before being added to the start time.
            if (player.method_37908() != realm || now >= e.getValue().start + Cutscene.real(END)) {
                finish(player); // left the realm or the cutscene is over
                return true;
            }
            // 4.0 is a squared distance, so the player may drift 2 blocks before being pulled
            // back.
            if (player.method_19538().method_1025(PARK) > 4.0) {
                player.method_14251(realm, PARK.field_1352, PARK.field_1351, PARK.field_1350, player.method_36454(), player.method_36455());
            }
            return false;
        });
    }

    /** Put the player back exactly as we found them and let them in. */
    private static void finish(class_3222 p) {
        restoreMode(p);
        KrampusRealm.arrive(p);
    }

    private static void restoreMode(class_3222 p) {
        String saved = p.method_5752().stream().filter(t -> t.startsWith(GM)).findFirst()
                .map(t -> t.substring(GM.length())).orElse(null);
        p.method_5752().removeIf(t -> t.startsWith(GM));
        // A missing or unknown name falls back to field_9215. Spectator, the mode begin() sets, is
        // never restored.
        class_1934 mode = saved == null ? class_1934.field_9215 : class_1934.method_8378(saved, class_1934.field_9215);
        if (mode == class_1934.field_9219) mode = class_1934.field_9215;
        p.method_7336(mode);
    }

    /**
     * For a player who still carries a saved game mode tag but is not watching
     * the cutscene (e.g. after logging out mid-run): restores their game mode
     * and lets them into the realm on the next server task.
     */
    public static void restoreIfStranded(class_3222 p) {
        if (WATCHING.containsKey(p.method_5667())) return;
        if (p.method_5752().stream().noneMatch(t -> t.startsWith(GM))) return;
        // Runs as a later server task, not immediately in this call.
        p.method_5682().execute(() -> finish(p));
    }
}

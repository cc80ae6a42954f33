package dev.hangout.santa;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/** In the story villages, doors open for players walking through and shut again behind them - and a closed door a player walks up against and faces gets a knock. */
public final class AutoDoors {
    private AutoDoors() {}

    /** Horizontal distance from a door's centre within which it is considered for a player. */
    private static final double REACH = 2.3;
    /** Standing this close and roughly facing a door counts "up against it" - worth a knock if it won't open. */
    private static final double AGAINST = 1.15;
    /** A force-opened door closes again this many ticks after it was last opened for someone. */
    private static final int SHUT_AFTER = 20 * 2;
    /** A player knocks at most once within this many ticks. */
    private static final int KNOCK_EVERY = 20 * 3;

    /**
     * Per story level, each door's bottom position maps to the value of now when it was last
     * opened or kept open for a player. An entry goes once that door is closed here, or is no
     * longer an open plain door.
     */
    private static final Map<class_1937, Map<class_2338, Long>> OPENED = new HashMap<>(); // level → door (bottom) → opened since
    /**
     * Player UUID maps to the value of now at that player's last knock. Only a server start
     * removes entries.
     */
    private static final Map<UUID, Long> KNOCKED = new HashMap<>(); // player → last knock tick

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(s -> KNOCKED.clear());
        ServerTickEvents.END_SERVER_TICK.register(AutoDoors::tick);
    }

    /** Our two story villages. */
    static boolean storyWorld(class_1937 level) {
        String ns = level.method_27983().method_29177().method_12836();
        return ns.equals("hangoutsanta") || ns.equals("hangoutgrinch");
    }

    private static void tick(MinecraftServer server) {
        // Only one call in four does any work. SHUT_AFTER and KNOCK_EVERY are compared against
        // differences in now, not counted in these calls.
        if (server.method_3780() % 4 != 0) return;
        for (class_3218 level : server.method_3738()) {
            if (!storyWorld(level)) continue;
            Map<class_2338, Long> opened = OPENED.computeIfAbsent(level, k -> new HashMap<>());
            long now = level.method_8510();
            // open (and knock on) the doors around each player
            for (class_3222 player : List.copyOf(level.method_18456())) {
                if (player.method_7325() || player.method_37908() != level) continue;
                near(level, player, opened, now);
            }
            // shut the ones whose visitors left (never while something living stands in the doorway)
            Iterator<Map.Entry<class_2338, Long>> it = opened.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<class_2338, Long> e = it.next();
                // Each pass re-stamps a door while a player stays near it (see the put below), so
                // it only shuts SHUT_AFTER after the last player moved away.
                if (now - e.getValue() < SHUT_AFTER) continue;
                class_2338 pos = e.getKey();
                class_2680 s = level.method_8320(pos);
                // If the door was broken, replaced or already closed, the entry is dropped without
                // touching the block.
                if (!plain(s) || !s.method_11654(class_2323.field_10945)) { it.remove(); continue; }
                // The box is the bottom cell extended one block up, so it covers both halves.
                // Anything living inside it keeps the door open, and the door is retried next
                // pass.
                if (!level.method_18467(class_1309.class, new class_238(pos).method_1012(0, 1, 0)).isEmpty()) continue;
                ((class_2323) s.method_26204()).method_10033(null, level, s, pos, false);
                it.remove();
            }
        }
    }

    private static void near(class_3218 level, class_3222 player, Map<class_2338, Long> opened, long now) {
        class_2338 feet = player.method_24515();
        // This scans a 5×3×5 cube around the feet: two blocks each way horizontally, and from one
        // below to one above.
        for (class_2338 pos : class_2338.method_10097(feet.method_10069(-2, -1, -2), feet.method_10069(2, 1, 2))) {
            class_2680 s = level.method_8320(pos);
            // Only the half equal to field_12607 passes, so each door is handled once per scan.
            if (!plain(s) || s.method_11654(class_2323.field_10946) != class_2756.field_12607) continue;
            class_243 center = class_243.method_24955(pos);
            double dh = Math.hypot(player.method_23317() - center.field_1352, player.method_23321() - center.field_1350);
            // Example: a player 2.0 blocks from the centre counts, but one 2.5 blocks away does
            // not. Vertically the player may be at most 1.5 from the door's bottom.
            if (dh > REACH || Math.abs(player.method_23318() - pos.method_10264()) > 1.5) continue;
            class_2338 bottom = pos.method_10062();
            if (through(level, bottom, s)) {
                // a passable doorway: open it, and remember it so it shuts again later
                if (!s.method_11654(class_2323.field_10945)) {
                    ((class_2323) s.method_26204()).method_10033(player, level, s, bottom, true);
                }
                // The stamp is taken even for a door that is already open, which restarts its shut
                // timer.
                opened.put(bottom, now);
            } else if (!s.method_11654(class_2323.field_10945)
                    && dh < AGAINST && facing(player, center)
                    && now - KNOCKED.getOrDefault(player.method_5667(), -1000L) > KNOCK_EVERY) {
                // The knock is recorded before the door is used, so KNOCK_EVERY holds even if the
                // interaction moves the player. The -1000 default lets a player's first knock
                // through at once.
                KNOCKED.put(player.method_5667(), now);
                // The hit point is half a block above the bottom cell's centre, on the face turned
                // toward the player.
                class_3965 hit = new class_3965(center.method_1031(0, 0.5, 0),
                        class_2350.method_10142(player.method_23317() - center.field_1352, 0, player.method_23321() - center.field_1350),
                        bottom, false);
                // let other mods handle the click first; if none does, use the door as a right-click would
                if (UseBlockCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, hit)
                        == class_1269.field_5811) {
                    s.method_55781(level, player, hit);
                }
                if (player.method_37908() != level) return; // using the door took the player to another level
            }
        }
    }

    /** Only plain doors that open by hand - no subclasses, nothing iron. */
    private static boolean plain(class_2680 s) {
        // Exact class equality, so subclasses of class_2323 never count.
        return s.method_26204().getClass() == class_2323.class
                && ((class_2323) s.method_26204()).method_51169().comp_1471();
    }

    /** The doorway is passable: nothing solid in front of or behind the door, at foot or head height. */
    private static boolean through(class_3218 level, class_2338 bottom, class_2680 s) {
        // This checks the cells on both sides along the door's facing, at foot height and one
        // block above.
        class_2350 facing = s.method_11654(class_2323.field_10938);
        for (class_2350 step : new class_2350[] { facing, facing.method_10153() }) {
            for (int dh = 0; dh <= 1; dh++) {
                class_2338 side = bottom.method_10093(step).method_10086(dh);
                class_265 frame = level.method_8320(side).method_26220(level, side);
                // At foot height, a shape whose top is at most half a block can be stepped over.
                // At head height, any non-empty shape blocks.
                if (!frame.method_1110() && frame.method_1105(class_2350.class_2351.field_11052) > (dh == 0 ? 0.5 : 0.0)) return false;
            }
        }
        return true;
    }

    /** Roughly facing it: the horizontal look direction points towards the door. */
    private static boolean facing(class_3222 player, class_243 door) {
        class_243 to = new class_243(door.field_1352 - player.method_23317(), 0, door.field_1350 - player.method_23321()).method_1029();
        class_243 look = player.method_5720().method_18805(1, 0, 1).method_1029();
        // The dot product of the two unit vectors must exceed 0.6, i.e. the look must be within
        // about 53° of the door's direction.
        return to.method_1026(look) > 0.6;
    }
}

/*
 * Keeps Who-Ville's saved state and drives the trip into the snow-globe level and back, plus the
 * effects that run while players are inside. The saved state is a single Data record stored on the
 * overworld under "hangoutgrinch_whoville", fetched through data(). register() must run once at
 * startup: it restarts the town builder if the town is unfinished, and it adds a per-tick loop
 * that runs the builder, WhoArrival, the dome check, stomps and cellar bells in that order. It
 * also adds the block-break guard and the key-chest restock. enter() is the portal entry point,
 * and its players either wait for the builder, go through WhoArrival on a first visit, or are
 * teleported directly, with their way back recorded in Data.returns.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.krampus.KrampusContent;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.whoville.town.TownBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5454;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Who-Ville, the snow-globe town: its saved data, the portal trip there and back, and the
 * ambience inside - cellar bells, stomps and the glass dome.
 */
public final class Whoville {
    private Whoville() {
    }

    /**
     * Game tick of the last "still building" message shown to each player, which limits the
     * message to one every 60 ticks; it is in memory only and cleared on each server start.
     */
    private static final Map<UUID, Long> NOTICE = new HashMap<>();
    /**
     * Game tick of each player's last dome bonk, used so the sound, particles and message play at
     * most about once a second while they keep pushing against the wall.
     */
    private static final Map<UUID, Long> BONK = new HashMap<>();
    /**
     * Tick of the next scheduled stomp; -1 means nothing is scheduled, and it is set back to -1
     * whenever the globe level is empty, so the next visitor gets the grace delay again.
     */
    private static long nextStomp = -1;

    /** What survives server restarts: where everything landed and where each visitor is
     *  sent back to. */
    public static class Data extends class_18 {
        boolean built;
        /**
         * Per-player spot to send them back to in the overworld, written each time they enter
         * through the portal after their first visit.
         */
        final Map<UUID, class_2338> returns = new HashMap<>();
        class_2338 hatch, cellarDoor, keyChest, cellarReturn, cellarYard;
        float returnYaw;

        public boolean built() {
            return built;
        }

        public void markBuilt() {
            built = true;
            // Each mutator flags the state as changed after writing, so the persistent-state layer
            // saves it; changing fields directly, as rebuild() does, needs the same call
            // afterwards.
            method_80();
        }

        public void cellar(class_2338 hatch, class_2338 door, class_2338 back, float yaw, class_2338 yard) {
            this.hatch = hatch;
            cellarDoor = door;
            cellarReturn = back;
            returnYaw = yaw;
            cellarYard = yard;
            method_80();
        }

        public class_2338 cellarReturn() {
            return cellarReturn;
        }

        public float cellarReturnYaw() {
            return returnYaw;
        }

        public class_2338 cellarYard() {
            return cellarYard;
        }

        public void keyChest(class_2338 pos) {
            keyChest = pos;
            method_80();
        }

        public class_2338 hatch() {
            return hatch;
        }

        public class_2338 cellarDoor() {
            return cellarDoor;
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", built);
            if (hatch != null)
                tag.method_10566("Hatch", class_2512.method_10692(hatch));
            if (cellarDoor != null)
                tag.method_10566("CellarDoor", class_2512.method_10692(cellarDoor));
            if (keyChest != null)
                tag.method_10566("KeyChest", class_2512.method_10692(keyChest));
            if (cellarReturn != null)
                tag.method_10566("CellarReturn", class_2512.method_10692(cellarReturn));
            if (cellarYard != null)
                tag.method_10566("CellarYard", class_2512.method_10692(cellarYard));
            tag.method_10548("ReturnYaw", returnYaw);
            class_2487 ret = new class_2487();
            returns.forEach((id, pos) -> ret.method_10566(id.toString(), class_2512.method_10692(pos)));
            tag.method_10566("Returns", ret);
            return tag;
        }

        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            d.built = tag.method_10577("Built");
            d.hatch = class_2512.method_10691(tag, "Hatch").orElse(null);
            d.cellarDoor = class_2512.method_10691(tag, "CellarDoor").orElse(null);
            d.keyChest = class_2512.method_10691(tag, "KeyChest").orElse(null);
            d.cellarReturn = class_2512.method_10691(tag, "CellarReturn").orElse(null);
            d.cellarYard = class_2512.method_10691(tag, "CellarYard").orElse(null);
            d.returnYaw = tag.method_10583("ReturnYaw");
            class_2487 ret = tag.method_10562("Returns");
            // Each key is parsed with UUID.fromString, so only UUID-shaped keys written by
            // method_75 are expected here.
            for (String k : ret.method_10541())
                class_2512.method_10691(ret, k).ifPresent(pos -> d.returns.put(UUID.fromString(k), pos));
            return d;
        }
    }

    public static Data data(MinecraftServer server) {
        // The state is always taken from the overworld's storage, so every level and every caller
        // shares one Data instance.
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_whoville");
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            NOTICE.clear();
            BONK.clear();
            Data d = data(s);
            if (!d.built)
                TownBuilder.start(s);
        });

        ServerTickEvents.END_SERVER_TICK.register(s -> {
            TownBuilder.tick(s);
            WhoArrival.tick(s);
            keepInside(s);
            stomps(s);
            cellarBells(s);
        });

        // No griefing the Who-Ville that manages to exist.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) ->
                !Globe.in(level) || player.method_7337());

        // Key respawn: opening the key chest restocks a Cellar Key while the cellar door is
        // still locked and neither the chest nor the player holds one.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Every branch returns field_5811, so this callback never blocks or replaces the
            // normal chest interaction; it only adds a key into the chest before the chest opens.
            if (level.field_9236 || !Globe.in(level) || !(player instanceof class_3222 sp))
                return class_1269.field_5811;
            Data d = data(sp.method_5682());
            if (d.keyChest == null || !hit.method_17777().equals(d.keyChest)
                    || !cellarLocked((class_3218) level, d))
                return class_1269.field_5811;

            // No key is added while the player or the chest already has one, which keeps at most
            // one restocked key from piling up per opening.
            if (level.method_8321(d.keyChest) instanceof class_2595 c) {
                boolean has = c.method_43256(st -> st.method_31574(KrampusContent.CELLAR_KEY))
                        || sp.method_31548().method_43256(st -> st.method_31574(KrampusContent.CELLAR_KEY));
                if (!has) {
                    int slot = c.method_5438(13).method_7960() ? 13 : -1; // the chest's middle slot
                    // Falls back to the first empty slot. For example, if slot 13 holds something
                    // and slot 0 is empty, the key goes to slot 0; if every slot is full, nothing
                    // is added.
                    for (int i = 0; i < c.method_5439() && slot < 0; i++)
                        if (c.method_5438(i).method_7960())
                            slot = i;
                    if (slot >= 0) {
                        c.method_5447(slot, new class_1799(KrampusContent.CELLAR_KEY));
                        c.method_5431();
                    }
                }
                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
    }

    /** The cellar door is still a locked Krampus door. */
    static boolean cellarLocked(class_3218 level, Data d) {
        if (d.cellarDoor == null)
            return false;
        class_2680 st = level.method_8320(d.cellarDoor);
        return st.method_27852(KrampusContent.KRAMPUS_DOOR) && st.method_11654(KrampusDoorBlock.LOCKED);
    }

    /** Bells from under the cellar hatch every four seconds for players within 22 blocks:
     *  louder the closer they are, and quieter while the door is still locked. */
    private static void cellarBells(MinecraftServer server) {
        class_3218 w = server.method_3847(Globe.LEVEL);
        // Runs once every 80 ticks, which is the four seconds at 20 ticks per second, and only
        // when someone is in the globe level.
        if (w == null || w.method_18456().isEmpty() || w.method_8510() % 80 != 0)
            return;
        Data d = data(server);
        if (d.hatch == null)
            return;
        boolean locked = cellarLocked(w, d);
        for (class_3222 p : w.method_18456()) {
            // method_10262 gives a squared block distance, hence the square root.
            double dist = Math.sqrt(p.method_24515().method_10262(d.hatch));
            // Each player gets their own random roll, so bells are heard on 1 in 2 cycles within 8
            // blocks and 1 in 4 further out.
            if (dist > 22 || w.field_9229.method_43048(dist < 8 ? 2 : 4) != 0)
                continue;
            // Worked example: at 11 blocks the falloff is 1 - 11/22 = 0.5, giving 0.275 when
            // locked and 0.4 when open; at 20 blocks the falloff floors at 0.25, giving 0.1375
            // when locked.
            float vol = (locked ? 0.55f : 0.8f) * (float) Math.max(0.25, 1.0 - dist / 22.0);
            // The sound packet goes only to this player and is placed three blocks below the
            // hatch, while the particles are spawned just above it for that player.
            p.field_13987.method_14364(new class_2767(
                    class_6880.method_40223(KrampusContent.BELLS_FAR),
                    class_3419.field_15251, d.hatch.method_10263() + 0.5, d.hatch.method_10264() - 3,
                    d.hatch.method_10260() + 0.5,
                    vol, 0.85f + w.field_9229.method_43057() * 0.2f, w.field_9229.method_43055()));
            w.method_14166(p, class_2398.field_28013,
                    false, d.hatch.method_10263() + 0.5, d.hatch.method_10264() + 1.1, d.hatch.method_10260() + 0.5,
                    6, 0.3, 0.05, 0.3, 0.01);
        }
    }

    public static void rebuild(MinecraftServer server) {
        // Clears the flag so enter() holds players back with the "still building" message until
        // the builder marks the town built again.
        data(server).built = false;
        data(server).method_80();
        TownBuilder.start(server);
    }

    /** Step into the portal: the first trip is handed to WhoArrival; afterwards it's a plain
     *  hop to the town's arrival spot. */
    public static void enter(class_3222 p, class_2338 portal) {
        // Players failing either check are ignored, so standing in the opening does nothing for
        // them.
        if (!p.method_5822(false) || p.method_30230())
            return;
        MinecraftServer server = p.method_5682();
        Data d = data(server);

        if (Globe.in(p.method_37908())) {
            // Already in Who-Ville: the portal doubles as the way home.
            sendHome(p, d);
            return;
        }

        class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null)
            return;
        if (!d.built) {
            long now = p.method_51469().method_8510();
            // The -1000 default makes the first attempt always show the message; after that,
            // attempts within 60 ticks stay silent.
            if (NOTICE.getOrDefault(p.method_5667(), -1000L) + 60 <= now) {
                NOTICE.put(p.method_5667(), now);
                if (!TownBuilder.running())
                    TownBuilder.start(server); // recover if it wasn't running
                p.method_7353(class_2561.method_43470(
                        "The portal shimmers... the Whos are still putting Who-Ville together. Try again in a moment!")
                        .method_27694(s -> s.method_36139(0xFF8FC8)), true);
            }
            return;
        }
        // First-time visitors are handed to WhoArrival and no return spot is recorded here.
        if (!p.method_5752().contains("whoville_visited")) {
            WhoArrival.begin(p, portal);
            return;
        }

        // The return spot is the portal position offset by three blocks, so coming home does not
        // land the player back inside the opening.
        d.returns.put(p.method_5667(), portal.method_10088(3));
        d.method_80();
        p.method_30229();
        class_243 to = class_243.method_24955(TownBuilder.arrival());
        p.method_5731(new class_5454(w, to, class_243.field_1353, -90.0F, 0.0F, class_5454.field_52246));
        if (!p.method_5752().contains("whoville_visited")) {
            p.method_5780("whoville_visited");
            GrinchProgress.sync(p);
        }
    }

    private static void sendHome(class_3222 p, Data d) {
        class_3218 ow = p.method_5682().method_30002();
        class_2338 portal = GrinchProgress.get(p.method_5682()).portal();
        // Fallback order: the spot recorded at entry, else three blocks off the currently recorded
        // portal, else the overworld position from method_43126.
        class_2338 back = d.returns.getOrDefault(p.method_5667(), portal != null ? portal.method_10088(3) : ow.method_43126());
        p.method_30229();
        p.method_5731(new class_5454(ow, class_243.method_24955(back).method_1031(0.0, 0.1, 0.0), class_243.field_1353,
                90.0F, 0.0F, class_5454.field_52246));
    }

    /** Every so often while anyone is in Who-Ville, a stomp goes out to everyone there; the
     *  cadence is random. */
    private static void stomps(MinecraftServer server) {
        class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null || w.method_18456().isEmpty()) {
            nextStomp = -1;
            return;
        }
        long now = w.method_8510();
        if (nextStomp < 0)
            nextStomp = now + 600 + w.field_9229.method_43048(1200); // grace period for new visitors
        if (now < nextStomp)
            return;
        stomp(w, 0);
        nextStomp = now + 1800 + w.field_9229.method_43048(2400); // 1.5-3.5 minutes
    }

    /** Sends one stomp, with a random direction, strength and shape, to every player in
     *  Who-Ville, starting delayTicks (plus two) from now. */
    public static void stomp(class_3218 w, int delayTicks) {
        class_5819 r = w.field_9229;
        // The payload carries an absolute tick, so every client gets the same start tick. It also
        // carries a direction from 0 to 360, a signed strength of magnitude 8 to 18, and two
        // random counts in the ranges 3 to 5 and 22 to 29.
        var p = new GrinchNet.StompPayload(w.method_8510() + delayTicks + 2,
                r.method_43057() * 360f, (r.method_43056() ? 1 : -1) * (8f + r.method_43057() * 10f),
                3 + r.method_43048(3), 22 + r.method_43048(8));
        for (class_3222 pl : w.method_18456())
            GrinchNet.send(pl, p);
    }

    /** The glass dome: anyone drifting past the wall of this little world is put back just
     *  inside and nudged towards the middle, with a bonk. */
    private static void keepInside(MinecraftServer server) {
        class_3218 w = server.method_3847(Globe.LEVEL);
        if (w == null || w.method_18456().isEmpty())
            return;
        for (class_3222 p : w.method_18456()) {
            // Spectators are skipped, so they can pass through the dome.
            if (p.method_7325())
                continue;
            // The test uses a point 0.9 above the feet with a 1.2 margin; a null result means the
            // player is still within bounds, and the 0.9 is subtracted again below to get the feet
            // position.
            class_243 inside = Globe.inside(p.method_19538().method_1031(0, 0.9, 0), 1.2);
            if (inside == null)
                continue;
            class_243 back = inside.method_1023(0, 0.9, 0);
            p.method_14251(w, back.field_1352, back.field_1351, back.field_1350, p.method_36454(), p.method_36455());
            // Unit vector from the player towards (0.5, 34, 0.5) scaled to 0.3. Its vertical part
            // is clamped to zero or more, so the nudge never pushes the player downward, and the
            // flag set afterwards makes the new velocity reach the client.
            class_243 away = new class_243(0.5, 34.0, 0.5).method_1020(back).method_1029().method_1021(0.3);
            p.method_18800(away.field_1352, Math.max(0, away.field_1351), away.field_1350);
            p.field_6037 = true;
            long now = w.method_8510();
            if (BONK.getOrDefault(p.method_5667(), -100L) + 20 < now) {
                BONK.put(p.method_5667(), now);
                w.method_8396(null, p.method_24515(), class_3417.field_14583, class_3419.field_15248, 1.2f, 0.7f);
                w.method_8396(null, p.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.0f, 1.6f);
                w.method_14199(class_2398.field_28013, p.method_23317(), p.method_23318() + 1.0, p.method_23321(),
                        12, 0.4, 0.4, 0.4, 0.02);
                p.method_7353(class_2561.method_43470("*bonk* - the glass of the snow globe!")
                        .method_27694(s -> s.method_36139(0xBFE6FF)), true);
            }
        }
    }
}

/*
 * Keeps one companion dog per player in step with the server, using two in-memory maps: CURRENT
 * (owner to Max entity) and SIT (owner to his sitting post). Five buried bones are also tracked,
 * and which ones have been buried is saved in world data. register hooks a periodic tick, world
 * changes, disconnects and block clicks, while join, whistle and dig are the player-facing entry
 * points. summonAt and dismiss keep CURRENT matched to the live entities: dismiss clears the
 * owner's entry and discards that entity in every world, and summonAt records the new entity
 * before spawning it. secret gathers each unfound diary page and bone near a point for the dog's
 * sniffing.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class MaxCompanion {
    /**
     * Player tag names: JOINED is added once when Max joins, OUT stays on while he is called out,
     * and BONE plus a list index (max_bone_0 to max_bone_4) marks a dug bone.
     */
    public static final String JOINED = "max_companion";
    public static final String OUT = "max_out";
    public static final String BONE = "max_bone_";

    private MaxCompanion() {}

    // Where Max's five bones are buried.
    record Bone(class_5321<class_1937> dim, int x, int z, String where) {}

    /**
     * A bone's index in this list is both its tag suffix and its bit in Data.placed, so reordering
     * entries would remap saved progress; only x and z are fixed, and the height is taken from the
     * surface when the bone is placed or looked up.
     */
    static final List<Bone> BONES = List.of(
            new Bone(class_1937.field_25179, -628, 6, "by the campfire at base camp"),
            new Bone(Globe.LEVEL, 30, -28, "out in the drifts behind Who-Ville"),
            new Bone(class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("whistling_pass")), 6, -6, "at the foot of the Whistling Pass"),
            new Bone(class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("krampus")), -94, 6, "at the end of Krampus's street"),
            new Bone(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("hangoutsanta:north_pole")), -4, -312, "by the North Pole's arrival plaza"));

    /**
     * Saved world data; placed is a bitmask in which bit i is set once bone i has been put in the
     * world, so each bone is buried at most once.
     */
    public static class Data extends class_18 {
        int placed;

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10569("Placed", placed);
            return tag;
        }

        /**
         * Rebuilds the bitmask written by method_75 when the saved data is read back.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.placed = tag.method_10550("Placed");
            return data;
        }
    }

    /**
     * Fetched from the overworld under the key "hangoutgrinch_max" on every call, with Data::new
     * supplying an empty instance when nothing is saved yet.
     */
    static Data data(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_max");
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(MaxCompanion::tick);
        // Follows you into another dimension unless he was told to sit.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            // dismiss removes the old entity in whatever world it is in, then summon spawns a new
            // one beside the player in the destination world; a posted Max stays put and is
            // brought back by tick when the owner returns near the post.
            if (player.method_5752().contains(OUT) && !SIT.containsKey(player.method_5667())) {
                dismiss(player, origin);
                summon(player);
            }
        });
        // On logout he goes away and forgets any post he was sitting at.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> server.execute(() -> {
            // Runs on the server thread; with the post forgotten, the next tick after login finds
            // OUT set, no Max and no post, and summons him beside the player instead of at the old
            // spot.
            SIT.remove(handler.method_32311().method_5667());
            dismiss(handler.method_32311(), handler.method_32311().method_51469());
        }));
        // Only main-hand clicks dig, so one click cannot dig twice; success consumes the click,
        // and any other block passes it on.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (player instanceof class_3222 serverPlayer && hand == class_1268.field_5808
                    && level.method_8320(hit.method_17777()).method_27852(HangoutGrinch.BURIED_BONE)) {
                dig(serverPlayer, hit.method_17777());
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });
    }

    /**
     * Max joins a reformed Grinch once, dropping his whistle for them.
     */
    public static boolean join(class_3222 player) {
        // Adding JOINED returns false when the tag is already there, so the whistle is handed out
        // only once; the tag is added only after the reformed check passes, and a full inventory
        // drops the whistle at the player's feet instead.
        if (player.method_5752().contains("grinch_reformed") && player.method_5780(JOINED)) {
            class_1799 stack = new class_1799(HangoutGrinch.MAX_WHISTLE);
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
            player.method_43496(class_2561.method_43470("Max wags so hard he falls over. "
                    + "He drops a little brass whistle at your feet: he wants to come with you.").method_27692(class_124.field_1060));
            return true;
        }
        return false;
    }

    /**
     * The whistle: gets a sitting Max back up, sends an active Max home, or calls him out.
     */
    public static void whistle(class_3222 player) {
        // Three cases in order: a posted Max is called off his post, an active Max present in this
        // world is sent home, and anything else calls him out.
        class_3218 level = player.method_51469();
        level.method_8396(null, player.method_24515(), class_3417.field_14989.comp_349(), class_3419.field_15248, 1.2f, 1.9f);
        // The post is removed first. If the sitting Max is loaded in this world he stands and is
        // teleported beside the player when more than 12 blocks away; otherwise, for example when
        // the post is in another dimension, he is replaced with a fresh one here.
        if (player.method_5752().contains(OUT) && SIT.remove(player.method_5667()) != null) {
            MaxEntity max = mine(player, level);
            if (max != null) {
                max.setSitting(false);
                if (max.method_5739(player) > 12) {
                    max.method_5859(player.method_23317() + 1, player.method_23318(), player.method_23321() + 1);
                }
            } else {
                dismiss(player, level);
                summon(player);
            }
            player.method_7353(class_2561.method_43470("Max comes bounding up, antler wobbling.")
                    .method_27692(class_124.field_1060), true);
            return;
        }
        // mine only looks in this world, so an active Max elsewhere falls through to the last case
        // and is replaced rather than sent home.
        if (player.method_5752().contains(OUT) && mine(player, level) != null) {
            dismiss(player, level);
            player.method_5738(OUT);
            player.method_7353(class_2561.method_43470("Max trots off home to the porch.")
                    .method_27692(class_124.field_1060), true);
            return;
        }
        // Adding OUT does nothing when it is already set; summon's own dismiss then clears any
        // stale entity elsewhere.
        player.method_5780(OUT);
        summon(player);
        player.method_7353(class_2561.method_43470("Max comes bounding up, antler wobbling.")
                .method_27692(class_124.field_1060), true);
    }

    // Each owner's current Max.
    private static final java.util.Map<UUID, UUID> CURRENT = new java.util.HashMap<>();
    // Where each owner's Max was told to sit.
    private static final java.util.Map<UUID, class_4208> SIT = new java.util.HashMap<>();

    /**
     * CURRENT lives only in memory, so after a restart a Max loaded from the save is not current
     * and removes itself on its first tick; he also fails this check whenever his owner is not in
     * the player list.
     */
    static boolean isCurrent(MaxEntity max) {
        UUID owner = max.owner();
        return owner != null && max.method_5667().equals(CURRENT.get(owner))
                && max.method_5682() != null && max.method_5682().method_3760().method_14602(owner) != null;
    }

    /**
     * Stores the post as dimension plus position while sitting, and clears it when he stands,
     * which is what lets tick respawn him sitting there later.
     */
    static void sat(MaxEntity max) {
        if (max.owner() == null) return; // an unowned Max's posts mean nothing
        if (max.sitting()) SIT.put(max.owner(), class_4208.method_19443(max.method_37908().method_27983(), max.method_24515()));
        else SIT.remove(max.owner());
    }

    @Nullable
    static MaxEntity mine(class_3222 player, class_3218 level) {
        // Only looks in the given world, and an entity that is no longer alive counts as no Max at
        // all.
        UUID maxId = CURRENT.get(player.method_5667());
        return maxId != null && level.method_14190(maxId) instanceof MaxEntity max && max.method_5805() ? max : null;
    }

    /**
     * Spawns one block off the player on x and z, walking.
     */
    static void summon(class_3222 player) {
        summonAt(player, player.method_51469(), new class_243(player.method_23317() + 1, player.method_23318(), player.method_23321() + 1), false);
    }

    /**
     * Returns early when a living Max is already in this world, otherwise dismisses any stale one.
     * CURRENT is updated before the entity is added so that isCurrent already holds on his first
     * tick; if the entity cannot be created, the earlier dismiss still leaves CURRENT cleared.
     */
    static void summonAt(class_3222 player, class_3218 level, class_243 at, boolean sitting) {
        if (mine(player, level) != null) return;
        dismiss(player, level);
        MaxEntity max = HangoutGrinch.MAX.method_5883(level);
        if (max == null) return;
        max.method_5808(at.field_1352, at.field_1351, at.field_1350, player.method_36454(), 0);
        max.setOwner(player.method_5667());
        max.method_5943(level, level.method_8404(class_2338.method_49638(at)), class_3730.field_16467, null);
        max.setSitting(sitting);
        CURRENT.put(player.method_5667(), max.method_5667());
        level.method_8649(max);
        if (!sitting) {
            level.method_14199(class_2398.field_11203, max.method_23317(), max.method_23318() + 0.5, max.method_23321(), 8, 0.3, 0.3, 0.3, 0.02);
        }
    }

    /**
     * Removing the map entry first means isCurrent fails for any copy this loop misses, so that
     * copy discards itself on its next tick; every loaded world is searched because the Max may be
     * in any of them.
     */
    static void dismiss(class_3222 player, class_3218 level) {
        UUID id = CURRENT.remove(player.method_5667());
        if (id == null) return;
        for (class_3218 world : player.method_5682().method_3738()) {
            if (world.method_14190(id) instanceof MaxEntity max) max.method_31472();
        }
    }

    // The nearest unfound diary page or bone within range of near, or null if there is none.
    @Nullable
    static class_2338 secret(class_3222 player, class_3218 level, class_2338 near, double range) {
        // Diary pages are only gathered in Globe.LEVEL and are tagged 1-based (pip_page_1 for
        // index 0), while bone tags are 0-based.
        List<class_2338> spots = new ArrayList<>();
        if (level.method_27983() == Globe.LEVEL) {
            for (int i = 0; i < PipDiary.SPOTS.length; i++) {
                if (!player.method_5752().contains("pip_page_" + (i + 1))) {
                    spots.add(PipDiary.spot(i));
                }
            }
        }
        for (int i = 0; i < BONES.size(); i++) {
            if (BONES.get(i).dim() == level.method_27983() && !player.method_5752().contains(BONE + i)) {
                spots.add(bonePos(level, i));
            }
        }
        class_2338 best = null;
        // Squared distances are compared so no square root is needed: with range 64 the limit is
        // 4096, so a spot 30 east and 40 north on the same level (2500) is kept; a spot exactly at
        // the range is not.
        double bestDist = range * range;
        for (class_2338 candidate : spots) {
            double dist = candidate.method_10262(near);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    // A bone lies at the surface of its column.
    static class_2338 bonePos(class_3218 level, int i) {
        // The height is read from the world's heightmap at the bone's column each time, so it
        // follows any change to the surface there.
        Bone bone = BONES.get(i);
        return new class_2338(bone.x(), level.method_8624(class_2902.class_2903.field_13203, bone.x(), bone.z()), bone.z());
    }

    // The first bone buried in the player's dimension, if any.
    @org.jetbrains.annotations.Nullable
    public static class_2338 boneNear(class_3222 player) {
        // Returns the first matching bone in list order, whether or not it has been dug, not the
        // nearest one.
        for (int i = 0; i < BONES.size(); i++) {
            if (BONES.get(i).dim() == player.method_37908().method_27983()) return bonePos(player.method_51469(), i);
        }
        return null;
    }

    // The nearest unfound secret within 64 blocks of the player.
    @org.jetbrains.annotations.Nullable
    public static class_2338 secretNear(class_3222 player) {
        // The search is centred on the player's own position, not on the dog's.
        return secret(player, player.method_51469(), player.method_24515(), 64);
    }

    // Digging up one of the bones; all five earn Max's bed.
    public static void dig(class_3222 player, class_2338 at) {
        // A click within 2 blocks of a bone on both x and z counts, and the height is ignored; if
        // two bones matched, the later index would win.
        int idx = -1;
        for (int i = 0; i < BONES.size(); i++) {
            Bone bone = BONES.get(i);
            if (bone.dim() == player.method_37908().method_27983()
                    && Math.abs(bone.x() - at.method_10263()) <= 2 && Math.abs(bone.z() - at.method_10260()) <= 2) {
                idx = i;
            }
        }
        if (idx < 0) return;
        // Adding the tag both marks the bone as dug and detects a repeat, since the call returns
        // false when the tag was already present.
        if (!player.method_5780(BONE + idx)) {
            player.method_7353(class_2561.method_43470("You've already dug that one up. Max is very proud of you.")
                    .method_27692(class_124.field_1060), true);
            return;
        }
        // Counted after this bone's tag is added, so digging the third bone shows "3 of 5"; the
        // bed is only given once the count reaches the list size.
        int count = 0;
        for (int i = 0; i < BONES.size(); i++) {
            if (player.method_5752().contains(BONE + i)) count++;
        }
        player.method_51469().method_8396(null, at, class_3417.field_15165, class_3419.field_15248, 1, 1);
        player.method_51469().method_8396(null, at, class_3417.field_14724, class_3419.field_15248, 1, 1.5f);
        MaxEntity max = mine(player, player.method_51469());
        if (max != null) max.setAnim(MaxEntity.ANIM_HAPPY, player.method_51469().method_8510());
        if (count < BONES.size()) {
            player.method_7353(class_2561.method_43470("One of Max's bones! (" + count + " of " + BONES.size() + ")")
                    .method_27692(class_124.field_1060), true);
            return;
        }
        class_1799 bedItem = new class_1799(HangoutGrinch.MAX_BED_ITEM);
        if (!player.method_31548().method_7394(bedItem)) {
            player.method_7328(bedItem, false);
        }
        player.method_43496(class_2561.method_43470("All five of Max's bones! Max drags his "
                + "favourite bed over and drops it at your feet. It's yours now. (He'll still "
                + "sleep in it.)").method_27692(class_124.field_1060));
    }

    private static void tick(MinecraftServer server) {
        // Runs once every 40 ticks, on server ticks 7, 47, 87 and so on.
        if (server.method_3780() % 40 != 7) return;
        // bury each bone once, when someone is in its dimension and its spot is loaded
        for (int i = 0; i < BONES.size(); i++) {
            // data(server) is fetched again each time but returns the same saved instance, so the
            // bit set below is the one that gets saved.
            if ((data(server).placed & 1 << i) == 0) {
                class_3218 level = server.method_3847(BONES.get(i).dim());
                // Burying waits until a player is in that dimension, because only then can the
                // bone's spot be loaded.
                if (level == null || level.method_18456().isEmpty()) continue;
                class_2338 at = new class_2338(BONES.get(i).x(), 0, BONES.get(i).z());
                // Checks whether the spot at y 0 is loaded, since bonePos needs the real surface
                // height; an unloaded spot is retried on a later pass.
                if (level.method_8477(at)) {
                    // Flag 3 updates neighbouring blocks and sends the change to clients; marking
                    // the data dirty afterwards makes sure the new bit is saved.
                    level.method_8652(bonePos(level, i), HangoutGrinch.BURIED_BONE.method_9564(), 3);
                    data(server).placed |= 1 << i;
                    data(server).method_80();
                }
            }
        }
        // Spectators and players without OUT are skipped.
        for (class_3222 player : server.method_3760().method_14571()) {
            // spectators don't get a companion
            if (!player.method_5752().contains(OUT) || player.method_7325()) continue;
            // With no Max in the player's world, one is summoned unless he was posted. A posted
            // Max returns, still sitting, only when the player is in the post's dimension and
            // within 40 blocks of it.
            MaxEntity max = mine(player, player.method_51469());
            class_4208 sit = SIT.get(player.method_5667());
            if (max == null) {
                if (sit == null) {
                    summon(player);
                } else if (sit.comp_2207() == player.method_37908().method_27983()
                        && sit.comp_2208().method_19771(player.method_24515(), 40)) {
                    // back at his post, still sitting, once you come near it again
                    summonAt(player, player.method_51469(), class_243.method_24955(sit.comp_2208()), true);
                }
            } else if (!max.sitting() && max.method_5739(player) > 28) {
                // A walking Max more than 28 blocks away is teleported beside the owner; a sitting
                // one is left at his post however far away the owner goes.
                max.method_5859(player.method_23317() + 1, player.method_23318(), player.method_23321() + 1);
            }
        }
    }
}

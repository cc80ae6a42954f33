/*
 * Grunwald defines its own world key, a saved Data record of where each family group and the giant
 * shadow stand, and the event hooks that apply only inside that world. register hooks server
 * start, every server tick and the block, entity and damage callbacks. Server start clears SCENE
 * and starts GrunwaldBuilder unless Data.built is set, and each tick drives the builder and then
 * this class's scene loop. enter only teleports once Data.built is true; otherwise it reports
 * build progress. tick plays a timed scene per player, keyed in SCENE by UUID with its world-time
 * start, and at tick 490 calls out, which moves the player to KrampusLair.
 */
package dev.hangout.grinch.memory;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.edge.GiantShadow;
import dev.hangout.grinch.krampus.lair.KrampusLair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1646;
import net.minecraft.class_1747;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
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
 * Grunwald - the memory level: a village on the night the Star went out.
 */
public final class Grunwald {
    /**
     * Only static members are used, so no instance is ever made.
     */
    private Grunwald() {
    }

    /**
     * enter and tick look the world up with this key and return early when the server has no such
     * world; in() compares against it.
     */
    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("grunwald"));
    /**
     * out adds this to the player's tags before it checks whether the lair world exists, so the
     * tag is added even when no teleport follows.
     */
    public static final String TAG = "krampus_memory";

    /** The giant's shadow as it stood in the memory. */
    public static final class_1299<GiantShadow> MEMORY_KRAMPUS = class_2378.method_10230(class_7923.field_41177,
            HangoutGrinch.id("memory_krampus"),
            class_1299.class_1300.<GiantShadow>method_5903(GiantShadow::new, class_1311.field_17715).method_17687(1.6F, 6.0F)
                    .method_27299(10).method_5905("memory_krampus"));

    /**
     * FAMILIES and THEIRS pair by index: Data sizes its arrays from FAMILIES.length, and people
     * spawns group i with FAMILIES[i] as its name. Keep both arrays the same length (12 now), or
     * the memory shown for a family will not match its name.
     */
    static final String[] FAMILIES = {"The Hubers", "The Steiners", "The Gruebers", "The Pichlers", "The Moosers",
            "The Brandls", "The Webers", "The Egger family", "The Wallners", "The Lechners", "The Kofler children",
            "Old Frau Rainer"};

    /** Each family's personal memory - readable by talking to one of them. */
    static final String[] THEIRS = {
            "Frau Huber baked him a loaf every St. Nicholas. He always pretended not to want it.",
            "The Steiner boys left their boots out every year, hoping for switches. They never got any.",
            "Herr Grueber shouted at him from the window once. Krampus shovelled his path anyway.",
            "Little Anni Pichler wasn't afraid of him at all. She tied a ribbon on his staff.",
            "The Moosers had nine children. He knew every one of their names.",
            "Young Brandl wanted to be just like him. His mother was horrified.",
            "The Webers kept a lamp in the window for him on the longest night.",
            "Grandfather Egger had seen him come down the mountain every winter for eighty years.",
            "The Wallners' dog followed him up into the forest and back every night.",
            "The Lechners' baby only stopped crying when his bells went by.",
            "Three of them, no parents, and he saw to it they were never cold.",
            "Frau Rainer said he was the only one in Grunwald who ever listened."
    };

    /**
     * The one saved Grunwald record for the server, fetched through data(server). Each setter
     * calls method_80 after changing a field, so a new setter should do the same.
     */
    public static class Data extends class_18 {
        /**
         * False until markBuilt is called. Server start and enter both check it before starting or
         * waiting on GrunwaldBuilder.
         */
        boolean built;
        /** Each family's position and the direction they face. */
        final class_2338[] family = new class_2338[FAMILIES.length];
        /**
         * facing[i] is only ever set together with family[i], in setFamily and in load, so a
         * non-null family slot always has a facing.
         */
        final class_2350[] facing = new class_2350[FAMILIES.length];
        /**
         * Null until setKrampus. While it is null, tick does nothing after the periodic people
         * call, so the scene can never start.
         */
        @Nullable
        class_2338 krampus;

        void markBuilt() {
            this.built = true;
            method_80();
        }

        /**
         * i must be a valid FAMILIES index (0 to 11), or the array write throws.
         */
        void setFamily(int i, class_2338 pos, class_2350 dir) {
            this.family[i] = pos.method_10062();
            this.facing[i] = dir;
            method_80();
        }

        void setKrampus(class_2338 pos) {
            this.krampus = pos.method_10062();
            method_80();
        }

        /**
         * Writes "Built", then "F<i>" as a packed long and "D<i>" as an id for each set slot, then
         * "Krampus" if set. Empty slots write nothing, so load leaves them null.
         */
        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10556("Built", this.built);
            for (int i = 0; i < family.length; i++) {
                if (family[i] != null) {
                    tag.method_10544("F" + i, family[i].method_10063());
                    tag.method_10569("D" + i, facing[i].method_10146());
                }
            }
            if (krampus != null) tag.method_10544("Krampus", krampus.method_10063());
            return tag;
        }

        /**
         * Mirrors method_75 key by key. "D<i>" is read only when "F<i>" exists, and slots with no
         * key stay null, which people then skips.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = tag.method_10577("Built");
            for (int i = 0; i < data.family.length; i++) {
                if (tag.method_10545("F" + i)) {
                    data.family[i] = class_2338.method_10092(tag.method_10537("F" + i));
                    data.facing[i] = class_2350.method_10143(tag.method_10550("D" + i));
                }
            }
            if (tag.method_10545("Krampus")) data.krampus = class_2338.method_10092(tag.method_10537("Krampus"));
            return data;
        }

        /**
         * Used by status for a one-line report.
         */
        public String describe() {
            return "built " + built + ", krampus " + krampus;
        }
    }

    /**
     * Every caller shares one Data stored under "hangoutgrinch_grunwald": Data::new creates it the
     * first time and Data::load restores it after that.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_grunwald");
    }

    /**
     * Null-safe; it matches by comparing the world's key with LEVEL by reference.
     */
    public static boolean in(class_1937 level) {
        return level != null && level.method_27983() == LEVEL;
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Scene start times are world times from the last run, so they are cleared at each
            // server start.
            SCENE.clear();
            if (!data(server).built) GrunwaldBuilder.start(server);
        });
        // The builder advances before the scene loop on the same tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            GrunwaldBuilder.tick(server);
            tick(server);
        });
        // Inside Grunwald, a block break goes ahead only when player.method_7337() is true;
        // everywhere else it is always allowed.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> !in(world) || player.method_7337());
        // Inside Grunwald, using a block with a held class_1747 item returns field_5814 for
        // players without method_7337; every other case returns field_5811 and passes on.
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
                in(world) && !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
                        ? class_1269.field_5814 : class_1269.field_5811);

        // talking to a family reveals THEIR memory - each one has one
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Only villagers tagged grunwald_family answer. Anything else returns field_5811 so
            // other handlers still run.
            if (!in(world) || !(entity instanceof class_1646 villager)
                    || !villager.method_5752().contains("grunwald_family")) return class_1269.field_5811;
            if (player instanceof class_3222 sp) {
                // The index comes from the tag "grunwald_f<n>", and substring(10) drops that
                // 10-character prefix, so "grunwald_f7" gives 7. "grunwald_family" also matches
                // the prefix, but "amily" fails to parse and is ignored. If no tag parses, the
                // index stays 0.
                int family = 0;
                for (String tag : villager.method_5752()) {
                    if (tag.startsWith("grunwald_f")) {
                        try {
                            family = Integer.parseInt(tag.substring(10));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                // floorMod keeps any parsed number inside THEIRS: 13 maps to 1 and -1 maps to 11.
                sp.method_7353(class_2561.method_43470(THEIRS[Math.floorMod(family, THEIRS.length)])
                        .method_27695(class_124.field_1065, class_124.field_1056), true);
            }
            // Family villagers return field_5812 even when the player is not a class_3222 and no
            // text was sent.
            return class_1269.field_5812;
        });

        // in the memory, villagers take no damage and players only from the tagged damage types
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || (!(entity instanceof class_3222)
                        && !(entity instanceof class_1646))
                        || (!source.method_48789(class_8103.field_42250)
                        && !(entity instanceof class_1646)));
    }

    // ---- entering the memory ----

    public static void enter(class_3222 player) {
        MinecraftServer server = player.method_5682();
        class_3218 level = server.method_3847(LEVEL);
        // With no Grunwald world loaded, entering does nothing and sends no message.
        if (level == null) return;
        // Until the build finishes, the player only sees the truncated percentage (progress 0.457
        // shows 45) and stays put; they must try again later. The builder is started here only if
        // it is not already running.
        if (!data(server).built) {
            if (!GrunwaldBuilder.running()) GrunwaldBuilder.start(server);
            player.method_7353(class_2561.method_43470("Inside, the snow is still swirling... ("
                    + (int) (GrunwaldBuilder.progress() * 100) + "%)")
                    .method_27695(class_124.field_1080, class_124.field_1056), true);
            return;
        }
        // Lands one block above ground at column x 0, z 42, centred on the block.
        class_243 spawn = new class_243(0.5, GrunwaldBuilder.ground(0, 42) + 1, 42.5);
        player.method_6092(new class_1293(class_1294.field_5919, 30, 0, false, false));
        // Arrives with zero velocity, at yaw 180 and pitch -8.
        player.method_5731(new class_5454(level, spawn, class_243.field_1353, 180.0F, -8.0F, class_5454.field_52245));
        title(player, 15, 70, 30, class_2561.method_43470("GRUNWALD").method_27692(class_124.field_1065),
                class_2561.method_43470("A long time ago. The night the Star went out.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
        player.method_17356(class_3417.field_43154, class_3419.field_15256, 1.0F, 0.6F);
        // Clears any earlier scene for this player, so it starts again when they next walk up to
        // the shadow.
        SCENE.remove(player.method_5667());
        // Each entry restores any family group or shadow that has gone missing.
        people(level);
    }

    /** Respawn the families (and the shadow) if they're missing. */
    private static void people(class_3218 level) {
        // Skips family slots the builder never set.
        Data data = data(level.method_8503());
        for (int i = 0; i < FAMILIES.length; i++) {
            if (data.family[i] == null) continue;
            int family = i;
            // A group counts as present if any villager tagged grunwald_f<i> is within 6 blocks of
            // its stored position. Only a group with none left is spawned again, in full, so a
            // partly lost group is not topped up.
            if (level.method_8390(class_1646.class,
                    new class_238(data.family[i]).method_1014(6.0),
                    v -> v.method_5752().contains("grunwald_f" + family)).isEmpty()) {
                // Group size cycles 2, 3, 4: i 0 gives 2, i 1 gives 3, i 2 gives 4, i 3 gives 2.
                int people = 2 + i % 3;
                for (int p = 0; p < people; p++) {
                    class_1646 villager = class_1299.field_6077.method_5883(level);
                    if (villager == null) continue;
                    class_2350 out = data.facing[i];
                    class_2350 sideways = out.method_10170();
                    // Centres the group along the sideways axis, 1.2 apart: with 3 members p gives
                    // -1.2, 0, 1.2, and with 4 it gives -1.8, -0.6, 0.6, 1.8.
                    double slide = (p - (people - 1) / 2.0) * 1.2;
                    // each turns toward the point x 0, z -34
                    float facingYaw = (float) Math.toDegrees(Math.atan2(-(0 - data.family[i].method_10263()),
                            -34 - data.family[i].method_10260()));
                    // y is the stored block y as is; x and z are the block centre shifted by slide
                    // along sideways' x and z. For yaw, a family at x 10, z 0 gets atan2(10, -34),
                    // about 163.6 degrees.
                    villager.method_5808(data.family[i].method_10263() + 0.5 + sideways.method_10148() * slide, data.family[i].method_10264(),
                            data.family[i].method_10260() + 0.5 + sideways.method_10165() * slide, facingYaw, -25.0F);
                    // The same facingYaw is also given to method_5847 and method_5636, as well as
                    // to method_5808.
                    villager.method_5847(facingYaw);
                    villager.method_5636(facingYaw);
                    villager.method_5977(true);
                    villager.method_5684(true);
                    villager.method_5803(true);
                    villager.method_5971();
                    // Every member gets villager type field_17075. The first member gets
                    // profession field_17051 and the rest get field_17062.
                    villager.method_7195(villager.method_7231().method_16922(class_3854.field_17075)
                            .method_16921(p == 0 ? class_3852.field_17051 : class_3852.field_17062));
                    // Only the third and fourth members get method_5614(-2400000), so a group of
                    // two has none.
                    if (p >= 2) villager.method_5614(-2400000);
                    // the first of each family carries its name
                    if (p == 0) {
                        // Only the first member carries the family name, and it is set to show.
                        villager.method_5665(class_2561.method_43470(FAMILIES[i]));
                        villager.method_5880(true);
                    }
                    // Both tags matter. grunwald_family gates the talk callback, and grunwald_f<i>
                    // drives both the presence check above and the memory lookup.
                    villager.method_5780("grunwald_family");
                    villager.method_5780("grunwald_f" + i);
                    level.method_8649(villager);
                }
            }
        }
        // A new shadow spawns only when no GiantShadow is within 5 blocks of the stored spot. It
        // is placed at the block centre with yaw and pitch 0.
        if (data.krampus != null && level.method_18467(GiantShadow.class,
                new class_238(data.krampus).method_1014(5.0)).isEmpty()) {
            GiantShadow shadow = MEMORY_KRAMPUS.method_5883(level);
            if (shadow != null) {
                shadow.method_5808(data.krampus.method_10263() + 0.5, data.krampus.method_10264(), data.krampus.method_10260() + 0.5, 0.0F, 0.0F);
                level.method_8649(shadow);
            }
        }
    }

    // ---- the keeping ----

    private static final Map<UUID, Long> SCENE = new HashMap<>();

    /**
     * Line i shows at t = 10 + 75·i, which is 10, 85, 160, 235, 310 and 385. All of these fall
     * inside the 490-tick scene.
     */
    private static final String[] LINES = {
            "That night the sky went dark from the top down.",
            "Something cold came with it. Wherever it touched, the colour drained out of things.",
            "Then a piece of the falling Star struck his staff - and rang it like a bell.",
            "In its light he saw what the cold would do to them. He couldn't stop it.",
            "So he did the one thing he could. He kept them - every family he could reach - safe under glass.",
            "He has been keeping them ever since."
    };

    private static void tick(MinecraftServer server) {
        class_3218 level = server.method_3847(LEVEL);
        // With nobody in the world, nothing runs: no respawns and no scene updates.
        if (level == null || level.method_18456().isEmpty()) return;
        Data data = data(server);
        // respawn any missing family members
        if (server.method_3780() % 100 == 3) people(level);
        if (data.krampus == null) return;
        long now = level.method_8510();
        // The glass point sits at offset (1.4, 6.4, 0.6) from the shadow's stored position. The
        // star lands here and the later effects repeat here.
        class_243 glass = class_243.method_24955(data.krampus).method_1031(1.4, 6.4, 0.6);
        // out teleports players away during this loop, so it iterates over a copy of the player
        // list.
        for (class_3222 player : List.copyOf(level.method_18456())) {
            // Players for whom method_7325 is true are skipped, so they neither start nor advance
            // a scene.
            if (player.method_7325()) continue;
            Long start = SCENE.get(player.method_5667());
            if (start == null) {
                // walking up to Krampus starts it
                if (player.method_19538().method_1022(class_243.method_24955(data.krampus)) < 9.0) {
                    SCENE.put(player.method_5667(), now);
                }
                continue;
            }
            // t is the number of world ticks since the start, and every cue below tests exact
            // values. So if world time jumps, the cues it skips are lost.
            long t = now - start;
            if (t > 490) {
                // A start left over from an earlier session is dropped, so the scene can begin
                // again once the player walks up to the shadow.
                SCENE.remove(player.method_5667());
                continue;
            }
            // Each line shows as a subtitle under an empty title.
            for (int i = 0; i < LINES.length; i++) {
                if (t == 10 + i * 75) {
                    title(player, 10, 65, 15, class_2561.method_43473(), class_2561.method_43470(LINES[i])
                            .method_27695(class_124.field_1065, class_124.field_1056));
                }
            }
            if (t == 10) send(player, class_3417.field_14572, player.method_19538().method_1031(0.0, 10.0, 0.0), 0.6F, 0.5F);
            // Over t 150 to 172 the star travels from glass+(60, 110, -90) to glass. It moves by
            // progress squared, so it speeds up: at t 161 progress is 0.5 and it has covered a
            // quarter of the way.
            if (t >= 150 && t <= 172) {
                double progress = (t - 150) / 22.0;
                class_243 mote = glass.method_1031(60.0, 110.0, -90.0).method_35590(glass, progress * progress);
                level.method_14166(player, class_2398.field_11207, true, mote.field_1352, mote.field_1351, mote.field_1350, 6, 0.3, 0.3, 0.3, 0.02);
                level.method_14166(player, class_2398.field_11248, true, mote.field_1352, mote.field_1351, mote.field_1350, 3, 0.2, 0.2, 0.2, 0.01);
                if (t == 150) send(player, class_3417.field_14702, mote, 2.0F, 0.5F); // the Star falling
            }
            // At t 173 the star hits: one flash, a burst of 120 particles and two sounds at the
            // glass.
            if (t == 173) {
                level.method_14166(player, class_2398.field_17909, true, glass.field_1352, glass.field_1351, glass.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
                level.method_14166(player, class_2398.field_11207, true, glass.field_1352, glass.field_1351, glass.field_1350, 120, 0.4, 0.4, 0.4, 0.35);
                send(player, class_3417.field_17265, glass, 3.0F, 0.7F);
                send(player, class_3417.field_26980, glass, 3.0F, 0.6F);
            }
            // Two echoes of the impact sound follow, at t 193 with pitch 0.8 and at t 213 with
            // pitch 0.6.
            if (t == 193 || t == 213) {
                send(player, class_3417.field_17265, glass, 2.5F, t == 193 ? 0.8F : 0.6F);
            }
            // Between the impact and t 300, a light trickle of particles falls on every fourth
            // tick (176, 180 up to 296).
            if (t > 173 && t < 300 && t % 4 == 0) {
                level.method_14166(player, class_2398.field_11207, true, glass.field_1352, glass.field_1351, glass.field_1350, 2, 0.2, 0.2, 0.2, 0.01);
            }
            // Fires at t 300, 320, 340, 360 and 380, when t/20 is 15 to 19. Family i lights when
            // (i + t/20) % 4 is 0: at 300 that is families 1, 5 and 9, and at 320 it is 0, 4 and
            // 8. Families 1, 5 and 9 light again at 380.
            if (t >= 300 && t <= 380 && t % 20 == 0) {
                // a quarter of the families light up at a time
                for (int i = 0; i < FAMILIES.length; i++) {
                    if (data.family[i] == null || (i + t / 20) % 4 != 0) continue;
                    class_243 at = class_243.method_24955(data.family[i]);
                    level.method_14166(player, class_2398.field_28013, true, at.field_1352, at.field_1351 + 1.0, at.field_1350, 40, 1.2, 1.0, 1.2, 0.05);
                    send(player, class_3417.field_26941, at, 1.2F, 1.6F);
                }
            }
            // Reapplies the entry effect for 50 ticks, so it is still running at the teleport on t
            // 490.
            if (t == 470) player.method_6092(new class_1293(class_1294.field_5919, 50, 0, false, false));
            if (t == 490) {
                // The entry is removed before out, so reaching t 490 ends the scene rather than
                // falling into the stale check on the next tick.
                SCENE.remove(player.method_5667());
                out(player);
            }
        }
    }

    /** Wake up at Krampus Lair. */
    static void out(class_3222 player) {
        class_3218 lair = player.method_5682().method_3847(KrampusLair.LEVEL);
        player.method_5780(TAG);
        if (lair == null) return;
        // Always lands at the same fixed point in the lair, facing yaw -90.
        player.method_5731(new class_5454(lair, new class_243(48.5, 62.0, -3.5), class_243.field_1353, -90.0F, -10.0F,
                class_5454.field_52245));
        title(player, 15, 80, 30, class_2561.method_43473(),
                class_2561.method_43470("His bells were never a threat. They were a warning.")
                        .method_27695(class_124.field_1065, class_124.field_1056));
    }

    /** Play a sound at a point for one player only. */
    private static void send(class_3222 player, class_3414 sound, class_243 pos, float volume, float pitch) {
        // The packet goes only to this player's connection, so nobody else hears it. The raw sound
        // is wrapped with class_6880.method_40223, and the seed is always 0.
        player.field_13987.method_14364(new class_2767(
                class_6880.method_40223(sound), class_3419.field_15256,
                pos.field_1352, pos.field_1351, pos.field_1350, volume, pitch, 0L));
    }

    /** Play a sound holder at a point for one player only. */
    private static void send(class_3222 player, class_6880<class_3414> sound,
                             class_243 pos, float volume, float pitch) {
        player.field_13987.method_14364(new class_2767(
                sound, class_3419.field_15256,
                pos.field_1352, pos.field_1351, pos.field_1350, volume, pitch, 0L));
    }

    /** Full-screen text for one player. */
    static void title(class_3222 player, int in, int stay, int out,
                      class_2561 title, class_2561 subtitle) {
        // The timing packet goes first, then the subtitle, then the title. tick and out pass
        // class_2561.method_43473() as the title when only the subtitle text should read.
        player.field_13987.method_14364(new class_5905(in, stay, out));
        player.field_13987.method_14364(new class_5903(subtitle));
        player.field_13987.method_14364(new class_5904(title));
    }

    /**
     * Adds the build percentage only while GrunwaldBuilder is running.
     */
    public static String status(MinecraftServer server) {
        return "grunwald " + data(server).describe()
                + (GrunwaldBuilder.running() ? ", building " + (int) (GrunwaldBuilder.progress() * 100) + "%" : "");
    }
}

/*
 * Runs a timed event in which a Grinch entity teleports nearby survival players into a separate
 * sack dimension, then returns them when they climb out of the top or the timer runs out. One
 * static Session holds the run's state: who is inside, the end tick, a boss bar, the guard's UUID
 * and a taunt counter. swallow creates it, the per-tick handler advances it, escape takes players
 * out of it, and end clears it once nobody is left. Data persists whether the sack has been built
 * and where players land, and swallow refuses to start until it is built. takeHeart gives a player
 * the shard tag once the guard is down, and escape reports that tag on the way out.
 */
package dev.hangout.grinch.sack;

import dev.hangout.grinch.GrinchEntity;
import dev.hangout.grinch.HangoutGrinch;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1747;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The Grinch's sack: a sealed dimension the Grinch swallows nearby players into.
 *
 * Players climb to the top, may take the heart shard once its tin soldier guard is down, and
 * escape through the drawstring hole. When time runs out or everyone is out, the Grinch spits
 * the rest back out at his feet.
 */
public final class InsideSack {
    /**
     * Every member is static and the one running session lives in a static field, so the class is
     * never instantiated.
     */
    private InsideSack() {}

    /**
     * Registry key of the sack dimension. The in method compares a level's key against it, and
     * swallow, tick and go look the level up by it, doing nothing when the server has no such
     * level.
     */
    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutGrinch.id("sack"));

    /**
     * Entity tag for a player who has taken the shard. takeHeart and escape test the literal
     * "sack_heart" rather than this constant, so the two must change together.
     */
    public static final String HEART_TAG = "sack_heart";
    /**
     * Tag added on a player's first swallow so the intro line shows only once. swallow uses the
     * literal "sack_visited".
     */
    public static final String VISITED = "sack_visited";
    /**
     * 6000 ticks is five minutes at 20 ticks a second. tick also divides by it to get the boss
     * bar's progress.
     */
    static final int LENGTH = 6000; // ticks the sack stays open

    // blocks
    static class_2680 cloth() {
        // Each of these accessors returns the default block state of one sack block type defined
        // in SackContent.
        return SackContent.SACK_CLOTH.method_9564();
    }

    static class_2680 seam() {
        return SackContent.SACK_SEAM.method_9564();
    }

    static class_2680 patch() {
        return SackContent.SACK_PATCH.method_9564();
    }

    static class_2680 rope() {
        return SackContent.SACK_ROPE.method_9564();
    }

    static class_2680 ladder() {
        return SackContent.RIBBON_LADDER.method_9564();
    }

    static class_2680 heart() {
        return SackContent.SACK_HEART.method_9564();
    }

    /**
     * True only for a non-null level whose dimension key is the sack's. The event hooks use it so
     * their rules apply inside the sack and nowhere else.
     */
    public static boolean in(class_1937 level) {
        return level != null && level.method_27983() == LEVEL;
    }

    // ---- persistence ----
    public static class Data extends class_18 {
        /**
         * Read at server start to decide whether SackBuilder must run, and by swallow, which
         * refuses while it is false.
         */
        boolean built;
        /**
         * Landing spot for swallowed players. While it is null, swallow and go fall back to fixed
         * coordinates.
         */
        @Nullable
        class_2338 arrival;

        /**
         * Both setters mark the data dirty so the change is written with the world save.
         */
        void markBuilt() {
            built = true;
            method_80();
        }

        void setArrival(class_2338 pos) {
            arrival = pos.method_10062();
            method_80();
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            // Built is always written. Arrival is written only when set, packed into a single
            // long, and load unpacks it the same way.
            tag.method_10556("Built", built);
            if (arrival != null) tag.method_10544("Arrival", arrival.method_10063());
            return tag;
        }

        /**
         * A missing Built key reads as false, and a missing Arrival leaves the field null.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = tag.method_10577("Built");
            if (tag.method_10545("Arrival")) data.arrival = class_2338.method_10092(tag.method_10537("Arrival"));
            return data;
        }

        /**
         * The session half reads the static session, not this object. With 2400 ticks before ends
         * it reports (2400 / 20) = 120 s left, using the overworld's game time.
         */
        public String describe() {
            return "built " + built + ", arrival " + arrival + (session == null
                    ? ", no one inside"
                    : ", " + session.inside.size() + " inside, " + (session.ends - session.server.method_30002().method_8510()) / 20L + " s left");
        }
    }

    /**
     * Stored in the overworld's persistent storage under "hangoutgrinch_sack", with Data::new
     * supplying an empty record when nothing is saved yet.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutgrinch_sack");
    }

    // ================= THE SEALED SESSION =================

    private static final class Session {
        /**
         * State of the one running swallow, from its creation in swallow until end clears it.
         */
        final MinecraftServer server;
        final UUID grinch;
        /**
         * The Grinch's dimension and position at swallow time. escape returns players there and
         * uses at only when the Grinch can no longer be found.
         */
        final class_5321<class_1937> dim;
        final class_243 at;
        /**
         * Absolute overworld game tick at which everyone still inside is spat out.
         */
        final long ends;
        /**
         * UUIDs of players still in the sack. The session ends when this set becomes empty.
         */
        final Set<UUID> inside = new HashSet<>();
        final class_3213 bar = new class_3213(
                class_2561.method_43470("The Grinch is pulling the sack shut...").method_27692(class_124.field_1060),
                class_1259.class_1260.field_5785, class_1259.class_1261.field_5791);
        /**
         * The tin soldier spawned for this run. It stays null if no soldier could be created, and
         * then takeHeart never blocks the shard.
         */
        @Nullable
        UUID guardian;
        /**
         * Ticks counted by tick to schedule the taunts.
         */
        int taunt;

        Session(MinecraftServer server, GrinchEntity grinch, long ends) {
            this.server = server;
            this.grinch = grinch.method_5667();
            this.dim = grinch.method_37908().method_27983();
            this.at = grinch.method_19538();
            this.ends = ends;
        }
    }

    /**
     * At most one session exists at a time, and swallow refuses while this is set.
     */
    @Nullable
    private static Session session;

    /**
     * True only while the open sack belongs to the Grinch with this UUID.
     */
    public static boolean holding(GrinchEntity grinch) {
        return session != null && session.grinch.equals(grinch.method_5667());
    }

    // ================= LIFECYCLE =================

    public static void register() {
        // build once the server is up
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Starts building only when saved data says the sack isn't built yet.
            if (!data(server).built) SackBuilder.start(server);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The session isn't part of Data, so shutting down hides the bar and discards it, and
            // no swallow survives a restart.
            if (session != null) {
                session.bar.method_14094();
                session = null;
            }
        });
        // The builder step runs before the session step on every server tick. In the hooks below,
        // a block break is allowed unless the player is inside the sack and not creative.
        // Placement fails only for block items held by a non-creative player inside the sack, and
        // any other use passes through. Damage is refused only when the target is in the sack, is
        // a player, and the source carries the tag.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            SackBuilder.tick(server);
            tick(server);
        });
        // the sack walls can't be broken outside creative
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> !in(level) || player.method_7337());
        // no placing blocks inside the sack
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                in(level) && !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
                        ? class_1269.field_5814 : class_1269.field_5811);
        // players inside the sack take no damage of this tag
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || !(entity instanceof class_3222) || !source.method_48789(class_8103.field_42250));
    }

    /** Swallow the whole party. Returns false if the scene isn't set. */
    public static boolean swallow(GrinchEntity grinch) {
        MinecraftServer server = grinch.method_5682();
        // Refuses when there is no server, a session is already running, or the sack isn't built.
        if (server == null || session != null || !data(server).built) return false;
        class_3218 sack = server.method_3847(LEVEL);
        if (sack == null) return false;

        // Victims are players within 28 blocks of the Grinch's bounding box who are alive and
        // neither spectators nor creative. With none, no session starts.
        List<class_3222> who = grinch.method_37908().method_8390(class_3222.class,
                grinch.method_5829().method_1014(28.0), p -> p.method_5805() && !p.method_7325() && !p.method_7337());
        if (who.isEmpty()) return false;

        // ends is 6000 ticks past the overworld's current game time.
        Session created = session = new Session(server, grinch, server.method_30002().method_8510() + LENGTH);
        grinch.method_37908().method_8396(null, grinch.method_24515(), class_3417.field_19149, class_3419.field_15251, 2.0F, 0.5F);
        ((class_3218) grinch.method_37908()).method_14199(class_2398.field_11237, grinch.method_23317(), grinch.method_23318() + 1.5, grinch.method_23321(),
                60, 1.2, 1.0, 1.2, 0.05);

        class_2338 land = data(server).arrival;
        int i = 0;
        for (class_3222 p : who) {
            created.inside.add(p.method_5667());
            created.bar.method_14088(p);
            // Players land in rows of three, 1.5 blocks apart. i % 3 - 1 gives x offsets of -1.5,
            // 0 and +1.5, and i / 3 picks the z row. For example, the fifth player (i = 4) lands
            // at x + 0, z + 1.5, 0.2 above the arrival block.
            class_243 to = land == null ? new class_243(0.5, 48.0, 14.5)
                    : class_243.method_24955(land).method_1031((i % 3 - 1) * 1.5, 0.2, (i / 3) * 1.5);
            i++;
            // Arrives with zero velocity, keeping the player's yaw, with pitch set to 20.
            p.method_5731(new class_5454(sack, to, class_243.field_1353, p.method_36454(), 20.0F, class_5454.field_52245));
            p.method_38785();
            // Two short effects, 30 and 80 ticks long, both at level 0.
            p.method_6092(new class_1293(class_1294.field_5919, 30, 0, false, false));
            p.method_6092(new class_1293(class_1294.field_5916, 80, 0, false, false));
            title(p, class_2561.method_43470("GULP!").method_27695(new class_124[]{class_124.field_1060, class_124.field_1067}),
                    class_2561.method_43470("The Grinch stuffed you into his sack!").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}));
            p.method_17356(class_3417.field_15226, class_3419.field_15251, 1.5F, 0.6F);
            // The set's add returns true only when the tag is new, so the intro message appears
            // once per player.
            if (p.method_5752().add("sack_visited")) {
                p.method_43496(class_2561.method_43470("It's everything he ever stole... and way up at the top, something's glowing. Climb! Before he pulls the sack shut.")
                        .method_27695(new class_124[]{class_124.field_1060, class_124.field_1056}));
            }
        }
        // the Windup Soldier guards the heart at the last station
        double[] c = SackPlan.stationAt(SackPlan.STATIONS.length - 1);
        // The guard's horizontal spot comes from the last station. If the entity type can't create
        // a soldier, the run goes on with no guardian.
        WindupSoldier soldier = SackContent.WINDUP_SOLDIER.method_5883(sack);
        if (soldier != null) {
            // clear any old one stuck from last time
            for (WindupSoldier old : sack.method_18467(WindupSoldier.class, new class_238(-40.0, 0.0, -40.0, 40.0, 200.0, 40.0))) old.method_31472();
            // stand 3 blocks closer to the centre than the station
            double scale = Math.max(0.0, Math.hypot(c[0], c[1]) - 3.0) / Math.max(1.0, Math.hypot(c[0], c[1]));
            // The station is pulled 3 blocks toward the axis. For a station at (12, 16), the
            // distance is 20 and scale is 17 / 20 = 0.85, so the soldier stands at (10.7, 14.1)
            // after the +0.5 centring, one block above the station's height, with its yaw computed
            // from the station's direction.
            soldier.method_5808(c[0] * scale + 0.5, SackPlan.STATIONS[SackPlan.STATIONS.length - 1][1] + 1.0, c[1] * scale + 0.5,
                    (float) Math.toDegrees(Math.atan2(c[0], -c[1])), 0.0F);
            soldier.method_5943(sack, sack.method_8404(soldier.method_24515()), class_3730.field_16467, null);
            soldier.method_5971();
            sack.method_8649(soldier);
            // Recorded so takeHeart can check whether it still stands and end can remove it.
            created.guardian = soldier.method_5667();
        }
        return true;
    }

    /**
     * Sent in order by tick, one every 520 ticks (26 seconds), wrapping after the last.
     */
    private static final String[] TAUNTS = {
            "(from outside, muffled) Comfy in there? It's MY sack, you know. MINE.",
            "(from outside, muffled) Stop wriggling! Hee hee hee...",
            "(from outside, muffled) Don't you DARE touch the shiny thing at the top. That's... decorative.",
            "(from outside, muffled) Is somebody CLIMBING? Nobody climbs my sack!",
            "(from outside, muffled) Max! MAX! Sit on the sack! ...Max? Oh, never mind.",
            "(from outside, muffled) Almost got the drawstring... nearly... there..."};

    private static void tick(MinecraftServer server) {
        class_3218 sack = server.method_3847(LEVEL);
        // Nothing happens while the sack level is missing.
        if (sack == null) return;
        // anyone in the sack who isn't part of the current session is sent back to spawn
        if (server.method_3780() % 40 == 7)
            for (class_3222 p : List.copyOf(sack.method_18456())) {
                // This runs every 40 ticks, on the tick where the remainder is 7. The list is
                // copied because toSpawn moves players out of the level while the loop runs.
                // Creative and spectator players are never evicted.
                if (p.method_7337() || p.method_7325()) continue;
                if (session == null || !session.inside.contains(p.method_5667())) toSpawn(p);
            }

        // Taken into a local because escape and end read and clear the static field during this
        // tick.
        Session current = session;
        if (current == null) return;
        long now = server.method_30002().method_8510();
        long left = current.ends - now;
        // Progress is the fraction of time left. With 3000 ticks remaining the bar shows 3000 /
        // 6000 = 0.5, and it never drops below 0.
        current.bar.method_5408(Math.max(0.0F, left / (float) LENGTH));
        // Under one minute (1200 ticks) the bar switches to another colour.
        if (left < 20 * 60) current.bar.method_5416(class_1259.class_1260.field_5784);

        // Iterates a copy because escape removes entries from the set.
        for (UUID id : List.copyOf(current.inside)) {
            class_3222 p = server.method_3760().method_14602(id);
            // Players who are offline, dead or in another level leave the session without being
            // teleported.
            if (p == null || p.method_37908() != sack || !p.method_5805()) {
                current.inside.remove(id);
                if (p != null) current.bar.method_14089(p);
                continue;
            }
            // the drawstring hole at the top
            if (p.method_23318() > 116.5 && Math.hypot(p.method_23317(), p.method_23321()) < 7.0) escape(p, false);
        }
        // the Grinch's taunts
        if (++current.taunt % (20 * 26) == 300)
            for (UUID id : current.inside) {
                // The taunt fires when the counter's remainder modulo 520 is 300. At counter 300,
                // 300 / 520 = 0 picks the first line; at 820, 820 / 520 = 1 picks the second.
                class_3222 p = server.method_3760().method_14602(id);
                if (p != null)
                    p.method_43496(class_2561.method_43470("<The Grinch> ")
                            .method_27695(new class_124[]{class_124.field_1077, class_124.field_1067})
                            .method_10852(class_2561.method_43470(TAUNTS[(current.taunt / (20 * 26)) % TAUNTS.length])
                                    .method_27695(new class_124[]{class_124.field_1060, class_124.field_1056})));
            }
        // The equality means this warning reaches the action bar only on the single tick when
        // exactly 1200 ticks remain.
        if (left == 1200L) for (UUID id : current.inside) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null) p.method_7353(class_2561.method_43470("The sack's closing! One minute!").method_27695(new class_124[]{class_124.field_1061, class_124.field_1067}), true);
        }
        // Once time is up, every remaining player is spat out. The copy is needed because escape
        // removes them from the set.
        if (left <= 0L) for (UUID id : List.copyOf(current.inside)) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null) escape(p, true);
        }
        // This ends the session both after a timeout and as soon as the last player leaves by any
        // route.
        if (current.inside.isEmpty()) end(server);
    }

    // ================= ESCAPE =================

    private static void escape(class_3222 p, boolean spat) {
        Session s = session;
        // Without a session there is nothing to leave.
        if (s == null) return;
        // The player is removed from the session and bar first, so even the fallback below leaves
        // the session consistent.
        s.inside.remove(p.method_5667());
        s.bar.method_14089(p);
        class_3218 back = s.server.method_3847(s.dim);
        // If the Grinch's dimension is gone, the player goes to overworld spawn instead.
        if (back == null) {
            toSpawn(p);
            return;
        }
        GrinchEntity grinch = back.method_14190(s.grinch) instanceof GrinchEntity g ? g : null;
        // Prefers the Grinch's current position and falls back to where it stood at swallow time.
        class_243 c = grinch != null ? grinch.method_19538() : s.at;
        double a = p.method_59922().method_43058() * Math.PI * 2.0;
        // Lands on a ring of radius 3 around that centre, 0.5 up. A random angle of 0 gives centre
        // + (3, 0.5, 0).
        class_243 to = c.method_1031(Math.cos(a) * 3.0, 0.5, Math.sin(a) * 3.0);
        // The yaw is computed from the offset between the centre and the landing spot, turning the
        // player to face the centre.
        p.method_5731(new class_5454(back, to, class_243.field_1353,
                (float) Math.toDegrees(Math.atan2(-(c.field_1352 - to.field_1352), c.field_1350 - to.field_1350)), 0.0F,
                class_5454.field_52245));
        p.method_38785();
        back.method_14199(class_2398.field_11204, to.field_1352, to.field_1351 + 1.0, to.field_1350, 20, 0.4, 0.6, 0.4, 0.05);
        // Being spat returns early, so stolen items come back only to players who climb out.
        if (spat) {
            back.method_8396(null, class_2338.method_49638(to), class_3417.field_14789, class_3419.field_15251, 2.0F, 0.6F);
            title(p, class_2561.method_43470("PTOOEY!").method_27695(new class_124[]{class_124.field_1060, class_124.field_1067}),
                    class_2561.method_43470("The Grinch spat you back out of his sack.").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}));
            return;
        }
        // climbing out gets back what the Grinch stole from this player
        int stolen = grinch != null ? grinch.returnStolen(p) : 0;
        // The count from returnStolen picks the subtitle, and it stays 0 when the Grinch isn't
        // found.
        back.method_8396(null, class_2338.method_49638(to), class_3417.field_14709, class_3419.field_15248, 1.0F, 1.4F);
        // The title reports whether the player carries the shard tag.
        boolean heart = p.method_5752().contains("sack_heart");
        title(p, class_2561.method_43470(heart ? "OUT - WITH THE HEART!" : "YOU CLIMBED OUT!").method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
                class_2561.method_43470(stolen > 0 ? "...and you grabbed back everything he snatched from you." : "Now, where were we?").method_27695(new class_124[]{class_124.field_1054, class_124.field_1056}));
    }

    private static void end(MinecraftServer server) {
        Session s = session;
        // Repeated calls after the first do nothing.
        if (s == null) return;
        s.bar.method_14094();
        class_3218 sack = server.method_3847(LEVEL);
        // The guardian is discarded only if it is still loaded in the sack.
        if (sack != null && s.guardian != null && sack.method_14190(s.guardian) != null) sack.method_14190(s.guardian).method_31472();
        class_3218 back = server.method_3847(s.dim);
        // The closing line goes to players within 40 blocks, in the same dimension, and only while
        // the Grinch is alive there.
        if (back != null && back.method_14190(s.grinch) instanceof GrinchEntity grinch && grinch.method_5805()) {
            back.method_8503().method_3760().method_14571().stream().filter(p -> p.method_37908() == back && p.method_5739(grinch) < 40.0F)
                    .forEach(p -> p.method_43496(class_2561.method_43470("<The Grinch> ").method_27695(new class_124[]{class_124.field_1077, class_124.field_1067})
                            .method_10852(class_2561.method_43470("You got OUT? Out of my SACK? ...Oh, you are going to be SORRY.")
                                    .method_27692(class_124.field_1060))));
        }
        // Cleared last, which lets swallow run again.
        session = null;
    }

    private static void toSpawn(class_3222 p) {
        class_3218 overworld = p.field_13995.method_30002();
        // Lands one block above the overworld's spawn position, facing yaw 0, pitch 0.
        class_2338 spawn = overworld.method_43126();
        p.method_5731(new class_5454(overworld, class_243.method_24955(spawn).method_1031(0.0, 1.0, 0.0), class_243.field_1353,
                0.0F, 0.0F, class_5454.field_52245));
        p.method_7353(class_2561.method_43470("You tumble out of the Grinch's sack and roll all the way down the mountain...").method_27695(new class_124[]{class_124.field_1060, class_124.field_1056}), true);
    }

    // ================= THE HEART =================

    static void takeHeart(class_3222 p, class_2338 pos) {
        class_3218 level = p.method_51469();
        // Either tag counts as already holding a shard, so a player carrying one gets only the
        // reminder below.
        if (!p.method_5752().contains("sack_heart") && !p.method_5752().contains("star_heart")) {
            Session s = session;
            // the living guard blocks the shard
            if (s != null && s.guardian != null && level.method_14190(s.guardian) instanceof WindupSoldier soldier
                    && soldier.method_5805()) {
                // Blocking needs a running session whose guardian is loaded in this level and
                // still alive. Otherwise the shard can be taken.
                p.method_7353(class_2561.method_43470("The tin soldier won't let you near it! Knock him over first.")
                        .method_27692(class_124.field_1061), true);
                return;
            }
            // The tag is added before the effects, and it is what escape later checks for the
            // heart title.
            p.method_5780("sack_heart");
            level.method_14199(class_2398.field_11201, pos.method_10263() + 0.5, pos.method_10264() + 1.2,
                    pos.method_10260() + 0.5, 12, 0.5, 0.5, 0.5, 0.05);
            level.method_14199(class_2398.field_11207, pos.method_10263() + 0.5, pos.method_10264() + 1.2,
                    pos.method_10260() + 0.5, 30, 0.3, 0.6, 0.3, 0.08);
            level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 2.0F, 0.6F);
            level.method_8396(null, pos, class_3417.field_14703, class_3419.field_15245, 1.0F, 1.5F);
            title(p, class_2561.method_43470("THE HEART SHARD").method_27695(new class_124[]{class_124.field_1061, class_124.field_1067}),
                    class_2561.method_43470("It's warm, like it's beating. Now climb out - up the drawstring!")
                            .method_27695(new class_124[]{class_124.field_1065, class_124.field_1056}));
            return;
        }
        // A player who already holds a shard gets only an action-bar reminder.
        p.method_7353(class_2561.method_43470("You've already got the Heart Shard. Now climb out - up the drawstring!")
                .method_27692(class_124.field_1065), true);
    }

    // ================= SHARED UI =================

    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        // Fade-in 8, stay 50 and fade-out 20 ticks. The times and subtitle are sent before the
        // title because sending the title is what displays them together.
        p.field_13987.method_14364(new class_5905(8, 50, 20));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }

    // ---- ops ----
    public static void go(class_3222 p) {
        // Op teleport to the arrival spot, or to (0.5, 60, 14.5) when none is saved. It does
        // nothing if the sack level is missing.
        class_3218 sack = p.field_13995.method_3847(InsideSack.LEVEL);
        class_2338 a = data(p.field_13995).arrival;
        if (sack != null)
            p.method_5731(new class_5454(sack, a == null ? new class_243(0.5, 60.0, 14.5) : class_243.method_24955(a),
                    class_243.field_1353, p.method_36454(), 0.0F, class_5454.field_52245));
    }

    /** Take the heart directly (ops test). */
    public static void adminHeart(class_3222 p) {
        // Works only for players already in the sack. The fixed position only places the particles
        // and sounds.
        if (in(p.method_37908())) takeHeart(p, new class_2338(0, 103, 0));
    }

    /** Rebuild the sack fresh. */
    public static void rebuild(MinecraftServer server) {
        // The flag is cleared and saved before building. Until markBuilt runs again, swallow
        // refuses and a server start begins a new build.
        InsideSack.data(server).built = false;
        InsideSack.data(server).method_80();
        SackBuilder.start(server);
    }
}

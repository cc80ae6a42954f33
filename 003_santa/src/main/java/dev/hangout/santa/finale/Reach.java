/*
 * Defines the Reach level key, its layout constants, and a saved record holding a built flag and a
 * bitmask of lit lanterns. It also hooks server events that guard the Reach. On server start,
 * Builder.start queues block-placing jobs and force-loads the footprint. Each server tick,
 * Builder.tick drains those jobs within a 20 ms budget, then rescues fallen players and undoes
 * progress once the level has been empty long enough. enter will not move anyone in until the
 * record says built. offerShard sets one bit per lantern, and the fourth bit triggers openStair.
 * openStair removes the veil blocks whose positions veil() derives from the same step() geometry
 * the stair uses, and reset puts them back. The static fields emptySince and Builder.active carry
 * state from one tick to the next.
 */
package dev.hangout.santa.finale;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.story.StarShards;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2482;
import net.minecraft.class_2487;
import net.minecraft.class_2544;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3709;
import net.minecraft.class_3867;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The Gloam's Reach dimension and its server-side state: built once by
 * Builder over many ticks; four lit lanterns open the veil over the stair
 * that leads up to the arena.
 */
public final class Reach {
    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private Reach() {
    }

    /**
     * in() compares a level's key to this constant with ==, so this one instance is what
     * identifies the Reach.
     */
    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(
            class_7924.field_41223,
            HangoutSanta.id("gloam_reach")
    );

    /** Floor of the Reach volume. */
    public static final int Y = 80;
    /** Height of the arena floor. */
    public static final int TOP = 149;
    /** The center arena radius. */
    public static final int ARENA_R = 17;

    /** Where a player who falls off (or enters) lands, on the south ledge. */
    public static final class_243 ARRIVAL = new class_243(0.5, Y + 1, 54.5);

    /** The aurora portal. */
    public static final class_2338 PORTAL = new class_2338(0, Y + 1, 61);

    /** The four corner lantern pedestals, in shard order. */
    public static final class_2338[] LANTERNS = {
            new class_2338(-24, Y + 2, -24), new class_2338(24, Y + 2, -24),
            new class_2338(24, Y + 2, 24), new class_2338(-24, Y + 2, 24)
    };

    /** Radius of the stair spiral. */
    static final double STAIR_R = 6.6;
    /** Angle per stair step (radians). */
    static final double STEP = 0.155;
    /** Number of stair steps. */
    static final int STEPS = 136;

    /**
     * Persisted record of build and lantern progress; callers change its fields directly and then
     * call method_80, as offerShard, reset and Builder.tick do after each change.
     */
    public static class Data extends class_18 {
        /** The Reach has been fully built. */
        boolean built;
        /** Bitmask: bit i set when lantern i is lit. */
        int lit;

        public boolean built() {
            return built;
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            // Writes the two fields under the keys "Built" and "Lit"; load reads the same two keys
            // back.
            tag.method_10556("Built", built);
            tag.method_10569("Lit", lit);
            return tag;
        }

        /**
         * Inverse of method_75, building a fresh Data from the saved tag.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            d.built = tag.method_10577("Built");
            d.lit = tag.method_10550("Lit");
            return d;
        }
    }

    /**
     * Always reads from the storage of the level returned by method_30002, not from the Reach
     * level, so every caller sees one shared record. Data::new supplies a fresh record and
     * Data::load restores a saved one.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null),
                "hangoutsanta_gloam_reach"
        );
    }

    public static boolean in(class_1937 level) {
        // Null-safe: a null level counts as outside the Reach.
        return level != null && level.method_27983() == LEVEL;
    }

    /** Every lantern is lit. */
    public static boolean allLit(MinecraftServer server) {
        // Needs exactly the four low bits set; for example lanterns 0, 1 and 3 lit give 0b1011 =
        // 11, which is false.
        return data(server).lit == 0b1111;
    }

    /**
     * Server tick at which the Reach was first seen empty, or -1 while players are present or
     * before the first check; it is static, so it outlives a single server instance.
     */
    private static long emptySince = -1;

    public static void register() {
        // Build as soon as the server is up, before anyone visits; enter()
        // refuses to move players in until it finishes.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Cleared on each start so a timestamp from an earlier server in the same process
            // cannot trigger an instant reset.
            emptySince = -1;
            Data data = data(server);
            // Only an unbuilt Reach starts a build; Builder.start also ignores repeat calls while
            // one is running.
            if (!data.built) {
                Builder.start(server);
            }
        });

        // Every server tick runs the build pump, the fall rescue and the idle timer, in that
        // order.
        ServerTickEvents.END_SERVER_TICK.register(Reach::tick);

        // Creative players may break blocks anywhere; nobody else may break
        // anything in the Reach.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) ->
                !in(level) || player.method_7337());

        // Outside the Reach, and for creative players, the handler returns field_5811 so normal
        // handling continues.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!in(level) || player.method_7337()) {
                return class_1269.field_5811;
            }
            class_1799 held = player.method_5998(hand);
            // This is checked before the block test, so holding a class_1747 item refuses the
            // click even on a bell block.
            if (held.method_7909() instanceof class_1747) {
                return class_1269.field_5814; // no placing blocks in the Reach
            }
            class_2680 state = level.method_8320(hit.method_17777());
            // The class_3218 pattern also limits ringing to the server side; on the client the
            // same click falls through to field_5811. The block tested is the one arena() places
            // at each Gloam.bells() position.
            if (state.method_27852(class_2246.field_16332) && level instanceof class_3218 serverLevel) {
                Gloam.ringBell(serverLevel, hit.method_17777(), player);
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });
    }

    /** The Builder pump, fall-off rescue, and idle reset. */
    private static void tick(MinecraftServer server) {
        // The pump runs before the level lookup, and Builder.tick returns at once when no build is
        // active.
        Builder.tick(server);
        class_3218 level = server.method_3847(LEVEL);
        if (level == null) {
            return;
        }

        // Fall-off: anyone who drops below y=30 is put back on the ledge.
        for (class_3222 p : level.method_18456()) {
            // Y - 50 is y = 30; players for whom method_7325 is true are left alone.
            if (p.method_23318() < Y - 50 && !p.method_7325()) {
                // The player is moved within the same level to ARRIVAL, facing yaw 180.
                p.method_14251(level, ARRIVAL.field_1352, ARRIVAL.field_1351, ARRIVAL.field_1350, 180f, 0f);
                p.field_6017 = 0;
                p.method_7353(class_2561.method_43470(
                        "The aurora catches you, and sets you gently down again."
                ).method_27695(class_124.field_1075, class_124.field_1056), true);
                level.method_8396(null, p.method_24515(), class_3417.field_26980,
                        class_3419.field_15248, 1f, 1.4f);
            }
        }

        // After two minutes with nobody in the Reach, undo any progress.
        if (level.method_18456().isEmpty()) {
            // The first empty tick only records the time; the countdown starts from there.
            if (emptySince < 0) {
                emptySince = server.method_3780();
            } else if (server.method_3780() - emptySince > 2400) {
                Data data = data(server);
                // The guard keeps reset from running while lit is 0 and Gloam.active is false, so
                // an already untouched Reach is not rebuilt tick after tick.
                if (data.lit != 0 || Gloam.active(level)) {
                    reset(level);
                }
            }
        } else {
            // Any player present restarts the idle countdown from scratch.
            emptySince = -1;
        }
    }

    // ---- entering / leaving ------------------------------------------------

    public static void enter(class_3222 p) {
        // If the Reach level does not exist, the call returns without moving or messaging the
        // player.
        class_3218 level = p.method_5682().method_3847(LEVEL);
        if (level == null) {
            return;
        }
        // An unbuilt Reach turns the call into a progress report. For example, with 400 total jobs
        // and 100 still queued, progress is 0.75 and the message shows 75%.
        if (!data(p.method_5682()).built) {
            // This covers a build that failed to start at server start, for instance when the
            // level was missing then.
            if (!Builder.running()) {
                Builder.start(p.method_5682());
            }
            p.method_7353(class_2561.method_43470(
                    "The aurora is still taking shape above you... ("
                            + (int) (Builder.progress() * 100) + "%)"
            ).method_27695(class_124.field_1075, class_124.field_1056), true);
            return;
        }
        p.method_30229();
        // The same call pattern as leave, with ARRIVAL as the target and yaw 180.
        p.method_5731(new class_5454(level, ARRIVAL, class_243.field_1353, 180f, 0f,
                class_5454.field_52246));
        // add returns true only when the tag was not already present, so the title appears once
        // per player for as long as the tag is kept.
        if (p.method_5752().add("gloam_reach")) {
            title(p, class_2561.method_43470("THE GLOAM'S REACH").method_27695(class_124.field_1076, class_124.field_1067),
                    class_2561.method_43470("Four lanterns wait for four pieces of the Star.")
                            .method_27695(class_124.field_1080, class_124.field_1056));
        }
    }

    public static void leave(class_3222 p) {
        // The player is sent back to Finale.TREE_FOOT in NorthPole.LEVEL; if that level is
        // missing, the call does nothing.
        class_3218 np = p.method_5682().method_3847(NorthPole.LEVEL);
        if (np == null) {
            return;
        }
        p.method_30229();
        p.method_5731(new class_5454(np, Finale.TREE_FOOT, class_243.field_1353,
                0f, 0f, class_5454.field_52246));
    }

    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        // Sends the times, subtitle and title packets in that order. openStair passes an empty
        // title, so its message rides on the subtitle alone.
        p.field_13987.method_14364(new class_5905(20, 90, 30));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }

    // ---- lantern feeding ---------------------------------------------------

    /**
     * Offering a held item to a star lantern: the matching shard lights it,
     * anything else tells the player which shard it is waiting for.
     */
    static void offerShard(class_3218 level, class_2338 pos, class_2680 state,
                           class_3222 p, class_1799 held) {
        // The shard index from the block state serves as the bit number in Data.lit and as the
        // index into StarShards.TITLES.
        int i = ReachBlocks.StarLanternBlock.shardOf(state);
        // An already lit lantern only reports its shard, so offering again never re-sets the bit
        // or re-announces.
        if (state.method_11654(ReachBlocks.LIT)) {
            p.method_7353(class_2561.method_43470(
                    "It's burning with the light of " + StarShards.TITLES[i] + "."
            ).method_27692(class_124.field_1065), true);
            return;
        }
        // A wrong or empty hand leaves the lantern unchanged and names the shard it needs.
        if (!ReachBlocks.StarLanternBlock.isShard(held, i)) {
            p.method_7353(class_2561.method_43470(
                    "This lantern is waiting for " + StarShards.TITLES[i]
                            + ". Hold it, and offer it to the flame."
            ).method_27695(class_124.field_1080, class_124.field_1056), true);
            return;
        }

        // Flag 3 is used here, in openStair and in reset, while Builder.set uses 2.
        level.method_8652(pos, state.method_11657(ReachBlocks.LIT, true), 3);
        Data data = data(level.method_8503());
        // Sets bit i; for example, lighting lantern 2 ORs in 4.
        data.lit |= 1 << i;
        data.method_80();

        // Pitch rises with the shard index, from 0.9 for lantern 0 to 1.26 for lantern 3.
        level.method_8396(null, pos, class_3417.field_43154, class_3419.field_15245, 1.4f, 0.9f + i * 0.12f);
        level.method_8396(null, pos, class_3417.field_14703, class_3419.field_15245, 0.7f, 1.4f);
        // The 60 particles form a column from one block above the lantern up to about 36 blocks
        // above it, in steps of 0.6.
        for (int k = 0; k < 60; k++) {
            level.method_14199(class_2398.field_11207,
                    pos.method_10263() + 0.5, pos.method_10264() + 1 + k * 0.6, pos.method_10260() + 0.5,
                    1, 0.08, 0.1, 0.08, 0.01);
        }

        // Counts lit lanterns; for example, lit = 0b0101 gives 2.
        int n = Integer.bitCount(data.lit);
        for (class_3222 q : level.method_18456()) {
            q.method_7353(class_2561.method_43470(
                    p.method_7334().getName() + " lit the lantern with " + StarShards.TITLES[i]
                            + ". (" + n + " of 4)"
            ).method_27692(class_124.field_1065), true);
        }
        // Relit lanterns are refused above, so n reaches 4 only on the fourth distinct lantern,
        // and the stair opens once per round.
        if (n == 4) {
            openStair(level);
        }
    }

    /** Clears the veil so the stair can be climbed. */
    private static void openStair(class_3218 level) {
        // Positions are recomputed by veil(), and only blocks that are still GLOAM_VEIL are
        // removed; anything else standing there is kept.
        for (class_2338 p : Builder.veil()) {
            if (!level.method_8320(p).method_27852(ReachBlocks.GLOAM_VEIL)) {
                continue;
            }
            level.method_8652(p, class_2246.field_10124.method_9564(), 3);
            level.method_14199(class_2398.field_23190, p.method_10263() + 0.5,
                    p.method_10264() + 0.5, p.method_10260() + 0.5, 12, 0.3, 0.3, 0.3, 0.05);
        }
        // veil() always yields positions, since both of its loops run, so index 0 exists for the
        // sound.
        level.method_8396(null, Builder.veil().get(0), class_3417.field_14891, class_3419.field_15245, 2f, 0.6f);
        for (class_3222 q : level.method_18456()) {
            title(q, class_2561.method_43470(""), class_2561.method_43470(
                    "The veil melts away. The way up is open."
            ).method_27695(class_124.field_1076, class_124.field_1056));
        }
    }

    /** Put the lanterns, the veil and the arena back the way they were. */
    public static void reset(class_3218 level) {
        // The bitmask is cleared first, so allLit and the idle check see a fresh round even if a
        // block update below fails.
        Data data = data(level.method_8503());
        data.lit = 0;
        data.method_80();
        for (class_2338 p : LANTERNS) {
            class_2680 s = level.method_8320(p);
            // A lantern position that no longer holds STAR_LANTERN is left as it is.
            if (s.method_27852(ReachBlocks.STAR_LANTERN)) {
                level.method_8652(p, s.method_11657(ReachBlocks.LIT, false), 3);
            }
        }
        for (class_2338 p : Builder.veil()) {
            // The veil is refilled only where the block is empty (method_26215), so other blocks
            // at those spots are not overwritten.
            if (level.method_8320(p).method_26215()) {
                level.method_8652(p, ReachBlocks.GLOAM_VEIL.method_9564(), 3);
            }
        }
        Gloam.resetArena(level);
    }

    // ====================================================================
    // The Builder: generates the Gloam's Reach over many ticks, within a
    // per-tick time budget. Deterministic (integer-hash noise).
    // ====================================================================

    public static final class Builder {
        /** Nanoseconds of block-setting per tick. */
        private static final long BUDGET_NS = 20_000_000L;

        /**
         * The single build in progress, or null; it is static, so it can outlive the server that
         * started it, which is why tick and start compare servers.
         */
        private static Builder active;

        private final MinecraftServer server;
        private final class_3218 level;
        /**
         * Block-placing closures, run first in first out in the order plan() queued them; later
         * jobs rely on earlier ones having run.
         */
        private final Deque<Runnable> jobs = new ArrayDeque<>();
        /**
         * Chunks force-loaded in plan(), released in tick() once the queue is empty.
         */
        private final List<class_1923> held = new ArrayList<>();
        /**
         * Job count when planning finished; progress() divides by it.
         */
        private int total;
        /**
         * Wall-clock milliseconds at start, used only for the completion log.
         */
        private long started;

        private Builder(MinecraftServer server, class_3218 level) {
            this.server = server;
            this.level = level;
        }

        static boolean running() {
            return active != null;
        }

        static float progress() {
            Builder b = active;
            // Math.max guards against a zero total. For example, with 200 total jobs and 50 left,
            // progress is 1 - 50/200 = 0.75, and with no active build it reports 1.
            return b == null ? 1f : 1f - (float) b.jobs.size() / Math.max(1, b.total);
        }

        public static void start(MinecraftServer server) {
            class_3218 level = server.method_3847(LEVEL);
            // At most one build at a time. Repeat calls while one is running are no-ops. A build
            // left over from a previous server instance is replaced.
            if ((active != null && active.server == server) || level == null) {
                return;
            }
            Builder b = new Builder(server, level);
            // plan() both fills the queue and force-loads every footprint chunk at once, before
            // any job runs.
            b.plan();
            active = b;
            // Set after planning, so the logged build time excludes planning.
            b.started = System.currentTimeMillis();
            HangoutSanta.LOG.info("Building the Gloam's Reach ({} jobs)...", b.total);
        }

        static void tick(MinecraftServer server) {
            Builder b = active;
            // A build that belongs to another server instance is never pumped by this one.
            if (b == null || b.server != server) {
                return;
            }
            long t0 = System.nanoTime();
            // The budget is checked before each job, so a job always starts while time remains,
            // and one slow job can push a tick past 20 ms.
            while (!b.jobs.isEmpty() && System.nanoTime() - t0 < BUDGET_NS) {
                b.jobs.poll().run();
            }
            // Only the tick that empties the queue goes on to finish the build.
            if (!b.jobs.isEmpty()) {
                return;
            }
            for (class_1923 c : b.held) {
                // Releases each chunk with the same arguments plan() used to add it.
                b.level.method_14178().method_17300(class_3230.field_14031, c, 0, c);
            }
            Data data = data(server);
            data.built = true;
            data.method_80();
            HangoutSanta.LOG.info("The Gloam's Reach built in {} s.",
                    (System.currentTimeMillis() - b.started) / 1000);
            // Cleared last, so running() stays true until built has been saved.
            active = null;
        }

        // ---- geometry helpers ----------------------------------------------

        private void set(int x, int y, int z, class_2680 state) {
            // All builder placements go through here with flag 2.
            level.method_8652(new class_2338(x, y, z), state, 2);
        }

        /** Unit-hash noise in [0,1) -- deterministic across runs. */
        private static float noise(int a, int b) {
            // Wrapping int multiplies and xor-shifts mix the two inputs. The low 24 bits are then
            // divided by 2^24, so the result lies in [0, 1): the largest value is 16777215 /
            // 16777216. No random source is used, so the same arguments always give the same
            // value.
            int x = a * 0x27d4eb2d ^ b * 0x165667b1;
            x ^= x >>> 15;
            x *= 0x2c1b3c6d;
            x ^= x >>> 12;
            x *= 0x297a2d39;
            x ^= x >>> 15;
            return (x & 0xFFFFFF) / (float) 0x1000000;
        }

        // ---- the stair profile ---------------------------------------------

        /** Returns {x, z, angle} of stair step k. */
        static double[] step(int k) {
            // The angle starts at π/2, so step 0 sits at x = 0, z = 6.6, and each step turns
            // another 0.155 rad; step 135 is about 20.9 rad, roughly 3.3 turns. The returned angle
            // also gives the radial direction used for offsets across the stair.
            double a = Math.PI / 2 + k * STEP;
            return new double[]{Math.cos(a) * STAIR_R, Math.sin(a) * STAIR_R, a};
        }

        /**
         * The heights match the stair's y = Y + 1 + k/2. Step 3 covers y 82 to 84 and step 4
         * covers y 83 to 85, starting at the step's own slab height.
         */
        static List<class_2338> veil() {
            // The veil blocks the stair at steps 3..4, three blocks tall.
            List<class_2338> out = new ArrayList<>();
            for (int k = 3; k <= 4; k++) {
                double[] s = step(k);
                // Radial samples at 0.6 spacing, from -1.2 up to about 1.2, span the stair's width
                // across its line.
                for (double r = -1.2; r <= 1.2; r += 0.6) {
                    for (int dy = 1; dy <= 3; dy++) {
                        class_2338 p = class_2338.method_49637(s[0] + Math.cos(s[2]) * r,
                                Y + 1 + k / 2 + dy - 1,
                                s[1] + Math.sin(s[2]) * r);
                        // Neighbouring samples can round to the same block, so duplicates are
                        // skipped to keep each position listed once.
                        if (!out.contains(p)) {
                            out.add(p);
                        }
                    }
                }
            }
            return out;
        }

        // ---- the plan ------------------------------------------------------

        private void plan() {
            // Force-load the whole footprint for the duration of the build.
            for (int cx = -7; cx <= 6; cx++) {
                // Chunks -7 to 6 on each axis, 196 in all, cover blocks -112 to 111, enough for
                // the islands, the portal and the dressing out to radius 92.
                for (int cz = -7; cz <= 6; cz++) {
                    class_1923 c = new class_1923(cx, cz);
                    held.add(c);
                    // Each chunk stays loaded until Builder.tick releases it after the last job,
                    // so jobs never write into unloaded chunks.
                    level.method_14178().method_17297(class_3230.field_14031, c, 0, c);
                }
            }

            class_2680 ice = ReachBlocks.GLOAM_ICE.method_9564();
            class_2680 vein = ReachBlocks.GLOAM_ICE_VEINED.method_9564();
            class_2680 brick = ReachBlocks.GLOAM_BRICK.method_9564();

            // Islands: the central one, the south ledge, and one under each
            // lantern.
            island(0, 0, 14, 16);          // central
            // The arguments are centre x and z, radius and underside depth. The ledge at z = 54
            // with radius 8 reaches to about z = 46, where the first bridge starts at z = 47.
            island(0, 54, 8, 10);          // south: the ledge
            // Each lantern island has radius 7 and depth 9, centred under its pedestal.
            for (class_2338 l : LANTERNS) {
                island(l.method_10263(), l.method_10260(), 7, 9);
            }

            // Bridges: straight spans between the islands.
            bridge(0, 47, 0, 13);      // ledge -> centre
            // Each span runs from 0.8 to 0.4 of the corner's coordinates; for (-24, -24) that is
            // from (-19.2, -19.2) to (-9.6, -9.6), linking the corner island toward the central
            // island.
            for (class_2338 l : LANTERNS) {
                bridge(l.method_10263() * 0.8, l.method_10260() * 0.8, l.method_10263() * 0.4, l.method_10260() * 0.4);
            }

            // Lantern pedestals.
            for (int i = 0; i < 4; i++) {
                // Lantern i gets SHARD = i, so the LANTERNS order decides which shard each
                // pedestal needs in offerShard.
                class_2338 p = LANTERNS[i];
                final int fi = i;
                // The lantern sits at Y + 2 on a veined block at Y + 1, with posts 3 blocks out on
                // each diagonal.
                jobs.add(() -> {
                    set(p.method_10263(), Y + 1, p.method_10260(), vein);
                    level.method_8652(p, ReachBlocks.STAR_LANTERN.method_9564()
                            .method_11657(ReachBlocks.SHARD, fi), 2);
                    // Four corner posts, capped with veined ice.
                    for (int s = 0; s < 4; s++) {
                        int dx = s < 2 ? -3 : 3;
                        int dz = s % 2 == 0 ? -3 : 3;
                        for (int y = Y + 1; y <= Y + 3; y++) {
                            set(p.method_10263() + dx, y, p.method_10260() + dz, y == Y + 3 ? vein : brick);
                        }
                    }
                });
            }

            // The twisted ice spire rising through the middle, one layer per job.
            for (int y = Y + 1; y <= TOP + 6; y++) {
                // One job per layer from y = 81 to TOP + 6 = 155, which is 75 jobs.
                final int fy = y;
                jobs.add(() -> {
                    // k reaches 1 at TOP, so the base radius narrows from 4.6 at the floor to 3.0
                    // at the arena, with a wobble of up to 0.4. At most 5.0 × 1.12 = 5.6, it fits
                    // the -6 to 6 scan.
                    double k = (fy - Y) / 69.0;
                    double r = 4.6 - 1.6 * k + 0.4 * Math.sin(fy * 0.4);
                    double tw = fy * 0.21;
                    for (int x = -6; x <= 6; x++) {
                        for (int z = -6; z <= 6; z++) {
                            double d = Math.hypot(x, z);
                            double a = Math.atan2(z, x);
                            // Three lobes, whose phase tw turns by 0.21 rad per layer, twist the
                            // spire as it rises.
                            double lobe = r * (1 + 0.12 * Math.cos(3 * (a - tw)));
                            if (d > lobe) {
                                continue;
                            }
                            // Veined stripes appear only within 1.2 of the lobe edge and in narrow
                            // angular bands that turn faster than the lobes.
                            boolean stripe = d > lobe - 1.2 && Math.abs(Math.sin((a - tw * 1.6) * 1.5)) < 0.16;
                            set(x, fy, z, stripe ? vein : ice);
                        }
                    }
                });
            }

            // Center arena atop the spire.
            jobs.add(this::arena);

            // The stair (steps 0-135) and the veil.
            jobs.add(() -> {
                // slabT is the variant laid on odd steps; slabB is laid on even ones.
                class_2680 slabB = class_2246.field_23877.method_9564();
                class_2680 slabT = slabB.method_11657(class_2482.field_11501, class_2771.field_12679);
                for (int k = 0; k < STEPS; k++) {
                    double[] s = step(k);
                    // Two steps share each height, bottom slab then top slab, so the stair rises
                    // half a block per step: steps 0 and 1 sit at y = 81 and step 135 at y = 148,
                    // one below TOP.
                    int y = Y + 1 + k / 2;
                    boolean top = k % 2 == 1;
                    // Lay across the stair line, leaving the spire's ice alone
                    // below the arena.
                    for (double r = -1.0; r <= 1.0; r += 0.5) {
                        // r runs across the stair line in the radial direction, so each step is
                        // about three blocks wide, between radius 5.6 and 7.6.
                        int x = (int) Math.floor(s[0] + Math.cos(s[2]) * r);
                        int z = (int) Math.floor(s[1] + Math.sin(s[2]) * r);
                        class_2680 here = level.method_8320(new class_2338(x, y, z));
                        // This covers steps 118 and up, since k/2 must reach 59. This job runs
                        // after the spire layers and the arena, so the checks below see their
                        // blocks.
                        boolean underArena = y >= 140; // near the arena the stair cuts through the ice
                        // Below y = 140 the stair skips spots already holding spire ice, so it
                        // wraps around the spire. At any height, a bottom slab never replaces a
                        // slab already set to the slabT variant.
                        boolean clipped = (underArena
                                ? false
                                : here.method_27852(ReachBlocks.GLOAM_ICE) || here.method_27852(ReachBlocks.GLOAM_ICE_VEINED))
                                || (here.method_26204() instanceof class_2482
                                && here.method_11654(class_2482.field_11501) == class_2771.field_12679 && !top);
                        if (!clipped) {
                            set(x, y, z, top ? slabT : slabB);
                            // Headroom: the stair passes under its own ceiling.
                            for (int up = 1; up <= 3; up++) {
                                // Within three blocks above each slab, any slab is removed. Near
                                // the arena, any non-empty block more than 4.2 from the axis is
                                // also removed, which carves the opening through the arena floor
                                // that was built before this job.
                                class_2338 q = new class_2338(x, y + up, z);
                                class_2680 qs = level.method_8320(q);
                                // Clear slabs above, and near the arena also
                                // anything outside the spire's core.
                                if (qs.method_26204() instanceof class_2482
                                        || (underArena && !qs.method_26215() && Math.hypot(x, z) > 4.2)) {
                                    level.method_8652(q, class_2246.field_10124.method_9564(), 2);
                                }
                            }
                        }
                    }
                    // Lantern every other step beside the stair.
                    double rr = 1.7;
                    // Side lanterns sit 1.7 outward along the radius, on even steps only, and only
                    // where the spot is empty.
                    int lx = (int) Math.floor(s[0] + Math.cos(s[2]) * rr);
                    int lz = (int) Math.floor(s[1] + Math.sin(s[2]) * rr);
                    if (k % 2 == 0 && level.method_8320(new class_2338(lx, y, lz)).method_26215()) {
                        set(lx, y, lz, class_2246.field_23879.method_9564().method_11657(class_2544.field_11717, true));
                    }
                }
                // The veil goes in after all the slabs, so it replaces the slabs at its own
                // positions on steps 3 and 4.
                for (class_2338 p : veil()) {
                    level.method_8652(p, ReachBlocks.GLOAM_VEIL.method_9564(), 2);
                }
            });

            // The aurora portal in its veined frame.
            jobs.add(() -> {
                // The 5 × 5 block at z = PORTAL's z has its outer ring as a veined frame and its
                // inner 3 × 3 as AURORA_PORTAL, based at Y + 1 like PORTAL.
                for (int x = -2; x <= 2; x++) {
                    for (int y = Y + 1; y <= Y + 5; y++) {
                        boolean frame = Math.abs(x) == 2 || y == Y + 1 || y == Y + 5;
                        set(x, y, PORTAL.method_10260(), frame ? vein : ReachBlocks.AURORA_PORTAL.method_9564());
                    }
                }
            });

            // Stalactites and star-crystals: deterministic cave dressing.
            for (int i = 0; i < 70; i++) {
                // Seventy jobs each place one hanging shape from noise keyed by its index, so the
                // dressing is the same on every build. The distance from the centre ranges from 22
                // to 92.
                final int fi = i;
                jobs.add(() -> {
                    double a = noise(fi, 1) * Math.PI * 2;
                    double d = 22 + noise(fi, 2) * 70;
                    int cx = (int) (Math.cos(a) * d);
                    int cz = (int) (Math.sin(a) * d);
                    int cy = (int) (Y - 30 + noise(fi, 3) * 120); // y 50..169
                    if (Math.hypot(cx, cz) < 20 && cy > Y - 20 && cy < TOP + 12) {
                        return; // keep the space around the spire clear
                    }
                    // The length is 5 to 13 layers, hanging downward from cy; the width peaks at
                    // 1.0 to 2.6, and the lean is under a quarter block per layer on each axis.
                    int len = 5 + (int) (noise(fi, 4) * 9);
                    boolean crystal = noise(fi, 5) < 0.5f;
                    double maxw = 1.0 + noise(fi, 6) * 1.6;
                    double lx = (noise(fi, 7) - 0.5) * 0.5, lz = (noise(fi, 8) - 0.5) * 0.5;
                    for (int k = 0; k < len; k++) {
                        // The width follows a sine profile, thickest mid-length; for len 8 and
                        // layer 3 it is sin(π · 3.5 / 8) ≈ 0.98 times the peak.
                        double w = maxw * Math.sin(Math.PI * (k + 0.5) / len);
                        int ox = (int) Math.round(k * lx), oz = (int) Math.round(k * lz);
                        int wi = (int) Math.ceil(w);
                        for (int dx = -wi; dx <= wi; dx++) {
                            for (int dz = -wi; dz <= wi; dz++) {
                                // A disc test with 0.3 of slack rounds out small widths.
                                if (dx * dx + dz * dz <= w * w + 0.3) {
                                    // Crystals get an all-veined middle layer; otherwise about 5%
                                    // of blocks turn veined by noise.
                                    boolean veinCore = crystal && k == len / 2;
                                    set(cx + ox + dx, cy - k, cz + oz + dz,
                                            veinCore || noise(fi * 3 + k, dx * 7 + dz) < 0.05f ? vein : ice);
                                }
                            }
                        }
                    }
                });
            }

            // Recorded only after every job is queued, so progress starts at 0.
            total = jobs.size();
        }

        /** An island: brick deck with a veined rim over an ice underside. */
        private void island(int cx, int cz, int r, int depth) {
            // One job per x column gives 2r + 3 jobs, for example 31 for the central island. Noise
            // jitters the distance by ±0.4 to roughen the edge.
            class_2680 ice = ReachBlocks.GLOAM_ICE.method_9564();
            class_2680 vein = ReachBlocks.GLOAM_ICE_VEINED.method_9564();
            class_2680 brick = ReachBlocks.GLOAM_BRICK.method_9564();
            for (int x = cx - r - 1; x <= cx + r + 1; x++) {
                final int fx = x;
                jobs.add(() -> {
                    for (int z = cz - r - 1; z <= cz + r + 1; z++) {
                        double d = Math.hypot(fx - cx, z - cz) + (noise(fx, z) - 0.5) * 0.8;
                        if (d > r) {
                            continue;
                        }
                        // The rim fraction sets the veined outer ring (above 0.86) and diagonal
                        // stripes between 0.55 and 0.86. Java's % returns 0 for negative multiples
                        // of 5 too, so the stripes continue past the origin.
                        double rim = d / r;
                        // Walkable brick deck.
                        set(fx, Y, z, rim > 0.86 ? vein
                                : rim > 0.55 && (fx + z) % 5 == 0 ? vein : brick);
                        // The depth falls off with rim²; for example, the central island at rim
                        // 0.5 gets 16 × 0.75 = 12, plus 0 to 3 from noise, before rounding.
                        int down = (int) Math.round(depth * (1 - rim * rim) + noise(fx * 3, z) * 3);
                        for (int y = Y - 1; y >= Y - down; y--) {
                            set(fx, y, z, noise(fx + y, z) < 0.07f ? vein : ice);
                        }
                    }
                });
            }
        }

        /** A straight bridge from (x0, z0) to (x1, z1). */
        private void bridge(double x0, double z0, double x1, double z1) {
            class_2680 vein = ReachBlocks.GLOAM_ICE_VEINED.method_9564();
            class_2680 brick = ReachBlocks.GLOAM_BRICK.method_9564();
            class_2680 ice = ReachBlocks.GLOAM_ICE.method_9564();
            jobs.add(() -> {
                // A unit direction and its perpendicular let the deck be sampled every 0.4 along
                // its length and every 0.5 across it, from -2 to 2.
                double len = Math.hypot(x1 - x0, z1 - z0);
                double ux = (x1 - x0) / len, uz = (z1 - z0) / len;
                double px = -uz, pz = ux;
                for (double t = 0; t <= len; t += 0.4) {
                    for (double w = -2; w <= 2; w += 0.5) {
                        int x = (int) Math.floor(x0 + ux * t + px * w);
                        int z = (int) Math.floor(z0 + uz * t + pz * w);
                        // Only the outermost samples, w = ±2, exceed 1.6, so each side gets one
                        // veined edge line over an ice underside.
                        boolean edge = Math.abs(w) > 1.6;
                        set(x, Y, z, edge ? vein : brick);
                        set(x, Y - 1, z, ice);
                    }
                }
            });
        }

        private void arena() {
            class_2680 brick = ReachBlocks.GLOAM_BRICK.method_9564();
            class_2680 vein = ReachBlocks.GLOAM_ICE_VEINED.method_9564();
            class_2680 ice = ReachBlocks.GLOAM_ICE.method_9564();
            // The square scan of ±18 is trimmed to a disc of radius 17.5.
            for (int x = -ARENA_R - 1; x <= ARENA_R + 1; x++) {
                for (int z = -ARENA_R - 1; z <= ARENA_R + 1; z++) {
                    double d = Math.hypot(x, z);
                    if (d > ARENA_R + 0.5) {
                        continue;
                    }
                    // Veined rings run at radius 5 and 11 and along the outer rim beyond 16.4.
                    // This is computed before the well check, which skips the centre.
                    boolean ring = Math.abs(d - 5) < 0.5 || Math.abs(d - 11) < 0.5 || d > ARENA_R - 0.6;
                    // Skipping the well also skips the clearing loop below, so spire layers up to
                    // TOP + 6 inside radius 3.6 still rise through the middle.
                    if (d < 3.6) {
                        continue; // leave an open well in the middle
                    }
                    set(x, TOP, z, ring ? vein : brick);
                    // The underside thins from the centre outward; for example, d = 4 gives
                    // round(6 × 0.945) + 1 = 7 layers, and the rim gives 1.
                    int down = (int) Math.round(6 * (1 - (d / ARENA_R) * (d / ARENA_R))) + 1;
                    for (int y = TOP - 1; y >= TOP - down; y--) {
                        set(x, y, z, ice);
                    }
                    // Clear the space above the floor.
                    for (int y = TOP + 1; y <= TOP + 8; y++) {
                        set(x, y, z, class_2246.field_10124.method_9564());
                    }
                    // Scaling atan2 by 20 and keeping slots whose value % 3 is not 0 places rim
                    // lanterns in about two of every three angular slots.
                    if (d > ARENA_R - 0.6 && ((int) (Math.atan2(z, x) * 20) % 3 != 0)) {
                        set(x, TOP + 1, z,
                                class_2246.field_23879.method_9564().method_11657(class_2544.field_11717, true));
                    }
                }
            }
            // Clear the rim lanterns where the stair arrives.
            double[] last = step(STEPS - 1);
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // The stair's last step is projected from STAIR_R out to the rim radius, and a
                    // 5 × 5 patch there is cleared of rim lanterns so the arrival is open.
                    int x = (int) Math.floor(last[0] * (ARENA_R - 0.5) / STAIR_R) + dx;
                    int z = (int) Math.floor(last[1] * (ARENA_R - 0.5) / STAIR_R) + dz;
                    if (level.method_8320(new class_2338(x, TOP + 1, z)).method_26204() instanceof class_2544) {
                        set(x, TOP + 1, z, class_2246.field_10124.method_9564());
                    }
                }
            }
            // The arena lanterns on their lantern posts.
            for (class_2338 p : Gloam.arenaLanterns()) {
                set(p.method_10263(), TOP + 1, p.method_10260(),
                        class_2246.field_23879.method_9564().method_11657(class_2544.field_11717, true));
                set(p.method_10263(), TOP + 2, p.method_10260(),
                        class_2246.field_23879.method_9564().method_11657(class_2544.field_11717, true));
                // Two post blocks at TOP + 1 and TOP + 2 are placed before each arena lantern goes
                // at its own position.
                level.method_8652(p, ReachBlocks.ARENA_LANTERN.method_9564(), 2);
            }
            for (class_2338 p : Gloam.bells()) {
                set(p.method_10263(), TOP + 1, p.method_10260(), brick);
                // Each bell gets a brick base at TOP + 1. Its facing comes from the degrees of
                // atan2(-x, z), so it depends on the bell's angle around the arena centre.
                level.method_8652(p, class_2246.field_16332.method_9564()
                        .method_11657(class_3709.field_16326, class_3867.field_17098)
                        .method_11657(class_3709.field_16324, class_2350.method_10150(
                                Math.toDegrees(Math.atan2(-p.method_10263(), p.method_10260())))), 2);
            }
        }
    }
}

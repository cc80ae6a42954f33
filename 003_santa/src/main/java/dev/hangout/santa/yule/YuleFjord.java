/*
 * Runs a separate dimension where players find thirteen Yule Lads and then feed and tame the Yule
 * Cat, with all progress kept as tags on each player. register hooks server start, the tick loop,
 * block breaking and use, damage and a /yule command tree. Players reach the fjord through enter,
 * which waits until the world has been built; that built flag lives in the Data saved state. Lad
 * finds go through met, and feed uses the lad tags to decide between refusing, gobbling or taming.
 * The static held field ties tick to one ticketed chunk around the Cat, and it is cleared at every
 * server start.
 */
package dev.hangout.santa.yule;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.season.YuleNights;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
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

/**
 * The Yule Cat's Fjord: a built dimension with thirteen hidden Yule Lads to find and the Yule Cat
 * to feed and tame.
 */
public final class YuleFjord {
    private YuleFjord() {
    }

    /**
     * Registry key for the fjord level; every check in this class compares a level's key against
     * it.
     */
    public static final class_5321<class_1937> LEVEL =
            class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("yule_fjord"));

    /**
     * Player tag names. VISITED marks a first arrival, ALL marks that all lads were found and
     * TAMED marks a tamed Cat; reset removes all of them.
     */
    public static final String VISITED = "yule_fjord";
    public static final String ALL = "yule_lads_all";
    public static final String TAMED = "yule_cat_tamed";
    /**
     * A per-lad tag is this prefix plus an entry of YuleContent.LADS, built the same way in met,
     * findall, status and reset.
     */
    public static final String LAD = "yule_lad_"; // + name

    /**
     * Null-safe, so it can take a level straight from an event or an entity.
     */
    public static boolean in(class_1937 level) {
        return level != null && level.method_27983() == LEVEL;
    }

    // one-shot build flag
    public static class Data extends class_18 {
        /**
         * Stays false until markBuilt runs; register, enter and tick read it through data(server).
         */
        boolean built;

        /**
         * method_80 is called after the flag is set so the changed state is written on the next
         * save.
         */
        void markBuilt() {
            built = true;
            method_80();
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            // The flag is stored under the key "Built", and load reads that same key back.
            tag.method_10556("Built", built);
            return tag;
        }

        /**
         * Builds a fresh Data from a saved tag; it is passed to the state factory next to
         * Data::new, which covers the case with no saved tag.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data d = new Data();
            d.built = tag.method_10577("Built");
            return d;
        }
    }

    /**
     * The state is kept in the data storage of server.method_30002() under
     * "hangoutsanta_yule_fjord", so it is found the same way whichever level the caller is in.
     */
    public static Data data(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_yule_fjord");
    }

    /**
     * YuleContent.init runs first, before any of the callbacks below that use its lads, figurines
     * or Cat type are registered.
     */
    public static void register() {
        YuleContent.init();

        // build the world once the server is up
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // held is static and outlives a single server in the same process, so a chunk from an
            // earlier server must not be carried over.
            held = null;
            if (!data(server).built) YuleBuilder.start(server);
        });
        // The builder is ticked before the fjord's own tick, so a build that finishes in this tick
        // can be picked up by tick in the same pass, because tick gates on the built flag.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            YuleBuilder.tick(server);
            tick(server);
        });

        // no block breaking here outside creative
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> !in(world) || player.method_7337());
        // Only server players in the fjord are handled; every other use returns field_5811
        // untouched.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (!in(world) || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            // using this block at the far end sends the player home
            if (world.method_8320(hit.method_17777()).method_27852(class_2246.field_16332)
                    && hit.method_17777().method_10260() >= 97) {
                // Only the block type field_16332 at z 97 or more triggers a departure: the sound
                // plays at once, while leave is deferred through Finale.later.
                world.method_8396(null, hit.method_17777(), class_3417.field_17265, class_3419.field_15245, 2.0f, 1.0f);
                MinecraftServer srv = sp.method_5682();
                // The deferred callback checks again that the player is alive and still in the
                // fjord, so a death or another teleport in the meantime cancels the trip home.
                Finale.later(srv, 30, s -> { if (sp.method_5805() && in(sp.method_37908())) leave(sp); });
                return class_1269.field_5812;
            }
            // Apart from the departure block, the result differs only for non-creative players
            // whose held item is a class_1747, who get field_5814; every other use passes through.
            return (!player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747)
                    ? class_1269.field_5814 : class_1269.field_5811;
        });
        // Only server players inside the fjord are affected: damage is refused when the source
        // carries any of the three listed tags, and allowed in all other cases.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || !(entity instanceof class_3222)
                        || !(source.method_48789(class_8103.field_42250)
                        || source.method_48789(class_8103.field_42252) || source.method_48789(class_8103.field_42251)));

        // /yule admin commands
        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, sel) -> dispatcher.register(
                class_2170.method_9247("yule").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("go").executes(c -> {
                            // /yule needs permission level 2. go uses the same path as players, so
                            // it also only starts the build and prints a wait message when the
                            // world isn't built yet.
                            enter(c.getSource().method_9207());
                            return 1;
                        }))
                        .then(class_2170.method_9247("rebuild").executes(c -> {
                            // Calls YuleBuilder.start without checking the built flag or
                            // running(), unlike enter.
                            YuleBuilder.start(c.getSource().method_9211());
                            return 1;
                        }))
                        .then(class_2170.method_9247("spots").executes(c -> {
                            // Prints the x and z of each spot, with the int cast truncating toward
                            // zero.
                            double[] g = YuleBuilder.gullySpot(), v = YuleBuilder.caveSpot();
                            c.getSource().method_9226(() -> class_2561.method_43470(
                                    "[yule] gully=" + (int) g[0] + "," + (int) g[2] + " cave=" + (int) v[0] + "," + (int) v[2]), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("feed").executes(c -> {
                            // Passes the stack in the main hand to feed as the fish, so it takes
                            // the same tamed, safety and all-lads branches as a player would; it
                            // returns 0 when the fjord has no living Cat.
                            class_3222 p = c.getSource().method_9207();
                            YuleCat cat = cat(p.method_51469());
                            if (cat != null) feed(p, cat, p.method_6047());
                            return cat == null ? 0 : 1;
                        }))
                        .then(class_2170.method_9247("cat").executes(c -> {
                            // Spawns one more Cat at the den; if a Cat already exists, tick's
                            // 300-block cull removes every Cat but the one cat() returns.
                            class_3218 level = c.getSource().method_9211().method_3847(LEVEL);
                            if (level != null) spawnCat(level);
                            return 1;
                        }))
                        .then(class_2170.method_9247("findall").executes(c -> {
                            class_3222 p = c.getSource().method_9207();
                            // Sets every lad tag and ALL directly. Because met only rewards a tag
                            // that is newly added, no figurines or messages follow.
                            for (String l : YuleContent.LADS) p.method_5780(LAD + l);
                            p.method_5780(ALL);
                            return 1;
                        }))
                        .then(class_2170.method_9247("status").executes(c -> {
                            class_3222 p = c.getSource().method_9207();
                            class_3218 level = c.getSource().method_9211().method_3847(LEVEL);
                            int n = 0;
                            // The count goes over YuleContent.LADS while the output shows a fixed
                            // "/13"; found is a copy of n so the lambda gets an effectively final
                            // value.
                            for (String l : YuleContent.LADS) if (p.method_5752().contains(LAD + l)) n++;
                            YuleCat cat = level == null ? null : cat(level);
                            int found = n;
                            c.getSource().method_9226(() -> class_2561.method_43470("[yule] built=" + data(p.method_5682()).built
                                    + " lads=" + found + "/13 cat=" + (cat == null ? "none" : cat.method_24515().method_23854() + " mood " + cat.mood())), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("reset").executes(c -> {
                            // Removes every tag this class sets, so the next visit replays the
                            // intro and the lads can be found and rewarded again.
                            class_3222 p = c.getSource().method_9207();
                            for (String l : YuleContent.LADS) p.method_5738(LAD + l);
                            p.method_5738(ALL);
                            p.method_5738(TAMED);
                            p.method_5738(VISITED);
                            return 1;
                        }))));
    }

    /** Where players land in the fjord, measured from the shore line at z=100. */
    static class_243 arrival() {
        // The shore x is the ceiling of YuleBuilder's centre plus half-width at z 100, plus 2; the
        // player lands 13.5 to the west of that. For example, 40.3 rounds up to 41, the shore is
        // 43 and the landing x is 29.5.
        int shore = (int) java.lang.Math.ceil(YuleBuilder.cx(100) + YuleBuilder.hw(100)) + 2;
        return new class_243(shore - 13.5, 64, 100.5);
    }

    /** Sends the player to the fjord, or starts the build if it isn't finished yet. */
    public static void enter(class_3222 p) {
        // Does nothing when the fjord level isn't loaded on this server.
        class_3218 level = p.method_5682().method_3847(LEVEL);
        if (level == null) return;
        if (!data(p.method_5682()).built) {
            // Players who arrive before the build finishes start it if it isn't already running,
            // and get an action-bar message; they have to call enter again later.
            if (!YuleBuilder.running()) YuleBuilder.start(p.method_5682()); // first arrival kicks the build
            p.method_7353(class_2561.method_43470("The boat's still being caulked... (try again in a moment)")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // The player faces yaw 180 on landing, and the same arrival point is reused by gobble.
        p.method_5731(new class_5454(level, arrival(), class_243.field_1353, 180f, 0f, class_5454.field_52246));
        // True only when the tag is newly added, so the Spoon-Licker intro below plays once per
        // player until reset removes VISITED.
        boolean first = p.method_5780(VISITED);
        // The subtitle changes once TAMED is set.
        title(p, class_2561.method_43470("THE YULE CAT'S FJORD").method_27694(s -> s.method_36139(0xF8D060).method_10982(true)),
                class_2561.method_43470(p.method_5752().contains(TAMED)
                        ? "Somewhere out on the ice, something very big is purring."
                        : "The Yule Cat eats anyone who hasn't got something NEW to wear.").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}));
        if (first) {
            p.method_43496(class_2561.method_43470("Spoon-Licker: ").method_27694(s -> s.method_36139(0x9AA8B8).method_10982(true))
                    .method_10852(class_2561.method_43470("Here we are! Mum's farm is up the shore. My twelve brothers are hiding about the place - "
                            + "they always hide from visitors - find them all and they'll tell you Mum's secrets. And DON'T go out on the ice "
                            + "in old clothes. The Cat...").method_27692(class_124.field_1056)));
        }
    }

    /** Back to the North Pole. */
    static void leave(class_3222 p) {
        // Sends the player to a fixed point in the North Pole level; if that level isn't loaded,
        // the player stays where they are.
        class_3218 np = p.method_5682().method_3847(NorthPole.LEVEL);
        if (np != null) p.method_5731(new class_5454(np, new class_243(12.5, 73, -314.5), class_243.field_1353, 180f, 0f,
                class_5454.field_52246));
    }

    /** True when the player has cover somewhere 2 to 8 blocks overhead. */
    static boolean sheltered(class_3222 p) {
        // Scans the seven blocks from 2 to 8 above the player's block. The first block that is
        // neither air nor class_2246.field_10477 counts as cover, so a roof 5 up returns true and
        // open sky returns false.
        class_2338 at = p.method_24515();
        for (int dy = 2; dy <= 8; dy++) {
            if (!p.method_37908().method_8320(at.method_10086(dy)).method_26215()
                    && !p.method_37908().method_8320(at.method_10086(dy)).method_27852(class_2246.field_10477)) return true;
        }
        return false;
    }

    /** Records a newly found Yule Lad. Returns the greeting: a new lad's, or the generic. */
    public static String met(class_3222 p, String helperId, String greeting) {
        // Only helper ids starting with "lad_" count, and only inside the fjord or when
        // YuleNights.visiting accepts the id; every other call returns the given greeting
        // unchanged.
        if (helperId.startsWith("lad_") && (in(p.method_37908()) || YuleNights.visiting(p, helperId))) {
            // Cutting off the four-character prefix leaves the lad name, whose index in LADS picks
            // the matching figurine and display name.
            String lad = helperId.substring(4);
            int i = java.util.Arrays.asList(YuleContent.LADS).indexOf(lad);
            // method_5780 is true only when the tag is new, so a lad already found, or a name
            // missing from LADS, falls through to the given greeting.
            if (i >= 0 && p.method_5780(LAD + lad)) {
                class_1799 fig = new class_1799(YuleContent.FIGURINES[i]);
                // The figurine goes into the inventory if there is room; otherwise it is dropped
                // at the player.
                if (!p.method_31548().method_7394(fig)) p.method_7328(fig, false);
                int n = 0;
                for (String l : YuleContent.LADS) if (p.method_5752().contains(LAD + l)) n++;
                // Pitch rises with the count: 0.68 for the first lad, up to 0.6 + 13 × 0.08 = 1.64
                // for the thirteenth.
                p.method_51469().method_8396(null, p.method_24515(), class_3417.field_14793.comp_349(),
                        class_3419.field_15248, 1f, 0.6f + n * 0.08f);
                p.method_7353(class_2561.method_43470("You found " + YuleContent.NAMES[i] + "! (" + n + " of 13)")
                        .method_27692(class_124.field_1065), true);
                // The secret is given only when the thirteenth tag is added and ALL was not
                // already set; after findall, a thirteenth find in met shows the plain message
                // with "0 more".
                if (n == 13 && p.method_5780(ALL)) {
                    title(p, class_2561.method_43470("ALL THIRTEEN!").method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
                            class_2561.method_43470("The Yule Lads have a secret for you.").method_27695(new class_124[]{class_124.field_1054, class_124.field_1056}));
                    return "That's all of us! Thirteen! Nobody's EVER found all thirteen. All right, here's Mum's secret: the Cat "
                            + "isn't wicked, it's just hungry and cross, and it hates old clothes. Put on something new, bring it a "
                            + "fish - a big one - and it'll purr like a landslide. It sleeps behind the frozen falls, at the top "
                            + "of the fjord.";
                }
                return "Oh! You found me! Nobody finds me. Here - that's me, carved, for your shelf. " + (13 - n) + " more of us to go!";
            }
            return greeting;
        }
        return greeting;
    }

    /**
     * Returns the first living YuleCat in the level's entity list, or null when there is none.
     */
    static YuleCat cat(class_3218 level) {
        for (class_1297 e : level.method_27909()) if (e instanceof YuleCat c && c.method_5805()) return c;
        return null;
    }

    static void spawnCat(class_3218 level) {
        YuleCat c = YuleContent.YULE_CAT.method_5883(level);
        if (c == null) return;
        // The Cat spawns one block above the den waypoint of the patrol route.
        double[] den = YuleBuilder.PATROL[YuleBuilder.DEN_WP];
        c.method_5808(den[0], den[1] + 1, den[2], 0, 0);
        // method_5943 runs with spawn reason field_16467 before method_8649 adds the Cat to the
        // level.
        c.method_5943(level, level.method_8404(c.method_24515()), class_3730.field_16467, null);
        level.method_8649(c);
    }

    /** The Cat eats the player and spits them out again at the arrival point. */
    static void gobble(class_3222 p, YuleCat cat) {
        // Everything happens within the current level: effects at the spot where the player was
        // eaten, a teleport to arrival(), then a second sound at the landing point.
        class_3218 level = p.method_51469();
        level.method_8396(null, p.method_24515(), class_3417.field_20614, class_3419.field_15251, 3f, 0.4f);
        level.method_14199(class_2398.field_28013, p.method_23317(), p.method_23318() + 1, p.method_23321(), 40, 1.5, 1, 1.5, 0.05);
        class_243 a = arrival();
        p.method_14251(level, a.field_1352, a.field_1351, a.field_1350, 180f, 0f);
        // The two effects last 50 and 60 ticks; the second is at amplifier 1.
        p.method_6092(new class_1293(class_1294.field_5919, 50, 0, false, false));
        p.method_6092(new class_1293(class_1294.field_5909, 60, 1, false, false));
        level.method_8396(null, class_2338.method_49638(a), class_3417.field_19149,
                class_3419.field_15251, 3f, 0.4f);
        title(p, class_2561.method_43470("GOBBLED!")
                        .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
                class_2561.method_43470("...and spat out again. Nothing new to wear? Gryla's workshop has wool.")
                        .method_27695(new class_124[]{class_124.field_1054, class_124.field_1056}));
    }

    /** Feeding the Cat: it is tamed only when the player is safe and has found all thirteen lads. */
    static void feed(class_3222 p, YuleCat cat, class_1799 fish) {
        // Order matters here. A tamed player always succeeds, and the safety check comes before
        // the lad check, so an unsafe player is gobbled even without ALL.
        class_3218 level = p.method_51469();
        // Once TAMED is set, each feeding takes one item and makes the Cat purr, with no safety
        // check.
        if (p.method_5752().contains(TAMED)) {
            fish.method_7934(1);
            cat.purr();
            level.method_8396(null, cat.method_24515(), class_3417.field_14589, class_3419.field_15254, 3f, 0.4f);
            return;
        }
        // Both the gobble branch and the refusal leave the stack as it is; one item is taken only
        // on success.
        if (!YuleCat.safe(p)) { gobble(p, cat); return; }
        if (!p.method_5752().contains(ALL)) {
            level.method_8396(null, cat.method_24515(), class_3417.field_15051, class_3419.field_15254, 3f, 0.4f);
            p.method_7353(class_2561.method_43470("The Cat sniffs the fish... and then looks at YOU, as if deciding "
                    + "which would make the better supper. (Maybe the Yule Lads know its secret.)")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // One item is taken and TAMED set before the reward, so a second feeding goes to the tamed
        // branch above.
        fish.method_7934(1);
        p.method_5780(TAMED);
        cat.purr();
        level.method_8396(null, cat.method_24515(), class_3417.field_14741, class_3419.field_15254, 4f, 0.35f);
        level.method_8396(null, cat.method_24515(), class_3417.field_16439, class_3419.field_15254, 3f, 0.4f);
        class_1799 lamp = new class_1799(YuleContent.YULE_CAT_LANTERN);
        // As with figurines, the lantern goes to the inventory when there is room and is dropped
        // at the player otherwise.
        if (!p.method_31548().method_7394(lamp)) p.method_7328(lamp, false);
        title(p, class_2561.method_43470("THE YULE CAT").method_27694(s -> s.method_36139(0xF8D060).method_10982(true)),
                class_2561.method_43470("...purrs. It sounds like a landslide. It likes you now - forever.")
                        .method_27695(new class_124[]{class_124.field_1054, class_124.field_1056}));
        p.method_43496(class_2561.method_43470("Gryla's voice, from the farm: ")
                .method_27695(new class_124[]{class_124.field_1062, class_124.field_1067})
                .method_10852(class_2561.method_43470("Well! Nobody's done THAT in four hundred years. Take its lantern, "
                        + "dear - it'll keep you warm, and every cat in the world will know you're a friend.")
                        .method_27692(class_124.field_1056)));
    }

    /**
     * Static, so one chunk is held at a time; it is cleared when a server starts. Null means no ticket is held.
     */
    private static class_1923 held; // chunk currently ticketed around the Cat

    /**
     * Runs only once the fjord is built, and then every 40th server tick.
     */
    private static void tick(MinecraftServer server) {
        class_3218 level = server.method_3847(LEVEL);
        if (level == null || !data(server).built) return;
        if (server.method_3780() % 40 != 0) return;
        YuleCat c = cat(level);
        // keep the Cat's chunk loaded only while a player is here
        if (level.method_18456().isEmpty()) {
            // With no players in the fjord, the Cat's chunk ticket is released and no Cat or sheep
            // work happens.
            if (held != null) {
                level.method_14178().method_17300(class_3230.field_14031, held, 1, held);
                held = null;
            }
            return;
        }
        // With players present, sheep upkeep runs, and a Cat is spawned when cat() finds none.
        YuleBuilder.sheep(level);
        if (c == null) {
            spawnCat(level);
        } else {
            // A Cat below y 61.5 is moved to half a block above the first patrol waypoint.
            if (c.method_23318() < 61.5) {
                double[] w = YuleBuilder.PATROL[0]; // snap it back to the patrol start if it fell below the ice
                c.method_5859(w[0], w[1] + 0.5, w[2]);
            }
            class_1923 now = c.method_31476();
            // The ticket is moved only when the Cat changes chunk. The new ticket is added before
            // the old one is removed, so chunks the two share never lose their ticket in between.
            if (!now.equals(held)) {
                level.method_14178().method_17297(class_3230.field_14031, now, 1, now);
                if (held != null) level.method_14178().method_17300(class_3230.field_14031, held, 1, held);
                held = now;
            }
            // keep only one cat within 300 blocks
            for (YuleCat d : level.method_18467(YuleCat.class, new class_238(c.method_24515()).method_1014(300))) {
                // Every other YuleCat within 300 blocks of the kept Cat is removed, which deals
                // with extra spawns from /yule cat or a race with spawnCat.
                if (d != c) d.method_31472();
            }
        }
    }

    /**
     * Sends the timing first (10, 70 and 20 ticks), then the subtitle, then the title.
     */
    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        p.field_13987.method_14364(new class_5905(10, 70, 20));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }
}

/*
 * Runs a bell-hunting quest around the North Pole and its server-side bookkeeping. A server tick
 * handler places one bell block at each of seven fixed spots the first time that spot's chunk is
 * loaded, and records this in saved data so each bell is placed only once. It also plays quiet
 * rings to nearby players. Finds come in through found(), which marks the spot with a per-player
 * tag and gives a harness bell item. handIn() turns carried bells into HUNG tags and, at eight,
 * sets DONE and gives antlers, while where() produces Ember's directions. Progress lives in player
 * tags built from the FOUND, HUNG and DONE prefixes.
 */
package dev.hangout.santa.ember;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.factory.FactoryContent;
import dev.hangout.santa.northpole.NorthPole;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Ember's eight harness bells: seven placed around the North Pole, one held at the Toy Factory.
 * Found bells are handed back to Ember, who gives antlers once all eight are hung.
 */
public final class EmberBells {
    private EmberBells() {}

    /** Where a bell is placed and Ember's hint for it. */
    record Spot(class_2338 at, String hint) {}

    /**
     * Array index i doubles as the suffix of the FOUND tag and as bit i of Data.placed, so
     * reordering or removing entries changes which saved tags and placed-bits belong to which
     * spot.
     */
    static final Spot[] SPOTS = {
            new Spot(new class_2338(240, 111, 161), "One's ringing ever so high up. Right on top of the Delivery Tower, under the big star - the elves had me practising take-offs from there."),
            new Spot(new class_2338(-230, 72, 180), "One fell in the hay. Up in the loft, over the stalls, behind me. I can't climb ladders. Hooves."),
            new Spot(new class_2338(173, 64, -300), "One rolled all the way down to the frozen lake. Right to the end of the fishing pier, by the benches."),
            new Spot(new class_2338(-199, 73, -308), "One's echoing... inside the Frozen Cave. Deep in, past the big ice pillar, where there's a hidden room."),
            new Spot(new class_2338(312, 76, -200), "There's a little cabin out in the woods past the lake, at the end of the trail. One went in. I don't know who lives there."),
            new Spot(new class_2338(-226, 69, -35), "One's in the elf village. It went CLANG on top of the notice board in the square, and stayed there."),
            new Spot(new class_2338(0, 89, -200), "One's up on the great gate, on the walkway along the top. You can see the whole North Pole from there."),
    };

    /** Ember's line when only the Toy Factory bell is left. */
    static final String FACTORY = "And the Nutcracker General took one for his sash. He's in the Toy Factory - Bellwether has the key.";

    /** Tag prefix for bells the player has found, by spot index. */
    public static final String FOUND = "ember_bell_";
    /** Tag prefix for bells hung back on Ember's harness. */
    public static final String HUNG = "ember_hung_";
    /**
     * Tag set once eight bells are hung; with it found() only gives reminders, the tick stops
     * ringing for that player, and carrying() and missing() report false.
     */
    public static final String DONE = "ember_harness";
    /**
     * Seven SPOTS plus the one bell from the Toy Factory, so HUNG tags run from 0 to 7 while FOUND
     * tags only run from 0 to 6.
     */
    public static final int ALL = 8;

    public static class Data extends class_18 {
        int placed;    // bitmask over SPOTS indices
        public Data() {}
        /**
         * Reads the bitmask back from the "Placed" key written by method_75; a tag without it
         * leaves placed at the default read value.
         */
        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.placed = tag.method_10550("Placed");
            return data;
        }
        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10569("Placed", placed);
            return tag;
        }
    }

    /**
     * Fetches the shared saved data under "hangoutsanta_ember_bells", building an empty Data
     * through Data::new when none exists yet, so placed starts at zero on a fresh world.
     */
    static Data data(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_ember_bells");
    }

    public static void register() {
        EmberContent.init();

        ServerTickEvents.END_SERVER_TICK.register(EmberBells::tick);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("emberbells").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("status").executes(ctx -> {
                            var p = ctx.getSource().method_9207();
                            // Example output for a player with spots 0 and 2 found: placed=1111111
                            // found=2/7 factory=false hung=0/8 done=false.
                            String msg = "[ember] placed=" + Integer.toBinaryString(data(p.method_5682()).placed)
                                    + " found=" + found(p) + "/" + SPOTS.length
                                    + " factory=" + p.method_5752().contains("toy_factory_done")
                                    + " hung=" + hung(p) + "/" + ALL + " done=" + p.method_5752().contains(DONE);
                            ctx.getSource().method_9226(() -> class_2561.method_43470(msg), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("replace").executes(ctx -> {
                            // Clearing the mask makes the next tick place every bell again
                            // wherever its chunk is loaded; blocks already in the world are left
                            // as they are.
                            data(ctx.getSource().method_9211()).placed = 0;
                            data(ctx.getSource().method_9211()).method_80();
                            return 1;
                        }))
                        .then(class_2170.method_9247("go").then(class_2170.method_9244("i", IntegerArgumentType.integer(0, SPOTS.length - 1)).executes(ctx -> {
                            var p = ctx.getSource().method_9207();
                            class_2338 where = SPOTS[IntegerArgumentType.getInteger(ctx, "i")].at();
                            var nl = p.method_5682().method_3847(NorthPole.LEVEL);
                            if (nl != null) {
                                // Lands the operator 2.5 blocks east and 0.5 south of the spot's
                                // corner, so they stand beside the bell rather than inside it.
                                p.method_14251(nl, where.method_10263() + 2.5, where.method_10264(), where.method_10260() + 0.5, 90f, 20f);
                            }
                            return 1;
                        })))
                        .then(class_2170.method_9247("findall").executes(ctx -> {
                            var p = ctx.getSource().method_9207();
                            for (int i = 0; i < SPOTS.length; i++) {
                                // Adding the tag returns true only when it was not already there,
                                // so this gives a bell just for the spots not yet found and marks
                                // them all found.
                                if (p.method_5780(FOUND + i)) {
                                    give(p, new class_1799(FactoryContent.HARNESS_BELL));
                                }
                            }
                            return 1;
                        }))
                        .then(class_2170.method_9247("reset").executes(ctx -> {
                            var p = ctx.getSource().method_9207();
                            for (int i = 0; i < SPOTS.length; i++) {
                                p.method_5738(FOUND + i);
                            }
                            // Clears all eight HUNG tags and DONE along with the seven FOUND tags;
                            // the toy_factory_done tag and any bells in the inventory are left
                            // alone.
                            for (int i = 0; i < ALL; i++) {
                                p.method_5738(HUNG + i);
                            }
                            p.method_5738(DONE);
                            return 1;
                        }))));
    }

    private static void tick(MinecraftServer server) {
        // Tick 13 of every 40 runs placement; the later % 80 test lets only every other such pass
        // ring, i.e. once per 80 ticks.
        if (server.method_3780() % 40 != 13) {
            return; // runs once every 40 ticks
        }
        class_3218 level = server.method_3847(NorthPole.LEVEL);
        // Placement waits until someone is in the North Pole level, so bells are only placed while
        // a player is there.
        if (level == null || level.method_18456().isEmpty()) {
            return;
        }
        Data data = data(server);
        // place each bell once, as soon as the chunk at its spot is loaded
        for (int i = 0; i < SPOTS.length; i++) {
            // Skips a bell already set in the mask, or one whose chunk isn't loaded, so it is
            // retried on a later pass.
            if ((data.placed & (1 << i)) != 0 || !level.method_8477(SPOTS[i].at())) {
                continue;
            }
            class_2338 landed = settle(level, SPOTS[i].at());
            level.method_8652(landed, EmberContent.EMBER_BELL.method_9564(), 3);
            data.placed |= 1 << i;
            // Marks the data dirty after each placement, so the bit is saved and the bell is not
            // placed twice after a restart.
            data.method_80();
        }
        if (server.method_3780() % 80 != 13) {
            return;
        }
        for (class_3222 p : level.method_18456()) {
            if (p.method_7325() || p.method_5752().contains(DONE)) {
                continue;
            }
            for (int i = 0; i < SPOTS.length; i++) {
                class_2338 s = SPOTS[i].at();
                // The squared distance is compared with 18*18 = 324, which keeps the test to bells
                // within 18 blocks without a square root.
                if (p.method_5752().contains(FOUND + i) || s.method_19770(p.method_19538()) > 18 * 18) {
                    continue;
                }
                // a quiet ring, heard only by this player, from each unfound bell within 18 blocks
                p.field_13987.method_14364(new class_2767(class_3417.field_14793,
                        class_3419.field_15245, s.method_10263() + 0.5, s.method_10264() + 0.5, s.method_10260() + 0.5,
                        0.35f, 1.5f + level.field_9229.method_43057() * 0.3f, level.field_9229.method_43055()));
            }
        }
    }

    /** Moves up out of non-replaceable blocks, then down onto the ground, at most four blocks each way. */
    private static class_2338 settle(class_3218 level, class_2338 spot) {
        // Example: a spot buried at y=72 with air at y=73 rises to 73; if y=72 below is solid it
        // stays there, so a bell ends up at most four blocks above or below its listed spot.
        class_2338 p = spot;
        for (int i = 0; i < 4 && !level.method_8320(p).method_45474(); i++) {
            p = p.method_10084();
        }
        for (int i = 0; i < 4 && level.method_8320(p.method_10074()).method_45474(); i++) {
            p = p.method_10074();
        }
        return p;
    }

    /** Called from BellBlock: the first find at each spot gives a harness bell; repeats get a reminder. */
    public static void found(class_3222 p, class_2338 at) {
        // Keeps the last spot within 6 of the clicked block; bells placed by settle() sit up to
        // four blocks off their spot, so an exact match would miss.
        int idx = -1;
        for (int i = 0; i < SPOTS.length; i++) {
            if (SPOTS[i].at().method_19455(at) <= 6) {
                idx = i;
            }
        }
        if (idx < 0) {
            return;
        }
        class_3218 level = p.method_51469();
        // The FOUND tag is added inside this test; with DONE set the second half doesn't run, so
        // no tag is added after completion.
        if (p.method_5752().contains(DONE) || !p.method_5780(FOUND + idx)) {
            level.method_8396(null, at, class_3417.field_14793.comp_349(), class_3419.field_15245, 0.6f, 1.6f);
            p.method_7353(class_2561.method_43470("You've already got this one. It's someone else's turn to find it.").method_27692(class_124.field_1065), true);
            return;
        }
        give(p, new class_1799(FactoryContent.HARNESS_BELL));
        level.method_8396(null, at, class_3417.field_14793.comp_349(), class_3419.field_15245, 1.0f, 1.2f);
        level.method_8396(null, at, class_3417.field_26980, class_3419.field_15245, 1.0f, 1.4f);
        level.method_14199(class_2398.field_29643,
                at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5, 10, 0.3, 0.3, 0.3, 0.5);
        // Counts the Toy Factory bell as found once toy_factory_done is set; e.g. three spots
        // found plus the factory gives "4 of 8".
        int n = found(p) + (p.method_5752().contains("toy_factory_done") ? 1 : 0);
        p.method_7353(class_2561.method_43470("One of Ember's harness bells! (" + n + " of " + ALL + " found)")
                .method_27692(class_124.field_1065), true);
    }

    /**
     * Counts FOUND tags over the seven spot indices only; the factory bell is not included here.
     */
    static int found(class_3222 p) {
        int n = 0;
        for (int i = 0; i < SPOTS.length; i++) {
            if (p.method_5752().contains(FOUND + i)) {
                n++;
            }
        }
        return n;
    }

    public static int hung(class_3222 p) {
        int n = 0;
        for (int i = 0; i < ALL; i++) {
            if (p.method_5752().contains(HUNG + i)) {
                n++;
            }
        }
        return n;
    }

    /** Whether the player holds harness bells while Ember's harness is not yet whole. */
    public static boolean carrying(class_3222 p) {
        return !p.method_5752().contains(DONE) && count(p) > 0;
    }

    /** Whether Ember's harness is not yet whole for this player. */
    public static boolean missing(class_3222 p) {
        return !p.method_5752().contains(DONE);
    }

    /**
     * Ember's side of the hand-in. Takes harness bells from the player's inventory until eight are
     * hung in total, hangs one per bell taken, and finishes the harness once all eight are on.
     * Returns her line.
     */
    public static String handIn(class_3222 p, class_1297 ember) {
        // Example: with five hung and a stack of four bells, k = min(4, 8 - 5 - 0) = 3, the stack
        // shrinks by three and took becomes 3, leaving one bell in the inventory.
        int took = 0;
        int had = hung(p);
        var inv = p.method_31548();
        for (int i = 0; i < inv.method_5439() && had + took < ALL; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_31574(FactoryContent.HARNESS_BELL)) {
                int k = Math.min(st.method_7947(), ALL - had - took);
                st.method_7934(k);
                took += k;
            }
        }
        // Adds HUNG tags to the lowest free indices until took new tags exist; adding returns
        // false for indices already hung, which then don't count.
        for (int i = 0, k = 0; k < took && i < ALL; i++) {
            if (p.method_5780(HUNG + i)) {
                k++;
            }
        }
        int n = hung(p);
        // With nothing handed over, Ember gives directions instead of thanks.
        if (took == 0) {
            return where(p, ember);
        }
        class_3218 level = p.method_51469();
        // Plays at most four jingles, each 0.15 higher in pitch: 1.2, 1.35, 1.5, 1.65.
        for (int j = 0; j < Math.min(took, 4); j++) {
            level.method_8396(null, ember.method_24515(), class_3417.field_14793.comp_349(),
                    class_3419.field_15254, 0.9f, 1.2f + j * 0.15f);
        }
        level.method_14199(class_2398.field_29643,
                ember.method_23317(), ember.method_23318() + 1.2, ember.method_23321(), 6 * took, 0.5, 0.4, 0.5, 0.6);
        if (n < ALL) {
            return "*jingle jingle* " + (took == 1 ? "One more on the harness!" : took + " more on the harness!")
                    + " That's " + n + " of my eight. " + where(p, ember);
        }
        // DONE is set before the antlers are given, so a later hand-in or find sees the harness as
        // whole.
        p.method_5780(DONE);
        give(p, new class_1799(EmberContent.EMBER_ANTLERS));
        level.method_8396(null, ember.method_24515(), class_3417.field_15195,
                class_3419.field_15254, 0.8f, 1.1f);
        level.method_8396(null, ember.method_24515(), HangoutSanta.CINE_SLEIGHBELLS,
                class_3419.field_15254, 1.0f, 1.0f);
        level.method_14199(class_2398.field_11248,
                ember.method_23317(), ember.method_23318() + 1.6, ember.method_23321(), 40, 0.6, 0.6, 0.6, 0.08);
        return "*shakes, and every bell rings at once* ALL EIGHT! My harness is whole again! When the Star's back on the tree, I'm leading Santa's sleigh - and you're riding in it, I'll make sure of it. Here. Velvet antlers, like mine, with a bell on each side. Now everyone will know you're one of the team.";
    }

    /** Ember's guidance line: the unfound spot nearest to her, or a prod to the Factory. */
    public static String where(class_3222 p, class_1297 ember) {
        // Picks the unfound spot closest to Ember, not to the player, by squared distance.
        Spot best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < SPOTS.length; i++) {
            if (p.method_5752().contains(FOUND + i)) {
                continue;
            }
            double d = SPOTS[i].at().method_19770(ember.method_19538());
            if (d < bestDist) {
                bestDist = d;
                best = SPOTS[i];
            }
        }
        // With every spot found, the reply depends first on the factory bell, then on whether
        // bells are still in the inventory.
        boolean factory = !p.method_5752().contains("toy_factory_done");
        int carrying = count(p);
        if (best == null) {
            return factory ? FACTORY
                    : carrying > 0 ? "You've found them all! Bring them here - I want to hear them."
                    : "You found every one... so where have they gone? Bring them back to me!";
        }
        // direction from Ember to the bell
        class_243 toBell = class_243.method_24953(best.at())
                .method_1020(ember.method_19538());
        // bestDist is squared, so the square root gives the distance in blocks; beyond 250 blocks
        // the line adds "a long way off".
        return "*ears twitch* I can hear one off to the " + compass(toBell.field_1352, toBell.field_1350)
                + (Math.sqrt(bestDist) > 250 ? ", a long way off" : "") + ". " + best.hint();
    }

    static String compass(double dx, double dz) {
        String[] names = {"south", "south-west", "west", "north-west", "north", "north-east", "east", "south-east"};
        // atan2(-dx, dz) gives 0 for a bell due south (+z); e.g. dx=10, dz=0 gives -90, which
        // rounds to sector -2 and wraps to 6, "east".
        double angle = Math.toDegrees(Math.atan2(-dx, dz));
        return names[Math.floorMod((int) Math.round(angle / 45), 8)];
    }

    /**
     * Sums the counts of every harness-bell stack in the inventory.
     */
    static int count(class_3222 p) {
        int n = 0;
        var inv = p.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(FactoryContent.HARNESS_BELL)) {
                n += inv.method_5438(i).method_7947();
            }
        }
        return n;
    }

    /**
     * Puts the item in the inventory when it fits there, otherwise drops it at the player so the
     * reward is never lost.
     */
    private static void give(class_3222 p, class_1799 stack) {
        if (!p.method_31548().method_7394(stack)) {
            p.method_7328(stack, false);
        }
    }

    /** The position of spot i, or null when i is out of range. */
    @Nullable
    public static class_2338 spot(int i) {
        return i >= 0 && i < SPOTS.length ? SPOTS[i].at() : null;
    }
}

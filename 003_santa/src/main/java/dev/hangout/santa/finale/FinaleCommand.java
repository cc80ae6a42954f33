/*
 * Builds the /finale command tree of hand-testing shortcuts, gated at permission level 2, that
 * jump straight into single stages of the Reach and finale flow: entering or hopping, shard
 * offering, spawning the Gloam, resetting or rebuilding the Reach, the flight, the relight, the
 * delivery and placing the Great Star. Each executor looks up the world it needs from the source's
 * server. The lanterns, gloam and star branches return 0 when their world or entity is absent, and
 * every other path returns 1.
 */
package dev.hangout.santa.finale;

import com.mojang.brigadier.CommandDispatcher;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.story.StarShards;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** /finale - test commands, requires permission level 2. */
public final class FinaleCommand {
    private FinaleCommand() {}
    public static void register() {
        // The dispatcher is filled each time the command callback fires; the registry access and
        // environment arguments are ignored.
        CommandRegistrationCallback.EVENT.register((d, ctx, env) -> register(d));
    }
    private static void register(CommandDispatcher<class_2168> d) {
        // The permission check sits on the root literal, so every subcommand below inherits it.
        d.register(class_2170.method_9247("finale").requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("reach").executes(c -> {
                    Reach.enter(c.getSource().method_9207());
                    return 1;
                }))
                .then(class_2170.method_9247("hop").executes(c -> {
                    // Same hop as the finale's ascend, but the arrival action is the toy factory's
                    // entry instead of the Reach.
                    StarHop.send(c.getSource().method_9207(),
                            ToyFactory::enter);
                    return 1;
                }))
                .then(class_2170.method_9247("deliver").executes(c -> {
                    ChristmasEve.deliver(c.getSource().method_9207());
                    return 1;
                }))
                .then(class_2170.method_9247("lanterns").executes(c -> {
                    class_3218 reach = c.getSource().method_9211().method_3847(Reach.LEVEL);
                    // Returning 0 reports failure when the Reach level isn't loaded.
                    if (reach == null) return 0;
                    // a fast-forward for hand-testing: offer each lantern its shard
                    for (int i = 0; i < 4; i++) {
                        class_2680 pedestal = reach.method_8320(Reach.LANTERNS[i]);
                        if (pedestal.method_27852(ReachBlocks.STAR_LANTERN))
                            Reach.offerShard(reach,
                                    Reach.LANTERNS[i], pedestal,
                                    c.getSource().method_9207(),
                                    new class_1799(StarShards.ITEMS[i]));
                    }
                    return 1;
                }))
                .then(class_2170.method_9247("gloam").executes(c -> {
                    // test handle: spawn the Gloam above the arena centre
                    class_3218 reach = c.getSource().method_9211().method_3847(Reach.LEVEL);
                    if (reach == null) return 0;
                    Gloam gloam = HangoutSanta.GLOAM.method_5883(reach);
                    // A null entity from the entity type's create call ends the command with 0
                    // before anything is spawned.
                    if (gloam == null) return 0;
                    // Eight blocks above the arena centre, with yaw and pitch 0.
                    gloam.method_5808(Gloam.centre().field_1352,
                            Gloam.centre().field_1351 + 8, Gloam.centre().field_1350, 0, 0);
                    reach.method_8649(gloam);
                    return 1;
                }))
                .then(class_2170.method_9247("reset").executes(c -> {
                    class_3218 reach = c.getSource().method_9211().method_3847(Reach.LEVEL);
                    // Returns 1 even when the Reach level is absent.
                    if (reach != null) Reach.reset(reach);
                    return 1;
                }))
                .then(class_2170.method_9247("rebuild").executes(c -> {
                    // test handle: clear the built flag and start the builder again
                    Reach.data(c.getSource().method_9211()).built = false;
                    // Marking the data dirty after clearing the flag makes the cleared flag
                    // persist before the builder starts.
                    Reach.data(c.getSource().method_9211()).method_80();
                    Reach.Builder.start(c.getSource().method_9211());
                    return 1;
                }))

                // fast-forward into the flight for hand-testing
                .then(class_2170.method_9247("fly")
                    .executes(c -> { Finale.starUp(c.getSource().method_9207()); return 1; }))
                .then(class_2170.method_9247("relight")
                        .executes(c -> {
                            // Without an argument the executing player is relit; the branch below
                            // targets a named player instead.
                            Finale.relight(c.getSource().method_9207());
                            return 1;
                        })
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(c -> {
                                    Finale.relight(class_2186.method_9315(c, "player"));
                                    return 1;
                                })))

                // place the Great Star on the North Pole tree
                .then(class_2170.method_9247("star")
                        .executes(c -> {
                            class_3218 np = c.getSource().method_9211()
                                    .method_3847(NorthPole.LEVEL);
                            if (np == null) return 0;
                            placeStar(np);
                            // The true flag also broadcasts the message to other operators.
                            c.getSource().method_9226(
                                    () -> class_2561.method_43470("The Great Tree's Star is in place."), true);
                            return 1;
                        })));
    }

    /**
     * Remove the old star blocks in a tight local bounds around the tree top, then
     * place the Great Star at the tree top. Re-running clears and re-places the star.
     */
    public static void placeStar(class_3218 np) {
        // clear the listed blocks and any block whose translation key contains "star_glow".
        // Bounds: x -4..4, y 103..112, z 11..19.
        int x0 = -4, x1 = 4, y0 = 103, y1 = 112, z0 = 11, z1 = 19;
        var air = class_2246.field_10124.method_9564();
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    // Block flag 3 updates neighbours and sends the change to clients.
                    class_2338 p = new class_2338(x, y, z);
                    var s = np.method_8320(p);
                    if (s.method_27852(class_2246.field_10205)
                            || s.method_27852(class_2246.field_10171)
                            || s.method_27852(class_2246.field_10542)
                            || s.method_27852(class_2246.field_10174)
                            || s.method_27852(class_2246.field_10477)
                            || s.method_26204().method_9539().contains("star_glow"))
                        np.method_8652(p, air, 3);
                }
        // place the star at the tree top
        np.method_8652(class_2338.method_49638(Finale.TREE_TOP),
                ReachBlocks.GREAT_STAR.method_9564(), 3);
    }
}

/*
 * Puts the story back to its start on the server in a fixed order. It clears the reformed flag,
 * has the lair reset the families and key, and resets the festival. It then relocks Krampus doors
 * around four known spots, each in its own dimension. The family count and the number of door
 * halves changed go into a summary that is logged and returned. relock scans the chunk sections
 * near each spot and rewrites only doors that are unlocked or open.
 */
package dev.hangout.grinch;

import dev.hangout.grinch.edge.GlobeEdge;
import dev.hangout.grinch.krampus.KrampusDoorBlock;
import dev.hangout.grinch.krampus.KrampusRealm;
import dev.hangout.grinch.krampus.lair.KrampusLair;
import dev.hangout.grinch.krampus.lair.LairPlan;
import dev.hangout.grinch.whoville.Festival;
import dev.hangout.grinch.whoville.Globe;
import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.grinch.whoville.Whoville;

import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Resets the story: the Grinch is no longer reformed, the families go back into Krampus's
 * globes, the key is hidden again, the festival is not held, and the story doors lock again.
 */
public final class StoryReset {

    private StoryReset() {
    }

    public static String run(MinecraftServer server) {
        GrinchProgress.get(server).setReformed(server, false);

        // families back in their globes, key hidden again
        int families = KrampusLair.resetStory(server);

        Festival.resetStory(server);

        // lock the story doors again
        int doors = 0;
        Whoville.Data wd = Whoville.data(server);
        // The cellar door is optional: when it is not recorded, it is skipped and adds nothing to
        // the count.
        if (wd.cellarDoor() != null) {
            doors += relock(server, Globe.LEVEL, wd.cellarDoor(), 1);
        }
        // Fixed spots with a chunk radius each. Radius 2 around x 128 covers chunks 6 to 10 on
        // that axis.
        doors += relock(server, GlobeEdge.LEVEL, new class_2338(128, 68, 0), 2);
        doors += relock(server, KrampusRealm.LEVEL, new class_2338(52, 64, 0), 3);
        doors += relock(server, KrampusLair.LEVEL, LairPlan.DOOR, 1);

        String summary = "Story reset: the Grinch isn't reformed, " + families
                + " families back in Krampus's globes, the key hidden again, the festival not held, "
                + doors + " door halves locked again.";
        HangoutGrinch.LOG.info(summary);
        return summary;
    }

    /** Locks and closes every Krampus door in the chunks within {@code radius} chunks of the
     *  spot. Returns the number of door halves changed. */
    static int relock(MinecraftServer server,
                      class_5321<class_1937> level,
                      class_2338 spot, int radius) {
        class_3218 world = server.method_3847(level);
        // A dimension the server does not have contributes zero.
        if (world == null) {
            return 0;
        }
        int flipped = 0;
        // Shifting by four turns a block coordinate into its chunk coordinate, and the loops cover
        // a square of (2 × radius + 1)² chunks.
        for (int cx = (spot.method_10263() >> 4) - radius; cx <= (spot.method_10263() >> 4) + radius; cx++) {
            for (int cz = (spot.method_10260() >> 4) - radius; cz <= (spot.method_10260() >> 4) + radius; cz++) {
                class_2818 chunk = world.method_8497(cx, cz);
                class_2826[] sections = chunk.method_12006();
                for (int si = 0; si < sections.length; si++) {
                    class_2826 section = sections[si];
                    // skip sections without any Krampus door
                    if (section.method_38292()
                            || !section.method_12265().method_19526(
                                    s -> s.method_26204() instanceof KrampusDoorBlock)) {
                        continue;
                    }
                    // The section index becomes a section Y, and shifting by four gives the block
                    // Y of its bottom. For example, section Y -4 gives y -64.
                    int sy = world.method_31604(si) << 4;
                    for (int lx = 0; lx < 16; lx++) {
                        for (int ly = 0; ly < 16; ly++) {
                            for (int lz = 0; lz < 16; lz++) {
                                class_2680 state = section.method_12254(lx, ly, lz);
                                if (!(state.method_26204() instanceof KrampusDoorBlock)) {
                                    continue;
                                }
                                // Only doors that are unlocked or open are written, so doors
                                // already locked and closed are not counted. Each half of a door
                                // is its own state, so the count is in halves.
                                if (!state.method_11654(KrampusDoorBlock.LOCKED)
                                        || state.method_11654(class_2323.field_10945)) {
                                    // World coordinates are the chunk origin (chunk × 16) plus the
                                    // local offset. Flag 2 sends the change to clients.
                                    world.method_8652(
                                            new class_2338((cx << 4) + lx, sy + ly, (cz << 4) + lz),
                                            state.method_11657(KrampusDoorBlock.LOCKED, true)
                                                    .method_11657(class_2323.field_10945,
                                                            false),
                                            2);
                                    flipped++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return flipped;
    }
}

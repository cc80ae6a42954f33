/*
 * Drives an unattended client run from a static stage counter: onCinematicEnd arms stage 0, and
 * each call to tick advances at most one stage, once that stage's wall-clock wait has passed. The
 * wait is timed from the shared at field. The stages start the showcase, wait for it to end, then
 * open and capture the Grinch dialogue. Next they scan nearby presents to open and capture the
 * gift tags screen, and finally clear the screen and return to stage -1. Separately from the
 * stages, every tick while enabled checks for a class_418 screen or a dropped connection and
 * recovers.
 */
package dev.hangout.grinch.client;

import dev.hangout.santa.client.cine.FrameCapture;
import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.ReformedGrinchEntity;
import dev.hangout.grinch.TreePresentBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_418;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * -Dhangoutgrinch.autopilot: after the cinematic, runs the showcase, then opens the Grinch dialogue
 * and the gift tags screen and captures both, with no human input. It also respawns after a death
 * and rejoins the test server when the connection drops. Inert unless the property is set.
 */
@Environment(EnvType.CLIENT)
public final class Autopilot {
    private Autopilot() {}

    /**
     * Read once when the class loads, so setting the property later has no effect; while it is
     * false, tick and onCinematicEnd do nothing.
     */
    private static final boolean ON = Boolean.getBoolean("hangoutgrinch.autopilot");
    /**
     * -1 means idle and 0 to 4 are the steps in tick; at holds the wall-clock millisecond at which
     * the current step began.
     */
    private static int stage = -1;
    private static long at;

    /** When the dropped connection was first seen; the rejoin waits six seconds after it. */
    private static long droppedAt;

    static void onCinematicEnd() { if (ON) { stage = 0; at = System.currentTimeMillis(); } }

    /**
     * Three exclusive cases. A class_418 screen with a player present calls method_7331 and clears
     * the screen. No world with a class_419, class_442 or class_500 screen counts as dropped and
     * reconnects. Anything else resets the drop timer, so the six seconds restart if the state
     * flickers.
     */
    private static void rejoin(class_310 mc) {
        if (mc.field_1755 instanceof class_418 && mc.field_1724 != null) {
            mc.field_1724.method_7331();
            mc.method_1507(null);
        } else if (mc.field_1687 == null && (mc.field_1755 instanceof class_419
                || mc.field_1755 instanceof class_442
                || mc.field_1755 instanceof class_500)) {
            long now = System.currentTimeMillis();
            // The first tick that sees the drop only records the time. Example: seen at 10000 ms,
            // ticks return until now reaches 16000; the timer is then cleared before connecting,
            // so a failed attempt starts a fresh wait.
            if (droppedAt == 0L) { droppedAt = now; return; }
            if (now - droppedAt < 6000L) return;
            droppedAt = 0L;
            class_412.method_36877(new class_442(),
                    mc, class_639.method_2950("localhost:25601"),
                    new class_642("test",
                            "localhost:25601",
                            class_642.class_8678.field_45611), false, null);
        } else {
            droppedAt = 0L;
        }
    }

    public static void tick(class_310 mc) {
        if (ON) rejoin(mc);
        // Rejoining runs before this guard, so it works while idle or with no world loaded; the
        // stages need both a world and a player.
        if (!ON || stage < 0 || mc.field_1687 == null || mc.field_1724 == null) return;
        long now = System.currentTimeMillis();
        switch (stage) {
            case 0:                                     // wait out the scene, then the showcase
                // Showcase.start is retried every tick until it returns true; the orbit property
                // defaults to 15, and a non-numeric value makes Float.parseFloat throw.
                if (now - at > 1500 && Showcase.start(
                        Float.parseFloat(System.getProperty("hangoutgrinch.autopilot.orbit", "15")))) stage = 1;
                break;
            case 1:                                     // wait for the showcase to finish
                if (!Showcase.active()) { stage = 2; at = now; }
                break;
            case 2:                                     // once the tick rate is normal, meet the Grinch
                if (mc.field_1687.method_54719().method_54748() >= 19.9f && now - at > 1000) {
                    // Takes the first ReformedGrinchEntity found in the player's box, grown by 40
                    // in each direction.
                    ReformedGrinchEntity grinch = mc.field_1687.method_18467(ReformedGrinchEntity.class,
                            mc.field_1724.method_5829().method_1014(40)).stream().findFirst().orElse(null);
                    if (grinch != null) {
                        mc.field_1690.field_1842 = true;              // clean frames
                        mc.method_1507(new DialogueScreen(grinch.method_5628()));
                        FrameCapture.begin("dialogue_" + now, 0, true, 9);
                    }
                    // The step advances even when no Grinch is found, so the run still reaches the
                    // shelf after the 9.5 second wait.
                    stage = 3; at = now;
                }
                break;
            case 3:                                     // dialogue captured - now the shelf
                if (now - at > 9500) {
                    mc.method_1507(null);
                    class_2338 o = mc.field_1724.method_24515();
                    List<GrinchNet.Tag> tags = new ArrayList<>();
                    TreePresentBlockEntity mine = null;
                    // Scans every position from -40 to 40 on x and z and from -8 to 8 on y around
                    // the player: 81 × 17 × 81 = 111,537 positions, all in one tick. Only presents
                    // with an owner become tags; if several belong to the player, the last one
                    // scanned is used.
                    for (class_2338 p : class_2338.method_10097(o.method_10069(-40, -8, -40), o.method_10069(40, 8, 40))) {
                        if (mc.field_1687.method_8321(p) instanceof TreePresentBlockEntity tp
                                && tp.owner() != null) {
                            boolean you = tp.owner().equals(mc.field_1724.method_5667());
                            tags.add(new GrinchNet.Tag(tp.ownerName(), tp.color(), tp.opened(), you));
                            if (you) mine = tp;
                        }
                    }
                    if (mine != null) {
                        mc.method_1507(new GiftTagsScreen(new GrinchNet.GiftTagsPayload(
                                mine.method_11016(), mine.ownerName(), mine.color(), true,
                                mine.opened(), tags)));
                        FrameCapture.begin("tags_" + now, 0, true, 5);
                    }
                    stage = 4; at = now;
                }
                break;
            case 4:                                     // shelf captured - back to the world
                // field_1842 is reset here even when step 2 never set it.
                if (now - at > 5500) { mc.method_1507(null); mc.field_1690.field_1842 = false; stage = -1; }
                break;
        }
    }
}

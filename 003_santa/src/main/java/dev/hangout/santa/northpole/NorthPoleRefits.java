package dev.hangout.santa.northpole;

import dev.hangout.santa.EditList;
import dev.hangout.santa.HangoutSanta;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Refits for an already-built North Pole — patched in place, never rebuilt.
 * Progress is kept in {@code Data.Refits}; every pending refit is applied
 * back-to-back on server start.
 */
public final class NorthPoleRefits {
    /** The newest refit's slot — an existing realm walks every level below it. */
    static final int LATEST = 5;

    private NorthPoleRefits() {}

    /**
     * Each refit targets the block already at this spot; if it isn't the expected one, that door
     * is skipped with a warning.
     */
    static final class_2338 WORKSHOP_DOOR = new class_2338(0, 72, 182);
    static final class_2338 MRS_CLAUS_DOOR = new class_2338(0, 72, 244);

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(NorthPoleRefits::apply);
    }

    private static void apply(MinecraftServer server) {
        NorthPole.Data data = NorthPole.data(server);
        class_3218 np = server.method_3847(NorthPole.LEVEL);
        // Nothing runs until the hub is built and the level is loaded, or when the counter is
        // already at LATEST.
        if (!data.built || np == null || data.refits >= LATEST) return;

        // Steps run in slot order, each only when the counter is below its slot. A new refit needs
        // its own line here and a higher LATEST.
        if (data.refits < 1) grandDoors(np); // 0→1: the grand doors
        if (data.refits < 2) workshopSteps(np); // 1→2: the Workshop's front steps
        if (data.refits < 3) edits(server, np, "np/refit3.bin");
        if (data.refits < 4) edits(server, np, "np/refit4.bin");
        if (data.refits < 5) edits(server, np, "np/refit5.bin");
        // The counter is written only after every pending step returns, so if a step throws, all
        // pending steps rerun on the next start.
        data.refits = LATEST;
        data.method_80();
    }

    // --- 1→2: the Workshop's front steps, rebuilt ---------------------------

    /** The three flights: {z of the flight's first step, walking y, half-width}. */
    private static final int[][] FLIGHTS = {{152, 69, 4}, {158, 70, 6}, {164, 71, 8}};
    /**
     * FRONT equals the first flight's start, so every row from FRONT to BACK falls inside some
     * flight.
     */
    private static final int FRONT = 152, BACK = 165, PATH_Y = 68;

    private static void workshopSteps(class_3218 np) {
        var step = class_2246.field_10392.method_9564()
                .method_11657(class_2510.field_11571, class_2350.field_11035);
        var curb = class_2246.field_10056.method_9564();
        var fill = class_2246.field_10056.method_9564();
        var air = class_2246.field_10124.method_9564();
        for (int z = FRONT; z <= BACK; z++) {
            int walk = PATH_Y, half = 4;
            boolean stepRow = false;
            // The last flight starting at or before z wins. For example, z=160 takes {158,70,6}:
            // walk 70, half-width 6, and not a step row, since only z=158 is.
            for (var f : FLIGHTS) if (z >= f[0]) { walk = f[1]; half = f[2]; stepRow = z == f[0]; }
            for (int x = -half - 1; x <= half + 1; x++) {
                // Columns run to half+1 each side, and only that outer column is curb.
                boolean edge = Math.abs(x) == half + 1;
                // Fill any empty cells in the three below the footing.
                for (int y = walk - 4; y < walk - 1; y++) {
                    class_2338 g = new class_2338(x, y, z);
                    if (np.method_8320(g).method_26220(np, g).method_1110())
                        np.method_8652(g, fill, 2);
                }
                class_2338 footing = new class_2338(x, walk - 1, z);
                if (edge) { // the sides of the stair: curbs and lanterns, never a floor
                    np.method_8652(footing, fill, 2);
                    np.method_8652(footing.method_10084(), curb, 2);
                    // Every fourth row from FRONT (z 152, 156, 160, 164) gets the lamp block on
                    // the curb; the other rows get air.
                    np.method_8652(footing.method_10086(2), (z - FRONT) % 4 == 0
                            ? class_2246.field_16541.method_9564() : air, 2);
                    for (int y = walk + 2; y <= walk + 4; y++) np.method_8652(new class_2338(x, y, z), air, 2);
                } else {
                    np.method_8652(footing, stepRow ? step.method_11657(class_2510.field_11572, class_2760.field_12617) : paving(x, z), 2);
                    if (stepRow) np.method_8652(footing.method_10074(), fill, 2); // solid block under the stair
                    // Clears five cells of headroom over each step or paving cell.
                    for (int y = walk; y <= walk + 4; y++) np.method_8652(new class_2338(x, y, z), air, 2);
                }
            }
        }
        HangoutSanta.LOG.info("North Pole: the Workshop's front steps rebuilt.");
    }

    /** The paving between the steps: centreline, its flanks, a seam, then a checker. */
    private static class_2680 paving(int x, int z) {
        int ax = Math.abs(x);
        // For example, x=-3, z=153 gives 3+153=156, which is even, so it takes the first checker
        // block. Both x and z stay non-negative here, so the modulo is never negative.
        if (ax <= 1) return (ax == 0
                ? class_2246.field_9986
                : class_2246.field_10328).method_9564();
        if (ax == 2) return class_2246.field_10467.method_9564();
        return ((ax + z) % 2 == 0 ? class_2246.field_10093
                : class_2246.field_10346).method_9564();
    }

    private static void grandDoors(class_3218 np) {
        // Fitted only where a door block already stands.
        if (np.method_8320(WORKSHOP_DOOR).method_26204() instanceof class_2323) {
            GrandDoor.place(np, WORKSHOP_DOOR, class_2350.field_11035,
                    5, 7, 0, null, "");
        } else {
            HangoutSanta.LOG.warn(
                    "North Pole: no doors at the Workshop's front where expected ({}); "
                            + "its grand door wasn't fitted.", WORKSHOP_DOOR);
        }

        // Mrs. Claus's door stays sealed until Santa is beaten; clear the cells in front of it first.
        if (np.method_8320(MRS_CLAUS_DOOR).method_27852(HangoutSanta.MRS_CLAUS_DOOR)) {
            // Clears x -1..1 at y 72..73 on the row just south of the door.
            for (int ox = -1; ox <= 1; ox++) for (int oy = 72; oy <= 73; oy++) {
                var pos = new class_2338(ox, oy, MRS_CLAUS_DOOR.method_10260() + 1);
                if (!np.method_8320(pos).method_26215())
                    np.method_8652(pos, class_2246.field_10124.method_9564(), 2);
            }
            // "np_santa_done" is the same tag that mayLeave accepts.
            GrandDoor.place(np, MRS_CLAUS_DOOR, class_2350.field_11035,
                    3, 5, 1,
                    "np_santa_done",
                    "Sealed with Christmas magic... Santa must be beaten first.");
        } else {
            HangoutSanta.LOG.warn(
                    "North Pole: no sealed door where expected ({}); Mrs. Claus's grand door wasn't fitted.",
                    MRS_CLAUS_DOOR);
        }
        HangoutSanta.LOG.info("North Pole: the grand doors are in.");
    }

    private static void edits(MinecraftServer server, class_3218 np, String file) {
        EditList.apply(server, np, file, "North Pole");
    }
}

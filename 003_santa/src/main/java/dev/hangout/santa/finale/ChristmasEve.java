package dev.hangout.santa.finale;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.spirit.CineRig;
import dev.hangout.santa.spirit.SpiritNet;

import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The Christmas Eve town: built once when the server starts, and the place players are
 * delivered to for the closing cinematic.
 */
public final class ChristmasEve {
    private ChristmasEve() {}

    public static final class_5321<class_1937> LEVEL =
            class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("christmas_eve"));

    /**
     * Sent to the client as the cinematic id in the payload.
     */
    public static final int DELIVER = 15;  // cinematic id
    /**
     * At 20 ticks per second this is 1180 ticks.
     */
    public static final int DELIVER_LENGTH = 20 * 59; // 59 seconds

    // Town layout: ground level G, house width W and depth D, floor and ceiling heights.
    public static final int G = 64;
    /**
     * Walls fill y 66..70 (5 rows); YT is the ceiling row. FLOOR is 65.
     */
    public static final int W = 11, D = 9, FLOOR = G + 1, YT = 71;
    /**
     * Houses are 11 wide, so these origins span x -26..-16, -8..2 and 10..20, leaving 7-block gaps
     * between them.
     */
    public static final int[] NORTH_X = {-26, -8, 10};
    public static final int[] SOUTH_X = {-26, -8, 10};
    /**
     * North houses span z -16..-8 with their front at z -8. South houses span z 8..16 with their
     * front at z 8. The paved square covers |z| <= 3.
     */
    public static final int NORTH_Z = -16, SOUTH_Z = 8;
    public static final int RIDGE_Y = 81;     // height of the roof ridge
    public static final int CHIMNEY_TOP = 83;

    /**
     * Raising this rebuilds the town on the next start, because the stored value is then below it.
     */
    static final int VERSION = 4;

    /**
     * Gives the north row only, so the index must be 0..2.
     */
    public static class_2338 house(int index) { return new class_2338(NORTH_X[index], FLOOR, NORTH_Z); }

    public static class Data extends class_18 {
        int built;

        @Override public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            tag.method_10569("Built", built);
            return tag;
        }

        static Data load(class_2487 tag, class_7225.class_7874 registries) {
            Data data = new Data();
            data.built = tag.method_10550("Built");
            return data;
        }
    }

    static Data data(MinecraftServer server) {
        // Kept in the overworld's saved data, so the build state doesn't depend on the town
        // dimension's own storage.
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_christmas_eve");
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            Data data = data(server);
            class_3218 level = server.method_3847(LEVEL);
            // Skips when the dimension doesn't exist or the town is already at this version.
            if (level == null || data.built >= VERSION) return;
            try {
                new Builder(level).build();
                // Recorded only after build() returns. A failed build leaves the old value, so the
                // next start tries again.
                data.built = VERSION;
                data.method_80();
                HangoutSanta.LOG.info("Christmas Eve: the town is built.");
            } catch (Exception exc) {
                HangoutSanta.LOG.error("Christmas Eve: couldn't build the town", exc);
            }
        });
    }

    /**
     * Sends the player to the town and plays the delivery cinematic, then the homeward trip;
     * goes straight homeward if the town isn't built (server).
     */
    static void deliver(class_3222 player) {
        if (player.method_14239()) return;
        class_3218 level = player.method_5682().method_3847(LEVEL);
        // With no town, the player skips the delivery and goes straight to the homeward trip.
        if (level == null || data(player.method_5682()).built < VERSION) { Finale.homeward(player); return; }
        CineRig.release(player);
        class_243 home = new class_243(0.5, FLOOR, 0.5); // arrival point in the town
        player.method_5731(new class_5454(level, home, class_243.field_1353, 180f, 0f, class_5454.field_52245));
        // Waits 4 ticks after the teleport, then checks again for a disconnect before starting.
        Finale.later(player.method_5682(), 4, server -> {
            if (player.method_14239()) return;
            // Starts 2 ticks ahead so the client has the payload before the cinematic begins.
            long start = level.method_8510() + 2;
            CineRig.begin(player, start, DELIVER_LENGTH, home, List.of());
            SpiritNet.send(player, new SpiritNet.CinePayload(DELIVER, start,
                    player.method_5752().contains("ember_harness") ? 1 : -1, home, home, 180f, true));
            // Homeward runs 4 ticks after the cinematic's length has passed.
            Finale.later(server, DELIVER_LENGTH + 4, done -> Finale.homeward(player));
        });
    }

    private static final class Builder {
        final class_3218 level;

        Builder(class_3218 level) { this.level = level; }

        /**
         * Ids without a namespace are taken as "minecraft:". An id with no registered block
         * resolves to the block registry's default, air.
         */
        static class_2680 b(String id) {
            class_2248 block = class_7923.field_41175.method_10223(
                    class_2960.method_60654(id.contains(":") ? id : "minecraft:" + id));
            return block.method_9564();
        }

        void set(int x, int y, int z, class_2680 state) {
            // Flag 2 sends the change to clients without neighbour updates, so blocks are placed
            // exactly as written.
            level.method_8652(new class_2338(x, y, z), state, 2);
        }

        <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, T value) {
            // Returns the state unchanged when it lacks the property, e.g. air from an absent mod,
            // instead of throwing.
            return state.method_28498(property) ? state.method_11657(property, value) : state;
        }

        /**
         * Paving uses integer division truncated toward zero. A sum x+z of -2..2 gives 0 (frost);
         * 3..5 gives 1 and -3..-5 gives -1 (both lilac). The centre frost band is therefore 5
         * wide.
         */
        void build() {
            // Snow ground with a paved square along the middle; everything above is cleared.
            for (int x = -48; x <= 48; x++) for (int z = -34; z <= 34; z++) {
                set(x, G, z, Math.abs(z) <= 3 && Math.abs(x) <= 44
                        ? (Math.abs(z) == 3 ? b("hangoutsanta:plaza_setts_slate")
                                : (x + z) / 3 % 2 == 0 ? b("hangoutsanta:plaza_setts_frost")
                                        : b("hangoutsanta:plaza_setts_lilac"))
                        : b("snow_block"));
                // Clears everything up to y 103 (RIDGE_Y + 22).
                for (int y = G + 1; y < RIDGE_Y + 23; y++)
                    set(x, y, z, class_2246.field_10124.method_9564());
            }
            // Lampposts along both sides of the square.
            for (int x = -40; x <= 40; x += 10) for (int side : new int[]{-1, 1}) lamp(x + 5, side * 4);
            // Three houses on the north side facing south, three on the south side facing north.
            for (int i = 0; i < 3; i++) {
                // Looks 0..2 go to the north row, which is passed as visited, and looks 3..5 go to
                // the south row.
                house(NORTH_X[i], NORTH_Z, class_2350.field_11035, i, true);
                house(SOUTH_X[i], SOUTH_Z, class_2350.field_11043, i + 3, false);
            }
            // Spruces around the town, plus the town's Christmas tree.
            Random r = new Random(1224);
            // The fixed seed gives the same tree layout on every build.
            for (int n = 0; n < 60; n++) {
                // Ranges match the ground area: x -48..48, z -34..34.
                int x = r.nextInt(97) - 48, z = r.nextInt(69) - 34;
                if (Math.abs(z) < 24 && Math.abs(x) < 40) continue; // keep the town centre clear
                spruce(x, z, 5 + r.nextInt(5));
            }
            townTree(36, 0);
        }

        void lamp(int x, int z) {
            set(x, FLOOR, z, b("polished_deepslate_wall"));
            set(x, FLOOR + 1, z, b("dark_oak_fence"));
            set(x, FLOOR + 2, z, b("dark_oak_fence"));
            set(x, FLOOR + 3, z, b("lantern"));
        }

        void spruce(int x, int z, int h) {
            class_2680 log = b("spruce_log"), leaf = with(b("spruce_leaves"), class_2741.field_12514, true);
            for (int y = 1; y <= h; y++) set(x, G + y, z, log);
            for (int y = 2; y <= h + 1; y++) {
                // With h = 7, rad is 3 at y = 2 and falls to 0 at y = 8.
                int rad = Math.max(0, (h + 1 - y) / 2);
                for (int dx = -rad; dx <= rad; dx++) for (int dz = -rad; dz <= rad; dz++) {
                    // The trunk column gets a leaf only at the tip above the trunk.
                    if (dx == 0 && dz == 0 && y <= h) continue;
                    // The diamond test trims the square's corners. Leaves go only into air, so
                    // overlapping trees keep their logs.
                    if (Math.abs(dx) + Math.abs(dz) <= rad + 1
                            && level.method_8320(new class_2338(x + dx, G + y, z + dz)).method_26215())
                        set(x + dx, G + y, z + dz, leaf);
                }
                if (y % 2 == 0 && rad > 0)
                    set(x + rad, G + y - 1, z, with(b("snow"), class_2741.field_12536, 2));
            }
        }

        /** The town's Christmas tree: a spruce trunk wrapped in festive leaves, topped with a star. */
        void townTree(int cx, int cz) {
            class_2680 log = b("spruce_log");
            class_2680 leaf = with(b("hangoutsanta:festive_leaves"), class_2741.field_12514, true);
            for (int y = 1; y <= 13; y++) set(cx, G + y, cz, log);
            for (int y = 3; y <= 14; y++) {
                // Goes from about 5.2 at y = 3 down to 0.6 at y = 14. The ±5 loop covers the
                // widest layer.
                double rad = (14 - y) * 0.42 + 0.6;
                for (int dx = -5; dx <= 5; dx++) for (int dz = -5; dz <= 5; dz++) {
                    if (Math.hypot(dx, dz) > rad) continue;
                    // At y = 14 the centre gets a leaf, forming the tip above the 13-block trunk.
                    if (dx == 0 && dz == 0 && y <= 13) continue; // the trunk fills the centre
                    set(cx + dx, G + y, cz + dz, leaf);
                }
            }
            set(cx, G + 15, cz, with(b("hangoutsanta:christmas_star"),
                    class_2741.field_12496, class_2350.class_2351.field_11048));
        }

        // ---- houses ----

        static final String[][] LOOKS = { // wall, roof colour, accent
                {"np_siding_red", "green", "red"},
                {"np_siding_green", "red", "green"},
                {"np_siding_blue", "red", "green"},
                {"np_plaster_cream", "choco", "green"},
                {"np_plaster_white", "blue", "red"},
                {"np_siding_red", "snow", "green"},
        };

        /**
         * look indexes LOOKS, 0..5.
         */
        void house(int x0, int z0, class_2350 front, int look, boolean visited) {
            String[] parts = LOOKS[look];
            class_2680 wall = b("hangoutsanta:" + parts[0]);
            class_2680 trim = b("hangoutsanta:np_trim_white");
            class_2680 beam = b("stripped_dark_oak_log");
            class_2680 floor = b("spruce_planks");
            class_2680 ceil = b("dark_oak_planks");
            class_2680 plinth = b("hangoutsanta:plaza_setts_slate");
            class_2680 brick = b("bricks");
            // fz is the front wall row, bz the back wall row.
            int fz = front == class_2350.field_11035 ? z0 + D - 1 : z0;
            int bz = front == class_2350.field_11035 ? z0 : z0 + D - 1;
            // Points from the back wall into the room. bz - inward is the column behind the house.
            int inward = front == class_2350.field_11035 ? 1 : -1;
            // Plinth and floor; walls up to YT with trim corners and a beam band just under the
            // ceiling; beams around the ceiling's edge.
            for (int x = x0; x < x0 + W; x++) for (int z = z0; z < z0 + D; z++) {
                // The outer ring gets walls and the interior is cleared to air.
                boolean edge = x == x0 || x == x0 + W - 1 || z == z0 || z == z0 + D - 1;
                set(x, G, z, plinth);
                set(x, FLOOR, z, edge ? plinth : floor);
                for (int y = FLOOR + 1; y < YT; y++) {
                    boolean corner = (x == x0 || x == x0 + W - 1) && (z == z0 || z == z0 + D - 1);
                    set(x, y, z, !edge ? class_2246.field_10124.method_9564()
                            : corner ? trim
                            : y == YT - 1 ? beam.method_11657(class_2741.field_12496,
                                    z == z0 || z == z0 + D - 1 ? class_2350.class_2351.field_11048
                                            : class_2350.class_2351.field_11051)
                            : wall);
                }
                set(x, YT, z, edge ? beam.method_11657(class_2741.field_12496, class_2350.class_2351.field_11052)
                        : ceil);
            }
            // Frosted windows on the front and both sides; look 2 gets clear panes in the right
            // pair of front windows.
            class_2680 win = b("hangoutsanta:np_frosted_window"), clear = look == 2
                    ? b("glass_pane") : win;
            for (int x : new int[]{x0 + 2, x0 + 3, x0 + 7, x0 + 8}) for (int y = FLOOR + 2; y <= FLOOR + 3; y++)
                set(x, y, fz, x >= x0 + 7 ? clear : win);
            // Two side windows per wall, at z0+3 and z0+5.
            for (int x : new int[]{x0, x0 + W - 1}) for (int z = z0 + 3; z <= z0 + 5; z += 2)
                for (int y = FLOOR + 2; y <= FLOOR + 3; y++) set(x, y, z, win);
            // Door in the front wall; a wreath above it; a candy-cane pole with a lantern each side.
            class_2680 door = b("spruce_door").method_11657(class_2741.field_12481,
                    front.method_10153());
            set(x0 + 5, FLOOR + 1, fz, door.method_11657(class_2741.field_12533, class_2756.field_12607));
            set(x0 + 5, FLOOR + 2, fz, door.method_11657(class_2741.field_12533, class_2756.field_12609));
            set(x0 + 5, FLOOR + 3, fz, trim);
            // The wreath comes from another mod. When that block isn't registered the lookup gives
            // air and nothing is hung.
            class_2680 wreath = b("snowyspirit:wreath");
            if (!wreath.method_26215()) // hung outside, on the trim above the door
                set(x0 + 5, FLOOR + 3, fz + (front == class_2350.field_11035 ? 1 : -1),
                        with(wreath, class_2741.field_12481, front));
            for (int side : new int[]{-2, 2}) {
                // Poles stand one block outside the front wall, at x0+3 and x0+7.
                int zz = fz + (front == class_2350.field_11035 ? 1 : -1);
                set(x0 + 5 + side, FLOOR, zz, b("hangoutsanta:candy_cane_pole"));
                set(x0 + 5 + side, FLOOR + 1, zz, b("lantern"));
            }
            // A mat in front of the door and a path from the house to the square.
            for (int x = x0 + 4; x <= x0 + 6; x++)
                set(x, G, fz + (front == class_2350.field_11035 ? 1 : -1), b("hangoutsanta:plaza_basketweave"));
            // Paves between the front wall and the square. North houses get z -7..-4 and south
            // houses z 4..7.
            for (int z = Math.min(fz, -3); z <= Math.max(fz, 3); z++) {
                if (Math.abs(z) <= 3 || z == fz) continue; // the square is already paved
                set(x0 + 5, G, z, b("hangoutsanta:plaza_basketweave"));
            }
            // A steep gabled roof overhanging the walls by one block, with a snowy ridge; the
            // gable ends are filled with wall.
            String rc = parts[1];
            // Covers z0-1..z0+D, one block of overhang on each side. k is the distance to the
            // nearer eave, 0..5.
            for (int z = z0 - 1; z <= z0 + D; z++) {
                int k = Math.min(z - (z0 - 1), z0 + D - z);
                // True only at z0+4, where k = 5 and base = 71 + 10 = 81 = RIDGE_Y.
                boolean mid = z - (z0 - 1) == z0 + D - z;
                String face = z - (z0 - 1) < z0 + D - z ? "south" : "north";
                // Rises 2 blocks per row, matching the two stair layers placed per row.
                int base = YT + 2 * k;
                for (int x = x0 - 1; x <= x0 + W; x++) {
                    if (mid) set(x, base, z, roof("np_ridge_snow[part=switched_0]"));
                    else {
                        // Two stair layers per step of the slope.
                        set(x, base, z, roof("np_steep_roof_" + rc + "[facing=" + face
                                + ",half=bottom,shape=straight]"));
                        set(x, base + 1, z, roof("np_upper_steep_roof_" + rc + "[facing=" + face
                                + ",half=bottom,shape=straight]"));
                    }
                    // Fills the end walls between the ceiling and the slope, up to the ridge, so
                    // the gables are closed.
                    if ((x == x0 || x == x0 + W - 1) && z >= z0 && z < z0 + D)
                        for (int y = YT + 1; y < base; y++) set(x, y, z, wall);
                }
            }
            // Icicles and garland lights along the front, under the eaves.
            class_2680 garland = with(b("winterly:garland_lights"),
                    class_2741.field_12481, front);
            // Every third x gets an icicle, the rest garland, spanning only between the corner
            // posts.
            for (int x = x0 + 1; x < x0 + W - 1; x++) {
                set(x, YT - 1, fz + (front == class_2350.field_11035 ? 1 : -1),
                        x % 3 == 0 ? with(b("hangoutsanta:icicle"),
                                class_2741.field_12496, class_2350.class_2351.field_11048) : garland);
            }
            // A brick chimney behind the back wall, with a campfire on top.
            int cz = bz - inward;
            // A 3-wide chimney one block behind the back wall, from the floor up to CHIMNEY_TOP.
            for (int x = x0 + 4; x <= x0 + 6; x++) for (int y = FLOOR; y <= CHIMNEY_TOP; y++)
                set(x, y, cz, brick);
            // Brick the back wall in front of the chimney above the eaves.
            for (int y = YT + 1; y <= CHIMNEY_TOP; y++) set(x0 + 5, y, bz, brick);
            for (int y = YT + 1; y <= CHIMNEY_TOP; y++) for (int x = x0 + 4; x <= x0 + 6; x++)
                if (x != x0 + 5) set(x, y, bz, brick);
            set(x0 + 5, CHIMNEY_TOP + 1, cz, b("campfire").method_11657(class_2741.field_12548, true));

            if (!visited) { room(x0, z0, front, false); return; }
            room(x0, z0, front, true);
        }

        class_2680 roof(String path) {
            // A missing block or a bad property in the state string falls back to planks instead
            // of aborting the build.
            try {
                return class_2259.method_41957(class_7923.field_41175.method_46771(),
                        "hangoutsanta:" + path, false).comp_622();
            } catch (Exception exc) { return b("spruce_planks"); }
        }

        /** A cozy room: a hearth in the back wall with a mantel, candles, stockings and a
         *  wreath, a rug, an armchair, a barrel, a hanging lantern and a small festive tree. */
        void room(int x0, int z0, class_2350 front, boolean full) {
            boolean south = front == class_2350.field_11035;
            // in points from the back wall into the room, so bz - in is the chimney column.
            int bz = south ? z0 : z0 + D - 1, in = south ? 1 : -1;
            class_2350 toRoom = south ? class_2350.field_11035 : class_2350.field_11043;
            class_2680 brick = b("bricks");
            // A hearth built into the back wall.
            for (int x = x0 + 3; x <= x0 + 7; x++)
                for (int y = FLOOR + 1; y < YT; y++) set(x, y, bz, brick);
            // The fire opening is 3 wide and 2 tall, cut through both the back wall and the
            // chimney behind it.
            for (int x = x0 + 4; x <= x0 + 6; x++) for (int y = FLOOR + 1; y <= FLOOR + 2; y++) {
                set(x, y, bz, class_2246.field_10124.method_9564());
                set(x, y, bz - in, class_2246.field_10124.method_9564()); // opening through to the chimney
            }
            set(x0 + 5, FLOOR + 1, bz - in,
                    b("campfire").method_11657(class_2741.field_12548, true));
            // Lanterns on either side of the fire.
            set(x0 + 4, FLOOR + 1, bz - in, b("lantern"));
            set(x0 + 6, FLOOR + 1, bz - in, b("lantern"));
            // A mantel of slabs with candles at its ends.
            for (int x = x0 + 3; x <= x0 + 7; x++)
                set(x, FLOOR + 3, bz + in, b("spruce_slab").method_11657(
                        class_2741.field_12485, class_2771.field_12681));
            for (int x : new int[]{x0 + 3, x0 + 7}) {
                set(x, FLOOR + 4, bz + in, b("candle").method_11657(class_2741.field_27220, 3)
                        .method_11657(class_2741.field_12548, true));
            }
            // A wreath above the mantel and stockings below it.
            class_2680 wreath = b("snowyspirit:wreath");
            if (!wreath.method_26215())
                set(x0 + 5, FLOOR + 4, bz + in,
                        with(wreath, class_2741.field_12481, toRoom));
            for (int x : new int[]{x0 + 3, x0 + 7})
                set(x, FLOOR + 2, bz + in, with(b("hangoutsanta:stocking"),
                        class_2741.field_12481, toRoom));
            // A checkered rug before the hearth.
            for (int x = x0 + 4; x <= x0 + 6; x++) for (int dz = 3; dz <= 5; dz++)
                set(x, FLOOR + 1, bz + in * dz, (x + dz) % 2 == 0
                        ? b("red_carpet") : b("white_carpet"));
            // An armchair facing the hearth, and a barrel.
            set(x0 + 8, FLOOR + 1, bz + in * 5,
                    with(b("hangoutsanta:armchair"),
                            class_2741.field_12481, toRoom.method_10153()));
            set(x0 + 8, FLOOR + 1, bz + in * 2,
                    b("barrel").method_11657(class_2741.field_12525, class_2350.field_11036));
            // A lantern hanging from the ceiling.
            set(x0 + 5, FLOOR + 5, bz + in * 4,
                    b("lantern").method_11657(class_2741.field_16561, true));
            // A small festive tree.
            int tx = x0 + 3, tz = bz + in * 5;
            class_2680 log = b("spruce_log");
            class_2680 leaf = with(b("hangoutsanta:festive_leaves"), class_2741.field_12514, true);
            for (int y = FLOOR + 1; y <= FLOOR + 4; y++) set(tx, y, tz, log);
            // Three layers: radius 2 without corners, then a diamond of 2, then a diamond of 1.
            // Only the top layer skips the room check.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                int ax = Math.abs(dx), az = Math.abs(dz);
                if (ax == 2 && az == 2) continue; // leave out the corners
                if (inRoom(x0, z0, tx + dx, tz + dz) && (dx != 0 || dz != 0))
                    set(tx + dx, FLOOR + 2, tz + dz, leaf);
                if (ax + az <= 2 && inRoom(x0, z0, tx + dx, tz + dz) && (dx != 0 || dz != 0))
                    set(tx + dx, FLOOR + 3, tz + dz, leaf);
                if (ax + az <= 1 && (dx != 0 || dz != 0)) set(tx + dx, FLOOR + 4, tz + dz, leaf);
            }
            // A star on top.
            set(tx, FLOOR + 5, tz, with(b("hangoutsanta:christmas_star"),
                    class_2741.field_12496, class_2350.class_2351.field_11048));
        }

        /**
         * Strictly inside the walls, excluding the wall ring.
         */
        boolean inRoom(int x0, int z0, int x, int z) {
            return x > x0 && x < x0 + W - 1 && z > z0 && z < z0 + D - 1;
        }
    }
}

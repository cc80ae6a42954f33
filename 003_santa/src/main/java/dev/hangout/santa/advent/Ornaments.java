/*
 * Runs a daily ornament hunt in which a server tick hangs each due spot's ornament block once a
 * player is in that dimension and its chunk is loaded, and use() turns a click on a hung block
 * into a found bit for that player. All state sits in one saved Data instance reached through
 * data(): a placed bitmask, a position-to-index map of hung blocks, per-player found bitmasks
 * reset when the calendar year changes, and a queue of blocks still to be taken down. Every new
 * find goes through mark(), which saves and pushes a fresh OrnamentPayload to that player; the
 * same push runs when a player joins. register() hooks up the payload type, the join push, the
 * tick and an operator command tree. packAway() and the replace command empty the world so that
 * the tick can hang the due ornaments again.
 */
package dev.hangout.santa.advent;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.yule.YuleBuilder;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2488;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The Advent ornament hunt: 57 ornaments, one more placed each open day, scattered over base
 * camp and the other dimensions. Players find them by using the ornament block; each player's
 * finds are kept per season.
 */
public final class Ornaments {
    /**
     * Holds only static members, so no instances are made.
     */
    private Ornaments() {}

    /** One ornament: where it sits, and its name, clue and lore for the ornament page. */
    record Spot(class_5321<class_1937> dim, int x, int y, int z, String name, String clue, String lore) {}

    /**
     * Builds the registry key for a dimension from its namespaced id, so the table below can name
     * the mod's dimensions by string; the server lookups later in this file check for a null level
     * when no such dimension exists.
     */
    private static class_5321<class_1937> dim(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(path));
    }

    /**
     * Base camp's rows use this key, and the rest name their dimensions by id.
     */
    private static final class_5321<class_1937> OW = class_1937.field_25179;
    private static final class_5321<class_1937> WV = dim("hangoutgrinch:whoville");
    private static final class_5321<class_1937> PASS = dim("hangoutgrinch:whistling_pass");
    private static final class_5321<class_1937> EDGE = dim("hangoutgrinch:globe_edge");
    private static final class_5321<class_1937> ST = dim("hangoutgrinch:krampus");
    private static final class_5321<class_1937> LAIR = dim("hangoutgrinch:krampus_lair");
    private static final class_5321<class_1937> GR = dim("hangoutgrinch:grunwald");
    private static final class_5321<class_1937> NP = dim("hangoutsanta:north_pole");
    private static final class_5321<class_1937> TF = dim("hangoutsanta:toy_factory");
    private static final class_5321<class_1937> GB = dim("hangoutsanta:gingerbread");
    private static final class_5321<class_1937> LL = dim("hangoutsanta:lost_letters");
    private static final class_5321<class_1937> YF = dim("hangoutsanta:yule_fjord");
    private static final class_5321<class_1937> NA = dim("hangoutsanta:nice_archive");

    /** A y of SURFACE means there is no fixed height: settle() finds the ground. */
    static final int SURFACE = Integer.MIN_VALUE;

    /**
     * Short factory so each table row fits on one line.
     */
    private static Spot s(class_5321<class_1937> d, int x, int y, int z, String name, String clue, String lore) {
        return new Spot(d, x, y, z, name, clue, lore);
    }

    /**
     * Read once when the class loads; the Yule Candle row takes the floor of its x minus 3, its y
     * truncated, and the floor of its z plus 1, so a cave at x 10.7 puts that ornament at x 7.
     */
    private static final double[] YULE_CAVE = YuleBuilder.caveSpot();

    /** Spots flagged with a y of SURFACE get placed on the surface, wherever that is. */
    static final Spot[] SPOTS = {
        // --- the campfire platform: the very first arrivals ---
        s(OW, -644, SURFACE, -9, "The Little Robin", "Where everyone starts out: up on the round stone platform at base camp.", "Robins were the first Christmas postmen. Their red coats matched."),
        s(OW, -644, SURFACE, -2, "The Campfire Pinecone", "Somewhere warm at base camp, where the logs crackle.", "Pinecones open in the warmth, and close up tight in the cold. Sensible."),
        s(OW, -641, SURFACE, -19, "The Silver Bell", "Round the back of the notice board at base camp.", "Every time a bell rings, somebody somewhere gets a little braver."),
        s(OW, -641, SURFACE, 4, "The Snow Owl", "Where the paving stones trail off into the snow, south of the campfire.", "Owls see in the dark. This one saw the Star go out, and blinked."),
        s(OW, -636, SURFACE, -10, "The Glass Icicle", "On the east side of the stone platform at base camp, between the torches.", "Blown from real icicles, they say. It never melts. It never drips."),
        // --- Who-Ville ---
        s(WV, 0, 64, 3, "The Who-Bell", "Under the great Who Christmas tree, in the middle of Who-Ville.", "Who-Bells don't ring when you shake them. They ring when you sing."),
        s(WV, 12, 64, -13, "The Clockwork Mouse", "At the foot of Who-Ville's clock tower. Tick, tock.", "Wind it up and it runs round the tree three times, then has a nap."),
        s(WV, 31, 64, 31, "The Skating Star", "Out on the ice of the skating pond, south-east of the square.", "It spins on its point like a skater. Nobody's ever seen it fall over."),
        s(WV, -15, 64, 17, "The Snowman's Button", "With the snowman family, at the square's south-west corner.", "The littlest snowman lost it in a snowball fight. He says thank you."),
        s(WV, -11, 64, -11, "The Pinwheel", "Among the pinwheels at the square's north-west corner.", "It turns even when there's no wind. Who-Ville's like that."),
        s(WV, 2, 64, -17, "The Candy Stripe", "Under the candy-cane arch at the north end of the square.", "Red for the holly berries, white for the snow. Peppermint for luck."),
        s(WV, -52, 64, 2, "The Welcome Wreath", "By the welcome sign, on the way to the portal home.", "Hung on Who-Ville's sign every year since there was a Who-Ville."),
        // --- the Whistling Pass ---
        s(PASS, 2, 66, 3, "The Mountain Goat", "Where you first arrive in the Whistling Pass.", "Goats climb the pass in a blizzard without even looking. Show-offs."),
        s(PASS, -6, 71, -82, "The Raiders' Lantern", "At the first Grinchling camp, by their fire.", "The Grinchlings stole this one too. It's going back on a tree."),
        s(PASS, 2, 95, -207, "The Lost Mitten", "At the second camp, high up, where Snivel used to hide.", "Snivel knitted it himself. It has four thumbs."),
        s(PASS, -2, 99, -244, "The Backwards Carol", "At the very top of the pass, by the Grinch's back door.", "The wind up here whistles carols backwards. This ornament hums them the right way round."),
        // --- the Globe Edge ---
        s(EDGE, -56, 69, 4, "The Crack of Light", "Up on the giant mantelpiece, by the globe with the crack in it.", "A sliver of light that got out of Who-Ville, and waited for you."),
        s(EDGE, 100, 12, 100, "The Tea-Light", "Down on the floor of the giant room, by the tea-lights.", "To a giant it's a tea-light. To you it's a bonfire."),
        s(EDGE, 128, 11, 68, "The Horn", "By the horned door in the skirting board.", "Knocked off the door frame by somebody very tall in a very bad mood."),
        // --- Krampus ---
        s(ST, -60, 66, 2, "The Crooked Chimney", "In a front yard at the near end of Krampus's street.", "Every chimney on this street leans away from his house. Can you blame them?"),
        s(ST, 40, 64, 10, "The Black Cat", "In the turning circle at the far end of the street.", "It crossed Krampus's path once. Only once."),
        s(ST, -30, 64, -36, "The Broken Switch", "Behind the back row of houses, on the north side.", "Krampus's birch switch, snapped clean in two. Good."),
        s(ST, -90, SURFACE, 2, "The Birch Bundle", "At the very end of the street, where the road runs out.", "Tied with red ribbon now, and smelling of pine instead of trouble."),
        s(LAIR, -48, 62, 3, "The Glass Globe", "Just inside Krampus's lair.", "A tiny snow globe with nobody inside it. Just snow. Just peace."),
        s(LAIR, 51, 62, 4, "The Coal Lump", "By the hearth at the back of the lair.", "Polished till it shines like jet. Even coal can be beautiful."),
        s(LAIR, 38, 62, -45, "The Shelf Mouse", "By the gap in the shelves where the north wind blows through.", "It lived behind the globes for years, nibbling candle ends."),
        // --- Grunwald ---
        s(GR, 3, 65, 3, "The Village Bell", "By the frozen fountain in Grunwald's square.", "Grunwald's church bell, small enough to hold. It rang for him once."),
        s(GR, -20, 65, 14, "The Woodcutter's Star", "In a family's garden in Grunwald, from before the glass.", "Carved from birch by a woodcutter who could never find the right word for thank you."),
        // --- the North Pole ---
        s(NP, 4, 74, -340, "The Portal Key", "At the arrival shrine, beside the portal.", "It doesn't open anything. It just reminds you that you got here."),
        s(NP, 6, 66, 28, "The Great Tree's Angel", "On the platform round the Great Tree.", "She fell off the top the night the Star went out. She's been waiting."),
        s(NP, -205, 66, -31, "The Elf Lantern", "By the fire pit in the elf village square.", "Elves light one for every child who's still awake on Christmas Eve."),
        s(NP, -238, 65, 140, "The Reindeer Bell", "In the reindeer paddock by the stables.", "Not one of Ember's. She checked. Twice."),
        s(NP, 213, 66, 148, "The Little Engine", "On the station platform where the railway ends.", "It chuffs once round the tree and back to the station, right on time."),
        s(NP, 300, 65, 200, "The Runway Light", "At the far end of the sleigh launch strip.", "Every runway needs an end. This is where the sleigh's supposed to be in the air by."),
        s(NP, 171, 63, -286, "The Fishing Float", "In an ice-fishing hut out on the frozen lake.", "The elves fish for fun. They always put the fish back. Mostly."),
        s(NP, -217, 73, -283, "The Ice Crystal", "In the big cavern of the Frozen Cave.", "Six sides, like every snowflake. No two the same, like every snowflake."),
        // --- the North Pole's other rooms ---
        s(NP, 3, 73, 176, "The Workshop Hammer", "On the Workshop's front step.", "The first toy hammer Santa ever made. He still uses it."),
        s(NP, 58, 66, -17, "The Postage Stamp", "Outside the North Pole post office.", "A stamp with the Star on it. Postmaster Quill says it's priceless. It's worth one cookie."),
        s(NP, 200, 65, -4, "The Toy Soldier", "On the avenue between the factories.", "He marched out of the factory on his own and nobody had the heart to stop him."),
        // --- the toy factory ---
        s(TF, 22, 65, 4, "The Shipping Label", "In the shipping bay, where everything comes out.", "TO: Everyone. FROM: Everyone. HANDLE WITH CARE."),
        s(TF, 95, 69, 0, "The Sorting Marble", "By the great sorting machine.", "Red, green, gold or blue. It's all four, depending on the light."),
        s(TF, 124, 65, 2, "The Parade Drum", "Where the toy soldiers parade.", "Rum-pa-pum-pum. Rum-pa-pum-pum. It won't stop."),
        // --- the Gingerbread village ---
        s(GB, -2, 64, -9, "The Gumdrop", "Somewhere warm and sticky: on the middle icing bridge over the chocolate river.", "A gumdrop that fell off the steps and rolled all the way down to the river."),
        s(GB, 0, 64, 26, "The Oven Mitt", "By the great oven in the middle of the village.", "Ginger's grandmother's. It's been in the family for six batches."),
        s(GB, -17, 65, 54, "The Sugar Plum", "In one of the gingerbread cottages.", "Visions of these dance in children's heads. This one just sits there, looking pleased."),
        s(GB, 0, 94, -70, "The Peppermint Crown", "In the Stale Giant's castle courtyard.", "He was a king once. Then he went stale. Then he got better."),
        // --- the Lost Letters office ---
        s(LL, 0, 66, -66, "The Envelope", "Under the five letter slots, past the sorting machine.", "Addressed to Santa, in crayon. The stamp is a drawing of a stamp."),
        s(LL, 0, 66, -100, "The Wax Seal", "Under the stopped clock.", "Pressed with a tiny star. The wax is still warm."),
        s(LL, 21, 66, -20, "The Quill", "Down one of the side aisles, among the pigeonholes.", "Postmaster Quill's spare. She has eleven spares."),
        // --- the Yule Fjord: Candle-Stealer, Gryla, the Yule Cat ---
        s(YF, (int) Math.floor(YULE_CAVE[0]) - 3, (int) YULE_CAVE[1], (int) Math.floor(YULE_CAVE[2]) + 1, "The Yule Candle", "In the candle cave, where Candle-Stealer hides his hoard.", "He never lights them. He just likes knowing they're there."),
        s(YF, 43, 67, 9, "The Spoon", "In Gryla's kitchen, in the turf houses.", "Licked clean. You can guess by whom."),
        s(YF, 46, 67, -15, "The Wool Sheep", "In the shed beside the farm.", "Knitted from the wool of the actual sheep. The sheep is fine about it."),
        s(YF, -3, 65, -126, "The Cat's Whisker", "In the Yule Cat's den, at the head of the fjord.", "One whisker, as long as your arm. It purrs if you stroke it."),
        // --- the Nice Archive ---
        s(NA, -11, 67, -106, "The Inkwell", "By the card catalogue in the rotunda.", "Every name on the Nice List was written with this ink. It never runs dry."),
        s(NA, 0, 66, -114, "The Gold Star", "In front of the giant book.", "Given for being nice. Not perfect - just nice. That's enough."),
        s(NA, -14, 66, 2, "The Name Tag", "In the Hall of Names, in one of the alcoves.", "It has your name on it. It always did."),
        // --- back at base camp ---
        s(OW, -641, SURFACE, -10, "The Midnight Star", "Back at base camp, in the very middle of the stone platform, at the end of the year.", "The last ornament of the year, and the first of the next."),
    };
    /** Command tag a player gets once every ornament has been found. */
    public static final String HALO = "advent_halo";

    static {
        // Every bitmask keeps one ornament per bit of a long, and the commands and loops assume 1
        // to 57 and 0 to 56, so the table must hold exactly 57 rows; 57 also stays under a long's
        // 64 bits, so 1L << i never wraps.
        if (SPOTS.length != 57) throw new IllegalStateException("ornaments: " + SPOTS.length);
    }

    /** The model an ornament is placed with: 4 for stars and angels, 5 for pine, 6 for the icy
     *  ones, and the rest rotate through 0-3 and 7. */
    public static int style(int i) {
        // The checks run in order and the first match wins; the rotation uses the table index
        // itself, so index 2, The Silver Bell, gets spread[2 % 5] = 2, and index 6, The Clockwork
        // Mouse, gets spread[6 % 5] = 1.
        String n = SPOTS[i].name();
        if (n.contains("Star") || n.contains("Angel")) return 4; // the toppers
        if (n.contains("Pinecone") || n.contains("Pine")) return 5; // the conifer pair
        if (n.contains("Ice") || n.contains("Icicle") || n.contains("Snow") || n.contains("Crystal")) return 6; // the cold set
        int[] spread = {0, 1, 2, 3, 7}; // everything else, rotating
        return spread[i % spread.length];
    }

    // ==================== persistence: where each one hangs + each player's finds ====================

    public static class Data extends class_18 {
        /** Bit i set once ornament i has been placed. */
        long placed;
        /**
         * Maps each hung block's position to its table index; the key holds no dimension, so use()
         * compares the spot's dimension separately.
         */
        final Map<class_2338, Integer> where = new HashMap<>();
        /** Each player's found bits; cleared when the season's year changes. */
        final Map<UUID, Long> found = new HashMap<>();
        /** "dimension|packed position" of ornaments still waiting to be taken down. */
        final Set<String> packed = new HashSet<>();
        /**
         * The year the found map belongs to; -1 in a fresh store makes the first check() clear the
         * empty map and save.
         */
        int season = -1;

        /**
         * mask() runs this before reading a player's bits, so when Advent.today() reports a new
         * year every player's finds are wiped and the store is flagged for saving; placed, where
         * and packed are left alone.
         */
        void check() {
            int y = Advent.today().getYear();
            if (season != y) { season = y; found.clear(); method_80(); }
        }

        /**
         * A player with no entry reads as 0, with nothing found.
         */
        long mask(UUID u) { check(); return found.getOrDefault(u, 0L); }

        /**
         * Writes all four collections under fixed keys that load() reads back; UUIDs and positions
         * are written as strings because compound keys are strings.
         */
        @Override public class_2487 method_75(class_2487 t, class_7225.class_7874 r) {
            t.method_10544("Placed", placed);
            t.method_10569("Season", season);

            // Found is a nested compound keyed by each player's UUID text, with the long bitmask
            // as its value.
            class_2487 f = new class_2487();
            found.forEach((u, m) -> f.method_10544(u.toString(), m));
            t.method_10566("Found", f);
            // Where stores each position in its packed long form, written as decimal text so that
            // it can serve as a key.
            class_2487 w = new class_2487();

            where.forEach((p, i) -> w.method_10569(String.valueOf(p.method_10063()), i));
            t.method_10566("Where", w);
            // Packed is a list of the same dimension|position strings held in memory.
            class_2499 pk = new class_2499();
            packed.forEach(s -> pk.add(class_2519.method_23256(s)));
            t.method_10566("Packed", pk);
            return t;
        }

        /**
         * Rebuilds a Data from what method_75 wrote, parsing the UUID and packed-position keys
         * back; a key that doesn't parse throws from fromString or parseLong.
         */
        static Data load(class_2487 t, class_7225.class_7874 r) {
            Data d = new Data();
            d.placed = t.method_10537("Placed");
            d.season = t.method_10550("Season");

            class_2487 f = t.method_10562("Found");
            for (String k : f.method_10541()) d.found.put(UUID.fromString(k), f.method_10537(k));

            class_2487 w = t.method_10562("Where");
            for (String k : w.method_10541()) d.where.put(class_2338.method_10092(Long.parseLong(k)), w.method_10550(k));
            // Packed entries come back as plain strings, ready for unpack() to split.
            for (var e : t.method_10554("Packed", 8)) d.packed.add(e.method_10714());
            return d;
        }
    }
    /**
     * Returns one shared store for the whole server, built by Data::new when nothing is saved and
     * by Data::load otherwise; since every caller changes the same instance, each change in this
     * file is followed by method_80.
     */
    static Data data(MinecraftServer s) {
        return s.method_30002().method_17983()
            .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_ornaments");
    }

    // ==================== the ornament page's data feed ====================

    /** Server -> client, on join and after each find: the player's finds, and the names, clues
     *  and lore the page may show (blank where the ornament isn't open or found yet). */
    public record OrnamentPayload(long found, int today, List<String> names, List<String> clues, List<String> lore) implements class_8710 {
        /**
         * Channel id that the payload travels on.
         */
        public static final class_8710.class_9154<OrnamentPayload> TYPE = new class_8710.class_9154<>(HangoutSanta.id("ornaments"));
        /**
         * The write order is fixed: found as a long, then today, then names, clues and lore, each
         * as a count followed by its strings with a 512 limit. The reader below takes them back in
         * the same order, so both sides must change together.
         */
        public static final class_9139<class_2540, OrnamentPayload> CODEC = class_8710.method_56484((p, b) -> {
            b.method_52974(p.found); b.method_10804(p.today);
            for (var l : List.of(p.names, p.clues, p.lore)) { b.method_10804(l.size()); for (String s : l) b.method_10788(s, 512); }
        }, b -> {
            long f = b.readLong(); int t = b.method_10816();
            java.util.ArrayList<List<String>> ls = new java.util.ArrayList<>();
            // Reads exactly three counted lists, matching the writer's loop over names, clues and
            // lore.
            for (int k = 0; k < 3; k++) { int n = b.method_10816(); List<String> l = new java.util.ArrayList<>(); for (int i = 0; i < n; i++) l.add(b.method_10800(512)); ls.add(l); }
            return new OrnamentPayload(f, t, ls.get(0), ls.get(1), ls.get(2));
        });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    // ==================== registration ====================

    public static void register() {
        // Content is set up first, before anything here uses OrnamentContent.ORNAMENT or
        // STAR_HALO.
        OrnamentContent.init();
        // Registers the codec for the server-to-client direction, which send() needs before it can
        // push this type.
        PayloadTypeRegistry.playS2C().register(OrnamentPayload.TYPE, OrnamentPayload.CODEC);
        // The push is queued on the server with execute rather than run inside the join callback
        // itself.
        ServerPlayConnectionEvents.JOIN.register((h, sender, s) -> s.execute(() -> send(h.method_32311())));
        // Place due ornaments quietly every couple of seconds.
        ServerTickEvents.END_SERVER_TICK.register(Ornaments::tick);
        // The requires filter limits the tree to permitted sources; each n argument is a 1-based
        // ornament number, and the handlers subtract one to get the table index.
        CommandRegistrationCallback.EVENT.register((d, ctx, env) -> d.register(class_2170.method_9247("ornaments")
            .requires(src -> src.method_9259(2))
            .then(class_2170.method_9247("status").executes(c -> {
                MinecraftServer s = c.getSource().method_9211();
                class_3222 p = c.getSource().method_9207();
                // Shows today's door, how many placed bits are set, and the caller's own found
                // count; the found read goes through mask(), so it can trigger a season reset.
                String m = "[ornaments] today=" + Advent.doorToday() + " placed=" + Long.bitCount(data(s).placed)
                    + " found=" + Long.bitCount(data(s).mask(p.method_5667()));
                c.getSource().method_9226(() -> class_2561.method_43470(m), false); return 1;
            }))
            .then(class_2170.method_9247("where").executes(c -> {
                MinecraftServer s = c.getSource().method_9211();
                StringBuilder b = new StringBuilder("[ornaments]");
                // Lists each hung ornament as its 1-based number and its coordinates, in the map's
                // iteration order.
                data(s).where.forEach((p, i) -> b.append(" ").append(i + 1).append("@").append(p.method_10263()).append(",").append(p.method_10264()).append(",").append(p.method_10260()));
                c.getSource().method_9226(() -> class_2561.method_43470(b.toString()), false); return 1;
            }))
            .then(class_2170.method_9247("go").then(class_2170.method_9244("n", IntegerArgumentType.integer(1, 57)).executes(c -> {
                class_3222 p = c.getSource().method_9207();
                int i = IntegerArgumentType.getInteger(c, "n") - 1;
                // The spot's dimension must exist on this server, otherwise the command returns 0.
                class_3218 L = p.method_5682().method_3847(SPOTS[i].dim());
                if (L == null) return 0;
                class_2338 at = placedAt(p.method_5682(), i);
                // If the ornament is not hung yet, this uses the table coordinates, with height
                // 200 for a SURFACE row because that row has no fixed y.
                if (at == null) at = new class_2338(SPOTS[i].x(), SPOTS[i].y() == SURFACE ? 200 : SPOTS[i].y(), SPOTS[i].z());
                // Puts the player half a block in, one and a half up and three and a half blocks
                // further along z from the block, with yaw 180 and pitch 30, so the view points
                // back at it.
                p.method_14251(L, at.method_10263() + 0.5, at.method_10264() + 1.5, at.method_10260() + 3.5, 180f, 30f);
                return 1;
            })))
            .then(class_2170.method_9247("redo").then(class_2170.method_9244("n", IntegerArgumentType.integer(1, 57)).executes(c -> {
                MinecraftServer s = c.getSource().method_9211();
                int i = IntegerArgumentType.getInteger(c, "n") - 1;
                // If the ornament is hung and its dimension exists, the block is removed only when
                // it is still an ornament, and its where entry goes; the placed bit is cleared
                // either way, so a later tick hangs it again through settle().
                class_2338 at = placedAt(s, i);
                class_3218 L = s.method_3847(SPOTS[i].dim());
                if (at != null && L != null) {
                    L.method_8500(at);
                    if (L.method_8320(at).method_27852(OrnamentContent.ORNAMENT)) L.method_8650(at, false);
                    data(s).where.remove(at);
                }
                data(s).placed &= ~(1L << i);
                data(s).method_80();
                return 1;
            })))
            .then(class_2170.method_9247("findall").executes(c -> { class_3222 p = c.getSource().method_9207();
                // Marks all 57 for the caller through mark(), so each new find saves and pushes a
                // payload, but without messages, effects or the halo, which only found() hands
                // out.
                for (int i = 0; i < 57; i++) mark(p, i); return 1; }))
            .then(class_2170.method_9247("find").then(class_2170.method_9244("n", IntegerArgumentType.integer(1, 57)).executes(c -> {
                // Goes through found(), so the messages, effects and halo check run as they would
                // for a real find.
                found(c.getSource().method_9207(), IntegerArgumentType.getInteger(c, "n") - 1); return 1;
            })))
            .then(class_2170.method_9247("reset").executes(c -> { class_3222 p = c.getSource().method_9207();
                // Drops the caller's finds and removes the halo tag, so completing the page again
                // hands out another halo; the empty page is pushed at once.
                data(p.method_5682()).found.remove(p.method_5667()); data(p.method_5682()).method_80();
                p.method_5738("advent_halo"); send(p); return 1; }))
            .then(class_2170.method_9247("replace").executes(c -> {
                MinecraftServer s = c.getSource().method_9211();
                // In a loaded chunk the block comes down at once if it is still an ornament; in an
                // unloaded chunk it is queued in packed, in the same format packAway uses.
                data(s).where.forEach((p, i) -> { class_3218 L = s.method_3847(SPOTS[i].dim());
                    // Blocks in unloaded chunks are packed away, and the tick takes them down
                    // once their chunk loads.
                    if (L != null && L.method_8477(p) && L.method_8320(p).method_27852(OrnamentContent.ORNAMENT)) L.method_8650(p, false);
                    else if (L != null && !L.method_8477(p)) data(s).packed.add(SPOTS[i].dim().method_29177() + "|" + p.method_10063()); });

                // Clearing where and every placed bit lets the tick hang each due ornament again,
                // possibly at a different settled spot.
                data(s).where.clear(); data(s).placed = 0; data(s).method_80(); return 1;
            }))
        ));
    }

    // ==================== placement ====================

    private static void tick(MinecraftServer server) {
        // Works only on ticks whose count leaves 21 after division by 40, which is once in every
        // 40 ticks.
        if (server.method_3780() % 40 != 21) return; // every 2s
        // Take down any ornaments still packed away from the last run.
        if (!data(server).packed.isEmpty()) unpack(server, false);
        // Takedown runs before the month gate, so packed blocks still clear outside the season.
        LocalDate date = Advent.today();
        if (date.getMonthValue() < 11) return; // November and December only
        // Capping at 57 keeps the loop inside SPOTS, and a value below 1 means no door is open
        // yet; with door 3 the loop looks at indexes 0, 1 and 2.
        int today = Math.min(Advent.doorToday(), 57);
        if (today < 1) return;
        Data d = data(server);
        for (int i = 0; i < today; i++) {
            // Already hung, so this index is skipped.
            if ((d.placed & (1L << i)) != 0) continue;
            Spot sp = SPOTS[i];
            class_3218 L = server.method_3847(sp.dim());
            // An unknown dimension, or one with no players in it, is skipped and tried again on
            // the next run.
            if (L == null || L.method_18456().isEmpty()) continue;
            // Only x and z matter for the loaded check, so y 0 is enough.
            class_2338 hint = new class_2338(sp.x(), 0, sp.z());
            if (!L.method_8477(hint)) continue; // wait until someone's nearby, then it pops in
            // settle() can find nothing free near the spot; the ornament then stays unplaced and
            // is tried again on the next run.
            class_2338 at = settle(L, sp);
            if (at == null) continue;
            L.method_8652(at, OrnamentContent.ORNAMENT.method_9564()
                .method_11657(OrnamentContent.OrnamentBlock.STYLE, style(i)), 3);
            // The where entry and the placed bit are recorded only after the block is set, and the
            // store is saved for each ornament hung.
            d.where.put(at, i);
            d.placed |= 1L << i; d.method_80();
        }
    }

    /** Packs every hanging ornament away and takes them down with a sparkle; the day's ones
     *  get placed again by the tick. */
    public static void packAway(MinecraftServer s) {
        Data d = data(s);
        // Queues every hung block in the dimension|packed position form that unpack() parses.
        d.where.forEach((p, i) -> d.packed.add(SPOTS[i].dim().method_29177() + "|" + p.method_10063()));
        // placed is emptied too, so the tick hangs the due ornaments again.
        d.where.clear(); d.placed = 0; d.method_80();
        // Blocks in loaded chunks come down now with particles; the rest stay queued, and the tick
        // removes them later without particles.
        unpack(s, true);
    }

    /** Removes each packed ornament from the world once its chunk is loaded. */
    private static void unpack(MinecraftServer s, boolean sparkle) {
        Data d = data(s);
        for (var it = d.packed.iterator(); it.hasNext();) {
            // Splits the entry on the bar: part 0 is the dimension id, and part 1 is the packed
            // position as a decimal long.
            String[] a = it.next().split("\\|");
            class_3218 L = s.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(a[0])));
            class_2338 p = class_2338.method_10092(Long.parseLong(a[1]));
            if (L == null) { it.remove(); continue; } // no such dimension: drop it
            if (!L.method_8477(p)) continue; // the chunk must be loaded to unhang
            // Only an ornament is removed, so any other block standing there now is left alone.
            if (L.method_8320(p).method_27852(OrnamentContent.ORNAMENT)) {
                L.method_8650(p, false);
                if (sparkle) L.method_14199(class_2398.field_11207,
                    p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, 12, 0.2, 0.4, 0.2, 0.06);
            }
            // An entry is dropped once its chunk was loaded, whether or not an ornament was still
            // there; removing through the iterator keeps the loop valid.
            it.remove(); d.method_80();
        }
    }

    /**
     * Scans where for the index in linear time and returns null when that ornament is not hung.
     */
    @Nullable static class_2338 placedAt(MinecraftServer s, int i) {
        for (var e : data(s).where.entrySet()) if (e.getValue() == i) return e.getKey();
        return null;
    }

    /** A free, clickable spot near the coords: the ground for SURFACE spots, up to six blocks
     *  up or down for the rest. */
    @Nullable private static class_2338 settle(class_3218 L, Spot sp) {
        // Walks square rings around the spot: r 0 is the spot's own column, r 1 the 8 around it
        // and r 2 the 16 beyond those, so the nearest of the 25 columns are tried first.
        for (int r = 0; r <= 2; r++)
        for (int dx = -r; dx <= r; dx++)
        for (int dz = -r; dz <= r; dz++) {
            // Cells inside the ring were already tried at a smaller r, so only the ring's edge
            // goes on.
            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
            int x = sp.x() + dx, z = sp.z() + dz;
            if (sp.y() == SURFACE) {
                // SURFACE rows take the column's top height from the world's heightmap and test
                // only that one block.
                class_2338 p = new class_2338(x, L.method_8624(class_2902.class_2903.field_13203, x, z), z);
                if (ok(L, p)) return p;
            } else {
                // Fixed rows try heights in the order y, y+1, y-1, y+2, y-2 and so on up to y+6
                // and y-6; skipping sgn -1 when k is 0 stops y from being tested twice.
                for (int k = 0; k <= 6; k++)
                for (int sgn : (k == 0 ? new int[]{1, -1} : new int[]{1, -1})) { // up, then down
                    if (k == 0 && sgn == -1) continue;
                    class_2338 p = new class_2338(x, sp.y() + k * sgn, z);
                    if (ok(L, p)) return p;
                }
            }
        }
        // Nothing free within two columns and six blocks, so the caller tries again later.
        return null;
    }

    /**
     * A position passes when its block passes method_45474 or is a class_2488, holds no fluid, and
     * sits on a block that passes the side check on its top face and is not itself an ornament, so
     * ornaments never stack; the block above must also pass method_45474.
     */
    private static boolean ok(class_3218 L, class_2338 p) {
        class_2680 s = L.method_8320(p), b = L.method_8320(p.method_10074());
        return (s.method_45474() || s.method_26204() instanceof class_2488)
            && s.method_26227().method_15769() && b.method_26206(L, p.method_10074(), class_2350.field_11036)
            && !b.method_27852(OrnamentContent.ORNAMENT) && L.method_8320(p.method_10084()).method_45474();
    }

    /** Player interacted with a block. */
    public static void use(class_3222 p, class_2338 at) {
        // A position that is not a hung ornament gives null and is ignored; because where keys
        // hold no dimension, the spot's dimension must also match the player's.
        Integer i = data(p.method_5682()).where.get(at);
        if (i == null || SPOTS[i].dim() != p.method_37908().method_27983()) return;
        found(p, i);
    }

    static void found(class_3222 p, int i) {
        class_3218 L = p.method_51469();
        // A repeat find only shows a line in the overlay and stops; mark() has already left the
        // data untouched.
        if (!mark(p, i)) {
            p.method_7353(class_2561.method_43470(SPOTS[i].name() + " - you've already found this one. It's on your ornament page.").method_27692(class_124.field_1065), true);
            return;
        }
        // Counted after marking, so the new find is included.
        int n = Long.bitCount(data(p.method_5682()).mask(p.method_5667()));
        class_2338 at = placedAt(p.method_5682(), i);
        // Particles and sounds play only when the ornament is hung and the player stands in its
        // dimension; a command find for an unhung one skips them.
        if (at != null && SPOTS[i].dim() == L.method_27983()) {
            L.method_14199(class_2398.field_11207, at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5,
                14, 0.3, 0.4, 0.3, 0.04);
            L.method_8396(null, at, class_3417.field_26980, class_3419.field_15248, 1f, 1.5f);
            L.method_8396(null, at, class_3417.field_14725.comp_349(), class_3419.field_15248, 0.8f, 1.2f);
        }
        p.method_43496(class_2561.method_43470("✦ ").method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470(SPOTS[i].name()).method_27695(class_124.field_1065, class_124.field_1067))
            .method_10852(class_2561.method_43470("  (" + n + " of 57)").method_27692(class_124.field_1080)));
        p.method_43496(class_2561.method_43470(SPOTS[i].lore()).method_27695(class_124.field_1080, class_124.field_1056));
        // method_5780 succeeds only when the tag was not already there, so the halo is handed out
        // once per tag; the reset command removes the tag again.
        if (n == 57 && p.method_5780(HALO)) {
            // Whole page found, first time: hand over the Star Halo, or drop it if the
            // inventory is full.
            class_1799 h = new class_1799(OrnamentContent.STAR_HALO);
            // If the inventory can't take the halo, the stack is dropped at the player instead.
            if (!p.method_31548().method_7394(h)) p.method_7328(h, false);
            p.method_43496(class_2561.method_43470("Every ornament, all 57! The whole page shines - and a little ring of stars settles over your head. (Star Halo)").method_27692(class_124.field_1054));
            L.method_8396(null, p.method_24515(), class_3417.field_15195, class_3419.field_15248, 1f, 1f);
        }
    }

    /**
     * Returns false for a duplicate without saving or sending; otherwise, for a mask of 0b101 and
     * i 1, it stores 0b111, saves, and pushes the updated page.
     */
    private static boolean mark(class_3222 p, int i) {
        Data d = data(p.method_5682());
        long m = d.mask(p.method_5667());
        if ((m & (1L << i)) != 0) return false;
        d.found.put(p.method_5667(), m | (1L << i)); d.method_80();
        send(p);
        return true;
    }

    public static void send(class_3222 p) {
        // A client without the ornament channel gets nothing.
        if (!ServerPlayNetworking.canSend(p, OrnamentPayload.TYPE)) return;
        int today = Advent.doorToday();
        List<String> names = new java.util.ArrayList<>(), clues = new java.util.ArrayList<>(), lore = new java.util.ArrayList<>();
        long found = data(p.method_5682()).mask(p.method_5667());
        for (int i = 0; i < 57; i++) {
            // Door number today opens index today-1. A found ornament shows its name even before
            // its door, its clue only once open, and its lore only once found; with today 3 and
            // index 5 found, entry 5 carries a name and lore but a blank clue.
            boolean come = (i + 1) <= today;
            boolean got = (found & (1L << i)) != 0;
            names.add(come || got ? SPOTS[i].name() : "");
            clues.add(come ? SPOTS[i].clue() : "");
            lore.add(got ? SPOTS[i].lore() : "");
        }
        ServerPlayNetworking.send(p, new OrnamentPayload(found, today, names, clues, lore));
    }

    /** The latest open ornament the player hasn't found yet, or -1 if there is none. */
    public static int missingIndex(class_3222 p) {
        // Scans downward from the newest open index, so the most recent gap wins; with today 5 and
        // indexes 0 to 3 found it returns 4, and with all five found it returns -1.
        long found = data(p.method_5682()).mask(p.method_5667());
        int today = Math.min(Advent.doorToday(), 57);
        for (int i = today - 1; i >= 0; i--) if ((found & (1L << i)) == 0) return i;
        return -1;
    }

    /**
     * A negative index reads as not found, and the mask read can trigger a season reset.
     */
    public static boolean isFound(class_3222 p, int i) {
        return i >= 0 && (data(p.method_5682()).mask(p.method_5667()) & (1L << i)) != 0;
    }

    /**
     * Table lookups by 0-based index; an index outside 0 to 56 throws.
     */
    public static String nameOf(int i) { return SPOTS[i].name(); }
    public static String clueOf(int i) { return SPOTS[i].clue(); }

    /** The first open ornament the player hasn't found, as "name: clue", or null. */
    @Nullable
    public static String nearestMissing(class_3222 p) {
        // Goes by table order, not distance: the lowest open index not yet found wins, so with
        // today 5, index 0 found and index 1 missing, it returns index 1's name and clue.
        long found = data(p.method_5682()).mask(p.method_5667());
        int today = Math.min(Advent.doorToday(), 57);
        for (int i = 0; i < today; i++) {
            if ((found & (1L << i)) == 0) return SPOTS[i].name() + ": " + SPOTS[i].clue();
        }
        return null;
    }
}

/*
 * Builds and runs a separate level full of ledgers, where players click blocks to collect a
 * personal page, three keys and Nice and Naughty List books, and can open a vault. register()
 * wires server start, tick, block-break, block-use and command callbacks, and every click in the
 * level goes through use(), which hands off to page, key, vault and book helpers. Each player's
 * progress lives in string tags (PAGE, the three KEY tags, VAULT, SEEN), while the level-wide
 * built flag persists in Data. Two static deadlines, doorShutAt and secretShutAt, are set by click
 * handlers and cleared by tick() once nobody blocks the doorway or gap.
 */
package dev.hangout.santa.archive;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3895;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The Nice List Archive: a dimension where every name has its own ledger.
 * Three keys open the Naughty Vault.
 */
public final class NiceArchive {
    /**
     * Everything here is static, so the private constructor keeps the class from being
     * instantiated.
     */
    private NiceArchive() {}

    /**
     * Key of the Archive level. in() compares a level's key to it with ==, and enter() and tick()
     * look the level up by it.
     */
    public static final class_5321<class_1937> LEVEL =
            class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("nice_archive"));

    // Player tags
    public static final String PAGE = "nice_page_found";
    /**
     * Tag added when the vault is first opened with three keys; from then on vault() reopens the
     * door without asking for keys again.
     */
    public static final String VAULT = "naughty_vault";
    /**
     * key(p, i, …) appends 1, 2 or 3 to this prefix. The reset command spells out the three full
     * tag names, so it must be changed along with this prefix.
     */
    public static final String KEY = "archive_key_"; // + 1..3
    /** Set once a player has been shown the crossed-out names inside the opened vault. */
    public static final String SEEN = "naughty_vault_seen";

    /** Just inside the door. */
    static final class_243 ARRIVAL = new class_243(0.5, 65.0, 16.5);

    /**
     * Accepts a null level and answers false for it, so callbacks can pass their level argument
     * straight in.
     */
    public static boolean in(class_1937 level) {
        return level != null && level.method_27983() == LEVEL;
    }

    /**
     * Persisted state holding one flag. A new Data starts with built false, method_75 writes the
     * flag under "Built", and load reads it back.
     */
    public static class Data extends class_18 {
        /**
         * Gate for enter() and tick(): until it is true, nobody is let in and no per-tick upkeep
         * runs.
         */
        boolean built;

        /**
         * Sets the flag and calls method_80 in the same step, so nothing can set built without
         * that call.
         */
        void markBuilt() { built = true; method_80(); }

        @Override public class_2487 method_75(class_2487 tag, class_7225.class_7874 l) { tag.method_10556("Built", built); return tag; }
        static Data load(class_2487 tag, class_7225.class_7874 l) { var d = new Data(); d.built = tag.method_10577("Built"); return d; }
    }

    /**
     * Fetches the single Data stored as "hangoutsanta_nice_archive", going through
     * s.method_30002() and pairing Data::new with Data::load. Every caller therefore shares one
     * built flag for the whole server.
     */
    public static Data data(MinecraftServer s) {
        return s.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_nice_archive");
    }

    /**
     * Each call adds another set of callbacks, so it should run once. ArchiveContent.init() comes
     * first so its blocks and items exist before any handler can compare against them.
     */
    public static void register() {
        ArchiveContent.init();

        // Build the room on first start.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> { if (!data(s).built) ArchiveBuilder.start(s); });
        // Runs every server tick. The builder steps before this class's own tick(), which returns
        // at once until Data reports built.
        ServerTickEvents.END_SERVER_TICK.register(s -> { ArchiveBuilder.tick(s); NiceArchive.tick(s); });

        // No breaking in here.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) ->
                !in(level) || player.method_7337());

        // field_5811 is what this handler and use() return for clicks they leave alone. The other
        // values either cancel a survival block placement (field_5814) or report a handled feature
        // (field_5812).
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Only clicks inside the Archive by a class_3222 player are handled; the pattern binds
            // p for use().
            if (!in(level) || !(player instanceof class_3222 p)) return class_1269.field_5811;
            // Features act on the main hand only; the off hand only meets the no-placing rule.
            if (hand != class_1268.field_5808) return !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
                    ? class_1269.field_5814 : class_1269.field_5811;
            // The off-hand call never reaches use(), so each click is answered once, not once per
            // hand.
            class_1269 mainHand = use(p, hit.method_17777(), level.method_8320(hit.method_17777()));
            // Any result other than field_5811 means use() recognised the block, so its answer
            // wins over the placing rule below.
            if (mainHand != class_1269.field_5811) return mainHand;
            // Unhandled block: survival players may not place blocks in here.
            return !player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747
                    ? class_1269.field_5814 : class_1269.field_5811;
        });

        // Operator commands for testing the Archive.
        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, env) ->
                dispatcher.register(class_2170.method_9247("archive")
                        .requires(s -> s.method_9259(2))
                        .then(class_2170.method_9247("go").executes(c -> { enter(c.getSource().method_9207()); return 1; }))
                        // Rebuild the Archive from scratch.
                        .then(class_2170.method_9247("rebuild").executes(c -> { ArchiveBuilder.start(c.getSource().method_9211()); return 1; }))
                        .then(class_2170.method_9247("where").executes(c -> {
                            // "where" prints the caller's ledger position as computed from their
                            // profile name. The position is the same wherever the caller stands.
                            var p = c.getSource().method_9207();
                            class_2338 l = ledger(p.method_7334().getName());
                            c.getSource().method_9226(() -> class_2561.method_43470("[archive] your page: " + l.method_23854()), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("use").then(class_2170.method_9244("pos", class_2262.method_9698()).executes(c -> {
                            // "use" runs use() on any block position as if it had been clicked. It
                            // reads the block state from the caller's current level, which need
                            // not be the Archive, and ignores the returned result.
                            var p = c.getSource().method_9207();
                            class_2338 at = class_2262.method_48299(c, "pos");
                            use(p, at, p.method_37908().method_8320(at));
                            return 1;
                        })))
                        // Clear your archive tags so everything can be found again.
                        .then(class_2170.method_9247("reset").executes(c -> {
                            var p = c.getSource().method_9207();
                            // Removes every progress tag: PAGE, VAULT, SEEN and the three key
                            // tags. Items already handed out stay in the inventory.
                            for (String a : new String[] {PAGE, VAULT, SEEN, "archive_key_1", "archive_key_2", "archive_key_3"}) {
                                p.method_5738(a);
                            }
                            return 1;
                        }))));
    }

    // ===================================================================== travel

    public static void enter(class_3222 p) {
        // A missing level makes the call end silently, with no message to the player.
        class_3218 L = p.method_5682().method_3847(LEVEL);
        if (L == null) return; // dimension not loaded
        // Don't let anyone into a half-built Archive.
        if (!data(p.method_5682()).built) {
            // Starts the builder only if it is not already running, so repeated attempts while it
            // works do not restart it.
            if (!ArchiveBuilder.running()) ArchiveBuilder.start(p.method_5682());
            p.method_7353(
                    class_2561.method_43470("The Archivist is still dusting... (try again in a moment)")
                            .method_27692(class_124.field_1080), true);
            return;
        }
        // Teleports to ARRIVAL with zero velocity and yaw 180, then shows the title card.
        p.method_5731(new class_5454(L, ARRIVAL, class_243.field_1353, 180f, 0f, class_5454.field_52246));
        title(p, class_2561.method_43470("THE NICE LIST ARCHIVE").method_27694(s -> s.method_36139(0xE8C060).method_10982(true)),
                class_2561.method_43470("Every kindness, every Christmas, every name. Yours is in here somewhere.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    /**
     * Sends the player to a fixed point in the NorthPole level. If that level is missing, nothing
     * happens and no message is shown.
     */
    static void leave(class_3222 p) {
        class_3218 np = p.method_5682().method_3847(NorthPole.LEVEL);
        if (np == null) return;
        p.method_5731(new class_5454(np, new class_243(0.5, 67, 28.5), class_243.field_1353, 180f, 0f, class_5454.field_52246));
    }

    // ===================================================================== the room

    /** Where a player's own ledger sits: names starting A-N on the west wall, the
     *  rest on the east wall; height and exact shelf come from the name's hash. */
    static class_2338 ledger(String name) {
        // An empty name is treated as '#'. Upper-casing the first letter means "alex" and "Alex"
        // land on the same wall.
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        // The default is the east wall at the '#' slot (index 12). Any first character outside
        // A–Z, such as a digit or '_', keeps this default.
        int side = 1, k = "OPQRSTUVWXYZ#?".indexOf('#');
        int w = "ABCDEFGHIJKLMN".indexOf(c);   // west wall
        int e = "OPQRSTUVWXYZ#?".indexOf(c);   // east wall
        // Example: "Alex" gives w = 0, so side = -1 and k = 0, placing the ledger at x = -17.
        // "Zoe" gives e = 11, side stays 1, and x = 17.
        if (w >= 0) { side = -1; k = w; }
        else if (e >= 0 && c != '?') k = e;
        // The lowercased hash gives y in 65..67 from bits above the lowest four, and a z offset of
        // -2..+2 around zc(k). Different names can still land on the same block.
        int h = name.toLowerCase().hashCode();
        return new class_2338(17 * side, 65 + Math.floorMod(h >> 4, 3),
                ArchiveBuilder.zc(k) + Math.floorMod(h, 5) - 2);
    }

    /**
     * The checks run in a fixed order: exact positions first, then block types. The K drawer is
     * tested before the drawer row that contains it, and SECRET before the generic ledger branch.
     * Swapping either pair would turn a key or the secret shelf into flavour text.
     */
    static class_1269 use(class_3222 p, class_2338 at, class_2680 s) {
        class_3218 L = p.method_51469();
        // The exit door: back to the North Pole.
        if (at.method_10260() >= 21 && Math.abs(at.method_10263()) <= 2 && at.method_10264() <= 68) {
            leave(p);
            return class_1269.field_5812;
        }
        // Your name: your page.
        if (at.equals(ledger(p.method_7334().getName()))) { page(p); return class_1269.field_5812; }
        // The three keys.
        if (at.equals(ArchiveBuilder.KEY_DRAWER)) {
            key(p, 1, "A drawer marked K. Inside, on top of the index cards: a brass key, labelled 'K - for Key'. Of course.");
            return class_1269.field_5812;
        }
        // The other index-card drawers in the K drawer's row: each names its letter.
        if (s.method_27852(class_2246.field_16328) && at.method_10260() == ArchiveBuilder.KEY_DRAWER.method_10260()
                && at.method_10263() >= -14 && at.method_10263() <= -9) {
            // The row holds six columns (x -14..-9) of four drawers each, counting down from y 68.
            // For example, x=-14, y=68 gives 'A'; x=-14, y=65 gives 'D'; and x=-13, y=68 gives
            // 'E'. Values past 'Z' are shown as 'Z'.
            char letter = (char) ('A' + ((at.method_10263() + 14) * 4 + (68 - at.method_10264())));
            p.method_7353(class_2561.method_43470("Index cards for everyone whose name begins with "
                    + (letter <= 'Z' ? letter : 'Z') + ". Hundreds of them, in tiny writing.")
                    .method_27692(class_124.field_1080), true);
            L.method_8396(null, at, class_3417.field_17604, class_3419.field_15245, 0.6f, 1.3f);
            return class_1269.field_5812;
        }
        // Either of two blocks gives the second key: TOP_SHELF itself or its method_10074
        // neighbour.
        if (at.equals(ArchiveBuilder.TOP_SHELF) || at.equals(ArchiveBuilder.TOP_SHELF.method_10074())) {
            key(p, 2, "On the very top shelf, on a red cushion: a silver key.");
            return class_1269.field_5812;
        }
        // The third key works the same way: HIDDEN_KEY or its method_10074 neighbour, both handled
        // through key().
        if (at.equals(ArchiveBuilder.HIDDEN_KEY) || at.equals(ArchiveBuilder.HIDDEN_KEY.method_10074())) {
            key(p, 3, "In the secret room behind the Lost & Found, somebody's left a gold key. On purpose, you suspect.");
            return class_1269.field_5812;
        }
        // The secret shelf — clicking the green ledger swings the bookcase open.
        if (at.equals(ArchiveBuilder.SECRET) || at.equals(ArchiveBuilder.SECRET.method_10084())) {
            // If SECRET already passes method_26215, the shelf counts as open. The click is
            // swallowed without resetting the timer, so clicking again cannot hold the shelf open
            // longer.
            if (L.method_8320(ArchiveBuilder.SECRET).method_26215()) return class_1269.field_5812;
            // Both blocks of the shelf pair are replaced here, and tick() later puts LEDGERS_GREEN
            // back into both.
            L.method_8652(ArchiveBuilder.SECRET, class_2246.field_10124.method_9564(), 3);
            L.method_8652(ArchiveBuilder.SECRET.method_10084(), class_2246.field_10124.method_9564(), 3);
            L.method_8396(null, at, class_3417.field_15134, class_3419.field_15245, 0.8f, 0.6f);
            p.method_7353(class_2561.method_43470("The green ledger tips forward... and the shelf swings open!")
                    .method_27692(class_124.field_1065), true);
            // It shuts again later, once nobody's standing in the gap.
            secretShutAt = L.method_8510() + 140L;
            return class_1269.field_5812;
        }
        // The great book: hand out a copy of the Nice List.
        if (s.method_27852(ArchiveContent.PAGE) || s.method_27852(ArchiveContent.COVER)) {
            // The Nice List is rebuilt from Finale.niceNames on every click, so each copy shows
            // the names as they stand at that moment.
            giveBook(p, niceList(p.method_5682()), "You lift a corner of the great book's page... and a copy of it slides out for you.");
            return class_1269.field_5812;
        }
        // Both the vault body and its lock route to vault(), so a click on either does the same
        // thing.
        if (s.method_27852(ArchiveContent.VAULT) || s.method_27852(ArchiveContent.VAULT_LOCK)) {
            vault(p);
            return class_1269.field_5812;
        }
        // Unlike the Nice List, this goes through refreshOrGive, so a player carries at most one
        // copy made here; clicking again updates it.
        if (at.equals(ArchiveBuilder.NAUGHTY_LIST)) {
            // Refresh a Naughty List copy already carried instead of giving a duplicate.
            refreshOrGive(p, naughtyList(p), "The Naughty List. You'd better have a look.");
            return class_1269.field_5812;
        }
        // Ledgers — a flavor line from somebody else's page.
        if (s.method_27852(ArchiveContent.LEDGERS) || s.method_27852(ArchiveContent.LEDGERS_GREEN)) {
            // Text comes from entry(at), so every shelf reads the same each time while different
            // shelves usually differ.
            p.method_7353(class_2561.method_43470(entry(at))
                    .method_27695(class_124.field_1080, class_124.field_1056), true);
            L.method_8396(null, at, class_3417.field_17481, class_3419.field_15245, 0.8f, 0.9f + p.method_59922().method_43057() * 0.2f);
            return class_1269.field_5812;
        }
        // Unhandled: the caller then applies the placing rule.
        return class_1269.field_5811;
    }

    // ---- flavor

    private static final String[] NAMES = {"Ada","Bram","Clem","Dora","Elsie","Finn","Gus","Hattie","Ivo","Juno",
            "Kit","Lotte","Milo","Nell","Otto","Pip","Quill","Rosa","Sam","Tilly","Uma","Vic","Wren","Xander","Yusuf","Zelda"};
    /**
     * 14 deeds, while NAMES holds 26 names, one per initial. entry() picks from both with
     * floorMod, so growing either array needs no other change.
     */
    private static final String[] DEEDS = {"shared their last biscuit with a reindeer",
            "said thank you to a snowman","left a carrot out for the wrong reindeer, but meant well",
            "helped an elf find his hat (it was on his head)","gave a cold Grinchling their scarf",
            "tidied up after a snowball fight","let a little Who go first on the sledge",
            "wrote to a grandparent without being asked","fed the birds all winter",
            "fixed a toy soldier's drum","sang carols to a lonely lighthouse keeper",
            "returned a library book only four years late","built a snowman and gave it a really good hat",
            "walked an old dog in the snow every single morning"};

    /** Deterministic from the ledger's own position, so the same shelf always reads the same entry. */
    static String entry(class_2338 at) {
        // Integer overflow simply wraps here. floorMod keeps each index non-negative even when h
        // is negative. Name, deed and age come from different bit ranges of h (h, h>>7, h>>13). At
        // (0,0,0), h = 0, which gives "Ada", the first deed and age 5.
        int h = at.method_10263() * 73856093 ^ at.method_10264() * 19349663 ^ at.method_10260() * 83492791;
        String who = NAMES[Math.floorMod(h, NAMES.length)];
        String did = DEEDS[Math.floorMod(h >> 7, DEEDS.length)];
        return "\"" + who + ", age " + (5 + Math.floorMod(h >> 13, 9)) + ": " + did + ". NICE.\" (Not your page.)";
    }

    /** Your page: turn your tags into a real book and hand it over. */
    static void page(class_3222 p) {
        // Tags are read once, and each deed line appears only if its tag is present.
        Set<String> t = p.method_5752();
        String name = p.method_7334().getName();
        List<String> lines = new ArrayList<>();
        // Pairs of tag and sentence; the array order is the order the deeds appear in the book.
        String[][] deeds = {
                {"grinch_reformed", "helped a grumpy green fellow's heart grow three sizes"},
                {"rescued_family", "brought a family home out of a snow globe"},
                {"krampus_beaten", "stood up to Krampus - and then listened to him"},
                {"np_santa_done", "made Santa laugh again"},
                {"np_mrsclaus_done", "warmed up Mrs. Claus's kitchen (and Mrs. Claus)"},
                {"star_relit", "put the Christmas Star back where it belongs"},
                {"tobias_lantern", "brought Old Tobias his presents back"},
                {"snivel_turned", "gave a Grinchling three cookies (he's a baker now)"},
                {"toy_factory_done", "stood the toy soldiers down"},
                {"gingerbread_done", "fed a stale giant warm gingerbread"},
                {"lost_letters_done", "sorted the lost post without being asked"},
                {"yule_lads_all", "found all thirteen Yule Lads"},
                {"yule_cat_tamed", "made friends with the Yule Cat (nobody does that)"},
                {"letter_to_santa", "wrote to Santa"}
        };
        for (String[] d : deeds) if (t.contains(d[0])) lines.add("- " + d[1] + ".");
        // The fallback line means at least one deed page is always produced.
        if (lines.isEmpty()) lines.add("- not much yet. But the year's young.");
        List<String> pages = new ArrayList<>();
        // The cover page.
        pages.add("THE NICE LIST\n\n" + name + "\n\nStatus: NICE\n(very)\n\nFiled under '"
                + Character.toUpperCase(name.charAt(0)) + "' by the Archivist.");
        // Paginate the deeds, four to a page.
        StringBuilder b = new StringBuilder("This year, " + name + ":\n");
        // Four deeds per page, with the header only on the first deed page. For example, six deeds
        // produce a page with the header and four lines, then a page with two lines. The book
        // holds the cover, ceil(deeds/4) deed pages and the small print.
        int n = 0;
        for (String l : lines) {
            if (n == 4) { pages.add(b.toString()); b = new StringBuilder(); n = 0; }
            b.append("\n").append(l); n++;
        }
        pages.add(b.toString());
        // The small print.
        pages.add("Naughty marks:\n\n- ate a cookie that was left out for Santa.\n\n(Santa says that one's fine.)");
        // The book is built as a component on PAGE_ITEM, not on a vanilla book item.
        class_1799 s = new class_1799(ArchiveContent.PAGE_ITEM);
        s.method_57379(class_9334.field_49606, book(name + " - Nice List", "The Archivist", pages));
        // If method_7394 reports the item could not be added, it is passed to method_7328 instead.
        if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
        // The result of method_5780 is treated as true only when PAGE was newly added. That
        // decides between the title card on the first visit and the "another copy" message later.
        boolean first = p.method_5780(PAGE);
        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_14709, class_3419.field_15248, 0.6f, 1.5f);
        if (first) title(p, class_2561.method_43470("YOUR PAGE").method_27695(class_124.field_1065, class_124.field_1067),
                class_2561.method_43470("NICE. (Very.) It's all written down.").method_27695(class_124.field_1054, class_124.field_1056));
        else p.method_7353(class_2561.method_43470("Your page again - the Archivist's made you another copy.")
                .method_27692(class_124.field_1065), true);
    }

    /**
     * The key tag is added before the item is given, so each key item comes out once per player
     * until the reset command clears the tags.
     */
    static void key(class_3222 p, int i, String found) {
        if (!p.method_5780(KEY + i)) {
            p.method_7353(class_2561.method_43470("You've already got that key.").method_27692(class_124.field_1080), true);
            return;
        }
        class_1799 k = new class_1799(ArchiveContent.KEY);
        if (!p.method_31548().method_7394(k)) p.method_7328(k, false);
        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_24063, class_3419.field_15248, 1f, 1.6f);
        // The count uses tags, including the one just added, not key items held. Dropped or used
        // keys still count here.
        int n = 0;
        for (int j = 1; j <= 3; j++) if (p.method_5752().contains(KEY + j)) n++;
        p.method_43496(class_2561.method_43470(found + " (" + n + " of 3 keys)").method_27692(class_124.field_1065));
    }

    /**
     * The order of checks matters: an existing VAULT tag reopens the door, a missing PAGE tag
     * refuses, and only then are keys counted. A player who already opened the vault never spends
     * keys again.
     */
    static void vault(class_3222 p) {
        class_3218 L = p.method_51469();
        if (p.method_5752().contains(VAULT)) { open(L); return; } // already your vault — open is open
        // The vault only opens for those who've found their own page.
        if (!p.method_5752().contains(PAGE)) {
            p.method_7353(class_2561.method_43470(
                    "Three keyholes, and a plate: 'OPENS ONLY FOR THE NICE.' Better find your own page first.")
                    .method_27692(class_124.field_1065), true);
            return;
        }
        int have = 0;
        var inv = p.method_31548();
        // Sums the counts of every ArchiveContent.KEY stack across all method_5439 slots, not
        // per-player key tags.
        for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_31574(ArchiveContent.KEY)) have += inv.method_5438(i).method_7947();
        // The message uses "key" for one and "keys" for any other count, including zero.
        if (have < 3) {
            p.method_7353(class_2561.method_43470("Three keyholes. You've got " + have + " key" + (have == 1 ? "" : "s")
                    + ". (One's filed under K; one's on the top shelf; one's lost.)").method_27692(class_124.field_1065), true);
            return;
        }
        // Use up three keys.
        int left = 3;
        // Takes exactly three, spread across stacks. For example, stacks of 2 and 1 lose 2 then 1;
        // with five keys held, two remain.
        for (int i = 0; i < inv.method_5439() && left > 0; i++) {
            if (inv.method_5438(i).method_31574(ArchiveContent.KEY)) {
                int k = Math.min(left, inv.method_5438(i).method_7947());
                inv.method_5438(i).method_7934(k);
                left -= k;
            }
        }
        // The tag is set before open() and the reward, so a later click goes down the reopen path.
        p.method_5780(VAULT);
        open(L);
        L.method_8396(null, p.method_24515(), class_3417.field_14567, class_3419.field_15245, 2f, 0.5f);
        class_1799 r = new class_1799(ArchiveContent.ROSETTE);
        if (!p.method_31548().method_7394(r)) p.method_7328(r, false);
        title(p, class_2561.method_43470("THE NAUGHTY LIST").method_27695(class_124.field_1079, class_124.field_1067),
                class_2561.method_43470("Clunk, clunk, CLUNK. The vault swings open - and the Archivist leaves you a rosette, for being Nice.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    /** Opens the vault door and schedules it to shut again. */
    private static void open(class_3218 L) {
        // Reopening resets the deadline to 600 of the level's method_8510 units from now. The
        // field is static, so any player's reopen extends it for all players.
        ArchiveBuilder.door(L, false);
        doorShutAt = L.method_8510() + 600L;
    }

    /**
     * Static and kept out of Data, so it is not saved. It also covers every player at once.
     */
    private static long doorShutAt; // 0 = not closing

    /** Per-tick upkeep: shut the vault door and the secret shelf once nobody's in
     *  the way, and guide each player to their own ledger. */
    private static void tick(net.minecraft.server.MinecraftServer server) {
        // Returns early while the level is missing or unbuilt, so no deadlines fire before the
        // room exists.
        class_3218 L = server.method_3847(LEVEL);
        if (L == null || !data(server).built) return;
        long t = L.method_8510();
        // The vault door shuts once its time is up and nobody's standing in the doorway.
        if (doorShutAt > 0 && t >= doorShutAt) {
            // The doorway is the z band strictly between -150 and -147. A player standing there
            // postpones the shut, and the check repeats every tick until the band is empty.
            boolean inside = L.method_18456().stream().anyMatch(p -> p.method_23321() < -147.0 && p.method_23321() > -150.0);
            if (!inside) { ArchiveBuilder.door(L, true); doorShutAt = 0; }
        }
        // The secret shelf swings shut once nobody's standing in the gap.
        if (secretShutAt > 0 && t >= secretShutAt) {
            // Blocks shutting while any player stands in block column x 17 within 1.5 of SECRET's
            // z.
            boolean near = L.method_18456().stream().anyMatch(p -> p.method_24515().method_10263() == 17
                    && Math.abs(p.method_23321() - ArchiveBuilder.SECRET.method_10260()) < 1.5);
            if (!near) {
                // Puts LEDGERS_GREEN back into both blocks, which makes the shelf clickable again
                // through use().
                L.method_8652(ArchiveBuilder.SECRET, ArchiveContent.LEDGERS_GREEN.method_9564(), 3);
                L.method_8652(ArchiveBuilder.SECRET.method_10084(), ArchiveContent.LEDGERS_GREEN.method_9564(), 3);
                secretShutAt = 0;
            }
        }
        // Every half second: sparkles at each player's own ledger when they're near it.
        if (t % 10 != 0 || L.method_18456().isEmpty()) return;
        // Each player is handled separately, always against their own ledger.
        for (class_3222 p : L.method_18456()) {
            class_2338 l = ledger(p.method_7334().getName());
            // 324 is 18 squared, compared with method_10262's result.
            if (p.method_24515().method_10262(l) < 324) { // within 18 blocks of your ledger
                // Moves the particles 0.6 from the block centre toward x = 0. For x = 17 that is
                // 16.9; for x = -17 it is -15.9.
                double fx = l.method_10263() + 0.5 - Math.signum(l.method_10263()) * 0.6;
                L.method_14166(p, class_2398.field_11207, true, fx, l.method_10264() + 0.5, l.method_10260() + 0.5, 3, 0.05, 0.3, 0.3, 0.01);
                L.method_14166(p, class_2398.field_29642, true, fx, l.method_10264() + 0.5, l.method_10260() + 0.5, 2, 0.05, 0.3, 0.3, 0.5);
            }
            // The first time inside the opened vault.
            if (p.method_5752().contains(VAULT) && p.method_23321() < -151.0) {
                // Shows the title only when SEEN is newly added, so it appears once per player. z
                // < -151 lies past the doorway band.
                if (p.method_5780(SEEN)) {
                    title(p, class_2561.method_43470("THE NAUGHTY LIST").method_27695(class_124.field_1079, class_124.field_1067),
                            class_2561.method_43470("Somebody's been crossed out. Several somebodies.")
                                    .method_27695(class_124.field_1080, class_124.field_1056));
                }
            }
        }
    }

    /**
     * Static like doorShutAt: one in-memory deadline for the single shelf, set in use() and
     * cleared in tick().
     */
    private static long secretShutAt; // 0 = shut

    /** The whole Nice List, as written by Santa. */
    static class_9302 niceList(net.minecraft.server.MinecraftServer server) {
        // An empty list still yields a cover page that says no names have been written yet.
        java.util.List<String> names = dev.hangout.santa.finale.Finale.niceNames(server);
        java.util.List<class_2561> pages = new java.util.ArrayList<>();
        pages.add(class_2561.method_43470("THE NICE LIST\n\nThis year's, as written by Santa, for everyone who helped bring Christmas home.\n\n"
                + (names.isEmpty() ? "(No names yet. The Star's still out...)" : names.size() + " names so far.")));
        // Eleven names per page, numbered continuously. For example, 23 names give pages 1–11,
        // 12–22 and 23, plus the cover, for four pages.
        int per = 11;
        for (int i = 0; i < names.size(); i += per) {
            StringBuilder b = new StringBuilder();
            for (int j = i; j < Math.min(names.size(), i + per); j++) b.append(j + 1).append(". ").append(names.get(j)).append("\n");
            pages.add(class_2561.method_43470(b.toString()));
        }
        return bookOf("The Nice List", "Santa", pages);
    }

    /** The Naughty List: the forgiven, struck through, followed by the current list's pages. */
    static class_9302 naughtyList(class_3222 p) {
        // Four fixed pages come first, then NaughtyList.bookPages(p), so the content differs from
        // player to player.
        java.util.List<class_2561> pages = new java.util.ArrayList<>();
        pages.add(class_2561.method_43470("THE NAUGHTY LIST\n(Highly Confidential)\n\n")
                .method_10852(struck("The Grinch")).method_10852(class_2561.method_43470("\nreformed. Gives the best hugs on Mt. Crumpit.\n\n"))
                .method_10852(struck("Krampus")).method_10852(class_2561.method_43470("\nwas keeping everyone safe. Owed an apology.")));
        pages.add(struck("Snivel").method_10852(class_2561.method_43470("\nthree cookies. A baker now.\n\n"))
                .method_10852(struck("The Stale Giant")).method_10852(class_2561.method_43470("\njust wanted to be warm.\n\n"))
                .method_10852(struck("The Nutcracker General")).method_10852(class_2561.method_43470("\nstood down.")));
        pages.add(class_2561.method_43470("The Yule Lads (all 13)\nstill licking spoons. Still on the list. Probably forever.\n\n")
                .method_10852(struck("The Gloam")).method_10852(class_2561.method_43470("\ngone.\n(Is it, though?)")));
        pages.add(class_2561.method_43470("J.F.\nUnder investigation.\n\n- - -\n\nThe Naughty List's champions are back, tougher than ever, to try it all again. Turn the page."));
        pages.addAll(dev.hangout.santa.naughty.NaughtyList.bookPages(p));
        return bookOf("The Naughty List", "The Archivist", pages);
    }

    /**
     * Literal text with class_124.field_1055 applied, used for each forgiven name.
     */
    private static class_5250 struck(String s) {
        return class_2561.method_43470(s).method_27692(class_124.field_1055);
    }

    /** If a Naughty List copy is already in your inventory, rewrite it in place;
     *  otherwise hand out a fresh copy. */
    private static void refreshOrGive(class_3222 p, class_9302 content, String line) {
        // Looks only through field_7547. The first PAGE_ITEM whose book title is exactly "The
        // Naughty List" is rewritten, so a Nice List or a personal page is never touched.
        for (class_1799 s : p.method_31548().field_7547) {
            var w = s.method_31574(ArchiveContent.PAGE_ITEM) ? s.method_57824(class_9334.field_49606) : null;
            if (w != null && w.comp_2419().comp_2369().equals("The Naughty List")) {
                s.method_57379(class_9334.field_49606, content);
                p.method_7353(class_2561.method_43470("Your copy of the Naughty List rewrites itself. (Use it to read it.)")
                        .method_27692(class_124.field_1065), true);
                p.method_51469().method_8396(null, p.method_24515(), class_3417.field_17481, class_3419.field_15248, 1f, 0.8f);
                return;
            }
        }
        giveBook(p, content, line);
    }

    /** Puts the Naughty List, starting at the given page, into the player's main
     *  hand and opens the book screen on their client. */
    public static void openNaughtyList(class_3222 p, int from) {
        // The start page is capped at the last page. For example, seven pages with from = 10 show
        // only page 7.
        class_9302 w = naughtyList(p);
        List<class_9262<class_2561>> pages = new ArrayList<>(w.comp_2422());
        class_9302 cut = new class_9302(w.comp_2419(), w.comp_2420(), 0,
                pages.subList(Math.min(from, pages.size() - 1), pages.size()), true);
        class_1799 s = new class_1799(ArchiveContent.PAGE_ITEM);
        s.method_57379(class_9334.field_49606, cut);
        // The cut book is set into the main hand, replacing whatever stack was there.
        p.method_6122(class_1268.field_5808, s);
        p.field_7498.method_7623();
        // After method_7623 on field_7498, a class_3895 for the main hand is sent so the client
        // opens that stack.
        p.field_13987.method_14364(new class_3895(class_1268.field_5808));
    }

    /** A spot inside the Naughty Vault. */
    public static class_243 vaultSpot() {
        // z = -156.5 lies beyond the -151 line tick() uses, so a player placed here meets the
        // first-visit check.
        return new class_243(0.5, 65.0, -156.5);
    }

    /**
     * Same fallback as the page and key: method_7328 when method_7394 cannot add the book.
     */
    private static void giveBook(class_3222 p, class_9302 content, String line) {
        class_1799 s = new class_1799(ArchiveContent.PAGE_ITEM);
        s.method_57379(class_9334.field_49606, content);
        if (!p.method_31548().method_7394(s)) p.method_7328(s, false);
        p.method_7353(class_2561.method_43470(line + " (Use it to read it.)").method_27692(class_124.field_1065), true);
        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_17481, class_3419.field_15248, 1f, 1f);
    }

    /**
     * Wraps each string as literal text, then hands off to bookOf.
     */
    static class_9302 book(String title, String author, List<String> pages) {
        List<class_2561> ps = new ArrayList<>();
        for (String s : pages) ps.add(class_2561.method_43470(s));
        return bookOf(title, author, ps);
    }

    /**
     * Titles longer than 32 characters keep only the first 32. The author is passed through
     * unchanged.
     */
    static class_9302 bookOf(String title, String author, List<class_2561> pages) {
        List<class_9262<class_2561>> ps = new ArrayList<>();
        for (class_2561 c : pages) ps.add(class_9262.method_57137(c));
        return new class_9302(class_9262.method_57137(title.length() > 32 ? title.substring(0, 32) : title),
                author, 0, ps, true);
    }

    /**
     * Sends timing (10, 70, 20) first, then the subtitle, then the title.
     */
    static void title(class_3222 p, class_2561 title, class_2561 sub) {
        p.field_13987.method_14364(new class_5905(10, 70, 20));
        p.field_13987.method_14364(new class_5903(sub));
        p.field_13987.method_14364(new class_5904(title));
    }
}

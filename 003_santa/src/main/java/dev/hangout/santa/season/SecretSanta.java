/*
 * Runs a yearly Secret Santa on a Minecraft server around a saved Data record that holds sign-ups,
 * the draw, stored parcels and the mailbox position. Every entry point fetches that record through
 * data(), which first wipes it whenever seasonYear() has moved on. register() installs a periodic
 * check that places or removes the mailbox block, draws names from the 15th, and tells and
 * delivers to each online player once per season before revealing their giver. use() is the
 * mailbox interaction: sign-up up to the 14th, then a nine-slot window that writes straight into
 * the stored parcel. Telling, delivery and reveal all read buysFor, so they do nothing until
 * draw() has filled it.
 */
package dev.hangout.santa.season;

import dev.hangout.santa.HangoutSanta;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1262;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2383;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_7225;
import net.minecraft.class_747;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Secret Santa. In December, up to the 14th, players sign up at a mailbox outside base camp;
 * on the 15th names are drawn and everyone learns who they're buying for. Until Christmas,
 * using the mailbox opens a window to drop their present into. Parcels reach you from
 * Christmas onwards, and from Boxing Day you're told who your Secret Santa was.
 */
public final class SecretSanta {

    /**
     * Both constants are compared against the December day of month: sign-up is allowed up to and
     * including day 14, and the draw may happen on day 15 or any later December day.
     */
    static final int SIGN_UP_UNTIL = 14, DRAW = 15;

    private SecretSanta() {}

    /** All server state, saved so the draw and everyone's concealed gifts survive restarts. */
    public static class Data extends class_18 {
        /**
         * -1 never equals a real season year, so the first season() call on a fresh record always
         * initialises it.
         */
        int year = -1;
        /**
         * Insertion order is sign-up order, which fixes the list order fed to the shuffle in
         * draw().
         */
        final Map<UUID, String> names = new LinkedHashMap<>();
        /**
         * Maps giver to giftee; an empty map is the "not drawn yet" signal that register(), use()
         * and status() all test.
         */
        final Map<UUID, UUID> buysFor = new LinkedHashMap<>();
        /**
         * Keyed by the giver, each holding exactly nine stacks to match the mailbox window.
         */
        final Map<UUID, class_2371<class_1799>> parcels = new LinkedHashMap<>();
        /**
         * delivered is keyed by the recipient and told by the giver, so a restart does not repeat
         * either message.
         */
        final Set<UUID> delivered = new HashSet<>();
        final Set<UUID> told = new HashSet<>();
        /**
         * Position of the placed mailbox block, plus the block state it replaced so remove() can
         * put it back.
         */
        @Nullable class_2338 box;
        @Nullable class_2680 was;

        /** New year: wipe the slate, ready for signing up all over again. */
        void season(int year) {
            // Repeated calls within the same season return here and leave the state untouched,
            // because data() calls this on every access.
            if (year == this.year) return;
            this.year = year;
            names.clear();
            buysFor.clear();
            parcels.clear();
            delivered.clear();
            told.clear();
            method_80();
        }

        /**
         * Each map is written as a compound keyed by the UUID string; Was is only written
         * alongside Box, which is the pairing load() expects.
         */
        public class_2487 method_75(class_2487 root, class_7225.class_7874 registries) {
            root.method_10569("Year", year);
            class_2487 n = new class_2487();
            names.forEach((id, name) -> n.method_10582(id.toString(), name));
            root.method_10566("Names", n);
            class_2487 b = new class_2487();
            buysFor.forEach((a, c) -> b.method_25927(a.toString(), c));
            root.method_10566("BuysFor", b);
            class_2487 p = new class_2487();
            parcels.forEach((id, stuff) -> p.method_10566(id.toString(),
                    class_1262.method_5426(new class_2487(), stuff, registries)));
            root.method_10566("Parcels", p);
            class_2499 d = new class_2499();
            delivered.forEach(id -> d.add(class_2512.method_25929(id)));
            root.method_10566("Delivered", d);
            class_2499 t = new class_2499();
            told.forEach(id -> t.add(class_2512.method_25929(id)));
            root.method_10566("Told", t);
            if (box != null) {
                root.method_10544("Box", box.method_10063());
                if (was != null) root.method_10566("Was", class_2512.method_10686(was));
            }
            return root;
        }

        static Data load(class_2487 root, class_7225.class_7874 registries) {
            Data d = new Data();
            d.year = root.method_10550("Year");
            class_2487 n = root.method_10562("Names");
            for (String id : n.method_10541()) d.names.put(UUID.fromString(id), n.method_10558(id));
            class_2487 b = root.method_10562("BuysFor");
            for (String id : b.method_10541()) d.buysFor.put(UUID.fromString(id), b.method_25926(id));
            class_2487 p = root.method_10562("Parcels");
            for (String id : p.method_10541()) {
                // Always a nine-slot list, the same size the window in use() copies into and out
                // of.
                class_2371<class_1799> stuff = class_2371.method_10213(9, class_1799.field_8037);
                class_1262.method_5429(p.method_10562(id), stuff, registries);
                d.parcels.put(UUID.fromString(id), stuff);
            }
            for (class_2520 id : root.method_10554("Delivered", 11)) d.delivered.add(class_2512.method_25930(id));
            for (class_2520 id : root.method_10554("Told", 11)) d.told.add(class_2512.method_25930(id));
            if (root.method_10545("Box")) {
                d.box = class_2338.method_10092(root.method_10537("Box"));
                if (root.method_10545("Was"))
                    d.was = class_2512.method_10681(registries.method_46762(class_7924.field_41254), root.method_10562("Was"));
            }
            return d;
        }
    }

    static Data data(MinecraftServer server) {
        // Looked up on the overworld's state manager under one fixed key, then rolled to the
        // current season before anyone reads it.
        Data d = server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_secret_santa");
        d.season(seasonYear());
        return d;
    }

    /** Seasons run into each other across the new year, so count from mid-year. */
    static int seasonYear() {
        LocalDate now = Season.date();
        // The season is labelled by the December that starts it: 10 January 2025 gives month 1,
        // which is at most 6, so 2024; 1 December 2024 also gives 2024. The reset therefore
        // happens on 1 July.
        return now.getMonthValue() <= 6 ? now.getYear() - 1 : now.getYear();
    }

    /** The mailbox is open in December up to and including Boxing Day. */
    static boolean open() {
        LocalDate now = Season.date();
        // True from 1 to 26 December inclusive.
        return now.getMonthValue() == 12 && now.getDayOfMonth() <= 26;
    }

    static void register() {
        Season.every(server -> {
            // The body runs only on calls where method_3780() leaves remainder 83 modulo 100.
            if (server.method_3780() % 100 != 83) return;
            Data d = data(server);
            LocalDate now = Season.date();
            boolean dec = now.getMonthValue() == 12;
            // Placement is only tried from 1 to 26 December, while no mailbox is recorded and the
            // overworld's player list is non-empty. A failed attempt is retried and logged again
            // on each later pass.
            if (dec && now.getDayOfMonth() <= 26 && d.box == null && !server.method_30002().method_18456().isEmpty())
                place(server, d);
            // Outside December, or after the 26th, any recorded mailbox is taken down.
            if ((!dec || now.getDayOfMonth() > 26) && d.box != null) remove(server, d);
            // The draw needs at least two names and happens only while buysFor is empty, so once
            // per season. With fewer than two names nobody is ever told or delivered to.
            if (dec && now.getDayOfMonth() >= DRAW && d.buysFor.isEmpty() && d.names.size() >= 2) draw(server, d);
            for (class_3222 p : server.method_3760().method_14571()) {
                // The giftee is announced from the 15th to the 24th. told.add comes last in the
                // condition, so a player is only marked told once the message is actually about to
                // be sent.
                if (dec && now.getDayOfMonth() >= DRAW && now.getDayOfMonth() < 25
                        && d.buysFor.containsKey(p.method_5667()) && d.told.add(p.method_5667())) {
                    d.method_80();
                    tellWho(p, d);
                }
                // January to June counts as the tail of the previous December's season, so players
                // who were away over Christmas still receive their parcel and reveal.
                boolean late = now.getMonthValue() <= 6;
                if ((late || dec && now.getDayOfMonth() >= 25) && !d.buysFor.isEmpty()
                        && d.names.containsKey(p.method_5667()) && !d.delivered.contains(p.method_5667()))
                    deliver(p, d);
                // The tag carries the season year, so each season checks a tag of its own; it is
                // evaluated last, only after the other conditions hold.
                String tag = "santa_reveal_" + d.year;
                if ((late || dec && now.getDayOfMonth() >= 26) && !d.buysFor.isEmpty()
                        && d.names.containsKey(p.method_5667()) && p.method_5780(tag))
                    reveal(p, d);
            }
        });
    }

    private static void place(MinecraftServer server, Data d) {
        class_3218 world = server.method_30002();
        class_2338 camp = Season.camp(server);
        // Offsets from camp in x and z, tried in order. The first one whose surface block and the
        // block above both pass method_45474 wins.
        int[][] spots = {{-7, 3}, {-7, -3}, {-8, 6}, {7, 6}, {-10, 0}, {0, 9}, {5, -9}};
        for (int[] s : spots) {
            int x = camp.method_10263() + s[0], z = camp.method_10260() + s[1];
            class_2338 box = new class_2338(x, world.method_8624(class_2902.class_2903.field_13203, x, z), z);
            if (world.method_8320(box).method_45474() && world.method_8320(box.method_10084()).method_45474()) {
                d.was = world.method_8320(box);
                d.box = box;
                d.method_80();
                // The facing points from the chosen spot back toward camp; for example, offset
                // (-7, 3) gives the vector (7, 0, -3). A non-horizontal result falls back to
                // field_11035.
                class_2350 face = class_2350.method_10147(camp.method_10263() - x, 0, camp.method_10260() - z);
                world.method_8652(box, SeasonContent.SANTA_MAILBOX.method_9564()
                        .method_11657(class_2383.field_11177,
                                face.method_10166().method_10179() ? face : class_2350.field_11035), 3);
                return;
            }
        }
        HangoutSanta.LOG.warn("Secret Santa: no room for the mailbox at base camp");
    }

    private static void remove(MinecraftServer server, Data d) {
        class_3218 world = server.method_30002();
        // The old block is only restored if the mailbox is still there; whatever replaced it
        // otherwise is left alone, but the record is cleared either way.
        if (d.box != null && world.method_8320(d.box).method_27852(SeasonContent.SANTA_MAILBOX))
            world.method_8652(d.box, d.was != null ? d.was : class_2246.field_10124.method_9564(), 3);
        d.box = null;
        d.was = null;
        d.method_80();
    }

    /** Using the mailbox: post your name (once), or load your present into your giftee's window. */
    static void use(class_3222 player) {
        MinecraftServer server = player.method_5682();
        Data d = data(server);
        int day = Season.date().getDayOfMonth();
        // After day 26 or outside December the mailbox does nothing, even though day was already
        // read above.
        if (!open()) return;
        if (day <= SIGN_UP_UNTIL) {
            if (d.names.containsKey(player.method_5667())) {
                player.method_7353(class_2561.method_43470("You're in! Names are drawn on the 15th.")
                        .method_27692(class_124.field_1060), true);
                return;
            }
            // The profile name at sign-up time is stored and used in every later message, not
            // looked up again.
            d.names.put(player.method_5667(), player.method_7334().getName());
            d.method_80();
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_17481, class_3419.field_15245, 1.0F, 1.0F);
            player.method_43496(class_2561.method_43470("\u2709 You've posted your name in the Secret Santa mailbox. On the "
                    + DRAW + "th you'll find out who you're buying for - " + d.names.size()
                    + (d.names.size() == 1 ? " name in so far." : " names in so far.")).method_27692(class_124.field_1065));
            return;
        }
        // From the 15th, only players in the draw get a window; the message tells a signed-up
        // player awaiting the draw apart from one who never signed up.
        UUID to = d.buysFor.get(player.method_5667());
        if (to == null) {
            player.method_7353(class_2561.method_43470(d.names.containsKey(player.method_5667())
                    ? "The names haven't been drawn yet." : "Sign-ups closed on the " + SIGN_UP_UNTIL + "th - next year!")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        if (day >= 25) {
            player.method_7353(class_2561.method_43470("It's been delivered! Merry Christmas.")
                    .method_27692(class_124.field_1060), true);
            return;
        }
        // The parcel is created on first use and reused afterwards, so reopening the window shows
        // what was already left there.
        class_2371<class_1799> parcel = d.parcels.computeIfAbsent(player.method_5667(),
                k -> class_2371.method_10213(9, class_1799.field_8037));
        class_1277 window = new class_1277(9) {
            @Override
            public boolean method_5443(class_1657 who) {
                // The window stops being usable once parcels go out on the 25th.
                return open() && Season.date().getDayOfMonth() < 25;
            }
        };
        // The window starts as a copy of the stored parcel; the listener below copies all nine
        // slots back and flags the record after each change.
        for (int i = 0; i < 9; i++) window.method_5447(i, parcel.get(i));
        window.method_5489(p -> {
            for (int i = 0; i < 9; i++) parcel.set(i, window.method_5438(i));
            d.method_80();
        });
        String giftee = d.names.getOrDefault(to, "someone");
        player.method_17355(new class_747((sync, inv, who) -> new class_1707(class_3917.field_18664, sync, inv, window, 1),
                class_2561.method_43470("Your present for " + giftee)));
    }

    static void draw(MinecraftServer server, Data d) {
        List<UUID> circle = new ArrayList<>(d.names.keySet());
        // Seeded with the world seed XOR the season year, so the same world, year and sign-up
        // order always give the same circle.
        Collections.shuffle(circle, new Random(server.method_30002().method_8412() ^ d.year));
        // Everyone buys for the next person round the shuffled circle.
        for (int i = 0; i < circle.size(); i++)
            d.buysFor.put(circle.get(i), circle.get((i + 1) % circle.size()));
        d.method_80();
    }

    private static void tellWho(class_3222 p, Data d) {
        // Falls back to "someone" if the giftee's name is missing from names.
        String giftee = d.names.getOrDefault(d.buysFor.get(p.method_5667()), "someone");
        p.method_43496(class_2561.method_43470("\u2709 Secret Santa! You're buying for ")
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(giftee)
                        .method_27695(class_124.field_1054, class_124.field_1067))
                .method_10852(class_2561.method_43470(". Shh! Leave their present in the mailbox at base camp before Christmas.")
                        .method_27692(class_124.field_1065)));
    }

    private static void deliver(class_3222 p, Data d) {
        // The player is marked delivered before any items are handed out, so they are never
        // delivered to twice.
        d.delivered.add(p.method_5667());
        d.method_80();
        UUID from = null;
        // Searches buysFor for the entry whose giftee is this player; in a drawn circle there is
        // exactly one.
        for (Map.Entry<UUID, UUID> e : d.buysFor.entrySet())
            if (e.getValue().equals(p.method_5667())) from = e.getKey();
        class_2371<class_1799> parcel = from == null ? null : d.parcels.get(from);
        // A parcel that is absent or holds only empty stacks counts as no gift, and two
        // CHRISTMAS_GIFT items are given instead.
        boolean gift = parcel != null && parcel.stream().anyMatch(s -> !s.method_7960());
        if (gift) {
            for (class_1799 s : parcel) if (!s.method_7960()) {
                class_1799 copy = s.method_7972();
                // Copies go to the inventory; any copy that does not fit is dropped at the player.
                if (!p.method_31548().method_7394(copy)) p.method_7328(copy, false);
            }
            // The stored parcel is emptied once its contents have been handed over.
            parcel.replaceAll(s -> class_1799.field_8037);
            p.method_43496(class_2561.method_43470("\uD83C\uDF81 A parcel from your Secret Santa! (Who could it be? You'll find out on Boxing Day.)")
                    .method_27692(class_124.field_1065));
        } else {
            class_1799 extra = new class_1799(SeasonContent.CHRISTMAS_GIFT, 2);
            if (!p.method_31548().method_7394(extra)) p.method_7328(extra, false);
            p.method_43496(class_2561.method_43470("\uD83C\uDF81 Your Secret Santa's parcel got lost in the snow - so Santa sent you two of his own!")
                    .method_27692(class_124.field_1065));
        }
        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_14709, class_3419.field_15248, 0.6F, 1.5F);
    }

    private static void reveal(class_3222 p, Data d) {
        UUID from = null;
        for (Map.Entry<UUID, UUID> e : d.buysFor.entrySet())
            if (e.getValue().equals(p.method_5667())) from = e.getKey();
        // A player with no giver in the circle gets no message.
        if (from == null) return;
        p.method_43496(class_2561.method_43470("\u2709 Boxing Day! Your Secret Santa was... ")
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(d.names.getOrDefault(from, "a mystery") + "!")
                        .method_27695(class_124.field_1054, class_124.field_1067)));
    }

    static String status(MinecraftServer server) {
        Data d = data(server);
        // One-line summary of name count, whether the draw has happened, and the mailbox position
        // or "-".
        return "names=" + d.names.size() + " drawn=" + !d.buysFor.isEmpty()
                + " box=" + (d.box == null ? "-" : d.box.method_23854());
    }

    static void addFake(MinecraftServer server, String name) {
        Data d = data(server);
        // nameUUIDFromBytes gives the same UUID for the same bytes, so adding the same name again
        // overwrites the entry instead of adding a duplicate.
        d.names.put(UUID.nameUUIDFromBytes(name.getBytes()), name);
        d.method_80();
    }
}

/*
 * Runs a letter-sorting area in its own level, driven by server events and operator commands.
 * Drift and pile blocks hand out lost-letter books carrying a destination and an index, and sort()
 * checks a letter against the slot it is fed into. Each correct sort raises the player's count in
 * saved Data, and at NEED finish() gives Santa's letter and a blank book tagged for posting.
 * post() stores the written text, and tick() later calls reply() for players whose tags show the
 * letter was posted and the star relit. The saved Data holds the per-player progress, while the
 * static spinUntil and replyAt are reset on each server start and are not saved.
 */
package dev.hangout.santa.letters;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.NorthPole;
import dev.hangout.santa.story.ChristmasStory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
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
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_9262;
import net.minecraft.class_9279;
import net.minecraft.class_9301;
import net.minecraft.class_9302;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The Dead Letter Hall: players pull lost letters out of the drifts, read them
 * and sort them into the right destination. Once enough are sorted, the Sorter
 * spins up and hands over a letter from Santa plus a blank letter to write back,
 * which is posted in the golden box; Santa replies after the Star is relit.
 */
public final class LostLetters {

    private LostLetters() {
    }

    /**
     * Key of the hall's level, made from the path "lost_letters". in() compares levels against it,
     * and enter() looks the level up with it.
     */
    public static final class_5321<class_1937> LEVEL = class_5321.method_29179(class_7924.field_41223, HangoutSanta.id("lost_letters"));

    /**
     * Player tag strings. finish() adds DONE, post() adds POSTED and reply() adds REPLIED, and the
     * reset command removes all three. POSTED is also the boolean key in the blank book's custom
     * data that isYourLetter() checks.
     */
    public static final String DONE = "lost_letters_done";
    public static final String POSTED = "letter_to_santa";
    public static final String REPLIED = "santa_replied";

    /**
     * Base height for the hall's coordinates. For example, ARRIVAL sits at y = 64 + 24 = 88 and
     * GEAR at (0, 79, -71).
     */
    static final int F = 64;
    /**
     * Sorted count at which sort() calls finish(); the finish command sets the count straight to
     * this value.
     */
    static final int NEED = 8;
    /**
     * Cap checked by draw(). count() adds one per inventory slot holding a lost letter, not one
     * per item.
     */
    static final int MAX_HELD = 3;
    static final class_243 ARRIVAL = new class_243(0.5, F + 24, 12.5);

    /**
     * Points where tick() shows letter particles every 5 ticks. The first has ARRIVAL's x and z,
     * half a block higher.
     */
    static final double[][] MOUTHS = {
            {0.5, F + 24.5, 12.5},
            {-8.5, F + 15.5, -14.5}, {9.5, F + 15.5, -14.5},
            {-8.5, F + 15.5, -44.5}, {9.5, F + 15.5, -44.5}
    };
    /**
     * Position used for the Sorter's sounds in finish() and tick().
     */
    static final class_2338 GEAR = new class_2338(0, F + 15, -F - 7);

    /**
     * Game time at which the gear animation in tick() stops. It is one static value for the whole
     * server, so a second finish() in another player's run replaces it. It is reset to 0 on server
     * start.
     */
    private static long spinUntil;

    public static boolean in(class_1937 level) {
        // Also returns false for a null level, so callers can pass a level without checking it
        // first.
        return level != null && level.method_27983() == LEVEL;
    }

    /**
     * Saved state for the hall: whether LettersBuilder has finished building it, plus one P record
     * per player UUID.
     */
    public static class Data extends class_18 {
        boolean built;
        final Map<UUID, P> players = new HashMap<>();

        static class P {
            /**
             * Per player: sorted counts correct sorts, bit i of seen is set once letter i has been
             * drawn, and letter holds the posted text, which is "" until post() runs.
             */
            int sorted;
            long seen;
            String letter = "";
        }

        P of(UUID id) {
            // Creates an empty record the first time a UUID is asked for, so status, letterOf()
            // and the other readers never get null.
            return players.computeIfAbsent(id, k -> new P());
        }

        void markBuilt() {
            built = true;
            method_80();
        }

        @Override
        public class_2487 method_75(class_2487 n, class_7225.class_7874 r) {
            // Writes Built, then a Players compound keyed by UUID string, each entry holding
            // Sorted, Seen and Letter. load() reads the same keys back.
            n.method_10556("Built", built);
            class_2487 list = new class_2487();
            players.forEach((u, p) -> {
                class_2487 t = new class_2487();
                t.method_10569("Sorted", p.sorted);
                t.method_10544("Seen", p.seen);
                t.method_10582("Letter", p.letter);
                list.method_10566(u.toString(), t);
            });
            n.method_10566("Players", list);
            return n;
        }

        static Data load(class_2487 n, class_7225.class_7874 r) {
            // Mirror of method_75. Each key under Players is parsed with UUID.fromString, which
            // throws IllegalArgumentException on a malformed string.
            Data d = new Data();
            d.built = n.method_10577("Built");
            class_2487 list = n.method_10562("Players");
            for (String k : list.method_10541()) {
                class_2487 t = list.method_10562(k);
                P p = new P();
                p.sorted = t.method_10550("Sorted");
                p.seen = t.method_10537("Seen");
                p.letter = t.method_10558("Letter");
                d.players.put(UUID.fromString(k), p);
            }
            return d;
        }
    }

    public static Data data(MinecraftServer server) {
        // Always reads from the storage of the level returned by method_30002, whatever level the
        // player is in, so the whole server shares one Data stored under
        // "hangoutsanta_lost_letters".
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(Data::new, Data::load, null), "hangoutsanta_lost_letters");
    }

    public static void register() {
        // Content is set up first, so the blocks and items the handlers below compare against are
        // ready before any event fires.
        LettersContent.init();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Statics outlive a single server run in the same JVM, so the gear timer and pending
            // replies are cleared here. Building starts only when the saved flag says the hall is
            // not built yet.
            spinUntil = 0;
            replyAt.clear();
            if (!data(server).built) LettersBuilder.start(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The builder advances before this class's own tick on every server tick.
            LettersBuilder.tick(server);
            tick(server);
        });

        PlayerBlockBreakEvents.BEFORE.register(
                (level, player, pos, state, be) -> !in(level) || player.method_7337());

        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Events outside the hall, or from a non-server player, return field_5811 so other
            // handlers run unchanged.
            if (!in(level) || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            class_2338 pos = hit.method_17777();
            class_2680 state = level.method_8320(pos);

            // Exit: clicking blocks at the south end of the hall.
            if (pos.method_10260() >= 26 && Math.abs(pos.method_10263()) <= 2 && pos.method_10264() <= F + 4) {
                // The exit zone is z ≥ 26, |x| ≤ 2 and y ≤ 68. It is checked before the drift
                // test, so a drift block inside that zone leads out instead of giving a letter.
                leave(sp);
                return class_1269.field_5812;
            }
            if (state.method_27852(LettersContent.LETTER_DRIFT) || state.method_27852(LettersContent.LETTER_PILE)) {
                // A letter is drawn only on the main-hand event, and only when that hand is not
                // already holding a lost letter. The off-hand event passes through with
                // field_5811.
                if (hand == class_1268.field_5808 && !sp.method_5998(hand).method_31574(LettersContent.LOST_LETTER))
                    draw(sp, pos);
                return hand == class_1268.field_5808 ? class_1269.field_5812 : class_1269.field_5811;
            }
            // Survival players can't place blocks in the hall.
            if (!player.method_7337() && player.method_5998(hand).method_7909() instanceof class_1747)
                return class_1269.field_5814;
            return class_1269.field_5811;
        });

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !in(entity.method_37908()) || !(entity instanceof class_3222) || !source.method_48789(class_8103.field_42250));

        CommandRegistrationCallback.EVENT.register((dispatcher, ra, env) -> dispatcher.register(
                class_2170.method_9247("lostletters")
                        .requires(s -> s.method_9259(2))
                        .then(class_2170.method_9247("go").executes(c -> {
                            enter(c.getSource().method_9207());
                            return 1;
                        }))
                        .then(class_2170.method_9247("finish").executes(c -> {
                            class_3222 sp = c.getSource().method_9207();
                            // The count is forced to NEED and saved before finish(), but finish()
                            // still does nothing if the player already has DONE.
                            data(sp.method_5682()).of(sp.method_5667()).sorted = NEED;
                            data(sp.method_5682()).method_80();
                            finish(sp);
                            return 1;
                        }))
                        .then(class_2170.method_9247("reply").executes(c -> {
                            reply(c.getSource().method_9207());
                            return 1;
                        }))
                        .then(class_2170.method_9247("rebuild").executes(c -> {
                            LettersBuilder.start(c.getSource().method_9211());
                            return 1;
                        }))
                        .then(class_2170.method_9247("draw").executes(c -> {
                            class_3222 sp = c.getSource().method_9207();
                            // Draws at the player's own block position, so the sound and particles
                            // play there.
                            draw(sp, sp.method_24515());
                            return 1;
                        }))
                        .then(class_2170.method_9247("sortheld").executes(c -> {
                            class_3222 sp = c.getSource().method_9207();
                            class_1799 held = sp.method_6047();
                            if (!held.method_31574(LettersContent.LOST_LETTER)) return 0;
                            // Looks up the slot whose DESTS entry equals the letter's own dest, so
                            // this sort always succeeds. The sort position is x = -8 + 4s, y = 66,
                            // z = -70; slot 2, for example, gives (0, 66, -70). If no DESTS entry
                            // matches, nothing happens and the command still returns 1.
                            String dest = held.method_57825(class_9334.field_49628, class_9279.field_49302)
                                    .method_57461().method_10558("dest");
                            for (int s = 0; s < LettersContent.DESTS.length; s++)
                                if (LettersContent.DESTS[s].equals(dest))
                                    sort(sp, s, held, new class_2338(-8 + 4 * s, F + 2, -F - 6));
                            return 1;
                        }))
                        .then(class_2170.method_9247("postheld").executes(c -> {
                            class_3222 sp = c.getSource().method_9207();
                            class_1799 held = sp.method_6047();
                            // Posts only a book that passes isYourLetter(), using the fixed
                            // position (0, 69, -106). Any other held item is ignored silently.
                            if (isYourLetter(held)) post(sp, held, new class_2338(0, F + 5, -F - 42));
                            return 1;
                        }))
                        .then(class_2170.method_9247("status").executes(c -> {
                            class_3222 sp = c.getSource().method_9207();
                            Data.P p = data(sp.method_5682()).of(sp.method_5667());
                            // seen is shown as its bit count, which is the number of distinct
                            // letters drawn. The letter is shown only by its length.
                            c.getSource().method_9226(() -> class_2561.method_43470(
                                    "[letters] built=" + data(sp.method_5682()).built
                                            + " sorted=" + p.sorted + " seen=" + Long.bitCount(p.seen)
                                            + " letter=" + p.letter.length() + " chars"), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("reset").executes(c -> {
                            class_3222 sp = c.getSource().method_9207();
                            // Removes the whole saved record and the three tags, so the player's
                            // next draw starts again at letter 0.
                            data(sp.method_5682()).players.remove(sp.method_5667());
                            data(sp.method_5682()).method_80();
                            sp.method_5738(DONE);
                            sp.method_5738(POSTED);
                            sp.method_5738(REPLIED);
                            return 1;
                        })))
        );
    }

    public static void enter(class_3222 player) {
        class_3218 level = player.method_5682().method_3847(LEVEL);
        // Returns without a message when the hall level does not exist.
        if (level == null) return;
        if (!data(player.method_5682()).built) {
            // While the hall is unbuilt, the builder is started unless it is already running, and
            // the player is told to retry instead of being moved.
            if (!LettersBuilder.running()) LettersBuilder.start(player.method_5682());
            player.method_7353(class_2561.method_43470("The chute's still jammed... (try again in a moment)")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        player.method_5731(new class_5454(level, ARRIVAL, class_243.field_1353, 180, 10, class_5454.field_52245));
        level.method_8396(null, class_2338.method_49638(ARRIVAL), class_3417.field_17481, class_3419.field_15245, 1.5F, 0.6F);
        level.method_14199(LettersContent.LETTER, ARRIVAL.field_1352, ARRIVAL.field_1351 + 1.0, ARRIVAL.field_1350, 40, 1.2, 0.6, 1.2, 0.0);
        title(player,
                class_2561.method_43470("THE DEAD LETTER HALL").method_27694(s -> s.method_36139(0xE8D8A8).method_10982(true)),
                class_2561.method_43470(player.method_5752().contains(DONE)
                        ? "Every letter's on its way. Nearly."
                        : "Every letter that couldn't be delivered ends up here. This year, that's all of them.")
                        .method_27695(class_124.field_1080, class_124.field_1056));
    }

    static void leave(class_3222 player) {
        // Moves the player to a fixed point in NorthPole.LEVEL; nothing happens if that level is
        // missing.
        class_3218 sp = player.method_5682().method_3847(NorthPole.LEVEL);
        if (sp != null) player.method_5731(new class_5454(sp,
                new class_243(58.5, 66, -19.5), class_243.field_1353, -90, 0, class_5454.field_52246));
    }

    static void draw(class_3222 player, class_2338 at) {
        // The hand-size limit is checked before any letter is chosen or any state changes.
        if (count(player) >= MAX_HELD) {
            player.method_7353(class_2561.method_43470("Your hands are full of letters. Sort those first!")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        Data data = data(player.method_5682());
        Data.P p = data.of(player.method_5667());
        int pick;
        int n = LetterTexts.ALL.length;
        // Letter 0 is always the first draw, chosen by bit 0 alone. After that the pool is the
        // letters neither seen nor held. For example, with n = 5, seen = 0b00111 and letter 3 in
        // hand, the pool is {4}. When that pool is empty, it falls back to every letter not held,
        // so repeats begin only after all letters have been seen.
        if ((p.seen & 1L) == 0L) {
            pick = 0; // everyone's first letter is the same one
        } else {
            List<Integer> unseen = new ArrayList<>();
            for (int i = 0; i < n; i++)
                if ((p.seen & (1L << i)) == 0L && !holding(player, i)) unseen.add(i);
            if (unseen.isEmpty())
                for (int i = 0; i < n; i++) if (!holding(player, i)) unseen.add(i);
            pick = unseen.get(player.method_59922().method_43048(unseen.size()));
        }
        // The pick is marked seen and saved before the book is handed over. If the inventory
        // cannot take it, the book is dropped for the player instead.
        p.seen |= 1L << pick;
        data.method_80();
        class_1799 book = letter(pick);
        if (!player.method_31548().method_7394(book)) player.method_7328(book, false);
        class_3218 level = player.method_51469();
        level.method_8396(null, at, class_3417.field_17481, class_3419.field_15248, 1.0F, 0.9F + player.method_59922().method_43057() * 0.3F);
        level.method_14199(LettersContent.LETTER, at.method_10263() + 0.5, at.method_10264() + 1, at.method_10260() + 0.5, 6, 0.4, 0.2, 0.4, 0.0);
        player.method_7353(class_2561.method_43470("You pull a letter out of the drift. (Use it to read it.)")
                .method_27692(class_124.field_1080), true);
    }

    /**
     * Builds lost letter i with its book content and custom data holding dest (the DESTS string),
     * letter (the index, read by holding()) and smudged. sort() and sortheld read dest back from
     * that data. The field_49637 component gets 6 for smudged letters and dest + 1 otherwise.
     */
    static class_1799 letter(int i) {
        LetterTexts.Letter l = LetterTexts.ALL[i];
        class_1799 stack = new class_1799(LettersContent.LOST_LETTER);
        stack.method_57379(class_9334.field_49606, book(l.title(), l.from(), l.pages()));
        class_2487 data = new class_2487();
        data.method_10582("dest", LettersContent.DESTS[l.dest()]);
        data.method_10569("letter", i);
        data.method_10556("smudged", l.smudged());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
        stack.method_57379(class_9334.field_49637, new class_9280(l.smudged() ? 6 : l.dest() + 1));
        return stack;
    }

    static class_9302 book(String title, String author, String... pages) {
        // Pages are kept in the order they are given; the other arguments to the book component
        // are passed as fixed values.
        List<class_9262<class_2561>> list = new ArrayList<>();
        for (String p : pages) list.add(class_9262.method_57137(class_2561.method_43470(p)));
        // Each page is a literal text component. Titles are cut at 32 characters, the written-book
        // limit.
        return new class_9302(class_9262.method_57137(title.length() > 32 ? title.substring(0, 32) : title), author, 0, list, true);
    }

    /**
     * Counts slots, not item amounts, and looks at every slot the inventory reports through
     * method_5439.
     */
    private static int count(class_3222 player) {
        int n = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_31574(LettersContent.LOST_LETTER)) n++;
        return n;
    }

    /**
     * Matches on the "letter" index in a lost letter's custom data. It is used so draw() does not
     * hand over a second copy of a letter already being carried.
     */
    private static boolean holding(class_3222 player, int idx) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(LettersContent.LOST_LETTER)
                    && s.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10550("letter") == idx)
                return true;
        }
        return false;
    }

    static void sort(class_3222 player, int slot, class_1799 held, class_2338 at) {
        // A wrong slot costs nothing: the book stays in hand. A smudged letter's message names
        // only the slot that was tried, while a clear one gives the real place through place().
        class_2487 data = held.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        String dest = data.method_10558("dest");
        class_3218 level = player.method_51469();
        if (!LettersContent.DESTS[slot].equals(dest)) {
            level.method_8396(null, at, class_3417.field_24062, class_3419.field_15245, 1.0F, 0.6F);
            player.method_7353(class_2561.method_43470(data.method_10577("smudged")
                    ? "The Sorter spits it back out. Not " + LettersContent.PLACES[slot]
                    + " - read it again. Where's it really from?"
                    : "The Sorter spits it back out. That one's postmarked " + place(dest) + ".")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        // On a match, one book is used up and the count is saved. The second sound's pitch is 0.6
        // + 0.1 × min(sorted, 10); for example, 3 sorts give 0.9, and the pitch stops at 1.6 from
        // the tenth sort on.
        held.method_7934(1);
        Data aData = data(player.method_5682());
        Data.P p = aData.of(player.method_5667());
        p.sorted++;
        aData.method_80();
        level.method_8396(null, at, class_3417.field_34376, class_3419.field_15245, 1.4F, 0.8F);
        level.method_8396(null, at, class_3417.field_14725.comp_349(), class_3419.field_15245, 0.8F, 0.6F + 0.1F * Math.min(p.sorted, 10)); // rising pitch
        level.method_14199(LettersContent.LETTER, at.method_10263() + 0.5, at.method_10264() + 0.8, at.method_10260() + 0.5, 4, 0.2, 0.1, 0.2, 0.0);
        // Below NEED the player sees progress. The first sort that reaches NEED without DONE calls
        // finish(), and sorts after DONE only get a short note.
        if (p.sorted < NEED) {
            player.method_7353(class_2561.method_43470("Sorted! (" + p.sorted + " of " + NEED + ")")
                    .method_27692(class_124.field_1060), true);
        } else if (!player.method_5752().contains(DONE)) {
            finish(player);
        } else {
            player.method_7353(class_2561.method_43470("Sorted! Another one on its way.").method_27692(class_124.field_1060), true);
        }
    }

    /**
     * Turns a DESTS string into the PLACES entry at the same index, or "somewhere" if the string
     * is not found.
     */
    private static String place(String dest) {
        for (int i = 0; i < LettersContent.DESTS.length; i++)
            if (LettersContent.DESTS[i].equals(dest)) return LettersContent.PLACES[i];
        return "somewhere";
    }

    /**
     * Runs once per player: the Sorter spins up, and out come Santa's letter
     * with the player's name on it and a blank letter to write back.
     */
    static void finish(class_3222 player) {
        // The tag add is the guard: finish() returns early unless method_5780 reports that it
        // added DONE.
        if (!player.method_5780(DONE)) return;
        class_3218 level = player.method_51469();
        // The gear spins for 80 ticks from the player's current level time. tick() compares that
        // value with the hall level's time.
        spinUntil = level.method_8510() + 20L * 4;

        level.method_8396(null, GEAR, class_3417.field_15134, class_3419.field_15245, 2.0F, 0.5F);
        level.method_8396(null, GEAR, class_3417.field_17265, class_3419.field_15245, 2.0F, 0.8F);
        // Letter particles rise in five columns, at x = -8, -4, 0, 4 and 8, at y = 94 and z =
        // -74.5.
        for (int x = -8; x <= 8; x += 4)
            level.method_14199(LettersContent.LETTER, x + 0.5, F + 30, -F - 10.5, 25, 0.3, 4.0, 0.3, 0.0);

        String name = player.method_7334().getName();

        class_1799 present = new class_1799(LettersContent.LETTER_FOR_YOU);
        present.method_57379(class_9334.field_49606, book("For " + name, "Santa", LetterTexts.forYou(name)));

        // The reply book is the kind isYourLetter() accepts. It starts with the page "Dear
        // Santa,\n\n", which post() ignores when checking for an empty letter, and carries POSTED
        // = true in its custom data as the mark isYourLetter() looks for.
        class_1799 blank = new class_1799(class_1802.field_8674);
        blank.method_57379(class_9334.field_49631, class_2561.method_43470("My Letter to Santa")
                .method_27694(s -> s.method_10978(false).method_36139(0xE8D8A8)));
        blank.method_57379(class_9334.field_49653, new class_9301(
                List.of(class_9262.method_57137("Dear Santa,\n\n"))));
        class_2487 tag = new class_2487();
        tag.method_10556(POSTED, true);
        blank.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        // give() drops whatever does not fit in the inventory, so neither book is lost.
        give(player, present);
        give(player, blank);

        title(player,
                class_2561.method_43470("A LETTER FOR YOU")
                        .method_27695(class_124.field_1065, class_124.field_1067),
                class_2561.method_43470("The Sorter shudders awake... and out drops one envelope, sealed in gold, with your name on it.")
                        .method_27695(class_124.field_1054, class_124.field_1056));
        player.method_43496(class_2561.method_43470("Quill: ")
                .method_27694(s -> s.method_36139(0xE8D8A8).method_10982(true))
                .method_10852(class_2561.method_43470(
                                "Oh my. Oh my word. That's Santa's own hand - and look at the date! "
                                        + "It's been in that machine for years, waiting. Read it. Then write him back, "
                                        + "and post it in his golden box under the clock.")
                        .method_27692(class_124.field_1056)));
    }

    // ---- the letter to Santa: write it, post it, get an answer ----------

    /** A book and quill or written book flagged as the player's letter to Santa. */
    static boolean isYourLetter(class_1799 stack) {
        // Both the item check and the custom-data flag must pass, so an ordinary book without the
        // POSTED flag is not accepted.
        return (stack.method_31574(class_1802.field_8674) || stack.method_31574(class_1802.field_8360))
                && stack.method_57825(class_9334.field_49628, class_9279.field_49302)
                        .method_57461().method_10577(POSTED);
    }

    /** Every written word in a writable/written book, as one string. */
    static String text(class_1799 stack) {
        // Unwritten page strings come first, then the text of signed pages, each followed by a
        // newline. The result is trimmed at both ends, so a book with no pages gives "".
        StringBuilder sb = new StringBuilder();
        class_9301 w = stack.method_57824(class_9334.field_49653);
        if (w != null) w.comp_2422().forEach(p -> sb.append(p.comp_2369()).append('\n'));
        class_9302 b = stack.method_57824(class_9334.field_49606);
        if (b != null) b.comp_2422().forEach(p -> sb.append(p.comp_2369().getString()).append('\n'));
        return sb.toString().trim();
    }

    static void post(class_3222 player, class_1799 book, class_2338 at) {
        String text = text(book);
        // The leading "Dear Santa", with an optional comma and matched without regard to case, is
        // removed only for the emptiness check. The stored text keeps it. For example, the
        // untouched starter page leaves an empty body, and posting is refused.
        String body = text.replaceFirst("(?i)^dear santa,?", "").trim();
        if (body.isEmpty()) {
            player.method_7353(class_2561.method_43470("It's still blank! Write him something first (open the book to write in it).")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        Data data = data(player.method_5682());
        // Stores at most 2000 characters of the letter, then uses up the book and adds POSTED.
        data.of(player.method_5667()).letter = text.length() > 2000 ? text.substring(0, 2000) : text;
        data.method_80();

        book.method_7934(1);
        player.method_5780(POSTED);

        class_3218 level = player.method_51469();
        level.method_8396(null, at, class_3417.field_34376, class_3419.field_15245, 1.5F, 1.2F);
        level.method_8396(null, at, class_3417.field_26980, class_3419.field_15245, 2.0F, 1.4F);
        level.method_14199(class_2398.field_11207, at.method_10263() + 0.5, at.method_10264() + 1, at.method_10260() + 0.5,
                30, 0.3, 2.0, 0.3, 0.05);

        title(player,
                class_2561.method_43470("POSTED").method_27695(class_124.field_1065, class_124.field_1067),
                class_2561.method_43470(player.method_5752().contains("star_relit")
                        ? "It's on its way. He writes back quickly, these days."
                        : "It's on its way to Santa. He'll read every word - once the Star's back, he'll write.")
                        .method_27695(class_124.field_1054, class_124.field_1056));
        ChristmasStory.letterChanged(player);
        // If the star is already relit, the reply is scheduled 600 ticks ahead. Otherwise tick()
        // schedules it once star_relit shows up.
        if (player.method_5752().contains("star_relit")) {
            replyAt.put(player.method_5667(), level.method_8510() + 20L * 30); // ~30s
        }
    }

    /** Santa's reply, quoting the first line of the player's letter. */
    static void reply(class_3222 player) {
        // Builds the reply from the saved letter and gives it without checking POSTED, so the
        // reply command works at any point. An empty letter gives an empty quote.
        Data.P p = data(player.method_5682()).of(player.method_5667());
        String theirs = firstLine(p.letter);

        class_1799 back = new class_1799(LettersContent.LETTER_FOR_YOU);
        back.method_57379(class_9334.field_49606,
                book("From Santa", "Santa", LetterTexts.reply(player.method_7334().getName(), theirs)));

        give(player, back);
        player.method_5780(REPLIED);

        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14709, class_3419.field_15248, 0.6F, 1.6F);
        player.method_43496(class_2561.method_43470("Santa: ")
                .method_27695(class_124.field_1061, class_124.field_1067)
                .method_10852(class_2561.method_43470("A letter for you, " + player.method_7334().getName()
                        + ". Ho ho... read it somewhere warm.")
                        .method_27695(class_124.field_1068, class_124.field_1056)));
        // Called after REPLIED is added, just as post() calls it after POSTED, so the story sees
        // the new tag.
        ChristmasStory.letterChanged(player);
    }

    /** Short quote woven into the reply: the first real line of the letter. */
    static String firstLine(String letter) {
        // Only an opening whitespace run and "Dear Santa" are removed. Lines longer than 90
        // characters are cut at the last space at or before index 87 if that space is past index
        // 40, otherwise at index 87, and "..." is added. For example, a 100-character line whose
        // last space is at 60 becomes its first 60 characters plus "...". Text with no non-empty
        // line gives "".
        if (letter == null) return "";
        String s = letter.replaceFirst("(?i)^\\s*dear santa,?", "").trim();
        for (String line : s.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.length() > 90) {
                int sp = line.lastIndexOf(' ', 87);
                line = line.substring(0, sp > 40 ? sp : 87) + "...";
            }
            return line;
        }
        return "";
    }

    public static String letterOf(class_3222 player) {
        // Creates an empty record when none exists, so a player who has never drawn gets "".
        return data(player.method_5682()).of(player.method_5667()).letter;
    }

    public static String replyText(class_3222 player) {
        // Returns the same text as the reply book, pages joined by blank lines, but only once
        // REPLIED is set; before that it returns "".
        if (!player.method_5752().contains(REPLIED)) return "";
        return String.join("\n\n", LetterTexts.reply(
                player.method_7334().getName(), firstLine(letterOf(player))));
    }

    // ---- ticking -----------------------------------------------------------

    private static final Map<UUID, Long> replyAt = new HashMap<>();

    /**
     * Every 100 server ticks, online players with POSTED and star_relit but no REPLIED are checked
     * against replyAt. A player with no entry is scheduled 400 ticks ahead, and a due entry is
     * removed before reply() runs. Because the check only happens every 100 ticks, a reply can
     * come up to 100 ticks late. replyAt is not saved, so a restart makes eligible players wait a
     * full new delay.
     */
    private static void tick(MinecraftServer server) {
        long now = server.method_3780();

        if (now % 100L == 0L) {
            // Santa replies a while after the letter is posted and the Star is relit.
            for (class_3222 p : server.method_3760().method_14571()) {
                if (!p.method_5752().contains(POSTED) || !p.method_5752().contains("star_relit")
                        || p.method_5752().contains(REPLIED)) continue;
                Long at = replyAt.get(p.method_5667());
                if (at == null) {
                    replyAt.put(p.method_5667(), p.method_51469().method_8510() + 20L * 20);
                } else if (p.method_51469().method_8510() >= at) {
                    replyAt.remove(p.method_5667());
                    reply(p);
                }
            }
        }

        class_3218 level = server.method_3847(LEVEL);
        // The rest runs only while the hall exists, holds at least one player and is built.
        if (level == null || level.method_18456().isEmpty() || !data(server).built) return;

        if (now % 5L == 0L)
            for (double[] m : MOUTHS)
                level.method_14199(LettersContent.LETTER, m[0], m[1], m[2], 2, 0.8, 0.1, 0.8, 0.0);

        // While the spin is active, the gear state switches every 4 ticks between (t / 4) & 1
        // values; t = 100 gives 1 and t = 104 gives 0. The sound plays every 12 ticks. Once the
        // spin ends, state 0 is set on either of the next two ticks.
        long t = level.method_8510();
        if (t < spinUntil && t % 4L == 0L) {
            LettersBuilder.gear(level, (int) (t / 4L) & 1);
            if (t % 12L == 0L)
                level.method_8396(null, GEAR, class_3417.field_46934, class_3419.field_15245, 1.5F, 0.5F);
        } else if (t == spinUntil || t == spinUntil + 1) {
            LettersBuilder.gear(level, 0);
        }
    }

    /**
     * Adds the stack to the inventory and drops it for the player only when the insert reports
     * failure.
     */
    private static void give(class_3222 player, class_1799 stack) {
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }

    static void title(class_3222 player, class_2561 big, class_2561 small) {
        // Sends the timing packet (10, 80, 20), then the small text, then the big text.
        player.field_13987.method_14364(new class_5905(10, 80, 20));
        player.field_13987.method_14364(new class_5903(small));
        player.field_13987.method_14364(new class_5904(big));
    }
}
